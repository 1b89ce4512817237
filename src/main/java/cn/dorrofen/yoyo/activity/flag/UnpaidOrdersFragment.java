/*
 * Shows the user's unpaid orders in a pull-to-refresh list inside a state layout with loading,
 * content, empty and error layers. The list is fetched from requestPath during setup, on pull, on
 * retry and from scrollToTop. Row actions open the payment screen, open the details screen or ask
 * whether to cancel. A confirmed cancel posts to cancelPath through CancelOrderClickListener, and
 * a successful reply starts a new list fetch. onSuccess and onFailure tell the two requests apart
 * by path, and only list replies change the state layout.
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
import cn.dorrofen.yoyo.activity.PayOrderActivity;
import cn.dorrofen.yoyo.adapter.OrderActionListener;
import cn.dorrofen.yoyo.adapter.OrderNonPaymentAdapter;
import cn.dorrofen.yoyo.customview.EasyLayerFrameLayout;
import cn.dorrofen.yoyo.customview.dialog.ConfirmCancelDialog;
import cn.dorrofen.yoyo.customview.pullrefreshview.DefaultPullRefreshLayout;
import cn.dorrofen.yoyo.model.Route;
import cn.dorrofen.yoyo.util.ApiError;
import cn.dorrofen.yoyo.util.ErrorHandler;
import cn.dorrofen.yoyo.util.HttpRequester;
import cn.dorrofen.yoyo.util.ResponseParser;
import cn.dorrofen.yoyo.util.ToastUtil;

import java.util.ArrayList;

/**
 * 待支付订单列表界面
 */
public class UnpaidOrdersFragment extends Fragment implements OrderActionListener,
		DefaultPullRefreshLayout.OnRefreshListener, HttpRequester.HttpCallback {

	/**
	 * Static flag checked by scrollToTop; both onCreateView and scrollToTop clear it.
	 */
	public static boolean scrollToTopPending = false;

	private View rootView;
	private ListView listView;
	private DefaultPullRefreshLayout pullRefreshLayout;
	EasyLayerFrameLayout stateLayout;
	private OrderNonPaymentAdapter adapter;
	/**
	 * Shared with the adapter, so it is refilled in place and each row position maps to the same
	 * index here.
	 */
	private ArrayList<Route> orders = new ArrayList<Route>();
	private Intent intent;
	String requestPath = "/getUnpayedOrders";
	/**
	 * Compared with the callback path so the cancel reply takes its own branch.
	 */
	String cancelPath = "/cancelOrder";
	HttpRequester requestHelper = new HttpRequester(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_orderpage_nonpayment, null);
		scrollToTopPending = false;
		initViews();
		adapter = new OrderNonPaymentAdapter(orders, rootView.getContext(), this);
		listView.setAdapter(adapter);
		return rootView;
	}

	private void initViews() {
		listView = (ListView) rootView.findViewById(R.id.lv_nonpayment);
		stateLayout = (EasyLayerFrameLayout) rootView.findViewById(R.id.easyLayout_nonpay);
		stateLayout.setNetWorkErrorView(new UnpaidNetworkRetryListener(this));
		stateLayout.setGetDataErrorView(new UnpaidDataRetryListener(this));
		pullRefreshLayout = (DefaultPullRefreshLayout) rootView
				.findViewById(R.id.pullLayout_nonPayment);
		pullRefreshLayout.setup(this, listView);
		stateLayout.showLoading();
		requestHelper.get(requestPath, true, true);
	}

	@Override
	public void onRefresh() {
		requestHelper.get(requestPath, true, true);
	}

	@Override
	public void onAction(int action, int position) {
		// 1: 去支付, 2: 取消订单, 3: 查看订单详情
		switch (action) {
		// Pay: passes the order to the payment screen.
		case 1:
			intent = new Intent();
			intent.setClass(rootView.getContext(), PayOrderActivity.class);
			intent.putExtra("serverOrder", orders.get(position));
			rootView.getContext().startActivity(intent);
			break;

		case 2:
			// Cancel: asks for confirmation first; nothing is sent unless the dialog's confirm
			// button is tapped.
			showCancelConfirm(orders.get(position));
			break;
		
		case 3:
			intent = new Intent();
			intent.setClass(rootView.getContext(), OrderStateAndDetailsActivity.class);
			intent.putExtra("serverOrder", orders.get(position));
			rootView.getContext().startActivity(intent);
			break;
		}
	}

	private void showCancelConfirm(Route order) {
		// A null order shows no dialog.
		if (order != null) {
			ConfirmCancelDialog dialog = new ConfirmCancelDialog(rootView.getContext());
			dialog.setMessage("确定取消该订单");
			dialog.setConfirmListener(new CancelOrderClickListener(this, dialog, order));
			dialog.show();
		}
	}

	private void showData() {
		pullRefreshLayout.refreshComplete();
		adapter.notifyDataSetChanged();
		if (orders.isEmpty()) {
			stateLayout.showNoData();
		} else {
			stateLayout.showContent();
		}
	}

	@Override
	public void onSuccess(String path, String response) {
		// Only list replies end the pull-to-refresh animation; a cancel reply leaves it alone.
		if (path.equals(requestPath)) {
			pullRefreshLayout.refreshComplete();
		}
		int errorCode = ResponseParser.handleResponseCode(rootView.getContext(), response);
		if (errorCode != 0) {
			if (errorCode > 0) {
				ToastUtil.showToast(ResponseParser.getErrorMessage(response));
			}
			// A failed cancel changes no layer, so the current list stays visible.
			if (path.equals(requestPath)) {
				stateLayout.showDataError();
			}
		} else if (path.equals(requestPath)) {
			orders.clear();
			orders.addAll(ResponseParser.parseOrderList(response));
			showData();
		} else if (path.equals(cancelPath)) {
			ToastUtil.showToast("取消订单成功");
			// The list is fetched again without the loading layer, so the old rows stay on screen
			// until the reply arrives.
			requestHelper.get(requestPath, true, true);
		}
	}

	@Override
	public void onFailure(String path, ApiError error) {
		ErrorHandler.handleError(error);
		// A failed cancel request stops after the shared error handling and leaves the layout as
		// it is.
		if (!path.equals(requestPath)) {
			return;
		}
		pullRefreshLayout.refreshComplete();
		// Connection failures show the network-error layer; all other errors show the data-error
		// layer.
		switch (error) {
		case NETWORK_CONNECT_FAILURE:
			stateLayout.showNetworkError();
			break;

		default:
			stateLayout.showDataError();
			break;
		}
	}

	public void scrollToTop() {
		// The null checks cover calls made before the views exist.
		if (scrollToTopPending && listView != null && pullRefreshLayout != null) {
			listView.smoothScrollToPosition(0);
			pullRefreshLayout.autoRefresh();
			scrollToTopPending = false;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
