/*
 * Bundles a bitmap with an int position and a title; ImagePagerAdapter binds only the bitmap to
 * each page.
 */
package ro.selmebex.droidEngineers.video_widget;

import android.graphics.Bitmap;

public class WidgetImage {
    Bitmap bitmap;
    int position;
    String title;

    public WidgetImage(Bitmap bitmap, int position, String title){
        this.bitmap = bitmap;
        this.position = position;
        this.title = title;
    }
}
