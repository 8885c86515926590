// Stand-in for the colour-picker library's ColorPopup (not served by any registry here): an AlertDialog
// built in code with hue / brightness / alpha seek bars, an optional indicator and #AARRGGBB value.
package colorpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class ColorPopup {

    public interface ColorObserver {
        void onColorPicked(int color);
    }

    public static class Builder {
        private final Context context;
        private int initialColor = Color.WHITE;
        private boolean enableBrightness = true;
        private boolean enableAlpha = false;
        private String okTitle = "OK";
        private String cancelTitle = "Cancel";
        private boolean showIndicator = true;
        private boolean showValue = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder initialColor(int color) {
            initialColor = color;
            return this;
        }

        public Builder enableBrightness(boolean enable) {
            enableBrightness = enable;
            return this;
        }

        public Builder enableAlpha(boolean enable) {
            enableAlpha = enable;
            return this;
        }

        public Builder okTitle(String title) {
            okTitle = title;
            return this;
        }

        public Builder cancelTitle(String title) {
            cancelTitle = title;
            return this;
        }

        public Builder showIndicator(boolean show) {
            showIndicator = show;
            return this;
        }

        public Builder showValue(boolean show) {
            showValue = show;
            return this;
        }

        public ColorPopup build() {
            return new ColorPopup(this);
        }
    }

    private final Builder options;
    private final float[] hsv = new float[3];
    private int alpha;
    private AlertDialog dialog;
    private View indicator;
    private TextView valueText;

    private ColorPopup(Builder options) {
        this.options = options;
    }

    /** Shows the dialog; the anchor is not used for placement. */
    public void show(View anchor, final ColorObserver observer) {
        Context context = options.context;
        Color.colorToHSV(options.initialColor, hsv);
        alpha = Color.alpha(options.initialColor);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);

        layout.addView(seekBar(context, 359, Math.round(hsv[0]), new Setter() {
            public void set(int value) {
                hsv[0] = value;
                if (hsv[1] == 0f) {
                    hsv[1] = 1f; // a grey has no saturation; without it moving the hue would change nothing
                }
            }
        }));
        if (options.enableBrightness) {
            layout.addView(seekBar(context, 100, Math.round(hsv[2] * 100), new Setter() {
                public void set(int value) {
                    hsv[2] = value / 100f;
                }
            }));
        }
        if (options.enableAlpha) {
            layout.addView(seekBar(context, 255, alpha, new Setter() {
                public void set(int value) {
                    alpha = value;
                }
            }));
        }
        indicator = null;
        valueText = null;
        if (options.showIndicator) {
            indicator = new View(context);
            layout.addView(indicator, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, pad * 3));
        }
        if (options.showValue) {
            valueText = new TextView(context);
            layout.addView(valueText);
        }
        refresh();

        dialog = new AlertDialog.Builder(context)
                .setView(layout)
                .setPositiveButton(options.okTitle, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (observer != null) {
                            observer.onColorPicked(currentColor());
                        }
                    }
                })
                .setNegativeButton(options.cancelTitle, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        d.dismiss();
                    }
                })
                .create();
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private int currentColor() {
        return Color.HSVToColor(alpha, hsv);
    }

    private void refresh() {
        int color = currentColor();
        if (indicator != null) {
            indicator.setBackgroundColor(color);
        }
        if (valueText != null) {
            valueText.setText(String.format("#%08X", color));
        }
    }

    private interface Setter {
        void set(int value);
    }

    private SeekBar seekBar(Context context, int max, int progress, final Setter setter) {
        SeekBar bar = new SeekBar(context);
        bar.setMax(max);
        bar.setProgress(progress);
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
                setter.set(value);
                refresh();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        return bar;
    }
}
