/*
 * Decides how an incoming push message becomes a notification. If the message text is JSON whose
 * "lang" equals GlobalVariable.NotificationLangFlag, Notifier.notifyPro builds it; any other text,
 * including non-JSON or text with no "lang" key, gets the superclass default.
 */
package com.android.ugshoujibao.notification;

import android.app.Notification;
import android.content.Context;

import com.android.ugshoujibao.global.GlobalVariable;
import com.android.ugshoujibao.global.LogUtils;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

public class UMessageHandler extends UmengMessageHandler {
    @Override
    public Notification getNotification(Context context, UMessage msg) {
        LogUtils.Log_d(msg.text);

        //本应用语言的消息自行处理，其余交给默认处理
        Notification notification = null;
        try {
            JSONObject jsonobj = new JSONObject(msg.text);
            if (jsonobj.getString("lang").equals(GlobalVariable.NotificationLangFlag)) {
                Notifier notifier = new Notifier(context);
                // notifyPro returns null for any payload it rejects, and that null is returned as
                // is rather than replaced by the default.
                notification = notifier.notifyPro(msg.text);

            } else {
                notification = super.getNotification(context, msg);
            }
        } catch (Exception e) {
            notification = super.getNotification(context, msg);
        }

        return notification;
    }

}
