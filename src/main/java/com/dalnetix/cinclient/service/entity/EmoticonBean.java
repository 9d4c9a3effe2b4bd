/*
 * Holds an icon path readable only through its getter.
 */
package com.dalnetix.cinclient.service.entity;

/**
 * A downloaded emoticon; its icon is a local file.
 */
public class EmoticonBean {
	private String iconPath;

	public String getIconPath() {
		return iconPath;
	}
}
