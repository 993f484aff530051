package device.log.format;

/**
 * Joins two parts of a log line.
 */
public class StringPairs {

    /** The two strings one after the other; a null part reads "null". */
    public static String combine(String first, String second) {
        return first + second;
    }
}
