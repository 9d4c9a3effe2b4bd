/*
 * Keeps the sensitive-word table filled and searches it. Words come first from a bundled raw file,
 * inserted in one DAO batch. After that they arrive as increments from the IM servlet, which is
 * asked for everything after the highest stored version, and each parsed reply also stamps the
 * update time in the system parameters. searchAttentionContent reads only the words whose type
 * matches the peer's session type and returns the reminder of the first one found in the text.
 */
package com.icbc.im.manager;

import com.icbc.im.application.IMApp;
import com.icbc.im.constant.Constants;
import com.icbc.im.dao.SensitiveContentDAO;
import com.icbc.im.datastruct.SensitiveContent;
import com.icbc.im.pojo.HttpReqEntity;
import com.icbc.im.pojo.HttpRespEntity;
import com.icbc.im.service.AsyncSuccessCallBack;
import com.icbc.im.service.BackThreadHttpServices;
import com.icbc.im.utils.IMLog;
import com.icbc.im.utils.MResource;
import com.icbc.im.utils.business.CommonUtils;
import com.icbc.im.utils.lang.DateUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Sensitive words (table manager_sensitive_content of the common DB): seeded from the raw
 * resource sensitive_content, updated from the IM server, and searched in received texts.
 * A word's sensi_type is the session type it applies to (1 person, 2 group, 3 public account).
 */
public class SensitiveContentManager {

	public boolean isTableExists(String tableName) {
		return SensitiveContentDAO.getInstance().isTableExists(tableName);
	}

	public String getMaxVersionNo() {
		return SensitiveContentDAO.getInstance().queryMaxVersionNo();
	}

	/** 从本地文件（每行 编号&&类型&&内容&&提示&&生效标志&&版本）导入敏感词 */
	public void takeSensitiveContentFromLocalFile() {
		try {
			List<String> lines = CommonUtils.convertStreamToString(IMApp.getInstance().getApplicationContext(),
					MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "raw", "sensitive_content"));
			SensitiveContentDAO.getInstance().insertAllSensitiveContent(lines);
		} catch (Exception e) {
			// Any failure reading or inserting the file is only logged, so the table may stay
			// empty until a server update fills it.
			IMLog.e("SensitiveContentManager", "local sensitive content: " + e);
		}
	}

	/** 按本地最大版本号向服务器取增量敏感词 */
	public void takeSensitiveContentFromServer() {
		String version = getMaxVersionNo();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Channel", "IM");
		params.put("fCode", "I0025");
		// An empty table yields no version, so "0" is sent in its place.
		params.put("Version", version == null ? "0" : version);
		params.put("RETUAN_PACKAGE_TYPE", "1");
		HttpReqEntity req = new HttpReqEntity();
		req.setReqParams(params);
		req.setUrl(Constants.IM_SERVER_URL + "/IMServiceServer/servlet/ThirdPartyServlet");
		new BackThreadHttpServices(req, null, new AsyncSuccessCallBack() {
			@Override
			public void onCallBack(HttpRespEntity result) {
				try {
					JSONObject json = new JSONObject(result.getStringValue("RETUAN_JSON_STRING"));
					JSONObject privateJson = json.getJSONObject("PRIVATE");
					if (privateJson.has("Record")) {
						SensitiveContentDAO.getInstance().insertAllSensitiveContentJSONObject(
								privateJson.getJSONArray("Record"));
					}
					// Written whenever the reply parses, even when it carried no Record array; a
					// JSONException before this line leaves the old time in place.
					SystemParamManager.insertOrUpdateSystemParam("Manager_Sensitive_Content",
							"Manager_Sensitive_Content_UpdateTime", DateUtil.getDatefor8());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, null).doExcute();
	}

	/**
	 * 返回 text 中第一个生效敏感词的提示语，没有则为 null
	 */
	public String searchAttentionContent(long peerId, String text) {
		if (text == null || text.length() == 0) {
			return null;
		}
		int type = ContactManager.getSessionTypeByUserId(peerId);
		ArrayList<SensitiveContent> list = SensitiveContentDAO.getInstance()
				.querySensitiveContent(String.valueOf(type));
		if (list == null) {
			return null;
		}
		// The DAO's list order decides which reminder wins: with the words "ab" then "abc" in that
		// order, the text "xabc" returns the reminder of "ab".
		for (SensitiveContent content : list) {
			String word = content.getSensiContent();
			// Empty words are skipped because String.contains("") is always true and would match
			// every text.
			if (word != null && word.length() > 0 && text.contains(word)) {
				return content.getRemindInfo();
			}
		}
		return null;
	}
}
