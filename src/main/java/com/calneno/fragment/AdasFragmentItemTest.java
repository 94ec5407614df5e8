/*
 * Shows the same list of camera pages as AdasFragmentItem, but builds it at once in onCreateView,
 * and its last entry reveals the AVM button panel instead of opening a screen. Each time the pager
 * marks the page visible, getVideoStatus posts request type 56009 and merges the reply into
 * mapKeyCh. Clicks read channels through getCh and open the matching video screen or show an
 * unopened toast. Picking BSD1 also posts its channel through saveSetting.
 */
package com.calneno.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.apkfuns.logutils.LogUtils;
import com.valviria.Result;
import com.valviria.RtspBean;
import com.google.gson.Gson;
import com.calneno.AVMPointVideoActivity;
import com.calneno.AVMVideoActivity;
import com.calneno.AdasActivity;
import com.calneno.BsdVideoActivity;
import com.calneno.Const;
import com.calneno.DsmVideoActivity;
import com.calneno.R;
import com.calneno.adapter.IconAdapter;
import com.calneno.adapter.Weather;

import common.service.HttpClient;
import common.service.OnResultListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdasFragmentItemTest extends Fragment{
    LinearLayout avm_ll;
    TextView tv_Title;
    /**
     * Every visible hint sends a new request whose entries are merged in. Keys from an earlier
     * reply stay until a later reply repeats them.
     */
    Map<String, RtspBean.DataBean> mapKeyCh = new HashMap<>();
    String response;
    public static AdasFragmentItemTest newInstance() {
        Bundle args = new Bundle();
        AdasFragmentItemTest fragment = new AdasFragmentItemTest();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // There is no first-time guard, so each switch to this page sends another 56009 request.
        // The request uses no views, so it may also run before onCreateView.
        if (isVisibleToUser) {
            getVideoStatus();
        }
    }
    /**
     * Returns the channel as text only for an entry whose use is 1, e.g. chn 4 gives "4", and null
     * otherwise, including before any reply has arrived.
     */
    public String getCh(String key){
        String s=null;
        if (mapKeyCh != null){
            RtspBean.DataBean dataBean = mapKeyCh.get(key);
            if(dataBean != null && dataBean.getUse()==1){
                s= ""+ dataBean.getChn();
            }
        }
        return s;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view =inflater.inflate(R.layout.adas_home, container, false);
        avm_ll = view.findViewById(R.id.avm_ll);

        tv_Title = view.findViewById(R.id.title);
        // The list is kept local because all of its setup happens here, once per created view.
        ListView list_view = view.findViewById(R.id.list_view);
        view.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {//点选
            @Override
            public void onClick(View v) {
                // Both AVM buttons pass channel 1 as an int extra, and they are reachable only
                // while avm_ll is visible.
                startActivity(new Intent(getActivity(), AVMPointVideoActivity.class).putExtra("ch",1));
            }
        });
        view.findViewById(R.id.submit_).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), AVMVideoActivity.class).putExtra("ch",1));
            }
        });
        // Positions 0 to 4 use keys "adas", "dsm", "dsm1", "bsd1" and "bsd2" in the switch below.
        // Position 5 is the AVM entry with its own icon and no key lookup.
        ArrayList<Weather> weatherList = new ArrayList<>();
        weatherList.add(new Weather(R.drawable.profile_left_icon_device_module_selector, getString(R.string.adasStr)));
        weatherList.add(new Weather(R.drawable.profile_left_icon_device_module_selector, getString(R.string.dsm)));
        weatherList.add(new Weather(R.drawable.profile_left_icon_device_module_selector, getString(R.string.dsm2)));
        weatherList.add(new Weather(R.drawable.profile_left_icon_device_module_selector, getString(R.string.bsd)));
        weatherList.add(new Weather(R.drawable.profile_left_icon_device_module_selector, getString(R.string.bsdFisheye)));
        weatherList.add(new Weather(R.drawable.profile_left_icon_version_info_selector, getString(R.string.avm)));
        IconAdapter adapter = new IconAdapter(getActivity(),R.layout.list_item_icon,weatherList);
        list_view.setAdapter(adapter);
        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                adapter.setPos(pos);
                Weather weather = weatherList.get(pos);
                tv_Title.setText(weather.getName());
                // Hiding the panel on every click means it stays visible only while the AVM entry
                // is the last one picked, since case 5 shows it again.
                avm_ll.setVisibility(View.INVISIBLE);
                switch (pos){//跳转对应Activity
                    case 0:
                        String ch_adas = getCh("adas");
                        if(!TextUtils.isEmpty(ch_adas)){
                            startActivity(new Intent(getActivity(), AdasActivity.class).putExtra("ch",ch_adas));
                        }else {
                            Toast.makeText(getActivity(), getString(R.string.unopened),Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 1:
                        String ch_dsm = getCh("dsm");
                        if(!TextUtils.isEmpty(ch_dsm)){
                            startActivity(new Intent(getActivity(), DsmVideoActivity.class).putExtra("ch",ch_dsm).putExtra("dsm",1));
                        }else {
                            Toast.makeText(getActivity(), getString(R.string.unopened),Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 2:
                        String ch_dsm1 = getCh("dsm1");
                        if(!TextUtils.isEmpty(ch_dsm1)){
                            // Both driver-monitor entries open DsmVideoActivity and differ only in
                            // key and in the dsm extra, 1 or 2.
                            startActivity(new Intent(getActivity(), DsmVideoActivity.class).putExtra("ch",ch_dsm1).putExtra("dsm",2));
                        }else {
                            Toast.makeText(getActivity(), getString(R.string.unopened),Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 3:
                        String ch_bsd1 = getCh("bsd1");
                        if(!TextUtils.isEmpty(ch_bsd1)){
                            // Only BSD1 posts its channel, with calib "2", and the activity starts
                            // without waiting for or checking the reply.
                            saveSetting("2",ch_bsd1);
                            startActivity(new Intent(getActivity(), BsdVideoActivity.class).putExtra("ch",ch_bsd1).putExtra("bsdType","BSD1"));
                        }else {
                            Toast.makeText(getActivity(), getString(R.string.unopened),Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 4:
                        String ch_bsd2 = getCh("bsd2");
                        if(!TextUtils.isEmpty(ch_bsd2)){
                            startActivity(new Intent(getActivity(), BsdVideoActivity.class).putExtra("ch",ch_bsd2).putExtra("bsdType","BSD2"));
                        }else {
                            Toast.makeText(getActivity(), getString(R.string.unopened),Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 5:
                        avm_ll.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
        // Marks the first entry on the adapter at creation without running the click handler, so
        // the title and the panel keep their layout defaults.
        adapter.setPos(0);
        return view;
    }

    /**
     * 获取当前通道参数
     */
    void getVideoStatus(){
        // Type 56009 asks the device found under the stored "ip" value for its channel list.
        HttpClient httpClient = new HttpClient.Builder()
                .url("/cgi-bin/action.cgi")
                .param("Type","56009")
                .setContext(getActivity())
                .baseUrl(Const.getIpContent("ip",getActivity()))
                .setCode(true)
                .build();
        httpClient.post(new OnResultListener() {
            @Override
            public void onSuccess(Object obj) {
                super.onSuccess(obj);
                if (null != obj){
                    response = (String) obj;
                    LogUtils.e("nav-->"+response);
                    try {
                        // Malformed JSON is caught and printed, leaving the map unchanged. A null
                        // key throws at toLowerCase, so only the entries before it are kept.
                        RtspBean rtspBean = new Gson().fromJson(response, RtspBean.class);
                        if (rtspBean != null){
                            List<RtspBean.DataBean> data = rtspBean.getData();
                            if (data != null && data.size()>0){
                                for (int i = 0; i < data.size(); i++) {
                                    RtspBean.DataBean dataBean = data.get(i);
                                    mapKeyCh.put(dataBean.getKey().toLowerCase(),dataBean);
                                }
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
            @Override
            public void onFailure(String errCode) {
                super.onFailure(errCode);
                // The error code is shown as a toast, and the map keeps its earlier entries, so
                // clicks use the last known channels.
                Toast.makeText(getActivity(), errCode,Toast.LENGTH_SHORT).show();
            }
        });
    }
    //保存BSD通道设置
    void saveSetting(String calib,String ch){
        // For example, calib "2" and ch "5" give {"Type":56051,"Calib":"2","BsdChn":"5"}.
        String param="{\"Type\":56051,\"Calib\":\""+ calib +"\",\"BsdChn\":\""+ ch +"\"}";
        // Type 56051 goes both as a parameter and inside Data. calib and ch are concatenated
        // unescaped, so they must not contain quote characters.
        HttpClient httpClient = new HttpClient.Builder()
                .url("/cgi-bin/action.cgi")
                .param("Type","56051")
                .param("Data",param)
                .setContext(getContext())
                .setCode(true)
                .baseUrl(Const.getIpContent("ip",getContext()))
                .build();
        httpClient.post(new OnResultListener() {
            @Override
            public void onSuccess(Object obj) {
                super.onSuccess(obj);
                if (null != obj){
                    String response = (String) obj;
                    Result result = new Gson().fromJson(response, Result.class);
                }
            }
            @Override
            public void onFailure(String errCode) {
                // A failed save is not reported to the user.
                super.onFailure(errCode);
            }
        });
    }
}
