/*
 * Stand-in for the target tooltip library's Tooltip.Builder under the shrunk name the app's code
 * uses (the library is not on Maven Central). Fields as the app sets them; a() refuses changes
 * once the builder is built (j).
 */
package f.a.a.a.a;

import android.view.View;

import it.sephiroth.android.library.tooltip.Tooltip;

public class c_2 {

    /** The text. */
    public CharSequence b;
    /** The anchor view. */
    public View c;
    public Tooltip.Gravity d = Tooltip.Gravity.BOTTOM;
    /** Close policy flags. */
    public int e;
    /** How long it shows, ms; 0 until closed. */
    public long f;
    /** Maximum width, px; not positive for none. */
    public int g = -1;
    /** The style resource of the text. */
    public int h;
    /** The style attribute. */
    public int i;
    /** Built: no more changes. */
    public boolean j;
    /** Shows an arrow. */
    public boolean k = true;

    public void a() {
        if (j) {
            throw new IllegalStateException("Builder cannot be modified");
        }
    }
}
