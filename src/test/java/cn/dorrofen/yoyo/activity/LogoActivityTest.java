/*
 * Drives the splash screen on Robolectric's paused main looper to pin down when it hands over to
 * MainActivity. It also checks that the main screen opened from that intent starts on the
 * first-page fragment with its tab highlighted.
 */
package cn.dorrofen.yoyo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import cn.dorrofen.yoyo.AppTestCase;
import cn.dorrofen.yoyo.R;
import cn.dorrofen.yoyo.activity.flag.FirstPageFragment;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LogoActivityTest extends AppTestCase {

	@Test
	public void opensFirstPageAfterDelay() {
		LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
		// At 1.9 seconds nothing may have started yet; with the extra 100 ms below, the hand-off
		// must fall between 1.9 and 2 seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertNull(shadowOf(logo).getNextStartedActivity());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Intent next = shadowOf(logo).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(logo.isFinishing());

		// The main activity is built from the exact intent the splash screen sent, so any extras
		// in it affect which page appears first.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.mainPage_content) instanceof FirstPageFragment);
		// The first tab's label uses the selected green, the same color the tab tests in
		// MainActivityTest treat as selected.
		assertEquals(main.getResources().getColor(R.color.text_mgreen_5dc215),
				((TextView) main.findViewById(R.id.tv_first)).getCurrentTextColor());
	}
}
