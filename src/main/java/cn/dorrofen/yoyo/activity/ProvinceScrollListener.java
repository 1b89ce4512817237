/*
 * Cascades a province choice downward once the province wheel stops. It highlights the chosen
 * name, finds the province in AppApplication.provinces, rebuilds the city wheel, then rebuilds the
 * district wheel from that province's first city. Both lower wheels return to item 0, and
 * selectedCity and selectedDistrict are set to the first entries, or to null when a list is empty.
 */
package cn.dorrofen.yoyo.activity;

import cn.dorrofen.yoyo.customview.wheelview.OnWheelScrollListener;
import cn.dorrofen.yoyo.customview.wheelview.WheelView;

class ProvinceScrollListener implements OnWheelScrollListener {
	final AddressEditActivity activity;

	ProvinceScrollListener(AddressEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollingStarted(WheelView wheel) {

	}

	@Override
	public void onScrollingFinished(WheelView wheel) {
		String currentText = (String) activity.provinceAdapter.getItem(wheel
				.getCurrentItem());
		activity.highlightSelectedItem(currentText, activity.provinceAdapter);

		activity.selectedProvince = activity.findProvince(
				AppApplication.provinces, currentText);
		activity.cityAdapter = activity.new AreaAdapter(activity,
				activity.cityNames(activity.selectedProvince), 0, activity.selectedTextSize, activity.normalTextSize);
		activity.cityWheel.setVisibleItems(5);
		activity.cityWheel.setViewAdapter(activity.cityAdapter);
		activity.cityWheel.setCurrentItem(0);
		if (!activity.selectedProvince.getCities().isEmpty()) {
			activity.selectedCity = activity.selectedProvince
					.getCities().get(0);
		} else {
			activity.selectedCity = null;
		}

		// The district wheel is rebuilt only after selectedCity is updated, so it lists the new
		// first city's districts rather than the previous city's.
		activity.districtAdapter = activity.new AreaAdapter(activity,
				activity.districtNames(activity.selectedCity), 0, activity.selectedTextSize, activity.normalTextSize);
		activity.districtWheel.setVisibleItems(5);
		activity.districtWheel.setViewAdapter(activity.districtAdapter);
		activity.districtWheel.setCurrentItem(0);
		if ((activity.selectedCity != null)
				&& (!activity.selectedCity.getDistricts().isEmpty())) {
			activity.selectedDistrict = activity.selectedCity.getDistricts()
					.get(0);
		} else {
			activity.selectedDistrict = null;
		}
	}
}
