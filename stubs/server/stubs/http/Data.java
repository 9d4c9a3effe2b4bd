package stubs.http;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * The stand-in servers' data: the files of stubs/data (catalogue.json, users.json, carts.json,
 * the release certificate, images), each read once and then kept, so that routes which change
 * them (a cart, say) change the kept copy for the rest of the run.
 */
public class Data {

	private final File dir;
	private final Map<String, Object> loaded = new HashMap<String, Object>();

	public Data(String dir) {
		this.dir = new File(dir);
	}

	/** A JSON file of stubs/data, parsed once (JSONObject or JSONArray). */
	@SuppressWarnings("unchecked")
	public synchronized <T> T json(String file) throws IOException {
		Object value = loaded.get(file);
		if (value == null) {
			value = JSON.parse(text(file));
			loaded.put(file, value);
		}
		return (T) value;
	}

	public String text(String file) throws IOException {
		return new String(bytes(file), StandardCharsets.UTF_8).trim();
	}

	public byte[] bytes(String file) throws IOException {
		return Files.readAllBytes(new File(dir, file).toPath());
	}
}
