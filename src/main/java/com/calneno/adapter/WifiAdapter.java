/*
 * Lists Wi-Fi scan results by SSID. Each row shows a lock icon when the result's capabilities
 * mention WPA2, and the row at index gets the selected text color. Results arrive one at a time
 * through addWifi, which skips any result whose BSSID is already listed. clear empties the list
 * and drops the selection, and setPos moves the selection; each change calls notifyDataSetChanged.
 */
package com.calneno.adapter;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calneno.R;

import java.util.ArrayList;
import java.util.List;

public class WifiAdapter extends BaseAdapter {
    Context mContext;
    List<ScanResult> listWifi=new ArrayList<>();
    /**
     * -1 means no row is selected, and clear resets to it.
     */
    int index=-1;
    public WifiAdapter(Context context){
        mContext=context;
    }


    @Override
    public int getCount() {
        return listWifi.size();
    }

    @Override
    public Object getItem(int position) {
        return listWifi.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @NonNull
    @Override
    public View getView(int position,@Nullable View convertView,@NonNull ViewGroup parent) {
        ScanResult wifi=listWifi.get(position);
        View view= LayoutInflater.from(mContext).inflate(R.layout.wifi_item_h,parent,false);
        TextView name=view.findViewById(R.id.wifi_ssid_tv);
        ImageView wifiLock=view.findViewById(R.id.wifi_lock);
        view.setBackgroundResource(R.color.black_overlay);
        // A capabilities string such as "[WPA-PSK-CCMP][ESS]" contains no "WPA2" and gets no lock;
        // INVISIBLE keeps the lock's space in the row.
        if(wifi.capabilities.contains("WPA2")){
            wifiLock.setVisibility(View.VISIBLE);
        }else {
            wifiLock.setVisibility(View.INVISIBLE);
        }

        if(index==position){
            name.setTextColor(mContext.getResources().getColor(R.color.text_selected_color));
        }else {
            name.setTextColor(mContext.getResources().getColor(R.color.text_default_color));
        }

        name.setText(wifi.SSID);
        return view;
    }

    public void setPos(int index_){
        index=index_;
        notifyDataSetChanged();
    }

    /**
     * Deduplicates by BSSID, not SSID, so two access points sharing one network name are both
     * listed, while a repeat of the same BSSID from a later scan is dropped without a notify.
     */
    public void addWifi(ScanResult w){
        boolean isAdd=true;
        if(listWifi!=null&&listWifi.size()>0) {
            for (ScanResult r:listWifi) {
                if(r.BSSID.equals(w.BSSID)){
                    isAdd=false;
                }
            }
        }
        if(isAdd){
            listWifi.add(w);
            notifyDataSetChanged();
        }
    }
    public void clear(){
        // The selection is reset along with the list, so an old index cannot mark a new, unrelated
        // result.
        index=-1;
        listWifi.clear();
        notifyDataSetChanged();
    }
}
