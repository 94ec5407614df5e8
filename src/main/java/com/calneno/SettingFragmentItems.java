/*
 * Settings screen made of a WebView that loads HTML pages from a server at the stored ip on port
 * 8080, plus a native left column of five rows and a top row of text tabs. onCreateView inflates
 * the layout, finds the WebView and calls initView, which builds the base url and locale, turns on
 * scripts and zoom, routes the page's alert and confirm calls to native dialogs and loads
 * saveCar.html. Touching a left row marks that row and its icon selected through setFocusPair and
 * loads that row's page; the tabs only recolor through setBg. The fragment is registered with
 * EventBus from onCreate to onDestroy, and its subscriber ignores every event code.
 */
package com.calneno;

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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingFragmentItems extends Fragment {
    /**
     * Built once when the view is made, where the activity is known. A later change to the stored
     * ip only takes effect in a new view.
     */
    String url;
    WebView webView;
    TextView tvCurrent, tvHistory, tvServer, tvIo;
    /**
     * Sent as the la query parameter on every page this fragment loads.
     */
    String locale;
    /**
     * Hidden when the view is made and hidden again when the device module row is touched.
     */
    View navStatus;
    ProgressBar pro;
    RelativeLayout rl0, baseInfoLayout, deviceModuleLayout, storageLayout, versionLayout, otherLayout;
    TextView baseInfoLabel, deviceModuleLabel, storageLabel, versionLabel, otherLabel;
    ImageView baseInfoIcon, deviceModuleIcon, storageIcon, versionIcon, otherIcon;

    /**
     * The arguments Bundle is empty, and nothing in this class reads it.
     */
    public static SettingFragmentItems newInstance() {
        Bundle args = new Bundle();
        SettingFragmentItems fragment = new SettingFragmentItems();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Exactly one of tvCurrent, tvHistory and tvServer ends up highlighted. tvIo is hidden, so it
     * is never reset.
     */
    void setBg(TextView v) {
        tvCurrent.setTextColor(getResources().getColor(R.color.labelTextColor));
        tvHistory.setTextColor(getResources().getColor(R.color.labelTextColor));
        tvServer.setTextColor(getResources().getColor(R.color.labelTextColor));
        v.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Only resets the highlight to tvCurrent; no page is loaded.
     */
    void navClick() {
        setBg(tvCurrent);
    }

    /**
     * Must run after webView is found and before any getUrl call, since url and locale are only
     * set here.
     */
    private void initView() {
        url = "http://" + Const.getIpContent("ip", getActivity()) + ":8080/";
        locale = Const.getLanguage(getContext());
        // Lets the pages run scripts, whose alert and confirm calls reach the chrome client set
        // below.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        // Wide viewport with overview mode makes the page start zoomed out to fit the screen
        // width.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);
        // With this client set, links the page follows open in this WebView rather than in another
        // app.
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
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_DARK)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        result.confirm();
                                    }
                                })
                        .setCancelable(false).create().show();
                return true;
            }

            // OK maps to confirm() and Cancel, Back or a tap outside map to cancel(), so the page's
            // confirm() returns true or false.
            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_DARK)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        result.confirm();
                                    }
                                })
                        .setNegativeButton(android.R.string.cancel,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        result.cancel();
                                    }
                                })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            public void onCancel(DialogInterface dialog) {
                                result.cancel();
                            }
                        })
                        .create().show();
                return true;
            }
        });
        webView.requestFocus();

        // Base info is the row setFocusPair selects first in onCreateView, so this matches the
        // first page to that row.
        webView.loadUrl(getUrl("saveCar.html"));

    }

    /**
     * Builds url + page + "?r=" + a random double in [0,1) + "&la=" + locale; for example,
     * saveRec.html becomes url + "saveRec.html?r=0.41…&la=" + locale. The changing r value gives
     * each load a new address, so a cached copy is less likely to be reused.
     */
    public String getUrl(String page) {
        return url + page + "?r="+Math.random()+"&la="+locale;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.set_home, container, false);

        navStatus = view.findViewById(R.id.navStatus);
        webView = (WebView) view.findViewById(R.id.mWebView);
        pro = (ProgressBar) view.findViewById(R.id.pro);
        // Called once webView is found; the tabs below do not depend on it.
        initView();
        // The OBD tab and the status bar are hidden, leaving three visible tabs.
        TextView tvObd = (TextView) view.findViewById(R.id.base_info_obd_hyperlink);
        tvObd.setVisibility(View.GONE);
        navStatus.setVisibility(View.GONE);
        tvCurrent = (TextView) view.findViewById(R.id.base_info_fault_current_hyperlink);
        tvCurrent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navClick();
            }
        });
        tvHistory = (TextView) view.findViewById(R.id.base_info_fault_history_hyperlink);
        tvHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBg(tvHistory);
            }
        });
        tvServer = (TextView) view.findViewById(R.id.base_info_server_hyperlink);
        tvServer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBg(tvServer);
            }
        });
        tvIo = (TextView) view.findViewById(R.id.base_info_io_hyperlink);
        // Hidden like the OBD tab; setBg never recolors it.
        tvIo.setVisibility(View.GONE);
        // Must come after tvCurrent, tvHistory and tvServer are found, because setBg touches all
        // three.
        navClick();

        baseInfoLayout = (RelativeLayout) view.findViewById(R.id.profile_left_base_info_relativeLayout);
        deviceModuleLayout = (RelativeLayout) view.findViewById(R.id.profile_left_device_module_relativeLayout);
        storageLayout = (RelativeLayout) view.findViewById(R.id.profile_left_storage_device_relativeLayout);
        versionLayout = (RelativeLayout) view.findViewById(R.id.profile_left_version_info_relativeLayout);
        otherLayout = (RelativeLayout) view.findViewById(R.id.profile_left_other_info_relativeLayout);
        baseInfoIcon = (ImageView) view.findViewById(R.id.profile_left_base_info_imageview);
        deviceModuleIcon = (ImageView) view.findViewById(R.id.profile_left_device_module_imageview);
        storageIcon = (ImageView) view.findViewById(R.id.profile_left_storage_device_imageview);
        versionIcon = (ImageView) view.findViewById(R.id.profile_left_version_info_imageview);
        otherIcon = (ImageView) view.findViewById(R.id.profile_left_other_info_imageview);
        baseInfoLabel = (TextView) view.findViewById(R.id.profile_left_base_info_textview);
        deviceModuleLabel = (TextView) view.findViewById(R.id.profile_left_device_module_textview);
        storageLabel = (TextView) view.findViewById(R.id.profile_left_storage_device_textview);
        versionLabel = (TextView) view.findViewById(R.id.profile_left_version_info_textview);
        otherLabel = (TextView) view.findViewById(R.id.profile_left_other_info_textview);

        // Must come after all five rows and icons are assigned, because setFocusPair touches every
        // one of them.
        setFocusPair(baseInfoLayout, baseInfoIcon);
        // Acts only on ACTION_DOWN, but returns true for every event, so this row consumes the
        // whole gesture and no click handling follows. The other four rows work the same way with
        // their own page.
        baseInfoLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    setFocusPair(baseInfoLayout, baseInfoIcon);
                    webView.loadUrl(getUrl("saveCar.html"));
                }
                return true;
            }
        });

        deviceModuleLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Only this row hides navStatus; the other rows leave its visibility as it is.
                    navStatus.setVisibility(View.GONE);
                    setFocusPair(deviceModuleLayout, deviceModuleIcon);
                    webView.loadUrl(getUrl("saveRec.html"));
                }
                return true;
            }
        });
        storageLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    setFocusPair(storageLayout, storageIcon);
                    // The row named storage loads savedial.html and the row named version loads
                    // saveDisk.html; the page names do not follow the row names.
                    webView.loadUrl(getUrl("savedial.html"));
                }
                return true;
            }
        });
        versionLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    setFocusPair(versionLayout, versionIcon);
                    webView.loadUrl(getUrl("saveDisk.html"));
                }
                return true;
            }
        });
        otherLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    setFocusPair(otherLayout, otherIcon);
                    webView.loadUrl(getUrl("saveServices.html"));
                }
                return true;
            }
        });
        return view;
    }

    /**
     * Clears all five rows and all five icons, then marks the given pair selected, clickable and
     * focusable, so at most one row and one icon stay selected. Example: touching storageLayout
     * after baseInfoLayout first clears baseInfoLayout and baseInfoIcon, then selects
     * storageLayout and storageIcon.
     */
    void setFocusPair(View view, View nav) {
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

        view.setSelected(true);
        view.setClickable(true);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.requestFocusFromTouch();

        nav.setSelected(true);
        nav.setClickable(true);
        nav.setFocusable(true);
        nav.setFocusableInTouchMode(true);
        nav.requestFocus();
        nav.requestFocusFromTouch();
    }

    /**
     * Besides unselecting, makes the view neither clickable nor focusable, so only the selected
     * pair can take focus.
     */
    void clearFocus(View view) {
        view.setSelected(false);
        view.setClickable(false);
        view.setFocusable(false);
        view.setFocusableInTouchMode(false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy; EventBus throws if the same subscriber is
        // registered twice, so registering must not move to a method that runs more than once per
        // instance.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread; the switch has only a default branch, so every code is
     * currently ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageCallback(EventStrMsg messageEvent) {
        switch (messageEvent.getCode()) {
            default:
                break;
        }
    }
}
