/*
 * Files for receiving are built only through createFile4Receive, which keeps the peer and message
 * id and drops the name, size and package size.
 */
package com.dalnetix.cinclient.dialog;

/**
 * A file announced by a peer. The app shows no files, so only the message id is kept.
 */
public class ClientFile extends ClientMessage {

	private ClientFile(long peerId) {
		super(peerId);
	}

	public static ClientFile createFile4Receive(long peerId, String fileName, int fileSize, int packageSize, byte[] messageId) {
		ClientFile file = new ClientFile(peerId);
		file.setMessageId(messageId);
		return file;
	}
}
