/*
 * Listens to the district wheel of the address editor and acts only when a scroll ends. It reads
 * the text of the settled item, highlights that item, and stores the matching district in the
 * activity.
 */
package cn.dorrofen.yoyo.activity;

import cn.dorrofen.yoyo.customview.wheelview.OnWheelScrollListener;
import cn.dorrofen.yoyo.customview.wheelview.WheelView;

class DistrictScrollListener implements OnWheelScrollListener {
	final AddressEditActivity activity;

	DistrictScrollListener(AddressEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollingStarted(WheelView wheel) {

	}

	@Override
	public void onScrollingFinished(WheelView wheel) {
		String currentText = (String) activity.districtAdapter.getItem(wheel
				.getCurrentItem());
		activity.highlightSelectedItem(currentText, activity.districtAdapter);

		// This runs only when scrolling finishes, so selectedDistrict changes once per scroll and
		// not for every item that passes.
		activity.selectedDistrict = activity.findDistrict(currentText,
				activity.selectedCity);
	}
}
