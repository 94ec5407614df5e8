/*
 * Drives a device login screen: it scans for nearby Wi-Fi access points and lists the WPA2 ones
 * whose SSID contains "TLAP". It connects to the one the user taps, then reads the device serial
 * number from the address typed in the IP field and opens FragmentsActivity. Scan results go from
 * the system broadcast into mReceiver, then through uiHandler as message 200 into wifiAdapter. A
 * successful connection clicks the login button, which checks permissions before calling login.
 * onCreate also asks an update server for the current version and offers a download when it
 * differs from the installed one.
 */
package com.calneno;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.apkfuns.logutils.LogUtils;
import com.valviria.Device;
import com.valviria.FindDevicesThread;
import com.google.gson.Gson;
import com.calneno.adapter.WifiAdapter;
import com.util.CallbackSn;
import com.util.GetSn;

import common.AppConfig;
import common.app.WjApplication;
import common.service.HttpClient;
import common.service.OnResultListener;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class LoginActivity extends Activity implements EasyPermissions.PermissionCallbacks {
    /**
     * Request code used for every runtime permission request here; the answer comes back through
     * onRequestPermissionsResult.
     */
    private static final int OPEN_SET_REQUEST_CODE = 100;
    String ip;
    EditText ipEdit;
    Button button;
    int i = 0;
    /**
     * Handler built on the activity's thread, so findDevices can hand a found address over as
     * message 100 and the view update still runs on the UI thread.
     */
    Handler foundIpHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==100){
                // Skips a null address and any address of five characters or fewer, so a partial
                // result never overwrites the saved "ip" preference or the field.
                if(ip!=null&&ip.length()>5){
                    AppConfig.path  =ip;
                    PreferencesUtils.putString(LoginActivity.this,"ip",AppConfig.path);
                    ipEdit.setText(AppConfig.path);
                    Toast.makeText(getApplicationContext(),"ip:"+ip,Toast.LENGTH_SHORT).show();
                }
            }
        }
    };
    public  void checkScreenSize(){
        WindowManager wm = getWindowManager();
        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        // Warns only when both sides are below 1920x1080: 1280x720 shows the dialog, while
        // 1920x1080 or 2000x1000 does not. Both buttons only close it.
        if(point.x < 1920&& point.y < 1080){
            new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_DARK)
                    .setTitle(android.R.string.dialog_alert_title)
                    .setMessage(getString(R.string.bDing))
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .create()
                    .show();

        }
    }
    private String intToIp(int i)  {
        return (i & 0xFF)+ "." +
                ((i >> 8) & 0xFF) + "." +
                ((i >> 16) & 0xFF) + "." +
                (i >> 24 & 0xFF);
    }
    /**
     * Maps any SSID containing "unknown", which is how the platform reports a network name it
     * cannot give, to an empty string.
     */
    private String getFormatWifi(String wifi){
        if(wifi.contains("unknown"))
            return "";
        return wifi;
    }
    /**
     * Refreshes the status line with the current network name. Turning Wi-Fi on here only starts
     * the change, so the connection info read right after may still show no network.
     */
    public void getWifi(){
        try {
            if (!wifiManager.isWifiEnabled()) {
                wifiManager.setWifiEnabled(true);
            }
            WifiInfo  wifiInfo = wifiManager.getConnectionInfo();
            String ip = intToIp(wifiInfo.getIpAddress());
            Log.e("ipAddress",ip);
            String wifiName=wifiInfo.getSSID();
            // The platform wraps SSIDs in double quotes, so they are stripped before display; an
            // unknown SSID leaves the old status text in place.
            if (!wifiName.contains("unknown") && wifi_connect_state!=null) {
                wifi_connect_state.setText(getString(R.string.wifiStatus_ok)+wifiName.replaceAll("\"",""));
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs when the user comes back, for example from the Wi-Fi settings opened by settingBtn,
        // so the status reflects any network chosen there.
        getWifi();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate; the receiver stays registered for the
        // activity's whole life.
        unregisterReceiver(mReceiver);
    }

    /**
     * Returns the dotted netmask of the first IPv4 address found, or "error" when none is found or
     * enumeration fails. Because of the "or", any interface that is up qualifies, not only the
     * named one.
     */
    private String getIpAddrMaskForInterfaces(String mInterfaceName) {
        try {
            Enumeration<NetworkInterface> enNetInterface = NetworkInterface.getNetworkInterfaces();
            while (enNetInterface.hasMoreElements()) {
                NetworkInterface mNetworkInterface = enNetInterface.nextElement();
                if (mNetworkInterface.isUp()
                        || mInterfaceName.equals(mNetworkInterface.getDisplayName())) {

                    // search through all such addresses
                    List<InterfaceAddress> addressList = mNetworkInterface.getInterfaceAddresses();
                    Iterator<InterfaceAddress> iterator = addressList.iterator();
                    while (iterator.hasNext()) {
                        InterfaceAddress mInterfaceAddress = iterator.next();
                        InetAddress address = mInterfaceAddress.getAddress();
                        if (address instanceof Inet4Address) {
                            return calcMaskByPrefixLength(mInterfaceAddress.getNetworkPrefixLength());
                        }
                    }
                }
            }
        } catch (SocketException mSocketException) {
            mSocketException.printStackTrace();
        }
        return "error";
    }
    public static String calcMaskByPrefixLength(int length) {
        int mask = 0xffffffff << (32 - length);
        int partsNum = 4;
        int bitsOfPart = 8;
        int maskParts[] = new int[partsNum];
        int selector = 0x000000ff;
        for (int i = 0; i < maskParts.length; i++) {
            int pos = maskParts.length - 1 - i;
            // The arithmetic shift sign-extends, but the 0xFF selector keeps only the eight bits
            // of the current part.
            maskParts[pos] = (mask >> (i * bitsOfPart)) & selector;
        }
        String result = "";
        result = result + maskParts[0];
        for (int i = 1; i < maskParts.length; i++) {
            result = result + "." + maskParts[i];
        }
        return result;
    }
    /**
     * Unlike the mask lookup, this needs the interface both up and matching the display name. It
     * returns the first IPv4 address in text form, or "error".
     */
    private String getIpAddrForInterfaces(String interfaceName) {
        try {
            Enumeration<NetworkInterface> enNetworkInterface = NetworkInterface.getNetworkInterfaces();
            while (enNetworkInterface.hasMoreElements()) {
                NetworkInterface mNetworkInterface = enNetworkInterface.nextElement();
                if(mNetworkInterface.isUp() && interfaceName.equals(mNetworkInterface.getDisplayName())){
                    Enumeration<InetAddress> enInetAddress = mNetworkInterface.getInetAddresses();
                    LogUtils.e(enInetAddress);
                    while (enInetAddress.hasMoreElements()) {
                        InetAddress inetAddress = enInetAddress.nextElement();
                        if (inetAddress instanceof Inet4Address) {
                            return inetAddress.getHostAddress();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "error";
    }
    /**
     * Opens this app's page in system settings so the user can grant permissions that were refused
     * in the dialog; a failure to start it is only logged.
     */
    private void goIntentSetting() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saved configurations store the SSID in quotes, so the bare name is wrapped before comparing.
     * It returns the first match, or null.
     */
    private WifiConfiguration isExist(String SSID) {
        List<WifiConfiguration> existingConfigs = wifiManager.getConfiguredNetworks();
        WifiConfiguration existingConfig = null;
        for (WifiConfiguration config : existingConfigs) {
            if (config.SSID.equals("\"" + SSID + "\"")) {
                existingConfig = config;
                break;
            }
        }
        return existingConfig;
    }
    /**
     * Replaces any saved network with the same SSID, then adds and enables a new one. index
     * selects the security type: 0 open, 1 WEP with a hidden SSID and the key in slot 0, 2
     * pre-shared key. Any other value adds the network with no security fields set.
     */
    private WifiConfiguration setWifiPassword(String SSID,String mac, String Password, int index){
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\""+SSID+"\"";
        config.BSSID=mac;
        WifiConfiguration tempConfig = isExist(SSID);
        if (tempConfig != null) {
            wifiManager.removeNetwork(tempConfig.networkId);
        }
        if(index==0){
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }else if(index==1){
            config.hiddenSSID = true;
            config.wepKeys[0] = "\"" + Password + "\"";
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.wepTxKeyIndex = 0;
        }else if(index==2){
            config.preSharedKey = "\"" + Password + "\"";
            config.status=WifiConfiguration.Status.ENABLED;
        }
        config.wepTxKeyIndex = 0;
        // addNetwork gives back the new network id, and enableNetwork with true asks the system to
        // connect to it in place of other saved networks.
        int id = wifiManager.addNetwork(config);
        Log.e("pqy",SSID+"---wifi connect->"+id);
        wifiManager.enableNetwork(id, true);
        return config;
    }

    /**
     * 判断WIFI是否开启
     */
    private boolean checkWifiIsEnable() {
        // Asks the application context for the service, so the check does not depend on the
        // wifiManager field being set yet.
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager != null && wifiManager.isWifiEnabled();
    }

    /**
     * Receives SCAN_RESULTS_AVAILABLE_ACTION once onCreate registers it. It forwards every result
     * whose SSID contains "TLAP" and whose capabilities mention WPA2 to uiHandler as message 200;
     * all other results are only logged.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        @RequiresApi(api = Build.VERSION_CODES.M)
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
                List<ScanResult> results = wifiManager.getScanResults();
                if (results != null) {
                    for (ScanResult itemWifi: results) {
                        if (itemWifi.SSID.contains("TLAP")&&itemWifi.capabilities.contains("WPA2")) {
                            Message message=new Message();
                            message.what=200;
                         message.obj=itemWifi;
                         uiHandler.sendMessage(message);
                            Log.e("wifi", itemWifi.SSID);
                        }else{
                            Log.d("wifi", itemWifi.SSID);
                        }
                    }
                }
            }
        }
    };
    /**
     * Starts a scan and shows the loading view for a fixed 5000 ms. Results arrive later and on
     * their own through mReceiver, so the list can still grow after the view closes.
     */
    void showSearchWifi(){

            progressDialog.show();
            boolean scanResult = wifiManager.startScan();
            Log.e("wifi", "scanResult-->:" + scanResult);

        new Handler().postDelayed(new Runnable(){
            public void run() {
                progressDialog.dismiss();
            }
        }, 5000);



    }
    WifiManager wifiManager;
    View wifi_reconnect_btn;
    EditText device_username_edit;
    View login_device_btn;
    TextView tvVersion;
    ListView wifiList;
    WifiAdapter wifiAdapter;
    WifiConfiguration config;
    LoadingView progressDialog;
    TextView wifi_connect_state;
    /**
     * Adds each matching access point that mReceiver forwards to the list adapter; it is created
     * on the activity's thread, so the adapter is changed on the UI thread.
     */
    Handler uiHandler=new Handler(){
        @Override
        @RequiresApi(api = Build.VERSION_CODES.M)
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==200){
              ScanResult itemWifi=(ScanResult) msg.obj;
              wifiAdapter.addWifi(itemWifi);
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The loading view and adapter are created before the receiver is registered and before
        // any scan, because mReceiver, uiHandler and showSearchWifi all use them.
        progressDialog = new LoadingView(this, R.style.TransparentDialog);
        wifiAdapter=new WifiAdapter(this);
        checkScreenSize();
        wifiManager = (WifiManager)getSystemService(Context.WIFI_SERVICE);
        IntentFilter mFilter = new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        registerReceiver(mReceiver, mFilter);
        // Hides the navigation bar above Honeycomb; from KitKat on it also uses fullscreen and
        // sticky immersive mode, so the bars hide again after a swipe.
        if(Build.VERSION.SDK_INT> Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            View v = getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.wifi_new);
        tvVersion= (TextView) findViewById(R.id.tvVersion);
        findViewById(R.id.iv_dev).setOnClickListener(   new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        LinearLayout container= (LinearLayout) findViewById(R.id.container);
        // The login form is inflated on its own and added to the container later, so all its views
        // are looked up through loginDeviceLayout, not findViewById.
        LinearLayout loginDeviceLayout= (LinearLayout) LayoutInflater.from(this).inflate(R.layout.login_device_new,null);
        wifiList=loginDeviceLayout.findViewById(R.id.wifiList);
        wifi_connect_state=loginDeviceLayout.findViewById(R.id.wifi_connect_state);
        loginDeviceLayout.findViewById(R.id.settingBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent("android.settings.WIFI_SETTINGS");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        wifiList.setAdapter(wifiAdapter);
        wifiList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                ScanResult itemWifi= (ScanResult) wifiAdapter.getItem(position);
                progressDialog.show();
                wifiAdapter.setPos(position);
                // Only WPA2 networks get the text from device_username_edit as the password; all
                // others connect with an empty one.
                String passWord=itemWifi.capabilities.contains("WPA2")
                        ? device_username_edit.getText().toString() : "";
                // Passes 10000 as the timeout argument. On success the network's SSID, BSSID and
                // password are saved, and login_device_btn is clicked, which runs the permission
                // check and then login.
                new WifiConnectUtil(LoginActivity.this, wifiManager).connect(LoginActivity.this,itemWifi.SSID, itemWifi.BSSID,passWord,
                        10*1000, new IConnectListener() {
                            @Override
                            public void onConnected() {
                                progressDialog.dismiss();
                                PreferencesUtils.putString(LoginActivity.this, "wifiSSID",itemWifi.SSID);
                                PreferencesUtils.putString(LoginActivity.this, "wifiMac",itemWifi.BSSID);
                                PreferencesUtils.putString(LoginActivity.this, "wifiPassword",passWord);
                                String wifiName=itemWifi.SSID;
                                if (!wifiName.contains("unknown") && wifi_connect_state!=null) {
                                    wifi_connect_state.setText(getString(R.string.wifiStatus_ok)+wifiName.replaceAll("\"",""));
                                }
                                Toast.makeText(getApplicationContext(), getString(R.string.server_connected)+":"+itemWifi.SSID, Toast.LENGTH_SHORT).show();
                                // login_device_btn is assigned further down in onCreate, but this
                                // callback runs only after a tap, when the field is already set.
                                login_device_btn.performClick();
                            }
                            @Override
                            public void onConnectFail(int status) {
                                progressDialog.dismiss();
                                Toast.makeText(getApplicationContext(), getString(R.string.EXECUTION_FAILED)+"["+status+"]", Toast.LENGTH_SHORT).show();
                            }
                        });

            }
        });
        device_username_edit=loginDeviceLayout.findViewById(R.id.device_username_edit);
        wifi_reconnect_btn=loginDeviceLayout.findViewById(R.id.wifi_reconnect_btn);
        wifi_reconnect_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Forgets the saved network before searching, so the next successful connection
                // writes fresh values.
                PreferencesUtils.putString(LoginActivity.this, "wifiSSID", "");
                PreferencesUtils.putString(LoginActivity.this, "wifiMac", "");
                PreferencesUtils.putString(LoginActivity.this, "wifiPassword", "");
                boolean granted=false;
                if (requireSomePermission()) {
                    Log.e("auth", "auth");
                    granted=true;
                }
                // If Wi-Fi is off it is only switched on and no scan starts, so the user has to
                // press again. If it is on and permissions are granted, the list is cleared and a
                // new scan starts.
                if (!checkWifiIsEnable()) {
                    if (!wifiManager.isWifiEnabled()) {
                        wifiManager.setWifiEnabled(true);
                    }
                }else if(granted){
                    wifiAdapter.clear();
                    Log.e("wifi", "scanResult 搜索开始 WIFI");
                    showSearchWifi();
                }
            }
        });
        ipEdit= (EditText) loginDeviceLayout.findViewById(R.id.device_ip);
        // Prefilled with a fixed default address that findDevices or the user can replace.
        ipEdit.setText("192.168.161.1");
        container.addView(loginDeviceLayout);
        login_device_btn=  loginDeviceLayout.findViewById(R.id.login_device_btn);
        login_device_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (requireSomePermission()) {
                    login();
                }
            }
        });
        mGson=new Gson();
        // The update check runs on every creation of this screen, without waiting for the
        // permission prompt.
        getVersion();
        TextView tv_version=loginDeviceLayout.findViewById(R.id.tv_version);
        try {
            // getVersionName can throw if the package lookup fails; the catch leaves both version
            // labels empty in that case.
            tv_version.setText("Version:"+getVersionName());
            tvVersion.setText(getVersionName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Calling this at the end of onCreate either starts the first scan, when permissions are
        // already granted, or shows the permission prompt.
        requireSomePermission();
    }
    private void initPermissions() {
        // Asks for every listed permission at once if any one is missing; login runs only when all
        // are already granted.
        if (lacksPermission(permissions)) {
            ActivityCompat.requestPermissions(this, permissions, OPEN_SET_REQUEST_CODE);
        } else {
            login();
        }
    }

    private String[] permissions = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CHANGE_WIFI_STATE,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    /**
     * Returns true as soon as one permission is not granted, and false when all are granted or the
     * array is empty.
     */
    public boolean lacksPermission(String[] permissions) {

        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }
    /**
     * versionName is compared as text with the server's number in getVersion.
     */
    private String getVersionName() throws Exception {
        // 获取packagemanager的实例
        PackageManager packageManager = getPackageManager();
        PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),0);
        return packInfo.versionName;
    }
    /**
     * Uses only the first device found, converts its address through Const.getIp and hands it to
     * foundIpHandler, so the field is updated on the UI thread. An empty or null list only closes
     * the loading view.
     */
    public void findDevices(){
        new FindDevicesThread(LoginActivity.this, new FindDevicesThread.FindDevicesListener() {
            @Override
            public void searchResult(ArrayList<Device> devices) {
                progressDialog.dismiss();
                if (devices!=null&&devices.size()>0){
                    String deviceIp=devices.get(0).getIpAddress();
                    Log.e("dev",deviceIp);
                    ip= Const.getIp(deviceIp);
                    foundIpHandler.sendEmptyMessage(100);
                }
            }
        }).start();

    }
    Gson mGson;
    void getVersion(){
        // The update server's address is a setting ("updateServer"), by default the one the app always used.
        final String server = PreferencesUtils.getString(this, "updateServer", "203.0.113.10:9336");

        // Posts the package name to the update endpoint. The host comes from the "updateServer"
        // preference, and the base URL from the saved "ip" setting.
        HttpClient httpClient=new HttpClient.Builder()
                .url("http://"+server+"/resources/VersionList?type=selectId&ids="+getPackageName())
                .param("Type","56007")
                .param("Data","")
                .setContext(LoginActivity.this)
                .baseUrl(Const.getIpContent("ip",LoginActivity.this))
                .setCode(true)
                .build();
        httpClient.post(new OnResultListener() {
            @Override
            public void onSuccess(Object obj) {
                super.onSuccess(obj);
                if (obj!=null){
                    String json=null;
                    try {
                        json= (String) obj;

                        Update mUpdate=mGson.fromJson(json,Update.class);
                        // Any difference between the server's number and the installed versionName
                        // shows the dialog, such as "1.3" against "1.2" or the other way round.
                        // Parse errors, a wrong type or missing data are caught and only logged.
                        if (mUpdate.getCode()==200){
                            Update.DataBean data=mUpdate.getData();
                            if(!data.getNumber().equals(getVersionName())){
                                showDialog("http://"+server+"/resources/",data.getWxName(),data.getWxID(),data.getNumber());
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                super.onFailure(error);
            }
        });


    }
    /**
     * Renders the server's text as HTML. OK opens the download page in a browser, with the
     * server-given url as the "url" query value. The dialog cannot be dismissed by tapping outside
     * or with back.
     */
    void showDialog(String baseUrl,String content,String url,String number){
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.dialog_alert_title)+" "+number)
                .setMessage(Html.fromHtml(content))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(baseUrl+"/xiaz.html"+"?url="+url);
                        intent.setData(content_url);
                        startActivity(intent);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setCancelable(false)
                .create()
                .show();
    }


    /**
     * Both branches store the field text as the device address in AppConfig.path and the "ip"
     * preference. Only a non-empty address goes on to ask for the serial number.
     */
    public void login(){
        if(TextUtils.isEmpty(ipEdit.getText().toString())){
            AppConfig.path  =ipEdit.getText().toString();
            PreferencesUtils.putString(LoginActivity.this,"ip",AppConfig.path);
        }else{
            AppConfig.path  =ipEdit.getText().toString();
            PreferencesUtils.putString(LoginActivity.this,"ip",AppConfig.path);
            progressDialog.show();
            GetSn mGetSn = new GetSn(this);
            mGetSn.setCallbackSn(new CallbackSn() {
                @Override
                public void success(String sn) {
                    progressDialog.dismiss();
                    // The serial number is registered with the application before
                    // FragmentsActivity starts. On error the loading view just closes and the user
                    // stays here.
                    WjApplication.getInstance().addSn(sn);
                    startActivity(new Intent(LoginActivity.this, FragmentsActivity.class));
                }

                @Override
                public void error(String err) {
                    progressDialog.dismiss();
                }
            });
            mGetSn.sendGetSn();

        }
    }
    /**
     * With all four permissions it refreshes the status, starts a scan and returns true. Otherwise
     * it shows the system prompt and returns false; the answer arrives later through
     * onRequestPermissionsResult.
     */
    private boolean requireSomePermission() {
        String[] permissions = {
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CHANGE_WIFI_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        if (EasyPermissions.hasPermissions(this, permissions)) {
            getWifi();
            showSearchWifi();
            return true;
        } else {
            //没有权限，则申请权限
            ActivityCompat.requestPermissions(this, permissions, OPEN_SET_REQUEST_CODE);
        }
        return false;
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //接收执行结果
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);

    }

    /**
     * Granting does not resume the action that asked, so the user must tap scan or login again.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

        // Any refusal sends the user to this app's settings page, where they can grant permissions
        // by hand.
        goIntentSetting();
    }
}
