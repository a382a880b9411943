/*
 * Turns incoming broadcasts into EventBus events. A push message on the "public" channel becomes a
 * NewsEvent carrying a parsed News, and a connectivity change becomes a NetworkConnEvent marked UP
 * or DOWN. Messages without extras, on another channel, or lacking a data.news object are logged
 * and dropped, so subscribers only ever see messages that passed these checks.
 */
package com.zalredex.dscun.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Log;

import com.zalredex.dscun.bean.feeds.News;
import com.zalredex.dscun.ui.feeds.event.NewsEvent;
import com.zalredex.dscun.ui.meet.event.NetworkConnEvent;
import com.zalredex.dscun.util.Util;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class AVOSPushReceiver extends BroadcastReceiver {
    private static final String TAG = "AVOSPushReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        final String intentAction = intent.getAction();

        // Dispatch is by action string; an action matching no case leaves the switch without doing
        // anything.
        switch (intentAction) {
            case "com.zalredex.dscun.service.AVOSPushReceiver":
                onMessageRecv(intent);
                break;

            case "android.intent.action.USER_PRESENT":
                break;

            case "android.intent.action.BOOT_COMPLETED":
                break;

            case ConnectivityManager.CONNECTIVITY_ACTION:
                onNetworkChanged(context);
                break;
        }
    }

    private void onMessageRecv(Intent intent) {
        if (intent.getExtras() == null) {
            Log.d(TAG, "null extra");
            return;
        }

        String channel = intent.getExtras().getString("com.avos.avoscloud.Channel");
        // equals is called on the literal, so a missing channel (null) is rejected rather than
        // throwing.
        if (!"public".equals(channel)) {
            Log.d(TAG, "wrong channel:" + channel);
            return;
        }

        JSONObject recvData = null;
        try {
            // Malformed JSON ends handling here, so no event is posted for it.
            recvData = new JSONObject(intent.getExtras().getString("com.avos.avoscloud.Data"));
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        assert recvData != null;
        JSONObject jData = recvData.optJSONObject("data");
        // The payload must nest as {"data":{"news":{...}}}; a missing level, or one that is not a
        // JSON object, yields null and the message is dropped.
        JSONObject jNews = jData == null ? null : jData.optJSONObject("news");
        if (jNews == null) {
            Log.d(TAG, "wrong news " + recvData);
            return;
        }
        News news = News.parse(jNews);

        final NewsEvent event = new NewsEvent(news);
        EventBus.getDefault().post(event);

        Log.d(TAG, "receive news " + news.getType() + " " + news.getComment());
    }

    private void onNetworkChanged(Context context) {
        NetworkConnEvent event;
        // The network state is sampled once per broadcast, so each connectivity broadcast posts
        // one UP or DOWN event.
        if (Util.isOnline(context))
            event = new NetworkConnEvent(NetworkConnEvent.UP);
        else
            event = new NetworkConnEvent(NetworkConnEvent.DOWN);

        EventBus.getDefault().post(event);
    }
}
