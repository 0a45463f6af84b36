/*
 * Converts a bean to a map of its properties through fastjson's JSON.toJSON, with an unchecked
 * cast of the result.
 */
package com.dorbelia.tma.util;

import com.alibaba.fastjson.JSON;

import java.util.Map;

public class TransformBeanMap {

    /** bean 的属性（按 getter）转成 Map */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> toMap(Object bean) {
        return (Map<String, Object>) JSON.toJSON(bean);
    }
}
