/*
 * Keeps the city wheel's highlight in step with its position: on every change it reads the text of
 * the wheel's current item from the activity's cityAdapter and asks the activity to highlight it.
 */
package cn.dorrofen.yoyo.activity;

import cn.dorrofen.yoyo.customview.wheelview.OnWheelChangedListener;
import cn.dorrofen.yoyo.customview.wheelview.WheelView;

class CityChangedListener implements OnWheelChangedListener {
	final AddressEditActivity activity;

	CityChangedListener(AddressEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		String currentText = (String) activity.cityAdapter.getItem(wheel
				.getCurrentItem());
		activity.highlightSelectedItem(currentText, activity.cityAdapter);
	}
}
