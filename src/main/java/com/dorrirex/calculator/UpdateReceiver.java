/*
 * Relays each broadcast it receives to its PurchaseActivity, which rereads and redisplays the
 * stored points.
 */
package com.dorrirex.calculator;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

//ブロードキャストを受け取るレシーバ
public class UpdateReceiver extends BroadcastReceiver {

    //受け取ったらPurchaseActivityのrefreshPointValueView()を実行する。
    PurchaseActivity activity;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("UpdateReceiver", "onReceive");

        // Set right after construction; null skips.
        if(activity != null){
            activity.refreshPointValueView();
        }
    }

}
