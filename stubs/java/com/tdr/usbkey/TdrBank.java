// Stand-in for the TDR USB-key vendor's loader (com.tdr.usbkey.TdrBank): loads the vendor's
// downloaded plugin jar and returns its bank object (an com.icbc.usbkey.IBank), like the other
// vendors' loaders in com.icbc.*.usbkey. No TDR key or plugin is present on this machine.
package com.tdr.usbkey;

import android.content.Context;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileNotFoundException;

public class TdrBank {
	/** Class of the bank object inside the plugin jar. */
	private static final String PLUGIN_CLASS = "com.tdr.usbkey.plugin.Bank";

	public static Object getInstance(Context context, String jarPath) throws Exception {
		if (!new File(jarPath).exists()) {
			throw new FileNotFoundException(jarPath);
		}
		DexClassLoader loader = new DexClassLoader(jarPath, context.getDir("dex", 0).getAbsolutePath(), null,
				context.getClassLoader());
		return loader.loadClass(PLUGIN_CLASS).newInstance();
	}
}
