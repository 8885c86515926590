/*
 * Handles click broadcasts from the image widget and does nothing unless WidgetCache.enabled is
 * set. The "full_screen" command opens the widget's saved image in FullScreenImage. If the file is
 * gone it shows the no-document view and a not-found screen, and if the image permission is
 * missing it opens the permission dialog instead. Any other command is forwarded with all its
 * extras and the same action to StartForegroundServiceImage.
 */
package ro.selmebex.droidEngineers.video_widget;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.content.ContextCompat;

import java.io.File;

public class NavigateImageIntent extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        if (WidgetCache.enabled) {

            String command = intent.getStringExtra("command");


            // Compared ignoring case, so "FULL_SCREEN" also opens the image.
            if (command.equalsIgnoreCase("full_screen")) {

                if (ContextCompat.checkSelfPermission(context.getApplicationContext(), WidgetImageUtils.getImagesPermission()) == PackageManager.PERMISSION_GRANTED) {
                    SharedPreferences sharedPrefs = context.getApplicationContext().getSharedPreferences("savedSelectedFiles", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPrefs.edit();
                    // widgetID defaults to 0 when the extra is absent.
                    int appWidgetId = intent.getIntExtra("widgetID", 0);
                    String currentPath = sharedPrefs.getString(appWidgetId + "_currentPath", "nici o valoare salvata");
                    File currentFile = new File(currentPath);

                    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context.getApplicationContext());
                    if (currentFile.exists()) {

                        // updateAppWidget replaces the whole view, so this fresh RemoteViews shows
                        // the bitmap view, hides the options and command layouts, and leaves every
                        // other view at its layout default.
                        RemoteViews views = new RemoteViews("ro.selmebex.droidEngineers.video_widget", R.layout.my_widget);

                        views.setViewVisibility(R.id.bitmap, View.VISIBLE);

                        views.setViewVisibility(R.id.options_layout_image, View.GONE);
                        views.setViewVisibility(R.id.command_layout_image, View.GONE);


                        appWidgetManager.updateAppWidget(appWidgetId, views);



                        Intent fullScreenIntent = new Intent(context.getApplicationContext(), FullScreenImage.class);
                        // CLEAR_TASK together with NEW_TASK starts the viewer in a cleared task;
                        // NEW_TASK is needed because a receiver's context is not an activity.
                        fullScreenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);


                        fullScreenIntent.putExtra("path", currentPath);
                        fullScreenIntent.putExtra("widgetID", appWidgetId);


                        context.getApplicationContext().startActivity(fullScreenIntent);



                    } else {////document move or deleted

                            RemoteViews   views = new RemoteViews("ro.selmebex.droidEngineers.video_widget", R.layout.my_widget);
                        WidgetImageUtils.showNoDocumentView(views, appWidgetManager, appWidgetId);
                         // Start and options flags are cleared, as MyWidget does for a missing
                         // file, so later redraws read them as hidden.
                         editor.putBoolean(appWidgetId +"startVisibility_image", false);
                        editor.putBoolean(appWidgetId +"optionsVisibility_image", false);
                            editor.commit();

                            Intent notFoundIntent = new Intent(context.getApplicationContext(), FileNotFoundExceptionMessage.class);
                            notFoundIntent.putExtra("file_path", currentPath);
                            notFoundIntent.putExtra("widgetID", appWidgetId);
                            notFoundIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.getApplicationContext().startActivity(notFoundIntent);


                        }
                } else {

                    Intent dialogIntent = new Intent(context.getApplicationContext(), DialogActivity.class);
                    dialogIntent.putExtra("permission", "storage");
                    dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    context.getApplicationContext().startActivity(dialogIntent);

                }

            } else {

                Intent serviceIntent = new Intent(context.getApplicationContext(), StartForegroundServiceImage.class);
                // The whole extras bundle is nested under "bundle", so the command, widgetID and
                // any other extras reach the service in one extra.
                serviceIntent.putExtra("bundle", intent.getExtras());

                serviceIntent.setAction(intent.getAction());

                // On Android 8.0 and later a service started this way must call startForeground
                // soon after it starts.
                ContextCompat.startForegroundService(context.getApplicationContext(), serviceIntent);

            }
        }
    }
}
