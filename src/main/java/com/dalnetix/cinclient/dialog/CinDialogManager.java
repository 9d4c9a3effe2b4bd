/*
 * Subclasses map a peer id to its dialog; the base class holds no state.
 */
package com.dalnetix.cinclient.dialog;

/**
 * Finds the dialog (or group) of a peer id for incoming messages; the app supplies the lookup.
 */
public abstract class CinDialogManager<T extends CinDialog> {
	public CinDialogManager() {
	}

	public abstract T get(Long id);
}
