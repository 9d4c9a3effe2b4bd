package com.icbc.im.manager;

/**
 * Held by IMApp (getSessionDisplayManager); the displayed session list itself is kept by
 * SessionManager, so no caller needs more than the instance.
 */
public class SessionDisplayManager {
}
