/*
 * Callbacks for fetching an image: the thumbnail or its failure, then each package by index or its
 * failure.
 */
package com.dalnetix.cinclient.dialog;

/**
 * Progress of fetching a received image.
 */
public interface Event4ReceiveImage {
	void onThumbReceived(ClientImage image, byte[] thumb);

	void onThumbReceiveFaild(ClientImage image);

	void onPackageReceived(ClientImage image, int index, byte[] data);

	void onPackageReceiveFailed(ClientImage image, int index);
}
