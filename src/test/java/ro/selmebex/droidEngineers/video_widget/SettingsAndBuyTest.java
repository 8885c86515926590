/*
 * Robolectric tests that open the settings screen (ColorPicker) and the buy screen
 * (BuyFullVersion) with the extras the widget puts on its intents, drive their views, and check
 * what lands in the shared preferences and in the redrawn widget bitmap. Each test first places a
 * widget and usually stores frames through WidgetTestCase, then builds the activity and calls
 * idle() so posted main-looper work has run before it asserts. Store answers come from the static
 * lists on BillingClient: a test fills them before building the buy screen, and clearBilling
 * empties them after every test.
 */
package ro.selmebex.droidEngineers.video_widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The settings screen and the buy screen, opened with the intents the widget sends. */
public class SettingsAndBuyTest extends WidgetTestCase {

    /**
     * Product id given both to the store's product details and to a restored purchase, so the buy
     * screen matches them to the premium item.
     */
    static final String PRODUCT = "update_to_premium_04.01.2024";

    @After
    public void clearBilling() {
        // These lists are static and outlive a test method, so a purchase left from one test would
        // unlock premium in the next.
        BillingClient.testPurchases.clear();
        BillingClient.testProductDetails.clear();
    }

    /**
     * Uses the same two extras the widget's settings button sends (WidgetButtonsTest checks them).
     * setup() runs create, start and resume. The controller is returned rather than the activity
     * so a test can recreate the screen.
     */
    ActivityController<ColorPicker> settings(int id) {
        return Robolectric.buildActivity(ColorPicker.class, new Intent(app, ColorPicker.class)
                .putExtra("widgetID", id).putExtra("path_of_file", currentPath(id))).setup();
    }

    /** Picks a colour of the given hue in the colour popup and applies it. */
    void pickHue(Activity screen, int hue) {
        screen.findViewById(R.id.click_overlay).performClick();
        // The popup must already be showing when the overlay's click returns, because the latest
        // dialog is read straight away.
        AlertDialog popup = (AlertDialog) ShadowDialog.getLatestDialog();
        ((SeekBar) ((ViewGroup) shadowOf(popup).getView()).getChildAt(0)).setProgress(hue);
        // The positive button passes the colour to the observer. Hue 120 with full saturation and
        // brightness is Color.GREEN, the value the tests expect to see saved.
        popup.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    Activity buyScreen(int id) {
        return Robolectric.buildActivity(BuyFullVersion.class,
                new Intent(app, BuyFullVersion.class).putExtra("widgetID", id)).setup().get();
    }

    @Test
    public void saveStoresTheSettingsAndRedrawsTheWidget() throws Exception {
        int id = placeWidget(250, 250, 320, 320);
        storeFrames(id, 3);
        // Both flags are preset to true so the test can see save clear them: sepia replaces black
        // and white, and a picked colour replaces the texture.
        prefs.edit().putBoolean(id + "_b_and_w", true).putBoolean(id + "use_texture", true).commit();
        Activity screen = settings(id).get();
        ((SeekBar) screen.findViewById(R.id.seekBar)).setProgress(7);
        screen.findViewById(R.id.radio_sepia).performClick();
        ((SeekBar) screen.findViewById(R.id.seekBarTime)).setProgress(5);
        pickHue(screen, 120); // green
        View save = screen.findViewById(R.id.bottom);
        // performClick would fire even on a hidden view, so visibility is asserted first to show a
        // user could actually reach the save button.
        assertEquals(View.VISIBLE, save.getVisibility());
        save.performClick();
        idle();

        assertEquals(7, prefs.getInt(id + "frameWidth", -1));
        assertEquals(Color.GREEN, prefs.getInt(id + "frameColor", -1));
        assertTrue(prefs.getBoolean(id + "_sepia", false));
        assertFalse(prefs.getBoolean(id + "_b_and_w", true));
        // The time bar counts minutes and the store keeps milliseconds: progress 5 is saved as 5 ×
        // 60000 = 300000.
        assertEquals(5 * 60000, prefs.getInt("slide_interval", -1));
        assertFalse(prefs.getBoolean(id + "use_texture", true)); // a colour turns the texture off
        assertTrue(screen.isFinishing());
        assertEquals(View.VISIBLE, view(id, R.id.bitmap).getVisibility());
        assertNotNull(pixels(view(id, R.id.bitmap)));
    }

    /**
     * Picking a texture writes its drawable id at once, but use_texture stays false until save
     * turns it on.
     */
    @Test
    public void aTextureIsKeptAtOnceAndSwitchedOnBySave() throws Exception {
        int id = placeWidget(250, 250, 320, 320);
        storeFrames(id, 3);
        Activity screen = settings(id).get();
        screen.findViewById(R.id.texture_click_overlay).performClick();
        Dialog textures = ShadowDialog.getLatestDialog();
        ViewGroup flow = textures.findViewById(R.id.flowLayout);
        assertEquals(3, flow.getChildCount());
        // Of the three choices in the flow layout, the second is the stone texture.
        flow.getChildAt(1).performClick();
        assertEquals(R.drawable.cropped_stone, prefs.getInt(id + "texture_model", -1));
        assertFalse(prefs.getBoolean(id + "use_texture", false));
        screen.findViewById(R.id.bottom).performClick();
        assertTrue(prefs.getBoolean(id + "use_texture", false));
    }

    /**
     * If the picked colour did not survive recreate, save on the new activity would store the
     * colour the screen started with instead of green.
     */
    @Test
    public void aPickedColourIsKeptWhenTheScreenTurns() throws Exception {
        int id = placeWidget(250, 250, 320, 320);
        storeFrames(id, 1);
        ActivityController<ColorPicker> screen = settings(id);
        pickHue(screen.get(), 120);
        screen.recreate();
        ((SeekBar) screen.get().findViewById(R.id.seekBar)).setProgress(7);
        screen.get().findViewById(R.id.bottom).performClick();
        assertEquals(Color.GREEN, prefs.getInt(id + "frameColor", -1));
    }

    /** What the widget would show for the current frame with the default settings. */
    Bitmap redraw(int id, boolean removeWatermark) {
        RemoteViews views = new RemoteViews(app.getPackageName(), R.layout.my_widget);
        WidgetImageUtils.updateWidgetPreview(app, views, id, BitmapFactory.decodeFile(currentPath(id)),
                removeWatermark, 0, Color.WHITE, false, false, false, R.drawable.cropped_wood058);
        return pixels(views.apply(app, null).findViewById(R.id.bitmap));
    }

    @Test
    public void temporaryRemovesTheWatermarkForAtLeastAnHour() throws Exception {
        int id = placeWidget(250, 250, 320, 320);
        storeFrames(id, 3);
        // Taken before the screen exists, so the time it saves must be this value or later.
        long before = System.currentTimeMillis();
        Activity screen = buyScreen(id);
        // The cancel button on the buy screen grants the temporary licence rather than only
        // closing.
        screen.findViewById(R.id.cancel_prchs_full).performClick();
        idle();

        assertTrue(prefs.getBoolean("go_ahead_temporary", false));
        assertTrue(prefs.getLong("last_time_checking_go_ahead", 0) >= before);
        assertEquals(1, prefs.getInt("interval_for_watermark_to_come_back_hours", 0));
        assertTrue(screen.isFinishing());
        assertEquals(View.VISIBLE, view(id, R.id.bitmap).getVisibility());
        Bitmap drawn = pixels(view(id, R.id.bitmap));
        // The widget must match the drawing without the watermark and differ from the one with it,
        // which shows the temporary flag reached the redraw.
        assertTrue(drawn.sameAs(redraw(id, true)));
        assertFalse(drawn.sameAs(redraw(id, false)));
    }

    /**
     * With both BillingClient lists empty, tapping premium must not set goahead, and the screen
     * still closes.
     */
    @Test
    public void premiumNeverSellsThroughTheStandIn() throws Exception {
        int id = placeWidget(250, 250, 320, 320);
        storeFrames(id, 3);
        Activity screen = buyScreen(id);
        screen.findViewById(R.id.prchs_full_activity).performClick();
        idle();
        assertFalse(prefs.getBoolean("goahead", false));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void premiumWithoutANetworkAsksForOne() throws Exception {
        int id = placeWidget(250, 250, 320, 320);
        // A null active network counts as offline, so the app must show the activate_internet
        // toast instead of starting a purchase.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        buyScreen(id).findViewById(R.id.prchs_full_activity).performClick();
        assertEquals(app.getString(R.string.activate_internet), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void thePriceFromTheStoreIsShownAndKept() throws Exception {
        int id = placeWidget(250, 250, 320, 320); // before the store's answers: the widget asks too
        BillingClient.testProductDetails.add(new ProductDetails(PRODUCT, "inapp", "1,99 €", 1990000L, "EUR"));
        Activity screen = buyScreen(id);
        idle();
        String fee = ((TextView) screen.findViewById(R.id.one_time_fee)).getText().toString();
        // The message is passed first so a failure shows the text that was actually displayed.
        assertTrue(fee, fee.contains("EUR") && fee.contains("99"));
        String kept = prefs.getString("formattedPrice", "nothing");
        // The saved price must be part of the shown text, which lets the screen put words around
        // it.
        assertTrue(kept, kept.contains("EUR") && fee.contains(kept));
    }

    @Test
    public void aRestoredPurchaseUnlocksForGood() throws Exception {
        int id = placeWidget(250, 250, 320, 320);
        // The purchase exists before the screen opens, so opening it and idling is enough to set
        // goahead; no tap is needed.
        BillingClient.testPurchases.add(new Purchase(List.of(PRODUCT)));
        buyScreen(id);
        idle();
        assertTrue(prefs.getBoolean("goahead", false));
    }
}
