package com.fentazo.auctions.util;

import androidx.fragment.app.DialogFragment;

/**
 * Common base of the app's dialog fragments; BaseActivity shows them under the "dialogs" tag.
 */
public abstract class BaseDialogFragment extends DialogFragment {
}
