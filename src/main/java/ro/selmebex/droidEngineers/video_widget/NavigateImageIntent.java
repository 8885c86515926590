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

/**
 * Handles widget button clicks. "full_screen" opens the image, and every other command is handed
 * to the foreground service.
 */
public class NavigateImageIntent extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // Nothing happens unless WidgetCache.enabled is set.
        if (WidgetCache.enabled) {

            String name = intent.getStringExtra("command");


            // The "command" extra is expected on every click intent sent here.
            if (name.equalsIgnoreCase("full_screen")) {

                if (ContextCompat.checkSelfPermission(context.getApplicationContext(), WidgetImageUtils.getImagesPermission()) == PackageManager.PERMISSION_GRANTED) {
                    SharedPreferences sharedPrefs = context.getApplicationContext().getSharedPreferences("savedSelectedFiles", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPrefs.edit();
                    // A missing "widgetID" extra defaults to 0, so the lookups below then use keys
                    // for id 0.
                    int appWidgetId = intent.getIntExtra("widgetID", 0);
                    String currentPath = sharedPrefs.getString(appWidgetId + "_currentPath", "nici o valoare salvata");
                    File ef = new File(currentPath);

                    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context.getApplicationContext());
                    if (ef.exists()) {

                        AppWidgetManager appWidgetManager_1 = AppWidgetManager.getInstance(context.getApplicationContext());

                        RemoteViews views = new RemoteViews("ro.selmebex.droidEngineers.video_widget", R.layout.my_widget);

                        // The widget is updated to show only the bitmap before the full-screen
                        // activity is launched.
                        views.setViewVisibility(R.id.bitmap, View.VISIBLE);

                        views.setViewVisibility(R.id.options_layout_image, View.GONE);
                        views.setViewVisibility(R.id.command_layout_image, View.GONE);


                        appWidgetManager_1.updateAppWidget(appWidgetId, views);



                        Intent intentt2 = new Intent(context.getApplicationContext(), FullScreenImage.class);
                        // Together with NEW_TASK, CLEAR_TASK replaces any existing task of
                        // FullScreenImage instead of stacking a new screen on top.
                        intentt2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);


                        intentt2.putExtra("path", currentPath);
                        intentt2.putExtra("widgetID", appWidgetId);


                        context.getApplicationContext().startActivity(intentt2);



                    } else {////document move or deleted

                            // A saved path whose file was moved or deleted shows the no-document
                            // view. It also clears the start and options flags so later redraws
                            // keep them hidden.
                            RemoteViews   document_in_pregatire_dupa_restart = new RemoteViews("ro.selmebex.droidEngineers.video_widget", R.layout.my_widget);
                        WidgetImageUtils.showNoDocumentView(document_in_pregatire_dupa_restart, appWidgetManager, appWidgetId);
                         editor.putBoolean(appWidgetId +"startVisibility_image", false);
                        editor.putBoolean(appWidgetId +"optionsVisibility_image", false);
                            editor.commit();

                            Intent intentt2 = new Intent(context.getApplicationContext(), FileNotFoundExceptionMessage.class);
                            intentt2.putExtra("file_path", currentPath);
                            intentt2.putExtra("widgetID", appWidgetId);
                            intentt2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.getApplicationContext().startActivity(intentt2);


                        }
                } else {

                    Intent intentt = new Intent(context.getApplicationContext(), DialogActivity.class);
                    intentt.putExtra("permission", "storage");
                    intentt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    context.getApplicationContext().startActivity(intentt);

                }

            } else {

                // The original extras are passed on as the single "bundle" extra, and the action
                // is copied, so the service can read the command and widget id.
                Intent intn_image = new Intent(context.getApplicationContext(), StartForegroundServiceImage.class);
                intn_image.putExtra("bundle", intent.getExtras());

                intn_image.setAction(intent.getAction());

                // A service started this way must call startForeground within the platform's time
                // limit, or the system stops it.
                ContextCompat.startForegroundService(context.getApplicationContext(), intn_image);

            }
        }
    }
}
