/*
 * Routes a tapped grid item by its algName. It either opens the video or web activity, or starts
 * LoginService with an action and the item's index as "str". A static timestamp shared by every
 * caller drops taps that arrive within 500 ms of the last accepted one.
 */
package com.calneno.three.ui;

import android.content.Context;
import android.content.Intent;

import com.apkfuns.logutils.LogUtils;
import com.valviria.GridItem;
import com.calneno.Const;
import com.calneno.three.activity.VideoActivityFour;
import com.calneno.three.activity.WebActivity;
import com.calneno.three.service.LoginService;

public class StartAction {
    /**
     * Starts at 0, so the first tap always passes the 500 ms check.
     */
    static long time = 0L;
    public static void startAction(GridItem item, Context mContext){
        // Example: a tap accepted at 1000 ms sets time to 1000. A tap at 1400 is dropped and
        // leaves time unchanged, and a tap at 1600 is accepted.
        if (System.currentTimeMillis() - time >500){
            time = System.currentTimeMillis();
            LogUtils.d(item);
            // A switch on a null algName throws NullPointerException.
            switch (item.getAlgName()){
                case "video":
                    mContext.startActivity(new Intent(mContext,VideoActivityFour.class).putExtra("title",item.getText()));
                    break;
                case "web":
                    mContext.startActivity(new Intent(mContext, WebActivity.class).putExtra("title",item.getText()).putExtra("index",item.getIndex()));
                    break;
                // These three names are accepted and reset the timestamp but start nothing.
                case "AiFragment":
                    break;
                case "historyVideo":
                    break;
                case "openView":
                    break;
                // "native", "nativeSave" and "native_8f06" map to the service actions mesSelect,
                // mesSetting and photo, each with the index unchanged.
                case "native":{
                    Intent mIntent = new Intent(mContext, LoginService.class);
                    mIntent.putExtra("action","mesSelect");
                    mIntent.putExtra("str",item.getIndex());
                    mContext.startService(mIntent);
                    break;
                }
                case "Ai":{
                    // The index must look like "query_number". For "abc_3", 3 goes to
                    // Const.INDEX_AI and "abc" is sent as the query. With no underscore,
                    // indexStr[1] throws.
                    String[] indexStr = item.getIndex().split("_");
                    LogUtils.e(indexStr);
                    // A non-numeric part after the underscore throws NumberFormatException, which
                    // nothing here catches.
                    Const.INDEX_AI = Integer.valueOf(indexStr[1]);
                    Intent mIntent = new Intent(mContext, LoginService.class);
                    mIntent.putExtra("action","mesSelect");
                    mIntent.putExtra("str", indexStr[0]);
                    mContext.startService(mIntent);
                    break;
                }
                case "nativeSave":{
                    Intent mIntent = new Intent(mContext, LoginService.class);
                    mIntent.putExtra("action","mesSetting");
                    mIntent.putExtra("str",item.getIndex());
                    mContext.startService(mIntent);
                    break;
                }

                case "native_8f06":{
                    Intent mIntent = new Intent(mContext, LoginService.class);
                    mIntent.putExtra("action","photo");
                    mIntent.putExtra("str",item.getIndex());
                    mContext.startService(mIntent);
                    break;
                }
            }

        }
    }
}
