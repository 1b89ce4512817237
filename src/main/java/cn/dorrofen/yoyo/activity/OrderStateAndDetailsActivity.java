/*
 * Shows one service order's details and progress and offers the actions that fit its stage: pay,
 * cancel, complete, or call support to stop service. onCreate first draws the order passed in the
 * launching intent, then requests a fresh copy by id. The three request paths share one
 * HttpRequester, and onSuccess tells their replies apart by comparing the returned url with each
 * path. After a status change, a cancel or a completion, it sets the static scrollToTopPending
 * flags on the order-list fragments. The field orderState always holds the stage computed by the
 * last updateStateViews call, and cancel handling reads it.
 */
package cn.dorrofen.yoyo.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dorrofen.yoyo.R;
import cn.dorrofen.yoyo.activity.flag.FinishedOrdersFragment;
import cn.dorrofen.yoyo.activity.flag.UnpaidOrdersFragment;
import cn.dorrofen.yoyo.activity.flag.WorkingOrdersFragment;
import cn.dorrofen.yoyo.customview.dialog.ConfirmCancelDialog;
import cn.dorrofen.yoyo.customview.dialog.LoadingDialog;
import cn.dorrofen.yoyo.model.Route;
import cn.dorrofen.yoyo.util.ApiError;
import cn.dorrofen.yoyo.util.DateUtil;
import cn.dorrofen.yoyo.util.ErrorHandler;
import cn.dorrofen.yoyo.util.HttpRequester;
import cn.dorrofen.yoyo.util.Logger;
import cn.dorrofen.yoyo.util.ResponseParser;
import cn.dorrofen.yoyo.util.ToastUtil;

import com.baidu.mobstat.StatService;

import java.text.DecimalFormat;

import org.json.JSONObject;

public class OrderStateAndDetailsActivity extends Activity implements View.OnClickListener, HttpRequester.HttpCallback{
	/**
	 * Starts as the order from the "serverOrder" extra. A successful refresh in onSuccess replaces
	 * it, and every view is refilled from it.
	 */
	Route order;
	/**
	 * Cached result of getOrderState (0 to 4). The cancel reply reads it to decide whether the
	 * unpaid list must scroll to the top.
	 */
	private int orderState;
	private Intent intent;

	/**
	 * Relative request paths. onSuccess matches the url handed back by the requester against these
	 * strings, so a path must not change on only one side.
	 */
	private String getOrderByIdPath = "/getOrderById";
	String cancelOrderPath="/cancelOrder";
	String finishOrderPath="/finishOrder";
	/**
	 * This activity is the callback for all replies, so the request paths below all report to
	 * onSuccess and onFailure.
	 */
	HttpRequester requester = new HttpRequester(this);
	private String intoFrom;
	LoadingDialog loadingDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_orderstateanddetails);
		
		super.onCreate(savedInstanceState);
		intent = getIntent();
		// The order is drawn at once from this intent copy, and the server copy replaces it later.
		order = (Route) intent.getSerializableExtra("serverOrder");
		intoFrom = intent.getStringExtra("into_from");
		
		initViews();
		
		// Blocks the screen until the details request answers. Both onSuccess and onFailure
		// dismiss it.
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setMessage("正在获取订单详情...");
		loadingDialog.show();
		
		ArrayMap<String,Object> params = new ArrayMap<String,Object>(1);
		params.put("order_id", order.getId());
		// The reply comes back to onSuccess with url equal to getOrderByIdPath.
		requester.post(getOrderByIdPath, params, true, true);
	}
	
	private void initViews() {
		findViewById(R.id.btn_topTitleBack).setOnClickListener(this);
		((TextView)findViewById(R.id.tv_topTitle)).setText("订单详情");
		findViewById(R.id.btn_deleteOrder).setOnClickListener(this);
		findViewById(R.id.btn_payment).setOnClickListener(this);
		findViewById(R.id.btn_stopOrder).setOnClickListener(this);
		findViewById(R.id.btn_completeOrder).setOnClickListener(this);
		// updateStateViews must run here as well, so the stage layouts show before the network
		// reply arrives.
		updateStateViews();
		
		fillOrderInfo();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_topTitleBack:
			// When the screen was opened from LogoActivity, MainActivity is started before this
			// one finishes, so closing it does not leave an empty back stack.
			if("LogoActivity".equals(intoFrom)){
				Intent intent=new Intent();
				intent.setClass(this, MainActivity.class);
				startActivity(intent);
			}
			finish();
			break;
		case R.id.btn_deleteOrder:
			showCancelOrderDialog();
			break;
		case R.id.btn_payment:
			// This reassigns the intent field and replaces the launching intent held since
			// onCreate. Nothing later in this class reads the old one.
			intent = new Intent();
			intent.setClass(this, PayOrderActivity.class);
			// Set before leaving, so the unpaid list scrolls to the top when the user comes back
			// to it.
			UnpaidOrdersFragment.scrollToTopPending = true;
			intent.putExtra("serverOrder", order);
			startActivity(intent);
			break;
		case R.id.btn_completeOrder:
			showCompleteOrderDialog(order);
			break;
		case R.id.btn_stopOrder:
			showCallServiceDialog();
			break;
		}
		
	}
	
	private void updateStateViews(){
		Resources r=getResources();
		orderState=getOrderState(order);
		switch(orderState){
		case 1:
			findViewById(R.id.layout_orderPayment).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_orderCancel).setVisibility(View.GONE);
			findViewById(R.id.layout_orderMateNurse).setVisibility(View.GONE);
			findViewById(R.id.layout_orderStop).setVisibility(View.GONE);
			break;
		case 2:
			findViewById(R.id.layout_orderPayment).setVisibility(View.GONE);
			findViewById(R.id.layout_orderCancel).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_orderMateNurse).setVisibility(View.GONE);
			findViewById(R.id.layout_orderStop).setVisibility(View.GONE);
			findViewById(R.id.stateMark_line_1).setBackgroundResource(R.color.text_mgreen_5dc215);
			((TextView)findViewById(R.id.tv_state_payment)).setTextColor(r.getColor(R.color.text_mgreen_5dc215));
			((ImageView)findViewById(R.id.stateMark_dot_2)).setImageResource(R.drawable.icon_hint);
			break;
		case 3:
			findViewById(R.id.layout_orderPayment).setVisibility(View.GONE);
			findViewById(R.id.layout_orderCancel).setVisibility(View.GONE);
			findViewById(R.id.layout_orderMateNurse).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_orderStop).setVisibility(View.VISIBLE);
			findViewById(R.id.stateMark_line_1).setBackgroundResource(R.color.text_mgreen_5dc215);
			((TextView)findViewById(R.id.tv_state_payment)).setTextColor(r.getColor(R.color.text_mgreen_5dc215));
			((ImageView)findViewById(R.id.stateMark_dot_2)).setImageResource(R.drawable.icon_hint);
			findViewById(R.id.stateMark_line_2).setBackgroundResource(R.color.text_mgreen_5dc215);
			((TextView)findViewById(R.id.tv_state_waitConfirm)).setTextColor(r.getColor(R.color.text_mgreen_5dc215));
			((ImageView)findViewById(R.id.stateMark_dot_3)).setImageResource(R.drawable.icon_hint);
			break;
		case 4:
			findViewById(R.id.layout_orderPayment).setVisibility(View.GONE);
			findViewById(R.id.layout_orderCancel).setVisibility(View.GONE);
			findViewById(R.id.layout_orderMateNurse).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_orderStop).setVisibility(View.GONE);
			findViewById(R.id.stateMark_line_1).setBackgroundResource(R.color.text_mgreen_5dc215);
			((TextView)findViewById(R.id.tv_state_payment)).setTextColor(r.getColor(R.color.text_mgreen_5dc215));
			((ImageView)findViewById(R.id.stateMark_dot_2)).setImageResource(R.drawable.icon_hint);
			findViewById(R.id.stateMark_line_2).setBackgroundResource(R.color.text_mgreen_5dc215);
			((TextView)findViewById(R.id.tv_state_waitConfirm)).setTextColor(r.getColor(R.color.text_mgreen_5dc215));
			((ImageView)findViewById(R.id.stateMark_dot_3)).setImageResource(R.drawable.icon_hint);
			findViewById(R.id.stateMark_line_3).setBackgroundResource(R.color.text_mgreen_5dc215);
			((TextView)findViewById(R.id.tv_state_complete)).setTextColor(r.getColor(R.color.text_mgreen_5dc215));
			((ImageView)findViewById(R.id.stateMark_dot_4)).setImageResource(R.drawable.icon_hint);
			break;
		}
	}
	
	private void showCallServiceDialog(){
		final ConfirmCancelDialog dialog = new ConfirmCancelDialog(this);
		dialog.setMessage("中断服务需要联系客服，是否立即拨打：\n 000-00000000");
		dialog.setConfirmListener(new CallDialogListener(this, dialog));
		dialog.show();
	}

	/**
	 * Folds the two server status fields into one stage. An unpaid order (payStatus 0) is always
	 * 1, whatever its orderStatus. A paid order (payStatus 1) with orderStatus 0, 1 or 2 is 2,
	 * with 3 is 3, and with 4 is 4. A null order, any other payStatus, or a paid order with
	 * another orderStatus gives 0. For example, payStatus 1 and orderStatus 2 give 2.
	 */
	private int getOrderState(Route order) {
		int result = 0;// 0无意义，1待支付，2待受理，3服务中，4服务完成
		if (order == null) {
			return result;
		}

		if (order.getPayStatus() == 0) {
			result = 1;
		} else if (order.getPayStatus() == 1) {
			int orderStatus = order.getOrderStatus();
			if (orderStatus == 0 || orderStatus == 1 || orderStatus == 2) {
				result = 2;
			} else if (orderStatus == 3) {
				result = 3;
			} else if (orderStatus == 4) {
				result = 4;
			}
		}
		return result;
	}

	private void fillOrderInfo() {

		((TextView) findViewById(R.id.tv_orderNumber)).setText("订单编号："+ order.getOrderNo());
		
		Logger.log("serverOrder.getOrder_no()=" + order.getOrderNo());
		((TextView) findViewById(R.id.btn_orderDate)).setText(order.getOrderTime());
		
		Logger.log("serverOrder.getOrder_time()=" + order.getOrderTime());
		
		// Always prints two decimals. A price of 120.5 shows as "120.50元", and 99 shows as
		// "99.00元".
		DecimalFormat df = new DecimalFormat("0.00");
		((TextView) findViewById(R.id.tv_orderPrice)).setText(df.format(order.getPrice()) + "元");
		StringBuffer serverMessage = new StringBuffer();
		// Service method 1 means home care. Any other value is shown as hospital care.
		if(order.getServiceMethod()==1){
			serverMessage.append("护理服务：居家");
		}else{
			serverMessage.append("护理服务：医院");
		}
		
		// Without a service type, only the number, date and price are filled. The summary,
		// schedule, address and nurse fields keep their previous text.
		if (order.getServiceType() != null) {
			serverMessage.append(order.getServiceType().getName());
			serverMessage.append("-");
			serverMessage.append(order.getOrderDays());
			// Unit 1 means the order length counts days, and any other unit counts months. For
			// example, 3 with unit 2 reads "-3月".
			if(order.getServiceType().getUnit()==1){
				serverMessage.append("天");
			}else{
				serverMessage.append("月");
			}
			
			((TextView) findViewById(R.id.tv_order_serverMessage)).setText(serverMessage.toString());
			((TextView) findViewById(R.id.tv_startServerDate)).setText(DateUtil.formatTwoDigits(order.getStartDateTime().getMonth())+"月"+DateUtil.formatTwoDigitsSynchronized(order.getStartDateTime().getDay())+"日");
			((TextView) findViewById(R.id.tv_startServerTime)).setText(DateUtil.formatTwoDigitsPlain(order.getStartDateTime().getHour())+":"+DateUtil.formatTwoDigitsPlain(order.getStartDateTime().getMinute()));
			((TextView) findViewById(R.id.tv_serverTypeMessage)).setText(order.getServiceType().getName());
			if(order.getServiceType().getUnit()==1){
				((TextView) findViewById(R.id.tv_serverDayNumMessage)).setText(order.getOrderDays()+"天");
			}else{
				((TextView) findViewById(R.id.tv_serverDayNumMessage)).setText(order.getOrderDays()+"月");
			}
			((TextView) findViewById(R.id.tv_endServerDate)).setText(DateUtil.formatTwoDigits(order.getEndDateTime().getMonth())+"月"+DateUtil.formatTwoDigitsSynchronized(order.getEndDateTime().getDay())+"日");
			((TextView) findViewById(R.id.tv_endServerTime)).setText(DateUtil.formatTwoDigitsPlain(order.getEndDateTime().getHour())+":"+DateUtil.formatTwoDigitsPlain(order.getEndDateTime().getMinute()));

			// Joins the parts with no separator: the province name, then the city name only when
			// the province type is 0, then the street address. Any part that is skipped is simply
			// left out.
			StringBuffer address = new StringBuffer();
			if(order.getProvince()!=null){
				address.append(order.getProvince().getName());
				if(order.getProvince().getType()==0){
					address.append(order.getCity().getName());
				}
			}
			if(order.getAddress()!=null){
				address.append(order.getAddress());
			}
			((TextView) findViewById(R.id.tv_serverAddress)).setText(address.toString());
			((TextView) findViewById(R.id.tv_contactPhone)).setText(order.getPatientTel());
			fillNurseInfo();
		}
	}
	
	/**
	 * Nurse fields are filled only once a careworker name is present. Otherwise they keep whatever
	 * the layout or an earlier fill showed.
	 */
	private void fillNurseInfo(){
		if(order.getCareworkerName()!=null){
			((TextView)findViewById(R.id.tv_nurseName)).setText(order.getCareworkerName());
			((TextView)findViewById(R.id.tv_nurseMessage)).setText(order.getCareworkerInfo());
			((TextView)findViewById(R.id.tv_nursePhone)).setText(order.getCareworkerTel());
		}
		
	}

	@Override
	public void onSuccess(String url, String result) {
		// Dismissed first for every reply, including cancel and finish replies, where the dialog
		// may never have been shown.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}

		// Code 0 means success. A positive code is a server-reported error. Other values get no
		// further handling here.
		int code = ResponseParser.handleResponseCode(this, result);
		if(code == 0){
			if (url.equals(getOrderByIdPath)) {
				Route tmpOrder = null;
				// A reply that cannot be parsed leaves tmpOrder null, and the screen keeps showing
				// the old order.
				try {
					JSONObject jsonObject = new JSONObject(result);
					tmpOrder = ResponseParser.parseOrder(jsonObject.getJSONObject("order"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (tmpOrder != null) {
					// The flags are set only when pay or order status changed, so the lists reload
					// their order only when an order moved.
					if (order.getOrderStatus() != tmpOrder.getOrderStatus() || order.getPayStatus() != tmpOrder.getPayStatus()) {
						UnpaidOrdersFragment.scrollToTopPending = true;
						WorkingOrdersFragment.scrollToTopPending = true;
						FinishedOrdersFragment.scrollToTopPending = true;
					}
					order = tmpOrder;
					updateStateViews();
					fillOrderInfo();
				}
			}else if(url.equals(cancelOrderPath)){
				ToastUtil.showToast("取消订单成功");
				// orderState comes from the last updateStateViews, so only an order last shown as
				// unpaid flags the unpaid list.
				if(orderState == 1){
					UnpaidOrdersFragment.scrollToTopPending = true;
				}
				finish();
			}else if(url.equals(finishOrderPath)){
				ToastUtil.showToast("操作成功");
				WorkingOrdersFragment.scrollToTopPending = true;
				FinishedOrdersFragment.scrollToTopPending =true;
				finish();
			}
		}else if(code > 0){
			// Server errors on the details refresh are not toasted, because the cached order is
			// still on screen.
			if(!url.equals(getOrderByIdPath))
				ToastUtil.showToast(ResponseParser.getErrorMessage(result));
		}
	}

	@Override
	public void onFailure(String url, ApiError error) {
		if(loadingDialog != null){
			loadingDialog.dismiss();
		}
		ErrorHandler.handleError(error);
	}
	
	/**
	 * The confirm handling is given to OrderRequestListener with this activity and the dialog. The
	 * cancel reply is handled in onSuccess under cancelOrderPath.
	 */
	private void showCancelOrderDialog(){
		if(order != null){
			final ConfirmCancelDialog dialog = new ConfirmCancelDialog(this);
			dialog.setMessage("确定取消该订单");
			dialog.setConfirmListener(new OrderRequestListener(this, dialog));
			dialog.show();
		}
	}
	/**
	 * The order passed in is the current field value at click time, so a refresh that arrives
	 * after the dialog opens does not change what the listener received.
	 */
	private void showCompleteOrderDialog(Route order){
		final ConfirmCancelDialog dialog = new ConfirmCancelDialog(this);
		dialog.setMessage("点击确认后，平台会自动将您所付账款转入护工帐户。您是否要确认服务已完成？");	
		dialog.setConfirmListener(new OrderRequestWithLoadingListener(this, dialog,order));
		dialog.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Like the title back button, except that MainActivity is opened with NEW_TASK, CLEAR_TOP
		// and SINGLE_TOP. Returning super's result lets the default back handling still close this
		// screen.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			if("LogoActivity".equals(intoFrom)){
				Intent intent=new Intent();
				intent.setClass(this, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the StatService.onPause call below, so each visible period of this page is
		// recorded by the statistics service.
		StatService.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	
}
