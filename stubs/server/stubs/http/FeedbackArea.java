package stubs.http;

import com.icbc.mims.thirdparty.filter.util.MimsDes;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the feedback servlet (POST /IMServiceServer/servlet/MessageBoardServlet, sent by
 * com.taldenor.AdviceFeedOnActivity): the message's fields come 3DES-encrypted in IMEString
 * (MimsDes with no device factors, checked by IMTString) and the pictures as multipart file parts.
 * Each message is stored in a new folder under the folder of -Dfeedback.dir (default
 * target/feedback): message.txt with the decoded fields, one line each, and each picture under its
 * file name. Answers {PUBLIC:{RETCODE:0}}, or RETCODE 1 when IMEString cannot be read.
 */
public class FeedbackArea {

	private int received;

	FeedbackArea(StandInServer server) {
		server.route("/IMServiceServer/servlet/MessageBoardServlet", this::messageBoard);
	}

	private Object messageBoard(StandInServer.Request r) throws Exception {
		String[] key = { "", "", "" };
		String packed = r.param("IMEString");
		if (packed == null || r.param("IMTString") == null || !MimsDes.checkTest(r.param("IMTString"), key)) {
			return MallArea.object("PUBLIC", MallArea.object("RETCODE", 1));
		}
		File folder = new File(System.getProperty("feedback.dir", "target/feedback"),
				System.currentTimeMillis() + "-" + (++received));
		folder.mkdirs();
		String fields = MimsDes.decrypt(packed, key).replace('&', '\n') + "\n";
		Files.write(new File(folder, "message.txt").toPath(), fields.getBytes(StandardCharsets.UTF_8));
		// multipart: "--boundary\r\n" headers "\r\n\r\n" data "\r\n--boundary" ... "--boundary--"
		String body = new String(r.body, StandardCharsets.ISO_8859_1);
		int lineEnd = body.indexOf("\r\n");
		if (body.startsWith("--") && lineEnd > 0) {
			String boundary = "\r\n" + body.substring(0, lineEnd);
			int at = lineEnd + 2;
			int headersEnd;
			while ((headersEnd = body.indexOf("\r\n\r\n", at)) > 0) {
				String headers = body.substring(at, headersEnd);
				int end = body.indexOf(boundary, headersEnd + 4);
				if (end < 0) {
					break;
				}
				int name = headers.indexOf("filename=\"");
				if (name >= 0) {
					String fileName = headers.substring(name + 10, headers.indexOf('"', name + 10));
					byte[] data = new byte[end - headersEnd - 4];
					System.arraycopy(r.body, headersEnd + 4, data, 0, data.length);
					Files.write(new File(folder, new File(fileName).getName()).toPath(), data);
				}
				at = end + boundary.length() + 2;
			}
		}
		return MallArea.object("PUBLIC", MallArea.object("RETCODE", 0));
	}
}
