/*
 * Callbacks for a portrait download, each naming the portrait: its thumbnail or that failure, then
 * each package by index or its failure.
 */
package com.dalnetix.cinclient.service.event;

import com.dalnetix.cinclient.service.CinPortrait;

/**
 * Callbacks of downloading a portrait.
 */
public interface Event4PortraitDownload {
	void onThumbReceived(CinPortrait portrait, byte[] thumb);
	void onThumbReceiveFaild(CinPortrait portrait);
	void onPackageReceived(CinPortrait portrait, int index, byte[] data);
	void onPackageReceiveFailed(CinPortrait portrait, int index);
}
