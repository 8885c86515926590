/*
 * Configuration screen for one home-screen widget's photo frame. It reads that widget's settings
 * from the "savedSelectedFiles" preferences, using keys prefixed with the widget id. It draws a
 * live preview of a bundled sample image, with a black-and-white, sepia or no filter, inside a
 * colored or textured frame of adjustable width. The user changes the settings through a color
 * popup, a texture dialog and two seek bars, and any change reveals the bottom button. Pressing
 * that button writes every setting back, redraws the widget through RemoteViews when storage
 * permission is granted, and closes the screen.
 */
package ro.selmebex.droidEngineers.video_widget;

import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.wefika.flowlayout.FlowLayout;

import java.io.File;
import java.util.concurrent.TimeUnit;

import colorpicker.ColorPopup;

public class ColorPicker extends AppCompatActivity {


    /**
     * Read from the global "goahead" and "go_ahead_temporary" preferences; goAheadEnabled is true
     * when either is set, and it is passed on to the widget preview.
     */
    boolean goAhead;
    boolean goAheadTemporary;
    boolean goAheadEnabled;
    private Button bottomButton;
    ColorPopup colorPickerDialog;
    /**
     * Prefix of every per-widget preference key, so widget 42 stores its color under
     * "42frameColor".
     */
    int widgetId;
    int frameWidth, frameColor;
    RadioGroup radioGroup;
    boolean blackAndWhite, sepia;
    String filePath;
    /**
     * Held in minutes while the screen is open, though it is stored in milliseconds.
     */
    int slideInterval;
    AppWidgetManager appWidgetManager;
    RemoteViews remoteViews;
    /**
     * Texture and plain color are mutually exclusive: picking a texture sets this true, and
     * picking a color sets it false.
     */
    boolean useTexture;
    /**
     * Drawable resource id of the chosen texture, passed unchanged to the frame renderer.
     */
    int textureModel;
    Dialog textureDialog;
    static String encodedPayload = "YrIEQYKKyobWDMLYVe9zxgBACc9mfdFLjE5aDdCp6gHPTYKBJDpFYvJESQGECVNLi9HCAqh8R0dI";



    /**
     * Fills a full-screen dialog with one thumbnail per entry of the button_resource_ids array.
     * Tapping a thumbnail makes it the frame texture, rerenders the preview and closes the dialog.
     */
    private void showTextureDialog(View anchorView) {
        View popupView = LayoutInflater.from(this).inflate(R.layout.texture_pop_up, null);
        FlowLayout flowLayout = popupView.findViewById(R.id.flowLayout);
        // The click listeners below read this array lazily, so it can only be recycled once the
        // dialog is dismissed.
        TypedArray buttonResourceIds = getResources().obtainTypedArray(R.array.button_resource_ids);
        int numButtons = buttonResourceIds.length();

        for (int i = 0; i < numButtons; i++) {
            final int index = i;
            ImageView imageView = new ImageView(this);
            FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(
                    FlowLayout.LayoutParams.WRAP_CONTENT,
                    FlowLayout.LayoutParams.WRAP_CONTENT
            );
            layoutParams.setMargins(8, 8, 8, 8);
            imageView.setLayoutParams(layoutParams);
            // A value of -1 marks an entry that is not a resource; its thumbnail still appears,
            // but its click handler ignores it.
            int resourceId = buttonResourceIds.getResourceId(i, -1);
            imageView.setImageResource(resourceId);
            flowLayout.addView(imageView);

                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            int resourceId = buttonResourceIds.getResourceId(index, -1);
                            if (resourceId != -1) {
                                bottomButton = findViewById(R.id.bottom);
                                bottomButton.setVisibility(View.VISIBLE);
                                useTexture = true;
                                textureModel = resourceId;
                                // Only the texture model is committed here. Whether a texture is
                                // used at all is saved later, when the bottom button is pressed.
                                getApplicationContext().getSharedPreferences("savedSelectedFiles", Context.MODE_PRIVATE)
                                        .edit()
                                        .putInt(widgetId + "texture_model", resourceId)
                                        .commit();
                                // The sample image is decoded fresh each time, so a filter is
                                // applied to the untouched original and never stacks on an earlier
                                // result.
                                Bitmap originalBitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.mipmap.mona);
                                int viewId = radioGroup.getCheckedRadioButtonId();
                                Bitmap scaled;
                                if (viewId == findViewById(R.id.radio_b_and_w).getId()) {
                                    scaled = WidgetImageUtils.toGrayscale(originalBitmap);
                                } else if (viewId == findViewById(R.id.radio_sepia).getId()) {
                                    scaled = WidgetImageUtils.toSepia(originalBitmap);
                                } else {
                                    scaled = originalBitmap;
                                }
                                Bitmap selected = WidgetImageUtils.frameBitmap(
                                        scaled, frameColor, 12, frameWidth, getApplicationContext(), true, useTexture, textureModel
                                );
                                ImageView monalisa = findViewById(R.id.monalisa);
                                monalisa.setImageBitmap(selected);
                                bottomButton = findViewById(R.id.bottom);
                                bottomButton.setVisibility(View.VISIBLE);
                                textureDialog.dismiss();
                            }
                        }
                    });

        }

        textureDialog = new Dialog(this);
        textureDialog.setContentView(popupView);
        textureDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Recycling happens on dismissal, whether it comes from a thumbnail tap, the close button
        // or onDestroy.
        textureDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                buttonResourceIds.recycle();
            }
        });
        textureDialog.show();
        Button button=popupView.findViewById(R.id.button_close);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textureDialog.dismiss();
            }
        });
    }


    /**
     * Rebuilds the preview from the currently checked filter radio button and the current frame
     * color, width and texture, then reveals the bottom button.
     */
    public void checkButton(View view) {
        bottomButton = findViewById(R.id.bottom);
        bottomButton.setVisibility(View.VISIBLE);
        Bitmap originalBitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.mipmap.mona);
        int viewId = radioGroup.getCheckedRadioButtonId();
        Bitmap scaled;
        if (viewId == findViewById(R.id.radio_b_and_w).getId()) {
            scaled = WidgetImageUtils.toGrayscale(originalBitmap);
        } else if (viewId == findViewById(R.id.radio_sepia).getId()) {
            scaled = WidgetImageUtils.toSepia(originalBitmap);
        } else {
            scaled = originalBitmap;
        }

        Bitmap selected = WidgetImageUtils.frameBitmap(
                scaled, frameColor, 12, frameWidth, getApplicationContext(), true, useTexture, textureModel
        );
        ImageView monalisa = findViewById(R.id.monalisa);
        monalisa.setImageBitmap(selected);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreation, the color saved in onSaveInstanceState is used. If the bundle has no
        // such key, the default is red.
        if (savedInstanceState != null) {
            frameColor = savedInstanceState.getInt("choosenColor", Color.RED);
        } else {
            frameColor = getSharedPreferences("savedSelectedFiles", Context.MODE_PRIVATE)
                    .getInt(widgetId + "frameColor", Color.WHITE);
        }
        Intent intent = getIntent();
        if (intent != null) {
            setContentView(R.layout.color_picker);
            radioGroup = findViewById(R.id.radioGroup);
            // If the extra is absent, 999999999 becomes the key prefix.
            widgetId = intent.getIntExtra("widgetID", 999999999);
            filePath = intent.getStringExtra("path_of_file");
            Bitmap selected = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.mipmap.mona);
            SharedPreferences settings = getSharedPreferences("savedSelectedFiles", Context.MODE_PRIVATE);
            frameWidth = settings.getInt(widgetId + "frameWidth", 10);
            // Only on a fresh start is the color reread, now with the real widget id in the key,
            // so the value from the bundle survives recreation.
            if (savedInstanceState == null) {
                frameColor = settings.getInt(widgetId + "frameColor", Color.WHITE);
            }
            blackAndWhite = settings.getBoolean(widgetId + "_b_and_w", false);
            sepia = settings.getBoolean(widgetId + "_sepia", false);
            useTexture = settings.getBoolean(widgetId + "use_texture", false);
            // With no stored texture, the wood drawable is the default model.
            textureModel = settings.getInt(widgetId + "texture_model", R.drawable.cropped_wood058);
            // Black-and-white takes precedence if both flags are stored as true. The radio button
            // check mirrors the stored filter, so later handlers can read the filter from the
            // group.
            if (blackAndWhite) {
                radioGroup.check(findViewById(R.id.radio_b_and_w).getId());
                selected = WidgetImageUtils.toGrayscale(selected);
            } else if (sepia) {
                radioGroup.check(findViewById(R.id.radio_sepia).getId());
                selected = WidgetImageUtils.toSepia(selected);
            }else {
                radioGroup.check(findViewById(R.id.radio_none).getId());
            }
            goAhead =settings.getBoolean("goahead",false);
            goAheadTemporary =settings.getBoolean("go_ahead_temporary",false);
            if(goAheadTemporary|goAhead){
                goAheadEnabled=true;
            }else {
                goAheadEnabled=false;
            }
            // The last two arguments carry the texture choice, which can come with a stored color.
            selected = WidgetImageUtils.frameBitmap(selected, frameColor, 12, frameWidth, getApplicationContext(), true,
                    useTexture, textureModel);
            ImageView monalisa = findViewById(R.id.monalisa);
            monalisa.setImageBitmap(selected);
            findViewById(R.id.texture_click_overlay).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showTextureDialog(view);
                }
            });
            findViewById(R.id.click_overlay).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A new popup is built on each tap, seeded with the current frame
                            // color, and it allows an alpha channel.
                            colorPickerDialog = new ColorPopup.Builder(ColorPicker.this)
                                    .initialColor(frameColor)
                                    .enableBrightness(true)
                                    .enableAlpha(true)
                                    .okTitle(getResources().getString(R.string.apply))
                                    .cancelTitle(getResources().getString(R.string.cancel))
                                    .showIndicator(true)
                                    .showValue(false)
                                    .build();
                            colorPickerDialog.show(view, new ColorPopup.ColorObserver() {
                                @Override
                                public void onColorPicked(int color) {
                                    frameColor = color;
                                    // Choosing a color drops any texture, so the frame is drawn in
                                    // the plain color.
                                    useTexture = false;
                                    Bitmap originalBitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.mipmap.mona);
                                    int viewId = radioGroup.getCheckedRadioButtonId();
                                    Bitmap scaled;
                                    if (viewId == findViewById(R.id.radio_b_and_w).getId()) {
                                        scaled = WidgetImageUtils.toGrayscale(originalBitmap);
                                    } else if (viewId == findViewById(R.id.radio_sepia).getId()) {
                                        scaled = WidgetImageUtils.toSepia(originalBitmap);
                                    } else {
                                        scaled = originalBitmap;
                                    }
                                    Bitmap selected = WidgetImageUtils.frameBitmap(
                                            scaled, frameColor, 12, frameWidth, getApplicationContext(), true, useTexture, textureModel
                                    );
                                    ImageView monalisa = findViewById(R.id.monalisa);
                                    monalisa.setImageBitmap(selected);
                                    bottomButton = findViewById(R.id.bottom);
                                    bottomButton.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                    }
            );
                SeekBar seekBar = findViewById(R.id.seekBar);
                seekBar.setMin(0);
                seekBar.setMax(25);
                // The listener is attached only after the initial progress is set, so loading the
                // stored width neither rerenders the preview nor reveals the bottom button.
                seekBar.setProgress(frameWidth);
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        Bitmap originalBitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.mipmap.mona);
                        int viewId = radioGroup.getCheckedRadioButtonId();
                        Bitmap scaled;
                        if (viewId == findViewById(R.id.radio_b_and_w).getId()) {
                            scaled = WidgetImageUtils.toGrayscale(originalBitmap);
                        } else if (viewId == findViewById(R.id.radio_sepia).getId()) {
                            scaled = WidgetImageUtils.toSepia(originalBitmap);
                        } else {
                            scaled = originalBitmap;
                        }
                        // The new progress value is used as the frame width for the preview; the
                        // field is updated only after the image is shown.
                        Bitmap selected = WidgetImageUtils.frameBitmap(
                                scaled, frameColor, 12, progress, getApplicationContext(), true, useTexture, textureModel
                        );
                        ImageView monalisa = findViewById(R.id.monalisa);
                        monalisa.setImageBitmap(selected);
                        bottomButton = findViewById(R.id.bottom);
                        bottomButton.setVisibility(View.VISIBLE);
                        frameWidth = progress;
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                });
                SeekBar seekBarTime = findViewById(R.id.seekBarTime);
                final TextView interval = findViewById(R.id.interval);
                final TextView setInterval = findViewById(R.id.set_interval);
                // the slide interval is stored in milliseconds and edited in minutes
                slideInterval=settings.getInt("slide_interval",60000);
                // The conversion truncates, so a default of 60000 ms gives 1 minute, and 90000 ms
                // also gives 1.
                slideInterval= (int) TimeUnit.MILLISECONDS.toMinutes(slideInterval);
                seekBarTime.setVisibility(View.VISIBLE);
                interval.setText(R.string.interval);
                setInterval.setVisibility(View.VISIBLE);
                setInterval.setText(Integer.toString(slideInterval));
                seekBarTime.setMin(1);
                seekBarTime.setMax(30);
                // As with the width bar, the listener comes after this call, so initialization
                // triggers no callback. A stored value outside 1 to 30 is shown clamped, while the
                // field keeps the stored value until the bar is moved.
                seekBarTime.setProgress(slideInterval);
                seekBarTime.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        setInterval.setText(Integer.toString(progress));
                        bottomButton = findViewById(R.id.bottom);
                        bottomButton.setVisibility(View.VISIBLE);
                        // Only the field and label change here; nothing is written until the
                        // bottom button is pressed.
                        slideInterval = progress;
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                });
            }
        bottomButton = findViewById(R.id.bottom);
        bottomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Persists every setting, then refreshes the widget or shows a permission prompt,
                // and always closes the activity.
                appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
                remoteViews = new RemoteViews("ro.selmebex.droidEngineers.video_widget", R.layout.my_widget);
                SharedPreferences settings = getSharedPreferences("savedSelectedFiles", Context.MODE_PRIVATE);
                // These locals shadow the fields and reflect the radio buttons at the moment of
                // the click.
                boolean blackAndWhite = false;
                boolean sepia = false;
                int checkedRadioButton = radioGroup.getCheckedRadioButtonId();
                SharedPreferences.Editor editor = settings.edit();
                if (checkedRadioButton == findViewById(R.id.radio_none).getId()) {
                    editor.putBoolean(widgetId + "_b_and_w", false);
                    editor.putBoolean(widgetId + "_sepia", false);
                }else if (checkedRadioButton == findViewById(R.id.radio_b_and_w).getId()) {
                    editor.putBoolean(widgetId + "_b_and_w", true);
                    editor.putBoolean(widgetId + "_sepia", false);
                    blackAndWhite = true;
                } else {
                    editor.putBoolean(widgetId + "_b_and_w", false);
                    editor.putBoolean(widgetId + "_sepia", true);
                    sepia = true;
                }
                editor.putInt(widgetId + "frameWidth", frameWidth);
                editor.putInt(widgetId + "frameColor", frameColor);
                // Minutes go back to milliseconds, so 5 is saved as 300000.
                editor.putInt("slide_interval", (int) TimeUnit.MINUTES.toMillis(slideInterval));
                editor.putBoolean(widgetId + "use_texture", useTexture);
                editor.commit();

                // The widget is redrawn from the chosen file only if the image-read permission
                // reported by WidgetImageUtils is granted.
                if (ContextCompat.checkSelfPermission(getApplicationContext(), WidgetImageUtils.getImagesPermission()) == PackageManager.PERMISSION_GRANTED) {
                    File f = new File(filePath);
                    if (f.exists()) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // The full image is decoded from the path passed in the launching intent.
                        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
                        WidgetImageUtils.updateWidgetPreview(
                                getApplicationContext(), remoteViews, widgetId, bitmap, goAheadEnabled,
                                frameWidth, frameColor, blackAndWhite, sepia, useTexture, textureModel
                        );
                        WidgetImageUtils.showImageView(remoteViews, appWidgetManager, widgetId, getApplicationContext());
                        // When this flag is set, the widget shows its purchase layout instead of
                        // the start and options controls.
                        boolean addVisibility = settings.getBoolean(widgetId + "addVisibility_image", false);
                        if (addVisibility) {
                            remoteViews.setViewVisibility(R.id.add_layout_image, View.VISIBLE);
                            String priceText = settings.getString("formattedPrice", "nothing");
                            // The text "nothing" is the stored default and means no price is
                            // known, so the price label is left as it is.
                            if (!priceText.equalsIgnoreCase("nothing")) {
                                remoteViews.setTextViewText(R.id.life_time_license_image, getString(R.string.for_only) +" "+ priceText);
                            }

                            remoteViews.setViewVisibility(R.id.start_image, View.GONE);
                            remoteViews.setViewVisibility(R.id.options_layout_image, View.GONE);

                        }
                        appWidgetManager.updateAppWidget(widgetId, remoteViews);
                    } else {
                        WidgetImageUtils.showNoDocumentView(
                                remoteViews, appWidgetManager, widgetId);

                        // When the chosen file has disappeared, the start and options controls are
                        // recorded as hidden for this widget.
                        editor.putBoolean(widgetId + "startVisibility_image", false);
                        editor.putBoolean(widgetId + "optionsVisibility_image", false);
                        editor.commit();
                    }
                } else {
                    Intent dialogIntent = new Intent(getApplicationContext(), DialogActivity.class);
                    dialogIntent.putExtra("permission", "storage");
                    // The new-task flag is needed because the activity is started from the
                    // application context rather than from this activity.
                    dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplicationContext().startActivity(dialogIntent);
                }

                finish();
            }
        });
    }
    @Override
    protected void onDestroy() {
        // Both dialogs are dismissed so their windows are not left attached to the destroyed
        // activity.
        if (colorPickerDialog != null) colorPickerDialog.dismiss();
        if (textureDialog != null) {
            textureDialog.dismiss();
        }

        super.onDestroy();
    }
    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read back in onCreate, so an unapplied color choice survives
        // recreation.
        outState.putInt("choosenColor", frameColor);
    }
    @Override
    protected void onStop(){
        super.onStop();
    }
}
