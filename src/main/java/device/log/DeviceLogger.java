/*
 * Writes debug messages, only while the static enabled flag is set, both to the Android log and as
 * timestamped lines appended to log.txt in a fixed directory on external storage, creating that
 * directory first if it is missing.
 */
package device.log;

import android.os.Environment;
import android.util.Log;

import com.bbpos.bbdevice.BBDeviceController;

import app.strings.AppStringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DeviceLogger {
    /**
     * Checked at the start of each log call; while false, nothing is written anywhere.
     */
    public static boolean enabled = false;
    public static BBDeviceController controller;
    public final static byte[] byteTable = new byte[]{117, -124, 124, -120};

    public static void log(String message) {
        if (!enabled) {
            return;
        }
        Log.d("testing", message);

        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        // Builds the formatted time in parentheses, a space, the message and a newline.
        String logLine = AppStringUtils.concatFive("(", sdf.format(calendar.getTime()), ") ", message, "\n");

        // Appends the timestamped line to a log file on external storage
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/com.bbpos.bbdevice/";
        try {
            File directory = new File(path);
            if (!directory.isDirectory()) {
                directory.mkdirs();
            }
            // Append mode keeps earlier lines; each call opens, writes and closes the file anew.
            FileOutputStream out = new FileOutputStream(path + "log.txt", true);
            try {
                out.write(logLine.getBytes());
                out.flush();
            } finally {
                // Runs even when write or flush throws, so the handle is released before the
                // exception reaches the catch below.
                out.close();
            }
        } catch (Exception e) {
        }
    }


}
