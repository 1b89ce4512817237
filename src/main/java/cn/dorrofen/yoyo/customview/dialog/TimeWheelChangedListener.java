/*
 * Keeps the dialog's selectedTime in step with the time wheel and enlarges the matching row after
 * every change.
 */
package cn.dorrofen.yoyo.customview.dialog;

import cn.dorrofen.yoyo.customview.wheelview.OnWheelChangedListener;
import cn.dorrofen.yoyo.customview.wheelview.WheelView;

class TimeWheelChangedListener implements OnWheelChangedListener {
	final DateTimePickerDialog dialog;

	TimeWheelChangedListener(DateTimePickerDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Reads through the dialog's current timeAdapter, which the date scroll listener may have
		// replaced, so the text comes from the latest time list.
		String selected = (String) dialog.timeAdapter.getItemText(wheel.getCurrentItem());
		dialog.selectedTime = selected;
		dialog.updateTextSizes(selected, dialog.timeAdapter);
	}
}
