/*
 * Acts once the city wheel stops scrolling. It highlights the chosen city, resolves it within the
 * selected province, and rebuilds the district wheel from that city's districts, resetting the
 * district wheel and selection to the first entry.
 */
package cn.dorrofen.yoyo.activity;

import cn.dorrofen.yoyo.customview.wheelview.OnWheelScrollListener;
import cn.dorrofen.yoyo.customview.wheelview.WheelView;

class CityScrollListener implements OnWheelScrollListener {
	final AddressEditActivity activity;

	CityScrollListener(AddressEditActivity activity) {
		this.activity = activity;
	}

	/**
	 * Nothing happens while scrolling; only the final position matters.
	 */
	@Override
	public void onScrollingStarted(WheelView wheel) {

	}

	@Override
	public void onScrollingFinished(WheelView wheel) {
		String currentText = (String) activity.cityAdapter.getItem(wheel
				.getCurrentItem());
		activity.highlightSelectedItem(currentText, activity.cityAdapter);

		activity.selectedCity = activity.findCity(currentText,
				activity.selectedProvince);
		activity.districtAdapter = activity.new AreaAdapter(activity,
				activity.districtNames(activity.selectedCity), 0, activity.selectedTextSize, activity.normalTextSize);
		activity.districtWheel.setVisibleItems(5);
		activity.districtWheel.setViewAdapter(activity.districtAdapter);
		activity.districtWheel.setCurrentItem(0);
		// A city that was not found, or one with no districts, leaves selectedDistrict null, so
		// readers of it must handle an empty district choice.
		if ((activity.selectedCity != null)
				&& (!activity.selectedCity.getDistricts().isEmpty())) {
			activity.selectedDistrict = activity.selectedCity.getDistricts()
					.get(0);
		} else {
			activity.selectedDistrict = null;
		}
	}
}
