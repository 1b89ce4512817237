/*
 * Hosts three bottom tabs, home, orders and me, as fragments in mainPage_content. Each fragment is
 * created on its first visit and afterwards only shown or hidden. switchTab keeps currentTab, the
 * tab icons and fragment visibility in step; onNewIntent records a requested tab and order
 * sub-tab, and onResume applies them. On creation it requests the base info, caches a successful
 * reply in JsonCacheDao and falls back to that cache when the request fails. It also tags the
 * client with the stored mobile number on creation and on every resume.
 */
package cn.dorrofen.yoyo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dorrofen.yoyo.R;
import cn.dorrofen.yoyo.activity.flag.FirstPageFragment;
import cn.dorrofen.yoyo.activity.flag.MePageFragment;
import cn.dorrofen.yoyo.activity.flag.OrderTabFragment;
import cn.dorrofen.yoyo.db.JsonCacheDao;
import cn.dorrofen.yoyo.util.ApiError;
import cn.dorrofen.yoyo.util.HttpRequester;
import cn.dorrofen.yoyo.util.NavigationHelper;
import cn.dorrofen.yoyo.util.ResponseParser;
import cn.dorrofen.yoyo.util.TagManager;
import cn.dorrofen.yoyo.util.ToastUtil;

import com.baidu.mobstat.StatService;

public class MainActivity extends FragmentActivity implements HttpRequester.HttpCallback {

	private FragmentManager fragmentManager;
	/* 三个标签 */
	private final int firstTab = 0, orderTab = 1, meTab = 2;
	/* 首页 */
	private FirstPageFragment firstFragment;
	/* 订单 */
	private OrderTabFragment orderFragment;
	/* 我的 */
	private MePageFragment meFragment;

	private HttpRequester httpRequest;
	private String baseInfoUrl = "/getAllBaseInfo";
	private TagManager tagManager;

	/**
	 * currentTab starts at 100 so the first switchTab(firstTab) is not taken for a repeat.
	 * pendingTab starts at 0, so the first onResume refreshes the home fragment. 100 lies outside
	 * the 0 to 2 range that switchTab accepts, so it also stands for no pending tab.
	 */
	private int currentTab = 100, pendingTab = 0, pendingOrderTab = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 布局
		setContentView(R.layout.activity_main);
		/* hide back button */
		findViewById(R.id.btn_topTitleBack).setVisibility(View.GONE);
		/* Fragment管理器 */
		fragmentManager = getSupportFragmentManager();
		/* 默认显示 首页 */
		switchTab(firstTab);
		/* 获取基本数据 */
			httpRequest = new HttpRequester(this);
			// The reply arrives in onSuccess or onFailure, which recognise it by baseInfoUrl.
			httpRequest.get(baseInfoUrl, false, false);
			loadBaseInfo();
		/* 设置 tags */
		setTags();
	}

	public void onClick_Event(View v) {
		switch (v.getId()) {
		case R.id.relayout_first:// 首页
			((TextView) findViewById(R.id.tv_topTitle)).setText("优优照护");
			switchTab(firstTab);
			break;

		case R.id.relayout_order:// 订单
			// 判断是否登录
			if (AppApplication.userInfo.getId() == 0) {
				// An id of 0 means no user is signed in, so the orders tab opens the verification
				// login instead of switching tabs. No request_from is passed, so after a login
				// that screen starts MainActivity again.
				Intent intent = new Intent();
				intent.setClass(this, LoginByVerifyActivity.class);
				startActivity(intent);
				overridePendingTransition(
						R.anim.activity_change_in, R.anim.activity_change_out);
			} else {
				((TextView) findViewById(R.id.tv_topTitle)).setText("订单");
				switchTab(orderTab);
			}
			break;

		case R.id.relayout_me:// 我的
			((TextView) findViewById(R.id.tv_topTitle)).setText("我的");
			switchTab(meTab);
			break;
		}
	}

	@SuppressLint("ResourceAsColor")
	private void switchTab(int targetTab) {
		// Returns early for the current tab or one outside 0 to 2, so repeated taps build no
		// transaction and the value 100 is ignored.
		if (targetTab == currentTab || targetTab > meTab || targetTab < firstTab) {
			return;
		}
		// On the first call currentTab is 100, which matches no case in updateTabIcon, so nothing
		// is deselected.
		updateTabIcon(currentTab, false);
		updateTabIcon(targetTab, true);
		currentTab = targetTab;
		FragmentTransaction transaction = fragmentManager.beginTransaction();

		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);

		// Every existing fragment is hidden first, so only the target is visible after commit. A
		// new fragment is added and an existing one is shown.
		hideAllFragments(transaction);
		switch (currentTab) {
		case firstTab:// 首页
			if (null == firstFragment) {
				firstFragment = new FirstPageFragment();
				transaction.add(R.id.mainPage_content, firstFragment);
			} else {
				transaction.show(firstFragment);
			}
			transaction.commit();
			break;

		case orderTab:// 订单
			if (null == orderFragment) {
				orderFragment = new OrderTabFragment();
				transaction.add(R.id.mainPage_content, orderFragment);
			} else {
				transaction.show(orderFragment);
			}
			transaction.commit();
			break;

		case meTab:// 我的
			if (null == meFragment) {
				meFragment = new MePageFragment();
				transaction.add(R.id.mainPage_content, meFragment);
			} else {
				transaction.show(meFragment);
			}
			transaction.commit();
			break;

		}
	}

	/**
	 * 选中标签时修改图标
	 */
	@SuppressLint("ResourceAsColor")
	private void updateTabIcon(int tab, boolean isSelected) {
		switch (tab) {
		case firstTab:
			ImageView iv_first = (ImageView) findViewById(R.id.iv_first);
			TextView tv_first = (TextView) findViewById(R.id.tv_first);
			if (isSelected) {
				iv_first.setImageResource(R.drawable.icon_firstpage_selected);
				tv_first.setTextColor(getResources().getColor(
						R.color.text_mgreen_5dc215));
			} else {
				iv_first.setImageResource(R.drawable.icon_firstpage_noselect);
				tv_first.setTextColor(getResources().getColor(
						R.color.text_mblack_666666));
			}
			break;
		case orderTab:
			ImageView iv_order = (ImageView) findViewById(R.id.iv_order);
			TextView tv_order = (TextView) findViewById(R.id.tv_order);
			if (isSelected) {
				iv_order.setImageResource(R.drawable.icon_orderpage_selected);
				tv_order.setTextColor(getResources().getColor(
						R.color.text_mgreen_5dc215));
			} else {
				iv_order.setImageResource(R.drawable.icon_orderpage_noselect);
				tv_order.setTextColor(getResources().getColor(
						R.color.text_mblack_666666));
			}
			break;
		case meTab:
			ImageView iv_me = (ImageView) findViewById(R.id.iv_me);
			TextView tv_me = (TextView) findViewById(R.id.tv_me);
			if (isSelected) {
				iv_me.setImageResource(R.drawable.icon_mepage_selected);
				tv_me.setTextColor(getResources().getColor(
						R.color.text_mgreen_5dc215));
			} else {
				iv_me.setImageResource(R.drawable.icon_mepage_noselect);
				tv_me.setTextColor(getResources().getColor(
						R.color.text_mblack_666666));
			}
			break;
		}
	}

	/**
	 * 隐藏所有Fragment
	 */
	private void hideAllFragments(FragmentTransaction transaction) {
		if (firstFragment != null)
			transaction.hide(firstFragment);
		if (orderFragment != null)
			transaction.hide(orderFragment);
		if (meFragment != null)
			transaction.hide(meFragment);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		if (intent != null) {
			// Missing extras default to 100, the value meaning nothing pending. The switch itself
			// is applied in onResume.
			pendingTab = intent.getIntExtra("showMianPageFragment", 100);
			pendingOrderTab = intent.getIntExtra("showOrderPageFragment", 100);
		}
		super.onNewIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		/* 按 onNewIntent 传入的标签切换 */
		if (fragmentManager != null) {
			// When pendingTab is 100, switchTab returns at once and neither switch case below
			// runs.
			if (currentTab != pendingTab) {
				switchTab(pendingTab);
			}
			switch (pendingTab) {
			case firstTab:
				// Home is refreshed whenever it is the requested tab, even if it was already
				// showing.
				firstFragment.refresh();
				break;
			case orderTab:
				// pendingOrderTab is passed as read; it is 100 when the intent had no
				// showOrderPageFragment extra.
				orderFragment.selectTab(pendingOrderTab);
				break;
			}
			// The reset keeps later resumes, such as returning from another screen, from repeating
			// the switch or the refresh.
			pendingTab = 100;// 重置
			pendingOrderTab = 100;// 重置
		}
		setTags();
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	public void onSuccess(String url, String responseString) {
		int responseCode = ResponseParser.handleResponseCode(this,
				responseString);
		if (responseCode == 0) {
			// A successful reply is stored under baseInfo before it is parsed, so onFailure can
			// later load the same data from the cache.
			if (url.equals(baseInfoUrl)) {
				if (responseCode == 0) {
					new JsonCacheDao(this).put("baseInfo", responseString);
					ResponseParser.loadServiceData(responseString);
				}
			}
		} else if (responseCode > 0) {
			ToastUtil.showToast(ResponseParser
					.getErrorMessage(responseString));
		}
	}

	@Override
	public void onFailure(String requestUrl, ApiError error) {
		// On failure the last cached reply is parsed instead, and no error is shown to the user.
		if (requestUrl.equals(baseInfoUrl)) {
			ResponseParser.loadServiceData(new JsonCacheDao(this)
					.getJson("baseInfo"));
		}
	}

	private void loadBaseInfo() {
		new NavigationHelper(this).start(0);
	}

	/**
	 * 设置 tags
	 */
	private void setTags() {
		if (tagManager == null) {
			tagManager = new TagManager(this);
		}
		// The tags are set from the stored mobile number on every call, so a login made on another
		// screen is picked up at the next resume.
		tagManager.setTags(AppApplication.userInfo.getMobile());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
