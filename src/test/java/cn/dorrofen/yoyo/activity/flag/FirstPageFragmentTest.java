/*
 * Checks the first page's banner pages, matching each page to its drawable, and the two entries
 * that open the home-care and hospital-care pages.
 */
package cn.dorrofen.yoyo.activity.flag;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import cn.dorrofen.yoyo.AppTestCase;
import cn.dorrofen.yoyo.R;
import cn.dorrofen.yoyo.activity.MainActivity;
import cn.dorrofen.yoyo.activity.NurseDetailed_FamilyActiviy;
import cn.dorrofen.yoyo.activity.NurseDetailed_HospitalActiviy;

import org.junit.Test;

public class FirstPageFragmentTest extends AppTestCase {

	/** 轮播图显示三页；两个入口打开居家护理和医院护理 */
	@Test
	public void bannerShowsItsPagesAndEntriesOpenNursePages() {
		MainActivity main = start(MainActivity.class, null);
		shadowOf(Looper.getMainLooper()).idle();
		ViewPager banner = main.findViewById(R.id.vp_banner);
		int[] pictures = { R.drawable.banner_first, R.drawable.banner_second, R.drawable.banner_third };
		// The adapter has exactly three pages, one per picture in this array.
		assertEquals(pictures.length, banner.getAdapter().getCount());
		for (int i = 0; i < pictures.length; i++) {
			banner.setCurrentItem(i);
			shadowOf(Looper.getMainLooper()).idle();
			// Each page's view is found by its position as a tag, so item i must hold picture i.
			ImageView picture = banner.findViewWithTag(i).findViewById(R.id.iv_loadpic);
			assertEquals(pictures[i], shadowOf(picture.getDrawable()).getCreatedFromResId());
		}

		click(main, R.id.layout_familyNurse);
		assertEquals(NurseDetailed_FamilyActiviy.class.getName(), nextStarted(main).getComponent().getClassName());
		click(main, R.id.layout_hospitalNurse);
		assertEquals(NurseDetailed_HospitalActiviy.class.getName(), nextStarted(main).getComponent().getClassName());
	}
}
