/*
 * Base class for the widget tests: it runs them under Robolectric with native graphics, so bitmaps
 * hold real pixels that can be compared and counted, and installs the HomeScreen shadow.
 * setUpPhone fills the shared fields before each test. The helpers are meant to be called in
 * order: placeWidget, then storeFrames, then tap or view and pixels to act and read. Broadcasts
 * and clicks only queue work on the main looper, so each helper that sends one calls idle() before
 * returning.
 */
package ro.selmebex.droidEngineers.video_widget;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** A placed widget with the image permission granted, and the steps a user or the host takes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = WidgetTestCase.HomeScreen.class)
abstract class WidgetTestCase {

    /** The host's part that Robolectric leaves out: a partial update is applied onto the shown widget. */
    @Implements(AppWidgetManager.class)
    public static class HomeScreen extends ShadowAppWidgetManager {
        @Implementation
        protected void partiallyUpdateAppWidget(int appWidgetId, RemoteViews views) {
            // reapply changes the views already shown for this id in place instead of inflating
            // new ones, so what earlier full updates set stays and only the partial changes land
            // on top.
            views.reapply(RuntimeEnvironment.getApplication(), getViewFor(appWidgetId));
        }
    }

    /**
     * Frames take these colours in turn: frame n gets COLOURS[(n - 1) % 4], so frame_1 is red and
     * frame_5 is red again.
     */
    static final int[] COLOURS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};

    Application app;
    AppWidgetManager manager;
    ShadowAppWidgetManager home;
    SharedPreferences prefs;

    @Before
    public void setUpPhone() {
        app = RuntimeEnvironment.getApplication();
        manager = AppWidgetManager.getInstance(app);
        home = shadowOf(manager);
        // The preferences store that every test presets and reads back.
        prefs = app.getSharedPreferences("savedSelectedFiles", Context.MODE_PRIVATE);
        // Granted by default so the normal drawing path runs; a test can deny it again to check
        // the permission path.
        shadowOf(app).grantPermissions(WidgetImageUtils.getImagesPermission());
    }

    /** Places a widget and resizes it as the host does. */
    int placeWidget(int minWidth, int minHeight, int maxWidth, int maxHeight) {
        int id = home.createWidget(MyWidget.class, R.layout.my_widget);
        // The new widget is resized at once so the app receives and saves its bounds before any
        // frame is drawn.
        resize(id, minWidth, minHeight, maxWidth, maxHeight);
        return id;
    }

    void resize(int id, int minWidth, int minHeight, int maxWidth, int maxHeight) {
        Bundle size = new Bundle();
        size.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, minWidth);
        size.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, minHeight);
        size.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, maxWidth);
        size.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, maxHeight);
        // The same bundle is both stored on the manager and sent in the options broadcast, so the
        // sizes match whether the app reads the extras or asks the manager.
        manager.updateAppWidgetOptions(id, size);
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED).setClass(app, MyWidget.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_OPTIONS, size));
        idle();
    }

    /** Frames as the storing job leaves them, frame_1 to frame_count in plain colours, showing frame_1. */
    File storeFrames(int id, int count) throws IOException {
        // dataDir/<id> is the folder the storing job fills (WidgetLifecycleTest checks this), so
        // these frames look the same to the widget.
        File folder = new File(app.getApplicationInfo().dataDir + "/" + id);
        folder.mkdirs();
        for (int n = 1; n <= count; n++) {
            Bitmap frame = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            frame.eraseColor(COLOURS[(n - 1) % COLOURS.length]);
            try (FileOutputStream out = new FileOutputStream(new File(folder, "frame_" + n + ".jpg"))) {
                frame.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
        }
        // Setting bootTookPlace along with the path makes the widget treat the frames as already
        // stored.
        prefs.edit().putString(id + "_currentPath", folder + "/frame_1.jpg").putBoolean("bootTookPlace", true).commit();
        return folder;
    }

    String currentPath(int id) {
        // Gives an empty string, not null, for a widget without a current path, so endsWith checks
        // fail instead of throwing.
        return prefs.getString(id + "_currentPath", "");
    }

    View view(int id, int viewId) {
        return home.getViewFor(id).findViewById(viewId);
    }

    /** Taps a widget button; a command for the service is then carried out by it. */
    void tap(int id, int viewId) {
        view(id, viewId).performClick();
        idle();
        // Only one started service is taken per tap; it is built and run with start id 1 so its
        // changes are finished when tap returns.
        Intent service = shadowOf(app).getNextStartedService();
        if (service != null) {
            Robolectric.buildService(StartForegroundServiceImage.class, service).create().startCommand(0, 1);
        }
    }

    /** The bitmap an ImageView of the widget or a screen shows. */
    Bitmap pixels(View image) {
        // Throws ClassCastException if the view is not an ImageView or its drawable is not a
        // BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap();
    }

    void idle() {
        // Runs all work queued on the main looper, including broadcasts sent before the call.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
