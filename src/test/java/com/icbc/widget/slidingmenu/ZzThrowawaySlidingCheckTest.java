package com.icbc.widget.slidingmenu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZzThrowawaySlidingCheckTest {
	public static class A extends SlidingActivity {
		@Override
		public void onCreate(Bundle b) {
			super.onCreate(b);
			FrameLayout c = new FrameLayout(this); c.setId(11);
			setContentView(c);
			FrameLayout m = new FrameLayout(this); m.setId(22);
			setBehindContentView(m);
			getSlidingMenu().setMode(SlidingMenu.RIGHT);
			getSlidingMenu().setBehindOffset(40);
			getSlidingMenu().setShadowWidth(5);
			getSlidingMenu().setShadowDrawable(android.R.drawable.ic_delete);
			getSlidingMenu().setFadeDegree(0.35f);
			getSlidingMenu().setFadeEnabled(true);
			getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		}
	}

	@Test
	public void check() {
		A a = Robolectric.buildActivity(A.class).setup().get();
		assertNotNull(a.findViewById(22));
		View content = (View) a.findViewById(11).getParent();
		a.toggle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		System.out.println("W=" + a.getSlidingMenu().getWidth() + " tx=" + content.getTranslationX() + " showing=" + a.getSlidingMenu().isMenuShowing());
		a.onBackPressed();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		System.out.println("tx=" + content.getTranslationX() + " showing=" + a.getSlidingMenu().isMenuShowing() + " finishing=" + a.isFinishing());
	}
}
