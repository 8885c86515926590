/*
 * Drives the widget's life through broadcasts to MyWidget (update, options changed, deleted,
 * disabled), ticks of AlarmRefresher, and the path of a picked video through NewFileActivity and
 * StoreFileJobService. The tests check preferences, scheduled alarms, stored files and the drawn
 * bitmap. Whether the watermark is shown is measured by darkPixels on a red first frame. pickVideo
 * leaves a pending job, and the test then runs storeFrames on the service itself with that job's
 * extras.
 */
package ro.selmebex.droidEngineers.video_widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.job.JobScheduler;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.Calendar;

public class WidgetLifecycleTest extends WidgetTestCase {

    private void update(int id) {
        // An explicit update broadcast for a single id; idle() delivers it, because Robolectric
        // queues broadcasts on the main looper.
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(app, MyWidget.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
        idle();
    }

    private void tick() {
        // Sent to AlarmRefresher directly, the receiver the slide alarm points at (checked in the
        // first test).
        app.sendBroadcast(new Intent(app, AlarmRefresher.class));
        idle();
    }

    /** Dark pixels in the frame the widget shows: the watermark's text on a bright frame. */
    private int darkPixels(int id) {
        Bitmap shown = pixels(view(id, R.id.bitmap));
        int dark = 0;
        for (int x = 0; x < shown.getWidth(); x++) {
            for (int y = 0; y < shown.getHeight(); y++) {
                int pixel = shown.getPixel(x, y);
                // Counts opaque pixels with little red. Every frame_1 from storeFrames is red (red
                // near 255), so the frame itself adds nothing and only the watermark's dark text
                // counts. A green or blue frame would count all of its pixels.
                dark += Color.alpha(pixel) > 200 && Color.red(pixel) < 100 ? 1 : 0;
            }
        }
        return dark;
    }

    @Test
    public void updateRedrawsWithTheWatermarkUntilLicensedAndSchedulesTheSlides() throws Exception {
        int id = placeWidget(250, 250, 320, 320);
        storeFrames(id, 2);
        // 120000 ms is a two-minute slide interval. Setting the upsell time to now keeps the
        // upsell from showing in this test.
        prefs.edit().putInt("slide_interval", 120000).putLong("last_time_showing_add", System.currentTimeMillis()).commit();
        update(id);
        // More than 50 dark pixels is taken to mean the watermark text was drawn.
        assertTrue(darkPixels(id) > 50);
        assertEquals(View.VISIBLE, view(id, R.id.upgrade_for_dolars).getVisibility());
        assertFalse(prefs.getBoolean("goahead", true));
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_WEEK), prefs.getInt("saved_day", 0));
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm();
        assertEquals(120000, alarm.interval);
        assertEquals(AlarmRefresher.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        prefs.edit().putBoolean("goahead", true).commit();
        update(id);
        assertEquals(0, darkPixels(id));
        assertEquals(View.GONE, view(id, R.id.upgrade_for_dolars).getVisibility());
    }

    @Test
    public void updateRedrawsEveryPlacedWidget() throws Exception {
        // Only the second id is named in the update, yet both widgets must get a drawable and a
        // Language key.
        int[] ids = {placeWidget(250, 250, 320, 320), placeWidget(250, 250, 320, 320)};
        for (int id : ids) {
            storeFrames(id, 1);
        }
        update(ids[1]);
        for (int id : ids) {
            assertNotNull(((ImageView) view(id, R.id.bitmap)).getDrawable());
            assertTrue(prefs.contains(id + "Language"));
        }
    }

    @Test
    public void aFrameAboveTheHostsBitmapBudgetIsShrunkToFitIt() throws Exception {
        // A 4:3 frame drawn 600 x 450 px takes 1,080,000 bytes: over the 902,400-byte budget of the
        // 320 x 470 px screen, but under twice it.
        int id = placeWidget(600, 300, 700, 1000);
        storeFrames(id, 1);
        update(id);
        // The budget is the figure the app itself saved under maximumDisplayBites, so the drawn
        // bitmap is held to the app's own limit.
        assertTrue(pixels(view(id, R.id.bitmap)).getAllocationByteCount() <= prefs.getInt("maximumDisplayBites", 0));
    }

    @Test
    public void withoutThePermissionTicksAskOnceAndAnUpdateOnceForAllWidgets() throws Exception {
        int[] ids = {placeWidget(250, 250, 320, 320), placeWidget(250, 250, 320, 320)};
        for (int id : ids) {
            storeFrames(id, 2);
        }
        // Denying the permission after the widgets are placed means only the ticks and the update
        // below meet the missing permission. Earlier started screens are cleared so the queue
        // holds only what they start.
        shadowOf(app).denyPermissions(WidgetImageUtils.getImagesPermission());
        shadowOf(app).clearNextStartedActivities();
        tick();
        tick();
        // Two ticks with two widgets must start the dialog exactly once, so the second
        // getNextStartedActivity is null.
        assertEquals(DialogActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());
        update(ids[0]);
        assertEquals(DialogActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void temporaryLicenceExpiresAfterItsHours() throws Exception {
        int id = placeWidget(250, 250, 320, 320);
        storeFrames(id, 1);
        // Last checked two hours ago against a three-hour interval, so the temporary licence is
        // still valid and no watermark is drawn.
        long twoHoursAgo = System.currentTimeMillis() - 2 * 3600000L;
        prefs.edit().putBoolean("go_ahead_temporary", true).putInt("interval_for_watermark_to_come_back_hours", 3)
                .putLong("last_time_checking_go_ahead", twoHoursAgo).commit();
        update(id);
        assertTrue(prefs.getBoolean("go_ahead_temporary", false));
        assertEquals(0, darkPixels(id));

        // With the interval cut to one hour, the same two hours are now past it, so the next tick
        // drops the temporary flag and the watermark returns.
        prefs.edit().putInt("interval_for_watermark_to_come_back_hours", 1).commit();
        tick();
        assertFalse(prefs.getBoolean("go_ahead_temporary", true));
        assertTrue(darkPixels(id) > 50);
    }

    @Test
    public void resizeStoresTheBoundsAndRedraws() throws Exception {
        int id = placeWidget(100, 100, 100, 100);
        storeFrames(id, 1);
        // Starts at 100 × 100 and is resized so that all four stored bounds change and the size
        // check afterwards runs on the new bounds.
        resize(id, 224, 206, 302, 284);
        assertEquals(224, prefs.getInt(id + "widgetWidthMin", 0));
        assertEquals(206, prefs.getInt(id + "widgetHeightMin", 0));
        assertEquals(302, prefs.getInt(id + "widgetWidthMax", 0));
        assertEquals(284, prefs.getInt(id + "widgetHeightMax", 0));
        assertTrue(WidgetImageUtils.isWidgetSizeAllowed(app, id));
        assertEquals(View.VISIBLE, view(id, R.id.bitmap).getVisibility());
        assertTrue(view(id, R.id.full_screen_image).hasOnClickListeners());
    }

    @Test
    public void removingWidgetsDeletesTheirFramesAndSettings() throws Exception {
        int id = placeWidget(250, 250, 320, 320);
        File folder = storeFrames(id, 2);
        // A subfolder is added so that deleting the widget's folder has to remove nested content
        // too.
        new File(folder, "old").mkdirs();
        prefs.edit().putInt(id + "frameWidth", 4).putInt(id + "_rotation", 90).putBoolean("goahead", true).commit();
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).setClass(app, MyWidget.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        idle();
        assertFalse(folder.exists());
        // widgetWidthMin was written when the widget was placed, so this also checks that keys
        // written by resize are removed.
        assertFalse(prefs.contains(id + "frameWidth") || prefs.contains(id + "_rotation") || prefs.contains(id + "widgetWidthMin"));

        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED).setClass(app, MyWidget.class));
        idle();
        // After the last widget is gone, goahead must be the only key left, so a bought licence
        // outlives the widgets while the alarm is cancelled.
        assertEquals(1, prefs.getAll().size());
        assertTrue(prefs.getBoolean("goahead", false));
        assertTrue(shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms().isEmpty());
    }

    @Test
    public void slideTickWrapsAndShowsTheUpsellOnceItsTimeHasCome() throws Exception {
        int big = placeWidget(250, 250, 320, 320);
        int small = placeWidget(150, 150, 200, 200);
        storeFrames(big, 3);
        storeFrames(small, 2);
        // The big widget is moved to its last frame so the tick must wrap it to frame_1, while the
        // small one simply moves from frame_1 to frame_2.
        prefs.edit().putString(big + "_currentPath", currentPath(big).replace("frame_1", "frame_3"))
                .putLong("last_time_showing_add", System.currentTimeMillis()).commit();
        tick();
        assertTrue(currentPath(big).endsWith("/" + big + "/frame_1.jpg"));
        assertTrue(currentPath(small).endsWith("/" + small + "/frame_2.jpg"));
        assertEquals(View.GONE, view(big, R.id.add_layout_image).getVisibility());

        // Puts the last upsell just over WidgetCache.timeoutMillis ago, so this tick shows it on
        // the big widget but not on the 150–200 dp one.
        prefs.edit().putLong("last_time_showing_add", System.currentTimeMillis() - WidgetCache.timeoutMillis - 1000).commit();
        tick();
        assertTrue(currentPath(small).endsWith("/" + small + "/frame_1.jpg"));
        assertEquals(View.VISIBLE, view(big, R.id.add_layout_image).getVisibility());
        assertEquals(View.GONE, view(small, R.id.add_layout_image).getVisibility());
    }

    private StoreFileJobService pickVideo(int id, Uri video, int seconds) {
        DataSource source = DataSource.toDataSource(app, video);
        // Duration is given in milliseconds as a string, and each frame is registered at its
        // second in microseconds (second × 1,000,000), the unit MediaMetadataRetriever uses for
        // frame times.
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, seconds * 1000 + "");
        for (int second = 0; second < seconds; second++) {
            Bitmap frame = Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888);
            frame.eraseColor(COLOURS[second % COLOURS.length]);
            ShadowMediaMetadataRetriever.addFrame(source, second * 1000000L, frame);
        }
        view(id, R.id.select_a_file_image).performClick();
        ActivityController<NewFileActivity> picker =
                Robolectric.buildActivity(NewFileActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        Intent systemPicker = shadowOf(picker.get()).getNextStartedActivityForResult().intent;
        assertEquals("video/*", systemPicker.getType());
        // Replying RESULT_OK with the video URI should schedule a storing job under the widget's
        // id, which the callers read with getPendingJob(id).
        shadowOf(picker.get()).receiveResult(systemPicker, Activity.RESULT_OK, new Intent().setData(video));
        assertTrue(picker.get().isFinishing());
        // Only a created service is returned; the caller runs storeFrames itself with the pending
        // job's extras.
        return Robolectric.buildService(StoreFileJobService.class).create().get();
    }

    @Test
    public void aChosenVideoIsStoredOneFrameASecondAndItsFirstFrameShown() throws Exception {
        int id = placeWidget(250, 250, 320, 320);
        assertEquals(View.VISIBLE, view(id, R.id.document_neselectat_layout_image).getVisibility());
        StoreFileJobService job = pickVideo(id, Uri.parse("content://media/video/3"), 3);
        job.storeFrames(app.getSystemService(JobScheduler.class).getPendingJob(id).getExtras());
        File folder = new File(app.getApplicationInfo().dataDir + "/" + id);
        // Three seconds of video give three files, frame_1 to frame_3, one per second.
        assertEquals(3, AlarmRefresher.countFiles(folder));
        assertTrue(new File(folder, "frame_3.jpg").exists());
        assertEquals(new File(folder, "frame_1.jpg").getPath(), currentPath(id));
        assertTrue(prefs.getBoolean("bootTookPlace", false));
        // The per-widget storing flag is removed once storing ends.
        assertFalse(prefs.contains(id + "_stooringFiles"));
        assertEquals(View.VISIBLE, view(id, R.id.bitmap).getVisibility());
        assertEquals(View.GONE, view(id, R.id.loading_images_layout).getVisibility());
        assertEquals(View.GONE, view(id, R.id.document_neselectat_layout_image).getVisibility());

        // Deleting the shown frame makes the next update fall back to the layout for no chosen
        // file.
        new File(folder, "frame_1.jpg").delete();
        update(id);
        assertEquals(View.VISIBLE, view(id, R.id.document_neselectat_layout_image).getVisibility());
        assertEquals(View.GONE, view(id, R.id.bitmap).getVisibility());
    }

    @Test
    public void storingStopsWhenTheWidgetIsRemovedAndACancelledPickerStoresNothing() throws Exception {
        int id = placeWidget(250, 250, 320, 320);
        StoreFileJobService job = pickVideo(id, Uri.parse("content://media/video/5"), 5);
        // The stop flag is set before storing runs, so not a single frame is written and no
        // current path is saved.
        prefs.edit().putBoolean(id + "_stopExtractingFrames", true).commit();
        job.storeFrames(app.getSystemService(JobScheduler.class).getPendingJob(id).getExtras());
        assertEquals(0, AlarmRefresher.countFiles(new File(app.getApplicationInfo().dataDir + "/" + id)));
        assertFalse(prefs.contains(id + "_currentPath"));

        int other = placeWidget(250, 250, 320, 320);
        view(other, R.id.select_a_file_image).performClick();
        ActivityController<NewFileActivity> picker =
                Robolectric.buildActivity(NewFileActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        Intent systemPicker = shadowOf(picker.get()).getNextStartedActivityForResult().intent;
        shadowOf(picker.get()).receiveResult(systemPicker, Activity.RESULT_CANCELED, null);
        assertTrue(picker.get().isFinishing());
        // A cancelled system picker must close the picker screen without scheduling a job for that
        // widget.
        assertNull(app.getSystemService(JobScheduler.class).getPendingJob(other));
    }
}
