/*
 * Hosts a JavaScript-enabled WebView for the web UI and bridges it to the app in both directions.
 * Calls from the page go to BaseJavascriptInterface, which posts numbered messages to the handler;
 * the handler runs them on the main thread. Replies come back as MessageWrap events on EventBus
 * and are passed to the page. Registration with EventBus happens in onCreateView and is undone in
 * onDestroyView, so those two calls must stay paired.
 */
package com.calneno.three.activity.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.azhon.jtt808.bean.MessageWrap;
import com.calneno.Const;
import com.calneno.R;
import com.calneno.three.activity.CommonActivity;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows the web UI at Const.baseUrl, on the page named by the "index" argument, which becomes the
 * hash route "#/<index>". The page talks to the app through BaseJavascriptInterface (JS name
 * "android"); device replies (MessageWrap id 200) go back to the page through callJSResult.
 */
public class WebFragment extends BaseFragment {

    /**
     * The page reaches the bridge under this name, so renaming it breaks every script call into
     * the app.
     */
    public static final String JS_NAME = "android";

    private WebView webView;
    private BaseJavascriptInterface javascriptInterface;
    /** Lines received from the page through showLogs, listed by setDiaolog. */
    private ArrayList<String> logs = new ArrayList<>();

    /** Handles the codes BaseJavascriptInterface posts from the JS thread. */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // 500 closes the host activity. 200, 201 and 202 pass the page's string in msg.obj to
            // sendSelect, sendSetting and sendSelectPhoto. 501 stores a log line. 99 and 100 show
            // and hide the progress dialog. Any other code is ignored.
            switch (msg.what) {
                case 500:
                    getActivity().finish();
                    break;
                case 200:
                    sendSelect((String) msg.obj);
                    break;
                case 201:
                    sendSetting((String) msg.obj);
                    break;
                case 202:
                    sendSelectPhoto((String) msg.obj);
                    break;
                case 501:
                    logs.add((String) msg.obj);
                    // Each new line opens another dialog listing every line so far, so three lines
                    // produce three dialogs, the last one showing all three.
                    setDiaolog();
                    break;
                case 99:
                    showProgressDialog();
                    break;
                case 100:
                    dismissProgressDialog();
                    break;
                default:
                    break;
            }
        }
    };

    public static WebFragment newInstance(String index) {
        WebFragment fragment = new WebFragment();
        Bundle args = new Bundle();
        args.putString("index", index);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Const.baseUrl plus the index as hash route: "file:///android_asset/ywb/index.html#/<index>",
     * or "http://<ip>:8080/#/<index>" when baseUrl already ends in "#/". No index: baseUrl itself.
     */
    static String pageUrl(String index) {
        if (TextUtils.isEmpty(index)) {
            return Const.baseUrl;
        }
        return Const.baseUrl.contains("#") ? Const.baseUrl + index : Const.baseUrl + "#/" + index;
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_web, container, false);
        webView = mView.findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (getActivity() instanceof CommonActivity) {
                    ((CommonActivity) getActivity()).setWebTitle(title);
                }
            }
        });
        // The bridge is given the main-looper handler, so work it triggers from the page reaches
        // UI code only through messages.
        javascriptInterface = new BaseJavascriptInterface(webView, handler, getActivity());
        webView.addJavascriptInterface(javascriptInterface, JS_NAME);

        // Registering a second time without an unregister in between makes EventBus throw, which
        // is why this is paired with onDestroyView.
        EventBus.getDefault().register(this);

        String index = getArguments() == null ? null : getArguments().getString("index");
        webView.loadUrl(pageUrl(index));
        return mView;
    }

    /**
     * Shows a dialog listing the log lines the page sent through showLogs.
     */
    public void setDiaolog() {
        new AlertDialog.Builder(getActivity())
                .setTitle("LOG")
                .setMessage(TextUtils.join("\n", logs))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageWrap event) {
        // Only id 200 is passed on to the page; other MessageWrap ids are ignored here.
        if (event.getId() == 200) {
            javascriptInterface.callJSResult(event.getMessage());
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        // Drops queued bridge messages so none of them runs against a destroyed view or a detached
        // activity.
        handler.removeCallbacksAndMessages(null);
        // Destroyed only after unregistering, so no EventBus reply can reach this WebView
        // afterwards.
        webView.destroy();
        super.onDestroyView();
    }
}
