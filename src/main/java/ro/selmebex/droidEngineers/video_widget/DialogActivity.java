package ro.selmebex.droidEngineers.video_widget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Asks for the permission named by the "permission" extra ("storage": the image permission); once it
 * is granted, has MyWidget redraw its widgets. Closes either way: a refused widget asks at its next redraw.
 */
public class DialogActivity extends Activity {

    static final int ASK_STORAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!"storage".equals(getIntent().getStringExtra("permission"))) {
            finish();
        } else if (savedInstanceState == null) {
            requestPermissions(new String[]{WidgetImageUtils.getImagesPermission()}, ASK_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            int[] ids = AppWidgetManager.getInstance(this).getAppWidgetIds(new ComponentName(this, MyWidget.class));
            Intent update = new Intent(this, MyWidget.class);
            update.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            update.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
            sendBroadcast(update);
        }
        finish();
    }
}
