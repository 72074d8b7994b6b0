/*
 * Shows a phone-binding page that is either the BindPhoneView form or, when the arguments carry
 * "url" or "html_content", a JavaScript-enabled WebView in its place. A successful bind marks the
 * session as bound, closes the fragment and notifies the plugin and connect listeners. The nested
 * static helpers reach the fragment's private fields only through the static accessors. A file
 * pick flows from FileChooserChromeClient storing a callback, through launchFileChooser, to
 * onActivityResult, which delivers the chosen Uri and clears the callback. JsBridge exposes the
 * common request params, encoded role data and browser openers to the page under the name
 * "eltator".
 */
package com.eltator.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mrljdx.security.SecurityUtils;
import com.eltator.game.sdk.TWUserExtraData;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.game.sdk.plugin.SDKPlugin;
import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.eltator.gamesdk.base.AbsFragmentController;
import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.internal.MD5;
import com.eltator.gamesdk.internal.usercenter.view.BindPhoneView;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.LogUtil;
import com.eltator.gamesdk.utils.TwUtils;

import java.util.Map;

import org.json.JSONObject;

public class BindPhoneFragment extends AbsFragmentController implements View.OnClickListener {

    /**
     * Request code matched in onActivityResult, so results for any other request are ignored.
     */
    private static final int FILE_CHOOSER = 10;
    private ImageView backButton;
    private BindPhoneView bindPhoneView;
    private WebView webView;
    private ProgressBar progressBar;
    /**
     * Single-Uri callback from the openFileChooser overloads. It is held until onActivityResult
     * answers it once and then sets it to null.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * Array callback from onShowFileChooser, with the same lifecycle. The WebView waits on it, so
     * it is answered even on cancel: onActivityResult passes null.
     */
    private ValueCallback<Uri[]> filePathCallback;

    @Override
    public void onClick(View v) {
        if(v == backButton){
            // Closes this page by popping the fragment back stack.
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(TwUtils.addRInfo(getActivity(), "layout", "eltator_fragment_bind_phone"), container, false);
        backButton = (ImageView) v.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_iv_back"));
        bindPhoneView = (BindPhoneView) v.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_bind_phone_view"));
        backButton.setOnClickListener(this);
        bindPhoneView.setType("4");
        bindPhoneView.setOnBindPhoneSuccessListener(new BindPhoneView.OnBindPhoneSuccessListener() {
            @Override
            public void onBindPhoneSuccess() {
                // The session is marked bound before the fragment closes and before
                // onUpdateLoginInfo and setBindPhoneResult run, so listeners reacting to those
                // calls see the updated state. Code 100 is passed as the result code.
                TwBaseInfo.gSessionObj.setBindPhone(1);
                getFragmentManager().popBackStack();
                SDKPlugin.getInstance().getPluginResultListener().onUpdateLoginInfo();
                TwConnectSDK.getInstance().setBindPhoneResult(100, "绑定成功");
            }
        });

        // With a url or html_content argument the page shows that web page instead.
        webView = (WebView) v.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_wv_page"));
        progressBar = (ProgressBar) v.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_pb_page"));
        // Missing arguments become an empty Bundle, so the check below fails and the form stays
        // visible.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        // When both keys are present, "url" wins and "html_content" is ignored.
        if (args.containsKey("url") || args.containsKey("html_content")) {
            ((TextView) v.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_page_title"))).setText(args.getString("title"));
            bindPhoneView.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            webView.getSettings().setJavaScriptEnabled(true);
            // A plain WebViewClient keeps link navigation inside this WebView instead of handing
            // it to another app.
            webView.setWebViewClient(new WebViewClient());
            webView.setWebChromeClient(new FileChooserChromeClient(this));
            webView.setDownloadListener(new DownloadClient(this));
            webView.addJavascriptInterface(new JsBridge(getActivity()), "eltator");
            // The back key walks the WebView history first and closes the fragment only when there
            // is nothing to go back to.
            webView.setOnKeyListener(new BackKeyListener(this));
            if (args.containsKey("url")) {
                // The url's query gets the common params appended before loading.
                webView.loadUrl(buildUrl(this, args.getString("url")));
            } else {
                // With a null base URL the HTML loads under about:blank, so relative links have
                // nothing to resolve against.
                webView.loadDataWithBaseURL(null, args.getString("html_content"), "text/html", "utf-8", null);
            }
        }
        addViewInflateFinishReport(v, new String[]{"310"});
        return v;
    }

    /**
     * These static accessors let the nested static classes read and set private state through the
     * fragment they store, since they hold no implicit outer reference.
     */
    public static WebView getWebView(BindPhoneFragment fragment) {
        return fragment.webView;
    }

    public static ProgressBar getProgressBar(BindPhoneFragment fragment) {
        return fragment.progressBar;
    }

    public static void setUploadMessage(BindPhoneFragment fragment, ValueCallback<Uri> uploadMessage) {
        fragment.uploadMessage = uploadMessage;
    }

    public static void setFilePathCallback(BindPhoneFragment fragment, ValueCallback<Uri[]> filePathCallback) {
        fragment.filePathCallback = filePathCallback;
    }

    /**
     * Lets the player pick a file; onActivityResult hands it back to the page.
     */
    public static void launchFileChooser(BindPhoneFragment fragment) {
        // Any openable file of any type is accepted; the page's accept type and FileChooserParams
        // are not applied.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*");
        // Started from the fragment, so the result returns to this fragment's onActivityResult
        // tagged FILE_CHOOSER.
        fragment.startActivityForResult(Intent.createChooser(intent, "选择文件"), FILE_CHOOSER);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != FILE_CHOOSER) {
            return;
        }
        // A cancelled pick or empty result gives a null Uri. It is still delivered so the page's
        // pending picker is released.
        Uri uri = resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
        // Both callbacks are checked because either chooser route may have stored one. Each is
        // cleared after one use so a later result cannot reach a stale callback.
        if (uploadMessage != null) {
            uploadMessage.onReceiveValue(uri);
            uploadMessage = null;
        }
        if (filePathCallback != null) {
            // The single chosen file is wrapped in a one-element array, and a cancel passes null.
            filePathCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
            filePathCallback = null;
        }
    }

    /**
     * The URL with the common params added to its query.
     */
    public static String buildUrl(BindPhoneFragment fragment, String url) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> entry : TwHttpUtils.getInstance().getCommonParams().entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build().toString();
    }

    public static class BackKeyListener implements View.OnKeyListener {
        public final BindPhoneFragment fragment;
        public BackKeyListener(final BindPhoneFragment fragment) {
            this.fragment = fragment;

        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only the first ACTION_DOWN of the back key is handled. Key repeats and the ACTION_UP
            // fall through to return false, so holding the key cannot pop several pages.
            if (keyCode == KeyEvent.KEYCODE_BACK
                    && event.getRepeatCount() == 0
                    && event.getAction() == KeyEvent.ACTION_DOWN) {
                // For example, after navigating page A then B, one back press returns to A and the
                // next closes the fragment.
                if (getWebView(fragment)!= null && getWebView(fragment).canGoBack()) {
                    getWebView(fragment).goBack();
                }else {
                    fragment.getFragmentManager().popBackStack();
                }
                // Consuming the press keeps the activity from also handling back.
                return true;
            }
            return false;
        }
    }

    public static class FileChooserChromeClient extends WebChromeClient {
        public final BindPhoneFragment fragment;

        public FileChooserChromeClient(final BindPhoneFragment fragment) {
            this.fragment = fragment;
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                       String acceptType, String capture) {
            setUploadMessage(fragment, uploadMsg);
            launchFileChooser(fragment);

        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                       String acceptType) {
            LogUtil.i("test", "openFileChooser 1");
            setUploadMessage(fragment, uploadMsg);
            launchFileChooser(fragment);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            LogUtil.i("test", "openFileChooser 2");
            setUploadMessage(fragment, uploadMsg);
            launchFileChooser(fragment);
        }

        /**
         * Keeps the callback for the chosen files and opens the file chooser.
         *
         * @return always true, the callback is handled here
         */
        @Override
        public boolean onShowFileChooser(final WebView webView,
                                         final ValueCallback<Uri[]> filePathCallback, final FileChooserParams fileChooserParams) {
            // Returning true promises the WebView that filePathCallback will be called;
            // onActivityResult keeps that promise.
            setFilePathCallback(fragment, filePathCallback);
            launchFileChooser(fragment);
            return true;
        }

        // 警告处理
        @Override
        public boolean onJsAlert(WebView view, String url, String message, android.webkit.JsResult result) {
            LogUtil.i("www", "onJsAlert" + url + "---" + message + "---" + result.toString());
            // The alert is only logged; the default handling still decides how it is shown.
            return super.onJsAlert(view, url, message, result);


        }

        // 确认框显示处理
        @Override
        public boolean onJsConfirm(WebView view, String url, String message, android.webkit.JsResult result) {
            LogUtil.i("www", "onJsConfirm" + url + "---" + message + "---" + result.toString());

            return super.onJsConfirm(view, url, message, result);
        }


        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // At 100 the bar is hidden, yet the progress value is still set afterwards.
            if (newProgress == 100) {
                getProgressBar(fragment).setVisibility(View.GONE);
            }
            getProgressBar(fragment).setProgress(newProgress);
        }
    }

    @Override
    public AbsViewModel provide() {
        return null;
    }

    /**
     * Hands every WebView download to whatever app handles ACTION_VIEW for its URL; nothing is
     * saved by this code.
     */
    public static class DownloadClient implements DownloadListener {
        public final BindPhoneFragment fragment;
        public DownloadClient(final BindPhoneFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            Uri uri = Uri.parse(url);
            LogUtil.i("DownloadListener uri : " + uri);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            fragment.startActivity(intent);
        }
    }

    public class JsBridge {
        public JsBridge(Context context) {
        }


        @JavascriptInterface
        public String getCommonParams() {
            Map<String, String> mParams = TwHttpUtils.getInstance().getCommonParams();
            // A null map gives ""; otherwise each entry becomes a string field, e.g.
            // {"channel":"1"}.
            if (mParams == null) {
                return "";
            }
            JSONObject jsonObject = new JSONObject();
            try {
                for (String key : mParams.keySet()) {
                    jsonObject.put(key, mParams.get(key));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return jsonObject.toString();
        }

        @JavascriptInterface
        public String getRoleInfo() {
            try {
                // Returns "" when no extra data is stored, when parsing yields null, or when any
                // step throws, such as parseInt on a non-numeric appid or uid.
                String userExtraData = TwConnectSDK.getInstance().getUserExtraDataString();
                if (!TextUtils.isEmpty(userExtraData)) {
                    TWUserExtraData eUserExtraData = JsonUtils.fromJson(userExtraData, TWUserExtraData.class);
                    if (eUserExtraData == null) {
                        return "";
                    }

                    JSONObject result = new JSONObject();
                    result.put("appid", Integer.parseInt(TwBaseInfo.gAppId));
                    result.put("role_server_id", eUserExtraData.getServerID());
                    result.put("role_id", eUserExtraData.getRoleID());
                    result.put("role_level", eUserExtraData.getRoleLevel());
                    result.put("username", TwBaseInfo.gSessionObj.getUname());
                    result.put("uid", Integer.parseInt(TwBaseInfo.gSessionObj.getUid()));

                    String hashKey = TwHttpUtils.ENCRYPT_KEY;
                    // The returned string is the key, then the MD5 string of the JSON, then the
                    // nativeAes output in mode 0, joined with no separator. The page must split it
                    // by known lengths.
                    String params = hashKey + MD5.getMD5String(result.toString()) + SecurityUtils.nativeAes(result.toString(), hashKey, 0);
                    Log.e("douluo", "getRoleInfo length = " + params.length());
                    return params;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return "";
        }

        @JavascriptInterface
        public void openExternalBrowser(String url) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            LogUtil.e("gamebox", "openExternalBrowser = " + url);
            // Only URLs beginning with "http" get the common params; other schemes pass through
            // unchanged.
            if (url.startsWith("http") || url.startsWith("https")) {
                url = buildUrl(BindPhoneFragment.this, url);
            }
            LogUtil.e("gamebox", "打开外部浏览器 = " + url);
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            BindPhoneFragment.this.startActivity(intent);
        }

        @JavascriptInterface
        public void openInnerBrowser(String url) {
            LogUtil.e("gamebox", "openInnerBrowser = " + url);
            // Common params are added whatever the scheme. TwCommonWebActivity receives the full
            // URL in the "url" extra.
            String openUrl = buildUrl(BindPhoneFragment.this, url);
            LogUtil.e("gamebox", "打开内部webview = " + openUrl);
            Intent intent = new Intent(BindPhoneFragment.this.getActivity(), TwCommonWebActivity.class);
            intent.putExtra("url", openUrl);
            BindPhoneFragment.this.getActivity().startActivity(intent);
        }

    }
}
