/*
 * Shows a purchase screen offering a permanent unlock through the billing client or a temporary
 * watermark-free period, and redraws the widget that launched it. onCreate stops the foreground
 * image service and builds the billing client. It registers a listener whose purchase callbacks
 * set "goahead" and whose product callback caches the formatted price in the "savedSelectedFiles"
 * preferences, then fills the screen from those preferences. Both buttons call refreshWidget,
 * which sets the temporary flag, may shorten the temporary interval and redraws the current frame;
 * AlarmRefresher later clears that flag once the interval has passed since the saved timestamp.
 * Each button finishes the activity after its click.
 */
package ro.selmebex.droidEngineers.video_widget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.ProductDetails;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import r8.m0_2;
import r8.n0_2;

public class BuyFullVersion extends Activity {
    /**
     * Created in onCreate and used by the premium button's click handler.
     */
    m0_2 billingClient;
    /**
     * Set by the product-details callback and also cached under "formattedPrice".
     */
    String priceText;
    private FirebaseAnalytics analytics;
    static String encodedData = "BigSPDMnt/Q4Kho9LCVWLyMJDZDQAxwYMhGZ3QQERzU2BSqczwsTPygo6+wHlLICABgrLQMnIDFWE";

    /**
     * True only when a connectivity service exists and its active network reports connected; with
     * no active network it returns false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = null;
        if (connectivityManager != null) {
            activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        }
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Always sets the temporary unlock. The timestamp and interval that AlarmRefresher uses to
     * expire it change only when the previous window has run out.
     */
    protected void refreshWidget(int appWidgetId, AppWidgetManager appWidgetManager)
    {
        SharedPreferences sharedTextureModel = getSharedPreferences("savedSelectedFiles", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedTextureModel.edit();
        editor.putBoolean("go_ahead_temporary", true);

        int interval_for_watermark_to_come_back_hours = sharedTextureModel.getInt("interval_for_watermark_to_come_back_hours", 0);
        long last_time_checking_go_ahead = sharedTextureModel.getLong("last_time_checking_go_ahead", 0);
        // Calculate the threshold duration after which the watermark comes back
        long thresholdDuration = TimeUnit.HOURS.toMillis(interval_for_watermark_to_come_back_hours);

// Check if the current timestamp is beyond the threshold duration
        if ((System.currentTimeMillis() - last_time_checking_go_ahead) > thresholdDuration) {
            // Update the timestamp and shorten the interval, but never below one hour

            editor.putLong("last_time_checking_go_ahead", System.currentTimeMillis());
            // Example: with the stored interval at 3 hours and the last timestamp 5 hours ago, 5 h
            // exceeds 3 h, so the timestamp becomes now and the interval 2, which AlarmRefresher
            // then uses to expire the flag 2 hours later. With the default 0, any elapsed time
            // opens a window and -1 is raised to 1; an interval of 1 stays 1. Within an open
            // window the timestamp stays put, so the flag expires on the earlier schedule.
            int newInterval = interval_for_watermark_to_come_back_hours - 1;
            if (newInterval < 1) {
                newInterval = 1;
            }

            editor.putInt("interval_for_watermark_to_come_back_hours", newInterval);


        }

        // One commit stores the flag, and any new timestamp and interval, before the widget is
        // redrawn.
        editor.commit();

        // Reads the frame path AlarmRefresher saved for this widget.
        String currentFrame = sharedTextureModel.getString(appWidgetId+"_currentPath","nici o valoare salvata" );
        File frame_file = new File(currentFrame);
        RemoteViews views = new RemoteViews("ro.selmebex.droidEngineers.video_widget", R.layout.my_widget);
        // The upgrade button is hidden in this fresh RemoteViews whichever branch runs.
        views.setViewVisibility(R.id.upgrade_for_dolars,View.GONE);
        if(frame_file.exists())
        {

            Bitmap meadow_pain;
            BitmapFactory.Options options = new BitmapFactory.Options();
            meadow_pain = BitmapFactory.decodeFile(currentFrame,options);
            int borderPixelWidth = sharedTextureModel.getInt((appWidgetId+"frameWidth"),0);
            int colorIndex = sharedTextureModel.getInt(appWidgetId+"frameColor",Color.WHITE);
            boolean b_and_w = sharedTextureModel.getBoolean(appWidgetId+"_b_and_w",false);
            boolean sepia = sharedTextureModel.getBoolean(appWidgetId+"_sepia",false);
            boolean border_texture = sharedTextureModel.getBoolean(appWidgetId+"use_texture", false);
            int textureResID = sharedTextureModel.getInt(appWidgetId + "texture_model", R.drawable.cropped_wood058);
            // Passes true where AlarmRefresher passes its combined unlock flag, the same value it
            // passes when either unlock is set.
            WidgetImageUtils.updateWidgetPreview(getApplicationContext(), views, appWidgetId,  meadow_pain, true, borderPixelWidth, colorIndex, b_and_w, sepia, border_texture, textureResID);

            WidgetImageUtils.showImageView(views, appWidgetManager, appWidgetId, getApplicationContext());

        }
        else
        {
            // With no frame file, shows the no-document view, clears the start and options flags
            // and commits again.
            WidgetImageUtils.showNoDocumentView(views, appWidgetManager, appWidgetId);
            editor.putBoolean((appWidgetId+"startVisibility_image"),false);
            editor.putBoolean((appWidgetId+"optionsVisibility_image"),false);
            editor.commit();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
       // The foreground image service is stopped before anything else in onCreate.
       Intent intent3 = new Intent(BuyFullVersion.this,StartForegroundServiceImage.class);
        stopService(intent3);

        Intent intent = getIntent();
        analytics = FirebaseAnalytics.getInstance(this);
        if (intent!= null)
        {
            // Falls back to 999999999, the id AlarmRefresher skips, when the launching intent
            // carries no widget id; refreshWidget then works with that id.
            int appWidgetId = intent.getIntExtra("widgetID", 999999999);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(BuyFullVersion.this);
            // The same product id string is repeated in the premium button's handler.
            String ID_PRODUS = "update_to_premium_04.01.2024";
            List<String> subscriptionIds = new ArrayList<>();
            subscriptionIds.add(ID_PRODUS);


            // The billing client is built from this activity, a key from FastPDF.buildKey and the
            // single-item product id list.
            billingClient = new m0_2(BuyFullVersion.this, FastPDF.buildKey())
                    .O0(subscriptionIds)
                    .Q()
                    .U()
                    .S();



            billingClient.N0(new n0_2() {
                @Override
                public void a(@NonNull s8.b_2 billingResult, @Nullable List<t8.f_2> products) {

                }

                @Override
                public void b(t8.f_2 product) {

                }

                // Sets the permanent unlock whatever list arrives, including null or empty, then
                // logs an analytics event with no parameters. AlarmRefresher reads this flag on
                // its next broadcast.
                @Override
                public void c(@Nullable List<t8.f_2> purchases) {
                    SharedPreferences sharedTextureModel =  getSharedPreferences("savedSelectedFiles", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedTextureModel.edit();
                    editor.putBoolean("goahead", true);
                    editor.commit();

                    Bundle bundle = null;

                    // log event to firebase analytics
                    analytics.a("product_was_purchased", bundle);
                }

                @Override
                public void d(List<t8.e_2> productsDetails) {

                    // Only details matching the "inapp" check are priced. Example: 4,990,000
                    // micro-units becomes 4.99 and, with currency EUR, "4.99 EUR". 5,000,000
                    // becomes "5 EUR" because the # pattern drops trailing zeros, and the decimal
                    // separator follows the default locale.
                    for (t8.e_2 productDetail : productsDetails) {
                        String productId = productDetail.e();

                        // Check if the product is an in-app product
                        if (productId.equals("inapp")) {
                            // The one-time purchase offer details
                            ProductDetails.OneTimePurchaseOfferDetails oneTimePriceDetails = productDetail.c().c();

                            // Price in micro-units
                            long priceInMicros = oneTimePriceDetails.b();

                            String currencyCode = oneTimePriceDetails.c();

                            // Format the price to two decimal places.
                            DecimalFormat formatter = new DecimalFormat("#.##");
                            priceText = formatter.format(priceInMicros / 1e6) + " " + currencyCode;
                            SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("savedSelectedFiles", Context.MODE_PRIVATE);
                            SharedPreferences.Editor edito = sharedPreferences.edit();
                            // The cached string is what AlarmRefresher shows on the widget's ad
                            // panel and what onCreate shows before this callback arrives.
                            edito.putString("formattedPrice", priceText);
                            edito.commit();

                            // Both labels are rewritten so the price appears without reopening the
                            // screen.
                            Spanned spanned = Html.fromHtml(getString(R.string.Choose) + " <b>" + getString(R.string.PREMIUM) +"</b>  " + getString(R.string.remove_for_life), Html.FROM_HTML_MODE_LEGACY);
                            ((TextView) findViewById(R.id.text_premium)).setText(spanned);
                            Spanned spanned2 = Html.fromHtml(getString(R.string.for_only) + " " + "<b>" + priceText + "</b>", Html.FROM_HTML_MODE_LEGACY);
                            ((TextView) findViewById(R.id.one_time_fee)).setText(spanned2);

                        }
                    }}
                @Override
                public void e(@NonNull m0_2 billingResult, t8.a_2 error) {
                    int responseCode = error.a().ordinal();

                }

                @Override
                public void f(t8.f_2 purchase) {
                    // Sets the same permanent unlock as the purchase callback above and logs a
                    // separate event.
                    SharedPreferences sharedTextureModel =  getSharedPreferences("savedSelectedFiles", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedTextureModel.edit();
                    editor.putBoolean("goahead", true);
                    editor.commit();

                    Bundle bundle = null;
                    // log event to firebase analytics
                    analytics.a("product_was_aknowledged", bundle);

                }
            });


            setContentView(R.layout.activity_buy_full);
            setTitle(R.string.remove_watermark_title);
            // Find the views by their id

            TextView premiumText = findViewById(R.id.text_premium);
            TextView temporaryText =findViewById(R.id.text_temporary);
            SharedPreferences sharedTextureModel = getSharedPreferences("savedSelectedFiles",Context.MODE_PRIVATE);

            // Shows the stored interval, or 0 when it has never been set.
            int  littleDuration = sharedTextureModel.getInt("interval_for_watermark_to_come_back_hours", 0);
            String one_hour_text = getString(R.string.Choose) + " " + getString(R.string.TEMPORARY) + " " + getString(R.string.to_remove_the_watermark_for) + " <b>" + littleDuration + "</b> " + getString(R.string.hours);

            Spanned spannedText = Html.fromHtml(getString(R.string.Choose) + " <b>" + getString(R.string.PREMIUM) +"</b>  " + getString(R.string.remove_for_life), Html.FROM_HTML_MODE_LEGACY);
            Spanned spannedTempText = Html.fromHtml(one_hour_text, Html.FROM_HTML_MODE_LEGACY);
            premiumText.setText(spannedText);
            temporaryText.setText(spannedTempText);

                // "nothing" means no price has been cached yet; the label then keeps its layout
                // text until the product callback fills it.
                String yourFormattedPrice = sharedTextureModel.getString("formattedPrice" , "nothing");
                if (!yourFormattedPrice.equalsIgnoreCase("nothing"))
                {
                    // Update the TextView with the formatted price
                    Spanned spanned = Html.fromHtml(getString(R.string.for_only) + " " + "<b>" + yourFormattedPrice + "</b>", Html.FROM_HTML_MODE_LEGACY);
                    ((TextView) findViewById(R.id.one_time_fee)).setText(spanned);
                }



            final Button button_buy_premium = findViewById(R.id.prchs_full_activity);
            button_buy_premium.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    // The billing call happens only with a network. refreshWidget also runs right
                    // away, so the temporary flag is set whatever the purchase outcome.
                    if (isNetworkAvailable())
                    {
                        billingClient.J0(BuyFullVersion.this, "update_to_premium_04.01.2024");
                        refreshWidget(appWidgetId,appWidgetManager);
                        Bundle bundle = null;
                        // log event to firebase analytics
                        analytics.a("PREMIUM_from_buying_window_pressed", bundle);
                    }
                    else
                    {
                        // Without a network only a toast is shown, and the widget is not
                        // refreshed.
                        String toast = BuyFullVersion.this.getString(R.string.activate_internet);
                        Toast.makeText(BuyFullVersion.this,toast , Toast.LENGTH_LONG).show();
                    }

                    // Runs in both branches, closing the screen after every tap.
                    finish();


                }
            });

            final Button temporary_bnt = findViewById(R.id.cancel_prchs_full);
            temporary_bnt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    // The temporary option needs no network: it calls refreshWidget and logs the
                    // event.
                    refreshWidget(appWidgetId,appWidgetManager);
                    Bundle bundle = null;
                    // log event to firebase analytics
                    analytics.a("TEMPORARY_from_buying_window_pressed", bundle);
                    finish();


                }
            });

    }}

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
