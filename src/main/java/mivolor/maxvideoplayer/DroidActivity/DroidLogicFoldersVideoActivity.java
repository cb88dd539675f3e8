/*
 * Shows one folder's videos. It reads the Track passed as "EXTRA_TRACK", puts its title in the
 * header and places a DroidMediaByCategory page for the track's id in the container.
 */
package mivolor.maxvideoplayer.DroidActivity;

import android.os.Bundle;
import android.widget.TextView;

import mivolor.maxvideoplayer.Controller.model.Track;
import mivolor.maxvideoplayer.DroidFragments.DroidMediaByCategory;
import mivolor.maxvideoplayer.R;

/**
 * The videos of one folder. "EXTRA_TRACK" carries the folder name as its id and title.
 */
public class DroidLogicFoldersVideoActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folder_videos);
        Track track = getIntent().getParcelableExtra("EXTRA_TRACK");
        ((TextView) findViewById(R.id.txt_title)).setText(track.getTitle());
        // After a re-creation the fragment manager restores the page, so adding it again would
        // stack a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, DroidMediaByCategory.newInstance(track.getId())).commit();
        }
    }
}
