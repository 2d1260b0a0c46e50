/*
 * A background service that registers one receiver in onCreate and unregisters it in onDestroy.
 * The receiver handles four actions: cache clearing; counting alert ticks and posting a reminder
 * notification once the count passes a limit; resetting that count; and subscribing or
 * unsubscribing a mobile number through SPRegister. The alert count is the state shared between
 * the ALERT and ALERT_CLEAR branches. Notifier sends ALERT_CLEAR after each news notification, so
 * the reminder only appears after a long run of alerts with no news. SPRegister reports back
 * through the two callbacks here, which show its message as a toast.
 */
package com.android.ugshoujibao.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import com.android.ugshoujibao.CustomToast;
import com.android.ugshoujibao.R;
import com.android.ugshoujibao.dao.ISPRegisterEvent;
import com.android.ugshoujibao.dao.SPRegister;
import com.android.ugshoujibao.global.ImageCache;
import com.android.ugshoujibao.global.LogUtils;
import com.android.ugshoujibao.notification.CustomNotifyUtils;

import java.util.Iterator;
import java.util.List;

public class CommonService extends Service implements ISPRegisterEvent {

    /**
     * The action strings must match the senders exactly; Notifier writes the ALERT_CLEAR string
     * out literally instead of using this constant.
     */
    public static final String COMMON_SERVICE_ACTION_CLEAR_CACHE = "com.android.ugshoujibao.service.ACTION.CLEARCACHE";

    public static final String COMMON_SERVICE_ACTION_ALERT = "com.android.ugshoujibao.service.ACTION.ALERT";

    public static final String COMMON_SERVICE_ACTION_ALERT_CLEAR = "com.android.ugshoujibao.service.ACTION.ALERT_CLEAR";

    //订阅/退订
    public static final String COMMON_SERVICE_ACTION_REGISTER_UNREGISTER = "com.android.ugshoujibao.service.ACTION.REGISTER_UNREGISTER";

    /**
     * Created in onCreate, and the same instance is passed to unregisterReceiver in onDestroy.
     */
    private CommonServiceReceiver _receiver;

    /**
     * Counts ALERT broadcasts since the last reset; it is changed only inside the receiver's
     * onReceive.
     */
    private int _prompt_counter = 0;

    /**
     * Trace: starting at 0, each ALERT increments while the count is at most 150, so 151 alerts
     * bring it to 151. The 152nd alert finds 151 > 150, resets to 0 and posts the reminder.
     */
    private int MAX_PROMPT_COUNTER = 150;

    /**
     * Replaced with a fresh instance on every register or unregister request.
     */
    private SPRegister _register = null;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public void onCreate() {
        register_receiver();
    }

    @Override
    public void onStart(Intent intent, int startid) {
        LogUtils.Log_i("\u901a\u7528\u670d\u52a1\u7a0b\u5e8f\u5f00\u59cb\u8fd0\u884c");
    }

    /**
     * Returns true if any running service in the list belongs to the given package, comparing
     * package names only. A SecurityException is logged and yields false.
     */
    public static boolean isServiceStarted(Context context, String PackageName) {
        boolean isStarted = false;
        try {
            ActivityManager mActivityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            // At most this many running services are listed, so services beyond the cap are not
            // checked.
            int intGetTastCounter = 1000;
            List<ActivityManager.RunningServiceInfo> mRunningService = mActivityManager
                    .getRunningServices(intGetTastCounter);
            Iterator<ActivityManager.RunningServiceInfo> iterator = mRunningService.iterator();
            ActivityManager.RunningServiceInfo amService;
            while (iterator.hasNext()) {
                amService = iterator.next();
                if (amService.service.getPackageName().compareTo(PackageName) == 0) {
                    isStarted = true;
                    break;
                }
            }
        } catch (SecurityException e) {
            LogUtils.Log_e(context.getClass().getName() + ":"
                    + "isServiceStarted throw Exception");
        }
        return isStarted;
    }

    private void register_receiver() {
        _receiver = new CommonServiceReceiver();
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(COMMON_SERVICE_ACTION_CLEAR_CACHE);
        myIntentFilter.addAction(COMMON_SERVICE_ACTION_ALERT);
        myIntentFilter.addAction(COMMON_SERVICE_ACTION_ALERT_CLEAR);
        myIntentFilter.addAction(COMMON_SERVICE_ACTION_REGISTER_UNREGISTER);
        // Android 13 added the export flag for runtime receivers. RECEIVER_NOT_EXPORTED keeps
        // these actions limited to broadcasts from this app; before it, the app's own signature
        // permission does.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            CommonService.this.registerReceiver(_receiver, myIntentFilter,
                    Context.RECEIVER_NOT_EXPORTED);
        } else {
            CommonService.this.registerReceiver(_receiver, myIntentFilter,
                    getPackageName() + ".permission.COMMON_SERVICE", null);
        }
    }

    private void unregister_receiver() {
        // unregisterReceiver throws IllegalArgumentException if the receiver is not registered, so
        // this relies on onCreate having run.
        CommonService.this.unregisterReceiver(_receiver);
    }

    @Override
    public void SPRegister_Success(String msg) {
        // Shows the message passed back by SPRegister.
        CustomToast toast = new CustomToast(this, msg);
        toast.show();
    }

    @Override
    public void SPRegister_Failure(String msg) {
        CustomToast toast = new CustomToast(this, msg);
        toast.show();
    }

    @Override
    public void onDestroy() {
        unregister_receiver();
    }

    private class CommonServiceReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Only the four actions in the filter are delivered, so action is non-null and always
            // one of these branches.
            if (action.equals(COMMON_SERVICE_ACTION_CLEAR_CACHE)) {
                LogUtils.Log_i("\u901a\u7528\u670d\u52a1\u7a0b\u5e8f\u8fdb\u884c\u6e05\u7406\u7f13\u5b58\u64cd\u4f5c");
                try {
                    // The cache is cleared only when ImageCache.isClearCache agrees; exceptions
                    // are swallowed so the broadcast still completes.
                    if (ImageCache.isClearCache()) {
                        ImageCache.ClearCache();
                    }
                } catch (Exception e) {

                }
            } else if (action.equals(COMMON_SERVICE_ACTION_ALERT)) {
                LogUtils.Log_i("\u901a\u7528\u670d\u52a1\u7a0b\u5e8f\u8fdb\u884c\u6e05\u96f6\u65f6\u949f\u64cd\u4f5c");
                if (_prompt_counter > MAX_PROMPT_COUNTER) {
                    _prompt_counter = 0;
                    try {

                        CustomNotifyUtils cnu = new CustomNotifyUtils(context);
                        cnu.SetIsNotificationSoundEnabled(true);
                        cnu.SetIsNotificationVibrateEnabled(true);

                        // This uses the INFO type and passes no target intent, unlike the news
                        // notifications.
                        cnu.CustomNotify(context.getResources().getString(
                                R.string.open_client_prompt), CustomNotifyUtils.MESSAGE_TYPE.INFO);
                    } catch (Exception e) {

                    }
                } else {
                    _prompt_counter++;
                }
            } else if (action.equals(COMMON_SERVICE_ACTION_ALERT_CLEAR)) {
                // Called via Notifier's broadcast, this restarts the 152-alert cycle from zero.
                _prompt_counter = 0;
            } else if (action.equals(COMMON_SERVICE_ACTION_REGISTER_UNREGISTER)) {
                LogUtils.Log_i("\u901a\u7528\u670d\u52a1\u7a0b\u5e8f\u8fdb\u884c\u8ba2\u8d2d\u64cd\u4f5c");

                // The sender must attach extras; a broadcast with none makes getExtras return null
                // and the next line throws.
                Bundle bundle = intent.getExtras();
                // A missing ISREGISTER extra reads as false.
                boolean isregister = bundle.getBoolean("ISREGISTER");
                String mobile = bundle.getString("MOBILE");

                if (_register != null) {
                    _register = null;
                }

                // Each request gets its own SPRegister, with this service as its callback target.
                _register = new SPRegister(context);
                _register.setSpRegisterEvent(CommonService.this);
                _register.setIsRegister(isregister);
                _register.SendRequest(mobile);

            }
        }
    }

}
