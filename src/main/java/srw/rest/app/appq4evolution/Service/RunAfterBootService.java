package srw.rest.app.appq4evolution.Service;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.JobIntentService;

/**
 * Job work service enqueued with a fixed job id; onHandleWork only logs and shows a toast.
 */
public class RunAfterBootService  extends JobIntentService {

    private static final String TAG_BOOT_EXECUTE_SERVICE = "BOOT_BROADCAST_SERVICE";

    /** Job ID must be unique across the app. */
    public static final int JOB_ID = 1;

    /**
     * Convenience method for enqueuing work in to this service.
     */
    public static void enqueueWork(Context context, Intent work) {

        enqueueWork(context, RunAfterBootService.class, JOB_ID, work);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The job scheduler binds here for the job engine's binder (Android 8 and later).
        return super.onBind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG_BOOT_EXECUTE_SERVICE, "RunAfterBootService onCreate() method.");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // onHandleWork runs on a background thread, so its toast is posted to the main thread,
        // where this one already runs.
        Toast.makeText(getApplicationContext(), "RunAfterBootService onStartCommand() method.", Toast.LENGTH_LONG).show();

        Log.d(TAG_BOOT_EXECUTE_SERVICE, "RunAfterBootService onStartCommand() method.");

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onHandleWork(Intent intent) {
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(getApplicationContext(), "RunAfterBootService onStartCommand() method.", Toast.LENGTH_LONG).show());

        Log.d(TAG_BOOT_EXECUTE_SERVICE, "RunAfterBootService onStartCommand() method.");
    }
}
