/*
 * When the time wheel stops scrolling, re-highlights the slot at its final position. The selection
 * itself is stored by TimeWheelChangedListener.
 */
package cn.dorrofen.yoyo.customview.dialog;

import cn.dorrofen.yoyo.customview.wheelview.OnWheelScrollListener;
import cn.dorrofen.yoyo.customview.wheelview.WheelView;

class TimeWheelScrollListener implements OnWheelScrollListener {
	final DateTimePickerDialog dialog;

	TimeWheelScrollListener(DateTimePickerDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onScrollingStarted(WheelView wheel) {
	}

	@Override
	public void onScrollingFinished(WheelView wheel) {
		// Fetches the label at the final position from the current timeAdapter so updateTextSizes
		// can match rows by their text.
		String selected = (String) dialog.timeAdapter.getItemText(wheel.getCurrentItem());
		dialog.updateTextSizes(selected, dialog.timeAdapter);
	}
}
