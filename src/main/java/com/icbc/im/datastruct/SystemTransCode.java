/*
 * Carries one transcoding entry from the server: a trans code, send and receive encode flags held
 * as ints, and a config version. The plain getters and setters do no validation, so unset fields
 * stay null or 0.
 */
package com.icbc.im.datastruct;

/**
 * 对应功能：服务端来的转码配置信息
 *
 */
public class SystemTransCode {

	private String trans_code;
    
	private int is_send_encode;
	
	private int is_receive_encode;

    private long config_version;

	public String getTrans_code() {
		return trans_code;
	}

	public void setTrans_code(String trans_code) {
		this.trans_code = trans_code;
	}

	public int getIs_send_encode() {
		return is_send_encode;
	}

	public void setIs_send_encode(int is_send_encode) {
		this.is_send_encode = is_send_encode;
	}

	public int getIs_receive_encode() {
		return is_receive_encode;
	}

	public void setIs_receive_encode(int is_receive_encode) {
		this.is_receive_encode = is_receive_encode;
	}

	public long getConfig_version() {
		return config_version;
	}

	public void setConfig_version(long config_version) {
		this.config_version = config_version;
	}

}
