/*
 * Declares no @Implementation methods for TabHost or its nested TabSpec, so none of their
 * framework code is replaced here and the real methods run.
 */
package com.icbc;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Test host part (named in robolectric.properties): lets the framework's own TabHost and TabSpec
 * run, so that tab indicators go into the TabWidget as on a phone. Robolectric's ShadowTabHost keeps
 * the tabs to itself and leaves the TabWidget, and with it the bottom bar and the cart badge, empty.
 */
@Implements(TabHost.class)
public class RealTabHostShadow extends ShadowViewGroup {

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
}
