/*
 * Shared configuration: charset, local picture directory, response field keys, the IM server base
 * URL, build mode and client version.
 */
package com.taldenor;

import java.io.File;

public class Constants {

    public static enum ModeType {
        Product, Test
    }

    public static final String CHARSET_UTF8 = "UTF-8";

    public final static String ICBC_FILE = "icbcim";

    /**
     * Built from File.separator, so the path has a separator at both ends.
     */
    public final static String SAVE_PIC_PATH = File.separator + ICBC_FILE
            + File.separator + "picture" + File.separator;

    public final static String IM_BTT_RET_CODE = "RETCODE";

    public final static String IM_BTT_RET_MSG = "RETMSG";

    public final static String IM_RET_SPEC_LIST = "resultlist";

    // IM服务器访问的主机以及端口的IP地址
    public static String IM_SERVER_URL = "http://203.0.113.10:10060";

    public final static ModeType MODE = ModeType.Product;

    public final static boolean IM_TEST_MODE = true;

    public final static int ClientVerCode = 1;

    /**
     * Sent as EncIMVersionNo inside every encrypted request string.
     */
    public final static String ClientVerName = "1.1.6.0";

}
