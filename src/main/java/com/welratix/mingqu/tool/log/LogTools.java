/*
 * Sends app log text to Android logcat through one shared instance, and prints nothing unless
 * AppData.isDebug is true and the call's level is at or above the level field. Text whose UTF-8
 * form exceeds 3800 bytes is split into several lines, with each cut point found by binary search.
 * Plain calls number each chunk as [k/n], after repeating a count until n matches the chunk count
 * those headers produce. JSON calls pretty-print a valid object or array and print unnumbered
 * chunks under a class-wide lock.
 */
package com.welratix.mingqu.tool.log;

import android.util.Log;

import com.welratix.mingqu.data.AppData;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogTools {
    public final int DEBUG = 0;
    public final int INFO = 1;
    public final int ERROR = 2;
    public int level = DEBUG;

    private static volatile LogTools logTools;

    public static LogTools getInstance() {
        if (logTools == null) {
            synchronized (LogTools.class) {
                if (logTools == null) {
                    logTools = new LogTools();
                }
            }
        }
        return logTools;
    }

    /**
     * 单条日志行（含前缀）的 UTF-8 字节上限。
     */
    private static final int MAX_LOG_UTF8_BYTES = 3800;

    /** 单块二分查找时最多扫描的字符数 */
    private static final int MAX_LOG_CHAR_SCAN = 8000;

    private static int utf8ByteLength(String s) {
        return s.getBytes(StandardCharsets.UTF_8).length;
    }

    /**
     * 从 start 起，求扣除 prefixForBudget 占用后不超过 UTF-8 字节预算的最大结束下标（不含）；
     * 不拆开代理对，且至少前进一个字符。
     */
    private static int endExclusiveUtf8Line(String prefixForBudget, String message, int start, int maxTotalUtf8Bytes) {
        final int len = message.length();
        final int prefixBytes = utf8ByteLength(prefixForBudget);
        // Bytes left for text once the header is charged: with the 6-byte header "[1/3] " that is
        // 3794, which holds 3794 ASCII chars or 1264 three-byte CJK chars.
        int maxMsgBytes = maxTotalUtf8Bytes - prefixBytes;
        if (maxMsgBytes < 1) {
            maxMsgBytes = 1;
        }
        int lo = start;
        // Every UTF-16 char encodes to at least one byte, so with the 3800-byte budget all callers
        // pass, this 8000-char window never cuts the answer short.
        int hi = Math.min(len, start + MAX_LOG_CHAR_SCAN);
        int best = start;
        while (lo < hi) {
            // Rounding mid up stops lo = mid from stalling when hi = lo + 1, and best ends as the
            // largest end whose substring fits.
            int mid = (lo + hi + 1) >>> 1;
            if (utf8ByteLength(message.substring(start, mid)) <= maxMsgBytes) {
                best = mid;
                lo = mid;
            } else {
                hi = mid - 1;
            }
        }
        // If best lands between a high and a low surrogate, it backs off one char so the pair
        // moves whole into the next chunk.
        best = clipChunkEndForSurrogates(message, start, best);
        // Moves at least one char forward, so each caller's while loop ends.
        if (best <= start) {
            best = Math.min(len, start + 1);
        }
        return best;
    }

    /**
     * 按「索引格式化 [k/total] 本身也占行 UTF-8」的逐轮收敛，求与贪心切分一致的总块数。
     */
    private static int partsNeededForDeclaredTotal(String message, int declaredTotal) {
        final int len = message.length();
        int idx = 0;
        int p = 0;
        while (idx < len) {
            // Header width depends on the digit count of declaredTotal, and that changes how much
            // text each chunk holds, so the count comes from the exact headers logChunked prints.
            String h = String.format(Locale.US, "[%d/%d] ", ++p, declaredTotal);
            idx = endExclusiveUtf8Line(h, message, idx, MAX_LOG_UTF8_BYTES);
        }
        return p;
    }

    /**
     * 较长内容按 UTF-8 预算分块。短消息走单次 {@link Log#println}。
     *
     * @param logCat  {@code Log.println} 的优先级：{@link Log#DEBUG}、{@link Log#INFO} 或 {@link Log#ERROR}
     */
    private static void logChunked(int logCat, String tag, String message) {
        if (message == null) {
            Log.println(logCat, tag, "null");
            return;
        }
        final int len = message.length();
        if (utf8ByteLength(message) <= MAX_LOG_UTF8_BYTES) {
            Log.println(logCat, tag, message);
            return;
        }
        int totalBytes = utf8ByteLength(message);
        // For 10000 ASCII chars, 10000*3800/10001 = 3799, so the total starts at ceil(10000/3799)
        // = 3, and the simulation then gives 3 chunks (3794 + 3794 + 2412 chars).
        int approxParts = Math.max(256, len * MAX_LOG_UTF8_BYTES / (totalBytes + 1));
        int partDeclaredTotal = Math.max(1, (len + approxParts - 1) / approxParts);
        int tries = 0;
        // Repeats until the declared total reproduces itself; going from 9 to 10 parts widens each
        // header by a byte and can add a chunk. After 32 rounds the last value is used.
        while (tries++ < 32) {
            int next = partsNeededForDeclaredTotal(message, partDeclaredTotal);
            if (next == partDeclaredTotal) {
                break;
            }
            partDeclaredTotal = next;
        }
        int i = 0;
        int part = 1;
        // Ends early if the text runs out before the declared count, and any text left after the
        // declared count goes to the loop below.
        while (part <= partDeclaredTotal && i < len) {
            String head = String.format(Locale.US, "[%d/%d] ", part, partDeclaredTotal);
            int e = endExclusiveUtf8Line(head, message, i, MAX_LOG_UTF8_BYTES);
            Log.println(logCat, tag, head + message.substring(i, e));
            i = e;
            part++;
        }
        // 极罕见: declared 块数略小于真实, 追加带「续」无编号前缀, 勿再伪造 [x/y]
        while (i < len) {
            String cont = "(\u7eed)";
            int e = endExclusiveUtf8Line(cont, message, i, MAX_LOG_UTF8_BYTES);
            Log.println(logCat, tag, cont + message.substring(i, e));
            i = e;
        }
    }

    /**
     * JSON 美化: 可读性好; 若已超预算, 后续 {@link #logJsonMultipart} 也会按 UTF-8 分块。
     */
    private static String tryFormatJsonForLog(String message) {
        if (message == null) {
            return null;
        }
        // Only the trimmed copy is parsed; text that is not an object or array, or that fails to
        // parse, comes back as the original untrimmed message.
        String t = message.trim();
        if (t.isEmpty()) {
            return message;
        }
        try {
            if (t.startsWith("{")) {
                return new JSONObject(t).toString(2);
            }
            if (t.startsWith("[")) {
                return new JSONArray(t).toString(2);
            }
        } catch (JSONException ignored) {
        }
        return message;
    }

    private static int clipChunkEndForSurrogates(String message, int start, int end) {
        int e = Math.min(message.length(), end);
        if (e <= start || e >= message.length()) {
            return e;
        }
        char lastHigh = message.charAt(e - 1);
        if (Character.isHighSurrogate(lastHigh) && Character.isLowSurrogate(message.charAt(e))) {
            return e - 1;
        }
        return e;
    }

    private static final String JSON_LOG_END = "<<<JSON/END>>>";

    private static void logJsonMultipart(int logCat, String tag, String message) {
        // The class-wide lock keeps one JSON message's chunks together against other calls to this
        // method; logChunked takes no lock.
        synchronized (LogTools.class) {
            if (message == null) {
                Log.println(logCat, tag, "<<<JSON null>>>");
                return;
            }
            if (utf8ByteLength(message) <= MAX_LOG_UTF8_BYTES) {
                Log.println(logCat, tag, message);
                return;
            }
            // 不加 [k/n] 前缀, 直接按 UTF-8 预算分块输出
            int i = 0;
            while (i < message.length()) {
                int e = endExclusiveUtf8Line("", message, i, MAX_LOG_UTF8_BYTES);
                Log.println(logCat, tag, message.substring(i, e));
                i = e;
            }
        }
    }

    /**
     * @param tag  logcat 标签。
     */
    public void debugJson(String tag, String message) {
        // Gate used by each logging method: level must not exceed this call's constant and
        // AppData.isDebug must be true, otherwise nothing is formatted or printed.
        if (level <= DEBUG && AppData.isDebug) {
            logJsonMultipart(Log.DEBUG, tag, tryFormatJsonForLog(message));
        }
    }

    public void infoJson(String tag, String message) {
        if (INFO >= level && AppData.isDebug) {
            logJsonMultipart(Log.INFO, tag, tryFormatJsonForLog(message));
        }
    }

    public void errorJson(String tag, String message) {
        if (ERROR >= level && AppData.isDebug) {
            logJsonMultipart(Log.ERROR, tag, tryFormatJsonForLog(message));
        }
    }

    /**
     * 使用默认 tag {@code MinQu}。
     */
    public void debugJson(String message) {
        if (level <= DEBUG && AppData.isDebug) {
            logJsonMultipart(Log.DEBUG, "MinQu", tryFormatJsonForLog(message));
        }
    }

    public void infoJson(String message) {
        if (INFO >= level && AppData.isDebug) {
            logJsonMultipart(Log.INFO, "MinQu", tryFormatJsonForLog(message));
        }
    }

    public void errorJson(String message) {
        if (ERROR >= level && AppData.isDebug) {
            logJsonMultipart(Log.ERROR, "MinQu", tryFormatJsonForLog(message));
        }
    }

    /**
     * Unlike debug(key, message), this takes the JSON path: JSON text is pretty-printed, and long
     * output is chunked without [k/n] headers.
     */
    public void debug(String message) {
        if (level <= DEBUG && AppData.isDebug) {
            logJsonMultipart(Log.DEBUG, "MinQu", tryFormatJsonForLog(message));
        }
    }

    public void debug(String key, String message) {
        if (level <= DEBUG && AppData.isDebug) {
            logChunked(Log.DEBUG, key, message);
        }
    }

    public void info(String message) {
        if (INFO >= level && AppData.isDebug) {
            logChunked(Log.INFO, "MinQu", message);
        }
    }

    public void error(String message) {
        if (ERROR >= level && AppData.isDebug) {
            logChunked(Log.ERROR, "MinQu", message);
        }
    }

    public void error(String message, Throwable t) {
        error(message + "\n" + Log.getStackTraceString(t));
    }

    /** The message is built only when a debug line would be written. */
    public void debugLazy(java.util.function.Supplier<String> message) {
        if (level <= DEBUG && AppData.isDebug) {
            // message.get() runs only once the gate passes; debug then checks the same gate again.
            debug(message.get());
        }
    }
}
