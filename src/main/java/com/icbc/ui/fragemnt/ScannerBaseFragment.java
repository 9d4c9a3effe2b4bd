/*
 * Fragment base that starts a scanner screen and routes the scanned text it returns.
 * onActivityResult acts only on result code 0x6000 and reads the "result" extra. Network URLs
 * whose host contains "m.mall" open either a product detail screen or an in-app web view. Other
 * network URLs are opened with ACTION_VIEW only after the user confirms in a dialog, and anything
 * else shows a toast.
 */
package com.icbc.ui.fragemnt;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.icbc.product.ui.ProductDetailActivity;
import com.icbc.ui.activiy.NewCaptureActivity;
import com.icbc.ui.activiy.WebViewCanShowMenu;
import com.icbc.utils.DialogUtils;
import com.icbc.utils.LogUtils;
import com.icbc.utils.UrlUtil;

/**
 * 这是一个基类，用于处理二维码
 *
 */
public class ScannerBaseFragment extends Fragment {

    /**
     * Holds the runtime subclass name, so log lines name the concrete fragment.
     */
    protected final String TAG = getClass().getSimpleName();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatches on resultCode, not requestCode, so any child activity that returns 0x6000 is
        // handled here; that result must carry an Intent.
        switch (resultCode) {
            case 0x6000:
                String str = data.getStringExtra("result");
                LogUtils.d("SHEN", "扫描二维码得到的字符串" + str);
                if (URLUtil.isNetworkUrl(str)) {
                    String host = Uri.parse(str).getHost();
                    if (host != null && host.contains("m.mall")) {
                        // Product paths open ProductDetailActivity with the id taken from the URL;
                        // any other path on the same host goes to WebViewCanShowMenu under the
                        // "httpurl" extra.
                        if (str.contains("/mobile/mobileProduct/product_")) {
                            Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
                            String product_id = UrlUtil.getProductIdByUrl(str);
                            intent.putExtra("productId", product_id);
                            LogUtils.i("SHEN",TAG+"商品ID:"+product_id);
                            startActivityForResult(intent, 1);
                        } else {
                            Intent intent = new Intent(getActivity(), WebViewCanShowMenu.class);
                            intent.putExtra("httpurl",str);
                            startActivityForResult(intent, 1);
                        }

                    } else {
                            DialogUtils dialogUtils = new DialogUtils(getActivity());
                            // Choosing the positive button hands the URL to the system with
                            // ACTION_VIEW; the negative button only closes the dialog.
                            dialogUtils.createConfirmDialog(1, "提示 ：", "您当前扫描的非融e购二维码，将链接至" + str + "， 确认打开？", "确定", "返回", new DialogUtils.DialogListener() {
                                @Override
                                public void positive(int postion) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse(str));
                                    startActivity(intent);
                                }

                                @Override
                                public void negative(int postion) {

                                }
                            }).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "您扫描的二维码无法打开", Toast.LENGTH_SHORT).show();
                }

                break;
            default:
                break;
        }
    }

    /**
     * 开启扫一扫 调用相机
     */
    protected void startScannerImg() {
        Intent intent = new Intent(getActivity(), NewCaptureActivity.class);
        // Uses request code 2, but the result is matched in onActivityResult by result code alone.
        startActivityForResult(intent, 2);
    }
}
