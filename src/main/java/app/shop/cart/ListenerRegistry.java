/*
 * Holds a mutable list of conditions, each reporting whether it is active.
 */
package app.shop.cart;

import java.util.ArrayList;
import java.util.List;

public final class ListenerRegistry {

    public List<Condition> listeners = new ArrayList<>();

    public interface Condition {

        boolean isActive();
    }
}
