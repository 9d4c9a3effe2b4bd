/*
 * Callbacks for a downloader that authenticates: connection state, the challenge result with its
 * key, the authentication result, then info and packages per download id, each failure carrying a
 * reason.
 */
package com.dalnetix.cinclient;

/**
 * Results of CinDownloaderWithAuth.
 */
public interface ICinDownloaderWithAuthCallback {
	void onConnected();

	void onConnectFailed();

	void onDisconnected();

	void onGetInfoOk(String id, int size, byte type, int packageSize, int count);

	void onGetInfoFailed(String id, String reason);

	void onPackageReceived(String id, int index, byte[] data);

	void onPackageReceivedFailed(String id, int index, String reason);

	void onChallengeOk(byte[] key);

	void onChallengeFailed(String reason);

	void onAuthenticateOk();

	void onAuthenticateFailed(String reason);
}
