/*
 * Login screen that collects server address, port, user and password, saves them in preferences,
 * checks runtime permissions and GPS, shows the current Wi-Fi name and IP, and then starts
 * LoginService with the action "login". The service's answer comes back as a MessageWrap on the
 * EventBus. onStart registers this activity and onStop unregisters it, so events arrive only
 * between those calls. A message with id 201 and text "success" opens HomeActivity once, guarded
 * by isLogin. initView asks for permissions when the screen is created, and initData refills the
 * fields from preferences only when the saved "check" flag is true. getVersion compares a
 * server-reported version number with the installed versionName and offers a download dialog when
 * they differ.
 */
package com.calneno.three.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.apkfuns.logutils.LogUtils;
import com.azhon.jtt808.bean.MessageWrap;
import com.google.gson.Gson;
import com.calneno.Const;
import com.calneno.PreferencesUtils;
import com.calneno.R;
import com.calneno.three.Update;
import com.calneno.three.service.LoginService;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

public class LoginActivity extends BaseActivity implements pub.devrel.easypermissions.EasyPermissions.PermissionCallbacks {


    @BindView(R.id.btn_reset)
    Button btnReset;
    @BindView(R.id.svcport)
    EditText svcport;
    @BindView(R.id.userid)
    EditText userid;
    @BindView(R.id.password)
    EditText password;
    @BindView(R.id.btn_login)
    Button btnLogin;
    @BindView(R.id.tv_err)
    TextView tv_err;
    @BindView(R.id.tvWifi)
    EditText tvWifi;
    @BindView(R.id.tvAddress)
    EditText tvAddress;
    @BindView(R.id.cbRemeber)
    CheckBox cbRemeber;


    /**
     * Counts taps on the ip view; from the fifth tap on, the address field is made visible.
     */
    int indexDev = 0;
    /**
     * One-shot guard so that repeated "success" events launch HomeActivity only once before
     * finish() runs.
     */
    boolean isLogin = true;

    @Override
    public int initLayout() {
        return R.layout.activity_login;
    }


    /**
     * 请求忽略电池优化
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void ignoreBatteryOptimizations() {
        Intent intent = new Intent();
        String packageName = getPackageName();
        PowerManager pm = (PowerManager) this.getSystemService(POWER_SERVICE);
        // The system prompt is launched only while the app is not yet exempt from battery
        // optimization; the "package:" data URI tells the prompt which app is asking.
        if (!pm.isIgnoringBatteryOptimizations(packageName)) {
            intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:" + packageName));
            context.startActivity(intent);
        }
    }


    @Override
    public void initView(Bundle savedInstanceState) {
        Locale locale = null;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = getResources().getConfiguration().locale;
        }

        // Permissions are requested as soon as the screen is built; the user's answer comes back
        // through onRequestPermissionsResult.
        requireSomePermission();
    }

    /**
     * Returns true only when the GPS provider is enabled; requireSomePermission uses it to send
     * the user to location settings.
     */
    public static boolean getGpsStatus(Context ctx) {
        //获取LocationManager 对象
        LocationManager locationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
        //判断GPS模块是否开启
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return true;
        } else {

            return false;
        }

    }

    /**
     * Returns the installed versionName; on any failure it returns the exception message instead,
     * which then never equals the server number, so getVersion would show the update dialog.
     */
    private String getVersionName() {
        String mversionNumber = "";
        // 获取packagemanager的实例
        try {
            PackageManager packageManager = getPackageManager();
            // getPackageName()是你当前类的包名
            PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            mversionNumber = packInfo.versionName;
        } catch (Exception e) {
            mversionNumber = e.getMessage();
        }

        return mversionNumber;
    }

    public void getVersion() {
        OkHttpClient client = new OkHttpClient();
        // Asks the server for the version entry keyed by this app's package name.
        String url = "http://203.0.113.10:9336/resources/VersionList?type=selectId&ids=" + getPackageName();

        Request request = new Request.Builder()
                .get()
                .url(url)
                .build();

        // The call runs asynchronously and its callbacks run off the main thread, which is why the
        // dialog is posted through runOnUiThread; a network failure shows nothing.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                try {
                    // Any exception while reading or parsing, such as malformed JSON or a missing
                    // data object, is caught and printed, and no dialog appears.
                    String content = response.body().string();
                    Update mStatus = new Gson().fromJson(content, Update.class);
                    // Only a code of 200 is acted on. The numbers are compared as plain strings,
                    // so any difference, even a server number older than the installed one,
                    // triggers the dialog.
                    if (mStatus.getCode() == 200) {
                        Update.DataBean data = mStatus.getData();
                        String number = data.getNumber();
                        if (!number.equals(getVersionName())) {
                            LogUtils.e("版本更新");
                            LoginActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // wxName becomes the HTML message of the dialog and wxID
                                    // becomes the url parameter of the download page.
                                    showDialog("http://203.0.113.10:9336/resources/", data.getWxName(), data.getWxID(), data.getNumber());
                                }
                            });
                        }

                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        });

    }

    /**
     * 更新下载对话框
     */
    void showDialog(final String urlBase, String content, final String url, String number) {
        // The title is the alert title string plus the new version number. setCancelable(false)
        // means only OK or Cancel can close the dialog.
        new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_DARK).setTitle(getString(R.string.dialog_alert_title) + " " + number)
                .setMessage(Html.fromHtml(content))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        // OK opens the download page, with the server-supplied id as its url
                        // parameter, in whatever app handles ACTION_VIEW.
                        Uri content_url = Uri.parse(urlBase + "/xiaz.html?url=" + url);
                        intent.setData(content_url);
                        startActivity(intent);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    // Cancel only closes the dialog.
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                }).setCancelable(false).create().show();
    }


    @OnClick({R.id.ip, R.id.wifiSetting, R.id.cbRemeber, R.id.btn_reset,
            R.id.btn_login})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ip:
                indexDev++;
                if (indexDev >= 5)
                    tvAddress.setVisibility(View.VISIBLE);
                break;
            case R.id.wifiSetting:
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                break;
            case R.id.cbRemeber:
                boolean isRem = cbRemeber.isChecked();
                cbRemeber.setChecked(isRem);

                break;
            case R.id.btn_login:
                onclickLogin();
                break;
            case R.id.btn_reset:
                // Reset writes empty values and a false "check" flag to preferences; the text on
                // screen is not cleared by this call.
                setValue("", "", "", "", false);
                break;
        }
    }


    /**
     * The checks run in order and stop at the first failure: empty address, empty port, then a
     * port that is not 1 to 5 digits. For example, "8080" passes, while "80a" and "123456" each
     * show "The port is invalid".
     */
    void onclickLogin() {
        String address = tvAddress.getText().toString();
        String port = svcport.getText().toString();
        String user = userid.getText().toString();
        String pass = password.getText().toString();
        if (TextUtils.isEmpty(address)) {
            showToast("The address is empty");
        } else if (TextUtils.isEmpty(port)) {
            showToast("The port is empty");
        } else if (!port.matches("\\d{1,5}")) {
            showToast("The port is invalid");
        } else {
            // With remember checked, the password is stored and "check" is set true. Otherwise the
            // password is stored as empty and "check" is set false, so initData will not refill
            // the fields next time.
            if (cbRemeber.isChecked()) {
                setValue(address, port, user, pass, true);
            } else {
                setValue(address, port, user, "", false);
            }
            // The login goes ahead only when all four permissions are already held; if not, the
            // request dialog appears and the user has to tap login again.
            if (requireSomePermission()) {
                showProgressDialog();
                getWifi();
                if (user.startsWith("debug")) {
                    Const.baseUrl = user.replaceAll("debug", "");
                }
                if (user.startsWith("ip")) {
                    Const.baseUrl = "http://" + user.replaceAll("ip", "") + ":8080/#/";
                }
                Intent mIntent = new Intent(this, LoginService.class);
                mIntent.putExtra("action", "login");
                mIntent.putExtra("ip", address);
                // The regex check above guarantees digits only, so Integer.valueOf cannot fail
                // here; for example, "99999" passes and is sent as 99999.
                mIntent.putExtra("port", Integer.valueOf(port));
                mIntent.putExtra("name", user);
                mIntent.putExtra("password", pass);
                startService(mIntent);
                PreferencesUtils.putString(getApplicationContext(),
                        "ip", address);
            }

        }
    }

    @Override
    public void initData() {
        // The fields are refilled only if the user last logged in with remember checked.
        Boolean check = PreferencesUtils.getBoolean(this, "check", false);
        if (check) {
            initView();
            cbRemeber.setChecked(true);
        }
    }

    /**
     * Writes all five keys every time; onclickLogin and reset both go through here.
     */
    public void setValue(String address, String port, String user, String pass, boolean flag) {
        PreferencesUtils.putString(this, "ip",
                address);
        PreferencesUtils.putString(this, "port",
                port);
        PreferencesUtils.putString(this, "name",
                user);
        PreferencesUtils.putString(this, "password",
                pass);
        PreferencesUtils.putBoolean(this, "check", flag);
    }

    /**
     * Overload with no arguments that copies the saved ip, port, name, password and check flag
     * back into the form.
     */
    public void initView() {
        tvAddress.setText(PreferencesUtils.getString(this, "ip", ""));
        svcport.setText(PreferencesUtils.getString(this, "port"));
        userid.setText(PreferencesUtils.getString(this, "name", ""));
        password.setText(PreferencesUtils.getString(this, "password", ""));
        cbRemeber.setChecked(PreferencesUtils.getBoolean(this, "check", false));

    }


    @Override
    public void onStart() {
        super.onStart();
        // Wi-Fi info is refreshed on every start. Registration here is paired with unregister in
        // onStop, so login results reach this screen only while it is started.
        getWifi();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    private String intToIp(int i) {

        return (i & 0xFF) + "." +
                ((i >> 8) & 0xFF) + "." +
                ((i >> 16) & 0xFF) + "." +
                (i >> 24 & 0xFF);
    }

    // 先开wifi
    public void getWifi() {
        WifiManager wifiManager = (WifiManager) getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        // If Wi-Fi is off, it is switched on and the method retries after 4000 ms. This repeats
        // every 4 s until Wi-Fi reports enabled.
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    getWifi();
                }
            }, 4000);
        } else {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            String ssidWifi = wifiInfo.getSSID();
            // An SSID containing "unknown" is treated as not connected and the Wi-Fi field is
            // cleared. Otherwise the IP is stored in the static Const.ipAddress and shown, and the
            // quote marks that surround the reported SSID are stripped.
            if (!ssidWifi.contains("unknown")) {
                int ipAddress = wifiInfo.getIpAddress();
                Log.e("ipAddress >", (ipAddress > 0) + "");
                Log.e("ipAddress wifi", "" + wifiInfo.getSSID());
                Const.ipAddress = intToIp(ipAddress);
                Log.e("ipAddress", Const.ipAddress);
                tv_err.setText("本机IP:" + Const.ipAddress);
                tvWifi.setText(ssidWifi.replaceAll("\"", ""));
            } else {
                tvWifi.setText("");
            }


        }

    }


    public static void goToOpenGps(Context ctx) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        ctx.startActivity(intent);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageWrap event) {
        // The progress dialog is dismissed for every event received, not only for id 201.
        dismissProgressDialog();
        LogUtils.e(event);
        // Id 201 carries the login result; any message other than "success" shows the login error
        // text.
        if (event.getId() == 201) {
            if (event.getMessage().equals("success")) {
                if (isLogin) {
                    isLogin = false;
                    startActivity(new Intent(this, HomeActivity.class));
                    finish();
                }

            } else {
                tv_err.setText(getString(R.string.err_login));
            }
        }
    }


    /**
     * Request code passed to ActivityCompat.requestPermissions, so EasyPermissions can match the
     * result to this request.
     */
    private static final int OPEN_SET_REQUEST_CODE = 100;

    // 请求所需权限
    private boolean requireSomePermission() {
        // When all four permissions are held, it checks GPS, refreshes Wi-Fi and returns true.
        // Otherwise it requests the permissions and returns false, and the outcome arrives later
        // through onPermissionsGranted or onPermissionsDenied.
        String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CHANGE_WIFI_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        if (EasyPermissions.hasPermissions(this, perms)) {
            // GPS being off only leads to a toast and the location settings screen; the method
            // still returns true, so login continues.
            if (!getGpsStatus(this)) {
                Toast.makeText(this, "请打开定位权限!", Toast.LENGTH_LONG).show();
                goToOpenGps(this);
            }

            getWifi();
            return true;
        } else {
            ActivityCompat.requestPermissions(this, perms, OPEN_SET_REQUEST_CODE);
            }

        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding to EasyPermissions is what triggers onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int i, List<String> perms) {
        Toast.makeText(this, "相关权限获取成功!", Toast.LENGTH_LONG).show();
        getWifi();

    }

    @Override
    public void onPermissionsDenied(int i, List<String> perms) {

        // Any denial sends the user to this app's settings page to grant the permissions by hand.
        goIntentSetting();
    }

    private void goIntentSetting() {
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        // The exception is caught so that a device with no app details screen does not crash here.
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
