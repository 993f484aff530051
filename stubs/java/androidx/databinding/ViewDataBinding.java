/*
 * Stand-in for androidx.databinding.ViewDataBinding (the data binding runtime is not served).
 */
package androidx.databinding;

import android.view.View;

/**
 * Stands in for androidx.databinding.ViewDataBinding (the data binding runtime is not served).
 * A binding holds its layout's root view; the hand-written binding classes in
 * com.fentazo.auctions.databinding add the views they look up by id.
 */
public abstract class ViewDataBinding {

    private final View root;

    protected ViewDataBinding(View root) {
        this.root = root;
    }

    public View getRoot() {
        return root;
    }
}
