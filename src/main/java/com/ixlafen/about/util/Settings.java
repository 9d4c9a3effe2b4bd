package com.ixlafen.about.util;

import android.content.Context;

import com.ixlafen.about.pojo.AppInfo;
import com.ixlafen.about.pojo.CommonProperty;

/**
  * 描述：从配置文件获取相应数据, 单例模式使用, 唯一的获取实例途径是使用静态方法getInstance()获取<br>
 */
public class Settings
{
    
    /**
     * 默认的apptype
     */
    private final static int DEFAULT_APP_TYPE = 1;
    
    /**
     * 单例实例化的类
     */
    private static Settings instance;
    
    /**
     * 属性读取
     */
    private CommonProperty properties;
    
    /**
     * 获取应用信息
     */
    private AppInfo appInfo;
    
    /**
     * 构造函数
     * @param context
     * @param appType
     */
    private Settings(Context context, int appType)
    {
        this.properties = new CommonProperty(context);
        // Invalid properties are reported but kept, so later getters still read from them.
        if (!this.properties.validProperty())
        {
            // 调试信息
            EbdpUtils.showDebugToastMsg(context, "\u5e94\u7528\u914d\u7f6e\u4fe1\u606f\u8bfb\u53d6\u6709\u8bef\uff0c\u8bf7\u6b63\u786e\u914d\u7f6eres/values/ebdpabt_setting.properties\u6587\u4ef6");
        }
        
        this.appInfo = new AppInfo(context, appType);
        if (this.appInfo.getType() == -1)
        {
            // 调试信息
            EbdpUtils.showDebugToastMsg(context, "\u5e94\u7528\u914d\u578b\u53c2\u6570\u6709\u8bef\uff0c\u8bf7\u6b63\u786e\u914d\u7f6egetAppType()\u65b9\u6cd5\u3002");
            // When getType returns -1, rebuild with DEFAULT_APP_TYPE so the robot URL and start
            // year come from type 1.
            this.appInfo = new AppInfo(context, Settings.DEFAULT_APP_TYPE);
        }
    }
    
    /**
     * @param appType
     * @return the instance
     */
    public static Settings getInstance(Context context, int appType)
    {
        // Only the first call's context and appType are used; later arguments are ignored.
        if (instance == null)
        {
            instance = new Settings(context, appType);
        }
        return instance;
    }
    
    /**
     * 取得更多应用的url地址
     * @return
     */
    public String getMoreIcbcAppUrlFromRawFile()
    {
        return this.properties.getMoreIcbcAppUrl();
    }
    
    /**
     * 取得机器人的url, 末尾附加应用类型
     * @return
     */
    public String getRobotUrlFromRawFile()
    {
        // The type is appended as decimal digits with no separator, so type 1 adds a trailing "1".
        return this.properties.getRobotUrl() + this.appInfo.getType();
    }
    
    /**
     * 取得当前应用的版权起始年份.
     * @return
     */
    public String getStartYear()
    {
        return this.appInfo.getStartYear();
    }
}
