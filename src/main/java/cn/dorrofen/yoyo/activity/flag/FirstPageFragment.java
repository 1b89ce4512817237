/*
 * Home tab fragment that builds a three-page banner pager from fixed drawables. Tapping one of its
 * two entries opens the home-care or the hospital-care detail screen. Views are created in
 * onCreateView, and refresh does nothing until the pager exists.
 */
package cn.dorrofen.yoyo.activity.flag;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.dorrofen.yoyo.R;
import cn.dorrofen.yoyo.activity.NurseDetailed_FamilyActiviy;
import cn.dorrofen.yoyo.activity.NurseDetailed_HospitalActiviy;
import cn.dorrofen.yoyo.adapter.BannerPagerAdapter;
import cn.dorrofen.yoyo.model.Counter;

import java.util.ArrayList;

/**
 * 首页
 * 轮播图，居家护理和医院护理两个入口
 */
public class FirstPageFragment extends Fragment implements View.OnClickListener {

	private View rootView;
	private ViewPager bannerPager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated with a null parent, so the container's layout params are not
		// applied to the root.
		rootView = inflater.inflate(R.layout.fragment_mainpage_first, null);
		initViews();
		return rootView;
	}

	private void initViews() {
		bannerPager = (ViewPager) rootView.findViewById(R.id.vp_banner);
		// Each banner page holds only a drawable id, and the order of the adds is the page order.
		ArrayList<Counter> banners = new ArrayList<Counter>();
		banners.add(createBanner(R.drawable.banner_first));
		banners.add(createBanner(R.drawable.banner_second));
		banners.add(createBanner(R.drawable.banner_third));
		// The adapter gets the inflated root's context, so this must run after inflation.
		bannerPager.setAdapter(new BannerPagerAdapter(banners, rootView.getContext()));
		// The fragment handles both entry clicks itself and tells them apart by view id in
		// onClick.
		rootView.findViewById(R.id.layout_familyNurse).setOnClickListener(this);
		rootView.findViewById(R.id.layout_hospitalNurse).setOnClickListener(this);
	}

	private Counter createBanner(int drawableId) {
		Counter banner = new Counter();
		banner.setDrawableId(drawableId);
		return banner;
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.layout_familyNurse:// 居家护理
			intent = new Intent();
			intent.setClass(rootView.getContext(), NurseDetailed_FamilyActiviy.class);
			startActivity(intent);
			break;
		case R.id.layout_hospitalNurse:// 医院护理
			intent = new Intent();
			intent.setClass(rootView.getContext(), NurseDetailed_HospitalActiviy.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 回到第一张轮播图（界面尚未创建时不处理）
	 */
	public void refresh() {
		if (bannerPager != null) {
			bannerPager.setCurrentItem(0);
		}
	}
}
