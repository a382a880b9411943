package com.evnotor.ubk.sdk.core.bean;

import java.util.Map;

/**
 * @类功能说明 发送请求参数转换成字符串的接口
 */
public interface JsonParseRequest {
    /**
     * Returns the JSON of toJsonObj as a string.
     */
    public String toJson();

    /**
     * @方法功能说明 将其转换成json对象
     */
    public Object toJsonObj();

    /**
     * @方法功能说明 将参数对象转换成map形式
     */
    public Map<String, String> getParams();

}
