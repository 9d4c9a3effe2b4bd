// Stand-in for the bank object inside the TDR USB-key vendor's driver jar (the class that
// com.tdr.usbkey.TdrBank loads). It plays an inserted key: the key pair is made when the driver
// is first loaded in this process, and sign() signs the given text (SHA1withRSA) with its private
// key, answering "ResponseCode=0&SignData=<hex signature>" like the vendors' drivers
// (ICBCUKeyService.handleSignResult reads ResponseCode).
package com.tdr.usbkey.plugin;

import android.content.Context;

import com.icbc.usbkey.IBank;
import com.icbc.usbkey.OnGetParamCallback;
import com.icbc.usbkey.OnSignCallback;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

public class Bank implements IBank {
	/** Error code of the vendors' drivers for a failed signature. */
	private static final int SIGN_FAILED = 10052;
	private static KeyPair sKeyPair;

	public int getVersionCode() {
		return 1;
	}

	public String getVersionName() {
		return "1.0";
	}

	public synchronized String sign(Context context, String generateInfo) {
		try {
			if (sKeyPair == null) {
				KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
				generator.initialize(1024);
				sKeyPair = generator.generateKeyPair();
			}
			Signature signature = Signature.getInstance("SHA1withRSA");
			signature.initSign(sKeyPair.getPrivate());
			signature.update(generateInfo.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : signature.sign()) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return "ResponseCode=0&SignData=" + hex;
		} catch (Exception e) {
			return "ResponseCode=" + SIGN_FAILED;
		}
	}

	public void signAsync(Context context, OnSignCallback callback, String generateInfo) {
		callback.onSignResult(sign(context, generateInfo));
	}

	/** The stand-in key has no management tool. */
	public void showManagementTool(Context context) {
	}

	public boolean initPlugin(Context context) {
		return true;
	}

	/** No parameters are read from the stand-in key. */
	public void getParamAsync(Context context, int paramType, OnGetParamCallback callback) {
	}
}
