package runtime.checks;

/**
 * Argument checks that fail fast with the caller's message.
 */
public class NullChecks {

    /** Throws NullPointerException with message when value is null. */
    public static void checkNotNull(Object value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
    }
}
