/*
 * Moves each placed MyWidget instance forward by one frame per broadcast, cycling through numbered
 * JPEG files kept in a folder named after the widget id under the app's data directory. All state
 * lives in the "savedSelectedFiles" preferences, which BuyFullVersion also writes: each widget's
 * current frame path, its border and filter settings, and the permanent ("goahead") and temporary
 * ("go_ahead_temporary") unlock flags. onReceive first expires the temporary unlock, then for each
 * widget parses the stored path with parseFrameNumber, wraps the next number using countFiles,
 * draws that frame and saves the new path for the next broadcast. Drawing waits for the
 * "bootTookPlace" flag and the images permission.
 */
package ro.selmebex.droidEngineers.video_widget;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.RemoteViews;

import java.io.File;
import java.io.FileFilter;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class AlarmRefresher extends BroadcastReceiver {
    /**
     * Both fields are reassigned for each widget inside the loop, so after onReceive returns they
     * hold the values of the last widget processed.
     */
    RemoteViews views;
    String currentFramePath;
    @Override
    public void onReceive(Context context, Intent intent){
        // Same preferences file that BuyFullVersion reads and writes; each commit below is
        // synchronous, so later reads in this call see the new values.
        SharedPreferences sharedTextureModel = context.getSharedPreferences("savedSelectedFiles", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedTextureModel.edit();

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

        ComponentName name = new ComponentName("ro.selmebex.droidEngineers.video_widget",
                "ro.selmebex.droidEngineers.video_widget.MyWidget");

        // Ids of all placed instances of the MyWidget provider; with none placed the array is
        // empty and only the unlock expiry below runs.
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(name);

        boolean permission_to_continue = sharedTextureModel.getBoolean("goahead", false);
        // The expiry check runs only without a permanent unlock. Example: with the stored interval
        // at 2 hours and the timestamp saved by BuyFullVersion.refreshWidget 7,300,000 ms ago, the
        // elapsed time exceeds 7,200,000 ms and the temporary flag is cleared; with the default
        // interval of 0, any elapsed time clears it.
        if (permission_to_continue == false)
        {
            long last_time_checking = sharedTextureModel.getLong("last_time_checking_go_ahead", 0);
            boolean go_ahead_temporary_undone = sharedTextureModel.getBoolean("go_ahead_temporary", false);
            if (go_ahead_temporary_undone)
            {
                int goAheadTimeoutHours = sharedTextureModel.getInt("interval_for_watermark_to_come_back_hours", 0);
                long goAheadTimeoutMillis = TimeUnit.HOURS.toMillis(goAheadTimeoutHours);
                if (System.currentTimeMillis() - last_time_checking > goAheadTimeoutMillis)
                {
                    editor.putBoolean("go_ahead_temporary", false);
                    editor.commit();
                }
            }
        }

        for (int i = 0; i < appWidgetIds.length; i++) {
            int appWidgetId = appWidgetIds[i];
            // 999999999 is the fallback id BuyFullVersion uses when no widget id arrives, so it is
            // excluded here and in the frame step below.
            if (appWidgetId != 999999999) {
                Locale current = context.getResources().getConfiguration().locale;
                String currentLanguage = current.getDisplayLanguage();
                // The fallback text never matches a real display language name, so the first
                // broadcast for a widget stores the language; afterwards it is rewritten only when
                // the device language changes.
                String previousLanguage = sharedTextureModel.getString(appWidgetId + "Language", "error getting the configuration language");
                if (previousLanguage.equalsIgnoreCase(currentLanguage) == false)
                {
                    editor.putString(appWidgetId + "Language", currentLanguage);
                    editor.commit();
                }
            }
            // While this per-widget flag is true, the widget's frame is left unchanged on this
            // broadcast.
            boolean stooringFiles = sharedTextureModel.getBoolean(appWidgetId+"_stooringFiles",false);
            if ((appWidgetId != 999999999)&&(!stooringFiles))
            {
                // "nici o valoare salvata" is the fallback meaning no frame path has been saved
                // for this widget, so such widgets are skipped.
                String currentFrame = sharedTextureModel.getString(appWidgetId+"_currentPath","nici o valoare salvata");
                if (currentFrame.compareToIgnoreCase(("nici o valoare salvata")) != 0)
                {
                        // -1 means the saved path is not of the form frame_N.jpg or N is not an
                        // integer, and the widget is then left as it is.
                        int frameNumberLast = parseFrameNumber(currentFrame);
                        if (frameNumberLast != -1)
                        {
                            int frameNumberNew = frameNumberLast + 1;
                            File folder = new File(context.getApplicationInfo().dataDir + "/" + appWidgetId);
                            // wrap around to the first frame after the last one
                            if (frameNumberNew > countFiles(folder))
                            {
                                // Example: saved frame_12.jpg in a folder holding 12 files gives
                                // 13 > 12, so the widget restarts at frame_1.jpg. A missing folder
                                // counts 0 files, so the number is always reset to 1. Any other
                                // regular file in the folder also raises the count.
                                frameNumberNew = 1;
                            }
                            // The path is rebuilt from the folder and the number rather than taken
                            // from the saved string, so a gap in the frame_1.jpg, frame_2.jpg
                            // sequence leads to the no-document branch below.
                            currentFramePath = folder.getPath() + "/" + "frame_" + frameNumberNew + ".jpg";
                            if (currentFramePath.compareToIgnoreCase("nici o valoare salvata") != 0) {

                                // A fresh RemoteViews per widget, so visibility changes made for
                                // one widget do not carry over to the next.
                                views = new RemoteViews("ro.selmebex.droidEngineers.video_widget", R.layout.my_widget);

                                WidgetNavigationIntents.addNavigationClicks(appWidgetId, context, views);
                                // Nothing is drawn or saved for any widget until this flag is
                                // true, so the frame number does not advance either.
                                boolean bootHappened = sharedTextureModel.getBoolean("bootTookPlace", false);
                                if (bootHappened)
                                {
                                    boolean go_ahead_bool;
                                    boolean forever_go_ahead_bool = sharedTextureModel.getBoolean("goahead", false);
                                    boolean fixed_interval_go_ahead_bool = sharedTextureModel.getBoolean("go_ahead_temporary", false);
                                    // Either the permanent or the temporary unlock counts. The
                                    // combined flag is passed to updateWidgetPreview and also
                                    // decides whether the upgrade button is shown.
                                    go_ahead_bool = forever_go_ahead_bool | fixed_interval_go_ahead_bool;
                                    int borderPixelWidth = sharedTextureModel.getInt((appWidgetId + "frameWidth"), 10);
                                    int colorIndex = sharedTextureModel.getInt(appWidgetId + "frameColor", Color.WHITE);
                                    boolean b_and_w = sharedTextureModel.getBoolean(appWidgetId + "_b_and_w", false);
                                    boolean sepia = sharedTextureModel.getBoolean(appWidgetId + "_sepia", false);
                                    boolean border_texture = sharedTextureModel.getBoolean(appWidgetId + "use_texture", false);
                                    int textureResID = sharedTextureModel.getInt(appWidgetId + "texture_model", R.drawable.cropped_wood058);

                                    // Without the images permission the frame is neither read nor
                                    // saved; see the else branch at the end.
                                    if (androidx.core.content.ContextCompat.checkSelfPermission(context, WidgetImageUtils.getImagesPermission()) == PackageManager.PERMISSION_GRANTED) {
                                            if (new File(currentFramePath).exists()) {
                                                boolean premium_already = sharedTextureModel.getBoolean("goahead", false);
                                                // The ad panel is considered only for non-premium
                                                // users whose widget passes the size check.
                                                if (!premium_already) {
                                                    boolean fits = WidgetImageUtils.isWidgetSizeAllowed(context, appWidgetId);
                                                    if (fits) {
                                                        long lastTimeShowingAdd = sharedTextureModel.getLong("last_time_showing_add", 0);
                                                        boolean addVisibility = sharedTextureModel.getBoolean(appWidgetId + "addVisibility_image", false);
                                                        // Shown when WidgetCache.timeoutMillis has passed
                                                        // since it was last shown, or when this widget
                                                        // already has it flagged visible. This branch sets
                                                        // that flag to true, so while the flag stays true
                                                        // the panel is re-shown on each broadcast. Showing
                                                        // it hides the start and options views and restarts
                                                        // the timer.
                                                        if (((System.currentTimeMillis() - lastTimeShowingAdd) > WidgetCache.timeoutMillis) | addVisibility)
                                                        {
                                                            views.setViewVisibility(R.id.add_layout_image, View.VISIBLE);
                                                            // "nothing" is the fallback meaning BuyFullVersion
                                                            // has not yet cached a price, so the price label
                                                            // keeps its layout text.
                                                            String formattedPrice = sharedTextureModel.getString("formattedPrice", "nothing");
                                                            if (!formattedPrice.equalsIgnoreCase("nothing")) {
                                                                String lifeTimeDeviz = context.getString(R.string.for_only) + " " + formattedPrice;
                                                                views.setTextViewText(R.id.life_time_license_image, lifeTimeDeviz);
                                                            }
                                                            views.setViewVisibility(R.id.start_image, View.GONE);
                                                            views.setViewVisibility(R.id.options_layout_image, View.GONE);
                                                            editor.putBoolean((appWidgetId + "addVisibility_image"), true);
                                                            editor.putBoolean((appWidgetId + "startVisibility_image"), false);
                                                            editor.putBoolean((appWidgetId + "optionsVisibility_image"), false);
                                                            editor.putLong("last_time_showing_add", System.currentTimeMillis());
                                                            editor.commit();
                                                        }
                                                    }
                                                } else {
                                                    // Premium users never see the ad panel, and the
                                                    // cleared flag keeps the later visibility block from
                                                    // showing it.
                                                    views.setViewVisibility(R.id.add_layout_image, View.GONE);
                                                    editor.putBoolean((appWidgetId + "addVisibility_image"), false);
                                                    editor.commit();
                                                }

                                                    Bitmap bitmap;

                                                    BitmapFactory.Options options = new BitmapFactory.Options();
                                                    // Decoded at full size with default options.
                                                    // BitmapFactory.decodeFile returns null when the
                                                    // file cannot be decoded, and that value is passed
                                                    // on unchanged.
                                                    bitmap = BitmapFactory.decodeFile(currentFramePath, options);
                                                    WidgetImageUtils.updateWidgetPreview(context, views, appWidgetId, bitmap,  go_ahead_bool, borderPixelWidth, colorIndex, b_and_w, sepia, border_texture, textureResID);
                                                    WidgetImageUtils.showImageView(views, appWidgetManager, appWidgetId, context);
                                                    // Saving the new path is what advances the
                                                    // animation: the next broadcast parses this number
                                                    // and adds one.
                                                    editor.putString(appWidgetId + "_currentPath", currentFramePath);
                                                    editor.commit();

                                                // Restores the options panel as it was last left.
                                                // When the panel is hidden, the upgrade button shows
                                                // only for users with neither kind of unlock.
                                                boolean visibilityOptions =  sharedTextureModel.getBoolean(appWidgetId + "optionsVisibility_image", false);
                                                    if (visibilityOptions) {
                                                        views.setViewVisibility(R.id.options_layout_image, View.VISIBLE);
                                                    } else {
                                                        views.setViewVisibility(R.id.options_layout_image, View.GONE);

                                                        if (go_ahead_bool == false)
                                                        {
                                                            views.setViewVisibility(R.id.upgrade_for_dolars, View.VISIBLE);
                                                        }
                                                        else
                                                        {
                                                            views.setViewVisibility(R.id.upgrade_for_dolars, View.GONE);
                                                        }
                                                    }
                                                    // Always hidden once a frame has been drawn.
                                                    views.setViewVisibility(R.id.document_in_pregatire_dupa_restart, View.GONE);

                                                    // The start view defaults to visible for a widget
                                                    // with no saved state.
                                                    boolean visibilityStart = sharedTextureModel.getBoolean(appWidgetId + "startVisibility_image", true);
                                                    if (visibilityStart) {
                                                        views.setViewVisibility(R.id.start_image, View.VISIBLE);
                                                    } else {
                                                        views.setViewVisibility(R.id.start_image, View.GONE);
                                                    }

                                                    // Read after the ad branch above has committed, so
                                                    // an ad flagged visible overrides the start and
                                                    // options visibility just applied.
                                                    boolean addVisibility = sharedTextureModel.getBoolean(appWidgetId + "addVisibility_image", false);
                                                    if (addVisibility) {
                                                        views.setViewVisibility(R.id.add_layout_image, View.VISIBLE);
                                                        String formattedPrice = sharedTextureModel.getString("formattedPrice", "nothing");
                                                        if (!formattedPrice.equalsIgnoreCase("nothing")) {
                                                            String lifeTimeDeviz = context.getString(R.string.for_only) + " " + formattedPrice;
                                                            views.setTextViewText(R.id.life_time_license_image, lifeTimeDeviz);
                                                        }
                                                        views.setViewVisibility(R.id.start_image, View.GONE);
                                                        views.setViewVisibility(R.id.options_layout_image, View.GONE);
                                                    }

                                                // Instruct the widget manager to update the widget
                                                            appWidgetManager.updateAppWidget(appWidgetId, views);
                                            } else {
                                                // With no frame file, the no-document view is shown
                                                // and the start and options flags are cleared. The
                                                // path is not saved, so the next broadcast computes
                                                // the same next frame again.
                                                WidgetImageUtils.showNoDocumentView(views, appWidgetManager, appWidgetId);
                                                editor.putBoolean((appWidgetId + "startVisibility_image"), false);
                                                editor.putBoolean((appWidgetId + "optionsVisibility_image"), false);
                                                editor.commit();
                                            }

                                    } else if (!sharedTextureModel.getBoolean("alarm_asked_permission", false)) {
                                        // A tick runs in the background: it asks once, not on every tick for
                                        // every widget. The widget's buttons ask again when tapped.
                                        editor.putBoolean("alarm_asked_permission", true);
                                        editor.commit();
                                        Intent dialogIntent = new Intent(context, DialogActivity.class);
                                        dialogIntent.putExtra("permission", "storage");
                                        // A receiver's Context is not an Activity, so starting an
                                        // activity from it needs FLAG_ACTIVITY_NEW_TASK.
                                        dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        context.startActivity(dialogIntent);
                                    }
                                }
                            }
                        }
                }
            }
        }
    }

    static String encodedData = "+Kgc3BRI5IgKVxhUVGBlUFQ89Qgk1of1GDSsoUrrNRzYgIjIgGfXnMwgjDjKJ9BGtwh8MGiV+";
    /**
     * Counts only regular files directly inside the folder. Returns 0 when the path is not a
     * directory or when listFiles returns null, as it does on an I/O error.
     */
    public static int countFiles(File folder) {
        if (folder.isDirectory()) {
            File[] files = folder.listFiles(new FileFilter() {
                @Override
                public boolean accept(File file) {
                    return file.isFile(); // Only count files, not directories
                }
            });
            if (files != null) {
                return files.length;
            }
        }
        return 0; // Return 0 if it's not a folder or no files are found.
    }
    /**
     * Takes the text between the first "frame_" and the first ".jpg". Example:
     * ".../42/frame_7.jpg" starts just after the underscore, gives "7" and returns 7.
     * "frame_x.jpg" fails to parse, prints the stack trace and returns -1, as does any path
     * lacking either marker.
     */
    static public int parseFrameNumber(String path) {
        // Extract the frame number from the path
        // Assuming the frame number follows the format "frame_123.jpg"
        if (path.contains("frame_") && path.contains(".jpg")) {
            int startIndex = path.indexOf("frame_") + 6;
            int endIndex = path.indexOf(".jpg");
            String frameNumberString = path.substring(startIndex, endIndex);
            try {
                return Integer.parseInt(frameNumberString);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return -1; // Return -1 if parsing fails
            }
        }
        return -1; // Path does not match expected format
    }

}
