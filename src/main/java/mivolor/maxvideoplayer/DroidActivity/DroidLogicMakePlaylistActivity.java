/*
 * A small screen with a text field and two buttons. OK finishes with RESULT_OK only when the
 * trimmed text is not empty; Cancel finishes with RESULT_CANCELED.
 */
package mivolor.maxvideoplayer.DroidActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import mivolor.maxvideoplayer.R;

/**
 * Asks for the name of a new playlist and returns it as "EXTRA_ALBUM_TITLE".
 */
public class DroidLogicMakePlaylistActivity extends Activity implements View.OnClickListener {
    private EditText mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make_playlist);
        mTitle = (EditText) findViewById(R.id.titleEdit);
        findViewById(R.id.ok).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok:
                // Trimming makes a name of only spaces count as blank, and "  Road  " comes back
                // as "Road".
                String name = mTitle.getText().toString().trim();
                // A blank name is refused and the screen stays open.
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(this, R.string.empty_field, Toast.LENGTH_SHORT).show();
                } else {
                    setResult(RESULT_OK, new Intent().putExtra("EXTRA_ALBUM_TITLE", name));
                    finish();
                }
                break;
            case R.id.cancel:
                // The caller gets RESULT_CANCELED with no data. Back gives the same result,
                // because setResult is never called on that path.
                setResult(RESULT_CANCELED);
                finish();
                break;
        }
    }
}
