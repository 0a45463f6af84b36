/*
 * Two helpers for request parameters: one serializes any map to JSON text with fastjson, and one
 * URL-encodes every value of a string map in place.
 */
package com.dorbelia.tma.util;

import android.net.Uri;

import com.alibaba.fastjson.JSON;

import java.util.Map;

public class ConfigUtil {

    /** 请求参数转成 postdata 的 JSON 文本 */
    public static String gainPostdata(Map<?, ?> map) {
        return JSON.toJSONString(map);
    }

    /** 每个值按 URL 编码转义（原地修改），服务端解码 */
    public static void escapeMap(Map<String, String> map) {
        for (Map.Entry<String, String> entry : map.entrySet()) {
            entry.setValue(Uri.encode(entry.getValue()));
        }
    }
}
