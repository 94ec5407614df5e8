/*
 * Shows and edits vehicle and camera setup values kept in shared preferences, then posts a setting
 * to the server at the stored ip and opens AdasVideoActivity. On each resume, init binds the eight
 * EditText fields and fills them from stored values. The submit button runs storeField on each
 * field and range-checks four of them through number, then calls saveSetting and launches the
 * video screen. The preference keys also serve as field identifiers, so init and the submit
 * handler must use the same strings. Values are stored as typed, except a fRefCenter of "0".
 */
package com.calneno;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.valviria.Result;
import com.google.gson.Gson;

import common.service.HttpClient;
import common.service.OnResultListener;

public class AdasActivity extends BaseActivity {
    /**
     * submit_ toggles this panel between VISIBLE and GONE; any other state, such as INVISIBLE,
     * counts as hidden and becomes VISIBLE.
     */
    View llSetting;
    EditText fCarLen, fCarWidth,
            fRefCenter,// 跟车线中点
            fRefTop,   //车辆中点和图像顶部之间的距离
            fDisLen2Tyre,    //镜头和前轮胎之间的距离
            fCameraHeight,   //相机距离地面的高度
            fCameraFocus,// 相机焦距
            fCameraDx;  // 两个轮胎外侧之间的距离
    /**
     * Handed to AdasVideoActivity as the int extra "ch". It is the incoming string extra plus one,
     * so "0" becomes 1.
     */
    int ch;

    /**
     * Shows the stored string for key, or leaves the field empty when nothing is stored yet.
     */
    void loadField(EditText ed, String key) {
        ed.setText(PreferencesUtils.getString(getApplicationContext(), key, ""));
    }

    /**
     * Called from onResume, after onCreate has set the layout, so findViewById can find the
     * fields. Each resume reloads every field from preferences, which replaces text that was typed
     * but not submitted.
     */
    public void init() {
        fCarLen = (EditText) findViewById(R.id.fCarLen);
        fCarWidth = (EditText) findViewById(R.id.fCarWidth);
        fRefCenter = (EditText) findViewById(R.id.fRefCenter);
        fRefTop = (EditText) findViewById(R.id.fRefTop);
        fDisLen2Tyre = (EditText) findViewById(R.id.fDisLen2Tyre);
        fCameraHeight = (EditText) findViewById(R.id.fCameraHeight);
        fCameraFocus = (EditText) findViewById(R.id.fCameraFocus);
        fCameraDx = (EditText) findViewById(R.id.fCameraDx);
        // init show
        loadField(fCarLen, "fCarLen");
        loadField(fCarWidth, "fCarWidth");
        loadField(fRefCenter, "fRefCenter");

        loadField(fRefTop, "fRefTop");
        loadField(fDisLen2Tyre, "fDisLen2Tyre");
        loadField(fCameraHeight, "fCameraHeight");

        loadField(fCameraFocus, "fCameraFocus");
        loadField(fCameraDx, "fCameraDx");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adas);
        llSetting = findViewById(R.id.llSetting);
        ch = Integer.valueOf(getIntent().getStringExtra("ch")) + 1;
        findViewById(R.id.submit_).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (llSetting.getVisibility() == View.VISIBLE)
                    llSetting.setVisibility(View.GONE);
                else llSetting.setVisibility(View.VISIBLE);
            }
        });
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Both keys are reset on every create, before onResume's init reads them. A new instance
        // therefore opens with these two values, whatever was submitted earlier.
        PreferencesUtils.putString(getApplicationContext(), "fCameraFocus", "4.2");
        PreferencesUtils.putString(getApplicationContext(), "fCameraDx", "0.00375");
        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String temp;
                /*fCarWidth*/
                temp = storeField(fCarWidth, getString(R.string.whisNull), "fCarWidth", true);
                if (!temp.isEmpty()) {
                    if (number(temp) < 100 ||
                            number(temp) > 320) {
                        Toast.makeText(getApplicationContext(), getString(R.string.fCarWidthstr), Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    // A blank required field has already shown its toast inside storeField. The
                    // handler stops here, leaving later fields unsaved and no request sent.
                    return;
                }
                /*fRefTop*/
                temp = storeField(fRefTop, getString(R.string.cameraisNull), "fRefTop", true);
                if (!temp.isEmpty()) {
                    if (number(temp) < 0 ||
                            number(temp) > 320) {
                        Toast.makeText(getApplicationContext(), getString(R.string.refTop), Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    return;
                }
                /*fRefCenter*/
                temp = storeField(fRefCenter, getString(R.string.cameraleftisNull), "fRefCenter", true);
                // A "0" entry is stored as half the width, but storeField returns the raw "0", so
                // this check sees 0.
                if (!temp.isEmpty()) {
                    if (number(temp) < 0 ||
                            number(temp) > 320) {
                        Toast.makeText(getApplicationContext(), getString(R.string.refCenter), Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    return;
                }



                /*fCameraHeight*/
                temp = storeField(fCameraHeight, getString(R.string.cameraHeight), "fCameraHeight", true);
                if (!temp.isEmpty()) {
                    if (number(temp) < 0 ||
                            number(temp) > 400) {
                        Toast.makeText(getApplicationContext(), getString(R.string.limitCamer), Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    return;
                }



                /*fCarLen*/
                temp = storeField(fCarLen, "长度不能为空", "fCarLen", false);
                if (temp.isEmpty()) ;

                 /*fDisLen2Tyre*/
                temp = storeField(fDisLen2Tyre, "镜头和前轮胎之间的距离不能为空", "fDisLen2Tyre", false);
                if (temp.isEmpty()) ;
                 /*fCameraFocus*/
                temp = storeField(fCameraFocus, "相机焦距不能为空", "fCameraFocus", false);
                if (temp.isEmpty()) ;
                /*fCameraDx*/
                temp = storeField(fCameraDx, "两个轮胎外侧之间的距离不能为空", "fCameraDx", false);
                if (temp.isEmpty()) ;
                // This is reached only after the four required fields pass. The video screen is
                // started right after this call, not from the reply callback, so opening it does
                // not depend on the reply.
                saveSetting("1");
                startActivity(new Intent(AdasActivity.this, AdasVideoActivity.class).putExtra("ch", ch));
            }
        });
    }

    /**
     * Returns the trimmed text, or "" when blank; the toast shows only if isToast. A non-blank
     * value is saved under key. For fRefCenter, "0" is saved as half the whole part of the stored
     * width: 251 / 2 gives 125, saved as "125.0", and so does a width of 251.5.
     */
    public String storeField(EditText ed, final String toast, String key, boolean isToast) {
        String value;
        if (ed.getText().toString().trim().isEmpty()) {
            if (isToast) Toast.makeText(this, toast, Toast.LENGTH_SHORT).show();
            return "";
        }
        value = ed.getText().toString().trim();
        if (key.equals("fRefCenter") && value.equals("0")) {
            int len = Float.valueOf(
                    PreferencesUtils.getString(getApplicationContext(), "fCarWidth", "0")).intValue();
            value = (float) (len / 2) + "";
        }
        PreferencesUtils.putString(getApplicationContext(), key, value);
        return ed.getText().toString().trim();
    }

    /**
     * The number in text, or -1 when text is no number (a lone "." say), so that every range check
     * refuses it with its toast.
     */
    static float number(String text) {
        try {
            return Float.valueOf(text);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    //setting adas
    void saveSetting(String status) {
        // With status "1" the body is {"Type":56051,"Calib":"1"}. status is inserted without
        // escaping, so it must not contain quotes.
        String json = "{\"Type\":56051,\"Calib\":\"" + status + "\"}";
        // Type is sent both as its own parameter and inside the JSON Data. The base URL is the ip
        // value read through Const.getIpContent.
        HttpClient httpClient = new HttpClient.Builder()
                .url("/cgi-bin/action.cgi")
                .param("Type", "56051")
                .param("Data", json)
                .setContext(this)
                .setCode(true)
                .baseUrl(Const.getIpContent("ip", getApplicationContext()))
                .build();
        httpClient.post(new OnResultListener() {
            @Override
            public void onSuccess(Object obj) {
                super.onSuccess(obj);
                if (obj != null) {
                    Result result = new Gson().fromJson((String) obj, Result.class);
                }
            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);
                // A failure only shows a short "error" toast and is not retried.
                Toast.makeText(AdasActivity.this, "error", Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        init();
    }
}
