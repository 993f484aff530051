/*
 * Checks the static DeviceLogger switch. When enabled, each log call appends one line to a file
 * under external storage, led by a parenthesised timestamp to the millisecond; when disabled, no
 * file is created. The @After method sets the flag back to false after every test.
 */
package device.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceLoggerTest {

    /**
     * The fixed path under external storage where DeviceLogger writes its lines.
     */
    private final File logFile = new File(Environment.getExternalStorageDirectory(), "Android/data/com.bbpos.bbdevice/log.txt");

    @After
    public void disable() {
        DeviceLogger.enabled = false;
    }

    @Test
    public void enabledLoggerAppendsOneTimestampedLinePerCall() throws Exception {
        DeviceLogger.enabled = true;
        DeviceLogger.log("card read");
        DeviceLogger.log("card removed");

        // Two calls give exactly two lines, so each call writes one line and nothing else.
        List<String> lines = Files.readAllLines(logFile.toPath());
        assertEquals(2, lines.size());
        // The pattern expects "(yyyy-MM-dd HH:mm:ss.SSS) " in front of the message.
        assertTrue(lines.get(0), lines.get(0).matches("\\(\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3}\\) card read"));
        assertTrue(lines.get(1), lines.get(1).endsWith(") card removed"));
    }

    @Test
    public void disabledLoggerWritesNothing() {
        // Nothing in this test sets the flag, and the @After method has set it false after the
        // other test.
        DeviceLogger.log("ignored");
        assertFalse(logFile.exists());
    }
}
