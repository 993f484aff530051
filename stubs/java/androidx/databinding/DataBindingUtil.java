/*
 * Stand-in for androidx.databinding.DataBindingUtil (the data binding runtime is not served).
 */
package androidx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stands in for androidx.databinding.DataBindingUtil (the data binding runtime is not served).
 * It inflates the layout and builds its binding class, named after the layout
 * (fragment_filters gives com.fentazo.auctions.databinding.FragmentFiltersBinding), through that
 * class's static bind(View).
 */
public class DataBindingUtil {

    private static final String BINDING_PACKAGE = "com.fentazo.auctions.databinding.";

    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId,
                                                        ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(layoutId, parent, attachToParent);
        if (attachToParent) {
            // inflate returns the parent then; the layout's root is its last child
            view = parent.getChildAt(parent.getChildCount() - 1);
        }
        return bind(view, layoutId);
    }

    @SuppressWarnings("unchecked")
    static <T extends ViewDataBinding> T bind(View root, int layoutId) {
        StringBuilder name = new StringBuilder(BINDING_PACKAGE);
        for (String part : root.getResources().getResourceEntryName(layoutId).split("_")) {
            if (!part.isEmpty()) {
                name.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
            }
        }
        name.append("Binding");
        try {
            return (T) Class.forName(name.toString()).getMethod("bind", View.class).invoke(null, root);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot bind layout with " + name, e);
        }
    }
}
