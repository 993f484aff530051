/*
 * Builds a random eight-digit session id whose timestamp marks thirty minutes after construction.
 */
package paypal.otc.tracking;

import android.text.format.DateUtils;

import java.security.SecureRandom;

public class SessionToken {
    public String sessionId;
    public long timestamp;

    public SessionToken() {
        long now = System.currentTimeMillis();
        // At construction sessionId is null and timestamp is 0, so timestamp becomes now, the
        // check below passes, and every new token gets a fresh id and a timestamp of now plus 30
        // minutes.
        if (null == sessionId) {
            timestamp = now;
        }

        if (timestamp + DateUtils.MINUTE_IN_MILLIS * 30 > now) {
            timestamp = now + DateUtils.MINUTE_IN_MILLIS * 30;

            final SecureRandom random = new SecureRandom();
            StringBuilder generatedToken = new StringBuilder();
            // Each nextInt(10) picks one digit from 0 to 9, so the id is always eight characters
            // and may start with zeros.
            for (int i = 0; i < 8; ++i)
                generatedToken.append((char) ('0' + random.nextInt(10)));
            sessionId = generatedToken.toString();
        }
    }
}
