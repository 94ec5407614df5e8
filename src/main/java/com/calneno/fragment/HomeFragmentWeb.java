/*
 * Shows pages served by the device's web server on port 8080 inside a WebView, beside a left menu
 * of five rows that each load one page and mark themselves selected. onCreateView inflates the
 * layout and calls initView, which builds the base url, reads the language, configures the WebView
 * and loads the first page. onCreateView then hides the status view and the OBD and IO links and
 * wires the rows. Alert and confirm calls from the page are answered through native dark dialogs.
 * The fragment stays registered with EventBus for its whole lifetime; it reloads the page 2500 ms
 * after an event with code 200, and again each time it becomes visible.
 */
package com.calneno.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valviria.EventStrMsg;
import com.calneno.Const;
import com.calneno.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @ClassName HomeFragmentWeb
 */
public class HomeFragmentWeb extends Fragment {
    View navStatus;
    RelativeLayout baseInfoLayout, deviceModuleLayout, storageLayout, versionLayout, otherLayout;
    ImageView baseInfoIcon, deviceModuleIcon, storageIcon, versionIcon, otherIcon;
    TextView baseInfoLabel, deviceModuleLabel, storageLabel, versionLabel, otherLabel;
    TextView tvCurrent, tvHistory, tvServer, tvIo;
    WebView webView;
    String url;
    ProgressBar pro;

    /**
     * Returns a fragment with an empty arguments Bundle; no argument is read back.
     */
    public static HomeFragmentWeb newInstance() {
        Bundle args = new Bundle();
        HomeFragmentWeb fragment = new HomeFragmentWeb();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Resets tvCurrent, tvHistory and tvServer to the label color, then turns the chosen one white.
     * tvIo is hidden and left alone.
     */
    void setBg(TextView tvBg) {
        tvCurrent.setTextColor(getResources().getColor(R.color.labelTextColor));
        tvHistory.setTextColor(getResources().getColor(R.color.labelTextColor));
        tvServer.setTextColor(getResources().getColor(R.color.labelTextColor));
        tvBg.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Only recolors tvCurrent. The three text links change color but load no page.
     */
    void navClick() {
        setBg(tvCurrent);
    }

    private void initView() {
        url = "http://" + Const.getIpContent("ip", getActivity()) + ":" +"8080/";
        locale = Const.getLanguage(getContext());
        WebSettings settings = webView.getSettings();
        // JavaScript is on so the scripts in the device pages run. Zoom with built-in controls and
        // a wide viewport let the pages be scaled to fit the screen.
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        //自适应屏幕
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Both overloads return false, which keeps navigation inside this WebView instead of
        // handing it to another app. Older platform versions call the String form, which also
        // calls loadUrl on the view itself.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return false;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, final int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // Returning true tells the WebView that the app shows the alert, and the page's
                // script waits until result.confirm() runs. Because setCancelable(false) blocks
                // back and outside taps, the dialog cannot close without an answer.
                new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_DARK)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 点击确定按钮让JsResult结果正确返回
                                result.confirm();
                            }
                        })
                        .setCancelable(false)
                        .create()
                        .show();

                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                // OK returns true to the page's confirm() call and Cancel returns false. As in
                // onJsAlert, returning true means this dialog supplies the answer.
                new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_DARK)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.cancel();
                            }
                        })
                        // Back or a tap outside answers the page as Cancel does.
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {

                            @Override
                            public void onCancel(DialogInterface dialog) {
                                result.cancel();
                            }
                        })
                        .create()
                        .show();

                return true;
            }
        });
        // Starts on the first row's page, matching the row that onCreateView later marks as
        // selected.
        webView.loadUrl(getUrl("deviceCar.html"));
    }

    String locale;

    public String getUrl(String page) {
        // Example: deviceCar.html with locale en gives url +
        // deviceCar.html?r=0.5731…&la=en&allowEnter=true. The random r gives each request a
        // distinct URL, so a copy cached under an earlier URL is not matched.
        return url + page + "?r=" + Math.random() + "&la=" + locale+"&allowEnter=true";
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.web_home, container, false);
        navStatus = view.findViewById(R.id.navStatus);
        webView = view.findViewById(R.id.mWebView);
        pro = view.findViewById(R.id.pro);
        // initView must follow the lookup of mWebView, because it configures webView and loads a
        // page into it.
        initView();
        TextView tvObd = view.findViewById(R.id.base_info_obd_hyperlink);
        // With the OBD and IO links and navStatus hidden, only the current, history and server
        // links show.
        tvObd.setVisibility(View.GONE);
        navStatus.setVisibility(View.GONE);
        tvCurrent = view.findViewById(R.id.base_info_fault_current_hyperlink);
        tvCurrent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navClick();
            }
        });
        tvHistory = view.findViewById(R.id.base_info_fault_history_hyperlink);
        tvHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBg(tvHistory);
            }
        });
        tvServer = view.findViewById(R.id.base_info_server_hyperlink);
        tvServer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBg(tvServer);
            }
        });
        tvIo = view.findViewById(R.id.base_info_io_hyperlink);
        tvIo.setVisibility(View.GONE);
        // Called only after tvCurrent, tvHistory and tvServer are assigned, because setBg touches
        // all three.
        navClick();
        baseInfoLayout = view.findViewById(R.id.profile_left_base_info_relativeLayout);
        deviceModuleLayout = view.findViewById(R.id.profile_left_device_module_relativeLayout);
        storageLayout = view.findViewById(R.id.profile_left_storage_device_relativeLayout);
        versionLayout = view.findViewById(R.id.profile_left_version_info_relativeLayout);
        otherLayout = view.findViewById(R.id.profile_left_other_info_relativeLayout);

        baseInfoIcon = view.findViewById(R.id.profile_left_base_info_imageview);
        deviceModuleIcon = view.findViewById(R.id.profile_left_device_module_imageview);
        storageIcon = view.findViewById(R.id.profile_left_storage_device_imageview);
        versionIcon = view.findViewById(R.id.profile_left_version_info_imageview);
        otherIcon = view.findViewById(R.id.profile_left_other_info_imageview);

        baseInfoLabel = view.findViewById(R.id.profile_left_base_info_textview);
        deviceModuleLabel = view.findViewById(R.id.profile_left_device_module_textview);
        storageLabel = view.findViewById(R.id.profile_left_storage_device_textview);
        versionLabel = view.findViewById(R.id.profile_left_version_info_textview);
        otherLabel = view.findViewById(R.id.profile_left_other_info_textview);
        // Runs after all five rows and icons are assigned, because setFocusPair clears each of the
        // ten. It marks the first row in step with the deviceCar.html page that initView loaded.
        setFocusPair(baseInfoLayout, baseInfoIcon);
        baseInfoLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Loads only on ACTION_DOWN, so one touch gives one load. Returning true consumes
                // every event, so no click handling runs on these rows; the same holds for the other
                // four rows.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    setFocusPair(baseInfoLayout, baseInfoIcon);
                    webView.loadUrl(getUrl("deviceCar.html"));
                }
                return true;
            }
        });
        deviceModuleLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    setFocusPair(deviceModuleLayout, deviceModuleIcon);
                    webView.loadUrl(getUrl("deviceStatus.html"));
                }
                return true;
            }
        });
        storageLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    setFocusPair(storageLayout, storageIcon);
                    webView.loadUrl(getUrl("sysInfo.html"));
                }
                return true;
            }
        });
        versionLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    setFocusPair(versionLayout, versionIcon);
                    webView.loadUrl(getUrl("diskInfo.html"));
                }
                return true;
            }
        });
        otherLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    setFocusPair(otherLayout, otherIcon);
                    webView.loadUrl(getUrl("deviceConnect.html"));
                }
                return true;
            }
        });
        return view;
    }

    /**
     * Clears the selected and focus flags on all five rows and all five icons, then sets them on
     * the chosen row v and its icon v1. The selected state marks the active row, and because v1
     * requests focus after v, the icon asks for focus last.
     */
    void setFocusPair(View v, View v1) {
        clearFocus(baseInfoLayout);
        clearFocus(deviceModuleLayout);
        clearFocus(storageLayout);
        clearFocus(versionLayout);
        clearFocus(otherLayout);

        clearFocus(baseInfoIcon);
        clearFocus(deviceModuleIcon);
        clearFocus(storageIcon);
        clearFocus(versionIcon);
        clearFocus(otherIcon);

        v.setSelected(true);
        v.setClickable(true);
        v.setFocusable(true);
        v.setFocusableInTouchMode(true);
        v.requestFocus();
        v.requestFocusFromTouch();
        v1.setSelected(true);
        v1.setClickable(true);
        v1.setFocusable(true);
        v1.setFocusableInTouchMode(true);
        v1.requestFocus();
        v1.requestFocusFromTouch();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This hint can arrive before onCreateView, while webView is still null, so the reload
        // happens only once the view exists. After that, each time the fragment becomes visible
        // the current page is fetched again.
        if (isVisibleToUser) {
            if (webView != null) {
                webView.reload();
            }
        }
    }

    void clearFocus(View v) {
        // Turns off the selected, clickable and focusable flags but does not hide the view or
        // remove its touch listener, so a row still reacts to ACTION_DOWN.
        v.setSelected(false);
        v.setClickable(false);
        v.setFocusable(false);
        v.setFocusableInTouchMode(false);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering in onCreate means events can arrive before onCreateView has set webView,
        // which is why the handler checks for null. The matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageCallback(EventStrMsg messageEvent) {
        // ThreadMode.MAIN delivers on the main thread, so the WebView can be used here. Only code
        // 200 acts, reloading the current page 2500 ms later; every other code is ignored.
        switch (messageEvent.getCode()) {
            case 200:
                if (webView != null){
                    webView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            webView.reload();
                        }
                    },2500);
                }
                break;
        }
    }

    /**
     * Holds text fields only; the three-argument constructor leaves desc1 null.
     */
    class Bean {
        public String title, title_, desc, desc1;

        public Bean(String title, String title_, String desc) {
            this.title = title;
            this.title_ = title_;
            this.desc = desc;
        }

        public Bean(String title, String title_, String desc, String desc1) {
            this.title = title;
            this.title_ = title_;
            this.desc = desc;
            this.desc1 = desc1;
        }
    }
}
