/*
 * Turns a JSON push payload into a news notification that opens a news or gallery screen. Both
 * public entry points validate the payload the same way: keys "id", "model" and "title" must be
 * present, id must be non-zero, title longer than two characters, and model one of four news
 * kinds, matched ignoring case. The title is then URL-decoded as UTF-8. notify posts the
 * notification itself and returns nothing, while notifyPro builds it and returns it, or null, for
 * the caller to show. When this app's task is on top, both paths also show a toast and broadcast a
 * main-screen refresh. After the notification they broadcast the ALERT_CLEAR action, which
 * CommonService uses to reset its prompt counter.
 */
package com.android.ugshoujibao.notification;

import android.app.ActivityManager;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.android.ugshoujibao.CustomToast;
import com.android.ugshoujibao.NewsScreen;
import com.android.ugshoujibao.R;
import com.android.ugshoujibao.global.LogUtils;
import com.android.ugshoujibao.next.GalleryScreen;

import java.net.URLDecoder;
import java.util.List;

import org.json.JSONObject;

// this is not a regular notification class, service or broadcastreceiver, it is just
// a normal class
public class Notifier {

  /**
   * Held for the object's lifetime; it is used for the system service lookup, resources,
   * broadcasts and the screen intents.
   */
  private Context _context = null;

  public Notifier(Context context) {
    _context = context;
  }

  /**
   * 获取通知是否需要声音 true : 需要声音 false : 不需要声音
   */
  private Boolean isNotificationSoundEnabled() {
    // Always true, so both start methods always switch sound on.
    return true;
  }

  /**
   * 获取通知是否需要震动 true : 需要震动 false : 不需要震动
   */
  private Boolean isNotificationVibrateEnabled() {
    return true;
  }

  /**
   * 判断应用程序是否推入到后台了
   */
  private boolean isApplicationBroughtToBackground(Context context) {

    // The method looks only at the topmost task (getRunningTasks(1)). It returns true only when
    // that task's top activity belongs to another package. An empty list returns false, so the app
    // counts as in the foreground.
    ActivityManager am = (ActivityManager) context
        .getSystemService(Context.ACTIVITY_SERVICE);
    List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
    if (!tasks.isEmpty()) {
      ComponentName topActivity = tasks.get(0).topActivity;
      if (!topActivity.getPackageName().equals(context.getPackageName())) {
        return true;
      }
    }

    if (tasks != null) {
      tasks.clear();
    }

    return false;
  }

  /**
   * Every rejected or failing input logs a warning and returns without posting anything.
   */
  public void notify(String msg) {

    LogUtils.Log_d("notify \u51fd\u6570\u88ab\u8c03\u7528");

    // An empty payload stops here, before any JSON parsing is attempted.
    if (msg == null || "".equals(msg)) {
      LogUtils.Log_w("\u63a8\u9001\u4fe1\u606f\u5185\u5bb9\u4e3a\u7a7a");
      return;
    }

    try {
      JSONObject jsonobj = new JSONObject(msg);
      // All three keys are required; if any one is missing, the method warns and returns.
      if (!(jsonobj.has("id") && jsonobj.has("model") && jsonobj.has("title"))) {
        LogUtils.Log_w("\u53cb\u76df\u63a8\u9001\u4fe1\u606f\u7ed3\u6784\u6709\u95ee\u9898");
        return;
      } else {
        // getInt throws if "id" is not numeric, and the exception is caught below.
        int newsid = jsonobj.getInt("id");
        String model = jsonobj.getString("model");
        String title = jsonobj.getString("title");
        // For example, id 0 is rejected, a title "ab" (length 2) is rejected and "abc" is
        // accepted.
        if (newsid == 0 || title == null || title.length() <= 2
            || model == null || model.isEmpty()) {
          LogUtils.Log_w("\u65b0\u95fb\u63a8\u9001\u5185\u5bb9\u9a8c\u8bc1\u5931\u8d25");
          return;
        } else {
          // The model is matched ignoring case here and in the screen choice.
          if (model.toLowerCase().equals("simplenews")
              || model.toLowerCase().equals("audionews")
              || model.toLowerCase().equals("videonews")
              || model.toLowerCase().equals("picturenews")) {
            // Decoding turns "+" into a space and throws on a malformed "%" escape. That exception
            // lands in the catch below.
            title = URLDecoder.decode(title, "utf-8");
            // The model is passed on in its original case; StartNewsScreen compares it with
            // equalsIgnoreCase.
            StartNewsScreen(newsid, model, title);
          } else {
            LogUtils.Log_w("\u65e0\u6cd5\u8bc6\u522b\u6a21\u7248");
            return;
          }
        }
      }
    } catch (Exception e) {
      // This also catches exceptions from the toast and refresh step in StartNewsScreen, which
      // runs outside that method's own try, so the notification is then skipped.
      LogUtils.Log_w("\u63a8\u9001\u4fe1\u606f\u5904\u7406\u51fa\u73b0\u5f02\u5e38");
      return;
    }
  }

  /**
   * Validation matches notify, but the method returns the built Notification. It returns null for
   * every rejected payload or failure.
   */
  public Notification notifyPro(String msg) {

    LogUtils.Log_d("notifyPro \u51fd\u6570\u88ab\u8c03\u7528");

    // It stays null unless StartNewsScreenPro returns a notification.
    Notification notification = null;

    if (msg == null || "".equals(msg)) {
      LogUtils.Log_w("\u63a8\u9001\u4fe1\u606f\u5185\u5bb9\u4e3a\u7a7a");
      return notification;
    }

    try {
      JSONObject jsonobj = new JSONObject(msg);
      if (!(jsonobj.has("id") && jsonobj.has("model") && jsonobj.has("title"))) {
        LogUtils.Log_w("\u53cb\u76df\u63a8\u9001\u4fe1\u606f\u7ed3\u6784\u6709\u95ee\u9898");
        return notification;
      } else {
        int newsid = jsonobj.getInt("id");
        String model = jsonobj.getString("model");
        String title = jsonobj.getString("title");
        if (newsid == 0 || title == null || title.length() <= 2
            || model == null || model.isEmpty()) {
          LogUtils.Log_w("\u65b0\u95fb\u63a8\u9001\u5185\u5bb9\u9a8c\u8bc1\u5931\u8d25");
          return notification;
        } else {
          if (model.toLowerCase().equals("simplenews")
              || model.toLowerCase().equals("audionews")
              || model.toLowerCase().equals("videonews")
              || model.toLowerCase().equals("picturenews")) {
            title = URLDecoder.decode(title, "utf-8");
            // This can still be null, because StartNewsScreenPro returns null when building fails.
            notification = StartNewsScreenPro(newsid, model, title);
          } else {
            LogUtils.Log_w("\u65e0\u6cd5\u8bc6\u522b\u6a21\u7248");
            return notification;
          }
        }
      }
    } catch (Exception e) {
      LogUtils.Log_w("\u63a8\u9001\u4fe1\u606f\u5904\u7406\u51fa\u73b0\u5f02\u5e38");
      return notification;
    }

    return notification;
  }

  /**
   * The order is: toast and refresh broadcast (foreground only), then post the notification, then
   * broadcast ALERT_CLEAR.
   */
  private void StartNewsScreen(int newsid, String model, String title) {

    // This step sits outside the try block, so an exception here reaches the caller's catch and no
    // notification is posted.
    if (!isApplicationBroughtToBackground(_context)) {
      CustomToast toast = new CustomToast(_context, _context.getResources()
          .getString(R.string.pushservice_customtoast_text));
      toast.show();

      // 向主页面发送刷新指令
      Intent mIntent = new Intent(
          "main_screen_pushmsg_broadcast");
      _context.sendBroadcast(mIntent);
    }

    try {
      CustomNotifyUtils cnu = new CustomNotifyUtils(_context);

      if (isNotificationSoundEnabled()) {
        cnu.SetIsNotificationSoundEnabled(true);
      }

      if (isNotificationVibrateEnabled()) {
        cnu.SetIsNotificationVibrateEnabled(true);
      }

      Intent intent;

      // "picturenews" in any case opens GalleryScreen; the other three kinds open NewsScreen.
      if (model.equalsIgnoreCase("picturenews")) {
        intent = new Intent(_context, GalleryScreen.class);
      } else {
        intent = new Intent(_context, NewsScreen.class);
      }

      // These extra key names are what the opened screen receives, so renaming them here means
      // changing the reader too.
      intent.putExtra("SCREENFLAG", "NOTIFIER");
      intent.putExtra("ID", newsid);
      intent.putExtra("MODEL", model);

      // The notification is posted as a MSG type, with the intent above as its target.
      cnu.CustomNotify(title, CustomNotifyUtils.MESSAGE_TYPE.MSG, intent);

      // 向服务进程发送清除警报的指令
      Intent mIntent = new Intent(
          "com.android.ugshoujibao.service.ACTION.ALERT_CLEAR");
      // This is sent only after CustomNotify returns normally; it carries the same action string
      // that CommonService defines as COMMON_SERVICE_ACTION_ALERT_CLEAR.
      _context.sendBroadcast(mIntent);
    } catch (Exception e) {
      LogUtils.Log_w("\u542f\u52a8\u9875\u9762\u51fa\u73b0\u5f02\u5e38");
    }
  }

  /**
   * Mirrors StartNewsScreen, but builds the notification with getCustomNotify instead of posting
   * it.
   */
  private Notification StartNewsScreenPro(int newsid, String model, String title) {
    Notification customNotify = null;
    if (!isApplicationBroughtToBackground(_context)) {
      CustomToast toast = new CustomToast(_context, _context.getResources()
          .getString(R.string.pushservice_customtoast_text));
      toast.show();

      // 向主页面发送刷新指令
      Intent mIntent = new Intent(
          "main_screen_pushmsg_broadcast");
      _context.sendBroadcast(mIntent);
    }

    try {
      CustomNotifyUtils cnu = new CustomNotifyUtils(_context);

      if (isNotificationSoundEnabled()) {
        cnu.SetIsNotificationSoundEnabled(true);
      }

      if (isNotificationVibrateEnabled()) {
        cnu.SetIsNotificationVibrateEnabled(true);
      }

      Intent intent;

      if (model.equalsIgnoreCase("picturenews")) {
        intent = new Intent(_context, GalleryScreen.class);
      } else {
        intent = new Intent(_context, NewsScreen.class);
      }

      intent.putExtra("SCREENFLAG", "NOTIFIER");
      intent.putExtra("ID", newsid);
      intent.putExtra("MODEL", model);

      customNotify = cnu.getCustomNotify(title,
          CustomNotifyUtils.MESSAGE_TYPE.MSG, intent);

      // 向服务进程发送清除警报的指令
      Intent mIntent = new Intent(
          "com.android.ugshoujibao.service.ACTION.ALERT_CLEAR");
      _context.sendBroadcast(mIntent);
    } catch (Exception e) {
      LogUtils.Log_w("\u542f\u52a8\u9875\u9762\u51fa\u73b0\u5f02\u5e38");
      // This resets to null, so a failure after the notification was built, such as in the
      // broadcast, still returns null.
      customNotify = null;
    }
    return customNotify;
  }
}
