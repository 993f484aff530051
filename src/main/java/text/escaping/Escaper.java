package text.escaping;

import org.jivesoftware.smack.util.StringUtils;

/**
 * Escapes text for XML: &, <, > and quotes become entities.
 */
public class Escaper {

    public static String escape(String value) {
        return StringUtils.escapeForXML(value);
    }
}
