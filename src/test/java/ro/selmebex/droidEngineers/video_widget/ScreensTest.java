/*
 * Checks the screens that the widget's full_screen button opens, depending on the widget's state.
 * With frames present and the permission granted, it opens the viewer. With the current frame
 * deleted, it opens the moved-file message. With the image permission denied, it opens the
 * permission screen. Each test places a widget, prepares its frames and preferences, taps the
 * button through openFromWidget, and checks the started screen, its extras, what it starts next
 * and the widget's redrawn views.
 */
package ro.selmebex.droidEngineers.video_widget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

/** The screens the widget's full_screen button opens: the viewer, the moved-file message and the permission ask. */
public class ScreensTest extends WidgetTestCase {

    /** Taps the widget's full_screen button and builds the screen it starts, which must be a {@code screen}. */
    <T extends Activity> ActivityController<T> openFromWidget(int id, Class<T> screen) {
        // Idling lets the click's broadcast or service run before the started activity is read.
        view(id, R.id.full_screen_image).performClick();
        idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started).setup();
    }

    int widgetShowingFrame2() throws Exception {
        int id = placeWidget(250, 250, 320, 320);
        File folder = storeFrames(id, 3);
        // Points the widget at the middle of three frames, so both the opening page and a later
        // move are visible.
        prefs.edit().putString(id + "_currentPath", folder + "/frame_2.jpg").commit();
        return id;
    }

    @Test
    public void fullScreenOpensAtTheCurrentFrameAndAThumbnailTapMovesThePager() throws Exception {
        int id = widgetShowingFrame2();
        ActivityController<FullScreenImage> screen = openFromWidget(id, FullScreenImage.class);
        assertEquals(currentPath(id), screen.getIntent().getStringExtra("path"));
        assertEquals(id, screen.getIntent().getIntExtra("widgetID", -1));
        ViewPager2 pager = screen.get().findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getItemCount());
        // Frame 2 maps to pager page 1.
        assertEquals(1, pager.getCurrentItem());

        View decor = screen.get().getWindow().getDecorView();
        // The strip only creates view holders after a measure and layout. Without them,
        // findViewHolderForAdapterPosition would return null.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        RecyclerView thumbnails = screen.get().findViewById(R.id.thumbnails);
        thumbnails.findViewHolderForAdapterPosition(2).itemView.performClick();
        idle();
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void thumbnailStripHidesAfterThreeSecondsAndShowControlsBringsItBack() throws Exception {
        ActivityController<FullScreenImage> screen = openFromWidget(widgetShowingFrame2(), FullScreenImage.class);
        View strip = screen.get().findViewById(R.id.thumbnails);
        assertEquals(View.VISIBLE, strip.getVisibility());
        // Four seconds covers the 3000 ms delay that showControls posted when the screen opened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(View.GONE, strip.getVisibility());
        FullScreenImage.showControls();
        assertEquals(View.VISIBLE, strip.getVisibility());

        screen.pause().stop().destroy();
        // After destroy has cleared the static reference, this call must return quietly.
        FullScreenImage.showControls();
    }

    @Test
    public void movedFileShowsNoDocumentAndTheMessageOffersANewFile() throws Exception {
        int id = placeWidget(250, 250, 320, 320);
        storeFrames(id, 3);
        String moved = currentPath(id);
        // Deleting the frame the widget shows turns the full_screen tap into the moved-file path.
        assertTrue(new File(moved).delete());

        ActivityController<FileNotFoundExceptionMessage> message = openFromWidget(id, FileNotFoundExceptionMessage.class);
        assertEquals(View.VISIBLE, view(id, R.id.document_neselectat_layout_image).getVisibility());
        assertEquals(View.GONE, view(id, R.id.bitmap).getVisibility());
        // The default of true makes this pass only if a false was actually stored.
        assertFalse(prefs.getBoolean(id + "startVisibility_image", true));
        assertEquals(moved, message.getIntent().getStringExtra("file_path"));
        assertEquals(id, message.getIntent().getIntExtra("widgetID", -1));
        TextView text = message.get().findViewById(R.id.file_not_found_text);
        assertTrue(text.getText().toString().contains(moved));

        message.get().findViewById(R.id.choose_new_file).performClick();
        Intent chooser = shadowOf(message.get()).getNextStartedActivity();
        assertEquals(NewFileActivity.class.getName(), chooser.getComponent().getClassName());
        assertEquals(id, chooser.getIntExtra("widgetID", -1));
        assertTrue(message.get().isFinishing());
    }

    /** The permission screen that a widget with a stored video opens while the image permission is missing. */
    ActivityController<DialogActivity> dialogOfWidgetWithoutPermission(int id) throws Exception {
        storeFrames(id, 3);
        // Stored frames plus a denied permission make the same tap open DialogActivity instead of
        // the viewer.
        shadowOf(app).denyPermissions(WidgetImageUtils.getImagesPermission());
        return openFromWidget(id, DialogActivity.class);
    }

    @Test
    public void withoutPermissionTheDialogAsksAndAGrantRedrawsTheWidget() throws Exception {
        int id = placeWidget(250, 250, 320, 320);
        String permission = WidgetImageUtils.getImagesPermission();
        ActivityController<DialogActivity> dialog = dialogOfWidgetWithoutPermission(id);
        assertEquals("storage", dialog.getIntent().getStringExtra("permission"));
        ShadowActivity.PermissionsRequest asked = shadowOf(dialog.get()).getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(permission));
        assertEquals(View.GONE, view(id, R.id.bitmap).getVisibility());

        // The shadow grant comes before the callback, as a real grant would, so the redraw that
        // follows sees the permission.
        shadowOf(app).grantPermissions(permission);
        dialog.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(dialog.get().isFinishing());
        Intent update = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(i.getAction())
                        && new ComponentName(app, MyWidget.class).equals(i.getComponent()))
                .findFirst().orElseThrow(AssertionError::new);
        // The update names exactly the one placed widget. Idling then delivers it to MyWidget,
        // which shows the bitmap again.
        assertArrayEquals(new int[]{id}, update.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS));
        idle();
        assertEquals(View.VISIBLE, view(id, R.id.bitmap).getVisibility());
    }

    @Test
    public void aRefusalClosesTheDialogWithoutARedrawThatWouldAskAgainAtOnce() throws Exception {
        ActivityController<DialogActivity> dialog = dialogOfWidgetWithoutPermission(placeWidget(250, 250, 320, 320));
        ShadowActivity.PermissionsRequest asked = shadowOf(dialog.get()).getLastRequestedPermission();
        // Clears earlier starts, so the final check sees only what the refusal starts.
        shadowOf(app).clearNextStartedActivities();
        dialog.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        assertTrue(dialog.get().isFinishing());
        assertFalse(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(i.getAction())));
        // No update broadcast and no new screen: a redraw with the permission still missing would
        // open the dialog again at once.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
