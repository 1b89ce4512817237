/*
 * Collects a booking: contact phone and name, service address, care-worker sex, and the service
 * plan picked in ServerChooseActivity, then posts it to create an order. The address and service
 * results come back through onActivityResult, each tagged by its own request code, and are kept in
 * fields that both request builders read. Picking a service shows a summary at once. Re-picking an
 * address while a service is kept posts /preOrder, whose reply rewrites the start and end times,
 * the day count and the total price before redrawing the summary. Submitting validates the input
 * and posts /createOrder; a parsed order opens PayOrderActivity and closes this screen.
 */
package cn.dorrofen.yoyo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.dorrofen.yoyo.R;
import cn.dorrofen.yoyo.customview.dialog.LoadingDialog;
import cn.dorrofen.yoyo.customview.dialog.SexPickerDialog;
import cn.dorrofen.yoyo.model.Province;
import cn.dorrofen.yoyo.model.City;
import cn.dorrofen.yoyo.model.Location;
import cn.dorrofen.yoyo.model.Metrics;
import cn.dorrofen.yoyo.model.Route;
import cn.dorrofen.yoyo.model.District;
import cn.dorrofen.yoyo.util.ApiError;
import cn.dorrofen.yoyo.util.DateUtil;
import cn.dorrofen.yoyo.util.ErrorHandler;
import cn.dorrofen.yoyo.util.HttpRequester;
import cn.dorrofen.yoyo.util.ResponseParser;
import cn.dorrofen.yoyo.util.ToastUtil;

import com.baidu.mobstat.StatService;

import java.text.DecimalFormat;

import org.json.JSONObject;

public class OrderEditActivity extends Activity implements View.OnClickListener,
		SexPickerDialog.SexPickerListener, HttpRequester.HttpCallback {

	private HttpRequester requester;
	private LoadingDialog loadingDialog;

	/**
	 * Holds the launching intent after onCreate, then is replaced by each intent built for a child
	 * screen.
	 */
	private Intent intent;

	/**
	 * 请求码
	 */
	private final int requestCodeAddress = 0x19;// 预约地址
	private final int requestCodeServer = 0x7b;// 预约服务

	private SexPickerDialog sexDialog;

	// 所填信息
	private String patientName;// 被护人姓名
	/**
	 * Both the phone and the name above are filled only by validateInput, from trimmed field text,
	 * just before submitOrder reads them.
	 */
	private String patientTel;// 联系人电话

	private Province selectedProvince;// 选中的省
	private City selectedCity;// 选中的市
	private District selectedDistrict;// 选中的区
	/**
	 * -1 means no preference. The sex picker sets 1 for male and 0 for female, and both request
	 * builders leave careworker_sex out while it is -1.
	 */
	private int careworkerSex = -1;
	private String addressDetailed;// 详细地址
	/**
	 * Display text built in handleAddressResult; neither request sends it.
	 */
	private String fullAddress;
	/**
	 * Read from the launching intent's service_method extra, and 0 when that extra is absent. Per
	 * submitOrder's comment, 1 is home and 2 is hospital.
	 */
	private int serviceMethod;
	/**
	 * 服务时长
	 */
	private Location serverType;
	/**
	 * Start and end times come from the service result. parsePreOrder updates the start in place
	 * and replaces the end with a new object.
	 */
	private Metrics startDateTime;
	private Metrics endDateTime;
	/**
	 * Shown as is in the summary. It comes from the service result, or from parsePreOrder as unit
	 * price times days, formatted to two decimals.
	 */
	private String totalPrice;
	/**
	 * Codes 1, 2 and 3 get a label in handleServerResult; any other value adds no label.
	 */
	private int patientSituationType = 1;// 服务人的病情
	private int hasDisease = 0;

	/**
	 * Sent as order_days. The summary adds a day suffix when the service unit is 1 and a month
	 * suffix otherwise.
	 */
	private int orderDays = 1;
	private EditText phoneEdit;
	private EditText nameEdit;
	private EditText remarkEdit;

	private String remark;// 备注
	private String preOrderPath = "/preOrder";
	private String createOrderPath = "/createOrder";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_orderedit);

		intent = getIntent();
		loadingDialog = new LoadingDialog(this);
		// Falls back to 0 when the extra is missing, and 0 matches neither label in
		// handleServerResult.
		serviceMethod = intent.getIntExtra("service_method", 0);

		initViews();
		super.onCreate(savedInstanceState);
	}

	private void initViews() {
		((TextView) findViewById(R.id.tv_topTitle)).setText("预约确认");
		findViewById(R.id.btn_topTitleBack).setOnClickListener(this);
		findViewById(R.id.layout_serverSex).setOnClickListener(this);
		findViewById(R.id.layout_serverChoose).setOnClickListener(this);
		findViewById(R.id.btn_submitOrder).setOnClickListener(this);
		findViewById(R.id.layout_serverAddress).setOnClickListener(this);
		// set value
		phoneEdit = (EditText) findViewById(R.id.et_phoneCode);
		// Prefills the logged-in user's mobile number when one is known; validateInput still
		// checks whatever is in the field.
		if(AppApplication.userInfo.getMobile() != null ) {
			phoneEdit.setText(AppApplication.userInfo.getMobile());
		}
		nameEdit = (EditText) findViewById(R.id.ed_serverUserName);
		remarkEdit = (EditText) findViewById(R.id.ed_otherRequire);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_topTitleBack://返回
			finish();
			break;

		case R.id.layout_serverAddress:// 服务地址
			intent = new Intent();
			intent.setClass(this, AddressEditActivity.class);
			// Passes back the earlier picks so the address screen can start from them; fields not
			// picked yet are not put.
			if(selectedProvince != null) {
				intent.putExtra("selectProvinces", selectedProvince);
			}
			if(selectedCity != null){
				intent.putExtra("selectCities", selectedCity);
			}
			if(selectedDistrict != null) {
				intent.putExtra("selectDistricts", selectedDistrict);
			}
			if (addressDetailed != null) {
				intent.putExtra("addressDetailed", addressDetailed);
			}
			startActivityForResult(intent, requestCodeAddress);
			break;
		case R.id.layout_serverChoose:// 选择服务方式
			// A province or a city must be picked first, but only the city is forwarded to the
			// service screen.
			if (selectedCity == null && selectedProvince == null) {
				ToastUtil.showToast("请先选择服务地址");
			} else {
				intent = new Intent();
				intent.setClass(this, ServerChooseActivity.class);
				intent.putExtra("service_method", serviceMethod);
				intent.putExtra("careworker_sex", careworkerSex);
				if(selectedCity != null) {
					intent.putExtra("selectCities", selectedCity);
				}
				startActivityForResult(intent, requestCodeServer);
			}
			break;
		case R.id.layout_serverSex:
            // The dialog is built once and reused, with this activity as its listener.
            if(sexDialog == null) {
                sexDialog = new SexPickerDialog(this);
                sexDialog.setSexPickerListener(this);
            }
			sexDialog.show();
			break;
		case R.id.btn_submitOrder:// 提交订单
			if (validateInput()) {
				submitOrder();
            }
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null data, such as when the child screen closes without setting a result, leaves every
		// field unchanged.
		if (requestCode == requestCodeAddress && data != null) {
			handleAddressResult(data);
		} else if (requestCode == requestCodeServer && data != null) {
			handleServerResult(data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 处理选择地址返回结果
	 */
	private void handleAddressResult(Intent data) {
		// 深度获取地址信息
		selectedProvince = (Province) data.getSerializableExtra("selectProvinces");
		selectedCity = (City) data.getSerializableExtra("selectCities");
		selectedDistrict = (District) data.getSerializableExtra("selectDistricts");
		addressDetailed = data.getStringExtra("addressDetailed");
		
		// 拼接详细地址
		StringBuffer sb = new StringBuffer();
		if(selectedProvince != null){
			sb.append(selectedProvince.getName());
		}
		// The city name is added only when the province type is 0. For any other type the text is
		// province, district, then the detail line.
		if(selectedCity != null && selectedProvince.getType() == 0){
			sb.append(selectedCity.getName());
		}
		if(selectedDistrict != null){
			sb.append(selectedDistrict.getName());
		}
		if(addressDetailed != null){
			sb.append(addressDetailed);
		}
		
		// 显示详细地址
		fullAddress = sb.toString();
		((TextView) findViewById(R.id.tv_serverAddress)).setText(fullAddress);
		
		// The kept dates and price may not fit the new address, so the summary stays hidden until
		// the /preOrder reply redraws it.
		if (serverType != null) {
			// 保留了服务时长和时间，重新计算预约信息
			findViewById(R.id.layout_orderMessage).setVisibility(View.GONE);
			submitPreOrder();
		}
	}
	
	// 验证输入是否正确
	private boolean validateInput() {
		// 验证联系人电话
		if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
			// Checks run in this order and stop at the first failure with a toast: phone present,
			// phone format, name, address, service.
			ToastUtil.showToast("请输入联系人电话号码！");
			return false;
		} else {
			// The empty check uses untrimmed text, so a value of only spaces passes it and is then
			// trimmed before isMobileNumber sees it.
			patientTel = phoneEdit.getText().toString().trim();
			if (!ErrorHandler.isMobileNumber(patientTel)) {
				ToastUtil.showToast("手机号格式不正确!");
				return false;
			}
		}
		// 验证联系人姓名
		if (TextUtils.isEmpty(nameEdit.getText().toString())) {
			// An empty name shows this toast and falls through to the final return false.
			ToastUtil.showToast("请输入联系人姓名！");
		} else {
			patientName = nameEdit.getText().toString().trim();

			// 验证服务地址（省份）
			if (selectedProvince == null || addressDetailed == null) {
				// A province and a detail line are required. City and district may stay null, and
				// submitOrder then sends them as empty strings.
				ToastUtil.showToast("服务地址不能为空！");
				return false;
			}
			// 验证服务时间和周期
			if (serverType == null) {
				ToastUtil.showToast("请选择服务！");
				return false;
			}
			
			// 无验证先后顺序问题的地方
            if (!TextUtils.isEmpty(remarkEdit.getText().toString())) {
                // submitOrder sends remark only when it is non-empty.
                remark = remarkEdit.getText().toString().trim();
            }
			return true;
		}
		return false;
	}

	/**
	 * 封装提交信息，进入预定信息确认
	 */
	private void submitPreOrder() {
		// Without a start time there is nothing to price, so the method returns before the loading
		// dialog is shown.
		if(startDateTime == null) {
			return;
		}
		
		loadingDialog.setMessage("请稍后...");
		loadingDialog.show();

		ArrayMap<String, Object> map = new ArrayMap<String, Object>(9);

        map.put("service_time_type", serverType.getId());// 服务时长或周期
        map.put("patient_situation_type", patientSituationType);
        map.put("has_disease", hasDisease);// 是否需要护理有疾病的老人
        map.put("service_method", serviceMethod); 
        map.put("order_start_date", startDateTime.getYear() + "-"
				+ DateUtil.formatTwoDigits(startDateTime.getMonth()) + "-"
				+ DateUtil.formatTwoDigitsSynchronized(startDateTime.getDay()));
        map.put("order_time", DateUtil.computeHalfHourOffset(startDateTime.getHour(), startDateTime.getMinute()));
        map.put("order_days", orderDays);// 总天数

        if(careworkerSex != -1) {
            // 护士性别 1-男 0-女
            map.put("careworker_sex", careworkerSex);
        }

        // Here a missing city is sent as an empty string rather than left out.
        if(selectedCity != null) {
        	map.put("city_id", selectedCity.getCode());// 城市编码
        } else {
        	map.put("city_id", "");// 城市编码
        }
		
		if(requester == null) {
			requester = new HttpRequester(this);
		}
		requester.post(preOrderPath, map, false, false);
	}

	/**
	 * 封装提交信息，生成订单并进入支付
	 */
	private void submitOrder() {

		// Runs only after validateInput has passed, which ensures serverType and selectedProvince
		// are set.
		loadingDialog.setMessage("请稍后...");
		loadingDialog.show();

		ArrayMap<String, Object> map = new ArrayMap<String, Object>(9);

		map.put("service_time_type", serverType.getId());// 服务时长或周期
		map.put("patient_situation_type", patientSituationType);
		map.put("has_disease", hasDisease);// 是否需要护理有疾病的老人
		map.put("service_method", serviceMethod);// 服务方式 1:居家 2:医院

		map.put("order_start_date", startDateTime.getYear() + "-"
						+ DateUtil.formatTwoDigits(startDateTime.getMonth())
						+ "-"
						+ DateUtil.formatTwoDigitsSynchronized(startDateTime.getDay()));
		map.put("order_time", DateUtil.computeHalfHourOffset(startDateTime.getHour(), startDateTime.getMinute()));
		map.put("order_days", orderDays);// 总天数

		if (careworkerSex != -1) {
			// 护士性别 1-男 0-女
			map.put("careworker_sex", careworkerSex);
		}
		map.put("patient_name", patientName);
		map.put("patient_tel", patientTel);
		// The province is sent by id, while the city and district are sent by code, each falling
		// back to an empty string when not picked.
		map.put("province_id", selectedProvince.getId());// 省份ID
		String cityId = "";
		if (selectedCity != null) {
			cityId = selectedCity.getCode();// 城市编码
		}
		map.put("city_id", cityId);// 城市ID
		String districtId = "";
		if (selectedDistrict != null) {
			districtId = selectedDistrict.getCode();// 区县编码
		}
		map.put("district_id", districtId);// 区县ID
		map.put("detailed_addr", addressDetailed);// 详细地址
		if (remark != null && remark.length() > 0) {
			map.put("remark", remark);// 备注
		}
		if(requester == null) {
			requester = new HttpRequester(this);
		}
		requester.post(createOrderPath, map, true, true);
	}

	/**
	 * 显示订单预约概要信息
	 */
	private void showOrderSummary() {

		// Needs startDateTime, endDateTime and serverType to be set; both callers,
		// handleServerResult and parsePreOrder, fill them first.
		findViewById(R.id.layout_orderMessage).setVisibility(View.VISIBLE);

		((TextView) findViewById(R.id.tv_startServerDate))
				.setText(DateUtil.formatTwoDigits(startDateTime.getMonth()) + "月" 
		                 + DateUtil.formatTwoDigitsSynchronized(startDateTime.getDay()) + "日");
		((TextView) findViewById(R.id.tv_startServerTime)).setText(DateUtil
						.formatTwoDigitsPlain(startDateTime.getHour())
						+ ":"
						+ DateUtil.formatTwoDigitsPlain(startDateTime.getMinute()));

		((TextView) findViewById(R.id.tv_serverTypeMessage)).setText(serverType.getName());
		if (serverType.getUnit() == 1) {
			((TextView) findViewById(R.id.tv_serverDayNumMessage)).setText(orderDays + "天");
		} else {
			((TextView) findViewById(R.id.tv_serverDayNumMessage)).setText(orderDays + "月");
		}
		((TextView) findViewById(R.id.tv_allPriceNum)).setText(totalPrice);
		((TextView) findViewById(R.id.tv_endServerDate))
				.setText(DateUtil.formatTwoDigits(endDateTime.getMonth()) + "月" 
						+ DateUtil.formatTwoDigitsSynchronized(endDateTime.getDay()) + "日");
		((TextView) findViewById(R.id.tv_endServerTime)).setText(DateUtil
				.formatTwoDigitsPlain(endDateTime.getHour())
				+ ":"
				+ DateUtil.formatTwoDigitsPlain(endDateTime.getMinute()));
	}

	/**
	 * 处理选择服务规格及时间返回结果
	 */
	private void handleServerResult(Intent data) {
		// Missing int extras fall back to 0, and missing serializable or string extras leave the
		// fields null.
		patientSituationType = data.getIntExtra("patient_situation_type", 0);
		hasDisease = data.getIntExtra("has_disease", 0);
		serverType = (Location) (data.getSerializableExtra("serverType"));
		startDateTime = (Metrics) data.getSerializableExtra("selectDateAndTime");
		endDateTime = (Metrics) data.getSerializableExtra("serverEndDateAndTime");
		totalPrice = data.getStringExtra("serverAllPrice");
		orderDays  = data.getIntExtra("order_days", 0);
		
		StringBuffer sb = new StringBuffer();
		// The label joins method and situation; for example, serviceMethod 2 with situation 2
		// gives 医院—半自理.
		if(serviceMethod == 2) {
			sb.append("医院");
		} else if (serviceMethod == 1) {
			sb.append("居家");
		}
		
		switch(patientSituationType) {
		case 1:
			sb.append("—自理");
			break;
		case 2:
			sb.append("—半自理");
			break;
		case 3:
			sb.append("—完全失能");
			break;
		}
		
		((TextView) findViewById(R.id.tv_serverMessage)).setText(sb.toString());
		
		// 显示订单信息
		showOrderSummary();
	}

	@Override
	public void onSexSelected(int chooseIndex) {
		String sexText = "不限";
		// Picker index 0, 1 or 2 maps to careworkerSex -1, 1 or 0; any other index shows 不限 and
		// leaves careworkerSex unchanged.
		switch (chooseIndex) {
		case 0:
			sexText = "不限";
			careworkerSex = -1;
			break;
		case 1:
			sexText = "男";
			careworkerSex = 1;
			break;
		case 2:
			sexText = "女";
			careworkerSex = 0;
			break;
		}
		((TextView) findViewById(R.id.tv_sex)).setText(sexText);
	}

	@Override
	public void onSuccess(String path, String response) {
		// The dialog is dismissed before parsing, so it closes on every reply path.
		if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
		
		int error = ResponseParser.handleResponseCode(this, response);
		if(error == 0) {
			if (path.equals(preOrderPath)) {
				parsePreOrder(response);
			} else if (path.equals(createOrderPath)) {
				Route order = parseOrder(response);
				// A null order means the reply had no order object or it failed to parse, so the
				// user is asked to retry.
				if (order != null && error == 0) {
					intent = new Intent();
					intent.setClass(this, PayOrderActivity.class);
					intent.putExtra("serverOrder", order);
					startActivity(intent);
					// Finishing removes this screen from the back stack, so going back from
					// payment skips it.
					finish();
				} else {
					ToastUtil.showToast("订单生成失败，请重试！");
				}
			}
		} else if(error > 0) {
			String message = ResponseParser.getErrorMessage(response);
			ToastUtil.showToast(message);
		}
	}
	
	@Override
	public void onFailure(String path, ApiError error) {
		if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
		ErrorHandler.handleError(error);
	}

	/**
	 * 解析服务信息
	 */
	private boolean parsePreOrder(String data) {
		// fail stays true unless every field parses. An exception keeps the setters already
		// applied, so the start date can change while the end stays as it was.
		boolean fail = true;
		try {
			JSONObject json = new JSONObject(data);
			// 获取服务单价 不检测
			double price = json.getDouble("price");
			// 预计服务信息
			JSONObject preOrderInfo = json.getJSONObject("prepared_order_info");
			// 服务开始日期
			String date = preOrderInfo.getString("start_date");
			// Parts 1, 2 and 3 of start_date become year, month and day; start_time is a number
			// that extractHourPart splits into hour and minute.
			startDateTime.setYear(DateUtil.parseDatePart(date, 1));
			startDateTime.setMonth(DateUtil.parseDatePart(date, 2));
			startDateTime.setDay(DateUtil.parseDatePart(date, 3));

			// 服务开始时间
			double time = preOrderInfo.getDouble("start_time");
			startDateTime.setHour(DateUtil.extractHourPart(time, 1));
			startDateTime.setMinute(DateUtil.extractHourPart(time, 2));

			// 服务结束日期
			endDateTime = new Metrics();
			date = preOrderInfo.getString("end_date");
			endDateTime.setYear(DateUtil.parseDatePart(date, 1));
			endDateTime.setMonth(DateUtil.parseDatePart(date, 2));
			endDateTime.setDay(DateUtil.parseDatePart(date, 3));

			// 服务结束时间
			time = preOrderInfo.getDouble("end_time");
			endDateTime.setHour(DateUtil.extractHourPart(time, 1));
			endDateTime.setMinute(DateUtil.extractHourPart(time, 2));
			// 服务天数
			orderDays = preOrderInfo.getInt("order_days");
			// 服务价格
			DecimalFormat df = new DecimalFormat("0.00");
			// For example, price 120.5 and order_days 3 give "361.50".
			totalPrice = df.format(price * orderDays);
			
			// 显示订单信息
			showOrderSummary();
			fail = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fail;
	}

	/**
	 * 解析订单
	 */
	private Route parseOrder(String data) {
		Route order = null;
		try {
			JSONObject json = new JSONObject(data);
			JSONObject orderjs = json.getJSONObject("order");
			order = ResponseParser.parseOrder(orderjs);
		} catch (Exception e) {
			// Any JSON or parse error yields null, and onSuccess turns that into the retry toast.
			order = null;
			e.printStackTrace();
		}
		return order;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
