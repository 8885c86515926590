/*
 * Displays a widget's stored frames, frame_1.jpg upward in the widget's data folder, as swipeable
 * full-screen pages, with a horizontal strip of 96-pixel-wide thumbnails that moves the pager when
 * tapped. The screen opens at the page for the "path" extra. The strip hides itself three seconds
 * after it is shown. The static field lets showControls, which callers invoke without an instance,
 * reach the open screen's strip and timer.
 */
package ro.selmebex.droidEngineers.video_widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows a widget's stored frames full screen ("path" is the current one, "widgetID" the widget),
 * with a strip of thumbnails that moves the pager when tapped.
 */
public class FullScreenImage extends AppCompatActivity {

    /**
     * Set when a screen finishes onCreate, and cleared in onDestroy only if it still points at
     * that screen, so showControls never touches a destroyed screen.
     */
    private static FullScreenImage shown;

    ViewPager2 pager;
    RecyclerView thumbnails;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Posted with a delay by showControls and removed again in showControls and onDestroy.
     */
    private final Runnable hideControls = () -> thumbnails.setVisibility(View.GONE);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen);
        int widgetId = getIntent().getIntExtra("widgetID", 0);
        String path = getIntent().getStringExtra("path");
        File folder = new File(getApplicationInfo().dataDir + "/" + widgetId);

        ArrayList<WidgetImage> pages = new ArrayList<>();
        ArrayList<PhotoItem> items = new ArrayList<>();
        int frames = AlarmRefresher.countFiles(folder);
        for (int n = 1; n <= frames; n++) {
            File frame = new File(folder, "frame_" + n + ".jpg");
            Bitmap bitmap = BitmapFactory.decodeFile(frame.getPath());
            if (bitmap != null) {
                pages.add(new WidgetImage(bitmap, n - 1, frame.getName()));
                // Keeps the aspect ratio at a width of 96; a 320x240 frame gives 96*240/320 = 72.
                // The max(1, ...) stops a very wide frame from giving a height of 0, which
                // createScaledBitmap would reject.
                int height = Math.max(1, 96 * bitmap.getHeight() / bitmap.getWidth());
                items.add(new PhotoItem(Bitmap.createScaledBitmap(bitmap, 96, height, true), frame.getName(), frame.getPath()));
            }
        }

        pager = findViewById(R.id.view_pager);
        pager.setAdapter(new ImagePagerAdapter(pages));
        // Frame numbers start at 1 and pager pages at 0, so frame_2.jpg opens page 1. A result of
        // -1, which showFrame also checks for, or 0 gives a negative index, and max clamps it to
        // the first page.
        pager.setCurrentItem(Math.max(0, AlarmRefresher.parseFrameNumber(path) - 1), false);

        thumbnails = findViewById(R.id.thumbnails);
        thumbnails.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        ThumbnailAdapter thumbnailAdapter = new ThumbnailAdapter(this, items);
        thumbnailAdapter.setOnItemClickListener((view, position) -> pager.setCurrentItem(position));
        thumbnails.setAdapter(thumbnailAdapter);
        // Must be set before showControls, which reads shown and returns at once while it is null.
        shown = this;
        showControls();
    }

    /** Shows the thumbnail strip and hides it again a few seconds later; no-op with no screen open. */
    static void showControls() {
        FullScreenImage screen = shown;
        if (screen == null) {
            return;
        }
        screen.thumbnails.setVisibility(View.VISIBLE);
        // Removing the pending hide first means repeated calls restart the three-second countdown
        // instead of stacking hides.
        screen.handler.removeCallbacks(screen.hideControls);
        screen.handler.postDelayed(screen.hideControls, 3000);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(hideControls);
        // A newer screen may already have replaced shown, because its onCreate can run before this
        // one's onDestroy; it must not be cleared.
        if (shown == this) {
            shown = null;
        }
        super.onDestroy();
    }
}
