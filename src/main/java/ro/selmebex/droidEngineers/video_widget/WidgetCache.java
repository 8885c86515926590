package ro.selmebex.droidEngineers.video_widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import java.util.concurrent.TimeUnit;
import java.util.stream.IntStream;

/**
 * State shared by the widget's receivers: the ids being removed, the upsell timing, the
 * orientation counter that updateWidgetPreview reads and whether clicks are handled.
 */
final class WidgetCache {

    static int[] widgetIds = new int[0];

    /** Time that must pass between two upsell layouts. */
    static final long timeoutMillis = TimeUnit.HOURS.toMillis(1);

    /** 2 in landscape, 1 in portrait: picks the size pair in updateWidgetPreview. */
    static int counter = 1;

    /** Widget clicks are handled while this is true. */
    static boolean enabled = true;

    static void removeWidgetId(int appWidgetId) {
        widgetIds = IntStream.of(widgetIds).filter(id -> id != appWidgetId).toArray();
    }

    /**
     * Stores the widget host's bitmap budget (1.5 x the screen's pixels x 4 bytes) as
     * "maximumDisplayBites" and sets counter from the current orientation.
     */
    static void loadBitmaps(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int maximumDisplayBites = (int) (1.5f * metrics.widthPixels * metrics.heightPixels * 4);
        context.getSharedPreferences("savedSelectedFiles", Context.MODE_PRIVATE).edit()
                .putInt("maximumDisplayBites", maximumDisplayBites)
                .commit();
        boolean landscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        counter = landscape ? 2 : 1;
    }
}
