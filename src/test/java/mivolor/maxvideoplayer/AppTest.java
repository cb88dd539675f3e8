package mivolor.maxvideoplayer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import mediastore.MediaStoreProvider;
import mivolor.maxvideoplayer.DroidActivity.DroidMainActivity;
import mivolor.maxvideoplayer.GlobalUtils.PermissionUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The host's part for the tests: the MediaStore stand-in filled with real files, the storage
 * permission granted, and waits for the loaders and worker threads of the app.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    protected Application app;
    protected ContentResolver cr;

    @Before
    public void setUpHost() {
        app = RuntimeEnvironment.getApplication();
        cr = app.getContentResolver();
        shadowOf(app).grantPermissions(PermissionUtils.PERMISSIONS_STORAGE);
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    /**
     * A real file of that size in that folder, with that duration and date, scanned into the
     * MediaStore stand-in.
     */
    protected File video(String folder, String title, long durationMs, int size, long dateSeconds) throws Exception {
        File dir = new File(tmp.getRoot(), folder);
        dir.mkdirs();
        File file = new File(dir, title + ".mp4");
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(size);
        }
        file.setLastModified(dateSeconds * 1000);
        ShadowMediaMetadataRetriever.addMetadata(file.getAbsolutePath(),
                MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        MediaStoreProvider.scan(cr, file);
        return file;
    }

    protected DroidMainActivity startMain() {
        return Robolectric.buildActivity(DroidMainActivity.class).setup().get();
    }

    /**
     * Runs the main looper until the condition holds, for up to five seconds.
     */
    protected static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("condition not met");
    }

    /**
     * The titles a list shows, from its adapter's rows.
     */
    protected static List<String> titles(AbsListView grid) {
        List<String> result = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View row = grid.getAdapter().getView(i, null, grid);
            result.add(text(row, R.id.title));
        }
        return result;
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    protected static String column(Cursor cursor, String name) {
        return cursor.getString(cursor.getColumnIndexOrThrow(name));
    }
}
