/*
 * Builds the parameters sent to the IM server. makeParamsList joins a parameter map into a query
 * string, appends fixed client fields and passes the string to MimsDes with a three-key array,
 * producing IMOSType, IMEString, IMUserid, DeviceToken and IMTString pairs. encryUrl applies the
 * same scheme to the query part of a URL. StringParamsToHashMap splits a query string back into a
 * map, and Md5 gives a lowercase hex digest.
 */
package com.taldenor;

import com.icbc.im.utils.IMLog;
import android.text.TextUtils;

import com.icbc.mims.thirdparty.filter.util.MimsDes;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 加密工具类
 */
public class ICBCEncryptUtil {

    /**
     * These constants double as request parameter names, and makeParamsList writes the same names
     * as literals.
     */
    public final static String IMEString = "IMEString";

    public final static String IMUserid = "IMUserid";

    public final static String IMTString = "IMTString";

    public final static String DeviceToken = "DeviceToken";

    /**
     * 对请求参数进行加密
     * 
     * @param params
     * @return
     */
    public static List<NameValuePair> clientPostParamsEncrypt(Map<String, String> params) {
        // Changes the caller's map in place: RETUAN_PACKAGE_TYPE is removed, and on the encrypting
        // path deviceToken, random and gesturePwd are added.
        return makeParamsList(params);
    }

    /**
     * 构造请求的参数列表，并加密
     * 
     * @param params
     * @return
     */
    private static List<NameValuePair> makeParamsList(Map<String, String> params) {
        // 获取“1”加密，否则不加密
        String retuanPackageType = (String) params.get("RETUAN_PACKAGE_TYPE");

        // Removed before joining so the flag itself is never sent. A null value or "1" selects
        // encryption, and any other value sends the remaining entries as plain pairs.
        params.remove("RETUAN_PACKAGE_TYPE");

        List<NameValuePair> paramList = new ArrayList<NameValuePair>();
        String fCode = params.get("fCode");
        // 加密参数发送到服务器
        if (retuanPackageType == null || "1".equals(retuanPackageType)) {
            String sIMEString = "";

            String key;
            String value;
            for (Map.Entry<String, String> entry : params.entrySet()) {
                try {
                    key = entry.getKey();
                    value = entry.getValue();
                    // Empty values and the literal "null" both become key= with no value. Entries
                    // appear in the map's iteration order.
                    if ((TextUtils.isEmpty(value)) || ("null".equals(value))) {
                        sIMEString += key + "=" + "&";
                    } else {
                        sIMEString += key + "=" + value + "&";
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            String sIMVersionNo = Constants.ClientVerName;
            sIMEString = sIMEString + "EncIMVersionNo=" + sIMVersionNo + "&";

            int sIMOSType = 1;
            sIMEString = sIMEString + "EncIMOSType=" + sIMOSType + "&";

            String sProcVersionNo = "1.1";
            sIMEString = sIMEString + "EncProcVersionNo=" + sProcVersionNo + "&";

            String sCurrIMMobileNo = "";
            sIMEString = sIMEString + "CurrIMMobileNo=" + sCurrIMMobileNo + "&";

            // The fixed fields always end with '&', so this drops exactly that trailing separator.
            if (sIMEString.lastIndexOf("&") != -1) {
                sIMEString = sIMEString.substring(0, sIMEString.length() - 1);
            }
            IMLog.i("sIMEString===" + sIMEString.length());

            // 三个密钥依次为DeviceToken、random、gesturePW，未取得时为“”
            String sIMUserId = "";
            String random = "";
            String deviceToken = "";
            String gesturePW = "";

            // A gesture password is kept only when a user id is present.
            if ("".equals(sIMUserId)) {
                gesturePW = "";
            }

            // IMOSType is always sent in clear and always first, and the other four pairs follow
            // in the same order in every branch.
            paramList.add(new BasicNameValuePair("IMOSType", "1"));
            // Branch choice: with gesture password and random both set, all three keys go into the
            // array. With the gesture password alone, only slot 2 is filled. With random alone,
            // slots 0 and 1 hold device token and random. Otherwise all three slots are empty.
            if (gesturePW != null && !"".equals(gesturePW)) {
                if (random != null && !"".equals(random)) {
                    String[] array = new String[3];
                    array[0] = deviceToken;
                    array[1] = random;
                    array[2] = gesturePW;
                    paramList.add(new BasicNameValuePair("IMEString", MimsDes
                            .encrypt(sIMEString, array)));
                    paramList
                            .add(new BasicNameValuePair("IMUserid", MimsDes.encryptFixed(sIMUserId)));
                    paramList.add(new BasicNameValuePair("DeviceToken", MimsDes
                            .encryptFixed(deviceToken)));
                    paramList.add(new BasicNameValuePair("IMTString", MimsDes.encrypt("abc123",
                            array)));
                    // The keys actually used are written back into the caller's map, with empty
                    // strings for unused slots.
                    params.put("deviceToken", deviceToken);
                    params.put("random", random);
                    params.put("gesturePwd", gesturePW);
                    return paramList;
                }
                String[] array = new String[3];
                array[0] = "";
                array[1] = "";
                array[2] = gesturePW;
                paramList.add(new BasicNameValuePair("IMEString", MimsDes
                        .encrypt(sIMEString, array)));
                paramList
                        .add(new BasicNameValuePair("IMUserid", MimsDes.encryptFixed(sIMUserId)));
                paramList
                        .add(new BasicNameValuePair("DeviceToken", MimsDes.encryptFixed("")));
                paramList.add(new BasicNameValuePair("IMTString", MimsDes.encrypt("abc123",
                        array)));
                params.put("deviceToken", "");
                params.put("random", "");
                params.put("gesturePwd", gesturePW);
                return paramList;
            }
            if (random != null && !"".equals(random)) {
                String[] array = new String[3];
                array[0] = deviceToken;
                array[1] = random;
                array[2] = "";
                paramList.add(new BasicNameValuePair("IMEString", MimsDes
                        .encrypt(sIMEString, array)));
                // Only the two branches with a gesture password send sIMUserId, and the others
                // send encryptFixed of an empty string.
                paramList
                        .add(new BasicNameValuePair("IMUserid", MimsDes.encryptFixed("")));
                paramList.add(new BasicNameValuePair("DeviceToken", MimsDes
                        .encryptFixed(deviceToken)));
                paramList.add(new BasicNameValuePair("IMTString", MimsDes.encrypt("abc123",
                        array)));
                params.put("deviceToken", deviceToken);
                params.put("random", random);
                params.put("gesturePwd", "");
                return paramList;
            }
            String[] array = new String[3];
            array[0] = "";
            array[1] = "";
            array[2] = "";
            paramList.add(new BasicNameValuePair("IMEString", MimsDes.encrypt(sIMEString,
                    array)));
            paramList.add(new BasicNameValuePair("IMUserid", MimsDes.encryptFixed("")));
            paramList.add(new BasicNameValuePair("DeviceToken", MimsDes.encryptFixed("")));
            paramList.add(new BasicNameValuePair("IMTString", MimsDes.encrypt("abc123", array)));
            params.put("deviceToken", "");
            params.put("random", "");
            params.put("gesturePwd", "");
            return paramList;

        }

        // Plain path: every remaining entry is sent with its value exactly as given.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            paramList.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
        }
        return paramList;
    }

    /**
     * MD5加密
     * 
     * @param btInput
     * @return
     */
    public final static String Md5(byte[] btInput) {
        char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd',
                'e', 'f' };
        try {
            byte[] strTemp = btInput;
            MessageDigest mdTemp = MessageDigest.getInstance("MD5");
            mdTemp.update(strTemp);
            byte[] md = mdTemp.digest();
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // Masking with 0xf after the unsigned shift keeps each nibble in 0-15 even for
                // negative bytes. Byte 0xA3 (-93) gives 'a' then '3', so the 16-byte digest
                // becomes 32 lowercase hex characters.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str);
        }
        catch (Exception e) {
        }
        // Reached only when an exception was swallowed above, so callers must handle null.
        return null;
    }

    /**
     * 统计bt在params中出现的次数
     */
    private static int stringNum(String params, String bt) {
        int temp = 0;
        // Counts non-overlapping matches by cutting the string after each one, so "a=b=c" with "="
        // gives 2.
        while (params.indexOf(bt) != -1) {
            int i = params.indexOf(bt);
            temp++;
            params = params.substring(i + bt.length());
        }
        return temp;
    }

    /**
     * 根据报文参数得到集合
     * 
     * @param params
     * @return
     */
    public static HashMap<String, String> StringParamsToHashMap(String params) {
        HashMap<String, String> result = new HashMap<String, String>();
        String[] temp1;
        try {
            temp1 = params.split("&");

            for (String str : temp1) {
                if ("".equals(str)) {
                    continue;
                }
                try {
                    // A piece with more than one '=' splits at the first, so "k=a=b" maps k to
                    // "a=b".
                    if (stringNum(str, "=") > 1) {
                        String pamaKey = str.substring(0, str.indexOf("="));
                        String pamavalue = str.substring(str.indexOf("=") + 1, str.length());
                        result.put(pamaKey, pamavalue);
                    }
                    else {
                        // String.split drops trailing empty strings, so "k=" yields one element,
                        // paramArray[1] throws and the entry is skipped. A piece with no '=' is
                        // skipped the same way, and later duplicate keys overwrite earlier ones.
                        String[] paramArray = str.split("=");
                        result.put(paramArray[0], paramArray[1]);
                    }

                }
                catch (Exception e) {
                }

            }
        }
        catch (Exception e) {
        }
        // A null input is caught above and yields an empty map.
        return result;
    }

    /**
     * 对请求URL参数进行加密
     * 
     * @param url
     * @return
     */
    public static String encryUrl(String url) {

        try {
            // ipUrl keeps the '?'. With no '?', indexOf gives -1, so ipUrl is empty and the whole
            // string is treated as the query.
            String ipUrl = url.substring(0, url.indexOf("?") + 1);
            String paramStr = url.substring(url.indexOf("?") + 1, url.length());
            String IMUDESTRING;
            String gesturePW;
            String[] array = new String[3];
            array[0] = "";
            array[1] = "";
            array[2] = "";
            // All three key slots are empty, as in the no-key branch of makeParamsList.
            IMUDESTRING = MimsDes.encrypt(paramStr, array);
            MimsDes.encryptFixed("");
            MimsDes.encryptFixed("");
            gesturePW = MimsDes.encrypt("abc123", array);
            // Result: the prefix, then IMEString, empty IMUserid and DeviceToken, and IMTString
            // holding the encrypt output for abc123, in that order.
            url = ipUrl + IMEString + "=" + IMUDESTRING + "&" + IMUserid + "=" + "&"
                    + DeviceToken + "=" + "&" + IMTString + "=" + gesturePW;
        }
        catch (Exception e) {

        }

        // On any exception the URL is returned unchanged.
        return url;
    }
}
