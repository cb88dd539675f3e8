/*
 * Plays a list of videos handed over in the starting intent, one at a time, starting at the given
 * index. onCreate reads the extras, wires the buttons, the VideoView callbacks and the volume bar,
 * then calls play. Every change of track goes through play, which sets the title, picks the
 * orientation and starts the path. The MediaPlayer is only reachable once the VideoView reports it
 * prepared, so volume is stored in the app state at all times but applied to sound only after
 * onPrepared. When a video ends, the next one starts only if the auto-switch setting is on and a
 * next track exists.
 */
package mivolor.maxvideoplayer.Player;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import mivolor.maxvideoplayer.Controller.model.Track;
import mivolor.maxvideoplayer.DroidActivity.BaseFragmentActivity;
import mivolor.maxvideoplayer.DroidActivity.DroidMyApp;
import mivolor.maxvideoplayer.DroidActivity.DroidPlayerToolsActivity;
import mivolor.maxvideoplayer.R;

import java.util.ArrayList;

/**
 * The built-in player: plays "EXTRA_VIDEOS" from "EXTRA_POSITION", one at a time.
 */
public class VideoPlayerActivity extends Activity implements View.OnClickListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Read from the intent in onCreate; play indexes straight into it, so it must hold an item at
     * the position passed in.
     */
    private ArrayList<Track> mVideos;
    private int mPosition;
    /**
     * Not used for playback; it is only passed on to the tools screen.
     */
    private boolean mIsFromLastView;
    private VideoView mVideoView;
    private TextView mTitle;
    /**
     * Null until the first onPrepared, and setVolume does nothing while it is null.
     */
    private MediaPlayer mPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        mVideos = getIntent().getParcelableArrayListExtra("EXTRA_VIDEOS");
        mPosition = getIntent().getIntExtra("EXTRA_POSITION", 0);
        mIsFromLastView = getIntent().getBooleanExtra("EXTRA_FROM_LAST_VIEW", false);
        if (!BaseFragmentActivity.isSleepMode) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        mTitle = (TextView) findViewById(R.id.title);
        mVideoView = (VideoView) findViewById(R.id.videoView);
        mVideoView.setOnPreparedListener(this);
        mVideoView.setOnCompletionListener(this);
        findViewById(R.id.prev).setOnClickListener(this);
        findViewById(R.id.next).setOnClickListener(this);
        findViewById(R.id.tools).setOnClickListener(this);
        SeekBar volume = (SeekBar) findViewById(R.id.volume);
        // The stored volume is set before the listener is attached, so this first setProgress does
        // not reach onProgressChanged and save the value again.
        volume.setProgress(DroidMyApp.getInstance().getPlayerVolumeVideo());
        volume.setOnSeekBarChangeListener(this);

        play(mPosition);
    }

    private void play(int position) {
        mPosition = position;
        Track track = mVideos.get(position);
        mTitle.setText(track.getName());
        // albumId is "width_height": a wide video takes landscape unless portrait is kept.
        String[] size = track.getAlbumId() == null ? null : track.getAlbumId().split("_");
        // For example "1280_720" gives 1280 > 720, so the video is wide. "720_1280" or a square
        // "720_720" is not wide, and a null albumId is not wide either, so those get portrait.
        boolean isWide = size != null && Integer.parseInt(size[0]) > Integer.parseInt(size[1]);
        setRequestedOrientation(!BaseFragmentActivity.isPortraitMode && isWide
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mVideoView.setVideoPath(track.getPath());
        mVideoView.start();
    }

    private void setVolume(int percent) {
        if (mPlayer != null) {
            // The bar's 0 to 100 becomes a 0.0 to 1.0 gain on both channels; for example 50 gives
            // 0.5.
            mPlayer.setVolume(percent / 100f, percent / 100f);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Each new track prepares again, so the player is replaced and the stored volume is
        // applied once per track.
        mPlayer = mp;
        setVolume(DroidMyApp.getInstance().getPlayerVolumeVideo());
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // At the last track nothing happens and playback stops there.
        if (BaseFragmentActivity.isSwitchNextVideo && mPosition + 1 < mVideos.size()) {
            play(mPosition + 1);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.prev:
                if (mPosition > 0) {
                    play(mPosition - 1);
                }
                break;
            case R.id.next:
                if (mPosition + 1 < mVideos.size()) {
                    play(mPosition + 1);
                }
                break;
            case R.id.tools:
                Track track = mVideos.get(mPosition);
                // Passes the current track, whether it is a favorite at this moment, and the
                // last-view flag received at start.
                startActivity(new Intent(this, DroidPlayerToolsActivity.class)
                        .putExtra("EXTRA_TRACK", track)
                        .putExtra("EXTRA_IS_FROM_PLAYER", true)
                        .putExtra("EXTRA_IS_FAVORITE", DroidMyApp.getInstance().isFavorite(track))
                        .putExtra("EXTRA_FROM_LAST_VIEW", mIsFromLastView));
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Applied at once when a player is ready, and stored either way, so the next prepared
        // track and the next start use it.
        setVolume(progress);
        DroidMyApp.getInstance().setPlayerVolumeVideo(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
