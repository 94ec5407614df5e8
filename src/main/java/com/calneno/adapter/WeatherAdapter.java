/*
 * Lists Weather entries by name only, and draws the entry at index with the selected text color
 * and a dark overlay background; setPos moves that highlight and redraws the list.
 */
package com.calneno.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calneno.R;

import java.util.List;

public class WeatherAdapter extends ArrayAdapter<Weather> {
    Context mContext;
    private int resourceId;
    /**
     * Starts at 0, so the first entry is highlighted before setPos is ever called.
     */
    int index=0;
    public WeatherAdapter(Context context, int textViewResourceId, List<Weather> obj){
        super(context,textViewResourceId,obj);
        mContext=context;
        resourceId=textViewResourceId;
    }

    @NonNull
    @Override
    public View getView(int position,@Nullable View convertView,@NonNull ViewGroup parent) {
        Weather weather=getItem(position);
        // A new view per call means no background is left over from an earlier row, so only the
        // selected row sets one.
        View view= LayoutInflater.from(getContext()).inflate(resourceId,parent,false);
        TextView name=view.findViewById(R.id.name_ch);
        if(index==position){
            name.setTextColor(mContext.getResources().getColor(R.color.text_selected_color));
            view.setBackgroundResource(R.color.black_overlay);
        }else {
            name.setTextColor(mContext.getResources().getColor(R.color.text_default_color));
        }

        name.setText(weather.getName());
        return view;
    }

    public void setPos(int index_){
        index=index_;
        notifyDataSetChanged();
    }
}
