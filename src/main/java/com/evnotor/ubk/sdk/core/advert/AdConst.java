/*
 * Holds the constants the advert code shares: result codes compared against mapped server return
 * codes, event type and subtype numbers passed to the event reporter, and the string keys under
 * which ads and requests travel as Intent extras.
 */
package com.evnotor.ubk.sdk.core.advert;

public class AdConst {
	
	public interface ErrorCode {
		int RESULT_OK = 0;       //处理正确
		int PARAMETER_ERROR = 1; 
		int UNKNOW_ERROR = 99;  //未知错误
		int RESULT_REPEAT = 101;
		int RESULT_ERROR = 102;
		int RESULT_DEV_NO_ERROR = 103;
		int ERRO_PARAM = -6002;
		int ERRO_BUSY = -6003;
		int ERRO_DB = -6004;
		int ERRO_TIMEOUT = -4101;
		int ERRO_NO_RECOOMEND = -4102;
		int ERRO_DB_ERRO = -4100;
		int ERRO_SYSTERM_ERRO=-4008;  //系统错误
		int ERRO_NO_REGISTED = -4104;  //未注册用户
	}
	
	public interface EventType {
		int EVENT_CLICK = 1;
		int EVENT_USETIME = 2;
	}
	
	public interface EventSubType {
		/**
		 * The manager reports REQUEST when showAd receives a request and PRESENT once a banner is
		 * attached.
		 */
		int EVENT_REQUEST = 0;
		int EVENT_PRESENT = 1;
		int EVENT_CLICK = 2;
		int EVENT_DOWNLOAD = 3;
		int EVENT_DOWN_FINISHED = 4;
		int EVENT_INSTALLED = 5;
		int EVENT_APP_ACTIVED = 6;
	}
	
	public interface AdParam {
		String AdTag = "AdTag";
		String AdInfo = "AdInfo";
		String AdBitmap = "AdBitmap";
		String AdReq = "AdReq";
		String AdInfoStr = "AdInfoStr";
	}

}
