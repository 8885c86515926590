package ro.selmebex.droidEngineers.video_widget;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

final class WidgetNavigationIntents {

    /**
     * Wires every widget button to its command, using one request code per button for each widget
     * id.
     */
    static void addNavigationClicks(int appWidgetId, Context context, RemoteViews remoteViews) {

        // All broadcasts share the "navigate" action and differ only in extras. PendingIntent
        // matching ignores extras, so the request code alone keeps each button from reusing
        // another button's intent.
        Intent intentNext = new Intent(context, NavigateImageIntent.class);
        intentNext.putExtra("command", "next");
        intentNext.putExtra("widgetID", appWidgetId);

        intentNext.setAction("navigate");
        // The request code is appWidgetId * 1000 + a three-digit suffix, e.g. id 42 gives 42303.
        // Codes stay unique per widget and button only while every suffix is three digits and
        // differs. parseInt throws NumberFormatException once the concatenation passes
        // Integer.MAX_VALUE, which always happens for ids of eight or more digits.
        PendingIntent pendingNext = PendingIntent.getBroadcast(context,
                Integer.parseInt(appWidgetId + "303"), intentNext, PendingIntent.FLAG_IMMUTABLE);

        remoteViews.setOnClickPendingIntent(R.id.next_image, pendingNext);

        Intent button1 = new Intent(context, NavigateImageIntent.class);
        button1.putExtra("command", "previous");
        button1.putExtra("widgetID", appWidgetId);

        button1.setAction("navigate");
        PendingIntent pending1 = PendingIntent.getBroadcast(context,
                Integer.parseInt(appWidgetId + "302"), button1, PendingIntent.FLAG_IMMUTABLE);

        remoteViews.setOnClickPendingIntent(R.id.prw_image, pending1);

        Intent button2 = new Intent(context, NavigateImageIntent.class);
        button2.putExtra("command", "options");
        button2.putExtra("widgetID", appWidgetId);

        button2.setAction("navigate");
        PendingIntent pending2 = PendingIntent.getBroadcast(context,
                Integer.parseInt(appWidgetId + "310"), button2, PendingIntent.FLAG_IMMUTABLE);

        remoteViews.setOnClickPendingIntent(R.id.options_button_image, pending2);

        Intent button3 = new Intent(context, NavigateImageIntent.class);
        button3.putExtra("command", "close_options");
        button3.putExtra("widgetID", appWidgetId);

        button3.setAction("navigate");
        PendingIntent pending3 = PendingIntent.getBroadcast(context,
                Integer.parseInt(appWidgetId + "311"), button3, PendingIntent.FLAG_IMMUTABLE);

        remoteViews.setOnClickPendingIntent(R.id.closeOptions_image,
                pending3);

        Intent button4 = new Intent(context, NavigateImageIntent.class);
        button4.putExtra("command", "rotate_left");
        button4.putExtra("widgetID", appWidgetId);

        button4.setAction("navigate");
        PendingIntent pending4 = PendingIntent.getBroadcast(context,
                Integer.parseInt(appWidgetId + "312"), button4, PendingIntent.FLAG_IMMUTABLE);

        remoteViews
                .setOnClickPendingIntent(R.id.rotateLeft_image,
                        pending4);

        Intent button5 = new Intent(context, NavigateImageIntent.class);
        button5.putExtra("command", "rotate_right");
        button5.putExtra("widgetID", appWidgetId);

        button5.setAction("navigate");
        PendingIntent pending5 = PendingIntent.getBroadcast(context,
                Integer.parseInt(appWidgetId + "313"), button5, PendingIntent.FLAG_IMMUTABLE);

        remoteViews
                .setOnClickPendingIntent(R.id.rotateRight_image,
                        pending5);

        Intent button6 = new Intent(context, NavigateImageIntent.class);
        button6.putExtra("command", "start");
        button6.putExtra("widgetID", appWidgetId);

        button6.setAction("navigate");
        PendingIntent pending6 = PendingIntent.getBroadcast(context,
                Integer.parseInt(appWidgetId + "315"), button6, PendingIntent.FLAG_IMMUTABLE);

        remoteViews
                .setOnClickPendingIntent(R.id.start_image, pending6);


        Intent intent8 = new Intent(context, NavigateImageIntent.class);
        intent8.putExtra("command", "full_screen");
        intent8.putExtra("widgetID", appWidgetId);

        intent8.setAction("navigate");
        PendingIntent pendingIntent8 = PendingIntent.getBroadcast(context,
                Integer.parseInt(appWidgetId + "316"), intent8, PendingIntent.FLAG_IMMUTABLE);

        remoteViews
                .setOnClickPendingIntent(R.id.full_screen_image,
                        pendingIntent8);

        Intent intent9 = new Intent(context, NavigateImageIntent.class);
        intent9.putExtra("command", "load_new_file");
        intent9.putExtra("widgetID", appWidgetId);

        intent9.setAction("navigate");
        PendingIntent pendingIntent9 = PendingIntent.getBroadcast(context,
                Integer.parseInt(appWidgetId + "317"), intent9, PendingIntent.FLAG_IMMUTABLE);

        remoteViews
                .setOnClickPendingIntent(R.id.new_pdf_epub_layout,
                        pendingIntent9);

        Intent intent10 = new Intent(context, NavigateImageIntent.class);
        intent10.putExtra("command", "purchase_full");
        intent10.putExtra("widgetID", appWidgetId);

        intent10.setAction("navigate");
        PendingIntent pendingIntent10 = PendingIntent.getBroadcast(context,
                Integer.parseInt(appWidgetId + "318"), intent10, PendingIntent.FLAG_IMMUTABLE);

        // Both purchase views share one PendingIntent, so they always send the same command.
        remoteViews.setOnClickPendingIntent(R.id.purchs_image,
                pendingIntent10);

        remoteViews.setOnClickPendingIntent(R.id.upgrade_for_dolars,
                pendingIntent10);


        Intent intent11 = new Intent(context, NavigateImageIntent.class);
        intent11.putExtra("command", "purchase_full");
        intent11.putExtra("widgetID", appWidgetId);

        intent11.setAction("navigate");
        // Same command as the purchase intent above, but the separate code 451 makes it a distinct
        // PendingIntent.
        PendingIntent pendingIntent11 = PendingIntent.getBroadcast(context,
                Integer.parseInt(appWidgetId + "451"), intent11, PendingIntent.FLAG_IMMUTABLE);

        remoteViews.setOnClickPendingIntent(R.id.purchase_full_button_image,
                pendingIntent11);


        Intent intent12 = new Intent(context, NavigateImageIntent.class);
        intent12.putExtra("command", "close_add");
        intent12.putExtra("widgetID", appWidgetId);

        intent12.setAction("navigate");
        PendingIntent pendingIntent12 = PendingIntent.getBroadcast(context,
                Integer.parseInt(appWidgetId + "319"), intent12, PendingIntent.FLAG_IMMUTABLE);

        remoteViews.setOnClickPendingIntent(R.id.close_add_image,
                pendingIntent12);

        Intent intent16 = new Intent(context, NavigateImageIntent.class);
        intent16.putExtra("widgetID", appWidgetId);
        intent16.putExtra("command", "share");

        intent16.setAction("navigate");
        PendingIntent pendingIntent16 = PendingIntent.getBroadcast(context,
                Integer.parseInt(appWidgetId + "320"), intent16, PendingIntent.FLAG_IMMUTABLE);

        remoteViews.setOnClickPendingIntent(R.id.share_file_image,
                pendingIntent16);

        // Opens an activity rather than sending a broadcast. FLAG_ACTIVITY_NEW_TASK is needed
        // because a widget click starts it outside any existing task.
        Intent chooseAFileIntent = new Intent(context, NewFileActivity.class);
        chooseAFileIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        chooseAFileIntent.putExtra("widgetID", appWidgetId);
        chooseAFileIntent.putExtra("source_of_intent", "unknown");
        // Suffix 446 must stay apart from the broadcast suffixes only if the intents could match.
        // Activity and broadcast PendingIntents never match each other anyway.
        PendingIntent choseAFilePending = PendingIntent.getActivity(context,
                Integer.parseInt(appWidgetId + "446"), chooseAFileIntent, PendingIntent.FLAG_IMMUTABLE);

        remoteViews.setOnClickPendingIntent(R.id.select_a_file_image, choseAFilePending);
        remoteViews.setOnClickPendingIntent(R.id.document_neselectat_layout_image, choseAFilePending);


        Intent tellOther = new Intent(context, NavigateImageIntent.class);
        tellOther.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        tellOther.putExtra("widgetID", appWidgetId);
        tellOther.putExtra("command", "tell_other");
        tellOther.setAction("navigate");

        PendingIntent tellOtherPending = PendingIntent.getBroadcast(context,
                Integer.parseInt(appWidgetId + "449"), tellOther, PendingIntent.FLAG_IMMUTABLE);

        remoteViews.setOnClickPendingIntent(R.id.tell_other_image, tellOtherPending);

        Intent settingsIntent = new Intent(context, NavigateImageIntent.class);
        settingsIntent.putExtra("widgetID", appWidgetId);
        settingsIntent.putExtra("command", "pick_color");
        settingsIntent.setAction("navigate");

        PendingIntent settingsPending = PendingIntent.getBroadcast(context,
                Integer.parseInt(appWidgetId + "450"), settingsIntent, PendingIntent.FLAG_IMMUTABLE);

        remoteViews.setOnClickPendingIntent(R.id.settings, settingsPending);
    }
}
