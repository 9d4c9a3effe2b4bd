package com.dalnetix.cinclient.service.discoveryplatform;

/**
 * A discovery-platform robot; only named as a list element by CinClientEvent.
 */
public class CinRobotInfo {
}
