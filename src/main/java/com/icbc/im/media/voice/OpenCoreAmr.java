package com.icbc.im.media.voice;

/**
 * 
 * OpenCore AMR编解码
 * 
 */
public class OpenCoreAmr {
	public static final int AMR_MODE_475 = 0; // 475 Mode
	public static final int AMR_MODE_515 = 1; // 515 Mode
	public static final int AMR_MODE_59 = 2; // 5.9 Mode
	public static final int AMR_MODE_67 = 3; // 6.7 Mode
	public static final int AMR_MODE_74 = 4; // 7.4 Mode
	public static final int AMR_MODE_795 = 5; // 7.95 Mode
	public static final int AMR_MODE_102 = 6; // 10.2 Mode
	public static final int AMR_MODE_122 = 7; // 12.2 Mode
	
	/**
	 * Bytes per AMR frame, indexed by the AMR_MODE values 0 to 7; the entry at index 8 is 0, so
	 * dividing by it throws ArithmeticException.
	 */
	private static int[] _frame_size_by_amr_mode = new int[] { 13, 14, 16, 18, 20, 21, 27, 32, 0 };
	
	/**
	 * A mode outside 0 to 8 throws ArrayIndexOutOfBoundsException.
	 */
	public static int getFrameSizeByAmrMode(int amrMode){
		return _frame_size_by_amr_mode[amrMode];
	}
	
	public static int computePeriodInMillisec(int amrMode, String amrPath){
		int len = VoiceTools.getAmrDatasLength(amrPath);
		// Integer division drops a trailing partial frame.
		int i = len/_frame_size_by_amr_mode[amrMode];
		// Each frame is 20 ms, and 1000 ms is added whenever the frame count is not a whole number
		// of seconds. For example, 100 bytes in mode 0 gives 7 frames, so 140 + 1000 = 1140 ms,
		// while 650 bytes gives 50 frames and exactly 1000 ms.
		int j = (i%50>0) ? 1000 : 0;
		int mill = i*20+j;
		return mill;
	}
	
	public static int computePeriodInMillisec(int amrMode, int amrDatasSizeInByte){
		int i = amrDatasSizeInByte/_frame_size_by_amr_mode[amrMode];
		int j = (i%50>0) ? 1000 : 0;
		int mill = i*20+j;
		return mill;
	}
	
	public static int computeDataSizeInByte(int amrMode, int periodInMillisec){
		// Truncates to whole 20 ms frames: 1010 ms in mode 7 gives 50 frames, so 1600 bytes.
		int i = periodInMillisec/20;
		return _frame_size_by_amr_mode[amrMode] * i;
	}

	public static native long openEncodeSession();

	static native void encodeSessionDisableSoundTouch(final long session);

	static native int encodeSessionComputeAmrSizeInByte(final long session,
			final int pcmBufferSize);

	/**
	 * 
	 * @param amrMode
	 *            use one of these: AMR_MODE_475, AMR_MODE_515, AMR_MODE_59,
	 *            AMR_MODE_67, AMR_MODE_74, AMR_MODE_795, AMR_MODE_102,
	 *            AMR_MODE_122
	 * @param dtx
	 *            0, or 1
	 */
	public native static void encodeSessionSetAmrMode(final long session,
			final int amrMode, final float dtx);

	/**
	 * 
	 * @param pcmBufferOffsetInShort
	 *            short数组偏移
	 * @param pcmBufferLengthInShort
	 *            short数组长度
	 */
	public static native byte[] encodeSessionEncode(final long session,
			final short[] pcmBuffer, final int pcmBufferOffsetInShort,
			final int pcmBufferLengthInShort);

	/**
	 * 
	 * @param pitchSemiTones
	 *            +改变音调 (from -60 to +60)
	 * @param tempoChange
	 *            (-50 .. +100 %) 正数是加速，负数是减速
	 */
	public native static void encodeSessionEnableSoundTouch(
			final long session, final int pitchSemiTones, final float tempoChange);

	public native static void closeEncodeSession(final long session);

	public native static long openDecodeSession();

	/**
	 * 
	 * @param amrMode
	 *            use one of these: AMR_MODE_475, AMR_MODE_515, AMR_MODE_59,
	 *            AMR_MODE_67, AMR_MODE_74, AMR_MODE_795, AMR_MODE_102,
	 *            AMR_MODE_122
	 */
	public native static void decodeSessionSetAmrMode(final long session,
			final int amrMode);

	static native int decodeSessionComputePcmSizeInShort(final long session,
			final int amrSize);

	/**
	 * 
	 * @param amrBuffer
	 *            AMR源，其中可由数个AMR块。
	 * @param amrBufferLengthInByte
	 *            AMR源长度
	 * @return PCM数据
	 */
	public native static short[] decodeSessionDecode(final long session,
			final byte[] amrBuffer, final int amrBufferOffsetInByte,
			final int amrBufferLengthInByte);

	public native static void closeDecodeSession(final long session);

	static {
		// Runs when the class is initialized, before any native method can be called; if the
		// library fails to load, an UnsatisfiedLinkError is thrown.
		System.loadLibrary("felio-sound");
	}
}
