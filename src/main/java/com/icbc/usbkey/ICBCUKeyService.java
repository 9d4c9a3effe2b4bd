/*
 * Signs data with a USB key through a driver jar that is checked and, if needed, downloaded into
 * the app's files directory before use. ukeySign parses the JSON request and compares the local
 * jar's SHA-1 hash with the expected one. On a match it builds an IBank for the factoryId and
 * signs asynchronously, turning the raw result into a UKeySignResult sent to the caller's Handler.
 * On a mismatch it prompts for download, checks the hash again after the download, and then reruns
 * ukeySign from the start. All file paths resolve against the held Activity's files directory.
 */
package com.icbc.usbkey;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.icbc.component.services.AsyncTaskDownloadServices;
import com.icbc.component.utils.ComponentLogUtil;
import com.icbc.component.widget.CustomDialog;
import com.icbc.ft.usbkey.ftBank;
import com.icbc.hh.usbkey.hhBank;
import com.icbc.mw.usbkey.MWIBank;
import com.icbc.tdr.usbkey.TdrBank;

import java.io.File;
import java.io.FileInputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.HashMap;

/**
 * 描述：工行U盾服务类
 *
 */
public class ICBCUKeyService {
    /**
     * Relative subfolder name; the check and read helpers prefix it with getFilesDir(), and
     * getUKeyInstanse builds the same absolute path itself.
     */
    public static final String UKEY_JAR_PATH = "ukeyjar" + File.separator;

    /**
     * Supplies the files directory, the dialog context and the plugin init context for every
     * method, so it is held for the service's lifetime.
     */
    private Activity thisActivity;

    public ICBCUKeyService(Activity activity) {
        this.thisActivity = activity;
    }

    public void openUKeyManager(String factoryId, final String UKeyJarName) {
        // Returns silently when no IBank was built, for example with an unknown factoryId.
        IBank mIBank = getUKeyInstanse(factoryId, UKeyJarName);
        if (mIBank != null) {
            mIBank.showManagementTool(thisActivity);// 管理工具
        }
    }

    /**
     * 描述：U盾签名方法，内部包含检测和下载更新U盾驱动jar包的功能
     *
     * @param ukeyVerifyResultHandler U盾签名结果处理器，处理Message中Bundle里的UKeySignResult
     */
    public void ukeySign(final String jsonString, final Handler ukeyVerifyResultHandler) {
        try {
            // Expects the keys factoryId, UKeyJarDownloadURL, UKeyJarName, UKeyJarSHA1 and
            // UKeyGenerateInfo, all read as strings.
            HashMap<String, String> infoMap = JSONObject.parseObject(jsonString, HashMap.class);

            String factoryId = infoMap.get("factoryId");
            final String UKeyJarDownloadURL = infoMap.get("UKeyJarDownloadURL");
            final String UKeyJarName = infoMap.get("UKeyJarName");
            final String UKeyJarSHA1 = infoMap.get("UKeyJarSHA1");
            // UKeyGenerateInfo arrives URL-encoded and is decoded before it is passed to the
            // signer as the data to sign. If the key is missing, decode throws, the catch below
            // only logs it, and the caller's Handler never gets a message.
            String ukeyGenerateInfo = URLDecoder.decode(infoMap.get("UKeyGenerateInfo"), "UTF-8");

            // Only a jar whose current hash matches is loaded. Any other case, including a missing
            // file, goes to the download prompt.
            if(checkUKeyJar(UKeyJarName, UKeyJarSHA1)) {
                IBank mIBank = getUKeyInstanse(factoryId, UKeyJarName);

                mIBank.signAsync(thisActivity, new OnSignCallback() {
                    @Override
                    public void onSignResult(String signResult) {
                        UKeySignResult uKeySignResult = handleSignResult(signResult);
                        Message msg = Message.obtain();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("UKeySignResult", uKeySignResult);
                        // The parsed request map is sent back with the result, so the receiver can
                        // tell which request the signature belongs to.
                        bundle.putSerializable("infoMap", infoMap);
                        msg.setData(bundle);
                        ukeyVerifyResultHandler.sendMessage(msg);
                    }
                }, ukeyGenerateInfo);
            } else {
                // 显示下载和更新提示框
                downloadOrUpdateUKeyJar(UKeyJarDownloadURL, UKeyJarName, UKeyJarSHA1, new Handler(){
                    @Override
                    public void handleMessage(Message msg) {
                        // Any message from the download step restarts the whole flow with the same
                        // JSON, so the jar's hash is checked once more before signing.
                        ukeySign(jsonString, ukeyVerifyResultHandler);
                    }
                });
            }
        } catch (Exception e) {
            // Failures are only logged, so the caller must not rely on always getting a reply.
            ComponentLogUtil.log(e);
        }
    }

	/**
	 * 描述：根据签名返回结果封装统一处理U盾签名结果
	 */
	private UKeySignResult handleSignResult(String signResult) {
		UKeySignResult uKeySignResult = new UKeySignResult();
		try {
			HashMap<String, String> signResultMap = StringParamsToHashMap(signResult);

			// A missing ResponseCode makes parseInt throw, which ends in the 999 branch below.
			int ResponseCode = Integer.parseInt(signResultMap.get("ResponseCode"));
			// Negative codes are folded to positive, so -102 and 102 both give the "no key
			// detected" message.
			if (ResponseCode < 0)
				ResponseCode *= -1;
			uKeySignResult.setResultCode(ResponseCode);

			if (ResponseCode == 0) {// 签名成功
				// On success the whole raw result string is URL-encoded, not just one field of it.
				uKeySignResult.setSignString(URLEncoder.encode(
						signResult, "UTF-8"));
			} else if (ResponseCode == 102) {// 未在手机上检测到U盾
				uKeySignResult.setResultMsg("没有在您的手机上检测到U盾，请您检查U盾是否插入手机。");
			} else if (ResponseCode == 103) {// 连接失败
				uKeySignResult.setResultMsg("连接工行证书介质失败。");
			} else if (ResponseCode == 104) {// 手机上连接着多个U盾
				uKeySignResult.setResultMsg("您的手机上连接着多个U盾。");
			} else if (ResponseCode == 221) {// 介质已锁定
				uKeySignResult.setResultMsg("工行证书介质已被锁定。");
			} else if (ResponseCode == 300) {// 由于手机音频通信受到干扰，U盾交易中断
				uKeySignResult.setResultMsg("由于手机音频通信受到干扰，U盾交易中断，请您拔下U盾重新做交易。");
			} else if (ResponseCode == 301) {// 未找到初始化工行证书
				uKeySignResult.setResultMsg("未找到已初始化工行证书介质。");
			} else if (ResponseCode == 302) {// 读取工行证书介质失败
				uKeySignResult.setResultMsg("读取工行证书介质失败。");
			} else if (ResponseCode == 10052) {// 签名数据失败
				uKeySignResult.setResultMsg("您的数据签名失败，请重新提交或联系当地工行。");
			} else {
				// Any unlisted code is shown in the message, e.g. 5 gives "...(5)".
				uKeySignResult.setResultMsg("U盾签名失败或未完成(" + ResponseCode + ")");
			}
		} catch (Exception e) {
			// 999 marks a result that could not be parsed, as opposed to a code reported by the
			// key.
			uKeySignResult.setResultCode(999);
			uKeySignResult.setResultMsg("处理U盾签名结果异常，请稍候再试。");
		}
		return uKeySignResult;
	}

	/**
	 * 描述：将param参数封装到map中,方便读取字段
	 * @param params param参数
	 * @return map
	 */
	public HashMap<String, String> StringParamsToHashMap(String params) {
		HashMap<String, String> map = new HashMap<String, String>();
		try {
			// "a=1&b&&c=2" splits into "a=1", "b", "" and "c=2", which gives {a=1, b=, c=2}.
			String[] array = params.split("&");

			for (String string : array) {
				// Empty pieces come from a leading "&" or from "&&".
				if("".equals(string)) {
					continue;
				}
				String[] split = null;
				try {
					// For "b" or "b=" the split yields only ["b"], because trailing empty strings
					// are dropped. split[1] then throws, and the catch stores "". For "a=1=2" only
					// "1" is kept.
					split = string.split("=");
					map.put(split[0], split[1]);
				}catch (Exception e){
					map.put(split[0], "");
				}
			}
		} catch (Exception e) {
		}

		return map;
	}

    /**
     * 描述：获取UKeyInstanse实例
     *
     * @return IBank接口实例
     */
    private IBank getUKeyInstanse(String factoryId, String UKeyJarName) {
        IBank iBank = null;
        try {
            // The same absolute location that checkUKeyJar and downloadUKeyJar use through
            // UKEY_JAR_PATH.
            String jarFilePath = thisActivity.getFilesDir() + File.separator + UKEY_JAR_PATH + UKeyJarName;

            // The factoryId string picks the implementation, and each is given initPlugin before
            // it is returned. An unmatched id returns null.
            if ("7".equals(factoryId)) {// TDR U盾
                iBank = (IBank) TdrBank.getInstance(thisActivity, jarFilePath);
                iBank.initPlugin(thisActivity);
            } else if ("4".equals(factoryId)) {// HH U盾
                iBank = new hhBank(jarFilePath);
                iBank.initPlugin(thisActivity);
            } else if ("5".equals(factoryId)) {// FT U盾
                iBank = ftBank.getInstance(jarFilePath);
                iBank.initPlugin(thisActivity);
            } else if ("6".equals(factoryId)) {// MWI U盾
                iBank = new MWIBank(jarFilePath);
                iBank.initPlugin(thisActivity);
            }
        } catch (Exception e) {
            ComponentLogUtil.log(e);
        }
        return iBank;
    }

    /**
     * 描述：检查本地U盾驱动jar包文件
     */
    public boolean checkUKeyJar(final String UKeyJarName, final String UKeyJarSHA1) {
        boolean result = false;
        try {
            // Relative to the files directory, as checkDataFileExist and readDataFile expect.
            String jarFile = UKEY_JAR_PATH + UKeyJarName;
            if (checkDataFileExist(jarFile)) {
                byte[] bytes = readDataFile(jarFile);
                String SHA1 = getFileSHA1(bytes);
                // The comparison is exact and case-sensitive against the lowercase hex from
                // getFileSHA1. A null expected value gives false.
                if (SHA1.equals(UKeyJarSHA1)) {
                    result = true;
                }
            }
        } catch (Exception e) {
            ComponentLogUtil.log(e);
        }
        return result;
    }

    /**
     * 描述：读取文件
     */
    public byte[] readDataFile(String fileName) throws Exception {
        File file = new File(thisActivity.getFilesDir().getAbsolutePath()
                + File.separator + fileName);
        FileInputStream fin = new FileInputStream(file);
        // The buffer is sized from available() and filled by a single read call.
        int length = fin.available();//当前流中可读取的字节数
        byte[] buffer = new byte[length];//一次性读取所有字节
        fin.read(buffer);
        fin.close();//关闭输入流

        return buffer;
    }

    /**
     * 描述：计算SHA1值
     *
     * @param bytes 文件数据的byte数组
     */
    public String getFileSHA1(byte[] bytes) {
        StringBuffer strResult = new StringBuffer();
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(bytes);
            byte[] b = md.digest();//得到文件数据的SHA1值

            // 每个字节转为两位十六进制，不足两位前补0
            for (int i = 0; i < b.length; i++) {
                // The mask turns signed bytes into 0..255: -1 becomes 255, which gives "ff", and
                // 10 gives "a", which is padded to "0a". The 20 digest bytes give 40 characters.
                int j = b[i] & 0xFF;
                String tmpStr = Integer.toHexString(j);
                if (tmpStr.length() == 1) {
                    strResult.append("0");
                    strResult.append(tmpStr);
                } else {
                    strResult.append(tmpStr);
                }
            }

            return strResult.toString();
        } catch (Exception e) {
        }
        // Returns "" on failure, so any comparison with a real hash fails.
        return "";
    }

    /**
     * 描述：检测弹出提示框，是否下载和更新U盾驱动jar包
     */
    public void downloadOrUpdateUKeyJar(final String UKeyJarDownloadURL,
                                        final String UKeyJarName, final String UKeyJarSHA1,
                                        final Handler downloadSuccessHandler) {
        try {
            AlertDialog dialog = CustomDialog
                    .getTipsDialog(thisActivity, "您尚未下载U盾的驱动程序客户端或非最新版本驱动，请先下载。");
            // Cancel only closes the dialog. The sign flow ends without notifying the caller.
            dialog.setButton(AlertDialog.BUTTON2, "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            dialog.setButton(AlertDialog.BUTTON1, "下载", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only the Download button starts the download, and only it can lead
                            // back to a retry of ukeySign.
                            downloadUKeyJar(UKeyJarDownloadURL, UKeyJarName, UKeyJarSHA1, downloadSuccessHandler);
                        }
                    });
            dialog.show();
        } catch (Exception e) {
            ComponentLogUtil.log(e);
        }
    }

    /**
     * 描述：下载U盾jar包文件
     */
    private void downloadUKeyJar(String UKeyJarDownloadURL,
                                 final String UKeyJarName, final String UKeyJarSHA1,
                                 final Handler downloadSuccessHandler) {
        try {

            final String jarFile = UKEY_JAR_PATH + UKeyJarName;
            // This Handler is created on the calling thread, so that thread needs a Looper. An
            // arg1 of 0 is taken as a finished download and 1 as failed, and other values are
            // ignored.
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.arg1 == 0) {
                        try {
                            // The downloaded file is hashed again, so a wrong or changed file
                            // never reaches the success path.
                            byte[] bytes = readDataFile(jarFile);
                            String SHA1 = getFileSHA1(bytes);
                            if (SHA1.equals(UKeyJarSHA1)) {
                                // 文件签名验证通过，下载和更新功能完成

                                downloadSuccessHandler.sendEmptyMessage(0);
                            } else {
                                CustomDialog.getMessageDialog(thisActivity,
                                        "U盾驱动签名不匹配，请联系我行。").show();
                            }
                        } catch (Exception e1) {
                            CustomDialog.getMessageDialog(thisActivity,
                                    "U盾驱动下载失败，请稍后再试。").show();
                        }
                    } else if (msg.arg1 == 1) {
                        CustomDialog.getMessageDialog(thisActivity,
                                "U盾驱动下载失败，请稍后再试。").show();
                    }
                }
            };

            // The target folder is created before the download starts, so the file can be written
            // into it.
            if (!checkDataDirExist(UKEY_JAR_PATH)) {
                File file = new File(thisActivity.getFilesDir()
                        .getAbsolutePath() + File.separator + UKEY_JAR_PATH);
                if (!file.isDirectory()) {
                    file.mkdirs();
                }
            }

            AsyncTaskDownloadServices ATDS = new AsyncTaskDownloadServices(
                    thisActivity, "U盾驱动下载", "U盾驱动程序下载更新中，请稍候...");
            // Passes the URL, the destination folder, the file name and the completion handler,
            // which reads arg1.
            ATDS.execute(
                    UKeyJarDownloadURL,
                    new File(thisActivity.getFilesDir().getAbsolutePath()
                            + File.separator + UKEY_JAR_PATH), UKeyJarName,
                    handler);
        } catch (Exception e) {
            ComponentLogUtil.log(e);
        }
    }

    /**
     * 描述：检查文件目录是否存在
     *
     * @return 数据是否存在
     */
    public boolean checkDataDirExist(String dirName) {
        boolean result = false;
        try {
            File file = new File(thisActivity.getFilesDir().getAbsolutePath()
                    + File.separator + dirName);
            // False when the path is missing or is a regular file.
            if (file.isDirectory()) {
                result = true;
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 描述：检查文件是否存在
     *
     * @return 数据是否存在
     */
    public boolean checkDataFileExist(String fileName) {
        boolean result = false;
        try {
            File file = new File(thisActivity.getFilesDir().getAbsolutePath()
                    + File.separator + fileName);
            // False when the path is missing or is a directory.
            if (file.isFile()) {
                result = true;
            }
        } catch (Exception e) {
        }
        return result;
    }
}
