/*
 * Binds every clickable view of a widget's RemoteViews to a PendingIntent and never pushes the
 * views itself, so the caller must send them afterwards. All but the file chooser are broadcasts
 * to NavigateImageIntent with action navigate, the widget id under widgetID and a command string;
 * the chooser opens NewFileActivity. Each request code is the widget id with a three-digit suffix
 * appended. That keeps apart the buttons of one widget, and the same button on different widgets.
 */
package ro.selmebex.droidEngineers.video_widget;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

final class WidgetNavigationIntents {

    static void addNavigationClicks(int appWidgetId, Context context, RemoteViews remoteViews) {

        // These intents differ only in their extras, which Intent.filterEquals ignores, so the
        // request code alone keeps their PendingIntents apart. With a shared code, getBroadcast
        // would return the first one made, extras included, and every button would send that first
        // command.
        Intent intentNext = new Intent(context, NavigateImageIntent.class);
        intentNext.putExtra("command", "next");
        intentNext.putExtra("widgetID", appWidgetId);

        intentNext.setAction("navigate");
        // Every suffix has three digits, so each id and suffix pair gives its own number, e.g.
        // widget 12 gives 12303 here and 12302 for previous. parseInt throws NumberFormatException
        // once the joined digits exceed Integer.MAX_VALUE, which happens for ids from 2147484 up.
        PendingIntent pendingNext = PendingIntent.getBroadcast(context,
                Integer.parseInt(appWidgetId + "303"), intentNext, PendingIntent.FLAG_IMMUTABLE);

        remoteViews.setOnClickPendingIntent(R.id.next_image, pendingNext);

        Intent intentPrevious = new Intent(context, NavigateImageIntent.class);
        intentPrevious.putExtra("command", "previous");
        intentPrevious.putExtra("widgetID", appWidgetId);

        intentPrevious.setAction("navigate");
        PendingIntent pendingPrevious = PendingIntent.getBroadcast(context,
                Integer.parseInt(appWidgetId + "302"), intentPrevious, PendingIntent.FLAG_IMMUTABLE);

        remoteViews.setOnClickPendingIntent(R.id.prw_image, pendingPrevious);

        // Options and close_options form a pair, codes 310 and 311, bound to the open and close
        // buttons of the options layout.
        Intent intentOptions = new Intent(context, NavigateImageIntent.class);
        intentOptions.putExtra("command", "options");
        intentOptions.putExtra("widgetID", appWidgetId);

        intentOptions.setAction("navigate");
        PendingIntent pendingOptions = PendingIntent.getBroadcast(context,
                Integer.parseInt(appWidgetId + "310"), intentOptions, PendingIntent.FLAG_IMMUTABLE);

        remoteViews.setOnClickPendingIntent(R.id.options_button_image, pendingOptions);

        Intent intentCloseOptions = new Intent(context, NavigateImageIntent.class);
        intentCloseOptions.putExtra("command", "close_options");
        intentCloseOptions.putExtra("widgetID", appWidgetId);

        intentCloseOptions.setAction("navigate");
        PendingIntent pendingCloseOptions = PendingIntent.getBroadcast(context,
                Integer.parseInt(appWidgetId + "311"), intentCloseOptions, PendingIntent.FLAG_IMMUTABLE);

        remoteViews.setOnClickPendingIntent(R.id.closeOptions_image,
                pendingCloseOptions);

        // The two rotation commands use codes 312 and 313 and differ only in the command string.
        Intent intentRotateLeft = new Intent(context, NavigateImageIntent.class);
        intentRotateLeft.putExtra("command", "rotate_left");
        intentRotateLeft.putExtra("widgetID", appWidgetId);

        intentRotateLeft.setAction("navigate");
        PendingIntent pendingRotateLeft = PendingIntent.getBroadcast(context,
                Integer.parseInt(appWidgetId + "312"), intentRotateLeft, PendingIntent.FLAG_IMMUTABLE);

        remoteViews
                .setOnClickPendingIntent(R.id.rotateLeft_image,
                        pendingRotateLeft);

        Intent intentRotateRight = new Intent(context, NavigateImageIntent.class);
        intentRotateRight.putExtra("command", "rotate_right");
        intentRotateRight.putExtra("widgetID", appWidgetId);

        intentRotateRight.setAction("navigate");
        PendingIntent pendingRotateRight = PendingIntent.getBroadcast(context,
                Integer.parseInt(appWidgetId + "313"), intentRotateRight, PendingIntent.FLAG_IMMUTABLE);

        remoteViews
                .setOnClickPendingIntent(R.id.rotateRight_image,
                        pendingRotateRight);

        // start_image is the button that showImageView makes visible.
        Intent intentStart = new Intent(context, NavigateImageIntent.class);
        intentStart.putExtra("command", "start");
        intentStart.putExtra("widgetID", appWidgetId);

        intentStart.setAction("navigate");
        PendingIntent pendingStart = PendingIntent.getBroadcast(context,
                Integer.parseInt(appWidgetId + "315"), intentStart, PendingIntent.FLAG_IMMUTABLE);

        remoteViews
                .setOnClickPendingIntent(R.id.start_image, pendingStart);


        Intent intentFullScreen = new Intent(context, NavigateImageIntent.class);
        intentFullScreen.putExtra("command", "full_screen");
        intentFullScreen.putExtra("widgetID", appWidgetId);

        intentFullScreen.setAction("navigate");
        PendingIntent pendingFullScreen = PendingIntent.getBroadcast(context,
                Integer.parseInt(appWidgetId + "316"), intentFullScreen, PendingIntent.FLAG_IMMUTABLE);

        remoteViews
                .setOnClickPendingIntent(R.id.full_screen_image,
                        pendingFullScreen);

        Intent intentLoadNewFile = new Intent(context, NavigateImageIntent.class);
        intentLoadNewFile.putExtra("command", "load_new_file");
        intentLoadNewFile.putExtra("widgetID", appWidgetId);

        intentLoadNewFile.setAction("navigate");
        PendingIntent pendingLoadNewFile = PendingIntent.getBroadcast(context,
                Integer.parseInt(appWidgetId + "317"), intentLoadNewFile, PendingIntent.FLAG_IMMUTABLE);

        remoteViews
                .setOnClickPendingIntent(R.id.new_pdf_epub_layout,
                        pendingLoadNewFile);

        // This one PendingIntent serves both purchs_image and upgrade_for_dolars, the view that
        // showNoDocumentView hides.
        Intent intentPurchase = new Intent(context, NavigateImageIntent.class);
        intentPurchase.putExtra("command", "purchase_full");
        intentPurchase.putExtra("widgetID", appWidgetId);

        intentPurchase.setAction("navigate");
        PendingIntent pendingPurchase = PendingIntent.getBroadcast(context,
                Integer.parseInt(appWidgetId + "318"), intentPurchase, PendingIntent.FLAG_IMMUTABLE);

        remoteViews.setOnClickPendingIntent(R.id.purchs_image,
                pendingPurchase);

        remoteViews.setOnClickPendingIntent(R.id.upgrade_for_dolars,
                pendingPurchase);


        // Same purchase_full command as above, under its own code 451, for
        // purchase_full_button_image.
        Intent intentPurchaseButton = new Intent(context, NavigateImageIntent.class);
        intentPurchaseButton.putExtra("command", "purchase_full");
        intentPurchaseButton.putExtra("widgetID", appWidgetId);

        intentPurchaseButton.setAction("navigate");
        PendingIntent pendingPurchaseButton = PendingIntent.getBroadcast(context,
                Integer.parseInt(appWidgetId + "451"), intentPurchaseButton, PendingIntent.FLAG_IMMUTABLE);

        remoteViews.setOnClickPendingIntent(R.id.purchase_full_button_image,
                pendingPurchaseButton);


        Intent intentCloseAdd = new Intent(context, NavigateImageIntent.class);
        intentCloseAdd.putExtra("command", "close_add");
        intentCloseAdd.putExtra("widgetID", appWidgetId);

        intentCloseAdd.setAction("navigate");
        PendingIntent pendingCloseAdd = PendingIntent.getBroadcast(context,
                Integer.parseInt(appWidgetId + "319"), intentCloseAdd, PendingIntent.FLAG_IMMUTABLE);

        remoteViews.setOnClickPendingIntent(R.id.close_add_image,
                pendingCloseAdd);

        // Extras are added in the other order here, which changes nothing, since they are looked
        // up by key.
        Intent intentShare = new Intent(context, NavigateImageIntent.class);
        intentShare.putExtra("widgetID", appWidgetId);
        intentShare.putExtra("command", "share");

        intentShare.setAction("navigate");
        PendingIntent pendingShare = PendingIntent.getBroadcast(context,
                Integer.parseInt(appWidgetId + "320"), intentShare, PendingIntent.FLAG_IMMUTABLE);

        remoteViews.setOnClickPendingIntent(R.id.share_file_image,
                pendingShare);

        // The only activity target: getActivity opens NewFileActivity directly, and
        // FLAG_ACTIVITY_NEW_TASK lets it start in its own task from the home screen.
        Intent chooseAFileIntent = new Intent(context, NewFileActivity.class);
        chooseAFileIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        chooseAFileIntent.putExtra("widgetID", appWidgetId);
        chooseAFileIntent.putExtra("source_of_intent", "unknown");
        // Activity and broadcast PendingIntents are told apart by kind as well as by code, so 446
        // only needs to differ from other activity codes.
        PendingIntent chooseAFilePending = PendingIntent.getActivity(context,
                Integer.parseInt(appWidgetId + "446"), chooseAFileIntent, PendingIntent.FLAG_IMMUTABLE);

        // The same chooser opens from the select button and from the whole no-document layout that
        // showNoDocumentView reveals.
        remoteViews.setOnClickPendingIntent(R.id.select_a_file_image, chooseAFilePending);
        remoteViews.setOnClickPendingIntent(R.id.document_neselectat_layout_image, chooseAFilePending);


        Intent tellOther = new Intent(context, NavigateImageIntent.class);
        tellOther.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        tellOther.putExtra("widgetID", appWidgetId);
        tellOther.putExtra("command", "tell_other");
        tellOther.setAction("navigate");

        PendingIntent tellOtherPending = PendingIntent.getBroadcast(context,
                Integer.parseInt(appWidgetId + "449"), tellOther, PendingIntent.FLAG_IMMUTABLE);

        remoteViews.setOnClickPendingIntent(R.id.tell_other_image, tellOtherPending);

        // The settings view sends pick_color under code 450, not a command named after settings.
        Intent settingsIntent = new Intent(context, NavigateImageIntent.class);
        settingsIntent.putExtra("widgetID", appWidgetId);
        settingsIntent.putExtra("command", "pick_color");
        settingsIntent.setAction("navigate");

        PendingIntent settingsPending = PendingIntent.getBroadcast(context,
                Integer.parseInt(appWidgetId + "450"), settingsIntent, PendingIntent.FLAG_IMMUTABLE);

        remoteViews.setOnClickPendingIntent(R.id.settings, settingsPending);
    }
}
