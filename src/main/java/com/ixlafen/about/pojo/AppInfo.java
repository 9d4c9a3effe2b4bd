/*
 * Scans a bundled XML resource for the first app element whose type attribute equals the requested
 * app type, and keeps that type and its start-year attribute. All parsing happens in the
 * constructor, and the getters only return what it found. If no element matches or parsing fails,
 * type stays ILLEGAL_TYPE and startYear stays null.
 */
package com.ixlafen.about.pojo;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.ixlafen.about.R;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 根据app类型获取本地xml中对应信息的类。
 * 
 */
public class AppInfo {

    public static final int APP_INFO_FILE_NAME = R.xml.ebdpabt_app_info;

    public static final String TAG_APP = "app";
    public static final String ATTR_TYPE = "type";
    public static final int ILLEGAL_TYPE = -1;
    public static final String ATTR_START_YEAR = "startyear";

    private int type = ILLEGAL_TYPE;
    private String startYear;

    public AppInfo(Context context, int appType) {
        XmlResourceParser xml = null;
        try {
            xml = context.getResources().getXml(APP_INFO_FILE_NAME);
            // The parser is advanced one event at a time, and only START_TAG events named app are
            // examined.
            while (xml.getEventType() != XmlResourceParser.END_DOCUMENT) {

                if (xml.getEventType() == XmlResourceParser.START_TAG) {

                    String startTag = xml.getName();
                    if (TAG_APP.equals(startTag)) {
                        int thisType = ILLEGAL_TYPE;
                        try {
                            // A missing or non-numeric type attribute throws here and is
                            // swallowed, which leaves thisType at -1. Such elements therefore
                            // match only when appType is itself -1.
                            thisType = Integer.valueOf(xml.getAttributeValue(null, ATTR_TYPE));
                        } catch (Exception e) {

                        }
                        if (thisType == appType) {
                            type = thisType;
                            startYear = xml.getAttributeValue(null, ATTR_START_YEAR);
                            // Breaking at the first match means that when types are duplicated the
                            // earlier element wins, and the break also skips xml.next().
                            break;
                        }    
                    }
                }
                xml.next();
            }

        } catch (XmlPullParserException e) {

            e.printStackTrace();

        } catch (IOException e) {

            e.printStackTrace();

        } finally {
            // The close runs on every exit path, including a match, the end of the document and a
            // parse error.
            if (xml != null) {
                xml.close();
            }
        }
    }


    public int getType() {
        return type;
    }

    public String getStartYear() {
        return startYear;
    }


}
