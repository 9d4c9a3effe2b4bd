/*
 * Declares an empty class with no members.
 */
package com.icbc.im.ui.chatview;

public class SmileyPanelFeiliao {

}
