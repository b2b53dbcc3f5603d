/*
 * Holds Firebird database credentials, opens JDBC connections with them, and can restart the app.
 * Instance setters store the URL, user and password in static fields, so any instance can
 * configure them and con() reads them from anywhere. They must be set before con() is called.
 * con() returns a live connection or null, logging any failure. restartApplication relaunches the
 * app's launcher activity and ends the process.
 */
package srw.rest.app.appq4evolution.Utils;

import android.app.Activity;
import android.content.Intent;
import android.os.StrictMode;
import android.util.Log;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.firebirdsql.jdbc.FBDriver;

public class ConecaoFB{

    public static String urlBD;
    public static String user;
    public static String pass;
    /**
     * Static and overwritten by each successful con() call, so every caller sees the most recently
     * opened connection.
     */
    private static Connection connection;
    private ResultSet result;
    private Statement statement;

    public void setUser(String user) {
        ConecaoFB.user = user;
    }

    public static String getUser() {
        return user;
    }

    public void setPass(String pass) {
        ConecaoFB.pass = pass;
    }

    public static String getPass() {
        return pass;
    }

    public void setUrlBD( String urlBD){
        ConecaoFB.urlBD = urlBD;
    }

    public static String getUrlBD(){
        return urlBD;
    }

    public static Connection con(){

    try {
        // lets the connection be opened on the calling (main) thread
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        String urlBD = getUrlBD();
        // A new FBDriver is registered with DriverManager on every call, before getConnection
        // looks up a driver for the URL.
        java.sql.Driver driver = new FBDriver();
        DriverManager.registerDriver(driver);

        // The user name is upper-cased and trimmed, while the password is only trimmed, so " abc "
        // connects as "ABC". If either value is null, the call throws and the catch below leads to
        // a null return.
        connection = DriverManager.getConnection(urlBD, getUser().toUpperCase().trim(), getPass().trim());
        if (connection != null) {
            Log.d("info", connection.toString());
            return connection;
        } else {
            return null;
        }
    } catch (Exception e) {
        // Any exception, including a refused connection or missing credentials, is only logged.
        // The method then falls through to return null, so callers must check the result for null.
        Log.d("info", e.toString());
    }

    return null;
}

    public static  void restartApplication(Activity activity)
    {
        // The launcher intent is looked up first, while the activity is still available to reach
        // the package manager.
        Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        activity. finishAffinity();
        activity. startActivity(launchIntent);
        // Ends the process after the new launch is requested, so static state such as these
        // credentials and the ApiUrls host and port is gone when the app comes back.
        System.exit(0);
    }

    }
