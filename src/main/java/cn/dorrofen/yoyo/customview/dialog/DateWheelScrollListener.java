/*
 * When the date wheel stops, re-highlights the chosen date and may rebuild the dialog's time list.
 * In that case it installs a fresh adapter on the time wheel and resets the time selection to the
 * first slot.
 */
package cn.dorrofen.yoyo.customview.dialog;

import cn.dorrofen.yoyo.activity.AppApplication;
import cn.dorrofen.yoyo.customview.wheelview.OnWheelScrollListener;
import cn.dorrofen.yoyo.customview.wheelview.WheelView;
import cn.dorrofen.yoyo.util.DateUtil;

class DateWheelScrollListener implements OnWheelScrollListener {
	final DateTimePickerDialog dialog;
	
	/**
	 * Starts true, so the first stop on any later date rebuilds the full-day slot list.
	 */
	private boolean pendingReset = true;

	DateWheelScrollListener(DateTimePickerDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onScrollingStarted(WheelView wheel) {
	}
	
	@Override
	public void onScrollingFinished(WheelView wheel) {
		String selected = (String) dialog.dateAdapter.getItemText(wheel.getCurrentItem());
		dialog.updateTextSizes(selected, dialog.dateAdapter);
		
		/* 如果时间项目还需要重新加载，则以此作为依据 */
		boolean modifyIt = false;
		
		// Index 0 is the first date. Its slots start from the stored current hour and minute, and
		// fall back to the full day from midnight when none remain.
		if(wheel.getCurrentItem() == 0) { //表明选择的日期为当前日期
			dialog.times.clear();
			
			/* 重新产生给定数量的时间段 */
			dialog.times = DateUtil.buildTimeSlots(dialog.servicePeriod.getStartTime(), dialog.servicePeriod.getEndTime(),
					dialog.nowHour, dialog.nowMinute, AppApplication.dateCountOffset, true);
			if(dialog.times.isEmpty()) {
				dialog.times = DateUtil.buildTimeSlots(dialog.servicePeriod.getStartTime(), 
						dialog.servicePeriod.getEndTime(), 0, 0, AppApplication.dateCountOffset, false);
			}
			modifyIt = true;
			pendingReset = true;
		} else {
			// Clearing the old list also empties the adapter still attached to the time wheel,
			// until a new adapter replaces it below.
			if(pendingReset) {
				/* 因时间数据可能发生变更而重新加载 */
				dialog.times.clear();
				dialog.times = DateUtil.buildTimeSlots(dialog.servicePeriod.getStartTime(),
						dialog.servicePeriod.getEndTime(), 0, 0, AppApplication.dateCountOffset, false);
				modifyIt = true;
			}
		}
		
		// A new adapter is needed because the old one still references the replaced list. The
		// wheel returns to index 0, and selectedTime follows unless the new list is empty.
		if(modifyIt) {
			/* 时间数据发生了变更，重新加载项目 */
			dialog.timeAdapter = dialog.new DateWheelAdapter(dialog.context, dialog.times, 
					0, dialog.selectedTextSize, dialog.normalTextSize);
			dialog.timeWheel.setVisibleItems(5);
			dialog.timeWheel.setViewAdapter(dialog.timeAdapter);
			dialog.timeWheel.setCurrentItem(0);
			
			/* 更新默认选中的时间项目为第一个条目 */
			if(!dialog.times.isEmpty())
				dialog.selectedTime = dialog.times.get(0);
		}
	}

}
