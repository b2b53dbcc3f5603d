/*
 * Registers five notification channels with the system and hands out notification builders already
 * bound to them. The constructor creates all five channels on Android O and later, where channels
 * exist; on older versions it skips them, and NotificationCompat ignores the channel IDs. Each
 * getChannelNotificationN method returns an unposted builder for channel N, so callers still have
 * to build it and post it, for example through getManager(). The NotificationManager is looked up
 * lazily and cached in a field that both channel creation and callers share.
 */
package srw.rest.app.appq4evolution.Service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import srw.rest.app.appq4evolution.R;

/**
 * Extends ContextWrapper so that getSystemService and getApplicationContext resolve against the
 * Context passed to the constructor.
 */
public class NotificationHelper extends ContextWrapper {

    /**
     * Cached system service that stays null until the first getManager() call.
     */
    private NotificationManager manager;
    /**
     * IDs and display names pair up by number, and the builders reference only the IDs. Android
     * identifies a channel by its ID, so changing an ID creates a new channel rather than renaming
     * the existing one.
     */
    public static final String channelID1 = "channelID1";
    public static final String channelName1 = "Tendinha1";
    public static final String channelID2 = "channelID2";
    public static final String channelName2 = "Tendinha2";
    public static final String channelID3 = "channelID3";
    public static final String channelName3 = "Tendinha3";
    public static final String channelID4 = "channelID4";
    public static final String channelName4 = "Tendinha4";
    public static final String channelID5 = "channelID5";
    public static final String channelName5 = "Tendinha5";

    public NotificationHelper(Context base) {
        super(base);
        // Channel classes exist only from API 26, so this guard keeps the constructor usable on
        // older devices, where createChannels would fail.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            createChannels();
        }
    }

    /**
     * All five channels get the same settings: high importance, lights, vibration and public
     * lockscreen visibility. Only the ID and name differ. Each channel is configured fully before
     * createNotificationChannel, because the app cannot later change settings such as importance
     * on a registered channel.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void createChannels(){
        NotificationChannel channel1 = new NotificationChannel(channelID1, channelName1, NotificationManager.IMPORTANCE_HIGH);
        channel1.enableLights(true);
        channel1.enableVibration(true);
        channel1.setLightColor(R.color.colorPrimary);
        channel1.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        getManager().createNotificationChannel(channel1);
        NotificationChannel channel2 = new NotificationChannel(channelID2, channelName2, NotificationManager.IMPORTANCE_HIGH);
        channel2.enableLights(true);
        channel2.enableVibration(true);
        channel2.setLightColor(R.color.colorPrimary);
        channel2.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        getManager().createNotificationChannel(channel2);
        NotificationChannel channel3 = new NotificationChannel(channelID3, channelName3, NotificationManager.IMPORTANCE_HIGH);
        channel3.enableLights(true);
        channel3.enableVibration(true);
        channel3.setLightColor(R.color.colorPrimary);
        channel3.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        getManager().createNotificationChannel(channel3);
        NotificationChannel channel4 = new NotificationChannel(channelID4, channelName4, NotificationManager.IMPORTANCE_HIGH);
        channel4.enableLights(true);
        channel4.enableVibration(true);
        channel4.setLightColor(R.color.colorPrimary);
        channel4.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        getManager().createNotificationChannel(channel4);
        NotificationChannel channel5 = new NotificationChannel(channelID5, channelName5, NotificationManager.IMPORTANCE_HIGH);
        channel5.enableLights(true);
        channel5.enableVibration(true);
        channel5.setLightColor(R.color.colorPrimary);
        channel5.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        getManager().createNotificationChannel(channel5);
    }

    /**
     * Looks up the NotificationManager once and reuses it afterwards. It is used both by
     * createChannels during construction and by callers that post notifications.
     */
    public NotificationManager getManager(){
        if (manager == null){
            manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return manager;
    }

    /**
     * Uses titulo as the title and joins titulo and destinatario as the text. For example, titulo
     * "Aviso" and destinatario "loja" give the text "Aviso para loja". The builder is returned
     * unbuilt so callers can add options before posting.
     */
    public NotificationCompat.Builder getChannelNotification1(String titulo, String destinatario){
        return new NotificationCompat.Builder(getApplicationContext(), channelID1)
                .setContentTitle(titulo)
                .setContentText(titulo + " para " + destinatario)
                .setSmallIcon(R.drawable.logo_semfundo);
    }

    /**
     * Same as getChannelNotification1 but on channel 2. The five builder methods differ only in
     * channel ID, so picking a method decides which channel's user settings apply.
     */
    public NotificationCompat.Builder getChannelNotification2(String titulo, String destinatario){
        return new NotificationCompat.Builder(getApplicationContext(), channelID2)
                .setContentTitle(titulo)
                .setContentText(titulo + " para " + destinatario)
                .setSmallIcon(R.drawable.logo_semfundo);
    }

    public NotificationCompat.Builder getChannelNotification3(String titulo, String destinatario){
        return new NotificationCompat.Builder(getApplicationContext(), channelID3)
                .setContentTitle(titulo)
                .setContentText(titulo + " para " + destinatario)
                .setSmallIcon(R.drawable.logo_semfundo);
    }

    public NotificationCompat.Builder getChannelNotification4(String titulo, String destinatario){
        return new NotificationCompat.Builder(getApplicationContext(), channelID4)
                .setContentTitle(titulo)
                .setContentText(titulo + " para " + destinatario)
                .setSmallIcon(R.drawable.logo_semfundo);
    }

    public NotificationCompat.Builder getChannelNotification5(String titulo, String destinatario){
        return new NotificationCompat.Builder(getApplicationContext(), channelID5)
                .setContentTitle(titulo)
                .setContentText(titulo + " para " + destinatario)
                .setSmallIcon(R.drawable.logo_semfundo);
    }
}
