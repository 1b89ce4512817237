/*
 * Collects a care order's options (service type, patient condition, infectious-disease flag, start
 * date and time, and unit count) and hands them back to the caller with result code 123. Picking a
 * start time first fetches the server clock, then opens a date-time picker seeded with it. Once a
 * start exists, each option change posts a preOrder request, whose response overwrites the start,
 * sets the end and total price, and fills the summary panel. A failed preOrder clears start and
 * end, which blocks confirmation. Responses are routed by comparing the callback url with the two
 * endpoint strings.
 */
package cn.dorrofen.yoyo.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.dorrofen.yoyo.R;
import cn.dorrofen.yoyo.adapter.ServerTypeAdapter;
import cn.dorrofen.yoyo.adapter.ServerTypeAdapter.ServerTypeSelectListener;
import cn.dorrofen.yoyo.customview.ScorllViewGridView;
import cn.dorrofen.yoyo.customview.dialog.DateTimePickerDialog;
import cn.dorrofen.yoyo.customview.dialog.DateTimePickerDialog.OnDateTimeSelectedListener;
import cn.dorrofen.yoyo.customview.dialog.DayNumPickerDialog;
import cn.dorrofen.yoyo.customview.dialog.DayNumPickerDialog.OnDayNumSelectedListener;
import cn.dorrofen.yoyo.customview.dialog.LoadingDialog;
import cn.dorrofen.yoyo.model.City;
import cn.dorrofen.yoyo.model.Location;
import cn.dorrofen.yoyo.model.Metrics;
import cn.dorrofen.yoyo.util.ApiError;
import cn.dorrofen.yoyo.util.DateUtil;
import cn.dorrofen.yoyo.util.ErrorHandler;
import cn.dorrofen.yoyo.util.HttpRequester;
import cn.dorrofen.yoyo.util.HttpRequester.HttpCallback;
import cn.dorrofen.yoyo.util.Logger;
import cn.dorrofen.yoyo.util.ResponseParser;
import cn.dorrofen.yoyo.util.ToastUtil;

import com.baidu.mobstat.StatService;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class ServerChooseActivity extends Activity implements
		View.OnClickListener, ServerTypeSelectListener,
		OnDateTimeSelectedListener, OnDayNumSelectedListener,
		HttpCallback {
	//服务选择
	private Location serviceItem;
	
	//病情
	private int patientSituationType;
	/**
	 * Three mutually exclusive condition buttons; refreshPatientButtons highlights the one
	 * matching patientSituationType 1, 2 or 3.
	 */
	private Button oneselfButton;
	private Button littleOneselfButton;
	private Button unableOneselfButton;
	
	//传染病
	private Button noInfectButton;
	private Button infectButton;
	/**
	 * 0 selects the no-infection button and any other value the infection button; the value is
	 * sent to preOrder and returned as has_disease.
	 */
	private int hasDisease;
	
	private ScorllViewGridView serviceTypeGrid;
	
	/**
	 * Server clock from the last getServerTime response; onSelected(date, time) uses its year and
	 * month to decide which year the picked date falls in.
	 */
	private Metrics serverNowDateTime;
	//开始日期
	private Metrics selectedStartDateTime;
	
	/**
	 * Unit count; reset to 1 when the service type changes and replaced by order_days from each
	 * preOrder response.
	 */
	private int orderDays;
	/**
	 * Total price text with two decimals, built in parsePreparedOrder and returned to the caller
	 * as serverAllPrice.
	 */
	private String allPrice;
	
	private City selectedCity = null;
	/**
	 * Both come from the launching intent and go into every preOrder request; a careworkerSex of
	 * -1 keeps that parameter out.
	 */
	private int serviceMethod;
	private int careworkerSex;
	
	//结束日期
	private Metrics endDateTime;
	
	private Intent intent;
	private LoadingDialog loadingDialog;
	private Resources resources;
	private HttpRequester requester;
	
	/**
	 * Besides building requests, onSuccess and onFailure compare the callback url with these
	 * strings to tell the two responses apart.
	 */
	private String serverTimeUrl = "/getServerTime";
	private String preOrderUrl = "/preOrder";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_serverchoose);
		
		resources = getResources();
		intent = getIntent();
		// Defaults: condition 1, no infectious disease, one unit.
		patientSituationType = 1;
		hasDisease = 0;
		orderDays = 1;
		
		// service_method falls back to 0 when the caller sends none; careworker_sex falls back to
		// -1, which omits it from pricing requests.
		serviceMethod = intent.getIntExtra("service_method", 0);
		careworkerSex = intent.getIntExtra("careworker_sex", -1);// 默认不传值
		selectedCity = (City)intent.getSerializableExtra("selectCities");
		
		initViews();
		refreshPatientButtons();
		refreshInfectButtons();
		
		loadingDialog = new LoadingDialog(this);
		requester = new HttpRequester(this);
		
		// The first shared service type is preselected. With none loaded the screen shows a toast
		// and finishes, because the handlers below read serviceItem.
		if (!AppApplication.serviceTypes.isEmpty()) {
			serviceItem = AppApplication.serviceTypes.get(0);
			ServerTypeAdapter adapter = new ServerTypeAdapter(AppApplication.serviceTypes, this, this);
			serviceTypeGrid.setAdapter(adapter);
		} else {
			ToastUtil.showToast("获取服务信息失败！");
			this.finish();
		}
		
		super.onCreate(savedInstanceState);
	}	
	
	/**
	 * Sets the title and registers this activity as click listener for back, condition, infection,
	 * cost, confirm, start-time and day-count controls; it keeps references to the buttons whose
	 * colours change later.
	 */
	private void initViews() {
		((TextView) findViewById(R.id.tv_topTitle)).setText("服务选择");
		findViewById(R.id.btn_topTitleBack).setOnClickListener(this);
		
		oneselfButton = (Button) findViewById(R.id.btn_personalCondition_oneself);
		oneselfButton.setOnClickListener(this);
		littleOneselfButton = (Button) findViewById(R.id.personalCondition_littleOneself);
		littleOneselfButton.setOnClickListener(this);
		unableOneselfButton = (Button) findViewById(R.id.personalCondition_unableOneself);
		unableOneselfButton.setOnClickListener(this);
		
		findViewById(R.id.btn_costExplain).setOnClickListener(this);
		findViewById(R.id.btn_chooseConfirm).setOnClickListener(this);
		
		noInfectButton = (Button) findViewById(R.id.btn_noInfect);
		noInfectButton.setOnClickListener(this);
		infectButton = (Button) findViewById(R.id.btn_infect);
		infectButton.setOnClickListener(this);
		
		findViewById(R.id.layout_serverTime).setOnClickListener(this);
		findViewById(R.id.layout_serverDay_choose).setOnClickListener(this);
		
		serviceTypeGrid = (ScorllViewGridView) findViewById(R.id.sv_serverType);
	}
	
	@Override
	public void onClick(View v) {
		
		// Single dispatcher for every registered click, keyed by view id.
		switch (v.getId()) {
		case R.id.btn_chooseConfirm:
			// endDateTime exists only after a successful preOrder response, so a start time whose
			// pricing failed cannot be confirmed.
			if (selectedStartDateTime == null || endDateTime == null) {
				ToastUtil.showToast("请选择服务开始时间!");
				break;
			}
			
			// The result reuses the intent field; the caller reads these keys from result code
			// 123.
			intent = new Intent();
			intent.putExtra("patient_situation_type", patientSituationType);
			intent.putExtra("has_disease", hasDisease);
			intent.putExtra("serverType", serviceItem);
			intent.putExtra("selectDateAndTime", selectedStartDateTime);
			intent.putExtra("serverEndDateAndTime", endDateTime);
			intent.putExtra("serverAllPrice", allPrice);
			intent.putExtra("order_days", orderDays);
			setResult(123, intent);			
			finish();
			
			break;
		case R.id.btn_personalCondition_oneself:
			// Each condition button acts only on a real change: it repaints the highlight and
			// re-prices. requestOrderPrice returns at once if no start time is picked.
			if (patientSituationType != 1){
				patientSituationType = 1;
				refreshPatientButtons();
				requestOrderPrice();
			}
			
			break;
		case R.id.personalCondition_littleOneself:
			if (patientSituationType != 2){
				patientSituationType = 2;
				refreshPatientButtons();
				requestOrderPrice();
			}
			
			break;
		case R.id.personalCondition_unableOneself:
			if (patientSituationType != 3){
				patientSituationType = 3;
				refreshPatientButtons();
				requestOrderPrice();
			}
			
			break;
		case R.id.btn_noInfect:
			if (hasDisease != 0) {
				hasDisease = 0;
				refreshInfectButtons();
				requestOrderPrice();
			}
						
			break;
		case R.id.btn_infect:
			if (hasDisease != 1) {
				hasDisease = 1;
				refreshInfectButtons();
				requestOrderPrice();
			}
			
			break;
		case R.id.layout_serverTime:
			// Only starts the server time request; the picker opens later in onSuccess, once the
			// clock arrives.
			if (serviceItem != null) {
				loadingDialog.setMessage("请稍后...");
				loadingDialog.show();
				requester.get(serverTimeUrl, false, false);
			}
			
			break;
		case R.id.layout_serverDay_choose:
			// A service whose getMultiDay() is 0 is refused here with a toast.
			if (serviceItem != null && serviceItem.getMultiDay() == 0) {
				ToastUtil.showToast("抱歉，该服务不支持选择多天！");
				break;
			}
			// A start time is required first, because the day count is only sent together with it
			// when re-pricing.
			if (selectedStartDateTime == null) {
				ToastUtil.showToast("请先选择服务开始时间！");
				break;
			}
			
			// The service unit is passed to the picker; the chosen count comes back through
			// onSelected(int).
			DayNumPickerDialog dayNumDialog = new DayNumPickerDialog(serviceItem.getUnit(), this);
			dayNumDialog.setListener(this);
			dayNumDialog.show();
			
			break;
		case R.id.btn_costExplain:
			intent = new Intent();
			intent.setClass(this, ServerPriceDisplayActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_topTitleBack:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Resets all three buttons to the grey background and dark text, then paints only the one
	 * matching patientSituationType with the title-bar colour and white text. Any other value
	 * leaves all three grey.
	 */
	private void refreshPatientButtons(){
		int colorBg1 = resources.getColor(R.color.sep_smblack_eeeeee);
		int colorBg2 = resources.getColor(R.color.title_bar_top_main);
		int colorText1 = resources.getColor(R.color.text_mblack_666666);
		int colorText2 = resources.getColor(R.color.white);
		
		oneselfButton.setBackgroundColor(colorBg1);
		oneselfButton.setTextColor(colorText1);
		
		littleOneselfButton.setBackgroundColor(colorBg1);
		littleOneselfButton.setTextColor(colorText1);
		
		unableOneselfButton.setBackgroundColor(colorBg1);
		unableOneselfButton.setTextColor(colorText1);
		
		switch (patientSituationType) {
		case 1:
			oneselfButton.setBackgroundColor(colorBg2);
			oneselfButton.setTextColor(colorText2);
			break;
		case 2:
			littleOneselfButton.setBackgroundColor(colorBg2);
			littleOneselfButton.setTextColor(colorText2);
			break;
		case 3:
			unableOneselfButton.setBackgroundColor(colorBg2);
			unableOneselfButton.setTextColor(colorText2);
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * Same two-colour scheme as the condition buttons; any hasDisease other than 0 highlights
	 * infectButton.
	 */
	private void refreshInfectButtons(){	
		int colorBg1 = resources.getColor(R.color.sep_smblack_eeeeee);
		int colorBg2 = resources.getColor(R.color.title_bar_top_main);
		int colorText1 = resources.getColor(R.color.text_mblack_666666);
		int colorText2 = resources.getColor(R.color.white);
		
		noInfectButton.setBackgroundColor(colorBg1);
		noInfectButton.setTextColor(colorText1);
		
		infectButton.setBackgroundColor(colorBg1);
		infectButton.setTextColor(colorText1);
		
		if (hasDisease == 0) {
			noInfectButton.setBackgroundColor(colorBg2);
			noInfectButton.setTextColor(colorText2);
		} else {
			infectButton.setBackgroundColor(colorBg2);
			infectButton.setTextColor(colorText2);
		}
	}

	@Override
	public void onSelected(String date, String time) {
		if (date == null || time == null) {
			return;
		}

		Logger.log("date=" + date + "---time=" + time);
		
		TextView timeMessageTextView = (TextView) findViewById(R.id.tv_serverTimeMessage);
		timeMessageTextView
				.setText(date + time);
		
		// The picked date carries only month and day, so the year is inferred from the server
		// clock. A month earlier than the server's month means next year: with server month 12 of
		// year Y, a picked month of 1 gives Y+1, and a picked month of 12 gives Y.
		selectedStartDateTime = new Metrics();
		//月
		selectedStartDateTime.setMonth(DateUtil.parseMonth(date));
		if (selectedStartDateTime.getMonth() < serverNowDateTime.getMonth()) {
			selectedStartDateTime
					.setYear(serverNowDateTime.getYear() + 1);
		} else {
			selectedStartDateTime
					.setYear(serverNowDateTime.getYear());
		}
		//日
		selectedStartDateTime.setDay(DateUtil.parseDay(date));
		Logger.log("selectDateAndTime=" + selectedStartDateTime.getDay());
		//时
		selectedStartDateTime.setHour(DateUtil.parseHour(time));
		//分
		selectedStartDateTime.setMinute(DateUtil.parseMinute(time));
		
		// Pricing runs immediately; its response overwrites these start fields with the server's
		// start date and time.
		requestOrderPrice();
	}

	@Override
	public void onSelected(int days) {
		// Stores the count and labels it 天 for unit 1 or 月 for unit 2; other units leave the label
		// unchanged. It then re-prices.
		orderDays = days;
		if (serviceItem.getUnit() == 1) {
			((TextView) findViewById(R.id.tv_serverDayMessage)).setText(orderDays + " 天");
		} else if (serviceItem.getUnit() == 2) {
			((TextView) findViewById(R.id.tv_serverDayMessage)).setText(orderDays + " 月");
		}
		
		findViewById(R.id.layout_orderMessage).setVisibility(
				View.VISIBLE);
		
		requestOrderPrice();
	}
	
	/**
	 * Posts the current choices to preOrder; does nothing until a start time exists.
	 */
	private void requestOrderPrice() {
		if (selectedStartDateTime == null) {
			return;
		}
		
		loadingDialog.setMessage("请稍后...");
		loadingDialog.show();
		
		// Capacity 9 matches the largest parameter set: seven fixed keys, city_id, and
		// careworker_sex when it is set.
		ArrayMap<String, Object> params = new ArrayMap<String, Object>(9);
		params.put("service_time_type", serviceItem.getId());
		params.put("patient_situation_type", patientSituationType);
		params.put("has_disease", hasDisease);
		params.put("service_method", serviceMethod);
		
		Logger.log("selectDataAndTime222="+selectedStartDateTime.getDay());
		Logger.log("DateAndTimeUtil.formatDayTwoNum(selectDateAndTime.getDay()="+DateUtil.formatTwoDigitsSynchronized(selectedStartDateTime.getDay()));
		// The start date is the year, month and day joined by hyphens, with month and day passed
		// through DateUtil formatting.
		String startDate = new StringBuilder().append(selectedStartDateTime.getYear()).append("-").append(DateUtil.formatTwoDigits(selectedStartDateTime.getMonth())).append("-").append(DateUtil.formatTwoDigitsSynchronized(selectedStartDateTime.getDay())).toString();
		params.put("order_start_date", startDate);
		
		Logger.log("selectDateAndTime.getHours()="+selectedStartDateTime.getHour());
		Logger.log("selectDateAndTime.getMinute()="+selectedStartDateTime.getMinute());
		// order_time is the value DateUtil.computeHalfHourOffset derives from hour and minute, not
		// a clock string.
		params.put("order_time", DateUtil.computeHalfHourOffset(selectedStartDateTime.getHour(), selectedStartDateTime.getMinute()));
		params.put("order_days", orderDays);
		if (careworkerSex != -1) {
			params.put("careworker_sex", careworkerSex);
		}
				
		// Without a city the key is still sent, as an empty string.
		if (selectedCity != null) {
			params.put("city_id", selectedCity.getCode());
		} else {
			params.put("city_id", "");
		}
		
		if (requester != null) {
			requester.post(preOrderUrl, params, false, false);
		}
	}
	
	/**
	 * Fills the summary panel from the start and end Metrics, the service name, orderDays and
	 * allPrice. It is only called from parsePreparedOrder after endDateTime has been built, which
	 * it dereferences.
	 */
	private void showOrderMessage() {
		findViewById(R.id.layout_orderMessage)
				.setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.tv_startServerDate))
				.setText(DateUtil.formatTwoDigits(selectedStartDateTime
						.getMonth()) + "月"
						+ DateUtil.formatTwoDigitsSynchronized(selectedStartDateTime
								.getDay()) + "日");
		((TextView) findViewById(R.id.tv_startServerTime))
			.setText(DateUtil.formatTwoDigitsPlain(selectedStartDateTime.getHour())
					+ ":"
					+ DateUtil.formatTwoDigitsPlain(selectedStartDateTime.getMinute()));
		((TextView) findViewById(R.id.tv_serverTypeMessage))
				.setText(serviceItem.getName());

		// Unlike onSelected(int), every unit other than 1 is labelled 月 here.
		if (serviceItem.getUnit() == 1) {
			((TextView) findViewById(R.id.tv_serverDayNumMessage)).setText(orderDays+"天");
		} else {
			((TextView) findViewById(R.id.tv_serverDayNumMessage)).setText(orderDays+"月");
		}
		((TextView) findViewById(R.id.tv_allPriceNum)).setText(allPrice);
		((TextView) findViewById(R.id.tv_endServerDate))
				.setText(DateUtil.formatTwoDigits(endDateTime
						.getMonth()) + "月"
						+ DateUtil.formatTwoDigitsSynchronized(endDateTime
								.getDay()) + "日");
		((TextView) findViewById(R.id.tv_endServerTime))
			.setText(DateUtil.formatTwoDigitsPlain(endDateTime.getHour())
					+ ":"
					+ DateUtil.formatTwoDigitsPlain(endDateTime.getMinute()));
	}

	@Override
	public void onSuccess(String url, String response) {		
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		
		int result = ResponseParser.handleResponseCode(this, response);
		if (result != 0) {
			if (result > 0) {
				ToastUtil.showToast(ResponseParser.getErrorMessage(response));
				
				if (url.equals(preOrderUrl)) {
					((TextView) findViewById(R.id.tv_serverTimeMessage)).setText("点击选择");
					findViewById(R.id.layout_orderMessage).setVisibility(View.GONE);
					endDateTime = null;
					selectedStartDateTime = null;
				}
			}
		} else if (url.equals(serverTimeUrl)) {
			try {
				JSONObject json = new JSONObject(response);
				long serverTimeSec = json.getLong("server_time");
				// server_time is in seconds, so it is multiplied by 1000 for Date's milliseconds;
				// the Calendar then splits it in the device's default time zone.
				Date date = new Date(serverTimeSec * 1000);
				
				Calendar c = Calendar.getInstance();
				c.setTime(date);
				
				serverNowDateTime = new Metrics();
				serverNowDateTime.setYear(c.get(Calendar.YEAR));
				// Calendar.MONTH is zero-based, hence the +1 to get 1 to 12.
				serverNowDateTime.setMonth(c.get(Calendar.MONTH) + 1);
				serverNowDateTime.setDay(c.get(Calendar.DAY_OF_MONTH));
				serverNowDateTime.setHour(c.get(Calendar.HOUR_OF_DAY));
				serverNowDateTime.setMinute(c.get(Calendar.MINUTE));
				
				// This is the only place the picker is created, so serverNowDateTime is set before
				// onSelected(date, time) reads it.
				DateTimePickerDialog dateTimeDialog = new DateTimePickerDialog(this, 
							serviceItem, serverNowDateTime);
				dateTimeDialog.setListener(this);
				dateTimeDialog.show();
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		} else if (url.equals(preOrderUrl)) {
			parsePreparedOrder(response);
		}
	}

	@Override
	public void onFailure(String url, ApiError error) {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		
		if (url.equals(serverTimeUrl)) {
			if (error != ApiError.NETWORK_CONNECT_FAILURE) {
				ToastUtil.showToast("获取信息失败，请重试！");
			} else {
				ErrorHandler.handleError(error);
			}
			
		} else {
			ErrorHandler.handleError(error);
			if (url.equals(preOrderUrl)) {
				((TextView) findViewById(R.id.tv_serverTimeMessage)).setText("点击选择");
				findViewById(R.id.layout_orderMessage).setVisibility(View.GONE);
				endDateTime = null;
				selectedStartDateTime = null;
			}
		}
	}

	/**
	 * Returns true on failure; the only caller ignores the result.
	 */
	private boolean parsePreparedOrder(String response) {
		boolean fail = true;
		
		try {
			JSONObject resultJson = new JSONObject(response);
			
			double order_price = resultJson.getDouble("price");
			
			JSONObject orderInfoJson = resultJson.getJSONObject("prepared_order_info");
			
			String start_date = orderInfoJson.getString("start_date");
			// The response's start date and time replace the picked values, so the summary shows
			// the server's figures rather than the picker's.
			selectedStartDateTime.setYear(DateUtil.parseDatePart(start_date, 1));
			selectedStartDateTime.setMonth(DateUtil.parseDatePart(start_date, 2));
			selectedStartDateTime.setDay(DateUtil.parseDatePart(start_date, 3));
			
			// start_time arrives as a number, and DateUtil.extractHourPart splits it into hour and
			// minute.
			double start_time = orderInfoJson.getDouble("start_time");
			selectedStartDateTime.setHour(DateUtil.extractHourPart(start_time, 1));
			selectedStartDateTime.setMinute(DateUtil.extractHourPart(start_time, 2));
			
			endDateTime = new Metrics();
			
			String end_date = orderInfoJson.getString("end_date");
			endDateTime.setYear(DateUtil.parseDatePart(end_date, 1));
			endDateTime.setMonth(DateUtil.parseDatePart(end_date, 2));
			endDateTime.setDay(DateUtil.parseDatePart(end_date, 3));
			
			double end_time = orderInfoJson.getDouble("end_time");
			endDateTime.setHour(DateUtil.extractHourPart(end_time, 1));
			endDateTime.setMinute(DateUtil.extractHourPart(end_time, 2));
			
			// The count comes from the response and can replace the one that was requested.
			orderDays = orderInfoJson.getInt("order_days");
			
			//数字保留两位小数
			DecimalFormat df = new DecimalFormat("0.00");
			// Total is the unit price times orderDays, formatted with two decimals: a price of
			// 120.5 over 3 units gives 361.50.
			allPrice = df.format((order_price * orderDays));
			
			showOrderMessage();
			
			fail = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return fail;		
	}

	@Override
	public void onServerTypeSelected(Location serviceType) {
		
		// Only a different type id has an effect: the count returns to 1, the summary is hidden,
		// the labels are reset, and start and end are cleared, so a new start time must be picked.
		// No pricing request is sent from here.
		if (this.serviceItem.getId() != serviceType.getId()) {
			this.serviceItem = serviceType;
			orderDays = 1;
			
			findViewById(R.id.layout_orderMessage).setVisibility(View.GONE);
			if (serviceType.getUnit() == 1) {
				((TextView) findViewById(R.id.tv_serverDayMessage)).setText(orderDays + " 天");
			} else {
				((TextView) findViewById(R.id.tv_serverDayMessage)).setText(orderDays + " 月");
			}
			
			((TextView) findViewById(R.id.tv_serverTimeMessage)).setText("点击选择");
			
			endDateTime = null;
			selectedStartDateTime = null;
		}
		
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
