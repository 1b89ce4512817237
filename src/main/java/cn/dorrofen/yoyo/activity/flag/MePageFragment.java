/*
 * Shows the login state from the shared AppApplication.userInfo and routes taps on its rows to the
 * login, help, feedback, price and about screens. A user id of 0 counts as logged out: the header
 * then offers login and the logout button is hidden. Logging out clears the id and token, saves
 * the user through ConsumerDao, and opens the login screen. The display is redrawn on resume and
 * when the fragment is unhidden, so a login made on another screen shows up here.
 */
package cn.dorrofen.yoyo.activity.flag;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dorrofen.yoyo.R;
import cn.dorrofen.yoyo.activity.AboutMeActivity;
import cn.dorrofen.yoyo.activity.AppApplication;
import cn.dorrofen.yoyo.activity.LoginByVerifyActivity;
import cn.dorrofen.yoyo.activity.Problem_ExplainActivity;
import cn.dorrofen.yoyo.activity.Problem_TicklingActivity;
import cn.dorrofen.yoyo.activity.ServerPriceDisplayActivity;
import cn.dorrofen.yoyo.db.ConsumerDao;

/**
 * 我的
 * 登录信息，相关问题、问题反馈、收费详情、关于我们，退出登录
 */
public class MePageFragment extends Fragment implements View.OnClickListener {

	private View rootView;
	private TextView mobileText;
	private View logoutButton;
	/**
	 * One field is shared by every navigation, and each branch builds a new Intent before filling
	 * it.
	 */
	private Intent intent;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with a null parent means the container's layout params are not applied to the
		// root.
		rootView = inflater.inflate(R.layout.fragment_mainpage_me, null);
		initViews();
		// This call must follow initViews, which looks up the text and the button it writes to.
		showUserInfo();
		return rootView;
	}

	private void initViews() {
		rootView.findViewById(R.id.layout_userInfo).setOnClickListener(this);
		rootView.findViewById(R.id.layout_problemExplain).setOnClickListener(this);
		rootView.findViewById(R.id.layout_problemTickling).setOnClickListener(this);
		rootView.findViewById(R.id.layout_serverPrice).setOnClickListener(this);
		rootView.findViewById(R.id.layout_aboutMe).setOnClickListener(this);
		mobileText = (TextView) rootView.findViewById(R.id.tv_userMobile);
		logoutButton = rootView.findViewById(R.id.btn_logout);
		logoutButton.setOnClickListener(this);
	}

	/**
	 * 已登录显示手机号和退出登录，未登录显示登录入口
	 */
	private void showUserInfo() {
		if (AppApplication.userInfo.getId() != 0) {
			mobileText.setText(AppApplication.userInfo.getMobile());
			logoutButton.setVisibility(View.VISIBLE);
		} else {
			mobileText.setText("登录 / 注册");
			logoutButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_userInfo:// 登录
			// When the user is already logged in, the row does nothing.
			if (AppApplication.userInfo.getId() == 0) {
				intent = new Intent();
				// request_from tells the login screen which caller opened it; logout passes a
				// different value.
				intent.putExtra("request_from", "MePageFragment");
				intent.setClass(rootView.getContext(), LoginByVerifyActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.layout_problemExplain:// 相关问题
			intent = new Intent();
			intent.setClass(rootView.getContext(), Problem_ExplainActivity.class);
			startActivity(intent);
			break;
		case R.id.layout_problemTickling:// 问题反馈
			intent = new Intent();
			intent.setClass(rootView.getContext(), Problem_TicklingActivity.class);
			startActivity(intent);
			break;
		case R.id.layout_serverPrice:// 收费详情
			intent = new Intent();
			intent.setClass(rootView.getContext(), ServerPriceDisplayActivity.class);
			startActivity(intent);
			break;
		case R.id.layout_aboutMe:// 关于我们
			intent = new Intent();
			intent.setClass(rootView.getContext(), AboutMeActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_logout:// 退出登录
			logout();
			break;
		default:
			break;
		}
	}

	/**
	 * 清除登录状态并进入登录界面
	 */
	private void logout() {
		// Only the id and the token are cleared; the mobile number and the other fields stay and
		// are written to the saved row as well.
		AppApplication.userInfo.setId(0);
		AppApplication.userInfo.setAccessToken(null);
		// save replaces the single stored row, so a later queryLatest returns id 0.
		new ConsumerDao(rootView.getContext()).save(AppApplication.userInfo);
		// The header is redrawn before leaving, so the tab already shows the logged-out state when
		// the user returns.
		showUserInfo();

		intent = new Intent();
		intent.setClass(rootView.getContext(), LoginByVerifyActivity.class);
		intent.putExtra("request_from", "logout");
		startActivity(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The views exist only after onCreateView, so nothing is redrawn before then.
		if (rootView != null) {
			showUserInfo();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Switching tabs by hide and show does not call onResume, so the state is redrawn here
		// when the tab becomes visible.
		if (!hidden && rootView != null) {
			showUserInfo();
		}
	}
}
