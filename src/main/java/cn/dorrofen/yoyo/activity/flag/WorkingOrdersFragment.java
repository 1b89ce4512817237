/*
 * Shows the user's in-service orders in a pull-to-refresh list inside a state layout with loading,
 * content, empty and error layers. The list is fetched from requestPath during setup, on pull, on
 * retry and from scrollToTop. Row actions ask the user to confirm that the service is finished,
 * offer a call to support or open the details screen. A confirmed finish shows a loading dialog
 * and posts to finishPath through FinishConfirmClickListener; the reply dismisses that dialog, and
 * a success starts the pull layout's auto refresh. Replies are told apart by path, and only list
 * replies change the state layout.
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
import cn.dorrofen.yoyo.adapter.OrderServeringAdapter;
import cn.dorrofen.yoyo.customview.EasyLayerFrameLayout;
import cn.dorrofen.yoyo.customview.dialog.ConfirmCancelDialog;
import cn.dorrofen.yoyo.customview.dialog.LoadingDialog;
import cn.dorrofen.yoyo.customview.pullrefreshview.DefaultPullRefreshLayout;
import cn.dorrofen.yoyo.model.Route;
import cn.dorrofen.yoyo.util.ApiError;
import cn.dorrofen.yoyo.util.ErrorHandler;
import cn.dorrofen.yoyo.util.HttpRequester;
import cn.dorrofen.yoyo.util.ResponseParser;
import cn.dorrofen.yoyo.util.ToastUtil;

import java.util.ArrayList;

/**
 * 服务中订单列表界面
 */
public class WorkingOrdersFragment extends Fragment implements OrderActionListener,
		DefaultPullRefreshLayout.OnRefreshListener, HttpRequester.HttpCallback {

	/**
	 * Static flag checked by scrollToTop; both onCreateView and scrollToTop clear it.
	 */
	public static boolean scrollToTopPending = false;

	/**
	 * Package-visible so that FinishConfirmClickListener can take its context for the loading
	 * dialog.
	 */
	View rootView;
	private ListView listView;
	private DefaultPullRefreshLayout pullRefreshLayout;
	EasyLayerFrameLayout stateLayout;
	private OrderServeringAdapter adapter;
	private ArrayList<Route> orders = new ArrayList<Route>();
	private Intent intent;
	/**
	 * Created by FinishConfirmClickListener and null until the first confirmed finish.
	 */
	LoadingDialog loadingDialog;
	String requestPath = "/getWorkingOrders";
	String finishPath = "/finishOrder";
	HttpRequester requestHelper = new HttpRequester(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_orderpage_servering, null);
		scrollToTopPending = false;
		initViews();
		adapter = new OrderServeringAdapter(orders, rootView.getContext(), this);
		listView.setAdapter(adapter);
		return rootView;
	}

	private void initViews() {
		listView = (ListView) rootView.findViewById(R.id.lv_servering);
		stateLayout = (EasyLayerFrameLayout) rootView
				.findViewById(R.id.easyLayout_orderServering);
		stateLayout.setNetWorkErrorView(new WorkingNetworkRetryListener(this));
		stateLayout.setGetDataErrorView(new WorkingDataRetryListener(this));
		pullRefreshLayout = (DefaultPullRefreshLayout) rootView
				.findViewById(R.id.pullLayout_servering);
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
		if (orders.isEmpty()) {
			stateLayout.showNoData();
		} else {
			stateLayout.showContent();
		}
	}

	@Override
	public void onAction(int action, int position) {
		// 1: 确认服务完成, 2: 联系客服, 3: 查看订单详情
		if (action == 1) {
			// Confirm finished: nothing is posted until the dialog's confirm button is tapped.
			showFinishConfirm(orders.get(position));
		} else if (action == 2) {
			// Calling support needs no order, so position is not used here.
			showServiceCallDialog();
		} else if (action == 3) {
			intent = new Intent();
			intent.setClass(rootView.getContext(), OrderStateAndDetailsActivity.class);
			intent.putExtra("serverOrder", orders.get(position));
			rootView.getContext().startActivity(intent);
		}
	}

	private void showServiceCallDialog() {
		ConfirmCancelDialog dialog = new ConfirmCancelDialog(rootView.getContext());
		dialog.setMessage("中断服务需要联系客服，是否立即拨打：\n 0000-00000000");
		dialog.setConfirmListener(new ServiceCallClickListener(this, dialog));
		dialog.show();
	}

	private void showFinishConfirm(Route order) {
		ConfirmCancelDialog dialog = new ConfirmCancelDialog(rootView.getContext());
		dialog.setMessage("点击确认后，平台会自动将您所付账款转入护工帐户。"
				+ "您是否要确认服务已完成？");
		dialog.setConfirmListener(new FinishConfirmClickListener(this, dialog, order));
		dialog.show();
	}

	@Override
	public void onSuccess(String path, String response) {
		// Dismissed on every reply, whichever request it answers.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		if (path.equals(requestPath)) {
			pullRefreshLayout.refreshComplete();
		}
		int errorCode = ResponseParser.handleResponseCode(rootView.getContext(), response);
		if (errorCode != 0) {
			if (errorCode > 0) {
				ToastUtil.showToast(ResponseParser.getErrorMessage(response));
			}
			// A failed finish changes no layer, so the current list stays visible.
			if (path.equals(requestPath)) {
				stateLayout.showDataError();
			}
		} else if (path.equals(requestPath)) {
			orders.clear();
			orders.addAll(ResponseParser.parseOrderList(response));
			showData();
		} else if (path.equals(finishPath)) {
			ToastUtil.showToast("操作成功");
			// Unlike the unpaid list, a success here refreshes through the pull layout instead of
			// calling get directly.
			pullRefreshLayout.autoRefresh();
		}
	}

	public void scrollToTop() {
		// The null checks cover calls made before onCreateView builds the views.
		if (scrollToTopPending && listView != null && pullRefreshLayout != null) {
			listView.smoothScrollToPosition(0);
			pullRefreshLayout.autoRefresh();
			scrollToTopPending = false;
		}
	}

	@Override
	public void onFailure(String path, ApiError error) {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		ErrorHandler.handleError(error);
		// A failed finish request stops after the dialog is dismissed and the shared error
		// handling runs.
		if (!path.equals(requestPath)) {
			return;
		}
		pullRefreshLayout.refreshComplete();
		// Connection failures show the network-error layer, whose retry skips the loading layer;
		// all other errors show the data-error layer.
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
