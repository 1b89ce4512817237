/*
 * Lets the user pick a province, city and district on three linked wheels and type a detailed
 * address, then returns the choice to the caller. The incoming intent may carry an earlier
 * selection under the same extra keys that are used for the result, and that selection positions
 * each wheel. A missing part defaults to the first child of the level above. The data comes from
 * the static province list in AppApplication, and each wheel is fed by an AreaAdapter over a plain
 * list of names. Confirm sends the selection back with result code 25.
 */
package cn.dorrofen.yoyo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.dorrofen.yoyo.R;
import cn.dorrofen.yoyo.customview.wheelview.AbstractWheelAdapter;
import cn.dorrofen.yoyo.customview.wheelview.WheelView;
import cn.dorrofen.yoyo.model.City;
import cn.dorrofen.yoyo.model.District;
import cn.dorrofen.yoyo.model.Province;
import cn.dorrofen.yoyo.util.ToastUtil;

import com.baidu.mobstat.StatService;

import java.util.ArrayList;

/**
 * 地址编辑
 */
public class AddressEditActivity extends Activity implements View.OnClickListener{
	/**
	 * Holds the launching intent at first; on confirm it is replaced by a new intent that carries
	 * the result.
	 */
	private Intent resultIntent;
	private WheelView provinceWheel;
	WheelView cityWheel;
	WheelView districtWheel;
	private EditText detailedEdit;//详细地址输入框
	
	AreaAdapter provinceAdapter;
	AreaAdapter cityAdapter;
	AreaAdapter districtAdapter;
	
	/**
	 * Text sizes passed to every AreaAdapter and used by highlightSelectedItem: 14 for the
	 * matching item and 10 for all others.
	 */
	final int selectedTextSize = 14;
	final int normalTextSize = 10;
	
	/**
	 * Current selection, seeded from the intent extras and given defaults in initViews. City and
	 * district can stay null when the level above has no children.
	 */
	Province selectedProvince;
	City selectedCity;
	District selectedDistrict;
	private String detailedAddress;
	
	/**
	 * The earlier selection is read before initViews, because initViews uses it to position the
	 * wheels.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_addressedit);
		resultIntent = getIntent();
		selectedProvince = (Province) resultIntent.getSerializableExtra("selectProvinces");
		selectedCity = (City) resultIntent.getSerializableExtra("selectCities");
		selectedDistrict = (District) resultIntent.getSerializableExtra("selectDistricts");
		detailedAddress = resultIntent.getStringExtra("addressDetailed");
		((TextView)(findViewById(R.id.tv_topTitle))).setText("地址");
		initViews();

		super.onCreate(savedInstanceState);
	}
	private void initViews(){
		findViewById(R.id.btn_topTitleBack).setOnClickListener(this);
		findViewById(R.id.btn_topTitleConfirm).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_topTitleConfirm).setOnClickListener(this);
		provinceWheel = (WheelView) findViewById(R.id.select_provinces);
		cityWheel = (WheelView) findViewById(R.id.select_cities);
		districtWheel = (WheelView) findViewById(R.id.select_districts);
		detailedEdit = (EditText) findViewById(R.id.et_detailed);
		if(detailedAddress != null){
			detailedEdit.setText(detailedAddress);
		}
		
		// Without province data no wheel can be filled, so the screen shows a toast and finishes.
		// The return keeps the rest of the setup from running, because finish alone does not stop
		// it.
		if(AppApplication.provinces.isEmpty()){
			ToastUtil.showToast("获取城市信息失败！");
			finish();
			return;
		}
		// Scroll and change listeners are attached before the adapters and current items are set.
		bindWheelListeners();
		provinceAdapter = new AreaAdapter(this, provinceNames(AppApplication.provinces),0, selectedTextSize, normalTextSize); 
		provinceWheel.setVisibleItems(5);
		provinceWheel.setViewAdapter(provinceAdapter);
		// With no earlier province the first one is chosen. Otherwise its position is found by id,
		// and the position falls back to 0 if the id is absent.
		if(selectedProvince == null){
			provinceWheel.setCurrentItem(0);
			selectedProvince = AppApplication.provinces.get(0);
		}else{
			provinceWheel.setCurrentItem(indexOfProvince(AppApplication.provinces , selectedProvince.getId()));
		}
		// The city wheel lists the selected province's cities, or a single "--" row if it has
		// none.
		cityAdapter = new AreaAdapter(this, cityNames(selectedProvince),0, selectedTextSize, normalTextSize); 
		cityWheel.setVisibleItems(5);
		cityWheel.setViewAdapter(cityAdapter);
		// A null city is only given a default when the province has cities, so selectedCity can
		// still be null after this block.
		if(selectedCity == null){
			cityWheel.setCurrentItem(0);
			if(!(selectedProvince.getCities().isEmpty())){
				selectedCity = selectedProvince.getCities().get(0);
			}
		}else{
			cityWheel.setCurrentItem(indexOfCity(selectedProvince,selectedCity.getId()));
		}
		districtAdapter = new AreaAdapter(this, districtNames(selectedCity),0, selectedTextSize, normalTextSize); 
		districtWheel.setVisibleItems(5);
		districtWheel.setViewAdapter(districtAdapter);
		if(selectedDistrict == null){
			districtWheel.setCurrentItem(0);
			// selectedCity is checked first because the step above can leave it null.
			if((selectedCity != null) && !(selectedCity.getDistricts().isEmpty())){
				selectedDistrict = selectedCity.getDistricts().get(0);
			}
		}else{
			districtWheel.setCurrentItem(indexOfDistrict(selectedCity,selectedDistrict.getId()));
		}
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_topTitleBack:
			hideSoftInput();
			finish();
			break;
		case R.id.btn_topTitleConfirm:
			// Confirm needs a detailed address that is not blank; input made only of whitespace
			// counts as empty and shows a toast instead.
			if(TextUtils.isEmpty(detailedEdit.getText().toString().trim())){
				ToastUtil.showToast("请输入详细地址！");
			}else{
				detailedAddress = detailedEdit.getText().toString().trim();
				hideSoftInput();
				resultIntent = new Intent();
				// The province is only added when set. City and district are added as they are.
				if(selectedProvince != null){
					resultIntent.putExtra("selectProvinces", selectedProvince);
				}
				resultIntent.putExtra("selectCities", selectedCity);
				resultIntent.putExtra("selectDistricts", selectedDistrict);
				resultIntent.putExtra("addressDetailed", detailedAddress);
				// The caller receives result code 25 rather than RESULT_OK, together with these
				// four extras.
				setResult(25, resultIntent);
				finish();
			}
			break;
		}
	}
	/**
	 * Hides the keyboard for the window that holds the detailed-address field.
	 */
	private void hideSoftInput(){
		  InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		  m.hideSoftInputFromWindow(detailedEdit.getWindowToken(), 0);
	}
	private void bindWheelListeners(){
		 
		// Provinces
		provinceWheel.addChangingListener(new ProvinceChangedListener(this));
		provinceWheel.addScrollingListener(new ProvinceScrollListener(this));
		
		// Cities
		cityWheel.addChangingListener(new CityChangedListener(this));
		cityWheel.addScrollingListener(new CityScrollListener(this));
		
		// Districts
		districtWheel.addChangingListener(new DistrictChangedListener(this));
		districtWheel.addScrollingListener(new DistrictScrollListener(this));
	}
	/**
	 * Goes through every item view the adapter holds and gives the selected size to views whose
	 * text equals selectedText, and the normal size to all others. For example, with selectedText
	 * "A", the views "A" and "B" get sizes 14 and 10.
	 */
	public void highlightSelectedItem(String selectedText,AreaAdapter adapter){
		ArrayList<View> views = adapter.getItemViews();
		int childCount = views.size();
		for(int i=0;i<childCount;i++){
			TextView childTextView = (TextView) views.get(i);
			if(selectedText.equals(childTextView.getText().toString())){
				childTextView.setTextSize(selectedTextSize);
			}else{
				childTextView.setTextSize(normalTextSize);
			}
		}
	}
	/**
	 * Linear search by id that returns the first match. It returns 0 when nothing matches, so an
	 * unknown id selects the first row.
	 */
	private int indexOfProvince(ArrayList<Province> provinces,int selectedProvinceId){
		int index = 0;
		int len = provinces.size();
		for(int i=0;i<len;i++){
			if(selectedProvinceId == provinces.get(i).getId()){
				index = i;
				break;
			}
		}
		return index;
	}
	/**
	 * Same search over the province's cities, with 0 when no id matches.
	 */
	private int indexOfCity(Province province,int selectedCityId){
		int index = 0;
		int len = province.getCities().size();
		for(int i=0;i<len;i++){
			if(selectedCityId == province.getCities().get(i).getId()){
				index = i;
				break;
			}
		}
		return index;
	}
	/**
	 * Same search over the city's districts. The city must not be null here.
	 */
	private int indexOfDistrict(City city,int selectedDistrictId){
		int index = 0;
		int len = city.getDistricts().size();
		for(int i=0;i<len;i++){
			if(selectedDistrictId == city.getDistricts().get(i).getId()){
				index = i;
				break;
			}
		}
		return index;
	}
	/**
	 * A list of names never comes back empty: a lone "--" placeholder keeps the wheel showing one
	 * row.
	 */
	private ArrayList<String> provinceNames(ArrayList<Province> provinces){
		ArrayList<String> names = new ArrayList<String>();
		for(Province province : provinces){
			names.add(province.getName());
		}
		if(names.isEmpty()){
			names.add("--");
		}
		return names;
	}
	
	/**
	 * A null province gives only the placeholder.
	 */
	ArrayList<String> cityNames(Province province){
		ArrayList<String> names = new ArrayList<String>();
		if(province != null){
			for(City city : province.getCities()){
				names.add(city.getName());
			}
		}
		if(names.isEmpty()){
			names.add("--");
		}
		return names;
	}
	ArrayList<String> districtNames(City city){
		ArrayList<String> names = new ArrayList<String>();
		if(city != null){
			for(District district : city.getDistricts()){
				names.add(district.getName());
			}
		}
		if(names.isEmpty()){
			names.add("--");
		}
		return names;
	}
	/**
	 * Returns the first province whose name equals the given name, or null if none does. The name
	 * must not be null, because equals is called on it.
	 */
	Province findProvince(ArrayList<Province> provinces,String selectedProvinceName){
		Province selectedProvince = null;
		for(Province p : provinces){
			if(selectedProvinceName.equals(p.getName())){
				selectedProvince = p;
				break;
			}
		}
		return selectedProvince;
	}
	/**
	 * Works like findProvince, and also returns null when the province is null.
	 */
	City findCity(String selectedCityName,Province selectedProvince){
		City selectedCity = null;
		if(selectedProvince != null){
			for(City c : selectedProvince.getCities()){
				if(selectedCityName.equals(c.getName())){
					selectedCity = c;
					break;
				}
			}
		}
		return selectedCity;
	}
	District findDistrict(String selectedDistrictName,City selectedCity){
		District selectedDistrict = null;
		if(selectedCity != null){
			for(District d : selectedCity.getDistricts()){
				if(selectedDistrictName.equals(d.getName())){
					selectedDistrict = d;
					break;
				}
			}
		}
		return selectedDistrict;
	}
	/**
	 * Wheel adapter over a list of names. It inflates item_select_dateandtime and writes each name
	 * into its tempValue text view, and it passes the selected and normal sizes to the base class.
	 */
	class AreaAdapter extends AbstractWheelAdapter {
		// Area names
		ArrayList<String> items;

		// Constructor
		protected AreaAdapter(Context context,ArrayList<String> items,int currentItem,int selectedTextSize,int normalTextSize) {
			super(context, R.layout.item_select_dateandtime, 0,currentItem,selectedTextSize,normalTextSize);
			this.items = items;
			setItemTextResource(R.id.tempValue);
		}

		@Override
		public View getView(int index, View cachedView, ViewGroup parent) {
			return super.getView(index, cachedView, parent);
		}

		@Override
		public int getItemsCount() {
			return items.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			// Concatenating with "" turns a null name into the text "null" instead of throwing.
			return "" + items.get(index);
		}
	}
	/**
	 * Resume and pause are forwarded to Baidu statistics after the superclass calls.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);

	}
}
