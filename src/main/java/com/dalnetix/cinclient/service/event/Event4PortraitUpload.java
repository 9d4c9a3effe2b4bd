/*
 * Callbacks for a portrait upload, each naming the portrait: the index, the thumbnail and each
 * numbered package report success or failure, then the whole upload does.
 */
package com.dalnetix.cinclient.service.event;

import com.dalnetix.cinclient.service.CinPortrait;

/**
 * Callbacks of uploading a portrait.
 */
public interface Event4PortraitUpload {
	void onSendIndexOK(CinPortrait portrait);
	void onSendIndexFailed(CinPortrait portrait);
	void onSendThumbOK(CinPortrait portrait);
	void onSendThumbFailed(CinPortrait portrait);
	void onSendPackageOK(CinPortrait portrait, int index);
	void onSendPackageFailed(CinPortrait portrait, int index);
	void onUploadPortraitOK(CinPortrait portrait);
	void onUploadPortraitFailed(CinPortrait portrait);
}
