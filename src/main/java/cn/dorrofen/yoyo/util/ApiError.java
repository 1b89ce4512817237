package cn.dorrofen.yoyo.util;

/**
 * 请求失败的原因
 */
public enum ApiError {
	/** 网络连接失败 */
	NETWORK_CONNECT_FAILURE,
	/** 连接服务器失败 */
	SERVICE_CONNECT_FAILURE,
	/** 服务器响应超时 */
	RESPONSE_TIMEOUT,
	/** 其他错误 */
	OTHER_ERROR
}
