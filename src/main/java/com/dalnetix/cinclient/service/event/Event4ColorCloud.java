/*
 * Callbacks for the colour-cloud service, each naming the ColorCloud that made the call: the file
 * list, a file fetched or saved, a user-info result with its flag, or a failure.
 */
package com.dalnetix.cinclient.service.event;

import com.dalnetix.cinclient.service.ColorCloud;
import com.dalnetix.cinclient.service.entity.ColorCloudFileInfo;
import java.util.List;

/**
 * Callbacks of the colour-cloud service.
 */
public interface Event4ColorCloud {
	void getFileListInvoke(ColorCloud cloud, List<ColorCloudFileInfo> files);
	void getFileInvoke(ColorCloud cloud);
	void saveFileInvoke(ColorCloud cloud);
	void getGetUserInfoInvoke(ColorCloud cloud, boolean ok, long userId, String info);
	void failedInvoke(ColorCloud cloud);
}
