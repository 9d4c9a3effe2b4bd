/*
 * Callbacks a voice player reports: normal finish, explicit stop, numeric error or warning codes,
 * and total duration once audio is ready.
 */
package com.icbc.im.media.voice;

public interface IVoiceChatPlayerEventListener {
	/**
	 * Codes passed to onPlaybackErrorOrWarning; the error is negative, the warning positive.
	 */
	final static int PLAYBACK_ERROR_INPUT_FILE_NOT_FOUND = -1;
	final static int PLAYBACK_WARNING_OUTPUT_FILE_NOT_CREATED = 1;

	/**
	 * 完毕回调
	 */
	void onPlaybackOk();

	/**
	 * 主动停止
	 */
	void onPlaybackStopped();

	/**
	 * 
	 * @param id
	 *            -1：录音输入文件未找到。
	 */
	void onPlaybackErrorOrWarning(int id);

	/**
	 * 播放音频资源准备就绪
	 * 
	 * @param remainingInMillisec
	 *            总共待播放音频的时长，毫秒
	 */
	void onPlaybackAudioReady(int remainingInMillisec);

}
