package uikit.common.util.log;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The UI kit's log: each message goes to logcat and, once init has named a directory, is appended
 * to "uikit.log" there. Messages below the level given to init are dropped.
 */
public class LogUtil {
    private static String logFile;
    private static int level = Log.DEBUG;

    public static void init(String dir, int level) {
        LogUtil.level = level;
        logFile = dir == null ? null : new File(dir, "uikit.log").getAbsolutePath();
    }

    public static void d(String tag, String msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void info(String tag, String msg) {
        write(Log.INFO, tag, msg);
    }

    public static void log(String tag, String msg) {
        write(Log.INFO, tag, msg);
    }

    private static synchronized void write(int priority, String tag, String msg) {
        if (priority < level) {
            return;
        }
        Log.println(priority, tag, String.valueOf(msg));
        if (logFile == null) {
            return;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault()).format(new Date());
        try (FileWriter writer = new FileWriter(logFile, true)) {
            writer.write(time + " " + tag + ": " + msg + "\n");
        } catch (IOException e) {
            // the file log is best effort; logcat has the message
        }
    }
}
