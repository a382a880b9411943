package com.evnotor.ubk.sdk.core.bean;

/**
 * @类功能说明 服务器返回内容转换成对象的接口
 */
public interface JsonParseResponse {
    /**
     * @param jsonStr
     * @方法功能说明 将json格式参数字符串转换成实例对象
     */
    public boolean fetchFrom(String jsonStr);

}
