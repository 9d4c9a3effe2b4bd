package com.ixlafen.about.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixlafen.about.R;
import com.ixlafen.about.pojo.ActivityDataDefault;
import com.ixlafen.about.pojo.IActivityData;
import com.ixlafen.about.util.BitmapWorkerTask;
import com.ixlafen.about.util.EbdpUtils;
import com.ixlafen.about.util.Settings;

/**
 * 关于页面。
 */
public class AboutActivity extends Activity {

    /**
     * Never null once onCreate has run, because a default instance replaces a missing one.
     */
    private IActivityData bundleData = null;
    /**
     * This value is read later by the logo BitmapWorkerTask, so it has to be set before that task
     * executes.
     */
    private int logoRid = R.drawable.ebdp_icbc_logo;
    private int themeId = R.style.EbdpTheme;
    /**
     * Non-null only from showQrCodePopWindow until dismissQrCodePopWindows runs.
     */
    private PopupWindow qrCodePopWindow;
    private boolean checkUpdateShowNewIcon = false;
    private Settings settings;
    /**
     * When non-empty, this caller-supplied URL takes precedence over the one in the settings file.
     */
    private String moreIcbcAppUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            // The extras are read in order inside a single try. If "data" is not an IActivityData,
            // the cast throws before the remaining extras are read, which leaves the theme, icon
            // flag and URL at their defaults.
            try {
                bundleData = (IActivityData) intent.getSerializableExtra("data");
                themeId = intent.getIntExtra("theme", R.style.EbdpTheme);
                checkUpdateShowNewIcon = intent.getBooleanExtra("check_update_show_new_icon", false);
                moreIcbcAppUrl = intent.getStringExtra("more_icbc_app_url");
            } catch (Exception e) {
                // 捕获异常达到不影响继续执行的目的
            }
        }

        // A null here means either that the extra was absent or that the cast failed.
        if (bundleData == null) {
            bundleData = new ActivityDataDefault();
            EbdpUtils.showDebugToastMsg(this, "请按要求实现IActivityData接口，"
                    + "通过putExtra()方法传入接口实现类的实例，"
                    + "并注意putExtra()方法的第一个参数值是IActivityData.INTENT_KEY。");
        }
        settings = Settings.getInstance(this, bundleData.getAppType());
        try {
            // getResourceEntryName throws for an unknown id, so the call serves as an existence
            // check that keeps an invalid theme id away from setTheme.
            getResources().getResourceEntryName(themeId);
        } catch (Resources.NotFoundException e) {
            themeId = R.style.EbdpTheme;
            EbdpUtils.showDebugToastMsg(this, "传入主题资源不存在。");
        }

        // The theme has to be set before setContentView so that the inflated views pick it up.
        setTheme(themeId);

        setContentView(R.layout.ebdpabt_activity_about);

        // Every init step uses findViewById, so all of them must run after setContentView.
        initLogo();
        initVersion();
        initList();
        initExit();
        initCopyRight();
        initNotice();
    }

    /**
     * 初始化工行logo显示部分。
     */
    private void initLogo() {
        final ImageView logoIv = (ImageView) findViewById(R.id.ebdpabt_logo_iv);
        // -1 is the data's way of saying "no custom logo".
        logoRid = bundleData.getLogoDrawableId();
        if (logoRid == -1) {
            logoRid = R.drawable.ebdp_icbc_logo;
        }

        BitmapWorkerTask task = new BitmapWorkerTask(logoIv) {

            @Override
            public Bitmap processBitmap() {
                Resources res = getResources();
                int size = res.getDimensionPixelSize(R.dimen.ebdpabt_logo_size);
                // The bitmap is requested at a square size taken from the logo dimension resource.
                return EbdpUtils.getBitmapFromResource(res, logoRid, size, size);
            }

        };
        task.execute((Void[]) null);
    }

    /**
     * 初始化应用版本信息显示部分。
     */
    private void initVersion() {
        TextView versionTv = (TextView) findViewById(R.id.ebdpabt_version_tv);
        // This text stays in place if the package lookup fails.
        String versionTextInfo = "版本号: 未知";
        PackageManager pckgMgr = getPackageManager();
        PackageInfo pckgInfo = null;
        try {
            pckgInfo = pckgMgr.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (pckgInfo != null) {
            String versionName = pckgInfo.versionName;
            int versionCode = pckgInfo.versionCode;
            // For example, versionName "2.1" with versionCode 7 yields "版本号: 2.1 (7)", while an
            // empty name yields "版本号: 7".
            if (TextUtils.isEmpty(versionName)) {
                versionTextInfo = "版本号: " + versionCode;
            } else {
                versionTextInfo = "版本号: " + versionName + " (" + versionCode + ")";
            }
        }
        versionTv.setText(versionTextInfo);
    }

    /**
     * 列表元素点击事件响应处理类。
     */
    private AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The Holder tag is set by AboutListAdapter.getView, which rebinds its type on every
            // call, so the type always matches the row that was tapped.
            AboutListAdapter.Holder holder = (AboutListAdapter.Holder) view.getTag();
            switch (holder.type) {
            case QR_CODE:
                showQrCodePopWindow();
                break;
            case CHECK_UPDATE:
                if (bundleData != null) {
                    // Check-update is the one row that is always shown, so a missing listener
                    // produces a developer toast instead of silently doing nothing.
                    if (bundleData.getCheckUpdateListener() != null) {
                        bundleData.getCheckUpdateListener().onClick(view);
                    } else {
                        // 检测新版本为应用必备功能，如果没有实现该接口，给开发者以提示
                        EbdpUtils.showDebugToastMsg(view, "检测新版本为应用必备功能，请正确实现IActivityData.getCheckUpdateListener方法。");
                    }
                }
                break;
            case INTRODUCE_NEW_FUNCTION:
                if (bundleData != null && bundleData.getIntroduceNewFunctionListener() != null) {
                    bundleData.getIntroduceNewFunctionListener().onClick(view);
                } 
                break;
            case SHARE:
                if (bundleData != null && bundleData.getShareListener() != null) {
                    bundleData.getShareListener().onClick(view);
                }
                break;
            case MORE_ICBC_APP:
                Intent intent = new Intent(AboutActivity.this, WebViewActivity.class);
                // 未传入地址时从配置文件获取
                String url = "";
                // A null or empty URL from the intent falls back to the URL read from the settings
                // raw file.
                if (TextUtils.isEmpty(moreIcbcAppUrl)) {
                    url = settings.getMoreIcbcAppUrlFromRawFile();
                } else {
                    url = moreIcbcAppUrl;
                }
                
                intent.putExtra("url_key", url);
                // The web page title reuses the row's display name.
                intent.putExtra("title_key",
                        AboutListAdapter.AboutListItemType.MORE_ICBC_APP.getName());
                // Passing the theme on lets the web page match the appearance of this screen.
                intent.putExtra("theme", themeId);
                
                startActivity(intent);
                break;
            default:
                break;
            }
        }
    };

    /**
     * 初始化列表。
     */
    private void initList() {
        ListView listView = (ListView) findViewById(R.id.ebdpabt_about_list);
        AboutListAdapter adapter = new AboutListAdapter(this, bundleData);
        // The flag is set before setAdapter so that the very first render already sees it, since
        // the adapter does not refresh itself when the flag changes.
        adapter.setCheckUpdateShowNewIcon(checkUpdateShowNewIcon);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(listItemClickListener);
    }

    /**
     * 初始化退出按钮。
     */
    private void initExit() {
        Button extBtn = (Button) findViewById(R.id.exit_btn);
        extBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 初始化版权信息显示部分。
     */
    private void initCopyRight() {
        TextView copyrightTv = (TextView) findViewById(R.id.ebdpabt_copyright2);
        copyrightTv.setText(EbdpUtils.getCopyrightInfo(settings, getResources()));
    }

    /**
     * 展示二维码弹框。
     */
    private void showQrCodePopWindow() {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.ebdpabt_view_qrcode, null);
        // The layout and the popup are created fresh each time the row is tapped.
        qrCodePopWindow = new PopupWindow(view);
        
        qrCodePopWindow
        .setWidth(getResources().getDimensionPixelSize(R.dimen.ebdpabt_qrcode_window_width));
        qrCodePopWindow
        .setHeight(getResources().getDimensionPixelSize(R.dimen.ebdpabt_qrcode_window_height));

        // PopupWindow式窗口模式，它会在Activity顶部窗口再加一个窗口。
        // 如果想要PopupWindow在用户点击了别的地方后自动消失（跟标准的dialog一样），就一定要为PopupWindow设置Touch逻辑。
        // 若不这样做，则PopupWindow跟普通的顶部窗口没什么区别一样，不论用户点击了哪里，它都不会自动消失。setFocusable设置为true，这样PopupWindow 才可获得焦点。
        qrCodePopWindow.setFocusable(true);
        qrCodePopWindow.setTouchable(true);
        
        // 不在布局中，即在View对象之外，而且设置了setOutsideTouchable（true），点击该区域PopupWindow消失
        qrCodePopWindow.setOutsideTouchable(true);
        qrCodePopWindow.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.ebdpabt_shape_white_corner_bg));

        // Every way of closing the popup, whether the close text, an outside tap or onDestroy,
        // passes through this listener, which undims the window.
        qrCodePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                changeWindowAlpha(1.0f);
            }
        });

        TextView closeTv = (TextView) view.findViewById(R.id.ebdpabt_qrcode_close_tv);
        closeTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissQrCodePopWindows();
            }
        });

        // The window is dimmed before the popup is shown and stays dimmed until onDismiss.
        changeWindowAlpha(0.7f);
        
        // 显示PopupWindow
        qrCodePopWindow.showAtLocation((View) findViewById(R.id.ebdpcal_about_layout), Gravity.CENTER, 0, 0);

        final ImageView qrImg = (ImageView) view.findViewById(R.id.ebdpabt_qrcode_img);
        // This row exists only when the id is not -1, because AboutListAdapter adds QR_CODE only
        // in that case.
        final int qrcodeId = bundleData.getQrCodeDrawableId();
        BitmapWorkerTask task = new BitmapWorkerTask(qrImg) {
            @Override
            public Bitmap processBitmap() {
                Resources res = getResources();
                int size = res.getDimensionPixelSize(R.dimen.ebdpabt_qrcode_size);
                return EbdpUtils.getBitmapFromResource(res, qrcodeId, size, size);
            }

        };
        task.execute((Void[]) null);
    }

    /**
     * 初始化公告部分。
     * 未设置公告内容，则不展示
     */
    private void initNotice() {
        TextView noticeTv = (TextView) findViewById(R.id.ebdpabt_notice);

        // The notice text comes from the layout itself, so the view is hidden when the layout
        // leaves it empty, and its click listener is attached only when the text is non-empty and
        // a listener was supplied.
        if (TextUtils.isEmpty(noticeTv.getText())) {
            noticeTv.setVisibility(View.GONE);
        } else if (bundleData != null && bundleData.getNoticeListener() != null) {
            noticeTv.setOnClickListener(bundleData.getNoticeListener());
        }
    }

    /**
     * 改变页面透明度。
     * 
     * @param alpha 透明度
     */
    private void changeWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The alpha applies to the whole activity window, from 1.0 for opaque to 0.7 while the
        // popup is open.
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }

    /**
     * 关闭二维码。
     */
    private void dismissQrCodePopWindows() {
        if (qrCodePopWindow != null) {
            qrCodePopWindow.dismiss();
            // Clearing the field makes a later call, such as the one in onDestroy, do nothing.
            qrCodePopWindow = null;
        }
    }

    @Override
    protected void onDestroy() {
        // The popup is dismissed before the activity is destroyed so that its window does not
        // outlive the activity.
        dismissQrCodePopWindows();
        super.onDestroy();
    }
}
