/*
 * Application subclass that keeps a reference to itself as its context when the process starts.
 */
package srw.rest.app.appq4evolution;

import android.app.Application;
import android.content.Context;

public class EvolusApp extends Application {

    private Context context;

    @Override
    public void onCreate() {
        context = this;
        super.onCreate();
    }
}
