// The README's start command: runs the launcher screen under Robolectric (the host here), with the
// storage permission granted and the MediaStore stand-in filled from the folder -Dvideos names.
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import mediastore.MediaStoreProvider;
import mivolor.maxvideoplayer.DroidActivity.DroidMainActivity;
import mivolor.maxvideoplayer.GlobalUtils.PermissionUtils;
import mivolor.maxvideoplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the activity is built, so onCreate finds every storage permission granted
        // and shows the pages instead of prompting.
        shadowOf(app).grantPermissions(PermissionUtils.PERMISSIONS_STORAGE);
        // Registers MediaStoreProvider under the "media" authority, which MediaStore content URIs
        // use, so the app's video queries reach it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // -Dvideos must name an existing folder; otherwise this lookup throws before the screen
        // starts.
        for (File file : new File(System.getProperty("videos")).listFiles()) {
            if (file.isFile()) {
                // Only plain files are scanned; subfolders are skipped, not walked.
                MediaStoreProvider.scan(app.getContentResolver(), file);
            }
        }
        // setup() runs create, start and resume, so the first page is in place afterwards.
        DroidMainActivity activity = Robolectric.buildActivity(DroidMainActivity.class).setup().get();
        AbsListView grid = activity.findViewById(R.id.grid);
        // Polls up to 500 times with a 10 ms sleep, about 5 s, running queued main-looper work
        // each time so results posted from background loads arrive. If the grid is still empty, no
        // rows are printed.
        for (int i = 0; i < 500 && grid.getAdapter().isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a new row view each time.
            View row = grid.getAdapter().getView(i, null, grid);
            System.out.println(text(row, R.id.title) + " | " + text(row, R.id.time) + " | "
                    + text(row, R.id.titlePublishedAt));
        }
        View root = activity.getWindow().getDecorView();
        // The decor view has its size from Robolectric's layout pass, and NATIVE graphics mode
        // draws real pixels into the bitmap.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Resolved against the working directory; the target folder must already exist.
        File png = new File("target/start-screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + png);
    }

    /**
     * The row must hold a TextView with that id.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
