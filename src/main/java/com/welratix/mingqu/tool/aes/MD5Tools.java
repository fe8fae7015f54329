/*
 * Builds lowercase hex MD5 digests of strings and uses them to sign a timestamp together with a
 * fixed channel and the app's version name. getSinge assembles the sorted key=value text and hands
 * it to encrypt for hashing.
 */
package com.welratix.mingqu.tool.aes;

import com.blankj.utilcode.util.AppUtils;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MD5Tools {

    /**
     * Hashes the text's bytes in the platform default charset and returns 32 lowercase hex
     * characters; any exception, including one from a null argument, yields null instead.
     */
    public static String encrypt(String data) {
        //用来将字节转换成16进制表示的字符
        char hexDigits[] = {'0', '1', '2', '3', '4', '5',
                '6', '7', '8', '9', 'a', 'b',
                'c', 'd', 'e', 'f'};
        try {
            byte[] btInput = data.getBytes();
            //获得MD5摘要算法的 MessageDigest 对象
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            //使用指定的字节更新摘要
            mdInst.update(btInput);
            //获得密文
            byte[] md = mdInst.digest();
            //把密文转换成十六进制字符串
            int j = md.length;
            char hexChars[] = new char[j * 2];
            int k = 0;
            for (byte digestByte : md) {
                // Each byte gives two characters, high nibble first; masking with 0xf drops the
                // sign bits that the shift keeps, so byte 0xA3 becomes 'a' then '3'.
                hexChars[k++] = hexDigits[digestByte >>> 4 & 0xf];
                hexChars[k++] = hexDigits[digestByte & 0xf];
            }
            return new String(hexChars);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Signs "channel=…&timestamp=…&version=…" with the keys in sorted order, then appends a fixed
     * suffix and hashes it.
     */
    public static String getSinge(String timestamp) {
        Map<String, String> maps = new HashMap<>();
        maps.put("channel", "zidantiyu_az");
        maps.put("timestamp", timestamp);
        maps.put("version", AppUtils.getAppVersionName());
        List<String> arr = new ArrayList<>(maps.keySet());
        if (arr.size() > 0) {
            Collections.sort(arr);
            StringBuilder singeString = new StringBuilder();
            for (String key : arr) {
                String value = maps.get(key);
                singeString.append(key).append("=").append(value).append("&");
            }

            String str = singeString.toString();
            // Drops the trailing '&', so timestamp 100 and version 1.0 give
            // "channel=…&timestamp=100&version=1.0" before the suffix is added.
            singeString = new StringBuilder(str.substring(0, str.length() - 1));
            singeString.append("YOUR_SIGN_SALT");
            return encrypt(singeString.toString());
        } else {
            return "";
        }
    }
}
