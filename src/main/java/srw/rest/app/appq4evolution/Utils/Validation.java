/*
 * Network checks. hasNetwork asks ConnectivityManager whether an active network is both available
 * and connected. isOnline pings an address through a shell process unless the device model looks
 * like an emulator. isURLReachable opens an HTTP connection and reports whether the status is 200.
 * hasNetwork and isURLReachable both install a permit-all StrictMode policy on the calling thread,
 * so blocking network calls there raise no policy violation, and that policy stays on the thread
 * after they return.
 */
package srw.rest.app.appq4evolution.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.StrictMode;
import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Objects;

public class Validation {

    public static boolean hasNetwork(Context context) {

        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Objects.requireNonNull(connectivityManager);

        // getActiveNetworkInfo is queried three times, and the && chain stops at the first false
        // test.
        return (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected());

    }

    public static boolean isOnline(String IP) {

        Runtime runtime = Runtime.getRuntime();
        // Starts as true, so an emulator model, an IOException or an interrupt all leave the
        // result true.
        boolean reachable = true;

        if (!buildModelContainsEmulatorHints(Build.MODEL)) {

            try{

                // Sends two echo requests and blocks in waitFor until ping exits. Any nonzero exit
                // code counts as unreachable.
                Process ipProcess = runtime.exec("ping -c 2 " + IP);

                ipProcess.waitFor();
                int exitValue = ipProcess.exitValue();
                if(exitValue != 0)
                    reachable = false;

            } catch (IOException e){ e.printStackTrace(); } catch (InterruptedException ex){ ex.printStackTrace(); }

        }

        return reachable;

    }

    /**
     * True for models that start with "sdk", equal "google_sdk", or contain "Emulator" or "Android
     * SDK". A null model throws on startsWith.
     */
    public static boolean buildModelContainsEmulatorHints(String buildModel) {

        return buildModel.startsWith("sdk") ||
                "google_sdk".equals(buildModel) ||
                buildModel.contains("Emulator") ||
                buildModel.contains("Android SDK");

    }

    public static boolean isURLReachable(Context context, String Url) {

        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);



        try {

            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

            // The HTTP attempt is made only when an active network reports connected.
            if (networkInfo != null && networkInfo.isConnected()) {
                URL url = new URL(Url);
                HttpURLConnection urlConn = (HttpURLConnection)url.openConnection();
                // Only the connect phase is limited, to 10 seconds.
                urlConn.setConnectTimeout(10000);
                urlConn.connect();
                // Only status 200 counts as reachable; any other status returns false.
                if (urlConn.getResponseCode() == HttpURLConnection.HTTP_OK){
                    Log.wtf("Connection", "Success !");
                    return true;
                }else {
                    return false;
                }
            } else{
                return false;
            }

        } catch (MalformedURLException e1) {
            // A malformed URL or any I/O failure, including a connect timeout, yields false rather
            // than an exception.
            return false;
        } catch (IOException e) {
            return false;
        }
    }


}
