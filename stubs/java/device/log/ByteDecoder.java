/*
 * Stands in for the app's hidden-string decoder (the text behind byte tables such as
 * DeviceLogger.byteTable). Hidden strings stay hidden here: this form decodes nothing and
 * gives back no text.
 */
package device.log;

public class ByteDecoder {

    /** Decodes nothing: the result is always empty, whatever the bytes. */
    public static String decode(byte[] bytes) {
        return "";
    }
}
