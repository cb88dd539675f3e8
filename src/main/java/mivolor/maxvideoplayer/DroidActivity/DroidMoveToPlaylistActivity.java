/*
 * Lets the user add one track, passed in the launching intent under "EXTRA_TRACK", to a playlist
 * chosen from a list. A CursorLoader reads playlists from the content provider's playlist URI and
 * feeds them to the adapter, which shows each row's "playlist_name". Tapping a row or OK writes
 * the track through MySql on a worker thread, then posts back to the UI thread to show a toast and
 * close. The new button opens DroidLogicMakePlaylistActivity for a result; on success the new
 * playlist is created in the background and the loader is restarted so the list refreshes.
 */
package mivolor.maxvideoplayer.DroidActivity;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;

import mivolor.maxvideoplayer.Controller.model.Track;
import mivolor.maxvideoplayer.DroidDatabase.MyContentProvider;
import mivolor.maxvideoplayer.DroidDatabase.MySql;
import mivolor.maxvideoplayer.R;

public class DroidMoveToPlaylistActivity extends Activity implements LoaderManager.LoaderCallbacks<Cursor>,
		View.OnClickListener {
	protected CustomCursorAdapter adapter;
	private ListView list;
	private ImageView mNewButton;
	private Track track;
	/**
	 * Built when the activity is constructed on the main thread, so it binds to the main looper
	 * and posted runnables can touch views and show toasts.
	 */
	private Handler handler = new Handler();
	/**
	 * Passed to startActivityForResult and checked again in onActivityResult to spot the
	 * create-playlist reply.
	 */
	protected static final int REQUEST_CREATE_PLAYLIST = 3340;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		track = getIntent().getParcelableExtra("EXTRA_TRACK");
		// Without a track there is nothing to add, so the activity closes.
		if (track == null) {
			finish();
		}

		setContentView(R.layout.activity_move_to_playlist_mplayer);

		list = (ListView) findViewById(R.id.grid);
		mNewButton = (ImageView) findViewById(R.id.newButton);
		mNewButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(DroidMoveToPlaylistActivity.this, DroidLogicMakePlaylistActivity.class);
				startActivityForResult(intent, REQUEST_CREATE_PLAYLIST);
			}
		});

		Button cancel = (Button) findViewById(R.id.cancel);
		Button ok = (Button) findViewById(R.id.ok);
		cancel.setOnClickListener(this);
		ok.setOnClickListener(this);

		initList();

	}

	private void initList() {
		String[] uiBindFrom = { "playlist_name" };
		int[] uiBindTo = { R.id.title };
		// Starts with no cursor; onLoadFinished swaps in the loaded playlists.
		adapter = new CustomCursorAdapter(DroidMoveToPlaylistActivity.this, R.layout.row_add_to_playlist_mplayer, null,
				uiBindFrom, uiBindTo, 0);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Cursor cursor = (Cursor) parent.getItemAtPosition(position);
				if (cursor != null) {
					// The clicked item is the adapter's cursor, already moved to the tapped row,
					// so the name is read from that row.
					String playlistName = cursor.getString(cursor.getColumnIndex("playlist_name"));
					addToPlaylist(playlistName);
				}
			}
		});

		// Loader id 12345 must match the id in onActivityResult's restartLoader call, or the list
		// would not refresh after a playlist is created.
		getLoaderManager().initLoader(12345, null, this);
	}

	protected class CustomCursorAdapter extends SimpleCursorAdapter {

		public CustomCursorAdapter(Context context, int row, Cursor c, String[] uiBindFrom, int[] uiBindTo, int flags) {
			super(context, row, c, uiBindFrom, uiBindTo, flags);

			LayoutInflater inflater = LayoutInflater.from(context);
			inflater.inflate(row, null);
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			super.bindView(view, context, cursor);

		}
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		Uri uri = MyContentProvider.PLAYLIST_URI;
		return new CursorLoader(this, uri, null, null, null, null);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		if (adapter != null && cursor != null) {
			// swapCursor leaves the old cursor open, since the loader owns and closes it.
			adapter.swapCursor(cursor);
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		if (adapter != null) {
			// Drops the adapter's reference when the loader's data goes away, so rows are not
			// bound from a closed cursor.
			adapter.swapCursor(null);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_CREATE_PLAYLIST) {
				final String name = data.getStringExtra("EXTRA_ALBUM_TITLE");
				new Thread(new Runnable() {

					final Activity activity = DroidMoveToPlaylistActivity.this;

					@Override
					public void run() {
						// The database insert runs off the main thread; only its boolean result
						// crosses back through the handler.
						final boolean result = MySql.createPlaylist(activity.getApplicationContext(), name);
						handler.post(new Runnable() {

							@Override
							public void run() {

								if (result) {
									// Restarting rather than just initialising the loader forces a
									// fresh query, so the new playlist appears.
									getLoaderManager().restartLoader(12345, null, DroidMoveToPlaylistActivity.this);
								} else {
									Toast.makeText(activity, R.string.playlist_created_fail, Toast.LENGTH_LONG).show();
								}
							}
						});
					}
				}).start();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			finish();
			break;
		case R.id.ok:
			// Takes the same background path as a row tap, with an empty playlist name.
			addToPlaylist("");
			break;
		default:
			break;
		}
	}

	private void addToPlaylist(final String playlistName) {
		new Thread(new Runnable() {

			@Override
			public void run() {

				// Blocking database write, kept off the UI thread.
				final boolean isAdded = MySql.addToPlaylist(getApplicationContext(), track, playlistName);

				handler.post(new Runnable() {

					@Override
					public void run() {
						if (isAdded) {
							Toast.makeText(DroidMoveToPlaylistActivity.this,
									track.getName() + " "
											+ getResources().getString(R.string.added_in_favorite),
									Toast.LENGTH_SHORT).show();
							// Set only on success; otherwise the caller sees the default
							// RESULT_CANCELED.
							setResult(RESULT_OK);
						} else {
							Toast.makeText(DroidMoveToPlaylistActivity.this,
									track.getName() + " "
											+ getResources().getString(R.string.cannot_add_into_favorite),
									Toast.LENGTH_SHORT).show();
						}
						// Runs after either outcome, so the screen closes whether or not the add
						// succeeded.
						finish();

					}
				});
			}
		}).start();

	}

}
