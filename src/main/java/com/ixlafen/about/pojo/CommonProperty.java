/*
 * Loads key/value settings from a raw resource as UTF-8 properties and exposes the more-apps URL
 * and the robot URL from them. The constructor fills a static Properties object shared by every
 * instance, so each new instance replaces what earlier ones loaded. A read error is only printed,
 * and keys that were not loaded read back as empty strings.
 */
package com.ixlafen.about.pojo;

import android.content.Context;

import com.ixlafen.about.R;
import com.ixlafen.about.util.EbdpUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Properties;

public class CommonProperty {
    /** 配置文件raw目录下的资源ID */
    public static final int EBDP_ABOUT_SETTING_FILE_NAME = R.raw.ebdpabt_setting;

    /** 更多应用地址KEY */
    public static final String MORE_ICBC_APP_URL = "MoreIcbcAppUrl";
    /** 智能机器人地址KEY */
    public static final String ROBOT_URL = "RobotUrl";
    
    /**
     * This field is static, so it holds whatever the most recent constructor call loaded.
     */
    private static Properties urlProps;

    public CommonProperty(Context context) { 
        urlProps = new Properties(); 
        InputStream in = null;
        try {  
            in = context.getResources().openRawResource(EBDP_ABOUT_SETTING_FILE_NAME);
            // Wrapping the stream in a UTF-8 reader matters because Properties.load on a raw
            // InputStream decodes ISO-8859-1, which would garble non-ASCII values.
            urlProps.load(new InputStreamReader(in,Charset.forName("utf-8")));
        } catch (IOException e) { 
            e.printStackTrace(); 
        } finally { 
            try {  
                if (in != null) {
                    in.close();  
                }
            } catch (IOException e) { 
                e.printStackTrace(); 
            }  
        }
    }  

    public String getMoreIcbcAppUrl() {
        // A missing key yields "" instead of null.
        return urlProps.getProperty(MORE_ICBC_APP_URL, "");
    }

    public String getRobotUrl() {
        return urlProps.getProperty(ROBOT_URL, "");
    }
    
    /**
     * 校验配置文件中的地址是否合法。
     * 
     * @return 如果合法返回true，否则返回false
     */
    public boolean validProperty() {
        // Both URLs must pass EbdpUtils.checkUrl for the settings to count as valid, and a missing
        // key is checked as "".
        return getMoreIcbcAppUrl() != null && EbdpUtils.checkUrl(getMoreIcbcAppUrl())
                && getRobotUrl() != null && EbdpUtils.checkUrl(getRobotUrl());
    }
}
