/*
 * Builds the public account footer in a bare activity and checks how initData places the menu
 * titles on its buttons. Each button is found by its resource name through MResource.
 */
package com.icbc.im.ui.chatview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.Button;

import com.icbc.im.application.IMApp;
import com.icbc.im.utils.MResource;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChatFooterNavViewTest {

	/** A public account with one or two menus shows just those titles; the other buttons are hidden. */
	@Test
	public void oneAndTwoMenusShowTheirTitles() throws Exception {
		// IMApp's private mainApp is set to Robolectric's application by reflection, so code that
		// reaches the application through IMApp.getInstance() gets a working one.
		Field app = IMApp.class.getDeclaredField("mainApp");
		app.setAccessible(true);
		app.set(IMApp.getInstance(), (Application) RuntimeEnvironment.getApplication());
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

		ChatFooterNavView one = new ChatFooterNavView(activity);
		// One title and no item lists: the first button takes the title, and the second is hidden.
		one.initData(Arrays.asList("店铺首页"), new ArrayList<ArrayList<String>>(), 7L);
		assertEquals("店铺首页", button(one, "searchInfo_btn").getText().toString());
		assertEquals(View.GONE, button(one, "accountService_btn").getVisibility());

		ChatFooterNavView two = new ChatFooterNavView(activity);
		// The item lists run parallel to the titles; the first menu has an empty list and the
		// second has one item.
		List<ArrayList<String>> items = new ArrayList<ArrayList<String>>();
		items.add(new ArrayList<String>());
		items.add(new ArrayList<String>(Arrays.asList("订单查询")));
		two.initData(Arrays.asList("店铺首页", "我的订单"), items, 7L);
		// With two titles, the second button takes the second title and the third button is
		// hidden.
		assertEquals("我的订单", button(two, "accountService_btn").getText().toString());
		assertEquals(View.GONE, button(two, "creditCard_btn").getVisibility());
	}

	private static Button button(View root, String id) {
		return (Button) root.findViewById(MResource.getIdByName(root.getContext(), "id", id));
	}
}
