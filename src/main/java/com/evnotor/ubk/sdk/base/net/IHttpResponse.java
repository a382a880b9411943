package com.evnotor.ubk.sdk.base.net;

/**
 * HttpUtils calls exactly one of these per asynchronous request.
 */
public interface IHttpResponse {

	/**
	 * 措施失败的回调
	 *
	 * @param errorCode
	 */
    void onFail(int errorCode);

	/**
	 * 措施成功的回调
	 *
	 * @param result
	 */
    void onSuccess(String result);
}
