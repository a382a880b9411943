/*
 * Collapses AdConst error codes into one of four result codes: RESULT_REPEAT, RESULT_DEV_NO_ERROR,
 * RESULT_OK or RESULT_ERROR.
 */
package com.evnotor.ubk.sdk.util;

import com.evnotor.ubk.sdk.core.advert.AdConst;

public class ErrorCodeMapper
{
    /** 将错误码映射为分类结果码 */
    public static int mapErrorCode(int code)
    {
    	switch (code) {
        case AdConst.ErrorCode.ERRO_BUSY:
        case AdConst.ErrorCode.ERRO_PARAM:
        case AdConst.ErrorCode.ERRO_DB:
        case AdConst.ErrorCode.ERRO_SYSTERM_ERRO:
        case AdConst.ErrorCode.ERRO_TIMEOUT:
        case AdConst.ErrorCode.ERRO_DB_ERRO:
        	return AdConst.ErrorCode.RESULT_REPEAT;
        	
        case AdConst.ErrorCode.ERRO_NO_REGISTED:
        	return AdConst.ErrorCode.RESULT_DEV_NO_ERROR;
        	
        // ERRO_NO_RECOOMEND is treated as success, the same as RESULT_OK itself. Any code not
        // listed, including ones added to AdConst later, falls to RESULT_ERROR.
        case AdConst.ErrorCode.ERRO_NO_RECOOMEND:
        case AdConst.ErrorCode.RESULT_OK:
        	return AdConst.ErrorCode.RESULT_OK;
        	
        default: // 其他
        	return AdConst.ErrorCode.RESULT_ERROR;
        }
    }
}
