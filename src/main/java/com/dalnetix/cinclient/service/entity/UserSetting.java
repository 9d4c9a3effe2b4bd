/*
 * Holds the user's server settings: a do-not-disturb window given as a start plus an interval, and
 * the alert switches.
 */
package com.dalnetix.cinclient.service.entity;

/**
 * The settings the server keeps for the user: do-not-disturb window (an interval of 0 or less
 * means off) and the alert switches.
 */
public class UserSetting {
	/**
	 * Both window values are stored as given; no unit or range is checked here.
	 */
	private long dndStart;
	private long dndInterval;
	private boolean ringAlert;
	private boolean vibratingAlert;
	private boolean receiveBuddyJoin;
	private boolean fetionVisible;

	public void setDndStart(long dndStart) {
		this.dndStart = dndStart;
	}

	public void setDndInterval(long dndInterval) {
		this.dndInterval = dndInterval;
	}

	public long getDNDStart() {
		return dndStart;
	}

	public long getDNDInterval() {
		return dndInterval;
	}

	/**
	 * Do-not-disturb counts as on only for a positive interval, whatever the start: an interval of
	 * 0 or -5 gives false, 30 gives true.
	 */
	public boolean getDoNotDisturb() {
		return dndInterval > 0;
	}

	public boolean getRingAlert() {
		return ringAlert;
	}

	public void setRingAlert(boolean ringAlert) {
		this.ringAlert = ringAlert;
	}

	public boolean getVibratingAlert() {
		return vibratingAlert;
	}

	public void setVibratingAlert(boolean vibratingAlert) {
		this.vibratingAlert = vibratingAlert;
	}

	public void setReceiveBuddyJoin(boolean receiveBuddyJoin) {
		this.receiveBuddyJoin = receiveBuddyJoin;
	}

	public void setFetionVisible(boolean fetionVisible) {
		this.fetionVisible = fetionVisible;
	}
}
