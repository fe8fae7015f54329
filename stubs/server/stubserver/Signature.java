/*
 * Part of the stand-in for the app's backend API: checks the x-signature header that OkHttps.getRequest
 * makes, computed the same way on the server side: HMAC-SHA256 keyed with the session's app_secret, Base64
 * (standard, padded; an empty key gives ""), over
 *   "x-appkey:K\nx-device:D\nx-nonce:N\nx-platform:P\nx-timestamp:T\nx-udid:U\nx-version:V\n" + URL + params
 * where URL is the request path (base URL left out) with a GET's query as sent, and params, for requests
 * with a body, is getSignParam (with "?" turned into "\n") or, for jsonListPost, getSignParamWithArray.
 * The server can't tell those two apart, so either one passes; nor whether a value nested in a map was a JSON
 * object/array (printed as JSON text) or a plain Map/List (printed by toString), so both pass.
 */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class Signature {
    private Signature() {
    }

    static boolean verify(StubServer.Call c, String secret) {
        StringBuilder head = new StringBuilder();
        for (String h : new String[]{"x-appkey", "x-device", "x-nonce", "x-platform", "x-timestamp", "x-udid", "x-version"}) {
            head.append(h).append(':').append(c.header(h)).append('\n');
        }
        head.append(c.signedUrl);
        String sent = c.header("x-signature");
        if (!c.hasBody) {
            // asyncGetRawSign signs its query as sent, percent-encoded.
            return sent.equals(hmac(head.toString(), secret))
                    || sent.equals(hmac(head.substring(0, head.length() - c.signedUrl.length()) + c.rawUrl, secret));
        }
        return sent.equals(hmac(head + signParam(c.body).replace("?", "\n"), secret))
                || sent.equals(hmac(head + signParamWithArray(c.body, false), secret))
                || sent.equals(hmac(head + signParamWithArray(c.body, true), secret));
    }

    static String hmac(String data, String key) {
        if (data.isEmpty() || key.isEmpty()) {
            return "";
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return Base64.getEncoder().encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A JSON value as the app's map value printed itself (String, number, List, Map toString). */
    static String str(Object v) {
        StringJoiner j;
        if (v instanceof List) {
            j = new StringJoiner(", ", "[", "]");
            for (Object o : (List<?>) v) {
                j.add(str(o));
            }
        } else if (v instanceof Map) {
            j = new StringJoiner(", ", "{", "}");
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                j.add(e.getKey() + "=" + str(e.getValue()));
            }
        } else {
            return String.valueOf(v);
        }
        return j.toString();
    }

    /** Keys sorted, empty keys and values left out: "?a=1&b=2", plus "\n" when the last value is empty. */
    static String signParam(Map<String, Object> params) {
        if (params.isEmpty()) {
            return "";
        }
        StringBuilder b = new StringBuilder("?");
        boolean isNull = false;
        for (Map.Entry<String, Object> e : new TreeMap<>(params).entrySet()) {
            String v = e.getValue() == null ? "" : str(e.getValue());
            isNull = v.isEmpty();
            if (!e.getKey().isEmpty() && !isNull) {
                b.append('&').append(e.getKey()).append('=').append(v);
            }
        }
        String s = b.toString().replaceFirst("&", "");
        return isNull ? s + "\n" : s;
    }

    /** As signParam but starting with "\n" and flattening lists and maps: "\nids.0=x&ids.1=y&m.k=v&tag=5". */
    @SuppressWarnings("unchecked")
    static String signParamWithArray(Map<String, Object> params, boolean json) {
        if (params.isEmpty()) {
            return "";
        }
        StringBuilder b = new StringBuilder("\n");
        boolean isNull = false;
        for (Map.Entry<String, Object> e : new TreeMap<>(params).entrySet()) {
            String key = e.getKey();
            Object v = e.getValue();
            if (v == null) {
                continue;
            }
            if (v instanceof List) {
                List<?> list = (List<?>) v;
                for (int i = 0; i < list.size(); i++) {
                    Object item = list.get(i);
                    if (item instanceof Map) {
                        appendMap(b, key + "." + i, (Map<String, Object>) item, json);
                    } else if (item != null && !str(item).isEmpty()) {
                        b.append('&').append(key).append('.').append(i).append('=').append(str(item));
                    }
                }
            } else if (v instanceof Map) {
                appendMap(b, key, (Map<String, Object>) v, json);
            } else {
                isNull = str(v).isEmpty();
                if (!key.isEmpty() && !isNull) {
                    b.append('&').append(key).append('=').append(str(v));
                }
            }
        }
        String s = b.toString().replaceFirst("&", "");
        return isNull ? s + "\n" : s;
    }

    private static void appendMap(StringBuilder b, String prefix, Map<String, Object> map, boolean json) {
        for (Map.Entry<String, Object> e : new TreeMap<>(map).entrySet()) {
            Object v = e.getValue();
            String s = json && (v instanceof Map || v instanceof List) ? com.alibaba.fastjson2.JSON.toJSONString(v) : str(v);
            if (v != null && !s.isEmpty()) {
                b.append('&').append(prefix).append('.').append(e.getKey()).append('=').append(s);
            }
        }
    }
}
