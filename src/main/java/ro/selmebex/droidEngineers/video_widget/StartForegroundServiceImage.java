/*
 * Runs one widget command per start, delivered as a "bundle" extra with "command" and "widgetID".
 * Navigation and rotation commands write the saved frame path or rotation to the
 * "savedSelectedFiles" preferences and then rebuild the whole widget through redraw. Panel
 * commands change a single view's visibility with a partial update, and some also record that
 * state. The remaining commands open screens or share choosers. The service goes to the foreground
 * first, does the work synchronously, then removes the notification and stops.
 */
package ro.selmebex.droidEngineers.video_widget;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.ServiceCompat;
import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Carries out a widget button's command (extra "bundle" with "command" and "widgetID") as a
 * short foreground service, then stops.
 */
public class StartForegroundServiceImage extends Service {

    static final String CHANNEL_ID = "widget_actions";

    SharedPreferences preferences;

    /** Redraws the widget from its saved settings, click handlers included. */
    static void redraw(Context context, int appWidgetId) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // A fresh MyWidget is used only for its options-changed path, which rebuilds the layout
        // from the current options and the saved settings.
        new MyWidget().onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId,
                appWidgetManager.getAppWidgetOptions(appWidgetId));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationManager notificationManager = getSystemService(NotificationManager.class);
        // Creating a channel that already exists does not fail, so this is safe to repeat on every
        // start.
        notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                getString(R.string.notification_channel_name), NotificationManager.IMPORTANCE_LOW));
        Notification notification = new Notification.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.mona)
                .setContentText(getString(R.string.notification_text))
                .build();
        // Called before any work, because a service started for the foreground must call
        // startForeground soon after it starts.
        startForeground(1, notification);

        Bundle bundle = intent == null ? null : intent.getBundleExtra("bundle");
        if (bundle != null) {
            // preferences is only assigned here, and doCommand and its helpers depend on it.
            preferences = getSharedPreferences("savedSelectedFiles", Context.MODE_PRIVATE);
            doCommand(bundle.getString("command", ""), bundle.getInt("widgetID"));
        }
        ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_REMOVE);
        // stopSelf(startId) only stops the service if no later start has arrived. START_NOT_STICKY
        // keeps the system from restarting it with a null intent after it is killed.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    void doCommand(String command, int appWidgetId) {
        // If the widget has no saved path, the fallback string is used. showFrame then returns
        // without a change if parseFrameNumber gives -1.
        String currentPath = preferences.getString(appWidgetId + "_currentPath", "nici o valoare salvata");
        switch (command) {
            case "next":
                showFrame(appWidgetId, currentPath, 1);
                break;
            case "previous":
                showFrame(appWidgetId, currentPath, -1);
                break;
            case "start":
                setVisibility(appWidgetId, R.id.command_layout_image, View.VISIBLE);
                break;
            case "options":
                setVisibility(appWidgetId, R.id.options_layout_image, View.VISIBLE);
                // commit writes synchronously. The stored flag lets later full redraws keep the
                // options panel open.
                preferences.edit().putBoolean(appWidgetId + "optionsVisibility_image", true).commit();
                break;
            case "close_options":
                setVisibility(appWidgetId, R.id.options_layout_image, View.GONE);
                preferences.edit().putBoolean(appWidgetId + "optionsVisibility_image", false).commit();
                break;
            case "close_add":
                RemoteViews views = new RemoteViews(getPackageName(), R.layout.my_widget);
                views.setViewVisibility(R.id.add_layout_image, View.GONE);
                views.setViewVisibility(R.id.start_image, View.VISIBLE);
                // A partial update changes only these two views and leaves the rest of the widget
                // as it was last drawn.
                AppWidgetManager.getInstance(this).partiallyUpdateAppWidget(appWidgetId, views);
                preferences.edit()
                        .putBoolean(appWidgetId + "addVisibility_image", false)
                        .putBoolean(appWidgetId + "startVisibility_image", true)
                        .commit();
                break;
            case "rotate_left":
                rotate(appWidgetId, -90);
                break;
            case "rotate_right":
                rotate(appWidgetId, 90);
                break;
            case "share":
                // The authority must match a declared FileProvider. The read-grant flag lets the
                // app chosen in the chooser open the content URI.
                Uri frame = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(currentPath));
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/jpeg");
                share.putExtra(Intent.EXTRA_STREAM, frame);
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startChooser(share, R.string.share_frame);
                break;
            case "tell_other":
                Intent tell = new Intent(Intent.ACTION_SEND);
                tell.setType("text/plain");
                tell.putExtra(Intent.EXTRA_TEXT, getString(R.string.tell_other_text, getPackageName()));
                startChooser(tell, R.string.tell_other_title);
                break;
            case "pick_color":
                startScreen(new Intent(this, ColorPicker.class).putExtra("widgetID", appWidgetId)
                        .putExtra("path_of_file", currentPath));
                break;
            case "purchase_full":
                startScreen(new Intent(this, BuyFullVersion.class).putExtra("widgetID", appWidgetId));
                break;
            case "load_new_file":
                startScreen(new Intent(this, NewFileActivity.class).putExtra("widgetID", appWidgetId));
                break;
            default:
                break;
        }
    }

    /** Moves the widget step frames on, wrapping over the stored frames. */
    void showFrame(int appWidgetId, String currentPath, int step) {
        int frameNumber = AlarmRefresher.parseFrameNumber(currentPath);
        File folder = new File(getApplicationInfo().dataDir + "/" + appWidgetId);
        int frames = AlarmRefresher.countFiles(folder);
        if (frameNumber == -1 || frames == 0) {
            return;
        }
        // The "+ frames" term keeps the left side of % non-negative, because Java's % keeps the
        // sign. With 3 frames, frame 3 and step +1 give (2+1+3)%3+1 = 1. Frame 1 and step -1 give
        // (0-1+3)%3+1 = 3.
        int newNumber = (frameNumber - 1 + step + frames) % frames + 1;
        // Committed before redraw, because redraw reads the path back from the preferences.
        preferences.edit().putString(appWidgetId + "_currentPath", folder.getPath() + "/frame_" + newNumber + ".jpg").commit();
        redraw(this, appWidgetId);
    }

    void rotate(int appWidgetId, int degrees) {
        int rotation = preferences.getInt(appWidgetId + "_rotation", 0);
        // Keeps the angle in 0..359: 0 with -90 gives (0-90+360)%360 = 270, and 270 with +90 gives
        // 720%360 = 0.
        preferences.edit().putInt(appWidgetId + "_rotation", (rotation + degrees + 360) % 360).commit();
        redraw(this, appWidgetId);
    }

    void setVisibility(int appWidgetId, int viewId, int visibility) {
        RemoteViews views = new RemoteViews(getPackageName(), R.layout.my_widget);
        views.setViewVisibility(viewId, visibility);
        // Merges into the widget's current views, so other panels keep their visibility.
        AppWidgetManager.getInstance(this).partiallyUpdateAppWidget(appWidgetId, views);
    }

    void startChooser(Intent send, int titleId) {
        startScreen(Intent.createChooser(send, getString(titleId)));
    }

    void startScreen(Intent intent) {
        // The context is a service, not an activity, so the activity must start in a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
