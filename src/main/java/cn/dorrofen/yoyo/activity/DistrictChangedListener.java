/*
 * Keeps the district wheel's highlight in step with its position: on every change it reads the
 * text of the current item from the activity's districtAdapter and asks the activity to highlight
 * it.
 */
package cn.dorrofen.yoyo.activity;

import cn.dorrofen.yoyo.customview.wheelview.OnWheelChangedListener;
import cn.dorrofen.yoyo.customview.wheelview.WheelView;

class DistrictChangedListener implements OnWheelChangedListener {
	final AddressEditActivity activity;

	DistrictChangedListener(AddressEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		String currentText = (String) activity.districtAdapter.getItem(wheel
				.getCurrentItem());
		activity.highlightSelectedItem(currentText, activity.districtAdapter);
	}
}
