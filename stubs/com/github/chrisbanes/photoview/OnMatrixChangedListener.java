// Stand-in for PhotoView's OnMatrixChangedListener (not served by any registry here):
// told the displayed rectangle each time the image matrix changes.
package com.github.chrisbanes.photoview;

import android.graphics.RectF;

public interface OnMatrixChangedListener {
    void onMatrixChanged(RectF rect);
}
