/*
 * Keeps selectedDay equal to the 1-based wheel position and enlarges the matching row whenever the
 * day-count wheel changes.
 */
package cn.dorrofen.yoyo.customview.dialog;

import cn.dorrofen.yoyo.customview.wheelview.OnWheelChangedListener;
import cn.dorrofen.yoyo.customview.wheelview.WheelView;

class DayNumChangedListener implements OnWheelChangedListener {
	final DayNumPickerDialog dialog;

	DayNumChangedListener(DayNumPickerDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		String selected = (String) dialog.dayAdapter.getItemText(wheel.getCurrentItem());
		// Index 0 holds the label for 1, so adding one gives the number shown in the label.
		dialog.selectedDay = wheel.getCurrentItem() + 1;
		dialog.updateTextSizes(selected, dialog.dayAdapter);
	}
}
