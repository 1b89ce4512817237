/*
 * A bottom-anchored dialog with two linked wheels, one for the date and one for the time slot,
 * filled from lists that DateUtil builds. The constructor fills dates and times and preselects the
 * first entry of each. The four listeners bound in bindWheelListeners then write selectedDate and
 * selectedTime back into these package-visible fields. The date scroll listener also swaps in a
 * new time list and adapter. The complete button reports the two stored strings and dismisses.
 */
package cn.dorrofen.yoyo.customview.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.dorrofen.yoyo.R;
import cn.dorrofen.yoyo.activity.AppApplication;
import cn.dorrofen.yoyo.customview.wheelview.AbstractWheelAdapter;
import cn.dorrofen.yoyo.customview.wheelview.WheelView;
import cn.dorrofen.yoyo.model.Location;
import cn.dorrofen.yoyo.model.Metrics;
import cn.dorrofen.yoyo.util.DateUtil;

import java.util.ArrayList;

/**
 * 日期时间等级联动选择对话框
 */
public class DateTimePickerDialog extends Dialog implements View.OnClickListener {
	
	Context context;
	
	/**
	 * Supplies the service start and end times that bound every generated time slot and the hint
	 * text.
	 */
	Location servicePeriod;
	
	WheelView timeWheel;
	
	DateWheelAdapter timeAdapter;
	
	ArrayList<String> times;
	
	DateWheelAdapter dateAdapter;
	
	/*默认选中的项目*/
	String selectedDate;
	
	String selectedTime;
	
	private OnDateTimeSelectedListener listener;
	
	private WheelView dateWheel;
	
	private TextView hintView;
	
	/**
	 * Text size in sp for the row that matches the current selection; all other rows use
	 * normalTextSize.
	 */
	final int selectedTextSize = 16;
	
	final int normalTextSize = 12;
	
	private ArrayList<String> dates = new ArrayList<String>();
	
	/**
	 * Hour and minute from the Metrics passed in. They are kept so the slot list for the first
	 * date can be rebuilt when the date wheel returns to it.
	 */
	int nowHour;
	
	int nowMinute;

	public interface OnDateTimeSelectedListener {
		
		public void onSelected(String date, String time);
	
	}
	
	public DateTimePickerDialog(Context context, Location servicePeriod, Metrics m) {
		super(context, R.style.customProgressDialog);
		
		this.context = context;
		this.nowHour = m.getHour();
		this.nowMinute = m.getMinute();
		this.servicePeriod = servicePeriod;  
		
		dates = DateUtil.buildDayList(servicePeriod.getStartTime(), servicePeriod.getEndTime(),
				m.getYear(), m.getMonth(), m.getDay(), m.getHour(), m.getMinute(), AppApplication.dateCountOffset);
		/* 以当前第一日期作为基准点产生所有可选时间段 */
		times = DateUtil.buildTimeSlots(servicePeriod.getStartTime(), servicePeriod.getEndTime(),
				m.getHour(), m.getMinute(), AppApplication.dateCountOffset, true);
		// If no slot remains for the first date from the current hour and minute on, the list is
		// rebuilt from midnight with the last flag false, giving the full-day slots instead.
		if(times.isEmpty()) {
			times = DateUtil.buildTimeSlots(servicePeriod.getStartTime(), servicePeriod.getEndTime(),
					0, 0, AppApplication.dateCountOffset, false);
		}
		// Both lists must be non-empty here, or get(0) throws IndexOutOfBoundsException.
		selectedDate = dates.get(0);
		selectedTime = times.get(0);
		
		initView();
	}
	
	
	private void initView() {
		View view = getLayoutInflater().inflate(R.layout.dialog_server_dateandtime, null);
		view.findViewById(R.id.btn_selectComplete).setOnClickListener(this);
		
		dateWheel = (WheelView) view.findViewById(R.id.select_date);
		timeWheel = (WheelView) view.findViewById(R.id.select_time);
		hintView = (TextView) view.findViewById(R.id.tv_subscribeTimeHint);
		hintView.setText("服务时段    "+DateUtil.formatTime(servicePeriod.getStartTime()) + "-" +
				DateUtil.formatTime(servicePeriod.getEndTime()));
		

		// Both wheels start at index 0, which matches the selectedDate and selectedTime set in the
		// constructor.
		dateAdapter = new DateWheelAdapter(context, dates, 0, selectedTextSize, normalTextSize);
		dateWheel.setVisibleItems(5);
		dateWheel.setViewAdapter(dateAdapter);
		dateWheel.setCurrentItem(0);
		
		timeAdapter = new DateWheelAdapter(context, times, 0, selectedTextSize, normalTextSize);
		timeWheel.setVisibleItems(5);
		timeWheel.setViewAdapter(timeAdapter);
		timeWheel.setCurrentItem(0);
		
		bindWheelListeners();
		
		setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		showAtBottom();
		setCanceledOnTouchOutside(true);
		
	}
	
	public void setListener(OnDateTimeSelectedListener listener) {
		this.listener = listener;
	}
	
	public void showAtBottom() {
		Window w = getWindow();
		w.setWindowAnimations(R.style.anim_dialogshow_bottom); //设置显示动画
		WindowManager.LayoutParams p = w.getAttributes();
		p.x = 0;
		// The context must be an Activity, or this cast throws ClassCastException.
		p.y = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();
		p.width = ViewGroup.LayoutParams.MATCH_PARENT;
		p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		w.setAttributes(p);
	}
	
	private void bindWheelListeners() {
		dateWheel.addChangingListener(new DateWheelChangedListener(this));
		dateWheel.addScrollingListener(new DateWheelScrollListener(this));
		timeWheel.addChangingListener(new TimeWheelChangedListener(this));
		timeWheel.addScrollingListener(new TimeWheelScrollListener(this));
	}
	
	/**
	 * Resizes every row view the adapter has created: rows whose text equals selected get
	 * selectedTextSize and the rest get normalTextSize. Two rows with the same text would both be
	 * enlarged.
	 */
	public void updateTextSizes(String selected, DateWheelAdapter adapter) {
		ArrayList<View> views = adapter.getItemViews();
		int count = views.size();
		for(int index=0; index<count; index++) {
			TextView childTextView = (TextView) views.get(index);
			if(selected.equals(childTextView.getText().toString())) {
				childTextView.setTextSize(selectedTextSize);
			} else {
				childTextView.setTextSize(normalTextSize);
			}
		}
	}
	
	
	/**
	 * Adapter over a list of strings. It keeps a reference to the list, not a copy, so clearing
	 * that list also empties the adapter.
	 */
	class DateWheelAdapter extends AbstractWheelAdapter{
		
		ArrayList<String> items;

		protected DateWheelAdapter(Context context, ArrayList<String> items, int currentItem, int selectedTextSize, int normalTextSize) {
			super(context, R.layout.item_select_dateandtime, 0, currentItem, selectedTextSize, normalTextSize);
			this.items = items;
			setItemTextResource(R.id.tempValue);
		}
		
		@Override
		public View getView(int index, View convertView, ViewGroup parent) {
			return super.getView(index, convertView, parent);
		}
		
		@Override
		public int getItemsCount() {
			return items.size();
		}
		
		@Override
		protected CharSequence getItemText(int index) {
			return items.get(index);
		}

	}


	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		
		// Reports the strings last stored by the wheel listeners; with no listener set, the dialog
		// only dismisses.
		case R.id.btn_selectComplete:
			if(null != listener) {
				listener.onSelected(selectedDate, selectedTime);
			}
			dismiss();
			break;

		}
		
	}
	
}
