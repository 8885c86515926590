/*
 * Taps the buttons of a placed widget and checks the effect: the current frame path, the
 * visibility of the widget's layouts and the flags saved for them, the stored rotation, and the
 * intents of the screens and choosers that get started. tap() runs any service the click starts as
 * a StartForegroundServiceImage command, so each change is finished before the next assertion.
 * startedScreen takes started activities off a queue in order, so the checks must follow the order
 * of the taps.
 */
package ro.selmebex.droidEngineers.video_widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;

public class WidgetButtonsTest extends WidgetTestCase {

    @Test
    public void nextAndPreviousStepThroughTheFramesAndWrap() throws Exception {
        int id = placeWidget(250, 250, 320, 320);
        storeFrames(id, 3);
        // Three frames starting on frame_1: previous wraps back to frame_3, then next wraps
        // forward to frame_1 and steps on to frame_2.
        tap(id, R.id.prw_image);
        assertTrue(currentPath(id).endsWith("/" + id + "/frame_3.jpg"));
        tap(id, R.id.next_image);
        assertTrue(currentPath(id).endsWith("/" + id + "/frame_1.jpg"));
        tap(id, R.id.next_image);
        assertTrue(currentPath(id).endsWith("/" + id + "/frame_2.jpg"));
        assertEquals(View.VISIBLE, view(id, R.id.bitmap).getVisibility());
        // The listeners must survive the redraws, or the buttons would stop working after the
        // first step.
        assertTrue(view(id, R.id.next_image).hasOnClickListeners());
    }

    @Test
    public void layoutsOpenAndCloseAndAreRemembered() throws Exception {
        int id = placeWidget(250, 250, 320, 320);
        storeFrames(id, 2);
        tap(id, R.id.start_image);
        assertEquals(View.VISIBLE, view(id, R.id.command_layout_image).getVisibility());

        tap(id, R.id.options_button_image);
        assertEquals(View.VISIBLE, view(id, R.id.options_layout_image).getVisibility());
        assertTrue(prefs.getBoolean(id + "optionsVisibility_image", false));
        tap(id, R.id.closeOptions_image);
        assertEquals(View.GONE, view(id, R.id.options_layout_image).getVisibility());
        assertFalse(prefs.getBoolean(id + "optionsVisibility_image", true));

        // Flags are preset so closing the add layout can be seen to clear the add flag and set the
        // start flag again.
        prefs.edit().putBoolean(id + "addVisibility_image", true).putBoolean(id + "startVisibility_image", false).commit();
        tap(id, R.id.close_add_image);
        assertEquals(View.GONE, view(id, R.id.add_layout_image).getVisibility());
        assertEquals(View.VISIBLE, view(id, R.id.start_image).getVisibility());
        assertFalse(prefs.getBoolean(id + "addVisibility_image", true));
        assertTrue(prefs.getBoolean(id + "startVisibility_image", false));
    }

    @Test
    public void rotateTurnsTheFrameAQuarterAndKeepsWithinAFullTurn() throws Exception {
        int id = placeWidget(250, 250, 320, 320);
        storeFrames(id, 1);
        // From 0, a left turn is stored as 270 rather than -90, and the right turn after it gives
        // 360, which is kept as 0.
        tap(id, R.id.rotateLeft_image);
        assertEquals(270, prefs.getInt(id + "_rotation", -1));
        Drawable shown = ((ImageView) view(id, R.id.bitmap)).getDrawable();
        // Frames are 64 × 48, so after a quarter turn the drawable must be taller than it is wide.
        assertTrue("a landscape frame turned upright", shown.getIntrinsicHeight() > shown.getIntrinsicWidth());
        tap(id, R.id.rotateRight_image);
        assertEquals(0, prefs.getInt(id + "_rotation", -1));
    }

    @Test
    public void buttonsOpenTheirScreensAndChoosers() throws Exception {
        int id = placeWidget(250, 250, 320, 320);
        storeFrames(id, 2);
        String frame = currentPath(id);

        tap(id, R.id.share_file_image);
        // Sharing goes through a chooser wrapping an ACTION_SEND intent, whose stream is a content
        // URI from the app's file provider that points at frame_1.
        Intent share = startedScreen(Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/jpeg", share.getType());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(app.getPackageName() + ".fileprovider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("/" + id + "/frame_1.jpg"));

        tap(id, R.id.tell_other_image);
        Intent tell = startedScreen(Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(tell.getStringExtra(Intent.EXTRA_TEXT).contains(app.getPackageName()));

        tap(id, R.id.settings);
        Intent settings = startedScreen(null);
        assertEquals(ColorPicker.class.getName(), settings.getComponent().getClassName());
        assertEquals(id, settings.getIntExtra("widgetID", -1));
        assertEquals(frame, settings.getStringExtra("path_of_file"));

        tap(id, R.id.purchs_image);
        Intent buy = startedScreen(null);
        assertEquals(BuyFullVersion.class.getName(), buy.getComponent().getClassName());
        assertEquals(id, buy.getIntExtra("widgetID", -1));

        tap(id, R.id.new_pdf_epub_layout);
        Intent newFile = startedScreen(null);
        assertEquals(NewFileActivity.class.getName(), newFile.getComponent().getClassName());
        assertEquals(id, newFile.getIntExtra("widgetID", -1));
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call checks the next screen
     * started. If nothing was started, the null result makes the test fail. Explicit screens have
     * a null action. Starting an activity from a context that is not an activity needs
     * FLAG_ACTIVITY_NEW_TASK, so every start is checked for it.
     */
    private Intent startedScreen(String action) {
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(action, started.getAction());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        return started;
    }
}
