package app.pushinit;

import android.content.Context;
import android.util.Log;

import app.push.PushUtils;
import app.pushsdk.PushService;

/**
 * Stand-in for the maker's push SDK init task: hands the SDK the app's callback and notes whether
 * the device has a push service.
 */
public final class PushInitRunnable implements Runnable {
    public final PushInitConfig config;
    public final Context context;

    public PushInitRunnable(PushInitConfig config, Context context) {
        this.config = config;
        this.context = context;
    }

    @Override
    public void run() {
        PushService pushService = PushService.Holder.INSTANCE;
        if (pushService.pushCallback == null) {
            pushService.pushCallback = PushUtils.pushCallback;
        }
        Log.d("PushInit", "push init, supported: " + pushService.isSupportPush(context));
    }
}
