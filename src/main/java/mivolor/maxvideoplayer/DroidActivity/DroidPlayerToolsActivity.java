/*
 * Offers a tool menu for one Track received through the launching Intent: toggling favorite
 * status, moving it to a playlist, opening its channel folder, showing file info, sharing,
 * renaming and deleting. init reads the Intent extras into fields and wires one click listener per
 * row, and each listener hands mTrack to a dialog method or another activity. Most actions end by
 * calling finish, so the screen acts as a one-shot menu. Favorite removal and rename write to the
 * database on background threads, while media deletion runs on the UI thread. mPlaylistName is the
 * playlist passed to the removal and rename calls.
 */
package mivolor.maxvideoplayer.DroidActivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import mivolor.maxvideoplayer.Controller.model.Track;
import mivolor.maxvideoplayer.DroidDatabase.MySql;
import mivolor.maxvideoplayer.GlobalUtils.AppUtils;
import mivolor.maxvideoplayer.GlobalUtils.ImageUtil;
import mivolor.maxvideoplayer.R;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DroidPlayerToolsActivity extends Activity {
    /**
     * Message prefix for the remove-from-favorites dialog, loaded once in init; deleteMedia builds
     * its own local of the same name instead of using this.
     */
    private String deleteBody;
    /**
     * Set from EXTRA_IS_FAVORITE; either this flag or the app-level favorite check marks the track
     * as a favorite.
     */
    private Boolean mIsFavorite;
    LinearLayout linfav,lintransfer,lingall,lininfo,linshare,linrename,lindelete;
    private Boolean mIsFromPlayer;
    private Boolean mIsFromLastView;
    /**
     * Track to act on, read from EXTRA_TRACK; several row handlers call its getters directly, so
     * taps on those rows throw if the extra was missing.
     */
    private Track mTrack;
    /**
     * Playlist name from EXTRA_PLAYLIST_NAME, null when the extra is absent; passed to MySql for
     * favorite removal and rename.
     */
    private String mPlaylistName;
    private ImageUtil mMyImageUtil;
    ImageView imgfav;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tools_player);
        init();
    }
    /**
     * Must run after setContentView, because it looks up the row views in that layout.
     */
    private void init() {
        mMyImageUtil = DroidMyApp.getInstance().getMyImageUtil();
        Intent myIntent = getIntent();
        deleteBody = getString(R.string.dialog_delete_from_favorite_body);
        // get the Track passed with the Intent
        mTrack = myIntent.getParcelableExtra("EXTRA_TRACK");
        mIsFavorite = myIntent.getBooleanExtra("EXTRA_IS_FAVORITE", false);
        mIsFromPlayer = myIntent.getBooleanExtra("EXTRA_IS_FROM_PLAYER", false);
        mIsFromLastView = myIntent.getBooleanExtra("EXTRA_FROM_LAST_VIEW", false);
        mPlaylistName = myIntent.getStringExtra("EXTRA_PLAYLIST_NAME");

        linfav = findViewById(R.id.linfav);
        lintransfer = findViewById(R.id.lintransfer);
        lingall = findViewById(R.id.lingall);
        lininfo = findViewById(R.id.lininfo);
        linshare = findViewById(R.id.linshare);
        linrename = findViewById(R.id.linrename);
        lindelete = findViewById(R.id.lindelete);
        imgfav = findViewById(R.id.imgfav);

        // The icon shows the favorite state if either the Intent flag or the app-level lookup says
        // so; the click handler below repeats the same test, so the two must stay in step.
        if (mIsFavorite||DroidMyApp.getInstance().isFavorite(mTrack)) {
            imgfav.setImageResource(R.drawable.fav_select);
        } else {
            imgfav.setImageResource(R.drawable.fav_deselect);
        }
        linfav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsFavorite||DroidMyApp.getInstance().isFavorite(mTrack)) {
                    removeFavorite(mTrack);
                } else {
                    // Not yet a favorite: opens the playlist picker as a new task with CLEAR_TOP
                    // and closes this menu without waiting for a result, unlike the transfer row.
                    startActivity(new Intent(DroidPlayerToolsActivity.this, DroidMoveToPlaylistActivity.class)
                            .putExtra("EXTRA_TRACK", mTrack)
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    finish();
                }
            }
        });
        lintransfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same picker, but launched for a result under request code 20 so onActivityResult
                // can react when the move succeeds.
                startActivityForResult(new Intent(DroidPlayerToolsActivity.this, DroidMoveToPlaylistActivity.class)
                        .putExtra("EXTRA_TRACK", mTrack), 20);

            }
        });
        lingall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent openLogicFolderIntent = new Intent(DroidPlayerToolsActivity.this, DroidLogicFoldersVideoActivity.class);
                // The folder screen gets a synthetic Track, not mTrack. Its id and title both
                // carry the channel title, and its type is "media".
                Track track = new Track();
                track.setId(mTrack.getChannelTitle());
                track.setTitle(mTrack.getChannelTitle());
                track.setType("media");
                openLogicFolderIntent.putExtra("EXTRA_TRACK", track);
                // The menu closes right after the folder screen is opened.
                startActivity(openLogicFolderIntent);
                finish();
            }
        });
        lininfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name becomes the dialog title and the path the file to inspect; an empty
                // path shows nothing.
                showInfo(mTrack.getName(),mTrack.getPath());
            }
        });
        linshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("video/*");
                // The stream URI is a plain file URI built by prefixing the stored path.
                share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///" + mTrack.getPath()));
                if (AppUtils.isCanLaunchIntent(DroidPlayerToolsActivity.this, share)) {
                    startActivity(Intent.createChooser(share, getResources().getString(R.string.share)));
                } else {
                    Toast.makeText(DroidPlayerToolsActivity.this, R.string.cannot_share, Toast.LENGTH_SHORT).show();
                }
                // finish runs whether the chooser opened or the cannot-share toast was shown.
                finish();
            }
        });

        linrename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editFavorite(mTrack);
            }
        });
        lindelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteMedia(mTrack.getName(),mTrack.getPath(),mTrack.getId());
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the transfer request is handled: a broadcast tells
        // listeners of ACTION_UPDATE_MAIN_FAVORITE to refresh, then this menu closes. A cancelled
        // return leaves the menu open.
        if (requestCode == 20 && resultCode == RESULT_OK) {
            sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE"));
            finish();
        }
    }
    /**
     * Asks for confirmation with a message made of deleteBody, the track name and a question mark,
     * then removes the track from the favorites of mPlaylistName.
     */
    private void removeFavorite(final Track track) { // delete from Favorites

        AlertDialog.Builder adb = new AlertDialog.Builder(this);

        adb.setTitle(R.string.dialog_delete_from_favorite_title);
        adb.setMessage(deleteBody + track.getName() + " ?");

        adb.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The database call runs on a worker thread and finish does not wait for it, so
                // the screen may close before the removal is written.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        MySql.removeFavorite(getApplicationContext(), track, mPlaylistName);

                    }
                }).start();
                finish();
            }
        });
        adb.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = adb.create();
        alert.show();
    }
    /**
     * Shows a text field prefilled with the track's title and the cursor at its end; confirming
     * with a non-blank trimmed title renames the favorite in the background and closes the menu.
     */
    private void editFavorite(final Track track ) {
        View viewInflated = LayoutInflater.from(this).inflate(R.layout.dialog_edit_video_mplayer, null);
        final EditText inputTitle = viewInflated.findViewById(R.id.titleEdit);

        // If the title is null, setText leaves the field empty, name.length throws, and the catch
        // swallows it, so the dialog still opens.
        try {
            String name = track.getTitle();
            inputTitle.setText(name);
            inputTitle.setSelection(name.length());
        } catch (Exception err) { }

        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setTitle(R.string.rename);

        alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String newName  = inputTitle.getText().toString().trim();
                // input string cannot be an empty
                if (TextUtils.isEmpty(newName)) {
                    // A blank entry only shows a toast; the dialog closes on the button press, but
                    // the menu stays open.
                    Toast.makeText(DroidPlayerToolsActivity.this, R.string.empty_field, Toast.LENGTH_SHORT).show();
                } else {
                    // update favorites-table (Database) in Background

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The rename runs on a worker thread; the finish call below does not
                            // wait for it to complete.
                            new Thread(new Runnable() {
                                @Override
                                public void run() { // Renames the favorite in the playlist with the new title
                                    MySql.renameFavorite(getApplicationContext(),track,mPlaylistName,newName);
                                }
                            }).start();
                        }
                    }).start();
                    finish();
                }
            }
        });
        alert.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });
        alert.setView(viewInflated);
        alert.show();
    }
    /**
     * Confirms, then asks MySql.removeMedia to delete the media by id and path on the UI thread;
     * the menu closes only when that call returns true, while false or any exception gives the
     * same cannot-delete toast.
     */
    protected void deleteMedia(final String name, final String path, final String id) {
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        // This local hides the field of the same name and holds the media-delete title plus a
        // space, used both as the dialog title and as the message prefix, e.g. the title text,
        // then "clip.mp4 ?", then the path on the next line.
        String deleteBody = getString(R.string.dialog_delete_from_media_title) + " ";
        adb.setTitle(deleteBody);
        adb.setMessage(deleteBody + name + " ?" + "\n" + path);
        final Activity activity = this;

        adb.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    boolean isDeleted = MySql.removeMedia(activity, id, path);
                    if (isDeleted) {
                        finish();
                    } else {
                        Toast.makeText(activity, R.string.cannot_delete_file, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(activity, R.string.cannot_delete_file, Toast.LENGTH_SHORT).show();
                }
            }
        });
        adb.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = adb.create();
        alert.show();
    }
    /**
     * Builds an HTML-formatted list of file facts and shows it in a dialog; nothing happens when
     * path is null or empty.
     */
    protected void showInfo(String title, String path) { // show file Info
        if (!TextUtils.isEmpty(path)) {
            StringBuilder sb = new StringBuilder();
            File file = new File(path);
            String fullPath = file.getAbsolutePath();
            MediaMetadataRetriever mRetriever = null;
            try {
                // If the retriever or the file stream cannot be set up, control jumps to the
                // catch, which appends only the file-system fields; anything already appended to
                // sb is kept and the fallback adds after it.
                mRetriever = new MediaMetadataRetriever();
                FileInputStream inputStream = new FileInputStream(file);
                try {
                    // The descriptor is handed to the retriever and the stream is closed in
                    // finally, so it closes even when setDataSource throws.
                    mRetriever.setDataSource(inputStream.getFD());
                } finally {
                    inputStream.close();
                }
                String video_width = mRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                // Width and height lines appear only when the container reports them.
                if (!TextUtils.isEmpty(video_width)) {
                    sb.append(AppUtils.getBoldString(this, R.string.video_width)).append(": ").append(video_width).append("<br>");
                }
                String video_height = mRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                if (!TextUtils.isEmpty(video_height)) {
                    sb.append(AppUtils.getBoldString(this, R.string.video_height)).append(": ").append(video_height).append("<br>");
                }
                try {
                    String strDuration = mRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    // Duration is in milliseconds, so "125000" becomes 125 seconds for
                    // secondsToString; a missing value makes valueOf throw, and only this line is
                    // skipped.
                    int duration = Integer.valueOf(strDuration);
                    sb.append(AppUtils.getBoldString(this, R.string.duration)).append(": ").append(AppUtils.secondsToString(duration / 1000)).append("<br>");
                } catch (Exception err) { err.printStackTrace(); }
                try {
                    String fileSize = AppUtils.getFileSizeString(file.length());
                    sb.append(AppUtils.getBoldString(this, R.string.size)).append(": ").append(fileSize).append("<br>");
                } catch (Exception err) { err.printStackTrace(); }
                String canRead;
                if (file.canRead()) canRead = getString(R.string.yes); else canRead = getString(R.string.no);
                sb.append(AppUtils.getBoldString(this, R.string.can_read)).append(": ").append(canRead).append("<br>");
                String canWrite;
                if (file.canWrite()) canWrite = getString(R.string.yes); else canWrite = getString(R.string.no);
                sb.append(AppUtils.getBoldString(this, R.string.can_write)).append(": ").append(canWrite).append("<br>");
                String canExecute;
                if (file.canExecute()) canExecute = getString(R.string.yes); else canExecute = getString(R.string.no);
                sb.append(AppUtils.getBoldString(this, R.string.can_execute)).append(": ").append(canExecute).append("<br>");
                // lastModified returns 0 when the file is missing or unreadable, so the date then
                // shows the start of the epoch.
                Date d = new Date(file.lastModified());
                SimpleDateFormat df = new SimpleDateFormat("d MMM yyyy (HH:mm)", Locale.getDefault());
                String strDate = df.format(d);
                sb.append(AppUtils.getBoldString(this, R.string.modified)).append(": ").append(strDate).append("<br>");
                if (!TextUtils.isEmpty(fullPath)) {
                    sb.append(AppUtils.getBoldString(this, R.string.fullPath)).append(": ").append(fullPath).append("<br>");
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // Concatenating with an empty string turns a null title into the text "null"
                // instead of passing null.
                builder.setTitle("" + title);
                builder.setMessage(Html.fromHtml(sb.toString()));
                builder.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Closing this full info dialog also finishes the menu.
                        finish();
                    }
                });
                builder.create().show();
            } catch (Exception err) {
                // metadata could not be read: show the plain file info only
                err.printStackTrace();
                try {
                    String fileSize = AppUtils.getFileSizeString(file.length());
                    sb.append(AppUtils.getBoldString(this, R.string.size)).append(": ").append(fileSize).append("<br>");
                } catch (Exception err2) {
                    err2.printStackTrace();
                }
                String canRead;
                if (file.canRead()) canRead = getString(R.string.yes); else canRead = getString(R.string.no);
                sb.append(AppUtils.getBoldString(this, R.string.can_read)).append(": ").append(canRead).append("<br>");
                String canWrite;
                if (file.canWrite()) canWrite = getString(R.string.yes); else canWrite = getString(R.string.no);
                sb.append(AppUtils.getBoldString(this, R.string.can_write)).append(": ").append(canWrite).append("<br>");
                String canExecute;
                if (file.canExecute()) canExecute = getString(R.string.yes); else canExecute = getString(R.string.no);
                sb.append(AppUtils.getBoldString(this, R.string.can_execute)).append(": ").append(canExecute).append("<br>");
                Date d = new Date(file.lastModified());
                SimpleDateFormat df = new SimpleDateFormat("d MMM yyyy (HH:mm)", Locale.getDefault());
                String strDate = df.format(d);
                sb.append(AppUtils.getBoldString(this, R.string.modified)).append(": ").append(strDate).append("<br>");
                if (!TextUtils.isEmpty(fullPath)) {
                    sb.append(AppUtils.getBoldString(this, R.string.fullPath)).append(": ").append(fullPath).append("<br>");
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("" + title);
                builder.setMessage(Html.fromHtml(sb.toString()));
                builder.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // In this fallback dialog, close only dismisses, leaving the menu open.
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            } finally {
                // The retriever is released whichever branch ran; it is null only if its
                // constructor threw.
                if (mRetriever != null) {
                    try {
                        mRetriever.release();
                        Log.i("mRetriever", "mRetriever release()");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.i("mRetriever", "mRetriever is null");
                }
            }
        }
    }

}
