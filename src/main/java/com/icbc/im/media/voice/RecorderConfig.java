/*
 * Settings for one recording: output file path, pitch and tempo shifts, AMR mode, and whether to
 * write the file.
 */
package com.icbc.im.media.voice;

public class RecorderConfig {
	String filePath;// amr记录输出文件
	int pitchSemiTones;// +改变音调
	float tempoChange;// (-50 … +100 %) 正数是加速，负数是减速
	int amrMode;// AMR模式(0~7)
	boolean enableOutputToFile = false;
}
