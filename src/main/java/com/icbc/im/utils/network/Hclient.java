/*
 * Uploads image files as one multipart HTTP POST to the form's URL, sending paraMap entries as
 * request headers. initConnect builds the parts, sends them, and returns true only on status 200;
 * any other status or any exception gives false, and the connection is released either way.
 */
package com.icbc.im.utils.network;

import com.icbc.im.utils.IMLog;
import com.icbc.im.utils.lang.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;

public class Hclient {
	 DownLoadDataForm mDataForm;

	public Hclient(DownLoadDataForm dataForm) {
		mDataForm = dataForm;
	}

	public boolean initConnect() {
		PostMethod post = new PostMethod(mDataForm.url);
		try {

			if (mDataForm.paraMap != null) {
				for (Map.Entry<String, String> entry : mDataForm.paraMap.entrySet()) {
					post.addRequestHeader(entry.getKey(), entry.getValue());
				}
			}
			ArrayList<FilePart> filepartList = new ArrayList<FilePart>();
			File file;
			File sfile;

			if (mDataForm.filePaths != null) {
				for (int i = 0; i < mDataForm.filePaths.length; i++) {
					// Each name is resolved against FileUtils.NewsImagePATH and also tried with an
					// "S_" prefix. Missing files are skipped silently, so ["a.jpg"] with only
					// S_a.jpg on disk sends one part, and every part uses the field name "file".
					file = new File(FileUtils.NewsImagePATH + mDataForm.filePaths[i]);
					sfile = new File(FileUtils.NewsImagePATH + "S_" + mDataForm.filePaths[i]);
					if (file.exists()) {
						FilePart fp = new FilePart("file", file.getName(), file);
						filepartList.add(fp);
					}
					if (sfile.exists()) {
						FilePart fp = new FilePart("file", sfile.getName(), sfile);
						filepartList.add(fp);
					}
				}
			}
			int leng = filepartList.size();
			Part[] parts = new Part[leng];
			for (int i = 0; i < leng; i++) {
				parts[i] = filepartList.get(i);
			}
			// With no files found, the POST still goes out with zero parts.
			MultipartRequestEntity mulEntity = new MultipartRequestEntity(parts, post.getParams());
			post.setRequestEntity(mulEntity);
			HttpClient client = new HttpClient();
			// This sets only the connect timeout of 5000 ms.
			client.getHttpConnectionManager().getParams().setConnectionTimeout(5000);
			int status = client.executeMethod(post);
			if (status == 200) {
				IMLog.i("com.icbc.im", "上传成功");
				post.abort();
				return true;
			} else {
				IMLog.i("com.icbc.im", "上传失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// This runs even after the success return.
			post.releaseConnection();
		}
		return false;
	}
}
