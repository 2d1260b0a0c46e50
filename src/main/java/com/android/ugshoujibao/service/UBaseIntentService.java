/*
 * Handles a raw push message carried in the intent's "body" extra. After the superclass handling,
 * the body is rebuilt as a UMessage and a click is tracked. If the message text's "lang" matches
 * GlobalVariable.NotificationLangFlag, the text goes to Notifier.notify, which posts the news
 * notification directly. A missing body, bad JSON or a missing "lang" key is caught and logged.
 */
package com.android.ugshoujibao.service;

import android.content.Context;
import android.content.Intent;

import com.android.ugshoujibao.global.GlobalVariable;
import com.android.ugshoujibao.global.LogUtils;
import com.android.ugshoujibao.notification.Notifier;
import com.umeng.message.UTrack;
import com.umeng.message.UmengBaseIntentService;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

public class UBaseIntentService extends UmengBaseIntentService {
    @Override
    protected void onMessage(Context context, Intent intent) {
        // The superclass runs first, before any parsing here can throw.
        super.onMessage(context, intent);
        try {
            //通过 body 取得消息体
            LogUtils.Log_i("\u53cb\u76df\u63a8\u9001\u63d2\u4ef6\u83b7\u53d6\u63a8\u9001\u4fe1\u606f");
            String message = intent.getStringExtra("body");
            UMessage msg = new UMessage(new JSONObject(message));
            UTrack.getInstance(context).trackMsgClick(msg);
            //控制页面跳转
            JSONObject jsonobj = new JSONObject(msg.text);
            // Messages in other languages get no notification from this method.
            if (jsonobj.getString("lang").equals(GlobalVariable.NotificationLangFlag)) {
                Notifier notifier = new Notifier(context);
                notifier.notify(msg.text);
            }
            //对完全自定义消息的处理方式，点击或者忽略
            boolean isClickOrDismissed = true;
            if (isClickOrDismissed) {
                //由用户点击消息
                UTrack.getInstance(getApplicationContext()).trackMsgClick(msg);
            } else {
                //由用户忽略消息
                UTrack.getInstance(getApplicationContext()).trackMsgDismissed(msg);
            }
        } catch (Exception e) {
            // Any exception in the steps above skips the remaining ones, including the click
            // tracking.
            LogUtils.Log_w("\u53cb\u76df\u63a8\u9001\u6d88\u606f\u5904\u7406\u51fa\u73b0\u5f02\u5e38");
        }
    }
}
