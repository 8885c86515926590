/*
 * Runs the whole flow once under Robolectric, from placing the widget to seeing a frame change. It
 * sizes a widget, registers a fake three-second video with the shadow decoder, and taps the
 * select-a-file button. It then answers the system picker and runs the queued storing job directly
 * on the test thread, fires the next scheduled alarm, and checks that the widget moved from frame
 * 1 to frame 2. It ends by drawing the widget to a PNG.
 */
package ro.selmebex.droidEngineers.video_widget;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.job.JobScheduler;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: plays the phone's part once. Places the widget, picks a three-second video, lets the
 * frames be stored, fires one slide tick, prints the frame shown and writes the widget to
 * target/widget.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExampleStartTest {

    @Test
    public void widgetPlaysAChosenVideo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        ShadowAppWidgetManager home = shadowOf(manager);
        int id = home.createWidget(MyWidget.class, R.layout.my_widget);
        Bundle size = new Bundle();
        size.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 250);
        size.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 250);
        size.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, 320);
        size.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, 320);
        manager.updateAppWidgetOptions(id, size);
        // The options are also sent as a broadcast so that MyWidget draws the widget for this
        // size. The idle call that follows delivers it on the main looper.
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED).setClass(app, MyWidget.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id).putExtra(AppWidgetManager.EXTRA_APPWIDGET_OPTIONS, size));
        shadowOf(Looper.getMainLooper()).idle();
        // Granted up front so the widget's buttons lead to the picker rather than to the
        // permission screen.
        shadowOf(app).grantPermissions(WidgetImageUtils.getImagesPermission());

        // the device's decoder: a three-second video, one plain colour a second
        Uri video = Uri.parse("content://media/external/video/media/7");
        DataSource source = DataSource.toDataSource(app, video);
        // The duration and frame times match what storeFrames asks for: 3000 ms gives seconds 0 to
        // 2, requested as microseconds.
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        int[] colours = {Color.RED, Color.GREEN, Color.BLUE};
        for (int second = 0; second < colours.length; second++) {
            Bitmap frame = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
            frame.eraseColor(colours[second]);
            ShadowMediaMetadataRetriever.addFrame(source, second * 1000000L, frame);
        }

        // The click starts NewFileActivity, which the test then builds itself from the started
        // intent.
        home.getViewFor(id).findViewById(R.id.select_a_file_image).performClick();
        Intent chooseAFile = shadowOf(app).getNextStartedActivity();
        ActivityController<NewFileActivity> picker = Robolectric.buildActivity(NewFileActivity.class, chooseAFile).setup();
        Intent systemPicker = shadowOf(picker.get()).getNextStartedActivity();
        // Hands back RESULT_OK with the video URI, which makes NewFileActivity schedule the
        // storing job.
        shadowOf(picker.get()).receiveResult(systemPicker, android.app.Activity.RESULT_OK, new Intent().setData(video));

        JobScheduler jobs = app.getSystemService(JobScheduler.class);
        // The job id equals the widget id. Calling storeFrames directly skips onStartJob's
        // background thread, so all frames exist when the call returns.
        Robolectric.buildService(StoreFileJobService.class).create().get().storeFrames(jobs.getPendingJob(id).getExtras());

        // Fires the tick as the alarm manager would. After storing set frame_1, one tick should
        // leave frame_2 as the current path.
        shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        String shown = app.getSharedPreferences("savedSelectedFiles", Context.MODE_PRIVATE).getString(id + "_currentPath", "");
        System.out.println("The widget shows " + shown);
        // Only the end of the path is compared, because the data directory differs between runs.
        assertTrue(shown.endsWith("/" + id + "/frame_2.jpg"));

        View widget = home.getViewFor(id);
        widget.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY));
        widget.layout(0, 0, 700, 700);
        Bitmap picture = Bitmap.createBitmap(700, 700, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.DKGRAY); // the home screen behind the widget
        widget.draw(new android.graphics.Canvas(picture));
        // The path is relative to the working directory, and FileOutputStream fails if the target
        // folder does not exist.
        try (FileOutputStream out = new FileOutputStream(new File("target/widget.png"))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
