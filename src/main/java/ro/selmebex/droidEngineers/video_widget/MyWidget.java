/*
 * Drives a home-screen image widget. Each widget's RemoteViews is redrawn from per-widget settings
 * kept in the "savedSelectedFiles" preferences, and license flags decide whether the upgrade
 * button and ad overlay appear. Purchases are checked through the Play Billing library whenever
 * the stored weekday changes. onUpdate is the main path: it refreshes the license state, then for
 * each installed widget that has a saved path and is not storing files it decodes the image,
 * passes it with the frame and filter settings to WidgetImageUtils, sets overlay visibility, and
 * finally schedules a repeating AlarmRefresher broadcast. onAppWidgetOptionsChanged records the
 * new size and redraws one widget the same way, onDeleted stops and removes one widget's work,
 * folder and keys, and onDisabled wipes the preferences but keeps the purchase flag.
 */
package ro.selmebex.droidEngineers.video_widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.content.ContextCompat;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Implementation of App Widget functionality.
 */


public class MyWidget extends AppWidgetProvider {
    static String code = "SMgoYoe4HMAsgNqzkJ6nw";
    /**
     * Instance copies of one widget's frame, filter, texture and license settings, filled by
     * onAppWidgetOptionsChanged from preferences just before drawing; onUpdate uses locals of the
     * same names, so only the stored preferences carry these values from one callback to the next.
     */
    int frameWidth ;
    int frameColor ;
    boolean licensed ;
    boolean blackAndWhite;
    boolean sepia;
    boolean useTexture;
    int textureModel;
    boolean goAhead;
    boolean goAheadTemporary ;
    /**
     * Reassigned to the "savedSelectedFiles" file at the start of every callback that reads or
     * writes settings.
     */
    SharedPreferences preferences;
    /**
     * Set by onUpdate for the widget being drawn in the current loop pass;
     * onAppWidgetOptionsChanged uses its own local of the same name.
     */
    String currentPath;
    RemoteViews views ;

    /**
     * Required by the billing client builder in onUpdate; its callback is empty, so the license
     * state comes only from queryPurchasesAsync there.
     */
    private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {

        }
    };

    /**
     * Persists the permanent license flag "goahead" that every redraw reads; commit writes
     * synchronously, so the flag is stored before the billing chain goes on to the product details
     * query.
     */
    protected void setGoAhead(boolean go, Context context){

        SharedPreferences savedSelectedFiles = context.getSharedPreferences("savedSelectedFiles", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = savedSelectedFiles.edit();
        if (go){
            editor.putBoolean("goahead", true);
        }else {

            editor.putBoolean("goahead", false);
        }
        editor.commit();
    }

    @Override
    public void onAppWidgetOptionsChanged(Context passContext, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {

        preferences = passContext.getSharedPreferences("savedSelectedFiles", Context.MODE_PRIVATE);

        // While files are being stored for this widget the new sizes are still recorded below, but
        // the redraw is skipped entirely.
        boolean storingFiles = preferences.getBoolean(appWidgetId +  "_stooringFiles", false);
        String widgetId = Integer.toString(appWidgetId);
        SharedPreferences.Editor editor = preferences.edit();
        // Min and max sizes go under id+"widgetWidthMin" and the like, with no underscore, the
        // same keys onDeleted removes.
        int newWidth = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
        int newHeight = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
        int heightMax = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);
        int widthMax = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH);

        editor.putInt(widgetId + "widgetWidthMin",newWidth);

        editor.putInt(widgetId + "widgetHeightMin", newHeight);
        editor.putInt(widgetId + "widgetWidthMax", widthMax);
        editor.putInt(widgetId + "widgetHeightMax", heightMax);
        editor.commit();

        if  (!storingFiles) {
            RemoteViews   views = new RemoteViews("ro.selmebex.droidEngineers.video_widget", R.layout.my_widget);
            // Until bootTookPlace is set nothing is decoded; the widget still gets its click
            // intents and a plain layout update at the end.
            boolean bootTookPlace = preferences.getBoolean("bootTookPlace", false);

                if (bootTookPlace) {
                    // With no stored path the placeholder default is used as the path and goes
                    // through the same existence check as a real one.
                    String currentPath = preferences.getString(widgetId + "_currentPath", "nimic");

                    goAhead= preferences.getBoolean("goahead", false);

                    goAheadTemporary = preferences.getBoolean("go_ahead_temporary", false);

                    // licensed is true when either the permanent or the temporary flag is set;
                    // with both false the image is drawn as unlicensed.
                    if (goAheadTemporary | goAhead ) {
                        licensed = true;
                    }else {
                        licensed = false;
                    }
                    // Defaults for a widget that was never configured: frame width 10, white
                    // frame, no black-and-white or sepia, no texture, and cropped_wood058 as the
                    // texture model.
                    frameWidth = preferences.getInt(appWidgetId + "frameWidth", 10);
                    frameColor = preferences.getInt(appWidgetId + "frameColor",  Color.WHITE);
                    blackAndWhite = preferences.getBoolean(appWidgetId +"_b_and_w", false);
                    sepia = preferences.getBoolean(appWidgetId +"_sepia", false);
                    useTexture = preferences.getBoolean(appWidgetId +"use_texture", false);
                    textureModel = preferences.getInt(appWidgetId +"texture_model", R.drawable.cropped_wood058);

                    if (ContextCompat.checkSelfPermission(passContext, WidgetImageUtils.getImagesPermission()) == PackageManager.PERMISSION_GRANTED) {

                        //check if our file exist
                        if (new File(currentPath).exists()) {
                            //showing the widget

                            Bitmap bitmap;
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            bitmap = BitmapFactory.decodeFile(currentPath, options);

                            // If decoding fails the bitmap is null and the layout stays as
                            // created, getting only the click intents and update below.
                            if (bitmap!=null) {

                                WidgetImageUtils.updateWidgetPreview(passContext, views, appWidgetId, bitmap , licensed, frameWidth, frameColor, blackAndWhite, sepia, useTexture, textureModel);

                                views.setViewVisibility(R.id.add_layout_image, View.GONE);

                                // The upgrade button is shown only to unlicensed users.
                                if (licensed){
                                    views.setViewVisibility(R.id.upgrade_for_dolars, View.GONE);
                                }else {
                                    views.setViewVisibility(R.id.upgrade_for_dolars, View.VISIBLE);
                                }

                                WidgetImageUtils.showImageView(views, appWidgetManager, appWidgetId, passContext);

                                // Storing the flags with the view keeps the next onUpdate, which
                                // reads them, in the same state: ad hidden, start shown, options
                                // hidden.
                                editor.putBoolean(appWidgetId +"addVisibility_image", false);
                                editor.putBoolean(widgetId +"startVisibility_image", true);
                                editor.putBoolean(widgetId +"optionsVisibility_image", false);
                                editor.commit();

                            }

                        } else {
                            //currentPath mean we hava a file saved, but was moved/deleted
                            WidgetImageUtils.showNoDocumentView(views, appWidgetManager, appWidgetId);
                            // Start and options flags are cleared so later redraws read them as
                            // hidden.
                            editor.putBoolean(widgetId +"startVisibility_image", false);
                            editor.putBoolean(widgetId +"optionsVisibility_image", false);
                            editor.commit();
                        }
                    }else {
                        //permission denied
                        Intent intent = new Intent(passContext, DialogActivity.class);
                        intent.putExtra("permission", "storage");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        passContext.startActivity(intent);
                    }
                }

            // Click intents are attached on every path, even without an image, because
            // updateAppWidget replaces the widget's whole RemoteViews with this fresh one.
            WidgetNavigationIntents.addNavigationClicks(appWidgetId, passContext, views);
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }

    @Override
    public void onDeleted(Context passContext, int[] appWidgetIds) {
        //when deleting the widget, must stop any work on the "activeId", like extracting frames from video
        preferences = passContext.getSharedPreferences("savedSelectedFiles", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        WidgetCache.widgetIds = appWidgetIds;

            for (int activeId:appWidgetIds){
                    // The stop flag is committed before the sleep so extraction threads that read
                    // it can see it; the one-second sleep then gives them time to end before the
                    // folder is deleted. This repeats per id, so deleting three widgets at once
                    // blocks this callback about three seconds.
                    editor.putBoolean(activeId + "_stopExtractingFrames", true);
                    editor.commit();/////so previous threads for storing be aware that it must close
                    SystemClock.sleep(1000);
                    WidgetCache.removeWidgetId(activeId);

                    // Each widget's files sit in a folder named after its id under the app data
                    // directory; it is passed to deleteRecursive and then deleted.
                    File folder = new File(  passContext.getApplicationInfo().dataDir + "/" + activeId);
                    StoreFileJobService.deleteRecursive(folder);
                    folder.delete();

                    //cleanp the pref
                editor.remove(activeId +"frameWidth");
                    editor.remove(activeId +"frameColor");
                editor.remove(activeId +"_b_and_w");
                editor.remove(activeId +"_sepia");
                editor.remove(activeId +"optionsVisibility_image");
                editor.remove(activeId +"addVisibility_image");
                    editor.remove(activeId +"texture_model");
                    editor.remove(activeId +"widgetWidthMin");
                    editor.remove(activeId +"widgetHeightMax");
                    editor.remove(activeId +"widgetWidthMax");
                    editor.remove(activeId +"widgetHeightMin");
                    editor.remove(activeId +"use_texture");
                    editor.remove(activeId +"_stopExtractingFrames");
                    editor.remove(activeId +"_stooringFiles");
                    editor.remove(activeId +"_rotation");

                    editor.commit();




            }


    }

    @Override
    public void onDisabled(Context passContext) {

        preferences = passContext.getSharedPreferences("savedSelectedFiles", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();

        // onDisabled runs when the last widget is removed; clear wipes every key, including the
        // saved price and timestamps, so goahead is read first and written back to keep a bought
        // license.
        boolean goahead = preferences.getBoolean("goahead", false);

        editor.clear();
        editor.commit();
        //need to keep this preference
        editor.putBoolean("goahead", goahead);
        editor.commit();

        // Cancels the repeating refresh alarm set at the end of onUpdate; the PendingIntent is
        // rebuilt from the same receiver class, request code 0 and flags, so it matches the
        // registered one.
        AlarmManager mgr = (AlarmManager)passContext.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        if (mgr != null) {
            Intent myAlarm = new Intent(passContext,AlarmRefresher.class);// AlarmRefresher.class is a BroadCastReater class
            mgr.cancel(PendingIntent.getBroadcast(passContext, 0, myAlarm, PendingIntent.FLAG_IMMUTABLE));
        }
    }

    @Override
    public void onEnabled(Context context) {

        super.onEnabled(context);

    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // AppWidgetProvider's onReceive dispatches the widget broadcasts to onUpdate, onDeleted,
        // onDisabled and onAppWidgetOptionsChanged in this class.
        super.onReceive(context, intent);///i think super take care of the onUpdate
    }

    /**
     * Kept in fields so the purchases callback can reach the product details params and listener;
     * both are assigned in onUpdate before startConnection, so they are set by the time that
     * callback runs.
     */
    PurchasesResponseListener purchasesListener;
    ProductDetailsResponseListener productDetailsListener;
    QueryProductDetailsParams productDetailsParams;

    /**
     * Every widget id from getAppWidgetIds is redrawn here, not only those in appWidgetIds.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName("ro.selmebex.droidEngineers.video_widget",
                "ro.selmebex.droidEngineers.video_widget.MyWidget"));

            WidgetCache.loadBitmaps(context);
            preferences = context.getSharedPreferences("savedSelectedFiles", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            Calendar calendar = Calendar.getInstance();
            int day = calendar.get(Calendar.DAY_OF_WEEK);

            // Only the weekday (1 to 7) is stored, so billing is checked on the first update of
            // any day whose weekday differs from the last stored one; the default 0 never matches,
            // so a fresh install checks at once.
            int savedDay = preferences.getInt("saved_day", 0);
            if (savedDay != day) {
                editor.putInt("saved_day", day);
                editor.commit();

                // A new billing client is built for each check; the listeners below chain the
                // calls in order: connection setup, then the purchase query, then the product
                // details query.
                BillingClient billingClient = BillingClient.newBuilder(context).setListener(purchasesUpdatedListener).b().a();
                QueryPurchasesParams.Builder builder = QueryPurchasesParams.newBuilder();
                builder.setProductType(BillingClient.ProductType.INAPP);
                final QueryPurchasesParams params = builder.build();
                purchasesListener = new PurchasesResponseListener() {

                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {

                        // goahead becomes true only when the first string from f() of the first
                        // purchase equals, ignoring case, the product string also used in the
                        // details query; any other result, including an empty list, stores false.
                        if (list.size() > 0 && list.get(0).f().size() > 0
                                && list.get(0).f().get(0).equalsIgnoreCase("update_to_premium_04.01.2024")

                        ) {
                              setGoAhead(true, context);
                        } else {
                            setGoAhead(false, context);
                        }

                        // Product details are requested only after the purchase result is stored,
                        // on the same client.
                        billingClient.queryProductDetailsAsync(productDetailsParams, productDetailsListener);
                    }
                };
                List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
                // One in-app product is requested, the same string checked against purchases
                // above.
                productList.add(                QueryProductDetailsParams.Product.newBuilder()                        .b("update_to_premium_04.01.2024")                        .c(BillingClient.ProductType.INAPP)                        .build()
                                                        );

                productDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(productList).build();
                productDetailsListener = new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {

                        // The first product's text is saved as formattedPrice, which the ad
                        // overlay appends after the for_only string; with an empty list the
                        // previously saved value stays.
                        if (list.size() > 0) {

                            String formattedPrice = list.get(0).c().a();

                            editor.putString("formattedPrice", formattedPrice);
                            editor.commit();
                        }
                          billingClient.c();
                    }
                };




                billingClient.startConnection(new BillingClientStateListener() {
                    @Override
                    public void onBillingSetupFinished(BillingResult billingResult) {
                        // Nothing is queried unless b() of the setup result equals
                        // BillingResponseCode.OK; goahead then keeps its last stored value.
                        if (billingResult.b() == BillingClient.BillingResponseCode.OK) {

                            // The billing client is ready. You can query purchases here.
                            billingClient.queryPurchasesAsync(params, purchasesListener);

                        }
                    }
                    @Override
                    public void onBillingServiceDisconnected() {
                    }
                });

            }


            //we have to check, if go_ahead_temporary, if the time in between the "interval_for_watermark_to_come_back_hours" has passed
            if (!preferences.getBoolean("goahead", false)) {
                 // The temporary license is dropped once more than
                 // interval_for_watermark_to_come_back_hours have passed since
                 // last_time_checking_go_ahead. Example: 24 hours is 86,400,000 ms; a last check
                 // 25 hours ago gives a delta of 90,000,000 ms, which is larger, so
                 // go_ahead_temporary is cleared. A missing hours key gives a limit of 0, so any
                 // positive delta clears it. This runs before the drawing loop, so an expired
                 // license is drawn as unlicensed in this same pass.
                 long lastTimeChecking = preferences.getLong("last_time_checking_go_ahead", 0);

                boolean goAheadTemporary = preferences.getBoolean("go_ahead_temporary", false);

                if (goAheadTemporary){
                    int waterMarksHours = preferences.getInt("interval_for_watermark_to_come_back_hours", 0);
                    long theTime = TimeUnit.HOURS.toMillis(waterMarksHours);
                    long now = System.currentTimeMillis();

                    long deltaTime = now - lastTimeChecking;

                    if (deltaTime > theTime) {
                        editor.putBoolean("go_ahead_temporary", false);
                        editor.commit();
                    }
                }
            }




        // Without the image permission the dialog is opened once for all widgets.
        boolean askedForPermission = false;
        // The id 999999999 is skipped both for the language record and for drawing.
        for (int id : ids) {

            if (id != 999999999) {
                // The device display language is stored per widget whenever it differs from the
                // saved one; the error-text default makes the first pass write it.
                Locale locale = context.getResources().getConfiguration().locale;
                String language = locale.getDisplayLanguage();

                String actualLanguage = preferences.getString(Integer.toString(id) + "Language", "error getting the configuration language");

                if (!actualLanguage.equalsIgnoreCase(language)) {

                    editor.putString(id + "Language", language);
                    editor.commit();
                }
            }


            boolean storingFiles = preferences.getBoolean(id +  "_stooringFiles", false);

            if (id != 999999999 ){
                // A widget that is storing files, or whose path is still the default placeholder,
                // is left untouched in this pass.
                if (!storingFiles) {

                     currentPath = preferences.getString(id + "_currentPath", "nici o valoare salvata");

                    if (currentPath.compareToIgnoreCase("nici o valoare salvata") != 0) {

                        // A fresh RemoteViews for each widget; the views field is replaced on
                        // every loop pass.
                        views = new RemoteViews("ro.selmebex.droidEngineers.video_widget", R.layout.my_widget);

                        WidgetNavigationIntents.addNavigationClicks(id, context, views);

                        boolean bootTookPlace = preferences.getBoolean("bootTookPlace", false);

                        // Until bootTookPlace is set the widget is not pushed here and keeps its
                        // previous view.
                        if (bootTookPlace) {
                             boolean goAhead= preferences.getBoolean("goahead", false);

                             boolean goAheadTemporary = preferences.getBoolean("go_ahead_temporary", false);

                              boolean licensed = false;
                            // Uses the temporary flag as read after the expiry check above, which
                            // may already have cleared it.
                            if (goAhead | goAheadTemporary ) {
                                licensed = true;
                            }
                             int frameWidth = preferences.getInt(id + "frameWidth", 10);
                            int frameColor = preferences.getInt(id + "frameColor",  Color.WHITE);
                            boolean blackAndWhite = preferences.getBoolean(id +"_b_and_w", false);
                            boolean sepia = preferences.getBoolean(id +"_sepia", false);
                            boolean useTexture = preferences.getBoolean(id +"use_texture", false);
                            int textureModel = preferences.getInt(id +"texture_model", R.drawable.cropped_wood058);


                            if (ContextCompat.checkSelfPermission(context, WidgetImageUtils.getImagesPermission()) == PackageManager.PERMISSION_GRANTED) {

                              if (new File(currentPath).exists()) {

                                  
                                  // The ad overlay depends only on the permanent flag, so a widget
                                  // with only a temporary license can still get the ad while its
                                  // image is drawn as licensed.
                                  if (!goAhead){

                                      if (WidgetImageUtils.isWidgetSizeAllowed(context, id)){

                                          // last_time_showing_add is one global timestamp: showing
                                          // the ad on one widget resets it, so later widgets in
                                          // the same pass show the ad only if their own
                                          // addVisibility_image flag is already set. The default 0
                                          // counts the whole time since the epoch as elapsed.
                                          Long lastTimeShowingAdd = preferences.getLong("last_time_showing_add", 0);

                                          boolean addLayoutDisplay = false;
                                          addLayoutDisplay = preferences.getBoolean(id + "addVisibility_image", false);
                                          boolean timeHasPassed = false;
                                          long now = System.currentTimeMillis();

                                          if (now - lastTimeShowingAdd > WidgetCache.timeoutMillis){////check if the timeout has passed to show add
                                              timeHasPassed = true;
                                          }
                                          if (addLayoutDisplay | timeHasPassed ) {////check if we can show ads, only after a specified time


                                              views.setViewVisibility(R.id.add_layout_image, View.VISIBLE);


                                              String formattedPrice = preferences.getString("formattedPrice", "nothing");


                                              if (!formattedPrice.equalsIgnoreCase("nothing")) {
                                                  // The price is appended only after a billing query
                                                  // has saved one; otherwise the layout's own text
                                                  // stays.
                                                  views.setTextViewText(R.id.life_time_license_image, context.getString(R.string.for_only) + " " + formattedPrice);
                                              }

                                              views.setViewVisibility(R.id.start_image, View.GONE);
                                              views.setViewVisibility(R.id.options_layout_image, View.GONE);


                                              // Later redraws read these flags to restore the
                                              // overlay state.
                                              editor.putBoolean(id + "addVisibility_image", true);
                                              editor.putBoolean(id + "startVisibility_image", false);
                                              editor.putBoolean(id + "optionsVisibility_image", false);
                                              editor.putLong("last_time_showing_add", System.currentTimeMillis());
                                              editor.commit();
                                          }
                                      }


                                  }else {
                                      // A permanent license hides the overlay and clears its flag,
                                      // so the re-check below does not show it again.
                                      views.setViewVisibility(R.id.add_layout_image, View.GONE);
                                      editor.putBoolean(id + "addVisibility_image", false);
                                      editor.commit();
                                  }

                                  Bitmap bitmap;
                                    BitmapFactory.Options options = new BitmapFactory.Options();
                                    // Decoded at full resolution, since the options are left at
                                    // their defaults.
                                    bitmap = BitmapFactory.decodeFile(currentPath, options);

                                    WidgetImageUtils.updateWidgetPreview(context, views, id, bitmap, licensed, frameWidth, frameColor, blackAndWhite, sepia, useTexture, textureModel);
                                    WidgetImageUtils.showImageView(views, appWidgetManager, id, context);


                                    editor.putString(id + "_currentPath", currentPath);
                                    editor.commit();


                                    // When options are hidden, the upgrade button follows the
                                    // license and shows only when unlicensed; when options are
                                    // visible the button is left as the layout sets it.
                                    boolean optionsVisibility = preferences.getBoolean(id + "optionsVisibility_image", false);
                                    if (optionsVisibility){
                                        views.setViewVisibility(R.id.options_layout_image, View.VISIBLE);
                                    }else {
                                        views.setViewVisibility(R.id.options_layout_image, View.GONE);
                                        if (!licensed){
                                            views.setViewVisibility(R.id.upgrade_for_dolars, View.VISIBLE);
                                        }else {
                                            views.setViewVisibility(R.id.upgrade_for_dolars, View.GONE);
                                        }

                                    }


                                    views.setViewVisibility(R.id.document_in_pregatire_dupa_restart, View.GONE);

                                    // Start defaults to visible for a widget that never stored
                                    // this flag.
                                    boolean startVisibility = preferences.getBoolean(id + "startVisibility_image", true);
                                    if (startVisibility){
                                        views.setViewVisibility(R.id.start_image, View.VISIBLE);
                                    }else {
                                        views.setViewVisibility(R.id.start_image, View.GONE);

                                    }

                                    // Re-read after the writes above and applied last, so the ad
                                    // overlay hides start and options even when their own flags
                                    // said visible; this block must stay after the start and
                                    // options blocks.
                                    boolean addLayoutDisplay = preferences.getBoolean(id + "addVisibility_image", false);
                                    if (addLayoutDisplay){
                                        views.setViewVisibility(R.id.add_layout_image, View.VISIBLE);


                                        String formattedPrice = preferences.getString("formattedPrice", "nothing");


                                        if (!formattedPrice.equalsIgnoreCase("nothing")) {
                                            views.setTextViewText(R.id.life_time_license_image, context.getString(R.string.for_only) + " " + formattedPrice);
                                        }

                                        views.setViewVisibility(R.id.start_image, View.GONE);
                                        views.setViewVisibility(R.id.options_layout_image, View.GONE);
                                    }
                                    // Pushes the assembled view for this id.
                                    appWidgetManager.updateAppWidget(id, views);

                                } else {
                                    //currentPath mean we hava a file saved, but was moved/deleted
                                    WidgetImageUtils.showNoDocumentView(views, appWidgetManager, id);
                                    // Start and options flags are cleared so later redraws read
                                    // them as hidden.
                                    editor.putBoolean(id + "startVisibility_image", false);
                                    editor.putBoolean(id + "optionsVisibility_image", false);
                                    editor.commit();
                                }
                            }else if (!askedForPermission) {
                                //permission denied
                                askedForPermission = true;
                                // askedForPermission makes this dialog open at most once per
                                // onUpdate, however many widgets lack access.
                                Intent intent = new Intent(context, DialogActivity.class);
                                intent.putExtra("permission", "storage");
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            }

                        }
                    }
                }
            }
        }

        Intent intent = new Intent(context, AlarmRefresher.class);
        // slide_interval is in milliseconds; the default 1,800,000 ms is 30 minutes.
        int slide_interval = preferences.getInt("slide_interval", 1800000);///the value in preferences was saved in miliseconds
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Request code 0 with this intent matches the PendingIntent cancelled in onDisabled, and
        // setting an alarm for an equal PendingIntent replaces the old one, so each onUpdate keeps
        // a single repeating alarm.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        // With ELAPSED_REALTIME the trigger time 3000 is counted from boot, so on a running device
        // it is already past and the first broadcast is due at once; this type does not wake a
        // sleeping device, and later broadcasts repeat about every slide_interval.
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, 3000, slide_interval, pi);
    }



}
