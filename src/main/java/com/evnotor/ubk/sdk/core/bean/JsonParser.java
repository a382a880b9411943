/*
 * Declares JSON and string-map output methods, matching JsonParseRequest's three.
 */
package com.evnotor.ubk.sdk.core.bean;

import java.util.Map;

/**
 * @类功能说明 数据转换接口
 */
public interface JsonParser {

    public String toJson();

    public Object toJsonObj();

    public Map<String, String> getParams();

}
