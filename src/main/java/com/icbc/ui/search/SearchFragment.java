/*
 * Hosts a search screen: a native header with a keyword box, search and filter buttons and a
 * scanner entry, above a CustomWebView that shows the results. A keyword is length-checked and
 * sent to a validation URL, and the results URL is loaded into the web view only when the server
 * answers with status "0". Link taps inside the page are routed by URL substring either to native
 * activities or back into the same web view. Certain result codes from those activities are passed
 * up to the host, which then finishes. A broadcast receiver, registered in onCreateView and
 * unregistered in onDestroyView, lets other components toggle the header buttons and hand a parsed
 * filter to the host through ChangeMenuListener.
 */
package com.icbc.ui.search;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.icbc.bean.CategorySelect;
import com.icbc.bean.NativeWebviewCommonProxy;
import com.icbc.component.webview.CustomWebView;
import com.icbc.constans.UrlStrs;
import com.icbc.emallmobile.R;
import com.icbc.listener.ChangeMenuListener;
import com.icbc.net.NetUtil;
import com.icbc.parser.SearchFilterParser;
import com.icbc.product.ui.ProductDetailActivity;
import com.icbc.ui.activiy.WebViewCanShowMenu;
import com.icbc.ui.fragemnt.EmallBaseFragment;
import com.icbc.ui.fragemnt.MyWebChromeClient;
import com.icbc.ui.store.StoreActivity;
import com.icbc.utils.LogUtils;
import com.icbc.utils.UIHelper;
import com.icbc.utils.UrlUtil;
import com.icbc.widget.mywidget.ClearableEditText;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchFragment extends EmallBaseFragment implements View.OnClickListener {

    /**
     * Holds a parsed filter only between parsing and the changeMenu call in the receiver, and is
     * reset to null right after, so it never carries a value from one broadcast to the next.
     */
    private CategorySelect categorySelect;

    private Context mContext;

    private ClearableEditText homeActivity_autoComplete;

    private ImageView title_back;

    private CustomWebView webView;

    private ChangeMenuListener mCallBack;

    private ImageView iv_right_btn;

    private TextView home_search_button;

    private TextView home_search_button_tip;

    /**
     * Created in onAttach so that onDestroyView unregisters the same instance that onCreateView
     * registered.
     */
    private SearchDidChangeReceiver didChangeReceiver;

    /**
     * Keyword taken from the launching intent, and copied into the box only when it is not empty.
     */
    private String search_words;

    /**
     * These four strings are the broadcast actions the receiver listens for, so senders must use
     * exactly these values.
     */
    private static final String SHOW_JSON_FILTER = "showJsonFilterButton";

    private static final String SHOW_SEARCH_BUTTON = "showSearchButton";

    private static final String GET_SEARCH_FILTER = "getSearchFilter";

    private static final String IS_HIDE_CLEAR_BUTTON = "IS_HIDE_CLEAR_BUTTON";

    private LinearLayout mScannerLayout;

    /**
     * Optional listener that is told each time a keyword passes the length checks; it may stay
     * null.
     */
    private SearchActionInterface mSearchActionInterface;

    @Override
    public void onAttach(Activity activity) {
        // The host activity must implement ChangeMenuListener, or this cast throws
        // ClassCastException when the fragment attaches.
        mCallBack = (ChangeMenuListener) activity;
        mContext = activity;
        didChangeReceiver = new SearchDidChangeReceiver();
        super.onAttach(activity);
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onCreateView; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        getActivity().unregisterReceiver(didChangeReceiver);
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.search_fragment, null);
        initViews(view);
        IntentFilter filter = new IntentFilter();
        filter.addAction(SHOW_JSON_FILTER);
        filter.addAction(SHOW_SEARCH_BUTTON);
        filter.addAction(GET_SEARCH_FILTER);
        filter.addAction(IS_HIDE_CLEAR_BUTTON);
        // Registered against the activity with no handler, so onReceive runs on the main thread
        // and may touch views directly.
        getActivity().registerReceiver(didChangeReceiver, filter);
        return view;
    }

    private void initViews(View view) {
        webView = (CustomWebView) view.findViewById(R.id.webview);
        webView.setInitialScale(100);
        webView.setWebViewClient(new MyWebViewClient());
        NativeWebviewCommonProxy commonProxy = new NativeWebviewCommonProxy(this, webView, commonProxyCallBack, handler);
        webView.setWebChromeClient(new MyWebChromeClient(getActivity(), webView, commonProxy));

        Intent intent = getActivity().getIntent();
        if (null != intent) {
            String url = intent.getStringExtra("httpurl");
            // search_words must be read here, before the keyword box further down is filled from
            // it.
            search_words = intent.getStringExtra("searchWords");
            webView.loadUrl(url);
        }

        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the page closes the keyboard; returning false lets the web view
                // still scroll and handle clicks.
                UIHelper.hideInputSoftware(getActivity(), homeActivity_autoComplete);
                return false;
            }
        });

        // The header stays visible unless the intent explicitly passes isShowHeader as false.
        boolean isShowHeader = getActivity().getIntent().getBooleanExtra("isShowHeader", true);
        RelativeLayout header = (RelativeLayout) view.findViewById(R.id.header);
        if (!isShowHeader) {
            header.setVisibility(View.GONE);
        }
        iv_right_btn = (ImageView) view.findViewById(R.id.iv_right_btn);

        title_back = (ImageView) view.findViewById(R.id.title_back);
        title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
                UIHelper.hideInputSoftware(getActivity(), homeActivity_autoComplete);
            }
        });

        home_search_button = (TextView) view.findViewById(R.id.home_search_button);
        home_search_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchAction();
            }
        });
        homeActivity_autoComplete = (ClearableEditText) view.findViewById(R.id.homeActivity_autoComplete);
        if (!TextUtils.isEmpty(search_words)) {
            homeActivity_autoComplete.setText(search_words);
        }

        // 先不获取焦点，触摸时再获取
        homeActivity_autoComplete.setFocusable(false);

        homeActivity_autoComplete.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the text field still handle the touch normally after focus
                // and the keyboard are requested.
                homeActivity_autoComplete.setFocusable(true);
                homeActivity_autoComplete.setFocusableInTouchMode(true);
                homeActivity_autoComplete.requestFocus();
                showSoftInput();
                return false;
            }
        });
        homeActivity_autoComplete.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a search; returning false leaves the
                // default IME handling in place for every action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchAction();
                }
                return false;
            }
        });
        home_search_button_tip = (TextView) view.findViewById(R.id.home_search_button_tip);
        home_search_button_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterAction();
            }
        });
        mScannerLayout = (LinearLayout) view.findViewById(R.id.app_head_search_category_scanner_layout);
        mScannerLayout.setOnClickListener(this);
    }

    private void showSoftInput() {
        InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // A forced show is requested only when the input method manager reports it is inactive;
        // otherwise the keyboard is left as it is.
        if (!inputManager.isActive()) {
            inputManager.showSoftInput(homeActivity_autoComplete, InputMethodManager.SHOW_FORCED);
        }
    }

    private void filterAction() {
        // Runs passJsonFilter inside whatever page is currently loaded in the web view.
        String loadStr = "javascript:passJsonFilter()";
        webView.loadUrl(loadStr);

    }

    private void searchAction() {

        // Length counts the characters of the raw text: an empty box shows one toast and 46 or
        // more characters show another, so 45 is the longest keyword accepted.
        if (homeActivity_autoComplete.getText().length() == 0) {
            Toast.makeText(getActivity(), "搜索关键字不能为空", Toast.LENGTH_SHORT).show();
        } else if (homeActivity_autoComplete.getText().length() > 45) {
            Toast.makeText(getActivity(), "搜索关键字长度过长", Toast.LENGTH_SHORT).show();
        } else {
            // The listener fires before the network check, so it is called even when the server
            // later rejects the keyword.
            if (mSearchActionInterface != null) {
                mSearchActionInterface.searchBtnClick();
            }
            String searchEncodeText = "";
            try {
                // UTF-8 is a charset every Java platform must support, so the catch path is not
                // reached in practice.
                searchEncodeText = URLEncoder.encode(homeActivity_autoComplete.getText().toString(), "utf-8");
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            // 先校验关键字，通过后再加载搜索结果页
            NetUtil.get(UrlStrs.URL_SEARCHVALIDATE + searchEncodeText, new AsyncHttpResponseHandler() {

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                }

                @Override
                public void onSuccess(String content) {
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        // A missing status or message key throws JSONException, which is only
                        // logged, so nothing is shown to the user.
                        String status = jsonObject.getString("status");
                        String message = jsonObject.getString("message");
                        // On status "0" the box text is read and encoded again at response time,
                        // so edits made while the request was in flight go into the results URL.
                        // Any other status shows the server's message as a toast.
                        if ("0".equals(status)) {
                            String searchEncodeUrl = "";
                            try {
                                searchEncodeUrl = UrlStrs.URL_NEW_SEARCH
                                        + URLEncoder.encode(homeActivity_autoComplete.getText().toString(), "utf-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            webView.loadUrl(searchEncodeUrl);
                            UIHelper.hideInputSoftware(getActivity(), homeActivity_autoComplete);

                        } else {
                            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // Decodes the raw body with the platform default charset and hands the text to
                    // the String overload above.
                    onSuccess(new String(responseBody));

                }

            });

        }
    }

    class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every non-empty URL returns true, so the native side takes over each navigation,
            // either by starting an activity or by calling loadUrl itself. An empty URL returns
            // false and is left to the WebView.
            boolean isUrlLoading = true;
            if (TextUtils.isEmpty(url)) {
                isUrlLoading = false;
            } else {
                LogUtils.i("SEARCH_LOG", TAG + "搜索的url:" + url);
                // Rules are checked in order and the first substring match wins. For example,
                // "/mobile/search.jhtml?searchType=store&queryParam=x" matches only the store
                // rule, because the later rule needs "queryParam=" right after the "?".
                if (url.contains("/mobile/mobileStroe/index.jhtml?")
                        || url.contains("/mobile/search.jhtml?searchType=store")) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), StoreActivity.class);
                    intent.putExtra("httpurl", url);
                    // Passes the current box text as searchWords, the same extra name this
                    // fragment reads when it starts.
                    intent.putExtra("searchWords", homeActivity_autoComplete.getText().toString());
                    startActivityForResult(intent, 4000);
                } else if (url.contains("/mobile/mobileProduct/product_")) {
                    String product_id = UrlUtil.getProductIdByUrl(url);
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), ProductDetailActivity.class);
                    intent.putExtra("productId", product_id);
                    startActivityForResult(intent, 4000);
                } else if (url.contains("/mobile/search.jhtml?queryParam=")) {
                    // Keeps the box in step with the keyword taken from the URL before the URL is
                    // loaded in place.
                    String searchStr = UrlUtil.getProductNameByUrl(url);
                    homeActivity_autoComplete.setText(searchStr);
                    webView.loadUrl(url);
                } else if (url.contains("native://jumpToHomePage")) {
                    goHome();
                } else if (url.contains("/mobile/mobileCarProduct/car")) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), WebViewCanShowMenu.class);
                    intent.putExtra("httpurl", url);
                    // The request code differs from the other branches, but onActivityResult never
                    // checks request codes, only result codes.
                    startActivityForResult(intent, 1);
                } else {
                    webView.loadUrl(url);
                }
            }
            return isUrlLoading;
        }
    }

    private void goHome() {
        // Sets result code 24577, which onActivityResult also forwards, so a stack of these search
        // screens finishes one level after another.
        getActivity().setResult(24577);
        getActivity().finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.i("RESULT_LOG", resultCode + "searchFragment..............");
        // Only these four result codes are copied to the host and close this screen, whichever
        // activity returned them. Any other code leaves the screen open.
        if (1000 == resultCode) {
            getActivity().setResult(resultCode);
            getActivity().finish();
        } else if (3000 == resultCode) {
            getActivity().setResult(resultCode);
            getActivity().finish();
        } else if (24577 == resultCode) {
            getActivity().setResult(resultCode);
            getActivity().finish();
        } else if (24578 == resultCode) {
            getActivity().setResult(resultCode);
            getActivity().finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    class SearchDidChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // SHOW_JSON_FILTER and SHOW_SEARCH_BUTTON swap the two header buttons, so exactly one
            // of them is visible after either action.
            if (SHOW_JSON_FILTER.equals(intent.getAction())) {
                home_search_button_tip.setVisibility(View.VISIBLE);
                home_search_button.setVisibility(View.GONE);
            } else if (SHOW_SEARCH_BUTTON.equals(intent.getAction())) {
                home_search_button_tip.setVisibility(View.GONE);
                home_search_button.setVisibility(View.VISIBLE);
            } else if (GET_SEARCH_FILTER.equals(intent.getAction())) {
                // The filter JSON arrives in the "hrefurl" extra and is parsed into a
                // CategorySelect.
                String hrefurl = intent.getStringExtra("hrefurl");
                SearchFilterParser filterParser = new SearchFilterParser();
                try {
                    categorySelect = filterParser.parseJSON(hrefurl);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Turning focusability off means the next touch on the box goes through its touch
                // listener again to regain focus and show the keyboard.
                homeActivity_autoComplete.setFocusable(false);
                homeActivity_autoComplete.setFocusableInTouchMode(false);
                // Passes 2 and the parsed filter to the host. After a parse failure the value
                // passed is null, because the field is cleared after every call.
                mCallBack.changeMenu(2, categorySelect);
                categorySelect = null;
            } else if (IS_HIDE_CLEAR_BUTTON.equals(intent.getAction())) {
                home_search_button_tip.setVisibility(View.GONE);
                home_search_button.setVisibility(View.VISIBLE);
                // A missing extra counts as true, which shows the scanner layout, and false hides
                // it. In both cases the search button replaces the filter button.
                boolean hideClearButton = intent.getBooleanExtra("mHideClearButton", true);
                if (hideClearButton) {
                    mScannerLayout.setVisibility(View.VISIBLE);
                } else {
                    mScannerLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the scanner layout is registered with this listener; startScannerImg comes from a
        // superclass.
        switch (v.getId()) {
        case R.id.app_head_search_category_scanner_layout:
            startScannerImg();
            break;
        default:
            break;
        }
    }

    public SearchActionInterface getSearchActionInterface() {
        return mSearchActionInterface;
    }

    public void setSearchActionInterface(SearchActionInterface searchActionInterface) {
        this.mSearchActionInterface = searchActionInterface;
    }

    /**
     * Lets a host react when a keyword passes the length checks. It is set through
     * setSearchActionInterface and may be left unset.
     */
    public interface SearchActionInterface {

        public void searchBtnClick();
    }

}
