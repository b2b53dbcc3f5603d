/*
 * Polls a server every 30 seconds for items recorded since the last poll, and shows one
 * notification for each item it gets back. onStartCommand builds the shared state and schedules a
 * timer task. Each tick picks a sync timestamp and calls sendRequest, which stores the current
 * time, posts the JSON body and passes each returned item to notifcationShow. The stored
 * "dataNotif" value links one tick to the next, and channelIndex rotates notifications over five
 * channels and ids.
 */
package srw.rest.app.appq4evolution.Service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import srw.rest.app.appq4evolution.MenuRestActivity;
import srw.rest.app.appq4evolution.Utils.ApiUrls;

public class NotificationService extends Service {

    private NotificationHelper notificationHelper;

    private String URLNotif = ApiUrls.getUrlNotificacaoData(ApiUrls.getDOMINIO(), ApiUrls.getPort());
    /**
     * Reused by every tick; put on "rssDocumentos" replaces the previous value, so the body is
     * always {"rssDocumentos":{"sync_data":...}}.
     */
    private JSONObject js = new JSONObject();
    private RequestQueue requestQueue;
    private PendingIntent pendingIntent;
    /**
     * Holds "dataNotif", the timestamp the next poll asks from; it is set in onStartCommand before
     * the timer starts, because the task and sendRequest both read it.
     */
    private SharedPreferences preferences;
    private Timer timer;

    //Cada a vez que é disparada uma nova notificação tem de mudar o canal 1,2,3,4,5
    private int channelIndex=1;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Intent abrirMenu = new Intent(this, MenuRestActivity.class);

        // Tapping any notification opens MenuRestActivity through this intent, which
        // notifcationShow attaches to each notification.
        pendingIntent = PendingIntent.getActivity(this,0,abrirMenu,0);
        preferences= getApplicationContext().getSharedPreferences("dataPrato",MODE_PRIVATE);



        notificationHelper = new NotificationHelper(this);
        final Handler handler = new Handler();
        // A new Timer is made on every start command; the one of an earlier start is cancelled, so
        // only one polling loop runs.
        if (timer != null) {
            timer.cancel();
        }
        timer =new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // An empty value means no poll has been stored yet, as on a first run.
                String dataNotif=preferences.getString("dataNotif","");
                if(dataNotif==""){

                    // The first poll asks from midnight today: the date formatted as dd.MM.yyyy
                    // gets " 00:00:00" appended, so the whole day's items are fetched.
                    Calendar c = Calendar.getInstance();
                    SimpleDateFormat dateformat = new SimpleDateFormat("dd.MM.yyyy");
                    String strDate = dateformat.format(c.getTime());
                    if (requestQueue == null) {
                        requestQueue = Volley.newRequestQueue(NotificationService.this);
                    }

                    try {
                        JSONObject json = new JSONObject();
                        json.put("sync_data", strDate + " 00:00:00");
                        js.put("rssDocumentos", json);

                    } catch (Exception e) {
                        e.getMessage();
                    }

                    SimpleDateFormat dataHoraFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
                    String stringDate = dataHoraFormat.format(c.getTime());
                    sendRequest(js, stringDate);
                }
                else{
                    // Later polls ask from the time stored by the previous tick, about 30 seconds
                    // earlier, so each item is requested for one window only.
                    Calendar c = Calendar.getInstance();
                    SimpleDateFormat dataHoraFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
                    String stringDate = dataHoraFormat.format(c.getTime());
                    if (requestQueue == null) {
                        requestQueue = Volley.newRequestQueue(NotificationService.this);
                    }
                    try {
                        JSONObject json = new JSONObject();
                        json.put("sync_data", dataNotif);
                        js.put("rssDocumentos", json);
                    } catch (Exception e) {
                        e.getMessage();
                    }
                    sendRequest(js, stringDate);


                }
            }
        };
        // First tick after 1 second, then repeats with a 30-second fixed delay on the Timer's own
        // background thread; sendRequest blocks that thread, so a slow request pushes later ticks
        // back.
        timer.schedule(timerTask,1000,30000);

        // If the system kills the service, it is not recreated until startService is called again.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service runs only through start commands.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Runs on the timer thread. dataNotif is the time stored for the next poll, not the one sent,
     * because corpo already carries sync_data.
     */
    public void sendRequest(JSONObject corpo, String dataNotif) {

        SharedPreferences.Editor editor = preferences.edit();
        // Saved before the connection opens, so the next tick moves its window on even if this
        // request throws.
        editor.putString("dataNotif",dataNotif);
        editor.apply();

        try {
            URL url = new URL(URLNotif);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json; utf-8");

            //Cookie na Header
            SharedPreferences pref = getSharedPreferences("user", MODE_PRIVATE);
            String session=  pref.getString("session","");

            // The Cookie header is sent only when a session string was saved under "user".
            if(!session.equals(""))
            {
                conn.setRequestProperty("Cookie", session);
            }

            conn.setRequestProperty("Accept", "aplication/json");

            conn.setDoOutput(true);
            String jsonInputString = corpo.toString();

            try (OutputStream os = conn.getOutputStream()) {
                byte[] input = jsonInputString.getBytes("utf-8");
                os.write(input, 0, input.length);
            }
            // getInputStream throws IOException for an HTTP error status; the outer catch prints
            // it and no notifications are shown for that tick.
            try (BufferedReader br = new BufferedReader(
                    new InputStreamReader(conn.getInputStream(), "utf-8"))) {
                StringBuilder response = new StringBuilder();
                String responseLine = null;
                while ((responseLine = br.readLine()) != null) {
                    response.append(responseLine.trim());
                }


                JSONObject respostaJson = new JSONObject(String.valueOf(response));
                // getJSONArray throws JSONException if "data" is missing or is not an array, and
                // the catch then skips the whole response.
                JSONArray dados = respostaJson.getJSONArray("data");


                if (dados.length()!=0) {

                    for (int i = 0; i < dados.length(); i++) {

                        // Each item supplies PRODUTO and CENTRO_CUSTO; a missing key throws and
                        // ends the loop, so items already shown stay shown.
                        notifcationShow(dados.getJSONObject(i).getString("PRODUTO"),dados.getJSONObject(i).getString("CENTRO_CUSTO"));

                    }

                }



            }catch (JSONException e) {
                e.printStackTrace();
            }
        }catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Ids 1 to 5 match channels 1 to 5, so a sixth notification replaces the first one if it is
     * still showing. For example, three items with channelIndex at 4 are posted with ids 4, 5 and
     * 1, which leaves channelIndex at 2.
     */
    public void notifcationShow (String produto,String mesa){

        switch (channelIndex){
            case 1:
                NotificationCompat.Builder nb1 = notificationHelper.getChannelNotification1(produto,mesa).setContentIntent(pendingIntent);
                notificationHelper.getManager().notify(1, nb1.build());
                channelIndex++;
                break;
            case 2:
                NotificationCompat.Builder nb2 = notificationHelper.getChannelNotification2(produto,mesa).setContentIntent(pendingIntent);
                notificationHelper.getManager().notify(2, nb2.build());
                channelIndex++;
                break;
            case 3:
                NotificationCompat.Builder nb3 = notificationHelper.getChannelNotification3(produto,mesa).setContentIntent(pendingIntent);
                notificationHelper.getManager().notify(3, nb3.build());
                channelIndex++;
                break;
            case 4:
                NotificationCompat.Builder nb4 = notificationHelper.getChannelNotification4(produto,mesa).setContentIntent(pendingIntent);
                notificationHelper.getManager().notify(4, nb4.build());
                channelIndex++;
                break;
            case 5:
                NotificationCompat.Builder nb5 = notificationHelper.getChannelNotification5(produto,mesa).setContentIntent(pendingIntent);
                notificationHelper.getManager().notify(5, nb5.build());
                channelIndex=1;
            break;
        }
    }
}
