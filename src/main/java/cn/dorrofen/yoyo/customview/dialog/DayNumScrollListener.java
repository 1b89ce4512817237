/*
 * When the day-count wheel stops scrolling, re-highlights the row at its final position. The
 * selection itself is stored by DayNumChangedListener.
 */
package cn.dorrofen.yoyo.customview.dialog;

import cn.dorrofen.yoyo.customview.wheelview.OnWheelScrollListener;
import cn.dorrofen.yoyo.customview.wheelview.WheelView;

class DayNumScrollListener implements OnWheelScrollListener {
	final DayNumPickerDialog dialog;

	DayNumScrollListener(DayNumPickerDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onScrollingStarted(WheelView wheel) {
	}

	@Override
	public void onScrollingFinished(WheelView wheel) {
		// Fetches the label at the final position so updateTextSizes can match rows by their text.
		String selected = (String) dialog.dayAdapter.getItemText(wheel.getCurrentItem());
		dialog.updateTextSizes(selected, dialog.dayAdapter);
	}
}
