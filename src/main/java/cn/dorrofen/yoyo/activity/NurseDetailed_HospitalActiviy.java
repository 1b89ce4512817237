/*
 * Shows the hospital-care service page. Two tabs switch between service content and care notes,
 * and a label shows how many people booked the service. The count is drawn first from a cached
 * JSON reply stored under "familyOrderNum", then requested from the server, and a successful reply
 * overwrites both the cache and the label. The arrange button sends a user whose id is 0 to the
 * verify-login screen and anyone else to the order editor with service method 2.
 */
package cn.dorrofen.yoyo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import cn.dorrofen.yoyo.R;
import cn.dorrofen.yoyo.db.JsonCacheDao;
import cn.dorrofen.yoyo.util.ApiError;
import cn.dorrofen.yoyo.util.ErrorHandler;
import cn.dorrofen.yoyo.util.HttpRequester;
import cn.dorrofen.yoyo.util.ResponseParser;
import cn.dorrofen.yoyo.util.ToastUtil;

import com.baidu.mobstat.StatService;

public class NurseDetailed_HospitalActiviy extends Activity implements View.OnClickListener, HttpRequester.HttpCallback {

	/**
	 * Built in the constructor with this activity as its callback, so the replies arrive in
	 * onSuccess and onFailure.
	 */
	private HttpRequester requester;
	private String activeUserCountPath = "/getActiveUserCount";

    public NurseDetailed_HospitalActiviy(){
    	this.requester = new HttpRequester(this);
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_nursedetailed_hospital);
		
		initViews();
		// Runs after initViews has shown any cached count, so the server count replaces it when
		// the reply comes back.
		requester.get(activeUserCountPath, false, false);
		super.onCreate(savedInstanceState);
	}
	
	private void initViews(){
		((TextView) findViewById(R.id.tv_topTitle)).setText("医院护理");
		findViewById(R.id.btn_topTitleBack).setOnClickListener(this);
		findViewById(R.id.btn_serverContent).setOnClickListener(this);
		findViewById(R.id.btn_takeCare).setOnClickListener(this);
		findViewById(R.id.btn_arrange).setOnClickListener(this);
		// 设置预定数
		loadFamilyOrderCount();
	}
	
	private void loadFamilyOrderCount() {
        JsonCacheDao dao = new JsonCacheDao(this);
        // Gives null when nothing has been cached yet, for example on first launch; the label then
        // keeps its layout text until the server replies.
        String json = dao.getJson("familyOrderNum");
        if(json != null){
        	int count = ResponseParser.getUserCount(json);
        	showOrderCount(count);
        }
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_topTitleBack://返回
			finish();
			break;
		// Each tab shows its own marker and panel and hides the other pair, so one panel is
		// visible after either click.
		case R.id.btn_serverContent:
			findViewById(R.id.mark_serverContent).setVisibility(View.VISIBLE);
			findViewById(R.id.mark_takeCare).setVisibility(View.GONE);
			findViewById(R.id.hospitalLayout_serverContent).setVisibility(View.VISIBLE);
			findViewById(R.id.hospitalLayout_serverCareful).setVisibility(View.GONE);
			break;
		case R.id.btn_takeCare:
			findViewById(R.id.mark_serverContent).setVisibility(View.GONE);
			findViewById(R.id.mark_takeCare).setVisibility(View.VISIBLE);
			findViewById(R.id.hospitalLayout_serverContent).setVisibility(View.GONE);
			findViewById(R.id.hospitalLayout_serverCareful).setVisibility(View.VISIBLE);
			break;
		case R.id.btn_arrange:
			// An id of 0 is treated as not logged in, and the request_from extra names this screen
			// to the login activity.
			if(AppApplication.userInfo.getId() == 0) {
				Intent data = new Intent();
				data.putExtra("request_from", "NurseDetailed_HospitalActiviy");
				data.setClass(this, LoginByVerifyActivity.class);
				startActivity(data);
				
				overridePendingTransition(R.anim.activity_change_in, R.anim.activity_change_out);
			} else {
				Intent data = new Intent();
				// 2 is the hospital service method, which OrderEditActivity sends back to the
				// server as service_method.
				data.putExtra("service_method", 2);
				data.setClass(this, OrderEditActivity.class);
				startActivity(data);
			}
			break;
		}
	}
	
	private void showOrderCount(int count) {
		((TextView) findViewById(R.id.tv_orderMessage)).setText(Html
				.fromHtml("截止到目前为止，已有&nbsp&nbsp<font color=\"#5DC215\">" + count
						+ "&nbsp&nbsp</font>人预约了该服务"));
	}
	
	@Override
	public void onSuccess(String path, String response) {
		int code = ResponseParser.handleResponseCode(this, response);
		// A code of 0 is success and a positive code shows the server's message; a negative code
		// leads to nothing here.
		if(code == 0) {
			if (path.equals(activeUserCountPath) && code == 0) {
				// 更新缓存
				JsonCacheDao dao = new JsonCacheDao(this);
				// The raw reply is cached unchanged, and loadFamilyOrderCount parses it on the
				// next visit.
				dao.put("familyOrderNum", response);
				// 预定数
				int count = ResponseParser.getUserCount(response);
				showOrderCount(count);
			}
		} else if(code > 0) {
			String message = ResponseParser.getErrorMessage(response);
			ToastUtil.showToast(message);
		}
	}

	@Override
	public void onFailure(String path, ApiError error) {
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
