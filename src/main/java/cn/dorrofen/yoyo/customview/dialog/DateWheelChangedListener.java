/*
 * Keeps the dialog's selectedDate in step with the date wheel and enlarges the matching row after
 * every change.
 */
package cn.dorrofen.yoyo.customview.dialog;

import cn.dorrofen.yoyo.customview.wheelview.OnWheelChangedListener;
import cn.dorrofen.yoyo.customview.wheelview.WheelView;

class DateWheelChangedListener implements OnWheelChangedListener {
	final DateTimePickerDialog dialog;

	DateWheelChangedListener(DateTimePickerDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Reads the item at the wheel's current position rather than newValue, then stores it as
		// the date the complete button will report.
		String selected = (String) dialog.dateAdapter.getItemText(wheel.getCurrentItem());
		dialog.selectedDate = selected;
		dialog.updateTextSizes(selected, dialog.dateAdapter);
	}
}
