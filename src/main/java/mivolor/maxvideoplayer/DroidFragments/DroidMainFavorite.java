/*
 * Shows the favorite videos, either all of them or one playlist at a time, and lets the user pick,
 * rename, reorder or delete a playlist. initList builds the all-videos state from the content
 * provider and then calls initSpinnerPlaylist. That method wires a popup menu whose picks swap in
 * a new FavoriteAdapter over a new cursor. mCurrentPlaylistName carries the picked playlist to the
 * rename, delete and reorder dialogs. Renames and deletes run on worker threads and then send the
 * ACTION_UPDATE_MAIN_FAVORITE broadcast, which this fragment's own receiver turns into a rebuilt
 * menu once the page is visible.
 */
package mivolor.maxvideoplayer.DroidFragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import mivolor.maxvideoplayer.DroidActivity.BaseFragmentActivity;
import mivolor.maxvideoplayer.DroidAdapter.DragListAdapter;
import mivolor.maxvideoplayer.DroidAdapter.FavoriteAdapter;
import mivolor.maxvideoplayer.DroidDatabase.MyContentProvider;
import mivolor.maxvideoplayer.DroidDatabase.MySql;
import mivolor.maxvideoplayer.GlobalUtils.AppUtils;
import mivolor.maxvideoplayer.R;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Relies on DroidBaseFragment for playVideosDB and changePage, which are called here but not
 * defined in this class.
 */
public class DroidMainFavorite extends DroidBaseFragment {
    /**
     * A fixed int from String.hashCode, whose formula the language specifies, so the value is the
     * same on every run.
     */
    protected static int LOADER_ID = "FavoriteAll".hashCode();


    /**
     * Preferences key holding the id of the last menu pick. 0 is the all-videos entry, and both
     * initList and a successful delete reset it to 0.
     */
    private static final String SPINNER_POSITION_FAVORITE = "SPINNER_POSITION_FAVORITE";


    /**
     * The list or grid from the chosen layout. adapter is replaced on each menu pick and rename,
     * and a menu pick or a new initList call first closes the old adapter's cursor through
     * changeCursor(null).
     */
    private AbsListView grid;
    private FavoriteAdapter adapter;


    /**
     * Name of the playlist on screen, or the marker "---inc---" while all videos are shown. The
     * delete threads read it when they run, not when their dialog opened.
     */
    private String mCurrentPlaylistName;


    /**
     * Action buttons. Rename and delete are hidden while all videos are shown and made visible
     * when a playlist is picked.
     */
    private ImageView mFavoriteDrag;
    private ImageView mFavoriteRename;
    private ImageView mFavoriteDelete;

    private ImageButton mDragButton;

    /**
     * Opens the playlist popup. Its click listener is set in initSpinnerPlaylist, not in initList.
     */
    private ImageView mFavoriteSetting;

    /**
     * Matches the action sent after a rename or delete, so those changes come back to this
     * fragment's own receiver.
     */
    private IntentFilter mBroadcastFilterUpdate = new IntentFilter("ACTION_UPDATE_MAIN_FAVORITE");


    private TextView txt_title;

    /**
     * Waits one second, then rebuilds the playlist menu if the fragment is visible. Otherwise the
     * runnable reposts itself every second until the fragment is visible. The polling stops only
     * when the page becomes visible or when onDestroy removes callbacks.
     */
    private BroadcastReceiver mOnResponseRequestUpdate = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isVisible()) {
                        initSpinnerPlaylist();
                    } else {
                        mHandler.postDelayed(this, 1000);
                    }
                }
            }, 1000);
        }
    };

    /**
     * Created on the thread that builds the fragment, so posted runnables run there. The receiver
     * above can use it although it is declared later, because onReceive only runs after field
     * initialization has finished.
     */
    private Handler mHandler = new Handler();

    /**
     * Run after the selected playlist is deleted: while the page is shown, it goes back to the
     * all-videos state.
     */
    private Runnable mShowAllVideos = new Runnable() {
        @Override
        public void run() {
            // The check keeps initList from touching the views of a page that is no longer shown.
            // The delete threads post this through runOnUiThread because initList changes views.
            if (isVisible()) {
                initList(getView());
            }
        }
    };

    @Override
    public void onDestroy() {
        // Pairs with the registerReceiver call in onCreate. Removing all callbacks drops any
        // pending menu polling or all-videos reset, so neither runs on a destroyed fragment.
        getActivity().unregisterReceiver(mOnResponseRequestUpdate);
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole life, not only while shown, so broadcasts sent while
        // the page is hidden still start the polling.
        getActivity().registerReceiver(mOnResponseRequestUpdate, mBroadcastFilterUpdate);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayoutFavorite(), container, false);
        // grid must be set before initList, which attaches listeners and the adapter to it.
        grid = (AbsListView) rootView.findViewById(R.id.grid);
        initList(rootView);
        return rootView;
    }

    /**
     * Maps BaseFragmentActivity.sLayout 0 to the list layout and 1, 2 and 3 to
     * fragment_favorite_grid_2, _3 and _4. Any other value keeps the list layout.
     */
    private int getLayoutFavorite() {
        int layout = R.layout.fragment_favorite_list_mplayer;
        switch (BaseFragmentActivity.sLayout) {
            case 0:
                layout = R.layout.fragment_favorite_list_mplayer;
                break;
            case 1:
                layout = R.layout.fragment_favorite_grid_2;
                break;
            case 2:
                layout = R.layout.fragment_favorite_grid_3;
                break;
            case 3:
                layout = R.layout.fragment_favorite_grid_4;
                break;
        }
        return layout;
    }

    /**
     * Resets the page to the all-videos state. It binds the action buttons, loads every favorite
     * ordered by position_video, clears the stored menu pick and hides rename and delete. Called
     * from onCreateView and, after a delete, from mShowAllVideos.
     */
    protected void initList(View rootView) {

        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.favoriteDrag:
                        showDragDialog();
                        break;
                    case R.id.favoriteRename:
                        editPlaylist();
                        break;
                    case R.id.favoriteDelete:
                        removePlaylist();
                        break;
                }
            }
        };
        // Each layout from getLayoutFavorite must contain these ids. A missing one leaves a null
        // view, and the setOnClickListener calls below then throw.
        mFavoriteDrag = (ImageView) rootView.findViewById(R.id.favoriteDrag);
        mFavoriteRename = (ImageView) rootView.findViewById(R.id.favoriteRename);
        mFavoriteDelete = (ImageView) rootView.findViewById(R.id.favoriteDelete);
        mFavoriteSetting = (ImageView) rootView.findViewById(R.id.img_setting);
        txt_title = (TextView) rootView.findViewById(R.id.txt_title);

        mFavoriteDrag.setOnClickListener(click);
        mFavoriteRename.setOnClickListener(click);
        mFavoriteDelete.setOnClickListener(click);

        // A tap passes the adapter's cursor and the tapped position to playVideosDB, so the row
        // position also indexes the cursor.
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Cursor cursor = (Cursor) parent.getItemAtPosition(position);
                playVideosDB(getActivity(), cursor, position, true);
            }
        });

        String[] uiBindFrom = {"track_name",
                "publishedAt"};
        int[] uiBindTo = {R.id.title, R.id.titlePublishedAt};
        String playlistName = "";

        final ArrayList<String> data = new ArrayList<>();
        String[] uiBindFromPlaylist = {"playlist_name"};
        data.add(getString(R.string.all_videos));
        Cursor cursor = getActivity().getContentResolver().query(
                MyContentProvider.PLAYLIST_URI, uiBindFromPlaylist, null,
                null, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                String name = cursor
                        .getString(cursor
                                .getColumnIndex("playlist_name"));
                data.add(name);
            } while (cursor.moveToNext());
        }
        if (cursor != null) cursor.close();

        // No selection, so every favorite row is returned, ordered by position_video.
        Cursor cursor2 = getActivity().getContentResolver().query(
                MyContentProvider.FAVORITE_URI, null, null,
                null, "position_video");
        // A view shown again closes the cursor of the adapter it replaces.
        if (adapter != null) adapter.changeCursor(null);
        // Here the adapter gets an empty playlist name. A menu pick of a playlist passes that
        // playlist's name instead.
        adapter = new FavoriteAdapter(getActivity(),
                R.layout.adapter_all_video_list, cursor2,
                uiBindFrom, uiBindTo, playlistName);
        grid.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // Stores 0 so the saved pick matches the all-videos state shown now.
        AppUtils.putPrefInt(getActivity(), SPINNER_POSITION_FAVORITE, 0);


        txt_title.setText(data.get(0));
        mFavoriteRename.setVisibility(View.GONE);
        mFavoriteDelete.setVisibility(View.GONE);

        // The marker for the all-videos state. The menu's entry 0 sets the same value.
        mCurrentPlaylistName = "---inc---";

        // Built last, after the all-videos adapter exists, because a menu pick calls changeCursor
        // on adapter.
        initSpinnerPlaylist();

    }

    /**
     * Reads the playlist names now and captures them in the menu's click handler, so the popup
     * lists the names as of the last call. The update receiver calls this again to pick up renames
     * and deletes. Entry 0 is always the all-videos label, and entry i is the i-th playlist row in
     * provider order.
     */
    private void initSpinnerPlaylist() {

        final ArrayList<String> data = new ArrayList<>();
        String[] uiBindFromPlaylist = {"playlist_name"};
        data.add(getString(R.string.all_videos));
        Cursor cursor = getActivity().getContentResolver().query(
                MyContentProvider.PLAYLIST_URI, uiBindFromPlaylist, null,
                null, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                String name = cursor
                        .getString(cursor
                                .getColumnIndex("playlist_name"));
                data.add(name);
            } while (cursor.moveToNext());
        }
        if (cursor != null) cursor.close();

        // Replaces any listener set by an earlier call, so only the newest name list is used.
        mFavoriteSetting.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Context wrapper = new ContextThemeWrapper(getContext(), R.style.PopupMenu);
                PopupMenu popupMenu = new PopupMenu(wrapper, view);

                // Each item's id is its index in data, so id 0 means all videos. Example:
                // playlists A and B give ids 0 for all videos, 1 for A and 2 for B.
                for (int i = 0; i < data.size(); i++) {
                    popupMenu.getMenu().add(Menu.NONE, i, Menu.NONE, data.get(i));
                }


                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(final MenuItem menuItem) {

                        Cursor cursor = null;
                        String[] uiBindFrom = {"track_name",
                                "publishedAt"};
                        int[] uiBindTo = {R.id.title, R.id.titlePublishedAt};
                        String sort = null;
                        String where = null;
                        String[] selArg = null;
                        String playlistName = "";
                        // The item title doubles as the playlist name in the query, so it must
                        // match playlist_name exactly.
                        String item = menuItem.getTitle().toString();
                        // Picking id 2 in the example above filters with playlist_name = ? and
                        // argument B, sorts by position_playlist and shows rename and delete. Id 0
                        // drops the filter, sorts by position_video and hides them again.
                        if (menuItem.getItemId() != 0) {
                            sort = "position_playlist";
                            where = "playlist_name" + " = ?";
                            selArg = new String[]{item};
                            playlistName = item;
                            mCurrentPlaylistName = item;
                            mFavoriteRename.setVisibility(View.VISIBLE);
                            mFavoriteDelete.setVisibility(View.VISIBLE);
                        } else if (menuItem.getItemId() == 0) {
                            sort = "position_video";
                            mCurrentPlaylistName = "---inc---";
                            mFavoriteRename.setVisibility(View.GONE);
                            mFavoriteDelete.setVisibility(View.GONE);
                        }

                        // The name goes in as a selection argument rather than inside the where
                        // string, so a name containing quotes is still matched as plain text.
                        cursor = getActivity().getContentResolver().query(
                                MyContentProvider.FAVORITE_URI, null, where, selArg,
                                sort);
                        // Each pick replaces the old adapter with a new adapter over a new cursor,
                        // and closes the old cursor.
                        adapter.changeCursor(null);
                        adapter = new FavoriteAdapter(getActivity(),
                                R.layout.adapter_all_video_list, cursor,
                                uiBindFrom, uiBindTo, playlistName);

                        grid.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        // Stores the picked id so the preference tracks which entry is shown.
                        AppUtils.putPrefInt(getActivity(), SPINNER_POSITION_FAVORITE,
                                menuItem.getItemId());


                        txt_title.setText(item);
                        return false;
                    }
                });
                popupMenu.show();
            }
        });
    }

    /**
     * Opens a dialog prefilled with the current playlist name and renames the playlist on OK. The
     * rename button is visible only while a playlist is picked, so the prefilled text is a
     * playlist name and not the all-videos marker.
     */
    private void editPlaylist() {
        final Activity ctx = getActivity();
        LayoutInflater factory = LayoutInflater.from(ctx);

        final View view = factory.inflate(
                R.layout.dialog_edit_video_mplayer, null);

        final EditText inputTitle = (EditText) view
                .findViewById(R.id.titleEdit);
        inputTitle.setText(mCurrentPlaylistName);
        // Places cursor to end of line
        inputTitle.setSelection(mCurrentPlaylistName.length());

        AlertDialog.Builder alert = new AlertDialog.Builder(ctx, R.style.AppCompatAlertDialogStyle);
        alert.setTitle(R.string.dialog_edit_playlist);

        alert.setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        final String title = inputTitle.getText().toString().trim();
                        // An unchanged name is checked before an empty one. Each of these cases
                        // only shows a toast, and nothing is saved.
                        if (title.equals(mCurrentPlaylistName)) {
                            Toast.makeText(ctx, R.string.msg_nothing_update,
                                    Toast.LENGTH_LONG).show();
                        } else if (TextUtils.isEmpty(title)) {
                            Toast.makeText(ctx,
                                    R.string.msg_cannot_edit_empty_filed,
                                    Toast.LENGTH_LONG).show();
                        } else {
                            // The rename runs off the UI thread. The broadcast afterwards
                            // refreshes the playlist menu through the receiver. The page, its
                            // title and its rows' menus go on under the new name.
                            final String oldName = mCurrentPlaylistName;
                            // oldName keeps the name from before this assignment, so the worker
                            // thread renames the old row and not the new name.
                            mCurrentPlaylistName = title;
                            txt_title.setText(title);
                            // A new adapter over the same cursor carries the new name. The cursor
                            // is not queried again, so the rows stay as they were loaded.
                            adapter = new FavoriteAdapter(getActivity(),
                                    R.layout.adapter_all_video_list, adapter.getCursor(),
                                    new String[]{"track_name", "publishedAt"},
                                    new int[]{R.id.title, R.id.titlePublishedAt}, title);
                            grid.setAdapter(adapter);
                            Thread thread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    MySql.renamePlaylist(ctx,
                                            oldName, title);
                                    ctx.sendBroadcast(new Intent(
                                            "ACTION_UPDATE_MAIN_FAVORITE"));

                                }
                            });
                            thread.start();


                        }
                    }
                });
        alert.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                });
        AlertDialog ad = alert.create();
        ad.setView(view);
        ad.show();
    }

    private void removePlaylist() {
        // Does nothing when the name is null or empty. Apart from that, the delete button is
        // visible only while a playlist is picked.
        if (!TextUtils.isEmpty(mCurrentPlaylistName)) {
            final Activity ctx = getActivity();
            LayoutInflater factory = LayoutInflater.from(ctx);

            final View view = factory.inflate(
                    R.layout.dialog_remove_playlist_mplayer, null);

            final CheckBox checkbox = (CheckBox) view
                    .findViewById(R.id.checkboxIsRemoveItems);


            AlertDialog.Builder adb = new AlertDialog.Builder(ctx, R.style.AppCompatAlertDialogStyle);
            String deleteBody = getString(R.string.dialog_delete_playlist_body);
            adb.setTitle(deleteBody + " " + mCurrentPlaylistName + " ?");

            adb.setPositiveButton(R.string.ok,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Log.e("checkbox.isChecked()", checkbox.isChecked() + "");
                            // The dialog's checkbox picks the call. Checked runs
                            // MySql.removePlaylist, and unchecked runs
                            // removePlaylistWithoutElements. Both run off the UI thread.
                            if (checkbox.isChecked()) {
                                Thread thread = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // mCurrentPlaylistName is read when the thread runs. Menu
                                        // picks and renames change it on the UI thread.
                                        boolean result = MySql
                                                .removePlaylist(ctx.getApplicationContext(),
                                                        mCurrentPlaylistName);
                                        // Only on success, resets the stored menu position to 0,
                                        // broadcasts so the menu is rebuilt without the removed
                                        // playlist, and shows all videos again.
                                        if (result) {
                                            AppUtils.putPrefInt(ctx,
                                                    SPINNER_POSITION_FAVORITE, 0);
                                            ctx.sendBroadcast(new Intent(
                                                    "ACTION_UPDATE_MAIN_FAVORITE"));
                                            ctx.runOnUiThread(mShowAllVideos);
                                        }
                                    }
                                });
                                thread.start();

                            } else {
                                // Same flow as the checked branch, with the other removal call.
                                Thread thread = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        boolean result = MySql
                                                .removePlaylistWithoutElements(
                                                        ctx.getApplicationContext(),
                                                        mCurrentPlaylistName);
                                        if (result) {
                                            AppUtils.putPrefInt(ctx,
                                                    SPINNER_POSITION_FAVORITE, 0);
                                            ctx.sendBroadcast(new Intent(
                                                    "ACTION_UPDATE_MAIN_FAVORITE"));
                                            ctx.runOnUiThread(mShowAllVideos);
                                        }
                                    }
                                });

                                thread.start();

                            }

                        }
                    });

            adb.setNegativeButton(R.string.cancel,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            AlertDialog ad = adb.create();
            ad.setView(view);
            ad.show();
        }

    }

    /**
     * Opens a drag-to-reorder list over the cursor shown now and, on OK, saves the order for
     * mCurrentPlaylistName, which is "---inc---" while all videos are shown. Nothing happens while
     * there is no adapter or cursor yet.
     */
    private void showDragDialog() {
        final Activity ctx = getActivity();
        if (adapter != null) {
            Cursor c = adapter.getCursor();
            if (c != null) {
                LayoutInflater layoutInflater = LayoutInflater.from(ctx);
                final View view = layoutInflater.inflate(
                        R.layout.fragment_list_drag, null);

                // the desired columns to be bound
                String[] cols = {"track_name"};
                // the XML defined views which the data will be bound to
                int[] ids = {R.id.title};


                // Shares the page adapter's cursor instead of querying again, so the dialog lists
                // the same rows in the same order.
                final DragListAdapter adapterDrag = new DragListAdapter(ctx,
                        R.layout.row_video_drag_mplayer, c, cols, ids, 0);
                DragSortListView dslv = (DragSortListView) view
                        .findViewById(R.id.grid);
                dslv.setAdapter(adapterDrag);

                AlertDialog.Builder builder = new AlertDialog.Builder(ctx, R.style.AppCompatAlertDialogStyle);
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The drag model is read only on OK, so cancel drops the new order.
                        LinkedList<String> dragModel = adapterDrag.getDragModel();
                        Log.e("mCurrentPlaylistName", mCurrentPlaylistName + "");
                        // Runs on the UI thread, unlike rename and delete, so the page swap below
                        // comes after this call returns.
                        MySql.setNewPosition(ctx, dragModel, mCurrentPlaylistName);
                        // A new fragment rebuilds the page in its all-videos state and queries the
                        // rows again.
                        changePage(new DroidMainFavorite());
                        dialogInterface.dismiss();
                    }
                });
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });

                AlertDialog ad = builder.create();
                ad.setView(view);
                ad.show();
            }
        }
    }


}
