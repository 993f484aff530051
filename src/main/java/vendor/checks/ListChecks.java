/*
 * Checks that an index is a valid position in a list, and on failure throws an exception naming
 * the index's purpose, the index and the list size.
 */
package vendor.checks;

import java.util.List;

/**
 * Index checks for list access.
 */
public class ListChecks {

    /**
     * Throws IndexOutOfBoundsException, naming what the index is for, unless index is a valid
     * position in items.
     */
    public static void checkIndex(String name, int index, List items) {
        // Valid positions run from 0 to size minus one, so for a list of 3 both -1 and 3 throw; an
        // empty list accepts no index at all.
        if (index < 0 || index >= items.size()) {
            throw new IndexOutOfBoundsException(name + " index " + index + " out of range for size " + items.size());
        }
    }
}
