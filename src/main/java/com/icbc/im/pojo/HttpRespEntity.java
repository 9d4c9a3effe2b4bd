/*
 * Holds the outcome of one HTTP request: a result type, an error code and message, and either raw
 * bytes or a nested map. The two string getters reach into the named sub-map of resultHashMap and
 * return the value as text, so callers never handle the map shapes directly.
 */
package com.icbc.im.pojo;

import java.util.HashMap;

/**
 * Result of one IM HTTP request. For the IM servlet (package type 1) the map holds "publicMap"
 * and "privateMap" with upper-cased keys; for WAP replies (type 2) the XML map ("opdata",
 * "parameter"); public-account replies (type 3) keep the raw bytes.
 */
public class HttpRespEntity {

	public static enum HttpRespResultType {
		HTTP_REQUEST_OK, HTTP_REQUEST_OK_ERRORCODE, HTTP_REQUEST_FAILED, HTTP_REQUEST_OK_NOT200, HTTP_SESSION_ERROR
	}

	private HttpRespResultType result;
	/**
	 * The error fields start as empty strings, not null, so callers can compare them without a
	 * null check.
	 */
	private String errorCode = "";
	private String errorMessage = "";
	private byte[] resultByte;
	private HashMap resultHashMap;

	public HttpRespEntity(HttpRespResultType result) {
		this.result = result;
	}

	/** privateMap 中的值（键不分大小写） */
	public String getStringValue(String key) {
		return mapValue("privateMap", key);
	}

	/** publicMap 中的值（键不分大小写） */
	public String getPublicValue(String key) {
		return mapValue("publicMap", key);
	}

	private String mapValue(String mapName, String key) {
		if (resultHashMap == null || key == null) {
			return null;
		}
		Object map = resultHashMap.get(mapName);
		if (!(map instanceof HashMap)) {
			return null;
		}
		// Keys are upper-cased before lookup, so getStringValue("Record") reads the "RECORD"
		// entry. A missing sub-map, key or value gives null, and a non-string value comes back
		// through String.valueOf.
		Object value = ((HashMap) map).get(key.toUpperCase());
		return value == null ? null : String.valueOf(value);
	}

	public HttpRespResultType getResult() { return result; }
	public void setResult(HttpRespResultType result) { this.result = result; }
	public String getErrorCode() { return errorCode; }
	public void setErrorCode(String errorCode) { this.errorCode = errorCode; }
	public String getErrorMessage() { return errorMessage; }
	public void setErrorMessage(String errorMessage) { this.errorMessage = errorMessage; }
	public byte[] getResultByte() { return resultByte; }
	public void setResultByte(byte[] resultByte) { this.resultByte = resultByte; }
	public HashMap getResultHashMap() { return resultHashMap; }
	public void setResultHashMap(HashMap resultHashMap) { this.resultHashMap = resultHashMap; }
}
