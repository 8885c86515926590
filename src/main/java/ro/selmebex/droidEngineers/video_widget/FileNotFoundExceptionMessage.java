package ro.selmebex.droidEngineers.video_widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Says that the widget's file ("file_path") was moved or deleted, and offers to choose a new one
 * for the widget ("widgetID").
 */
public class FileNotFoundExceptionMessage extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_not_found);
        int widgetId = getIntent().getIntExtra("widgetID", 0);
        TextView message = findViewById(R.id.file_not_found_text);
        message.setText(getString(R.string.file_moved_or_deleted, getIntent().getStringExtra("file_path")));
        findViewById(R.id.choose_new_file).setOnClickListener(view -> {
            startActivity(new Intent(this, NewFileActivity.class).putExtra("widgetID", widgetId));
            finish();
        });
        findViewById(R.id.close_message).setOnClickListener(view -> finish());
    }
}
