/*
 * Starts one server before any test of the subclass and stops it after the last, sharing it
 * through the static server field.
 */
package com.icbc;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import stubs.http.StandInServer;

/** Test base: the HTTP stand-in running for the whole test class. */
public abstract class HttpStandInTest {

	protected static StandInServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StandInServer.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}
}
