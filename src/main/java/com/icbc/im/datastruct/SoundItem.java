/*
 * Holds one sound as in-memory bytes or as a file descriptor, plus an integer sound type; both
 * sources start null and nothing checks which is set.
 */
package com.icbc.im.datastruct;

import java.io.FileDescriptor;

public class SoundItem {
	private byte[] data = null;
	private FileDescriptor fd = null;
	private int soundType;
	
	public FileDescriptor getFd() {
		return fd;
	}
	public void setFd(FileDescriptor fd) {
		this.fd = fd;
	}
	public int getSoundType() {
		return soundType;
	}
	public SoundItem() {
		super();
	}

	public void setSoundType(int soundType) {
		this.soundType = soundType;
	}
	public byte[] getData() {
		return data;
	}
	public void setData(byte[] data) {
		this.data = data;
	}
	
}
