/*
 * Opens the system document picker filtered to videos and passes the chosen URI, with the widget
 * id, to StoreFileJobService.schedule.
 */
package ro.selmebex.droidEngineers.video_widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opens the system picker for a video and hands the chosen one to StoreFileJobService for the
 * widget in the "widgetID" extra.
 */
public class NewFileActivity extends Activity {

    static final int PICK_VIDEO = 1;

    int widgetId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        widgetId = getIntent().getIntExtra("widgetID", 0);
        // On recreation, such as after a rotation, the picker is already open and its result still
        // comes back, so it is not opened a second time.
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            pick.addCategory(Intent.CATEGORY_OPENABLE);
            pick.setType("video/*");
            startActivityForResult(pick, PICK_VIDEO);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_VIDEO && resultCode == RESULT_OK && data != null && data.getData() != null) {
            StoreFileJobService.schedule(this, widgetId, data.getData());
        }
        // Runs for every result, so a cancel or an empty pick just closes the screen.
        finish();
    }
}
