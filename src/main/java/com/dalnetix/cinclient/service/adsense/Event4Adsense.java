/*
 * Callbacks for an ad-position fetch, both carrying a version.
 */
package com.dalnetix.cinclient.service.adsense;

import java.util.LinkedList;

/**
 * Callbacks of fetching ad positions.
 */
public interface Event4Adsense {
	void getAdsenseInfoOK(long version, LinkedList<AdPositionInfo> positions);

	void getAdsenseInfoFailed(long version);
}
