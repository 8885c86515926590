/*
 * Rebuilds one widget's frame folder from a chosen video. schedule queues a job keyed by the
 * widget id. onStartJob runs storeFrames on a new thread, which empties the folder and shows the
 * loading layout. It then writes one JPEG per second of video, numbered with no gaps from frame_1,
 * and finally saves frame_1 as the current path and redraws the widget. While it runs, the
 * "_stooringFiles" flag is set in the "savedSelectedFiles" preferences.
 */
package ro.selmebex.droidEngineers.video_widget;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.PersistableBundle;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stores a chosen video's frames for one widget, one a second, as dataDir/<id>/frame_1.jpg,
 * frame_2.jpg ..., then shows the first one on that widget.
 */
public class StoreFileJobService extends JobService {

    static void schedule(Context context, int appWidgetId, Uri video) {
        PersistableBundle extras = new PersistableBundle();
        extras.putInt("widgetID", appWidgetId);
        // A PersistableBundle cannot hold a Uri, so the URI is stored as a string and parsed back
        // in storeFrames.
        extras.putString("uri", video.toString());
        // The widget id doubles as the job id, so choosing again for the same widget replaces a
        // job that is still pending. An override deadline of 0 lets the job run without waiting
        // for any constraint.
        JobInfo job = new JobInfo.Builder(appWidgetId, new ComponentName(context, StoreFileJobService.class))
                .setExtras(extras)
                .setOverrideDeadline(0)
                .build();
        context.getSystemService(JobScheduler.class).schedule(job);
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        // Frame extraction is slow, so it runs off the main thread. Returning true tells the
        // scheduler the job is still running until jobFinished is called, here with no reschedule.
        new Thread(() -> {
            storeFrames(params.getExtras());
            jobFinished(params, false);
        }).start();
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }

    void storeFrames(PersistableBundle extras) {
        int appWidgetId = extras.getInt("widgetID");
        SharedPreferences preferences = getSharedPreferences("savedSelectedFiles", Context.MODE_PRIVATE);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        File folder = new File(getApplicationInfo().dataDir + "/" + appWidgetId);
        // Clears the frames of the previous video first, so none of its files remain beside the
        // new numbering. mkdirs then creates the folder the first time.
        deleteRecursive(folder);
        folder.mkdirs();
        preferences.edit().putBoolean(appWidgetId + "_stooringFiles", true).commit();

        RemoteViews views = new RemoteViews(getPackageName(), R.layout.my_widget);
        views.setViewVisibility(R.id.document_neselectat_layout_image, View.GONE);
        views.setViewVisibility(R.id.loading_images_layout, View.VISIBLE);
        WidgetNavigationIntents.addNavigationClicks(appWidgetId, this, views);
        appWidgetManager.updateAppWidget(appWidgetId, views);

        int stored = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(this, Uri.parse(extras.getString("uri")));
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            long durationMillis = duration == null ? 0 : Long.parseLong(duration);
            // Takes one frame at each whole second while it is before the end. A duration of 3000
            // ms gives seconds 0, 1 and 2, and 2500 ms gives the same three. A missing duration
            // gives 0 and no frames.
            for (long second = 0; second * 1000 < durationMillis; second++) {
                if (preferences.getBoolean(appWidgetId + "_stopExtractingFrames", false)) {
                    // Returns at once. The finally block still releases the retriever, but the
                    // preference writes and redraw after the try are skipped.
                    return;
                }
                // getFrameAtTime takes microseconds, and CLOSEST_SYNC picks the nearest key frame.
                Bitmap frame = retriever.getFrameAtTime(second * 1000000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                if (frame != null) {
                    // stored counts only the frames that decoded, so the file names stay
                    // contiguous even when a second yields no frame.
                    stored++;
                    try (FileOutputStream out = new FileOutputStream(new File(folder, "frame_" + stored + ".jpg"))) {
                        frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    }
                }
            }
        } catch (RuntimeException | IOException e) {
            Log.w("StoreFileJobService", "could not read the video", e);
        } finally {
            try {
                retriever.release();
            } catch (IOException ignored) {
            }
        }

        // Even after a read error, these writes still run, and they are committed before redraw
        // reads them.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(appWidgetId + "_currentPath", new File(folder, "frame_1.jpg").getPath());
        editor.putBoolean("bootTookPlace", true);
        editor.remove(appWidgetId + "_stooringFiles");
        editor.commit();
        StartForegroundServiceImage.redraw(this, appWidgetId);
    }

    /** Deletes everything inside folder, sub-folders included; the folder itself stays. */
    static void deleteRecursive(File folder) {
        File[] children = folder.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            deleteRecursive(child);
            // Deletes each child after its contents, because File.delete cannot remove a non-empty
            // directory. listFiles returns null for a plain file, which ends the recursion there.
            child.delete();
        }
    }
}
