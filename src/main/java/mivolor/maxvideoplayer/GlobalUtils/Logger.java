/*
 * Debug logging helpers. The gated methods print only while isDebug is true, and nothing in this
 * class sets it, so they do nothing. fullsystemLog and writetofile always run.
 */
package mivolor.maxvideoplayer.GlobalUtils;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Logger {
    private static boolean isDebug = false;

    public static void systemLog(String msg) {
        if (isDebug)
            System.out.println("Party App : " + msg);
    }

    public static void logger(String msg) {
        if (isDebug)
            Log.e("Party App : ", msg);
    }

    public static void logger(String tag, String msg) {
        if (isDebug)
            Log.e("Party App: " + tag, msg);
    }

    public static void printStackTrace(Exception ex) {
        if (isDebug)
            ex.printStackTrace();
    }

    public static void printStackTrace(Error err) {
        if (isDebug)
            err.printStackTrace();
    }

    public static void fullsystemLog(String msg) {
        // Prints the message in 4000-character chunks. A 9000-character message prints 0–4000,
        // then 4000–8000, then 8000–9000.
        for (int i = 0; i < msg.length(); i += 4000) {
            if (i + 4000 <= msg.length())
                System.out.println(msg.substring(i, i + 4000));
            else
                System.out.println(msg.substring(i, msg.length()));
        }
    }

    public static void writetofile(String data) {
        SimpleDateFormat df = new SimpleDateFormat("yy");
        // Uses one file per two-digit year in the external storage root. Each call creates the
        // file if needed and appends the data after a line break.
        File outFile = new File(Environment.getExternalStorageDirectory(), "Trailerpop_" + df.format(new Date()) + ".txt");
        try {
            if (!outFile.exists()) {
                outFile.createNewFile();
            }
            FileWriter fw = new FileWriter(outFile, true);
            try {
                fw.write("\n\r " + data);
            } finally {
                // The finally block closes the writer even when write throws.
                fw.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
