package com.icbc.adapter;

import android.support.v4.view.PagerAdapter;

/** Base of the home screen's view pager adapters. */
public abstract class DiscoverMPagerAdapter extends PagerAdapter {
}
