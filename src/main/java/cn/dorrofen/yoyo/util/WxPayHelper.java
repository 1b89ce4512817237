/*
 * Builds a WeChat PayReq for a prepay id issued by the server, signs it and sends it through the
 * caller's IWXAPI. Each call creates a fresh nonce and a timestamp in seconds. The sign is the
 * upper-case MD5 hex of the fields joined in key order, with the API key appended.
 */
package cn.dorrofen.yoyo.util;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.security.MessageDigest;
import java.util.UUID;

/**
 * 微信支付
 */
public class WxPayHelper {

	/** 微信开放平台的应用id */
	public static String appId = "wx0000000000000000";
	/** 商户号 */
	private static final String PARTNER_ID = "1000000000";
	/** 商户API密钥 */
	private static final String API_KEY = "00000000000000000000000000000000";

	/**
	 * 调起微信支付
	 * @param api
	 * @param prepayId ：服务器返回的预支付交易会话id
	 */
	public void pay(IWXAPI api, String prepayId) {
		PayReq req = new PayReq();
		req.appId = appId;
		req.partnerId = PARTNER_ID;
		req.prepayId = prepayId;
		// A random UUID has 36 characters; removing its 4 hyphens leaves 32 hex characters.
		req.nonceStr = UUID.randomUUID().toString().replace("-", "");
		// Whole seconds, obtained by dividing the milliseconds by 1000.
		req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
		req.packageValue = "Sign=WXPay";
		// 参数按字典序排列后签名
		String signSource = "appid=" + req.appId + "&noncestr=" + req.nonceStr + "&package=" + req.packageValue
				+ "&partnerid=" + req.partnerId + "&prepayid=" + req.prepayId + "&timestamp=" + req.timeStamp
				+ "&key=" + API_KEY;
		// Upper-cases the lower-case hex, so the digest byte 0x0a appears as "0A".
		req.sign = md5(signSource).toUpperCase();
		api.sendReq(req);
	}

	private String md5(String text) {
		StringBuilder sb = new StringBuilder();
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			for (byte b : digest) {
				// The mask turns a negative byte into its unsigned value, for example -1 into 255
				// and then "ff", and %02x pads single digits to two.
				sb.append(String.format("%02x", b & 0xff));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// If digesting fails, the result is an empty string.
		return sb.toString();
	}
}
