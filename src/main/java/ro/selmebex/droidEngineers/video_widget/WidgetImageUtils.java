/*
 * Static helpers that turn a chosen bitmap into a home-screen widget image and switch the widget's
 * views. updateWidgetPreview drives the main path: it reads the widget size for the current
 * WidgetCache.counter and a rotation from the savedSelectedFiles preferences, then calls
 * scaleAndRotate. It shrinks the result under a stored byte limit, optionally applies toGrayscale
 * then toSepia, and sets the frameBitmap output on the RemoteViews. The static currentBitmap,
 * widgetWidth and widgetHeight keep the last computed values between calls for any widget.
 * showNoDocumentView and showImageView toggle visibilities and push the views.
 */
package ro.selmebex.droidEngineers.video_widget;

import android.Manifest;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

abstract class WidgetImageUtils {

    /**
     * Result of the latest updateWidgetPreview call, whichever widget it was for, overwritten each
     * time.
     */
    static Bitmap currentBitmap;

    /**
     * widgetWidth and widgetHeight are in dp and become pixels only through dpToPx. They keep
     * their earlier values if WidgetCache.counter is not 0, 1 or 2.
     */
    static int widgetWidth;

    static int widgetHeight;

    static String logTag = "WidgetCOntroler" + "2";

    static String encodedText = "FhAwGzspPr3FPR4lIRGVwjE=";

    /**
     * Scales by densityDpi over the 160 dpi baseline, e.g. 100 dp at 480 dpi gives 100 * 3 = 300
     * px; callers truncate the float with an int cast.
     */
    public static float dpToPx(float dp, Context context) {
        return dp * (context.getResources().getDisplayMetrics().densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * rx and frameWidthDp are in dp and converted here. textureModel is a drawable resource id,
     * read only when useTexture is true.
     */
    public static Bitmap frameBitmap(Bitmap bitmap, int frameColor, int rx, int frameWidthDp, Context context, boolean removeWatermark, boolean useTexture, int textureModel) {
        // The output has the source's size, so the frame is drawn over the image's edge rather
        // than added around it.
        Bitmap withBorder = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(withBorder);

        // applyDimension multiplies by the display density, e.g. 20 dp at density 2.0 gives 40 px,
        // and the cast drops any fraction.
        int frameWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                frameWidthDp, context.getResources().getDisplayMetrics());
        rx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                rx, context.getResources().getDisplayMetrics());

        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);

        //mask
        paint.setAntiAlias(true);
        paint.setColor(0xFFFFFFFF);
        paint.setStyle(Paint.Style.FILL);

        // Starting fully transparent keeps the corners outside the round rect empty in the result.
        canvas.drawARGB(0, 0, 0, 0);
        // Only the alpha of this opaque white shape matters; it is the mask for the SRC_IN draw
        // below.
        canvas.drawRoundRect(rectF, (float) rx, (float) rx, paint);

        //rounded shape
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // SRC_IN keeps source pixels only where the canvas is already opaque, so the bitmap takes
        // the rounded shape.
        canvas.drawBitmap(bitmap, rect, rect, paint);

        //stroke
        if (useTexture) {
            // The texture is decoded on each call and tiled in both directions along the stroke;
            // once a shader is set, it supplies the colour in place of setColor.
            Bitmap b = BitmapFactory.decodeResource(context.getResources(), textureModel);
            BitmapShader shader = new BitmapShader(b, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            paint.setShader(shader);
        } else {
            paint.setColor(frameColor);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(frameWidth);
        // paint is still in SRC_IN and the stroke is centred on the edge, so only its inner half
        // lands inside the rounded image, e.g. a 12 px stroke shows about 6 px.
        canvas.drawRoundRect(rectF, (float) rx, (float) rx, paint);

        // Draws the remove_watermark string at x = 20, from y = 60 every 100 px while y < height -
        // 30, e.g. a 400 px tall bitmap gets lines at 60, 160, 260 and 360.
        if (!removeWatermark) {

            String watermark = context.getResources().getString(R.string.remove_watermark);
            Paint paint1 = new Paint();
            paint.setColor(Color.BLACK);
            paint1.setTextSize(25);
            paint1.setLinearText(true);
            paint1.setAntiAlias(true);
            paint1.setFakeBoldText(true);
            paint1.setUnderlineText(false);
            for (int i = 60; i < bitmap.getHeight() - 30; i += 100) {
                canvas.drawText(watermark,
                        20,
                        i,
                        paint1);
            }

        }
        return withBorder;
    }

    /**
     * Image reads need READ_MEDIA_IMAGES from API 33 (TIRAMISU) on and READ_EXTERNAL_STORAGE
     * before it.
     */
    static String getImagesPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            return Manifest.permission.READ_MEDIA_IMAGES;
        else
            return Manifest.permission.READ_EXTERNAL_STORAGE;
    }

    /**
     * Missing bounds read as 0, so a widget with no stored sizes fails. It passes only if all four
     * bounds reach their thresholds, e.g. a minimum width of 220 fails whatever the others are.
     */
    static boolean isWidgetSizeAllowed(Context context, int appWidgetId) {
        String widgetID = Integer.toString(appWidgetId);
        SharedPreferences prefs = context.getSharedPreferences("savedSelectedFiles", Context.MODE_PRIVATE);
        int widgetWidthMin = prefs.getInt(widgetID + "widgetWidthMin", 0);
        int widgetHeightMin = prefs.getInt(widgetID + "widgetHeightMin", 0);
        int widgetWidthMax = prefs.getInt(widgetID + "widgetWidthMax", 0);
        int widgetHeightMax = prefs.getInt(widgetID + "widgetHeightMax", 0);

        boolean widthMinOK = widgetWidthMin >= 224;
        boolean heightMinOK = widgetHeightMin >= 206;
        boolean widthMaxOK = widgetWidthMax >= 302;
        boolean heightMaxOK = widgetHeightMax >= 284;
        return widthMinOK & heightMinOK & widthMaxOK & heightMaxOK;
    }

    /**
     * The smaller factor fits the whole image in the box and keeps its aspect ratio, e.g. 1000x500
     * into 300x300 uses min(0.3, 0.6) = 0.3 and gives 300x150. Rotation follows the scaling, and
     * createBitmap sizes the output to the rotated bounds, so 90 degrees turns that into 150x300.
     */
    public static Bitmap scaleAndRotate(Bitmap toResize, int desiredWidth, int desiredHeight, int rotation) {
        int initialWidth = toResize.getWidth();
        int initialHeight = toResize.getHeight();
        Matrix matrix = new Matrix();
        float scaleFactorWidth = (float) desiredWidth / (float) initialWidth;
        float scaleFactorHeight = (float) desiredHeight / (float) initialHeight;
        float usedFactor = Math.min(scaleFactorWidth, scaleFactorHeight);
        matrix.postScale(usedFactor, usedFactor);
        matrix.postRotate(rotation);
        Bitmap result = Bitmap.createBitmap(toResize, 0, 0, initialWidth, initialHeight, matrix, true);

        return result;
    }

    public static void updateWidgetPreview(Context context, RemoteViews remoteViews, int appWidgetId, Bitmap neededBitmap, boolean removeWatermark, int frameWidth, int frameColor, boolean blackAndWhite, boolean sepia, boolean useTexture, int textureModel) {
        String widgetID = Integer.toString(appWidgetId);
        SharedPreferences prefs = context.getSharedPreferences("savedSelectedFiles", Context.MODE_PRIVATE);

        // Counter 2 pairs the stored maximum width with the minimum height, while 0 and 1 pair the
        // minimum width with the maximum height. The literals apply only when a key is absent.
        if (WidgetCache.counter == 2) {
            widgetWidth = prefs.getInt(widgetID + "widgetWidthMax", 380);
            widgetHeight = prefs.getInt(widgetID + "widgetHeightMin", 292);
        } else if (WidgetCache.counter == 1) {
            widgetWidth = prefs.getInt(widgetID + "widgetWidthMin", 283);
            widgetHeight = prefs.getInt(widgetID + "widgetHeightMax", 398);
        } else if (WidgetCache.counter == 0) {
            widgetWidth = prefs.getInt(widgetID + "widgetWidthMin", 283);
            widgetHeight = prefs.getInt(widgetID + "widgetHeightMax", 398);
        }

        Log.w(logTag, "widgetWidth is " + widgetWidth);
        Log.w(logTag, "widgetHeight is " + widgetHeight);

        // Rotation in degrees for this widget, 0 when nothing is stored.
        int rotation = prefs.getInt(appWidgetId +"_rotation",0);
        Bitmap scaledBitmap = scaleAndRotate(neededBitmap, (int) dpToPx(widgetWidth, context), (int) dpToPx(widgetHeight, context), rotation);
        // An ARGB_8888 bitmap allocates 4 bytes per pixel, e.g. 600x400 gives 960000.
        int currentSize = scaledBitmap.getAllocationByteCount();
        // maximumDisplayBites must be stored and positive: WidgetCache.loadBitmaps stores it.
        int maximumAllowedSize = prefs.getInt("maximumDisplayBites", 0);
        // Any size above the limit shrinks, e.g. 3 MB against 2 MB gives 1.5.
        float scaleRatio = (float) currentSize / maximumAllowedSize;
        if (scaleRatio > 1){
            float scalePercent = 1.1f;
            // shrink step by step until the bitmap fits the allowed byte count
            while (currentSize > maximumAllowedSize) {
                // Each pass rescales the same scaledBitmap by a larger divisor (1.1, 1.2, ...).
                // Byte count falls with the square, about 83% then 69%.
                currentBitmap = Bitmap.createScaledBitmap(scaledBitmap,(int) (scaledBitmap.getWidth()/scalePercent),(int) (scaledBitmap.getHeight()/scalePercent), false);
                currentSize = currentBitmap.getAllocationByteCount();
                scalePercent=scalePercent+.1f;
            }
        }
        else{
            currentBitmap = scaledBitmap;
        }

        // With both flags set, sepia works on the grayscale output.
        if (blackAndWhite) {
            currentBitmap = toGrayscale(currentBitmap);
        }
        if (sepia) {
            currentBitmap = toSepia(currentBitmap);
        }


        // Argument order here is colour, 20 dp corner radius, then stroke width in dp.
        remoteViews.setImageViewBitmap(R.id.bitmap, frameBitmap(currentBitmap, frameColor, 20, frameWidth, context.getApplicationContext(), removeWatermark, useTexture, textureModel));
    }

    /**
     * A saturation-0 colour matrix turns each pixel gray and keeps alpha. Drawing through it onto
     * a new same-size ARGB_8888 bitmap leaves the input untouched.
     */
    public static Bitmap toGrayscale(Bitmap toGray) {
        int width, height;
        height = toGray.getHeight();
        width = toGray.getWidth();

        Bitmap bmpGrayscale = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmpGrayscale);
        Paint paint = new Paint();
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
        paint.setColorFilter(filter);
        c.drawBitmap(toGray, 0, 0, paint);
        return bmpGrayscale;
    }

    /**
     * Reads all pixels into one int array of width * height entries and rewrites them in place
     * before copying them to a new bitmap, so a 1000x1000 input needs 4 MB for the array alone.
     */
    public static Bitmap toSepia(Bitmap toSepia) {
        int width, height;
        height = toSepia.getHeight();
        width = toSepia.getWidth();

        Bitmap bmpSepia = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        int R, G, B;
        int pixel;

        int[] pixels = new int[width * height];
        toSepia.getPixels(pixels, 0, width, 0, 0, width, height);

        for (int i = 0; i < pixels.length; ++i) {
            pixel = pixels[i];

            //average of the three color channels
            B = (((pixel >> 16) & 0xff) + ((pixel >> 8) & 0xff) + (pixel & 0xff)) / 3;

            //apply intensity level for sepia-toning on red and green
            R = B + 40;
            G = B + 20;
            // Only red and green can exceed 255, e.g. an average of 230 gives R 270 clipped to
            // 255, G 250 and B 230.
            if (R > 255) {
                R = 255;
            }

            if (G > 255) {
                G = 255;
            }

            //set new opaque pixel color to output image
            pixels[i] = (R << 16) | 0xff000000 | (G << 8) | B;
        }

        //create output bitmap
        bmpSepia.setPixels(pixels, 0, width, 0, 0, width, height);
        return bmpSepia;
    }

    /**
     * Leaves only the no-document layout visible inside imageViewer, whose click opens the file
     * chooser set in WidgetNavigationIntents, then pushes the whole RemoteViews for this id.
     */
    static void showNoDocumentView(RemoteViews remoteViews, AppWidgetManager appWidgetManager, int appWidgetId) {

        remoteViews.setViewVisibility(R.id.loading_images_layout, View.GONE);
        remoteViews.setViewVisibility(R.id.imageViewer, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.bitmap, View.GONE);
        remoteViews.setViewVisibility(R.id.start_image, View.GONE);
        remoteViews.setViewVisibility(R.id.options_layout_image, View.GONE);
        remoteViews.setViewVisibility(R.id.upgrade_for_dolars,View.GONE);
        remoteViews.setViewVisibility(R.id.document_neselectat_layout_image, View.VISIBLE);
        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
    }

    /**
     * Shows the image with its start button and hides the options, no-document and restart-pending
     * layouts before pushing the update.
     */
    static void showImageView(RemoteViews remoteViews, AppWidgetManager appWidgetManager, int appWidgetId, Context context) {

        remoteViews.setViewVisibility(R.id.imageViewer, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.bitmap, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.big_layout_image, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.document_neselectat_layout_image, View.GONE);
        remoteViews.setViewVisibility(R.id.options_layout_image, View.GONE);
        remoteViews.setViewVisibility(R.id.start_image, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.document_in_pregatire_dupa_restart, View.GONE);

        SharedPreferences prefs = context.getSharedPreferences("savedSelectedFiles", Context.MODE_PRIVATE);

        // The loading layout is hidden only while this widget's _stooringFiles flag is false;
        // otherwise its visibility stays as set before.
        boolean storingFiles = prefs.getBoolean(appWidgetId + "_stooringFiles", false);
        if (!storingFiles) {
            remoteViews.setViewVisibility(R.id.loading_images_layout, View.GONE);
        }
        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
    }
}
