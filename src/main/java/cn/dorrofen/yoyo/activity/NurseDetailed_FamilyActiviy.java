/*
 * Shows the home-care service page with two switchable panels, service content and precautions,
 * plus a count of people who have booked it. The count is first drawn from the familyOrderNum
 * cache, then replaced when the getActiveUserCount request succeeds, which also refreshes the
 * cache. The arrange button opens OrderEditActivity with service_method 1, or the verification
 * login when no user is signed in.
 */
package cn.dorrofen.yoyo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import cn.dorrofen.yoyo.R;
import cn.dorrofen.yoyo.db.JsonCacheDao;
import cn.dorrofen.yoyo.util.ApiError;
import cn.dorrofen.yoyo.util.ErrorHandler;
import cn.dorrofen.yoyo.util.HttpRequester;
import cn.dorrofen.yoyo.util.ResponseParser;
import cn.dorrofen.yoyo.util.ToastUtil;

import com.baidu.mobstat.StatService;

/**
 * 家庭照护详情
 */
public class NurseDetailed_FamilyActiviy extends Activity implements
		OnClickListener, HttpRequester.HttpCallback {

	private String activeUserCountUrl = "/getActiveUserCount";
	/**
	 * Created during field initialisation, before onCreate runs, and used once for the count
	 * request.
	 */
	private HttpRequester httpRequest = new HttpRequester(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_nursedetailed_family);
		initViews();
		// The request goes out after initViews, so the cached count is on screen first and the
		// network reply overwrites it.
		httpRequest.get(activeUserCountUrl, false, false);
		super.onCreate(savedInstanceState);
	}

	private void initViews() {
		((TextView) findViewById(R.id.tv_topTitle)).setText("居家护理");
		findViewById(R.id.btn_topTitleBack).setOnClickListener(this);
		findViewById(R.id.btn_serverContent).setOnClickListener(this);
		findViewById(R.id.btn_takeCare).setOnClickListener(this);
		findViewById(R.id.btn_arrange).setOnClickListener(this);
		loadOrderCount();
	}

	/**
	 * 本地数据中加载预约数
	 */
	private void loadOrderCount() {
		/* json数据 */
		String familyOrderNumJsonData = new JsonCacheDao(this)
				.getJson("familyOrderNum");
		// With nothing cached, no count is drawn and the layout's own text stays in place.
		if (familyOrderNumJsonData != null) {
			/* 解析出预约数 */
			int ordercount = ResponseParser.getUserCount(familyOrderNumJsonData);
			showOrderCount(ordercount);
		}
	}

	/**
	 * 显示预约数目
	 * 
	 * @param orderCount
	 *            订单数目
	 */
	private void showOrderCount(int orderCount) {
		((TextView) findViewById(R.id.tv_orderMessage)).setText(Html
				.fromHtml("截止到目前为止，已有&nbsp&nbsp<font color=\"#5DC215\">"
						+ orderCount + "&nbsp&nbsp</font>人预约了该服务"));
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.btn_topTitleBack:
			finish();
			break;

		case R.id.btn_serverContent:// 服务内容
			// The two tab buttons each toggle a marker and a panel, and exactly one panel is
			// visible after either click.
			findViewById(R.id.mark_serverContent).setVisibility(View.VISIBLE);
			findViewById(R.id.mark_takeCare).setVisibility(View.GONE);
			findViewById(R.id.familyLayout_serverContent).setVisibility(
					View.VISIBLE);
			findViewById(R.id.familyLayout_serverCareful).setVisibility(
					View.GONE);
			break;

		case R.id.btn_takeCare:// 注意事项
			findViewById(R.id.mark_serverContent).setVisibility(View.GONE);
			findViewById(R.id.mark_takeCare).setVisibility(View.VISIBLE);
			findViewById(R.id.familyLayout_serverContent).setVisibility(
					View.GONE);
			findViewById(R.id.familyLayout_serverCareful).setVisibility(
					View.VISIBLE);
			break;

		case R.id.btn_arrange:// 立即安排
			if (AppApplication.userInfo.getId() == 0) {
				intent = new Intent();
				// request_from names this screen, so after a login LoginByVerifyActivity just
				// finishes and this page shows again.
				intent.putExtra("request_from", "NurseDetailed_FamilyActiviy");
				intent.setClass(this, LoginByVerifyActivity.class);
				startActivity(intent);
				overridePendingTransition(
						R.anim.activity_change_in, R.anim.activity_change_out);
			} else {
				intent = new Intent();
				intent.setClass(this, OrderEditActivity.class);
				intent.putExtra("service_method", 1);
				startActivity(intent);
			}
			break;
		}
	}

	@Override
	public void onSuccess(String url, String responseString) {
		int responseCode = ResponseParser.handleResponseCode(this,
				responseString);
		if (responseCode == 0) {
			if (url.equals(activeUserCountUrl)) {
				if (responseCode == 0) {
					// A successful reply is cached under familyOrderNum, so loadOrderCount can
					// show the last count on the next visit even when the request fails.
					new JsonCacheDao(this).put("familyOrderNum", responseString);
					int ordercount = ResponseParser
							.getUserCount(responseString);
					showOrderCount(ordercount);
				}
			}
		} else if (responseCode > 0) {
			ToastUtil.showToast(ResponseParser
					.getErrorMessage(responseString));
		}
	}

	@Override
	public void onFailure(String requestUrl, ApiError error) {
		// A failure is only reported through ErrorHandler, and any cached count stays on screen.
		ErrorHandler.handleError(error);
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
