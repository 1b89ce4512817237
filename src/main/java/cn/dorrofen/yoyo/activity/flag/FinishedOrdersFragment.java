/*
 * Shows the user's finished orders in a pull-to-refresh list inside a state layout that switches
 * between loading, content, empty, network-error and data-error layers. The first fetch starts
 * while the views are set up. Pull-to-refresh, the two retry listeners and scrollToTop all send
 * the same GET to requestPath. Replies arrive in onSuccess or onFailure, which end the refresh
 * animation and then either refill the shared orders list or pick an error layer. The details
 * action opens the order's details screen.
 */
package cn.dorrofen.yoyo.activity.flag;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.dorrofen.yoyo.R;
import cn.dorrofen.yoyo.activity.OrderStateAndDetailsActivity;
import cn.dorrofen.yoyo.adapter.OrderActionListener;
import cn.dorrofen.yoyo.adapter.OrderFinishAdapter;
import cn.dorrofen.yoyo.customview.EasyLayerFrameLayout;
import cn.dorrofen.yoyo.customview.pullrefreshview.DefaultPullRefreshLayout;
import cn.dorrofen.yoyo.model.Route;
import cn.dorrofen.yoyo.util.ApiError;
import cn.dorrofen.yoyo.util.ErrorHandler;
import cn.dorrofen.yoyo.util.HttpRequester;
import cn.dorrofen.yoyo.util.ResponseParser;
import cn.dorrofen.yoyo.util.ToastUtil;

import java.util.ArrayList;

/**
 * 已完成订单列表界面
 */
public class FinishedOrdersFragment extends Fragment implements OrderActionListener,
		DefaultPullRefreshLayout.OnRefreshListener, HttpRequester.HttpCallback {

	/**
	 * Static flag read by scrollToTop, which does nothing unless it is true; both scrollToTop and
	 * onCreateView reset it to false.
	 */
	public static boolean scrollToTopPending = false;

	private View rootView;
	private ListView listView;
	private DefaultPullRefreshLayout pullRefreshLayout;
	EasyLayerFrameLayout stateLayout;
	private OrderFinishAdapter adapter;
	String requestPath = "/getFinishedOrders";
	/**
	 * The adapter holds this same list, so it is cleared and refilled in place rather than
	 * replaced.
	 */
	private ArrayList<Route> orders = new ArrayList<Route>();
	HttpRequester requestHelper = new HttpRequester(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_orderpage_finish, null);
		scrollToTopPending = false;
		initViews();
		adapter = new OrderFinishAdapter(orders, rootView.getContext(), this);
		listView.setAdapter(adapter);
		return rootView;
	}

	private void initViews() {
		listView = (ListView) rootView.findViewById(R.id.lv_orderFinish);
		stateLayout = (EasyLayerFrameLayout) rootView
				.findViewById(R.id.easyLayout_orderFinish);
		stateLayout.setNetWorkErrorView(new FinishedNetworkRetryListener(this));
		stateLayout.setGetDataErrorView(new FinishedDataRetryListener(this));
		pullRefreshLayout = (DefaultPullRefreshLayout) rootView
				.findViewById(R.id.pullLayout_finish);
		pullRefreshLayout.setup(this, listView);
		stateLayout.showLoading();
		requestHelper.get(requestPath, true, true);
	}

	@Override
	public void onRefresh() {
		requestHelper.get(requestPath, true, true);
	}

	private void showData() {
		pullRefreshLayout.refreshComplete();
		adapter.notifyDataSetChanged();
		// An empty reply shows the no-data layer instead of a blank list.
		if (orders.isEmpty()) {
			stateLayout.showNoData();
		} else {
			stateLayout.showContent();
		}
	}

	@Override
	public void onAction(int action, int position) {
		// 3: 查看订单详情
		if (action == 3) {
			Intent intent = new Intent();
			intent.setClass(rootView.getContext(), OrderStateAndDetailsActivity.class);
			// position indexes orders directly, which works because the adapter was built on this
			// same list.
			intent.putExtra("serverOrder", orders.get(position));
			rootView.getContext().startActivity(intent);
		}
	}

	@Override
	public void onSuccess(String path, String response) {
		if (path.equals(requestPath)) {
			pullRefreshLayout.refreshComplete();
		}
		int errorCode = ResponseParser.handleResponseCode(rootView.getContext(), response);
		// Any nonzero code shows the data-error layer, whatever the path; only positive codes also
		// toast the server's message.
		if (errorCode != 0) {
			if (errorCode > 0) {
				ToastUtil.showToast(ResponseParser.getErrorMessage(response));
			}
			stateLayout.showDataError();
		} else if (path.equals(requestPath)) {
			orders.clear();
			orders.addAll(ResponseParser.parseOrderList(response));
			showData();
		}
	}

	public void scrollToTop() {
		// The null checks cover calls made before onCreateView has built the views.
		if (scrollToTopPending && listView != null && pullRefreshLayout != null) {
			listView.smoothScrollToPosition(0);
			pullRefreshLayout.autoRefresh();
			scrollToTopPending = false;
		}
	}

	@Override
	public void onFailure(String path, ApiError error) {
		ErrorHandler.handleError(error);
		if (path.equals(requestPath)) {
			pullRefreshLayout.refreshComplete();
		}
		// A connection failure shows the network-error layer, whose retry skips the loading layer;
		// every other error shows the data-error layer.
		switch (error) {
		case NETWORK_CONNECT_FAILURE:
			stateLayout.showNetworkError();
			break;

		default:
			stateLayout.showDataError();
			break;
		}
	}
}
