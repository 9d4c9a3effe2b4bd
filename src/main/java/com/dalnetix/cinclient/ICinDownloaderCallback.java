/*
 * Callbacks for a downloader: connection state, download info (size, package size, count), then
 * each package or its failure by index.
 */
package com.dalnetix.cinclient;

/**
 * Results of CinDownloader.
 */
public interface ICinDownloaderCallback {
	void onConnected();

	void onConnectFailed();

	void onDisconnected();

	void onGetInfoOk(int size, int packageSize, int count);

	void onGetInfoFailed();

	void onPackageReceived(int index, byte[] data);

	void onPackageReceivedFailed(int index);
}
