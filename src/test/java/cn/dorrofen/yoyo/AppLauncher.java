package cn.dorrofen.yoyo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cn.dorrofen.yoyo.activity.AppApplication;
import cn.dorrofen.yoyo.activity.LogoActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * 在 Robolectric 中启动应用: 启动页 -> 下一个界面, 等待网络回答, 打印到达的界面.
 * mvn -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false [-Dyoyo.server=...]
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Test
	public void launch() throws Exception {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		Activity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
		// 启动页停留 2 秒
		looper.idleFor(Duration.ofSeconds(2));
		Intent next = shadowOf(logo).getNextStartedActivity();
		Class<? extends Activity> screenClass = Class.forName(next.getComponent().getClassName())
				.asSubclass(Activity.class);
		Activity screen = Robolectric.buildActivity(screenClass, next).setup().get();
		// 等待网络回答 (最多 10 秒)
		for (int i = 0; i < 100 && AppApplication.provinces.isEmpty(); i++) {
			Thread.sleep(100);
			looper.idle();
		}
		looper.idle();

		System.out.println("界面: " + screen.getClass().getName());
		System.out.println("标题: " + text(screen, R.id.tv_topTitle));
		int green = screen.getResources().getColor(R.color.text_mgreen_5dc215);
		for (int id : new int[] { R.id.tv_first, R.id.tv_order, R.id.tv_me }) {
			View tab = screen.findViewById(id);
			if (tab != null && ((TextView) tab).getCurrentTextColor() == green) {
				System.out.println("标签: " + text(screen, id));
			}
		}
		System.out.println("省份: " + AppApplication.provinces.size() + ", 服务类型: "
				+ AppApplication.serviceTypes.size());
	}

	private static String text(Activity activity, int id) {
		View view = activity.findViewById(id);
		return view == null ? "(无)" : ((TextView) view).getText().toString();
	}
}
