/*
 * Lists Weather entries with an image and a name, and draws the entry at index with the selected
 * text color and a dark overlay background. setPos moves that highlight and redraws the list.
 * index starts at -1, so no entry is highlighted until setPos is called.
 */
package com.calneno.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calneno.R;

import java.util.List;

public class IconAdapter extends ArrayAdapter<Weather> {
    Context mContext;
    private int resourceId;
    int index=-1;
    public IconAdapter(Context context, int textViewResourceId, List<Weather> obj){
        super(context,textViewResourceId,obj);
        mContext=context;
        resourceId=textViewResourceId;
    }

    @NonNull
    @Override
    public View getView(int position,@Nullable View convertView,@NonNull ViewGroup parent) {
        Weather weather=getItem(position);
        // Each call inflates a fresh view and does not use convertView, so only the selected row
        // needs its background set, while other rows keep the layout's default.
        View view= LayoutInflater.from(getContext()).inflate(resourceId,parent,false);
        TextView name=view.findViewById(R.id.name_ch);
        ImageView icon=view.findViewById(R.id.iv_icon);
        if(index==position){
            name.setTextColor(mContext.getResources().getColor(R.color.text_selected_color));
            view.setBackgroundResource(R.color.black_overlay);
        }else {
            name.setTextColor(mContext.getResources().getColor(R.color.text_default_color));
        }
        icon.setImageResource(weather.getImageId());
        name.setText(weather.getName());
        return view;
    }

    public void setPos(int index_){
        index=index_;
        notifyDataSetChanged();
    }
}
