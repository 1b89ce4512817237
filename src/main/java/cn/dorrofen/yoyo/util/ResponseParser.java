/*
 * Turns server JSON into model objects and shared app state. handleResponseCode classifies each
 * response; on the expired-login code it clears the user and opens the login screen, and for
 * positive codes the caller shows getErrorMessage. loadServiceData replaces
 * AppApplication.provinces and serviceTypes only after both arrays have parsed. parseOrder and
 * parseOrderList build Route objects and reuse the private province, city and service-type
 * parsers, with cities and districts nested inside.
 */
package cn.dorrofen.yoyo.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.dorrofen.yoyo.activity.AppApplication;
import cn.dorrofen.yoyo.activity.LoginByVerifyActivity;
import cn.dorrofen.yoyo.db.ConsumerDao;
import cn.dorrofen.yoyo.model.City;
import cn.dorrofen.yoyo.model.District;
import cn.dorrofen.yoyo.model.Location;
import cn.dorrofen.yoyo.model.Province;
import cn.dorrofen.yoyo.model.Route;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析服务器返回的数据
 */
public class ResponseParser {

	/** 登录已失效的错误码 */
	private static final int TOKEN_EXPIRED = 1001;
	/**
	 * Shown when a body cannot be parsed, and also returned by getErrorMessage as its fallback
	 * text.
	 */
	private static final String PARSE_ERROR = "服务器数据异常，请稍后重试！";

	/**
	 * 处理返回码
	 * @param context
	 * @param body ：服务器返回的内容
	 * @return 0:成功；大于0:服务器的错误码，由调用者提示getErrorMessage()；小于0:已在此处理（数据无法解析或登录已失效）
	 */
	public static int handleResponseCode(Context context, String body) {
		int code;
		try {
			// Any exception goes to the catch: a null body, invalid JSON, or a missing or
			// non-integer code.
			code = new JSONObject(body).getInt("code");
		} catch (Exception e) {
			ToastUtil.showToast(PARSE_ERROR);
			return -1;
		}
		// Example: code 0 returns 0, code 2003 returns 2003 for the caller to report, and code
		// 1001 returns -1 after the redirect.
		if (code == TOKEN_EXPIRED) {
			// 清除登录信息，重新登录
			AppApplication.userInfo.setId(0);
			AppApplication.userInfo.setAccessToken(null);
			// Saves the cleared user through ConsumerDao so that the stored copy matches memory.
			new ConsumerDao(context).save(AppApplication.userInfo);
			ToastUtil.showToast(getErrorMessage(body));
			Intent intent = new Intent(context, LoginByVerifyActivity.class);
			// Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
			return -1;
		}
		return code;
	}

	/**
	 * 获取服务器返回的错误信息
	 * @param body
	 * @return
	 */
	public static String getErrorMessage(String body) {
		try {
			return new JSONObject(body).getString("message");
		} catch (Exception e) {
			return PARSE_ERROR;
		}
	}

	/**
	 * 解析基础数据（省市区和服务类型），存入AppApplication.provinces和AppApplication.serviceTypes
	 * @param json ：/getAllBaseInfo返回的内容，为null时忽略
	 */
	public static void loadServiceData(String json) {
		// Null means nothing is cached yet; NavigationHelper passes the cache entry straight
		// through.
		if (json == null) {
			return;
		}
		try {
			JSONObject root = new JSONObject(json);
			ArrayList<Province> provinces = new ArrayList<Province>();
			JSONArray provinceArray = root.getJSONArray("provinces");
			for (int i = 0; i < provinceArray.length(); i++) {
				provinces.add(parseProvince(provinceArray.getJSONObject(i)));
			}
			ArrayList<Location> serviceTypes = new ArrayList<Location>();
			JSONArray typeArray = root.getJSONArray("service_types");
			for (int i = 0; i < typeArray.length(); i++) {
				serviceTypes.add(parseServiceType(typeArray.getJSONObject(i)));
			}
			// The shared lists are replaced only at this point, so a JSONException in either array
			// leaves the previous data intact.
			AppApplication.provinces.clear();
			AppApplication.provinces.addAll(provinces);
			AppApplication.serviceTypes.clear();
			AppApplication.serviceTypes.addAll(serviceTypes);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解析已预约的用户数
	 * @param json ：/getActiveUserCount返回的内容
	 * @return
	 */
	public static int getUserCount(String json) {
		try {
			// Returns 0 on any failure, which cannot be told apart from a real count of zero.
			return new JSONObject(json).getInt("count");
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * 解析订单
	 * @param json ：订单的json
	 * @return
	 * @throws JSONException
	 */
	public static Route parseOrder(JSONObject json) throws JSONException {
		// Every get* field is required, and a missing one throws JSONException to the caller; only
		// the three careworker fields are optional.
		Route order = new Route();
		order.setId(json.getInt("id"));
		order.setOrderNo(json.getString("order_no"));
		order.setOrderTime(json.getString("order_time"));
		order.setPrice(json.getDouble("order_fee"));
		order.setPayStatus(json.getInt("pay_status"));
		order.setOrderStatus(json.getInt("order_status"));
		order.setServiceMethod(json.getInt("service_method"));
		order.setOrderDays(json.getInt("order_days"));
		order.setServiceType(parseServiceType(json.getJSONObject("service_time_type")));
		// Each endpoint is built from a separate date string and time string.
		order.setStartDateTime(DateUtil.parseDate(json.getString("start_date"), json.getString("start_time")));
		order.setEndDateTime(DateUtil.parseDate(json.getString("end_date"), json.getString("end_time")));
		order.setProvince(parseProvince(json.getJSONObject("province")));
		order.setCity(parseCity(json.getJSONObject("city")));
		order.setAddress(json.getString("detailed_addr"));
		order.setPatientTel(json.getString("patient_tel"));
		// optString yields an empty string when the careworker has not been assigned.
		order.setCareworkerName(json.optString("careworker_name"));
		order.setCareworkerInfo(json.optString("careworker_info"));
		order.setCareworkerTel(json.optString("careworker_tel"));
		return order;
	}

	/**
	 * 解析订单列表
	 * @param body ：服务器返回的内容
	 * @return
	 */
	public static ArrayList<Route> parseOrderList(String body) {
		ArrayList<Route> orders = new ArrayList<Route>();
		try {
			// One malformed order stops the loop: if the third order lacks "id", the list holds
			// the first two.
			JSONArray array = new JSONObject(body).getJSONArray("orders");
			for (int i = 0; i < array.length(); i++) {
				orders.add(parseOrder(array.getJSONObject(i)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return orders;
	}

	private static Province parseProvince(JSONObject json) throws JSONException {
		Province province = new Province();
		province.setId(json.getInt("id"));
		province.setName(json.getString("name"));
		// optInt gives 0 when "type" is absent.
		province.setType(json.optInt("type"));
		// Cities are optional; without them the province keeps whatever list getCities returns.
		JSONArray cityArray = json.optJSONArray("cities");
		if (cityArray != null) {
			for (int i = 0; i < cityArray.length(); i++) {
				province.getCities().add(parseCity(cityArray.getJSONObject(i)));
			}
		}
		return province;
	}

	private static City parseCity(JSONObject json) throws JSONException {
		City city = new City();
		city.setId(json.getInt("id"));
		city.setName(json.getString("name"));
		city.setCode(json.optString("code"));
		// Districts are parsed inline, with id and name required and code defaulting to an empty
		// string.
		JSONArray districtArray = json.optJSONArray("districts");
		if (districtArray != null) {
			for (int i = 0; i < districtArray.length(); i++) {
				JSONObject districtJson = districtArray.getJSONObject(i);
				District district = new District();
				district.setId(districtJson.getInt("id"));
				district.setName(districtJson.getString("name"));
				district.setCode(districtJson.optString("code"));
				city.getDistricts().add(district);
			}
		}
		return city;
	}

	/**
	 * Service types are stored as Location objects, and all six fields are required.
	 */
	private static Location parseServiceType(JSONObject json) throws JSONException {
		Location serviceType = new Location();
		serviceType.setId(json.getInt("id"));
		serviceType.setName(json.getString("name"));
		serviceType.setUnit(json.getInt("unit"));
		serviceType.setMultiDay(json.getInt("multi_day"));
		serviceType.setStartTime(json.getDouble("start_time"));
		serviceType.setEndTime(json.getDouble("end_time"));
		return serviceType;
	}
}
