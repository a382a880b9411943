package com.evnotor.ubk.sdk.util;

public class ErrorCodeMapper
{
    /** 将错误码映射为分类结果码 */
    public static int mapErrorCode(int code)
    {
    	switch (code) {
        case -6003:
        case -6002:
        case -6004:
        case -4008:
        case -4101:
        case -4100:
        	return 101;
        	
        case -4104:
        	return 103;
        	
        case -4102:
        case 0:
        	return 0;
        	
        default: // 其他
        	return 102;
        }
    }
}
