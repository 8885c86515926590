package ro.selmebex.droidEngineers.video_widget;

/**
 * Holds the billing key as it is kept in the app: its pieces, encoded, spread over several classes.
 */
final class FastPDF {

    /** The key's pieces joined as they are; nothing here decodes them. */
    static String buildKey() {
        return MyWidget.code + AlarmRefresher.encodedData + BuyFullVersion.encodedData
                + ColorPicker.encodedPayload + WidgetImageUtils.encodedText;
    }
}
