/*
 * A bottom-anchored dialog with one wheel for choosing a count of days or months. The constructor
 * builds the view and adapter first and fills the shared days list afterwards; this works because
 * the adapter holds that same list object. DayNumChangedListener keeps selectedDay in step with
 * the wheel, and DayNumScrollListener re-highlights the row. The complete button reports
 * selectedDay, while the cancel button only dismisses.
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
import cn.dorrofen.yoyo.customview.wheelview.AbstractWheelAdapter;
import cn.dorrofen.yoyo.customview.wheelview.WheelView;

import java.util.ArrayList;

/**
 * 连续服务单元时间选择对话框，时间单位仅仅支持天＼月
 */
public class DayNumPickerDialog extends Dialog implements View.OnClickListener  {
	
	private Context context;
	
	DayWheelAdapter dayAdapter;
	
	/*默认选中的项目*/
	int selectedDay;
	
	private OnDayNumSelectedListener listener;
	
	private WheelView dayWheel;
	
	private final int selectedTextSize = 16;
	
	private final int normalTextSize = 12;
	
	/**
	 * Shared by reference with dayAdapter, so items added later by fillItems become the adapter's
	 * rows.
	 */
	private ArrayList<String> days = new ArrayList<String>();
	
	
	public DayNumPickerDialog(int unit, Context context) {
		super(context, R.style.customProgressDialog);
		this.selectedDay = 1;
		this.context = context;
		initView();
		fillItems(unit);
	}
	
	
	private void initView() {
		View view = getLayoutInflater().inflate(R.layout.dialog_server_daynumselect, null);
		
		view.findViewById(R.id.btn_selectComplete).setOnClickListener(this);
		view.findViewById(R.id.btn_cancel).setOnClickListener(this);
		
		dayWheel = (WheelView) view.findViewById(R.id.select_dateNum);
		
		dayAdapter = new DayWheelAdapter(context, days, 0, selectedTextSize, normalTextSize);
		dayWheel.setVisibleItems(5);
		dayWheel.setViewAdapter(dayAdapter);
		dayWheel.setCurrentItem(0);
		
		bindWheelListeners();
		
		setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		showAtBottom();
		setCanceledOnTouchOutside(true);
		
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
	
	public interface OnDayNumSelectedListener {
		
		public void onSelected(int num);
	
	}
	
	/** 设置监听器 */
	public void setListener(OnDayNumSelectedListener listener) {
		this.listener = listener;
	}
	
	/** 按照给定的单位产生可显示项目 */
	private void fillItems(int unit) {
		// Unit 1 gives the labels 1 天 to 30 天, because the loop stops below 31. Any other unit
		// gives 1 月 to 12 月.
		if(unit == 1) { //表示天
			for(int k = 1; k < 31; k++)
				days.add(k+" 天");
		} else { //表示月
			for(int k = 1; k <= 12; k++)
				days.add(k+" 月");
		}
	}
	
	
	private void bindWheelListeners() {
		
		dayWheel.addChangingListener(new DayNumChangedListener(this));
		dayWheel.addScrollingListener(new DayNumScrollListener(this));
		
	}
	
	/**
	 * Compares each created row's text with selected. Matching rows get selectedTextSize and all
	 * others get normalTextSize.
	 */
	public void updateTextSizes(String selected, DayWheelAdapter adapter) {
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
	
	
	class DayWheelAdapter extends AbstractWheelAdapter{
		
		ArrayList<String> items;

		protected DayWheelAdapter(Context context, ArrayList<String> items, int currentItem, int selectedTextSize, int normalTextSize) {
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
		
		// Reports the position-based count; with no listener set, the dialog only dismisses.
		case R.id.btn_selectComplete:
			if(null != listener) {
				listener.onSelected(selectedDay);
			}
			dismiss();
			break;
		case R.id.btn_cancel:
			dismiss();
			break;

		}
		
	}

}
