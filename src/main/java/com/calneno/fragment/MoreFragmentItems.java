/*
 * A device settings screen for a networked unit at the IP stored under "ip": a side list switches
 * between an alarm panel, a nine-field IC card form, and device web pages shown in a WebView.
 * Every setting change is a POST to /cgi-bin/action.cgi carrying a numeric Type and a JSON Data
 * string, through saveSetting, saveSpeed and sendIcCard. The first time the fragment becomes
 * visible it fetches the extra page entries (getListItem) and the alarm options (getAlarm); if
 * either fails, both run again on the next visibility. The list positions drive the panels: 0
 * shows the alarm panel, 1 shows the IC form, and 2 onward load a web page whose name came from
 * getListItem.
 */
package com.calneno.fragment;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.apkfuns.logutils.LogUtils;
import com.valviria.GridItem;
import com.valviria.PageBean;
import com.valviria.Result;
import com.google.gson.Gson;
import com.calneno.Const;
import com.calneno.PreferencesUtils;
import com.calneno.R;
import com.calneno.adapter.RcvGridTitleAdapter;
import com.calneno.adapter.Weather;
import com.calneno.adapter.WeatherAdapter;

import common.service.HttpClient;
import common.service.OnResultListener;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class MoreFragmentItems extends Fragment {

    /**
     * Backs the side list. Entries 0 and 1 are added in onCreateView, and the page entries
     * returned by getListItem are appended after them, so index 2 onward always carries a web page
     * name.
     */
    List<Weather> weatherList;
    private ListView list_view;
    WeatherAdapter adapter;

    EditText cardField1;
    EditText dateField1;
    EditText cardField2;
    EditText dateField2;
    EditText cardField3;
    EditText cardField4;
    EditText cardField5;
    TextView speed;


    private WebView mWebView;
    String url;

    String locale;


    /**
     * Builds a page address from the base url set in initWebView. The random r parameter makes
     * each load a distinct address, so the WebView cannot reuse a cached copy. For example, page
     * "a.html" becomes base + "a.html?r=0.42...&la=" + locale.
     */
    public String getUrl(String page) {

        return url + page + "?r=" + Math.random() + "&la=" + locale;
    }

    private ScrollView mScrollView;
    private ScrollView mScrollViewAlarm;
    LinearLayout more_adas_bsd_dsm;
    private RecyclerView recyclerView;
    FrameLayout alarm_a, alarm_b, alarm_c;
    boolean is485Alarm;
    boolean isWorkMode;


    /**
     * Posts one setting as Type plus JSON Data and shows an OK toast when the response body parses
     * into a non-null Result. Failures are passed to the listener's default handling and no
     * message is shown.
     */
    void saveSetting(String type, String json) {

        HttpClient httpClient = new HttpClient.Builder()
                .url("/cgi-bin/action.cgi")
                .param("Type", type)
                .param("Data", json)
                .setContext(getContext())
                .setCode(true)
                .baseUrl(Const.getIpContent("ip", getContext()))
                .build();
        httpClient.post(new OnResultListener() {
            @Override
            public void onSuccess(Object obj) {
                super.onSuccess(obj);
                if (obj != null) {
                    String str = (String) obj;
                    Result result = new Gson().fromJson(str, Result.class);
                    if (result != null) {
                        Toast.makeText(getActivity(), getString(android.R.string.ok), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);
            }
        });

    }


    /**
     * Keeps a single selection highlighted: all three alarm tiles lose their background before the
     * chosen one gets the light blue color.
     */
    public void setBg(FrameLayout view) {
        alarm_a.setBackgroundResource(0);
        alarm_b.setBackgroundResource(0);
        alarm_c.setBackgroundResource(0);
        view.setBackgroundResource(R.color.blue_light);
    }

    /**
     * Wires the alarm panel. Each of the three tiles sends its 0-based index with Type 53107,
     * unless 485 alarm mode is on, in which case only a toast is shown and nothing is sent.
     */
    private void initAlarmViews(View view) {
        alarm_a = view.findViewById(R.id.alarm_a);
        alarm_b = view.findViewById(R.id.alarm_b);
        alarm_c = view.findViewById(R.id.alarm_c);
        alarm_a.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // is485Alarm is only updated by the 485 switch below, so the tiles stay blocked
                // for as long as that switch is on.
                if (is485Alarm) {
                    Toast.makeText(getActivity(), getString(R.string.audioAlarm), Toast.LENGTH_SHORT).show();
                    return;
                }
                setBg(alarm_a);
                saveSetting("53107", " {\"index\":0}");
            }
        });
        alarm_b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (is485Alarm) {
                    Toast.makeText(getActivity(), getString(R.string.audioAlarm), Toast.LENGTH_SHORT).show();
                    return;
                }
                setBg(alarm_b);
                saveSetting("53107", " {\"index\":1}");
            }
        });

        alarm_c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (is485Alarm) {
                    Toast.makeText(getActivity(), getString(R.string.audioAlarm), Toast.LENGTH_SHORT).show();
                    return;
                }
                setBg(alarm_c);
                saveSetting("53107", " {\"index\":2}");
            }
        });

        view.findViewById(R.id.llTTs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                saveSetting("56058", "{\"Type\":56058,\"TTSPlay\":1}");
            }
        });

        Switch alarm485Switch = view.findViewById(R.id.switch2);
        // This switch starts from isWorkMode, which is still false during onCreateView, so it
        // always begins unchecked.
        alarm485Switch.setChecked(isWorkMode);
        alarm485Switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                is485Alarm = isChecked;
                if (is485Alarm) {
                    saveSetting("56058", "{\"Type\":56058,\"485AlarmPlay\":1}");
                } else {

                    saveSetting("56058", "{\"Type\":56058,\"485AlarmPlay\":0}");
                }
            }
        });

        Switch workModeSwitch = view.findViewById(R.id.switch3);
        workModeSwitch.setChecked(isWorkMode);
        // Turning work mode on or off sends two separate requests: the WorkMode flag, then a test
        // speed of "50" or "0" through saveSpeed, which also updates the speed label once it
        // succeeds.
        workModeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isWorkMode = isChecked;
                if (isWorkMode) {
                    saveSetting("56059", "{\"Type\":56059,\"WorkMode\":1}");
                    saveSpeed("50");
                } else {
                    saveSetting("56059", "{\"Type\":56059,\"WorkMode\":0}");
                    saveSpeed("0");

                }
            }
        });
    }

    /**
     * Sends the test speed as a quoted string inside the Data JSON. The speed label is set only
     * after a response parses into a Result, so a failed request leaves the label unchanged.
     */
    void saveSpeed(String speed_) {
        String json = "{\"Type\":56050,\"TestSpeed\":\"" + speed_ + "\"}";
        HttpClient httpClient = new HttpClient.Builder()
                .url("/cgi-bin/action.cgi")
                .param("Type", "56050")
                .param("Data", json)
                .setContext(getActivity())
                .baseUrl(Const.getIpContent("ip", getActivity()))
                .setCode(true)
                .build();
        httpClient.post(new OnResultListener() {
            @Override
            public void onSuccess(Object obj) {
                super.onSuccess(obj);
                if (obj != null) {
                    String str = (String) obj;
                    Result result = new Gson().fromJson(str, Result.class);
                    if (result != null) {
                        speed.setText(speed_);
                        Toast.makeText(getActivity(), getString(R.string.success), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);
            }
        });
    }

    /**
     * Opens a picker that starts on today's date and writes "year-month-day" into the given field
     * without zero padding. DatePicker months are 0-based, so month index 2 is written as 3.
     * appendIcField later shortens the leading year when the form is submitted.
     */
    public void showDatePicker(final EditText ed) {
        Calendar calendar = Calendar.getInstance();

        DatePickerDialog dialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                ed.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

    // recyclerView
    private List<GridItem> dataList;


    /**
     * Fills the four-column algorithm grid from the adas_dsm_array resource. Vertical scrolling is
     * turned off in the layout manager and nested scrolling is disabled, so the enclosing scroll
     * view does all the scrolling.
     */
    private void initAlgorithmGrid() {
        String[] adas_dsm_array = getResources().getStringArray(R.array.adas_dsm_array);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 4) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }

            @Override
            public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
                super.onMeasure(recycler, state, widthSpec, heightSpec);
            }

        };
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(gridLayoutManager);

        dataList = new ArrayList<>();

        for (int i = 0; i < adas_dsm_array.length; i++) {
            GridItem gridItem = new GridItem();
            // Each array entry must have at least four "@"-separated parts (text, algorithm name,
            // index, alarm id). An entry with fewer parts throws ArrayIndexOutOfBoundsException
            // here.
            String[] str = adas_dsm_array[i].split("@");
            gridItem.setText(str[0]);
            gridItem.setDrawableId(R.drawable.icon_ai);
            gridItem.setAlgName(str[1]);
            gridItem.setIndex(str[2]);
            gridItem.setAlarmId(str[3]);
            dataList.add(gridItem);

        }

        RcvGridTitleAdapter adapter = new RcvGridTitleAdapter(getActivity(), dataList);
        // Section headers are handed to the adapter together with the positions where they are
        // inserted. Those positions must stay in step with the order of entries in adas_dsm_array.
        adapter.addTitle(0, "ADAS");
        adapter.addTitle(9, "DSM1");
        adapter.addTitle(22, "DSM2");
        adapter.addTitle(26, "BSD");
        recyclerView.setAdapter(adapter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The IC card fields and alarm tiles are bound first, because the listeners set up by
        // initAlarmViews and initIcCardViews only reach the views through the fields.
        View view = inflater.inflate(R.layout.frment_ic, container, false);
        initIcCardViews(view);
        initAlarmViews(view);
        list_view = view.findViewById(R.id.list_view);
        mWebView = view.findViewById(R.id.mWebView);
        mScrollView = view.findViewById(R.id.mScrollView);
        mScrollViewAlarm = view.findViewById(R.id.mScrollViewAlarm);
        more_adas_bsd_dsm = view.findViewById(R.id.more_adas_bsd_dsm);

        recyclerView = view.findViewById(R.id.recycler_view);
        initAlgorithmGrid();

        weatherList = new ArrayList<>();
        weatherList.add(new Weather(getString(R.string.configiAlram)));

        weatherList.add(new Weather(getString(R.string.configicIc)));

        speed = view.findViewById(R.id.speed);
        // Opens a numeric dialog prefilled with the saved "speed" preference. OK accepts only 0 to
        // 179. Empty text or a value outside that range closes the dialog without sending
        // anything.
        speed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final EditText speedInput;
                speedInput = new EditText(getActivity());
                speedInput.setText(PreferencesUtils.getString(getActivity(), "speed", "0"));
                speedInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                speedInput.setTextColor(Color.parseColor("black"));
                speedInput.setFocusable(true);
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(R.string.speed).setView(
                        speedInput).setNegativeButton(
                        R.string.cancel, null);
                builder.setPositiveButton(R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                String speedText = speedInput.getText().toString();
                                if (TextUtils.isEmpty(speedText)||(Integer.valueOf(speedText) < 0) || (Integer.valueOf(speedText) >= 180)) {
                                    return;
                                }
                                // The label is updated right away, before the device answers.
                                // saveSpeed writes the same text again when the request succeeds.
                                speed.setText("" + speedText);
                                saveSpeed(speedText);
                            }
                        });
                builder.show();

            }
        });


        adapter = new WeatherAdapter(getActivity(), R.layout.list_item, weatherList);
        list_view.setAdapter(adapter);
        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                // Marks the tapped row as selected in the adapter, then shows exactly one of the
                // three panels.
                adapter.setPos(pos);

                if (pos == 0) {//报警配置
                    mWebView.setVisibility(View.GONE);
                    mScrollView.setVisibility(View.GONE);
                    mScrollViewAlarm.setVisibility(View.VISIBLE);
                } else if (pos == 1) {
                    mScrollViewAlarm.setVisibility(View.GONE);
                    mWebView.setVisibility(View.GONE);
                    mScrollView.setVisibility(View.VISIBLE);
                    // The stored card is requested from the device only until the first successful
                    // sendIcCard response of any type, because that response clears isIdCard.
                    if (isIdCard)
                        sendIcCard("56055", icCardReadRequest);

                } else {
                    mWebView.setVisibility(View.VISIBLE);
                    mScrollView.setVisibility(View.GONE);
                    mScrollViewAlarm.setVisibility(View.GONE);
                    mWebView.loadUrl(getUrl(weatherList.get(pos).getUrl()));

                }


            }
        });
        // initWebView must run before any list tap at position 2 or later, because it sets the url
        // and locale that getUrl reads.
        initWebView();

        // Marks position 0, the alarm panel, as the selected row at start.
        adapter.setPos(0);
        return view;
    }

    /**
     * The base address uses port 8080 on the device IP. JavaScript, zoom and wide-viewport
     * overview layout are enabled for the device pages.
     */
    private void initWebView() {
        url = "http://" + Const.getIpContent("ip", getActivity()) + ":8080/";
        locale = Const.getLanguage(getContext());
        mWebView.getSettings().setJavaScriptEnabled(true);

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true); // 设置显示缩放按钮
        webSettings.setUseWideViewPort(true);
        // 自适应屏幕
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);

        mWebView.setWebViewClient(new WebViewClient() {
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
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_DARK).setMessage(message)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        }).setCancelable(false).create().show();
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_DARK).setMessage(message)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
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
                        }).create().show();

                return true;
            }
        });
    }

    /**
     * Makes sure the first-view loads run only once. The failure handlers in getAlarm and
     * getListItem set it back to true so the next visibility tries again.
     */
    boolean isFirst = true;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isFirst) {
            isFirst = false;
            getListItem();
            getAlarm();
        }
    }

    EditText cardField8;
    EditText cardField9;

    /**
     * The order in which fields are added to eds sets both the order of values in the submitted
     * card string and the order in which a card read from the device fills the fields.
     */
    private void initIcCardViews(View view) {
        cardField1 = view.findViewById(R.id.a);
        dateField1 = view.findViewById(R.id.b);
        cardField2 = view.findViewById(R.id.c);
        dateField2 = view.findViewById(R.id.d);
        cardField3 = view.findViewById(R.id.e);
        cardField4 = view.findViewById(R.id.f);
        cardField5 = view.findViewById(R.id.g);

        cardField8 = view.findViewById(R.id.j);
        cardField9 = view.findViewById(R.id.k);

        eds.add(cardField1);
        eds.add(dateField1);
        eds.add(cardField2);
        eds.add(dateField2);
        eds.add(cardField3);
        eds.add(cardField4);
        eds.add(cardField5);
        eds.add(cardField8);
        eds.add(cardField9);

        dateField1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(dateField1);
            }
        });

        dateField2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(dateField2);
            }
        });

        view.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Rebuilds the card string from the "EXTIC2," prefix on every submit. Each field
                // adds its value plus a comma, and the last comma is cut off. With all nine fields
                // empty, the Txt value is "<EXTIC2" followed by nine commas and ">".
                icStr = "EXTIC2,";

                appendIcField(cardField1);
                appendIcField(dateField1, true);
                appendIcField(cardField2);
                appendIcField(dateField2, true);
                appendIcField(cardField3);
                appendIcField(cardField4);
                appendIcField(cardField5);
                appendIcField(cardField8);
                appendIcField(cardField9);

                LogUtils.d("ic--->" + icStr);
                sendIcCard("56054", "{\"Type\":56054,\"Txt\":\"<" + icStr.substring(0, icStr.length() - 1) + ">\"}");

            }
        });
    }

    /**
     * Holds the card string being built. It is reset on each submit, and the appendIcField and
     * setText methods add to it.
     */
    String icStr = "EXTIC2,";
    String icCardReadRequest = "{\"Type\":56055,\"Request\":\"<EXTIC2>\"}";

    /**
     * Replaces each character in the range given by the regex with its UTF-8 percent-encoding,
     * using appendReplacement and appendTail, and leaves every other character as it is. Example:
     * one matched character becomes its three %XX byte groups.
     */
    public String setUrlForChn(String url) throws Exception {
        String regEx = "[\u4e00-\u9fa5]";// 中文范围
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(url);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(sb, URLEncoder.encode(m.group(), "UTF-8"));
        }
        m.appendTail(sb);

        return sb.toString();
    }

    /**
     * Posts a card request. For Type 56055 the response Txt fills the form; for any other type, a
     * "result" of "1" shows an OK toast. A JSON parse error or a missing key is caught and only
     * printed.
     */
    void sendIcCard(String type, String data) {

        HttpClient httpClient = new HttpClient.Builder()
                .url("/cgi-bin/action.cgi")
                .param("Type", type)
                .param("Data", data)
                .setContext(getActivity())
                .baseUrl(Const.getIpContent("ip", getActivity()))
                .setCode(true)
                .build();
        httpClient.post(new OnResultListener() {
            @Override
            public void onSuccess(Object obj) {
                super.onSuccess(obj);
                if (obj != null) {
                    String str = (String) obj;
                    try {
                        JSONObject objJson = new JSONObject(str);
                        // Cleared after any response that parses as JSON, even before its fields
                        // are read, so later taps on list position 1 do not request the card
                        // again.
                        isIdCard = false;
                        if (type.equals("56055")) {
                            // Only ">" is removed, so element 0 still holds the "<EXTIC2" header
                            // and is skipped. Element i goes to eds(i-1), and elements past the
                            // ninth are ignored. String.split drops trailing empty elements, so
                            // trailing blank values leave those fields untouched.
                            String user = objJson.getString("Txt").replace(">", "");
                            if (!TextUtils.isEmpty(user)) {
                                String[] users = user.split(",");
                                int index = 0;
                                for (int i = 0; i < users.length; i++) {
                                    if (i == 0 || i > eds.size()) {
                                        continue;
                                    } else {
                                        eds.get(index).setText(users[i]);
                                        index++;
                                    }
                                }
                            }
                        } else {
                            if (objJson.getString("result").equals("1")) {
                                Toast.makeText(getActivity(), getString(android.R.string.ok), Toast.LENGTH_SHORT).show();
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);
                // A network failure shows the platform "cancel" text as a toast.
                Toast.makeText(getActivity(), getString(android.R.string.cancel), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Asks for the alarm options with Type 52107. Each value 0, 1 or 2 in the "support" array
     * makes the matching tile visible, and "index" picks the tile to highlight; 100 or any other
     * value highlights none.
     */
    void getAlarm() {
        HttpClient httpClient = new HttpClient.Builder()
                .url("/cgi-bin/action.cgi")
                .param("Type", "52107")
                .setContext(getActivity())
                .baseUrl(Const.getIpContent("ip", getActivity()))
                .setCode(true)
                .build();
        httpClient.post(new OnResultListener() {
            @Override
            public void onSuccess(Object obj) {
                super.onSuccess(obj);
                if (obj != null) {
                    String str = (String) obj;
                    LogUtils.d(str);
                    try {
                        JSONObject objJson = new JSONObject(str);
                        JSONArray list = objJson.getJSONArray("support");
                        if (list != null && list.length() > 0) {
                            for (int i = 0; i < list.length(); i++) {
                                // The cast expects whole numbers in the JSON array. Any other
                                // element type throws, and the catch then skips the highlight
                                // step.
                                int index = (int) list.get(i);
                                if (index == 0) {
                                    alarm_a.setVisibility(View.VISIBLE);
                                } else if (index == 1) {
                                    alarm_b.setVisibility(View.VISIBLE);
                                } else if (index == 2) {
                                    alarm_c.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                        LogUtils.e(list);

                        // If "index" is missing, getInt throws after the visibility changes above
                        // have already been applied, so the tiles still show.
                        int index = objJson.getInt("index");
                        if (index != 100) {
                            if (index == 0) {
                                setBg(alarm_a);
                            } else if (index == 1) {
                                setBg(alarm_b);
                            } else if (index == 2) {
                                setBg(alarm_c);
                            }
                        }

                        LogUtils.e(objJson);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);
                isFirst = true;
            }
        });

    }

    /**
     * Asks for the page list with Type 52026 and appends one entry per page after the two fixed
     * entries. Four known titles get localized labels; any other title is shown as it comes.
     */
    void getListItem() {
        HttpClient httpClient = new HttpClient.Builder()
                .url("/cgi-bin/action.cgi")
                .param("Type", "52026")
                .setContext(getActivity())
                .baseUrl(Const.getIpContent("ip", getActivity()))
                .setCode(true)
                .build();
        httpClient.post(new OnResultListener() {
            @Override
            public void onSuccess(Object obj) {
                super.onSuccess(obj);
                if (obj != null) {
                    String str = (String) obj;
                    LogUtils.d(str);
                    try {
                        PageBean pages = new Gson().fromJson(str, PageBean.class);
                        if (pages != null && pages.getData() != null) {
                            List<PageBean.DataBean> pageLists = pages.getData();
                            for (PageBean.DataBean item : pageLists) {
                                if (item.getTitle().equals("sensor")) {
                                    weatherList.add(new Weather(getString(R.string.sensor), item.getPage()));
                                } else if (item.getTitle().equals("tempera")) {
                                    weatherList.add(new Weather(getString(R.string.tempera), item.getPage()));
                                } else if (item.getTitle().equals("oillevel")) {
                                    weatherList.add(new Weather(getString(R.string.oillevel), item.getPage()));
                                } else if (item.getTitle().equals("19056param")) {
                                    weatherList.add(new Weather(getString(R.string.param19056), item.getPage()));
                                } else {
                                    weatherList.add(new Weather(item.getTitle(), item.getPage()));
                                }
                            }
                            // Only called after all entries are added, so the list redraws once
                            // with the full page set.
                            adapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);
                isFirst = true;
            }
        });
    }

    /**
     * Appends the field's text and a comma to icStr and returns the text. An empty field still
     * adds a comma, which keeps every value in its fixed position.
     */
    public String appendIcField(EditText text) {
        String str = text.getText().toString();
        if (TextUtils.isEmpty(str)) {
            str = "";
        }
        icStr = icStr + str + ",";
        return str;
    }

    /**
     * Date variant: the first four characters are read as a year and 2000 is subtracted, and the
     * rest of the text is kept. A year of 2031 becomes 31, so "2031-1-9" is sent as "31-1-9". Text
     * shorter than four characters, or with a non-numeric year, throws inside the try and is
     * appended unchanged.
     */
    public String appendIcField(EditText text, boolean isDate) {
        String str = text.getText().toString();
        if (TextUtils.isEmpty(str)) {
            str = "";
        } else {
            try {
                String year = str.substring(0, 4);
                // After a successful substring(0, 4) the length is always 4, so this check always
                // passes.
                if (year.length() >= 4) {

                    str = (Integer.valueOf(year) - 2000) + str.substring(4, str.length());
                }
            } catch (Exception e) {

            }
        }
        icStr = icStr + str + ",";
        return str;
    }

    /**
     * Nine form fields in a fixed order, shared by the submit builder and the card-read filler.
     * initIcCardViews adds them once, each time the view is created.
     */
    ArrayList<EditText> eds = new ArrayList<>();
    /**
     * Starts true so the first visit to the IC form reads the stored card from the device.
     * sendIcCard clears it on a parsed response.
     */
    boolean isIdCard = true;

    public static String gbEncoding(final String gbString) {
        char[] utfBytes = gbString.toCharArray();
        String unicodeBytes = "";
        for (int i = 0; i < utfBytes.length; i++) {
            String hexB = Integer.toHexString(utfBytes[i]);
            if (hexB.length() <= 2) {
                hexB = "00" + hexB;
            }
            unicodeBytes = unicodeBytes + "\\u" + hexB;
        }
        return unicodeBytes;
    }

    public static String encodeUnicode(String string) {
        StringBuffer unicode = new StringBuffer();

        for (int i = 0; i < string.length(); i++) {
            char c = string.charAt(i);
            unicode.append("\\u" + Integer.toHexString(c));
        }
        return unicode.toString();
    }

    /**
     * Appends to icStr like appendIcField: an empty field adds a single comma and any other text
     * adds the text plus a comma. For empty input it returns "," rather than the empty text.
     */
    public String setText(EditText text) {
        String str = text.getText().toString();
        if (TextUtils.isEmpty(str)) {
            str = ",";
            icStr = icStr + str;
        } else
            icStr = icStr + str + ",";

        return str;
    }


    /**
     * Creates the fragment with an empty argument bundle. None of the code reads any arguments.
     */
    public static MoreFragmentItems newInstance() {

        Bundle args = new Bundle();

        MoreFragmentItems fragment = new MoreFragmentItems();
        fragment.setArguments(args);
        return fragment;
    }
}
