/*
 * Handles the positive button of the NDA prompt. It first stores a true flag under the lot's id in
 * the PREFS_NDA_DATA preferences, then starts DocumentActivity with the lot as an extra, so the
 * flag is written before the document screen opens.
 */
package app.auction.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.fentazo.auctions.ui.DocumentActivity;
import com.fentazo.auctions.util.BaseApplication;

/**
 * The NDA prompt's "Yes": remembers that the NDA of this lot was agreed to (the lot's id in the
 * PREFS_NDA_DATA preferences), then opens the lot's documents.
 */
public final class AgreeNdaClickListener implements DialogInterface.OnClickListener {

    private final ItemReviewDetailsFragment fragment;

    public AgreeNdaClickListener(ItemReviewDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Mode 0 is Context.MODE_PRIVATE. apply() writes to disk in the background but updates the
        // in-memory preferences at once, so a check made right after sees true.
        BaseApplication.getAppInstance().getUserController().context.getSharedPreferences("PREFS_NDA_DATA", 0)
                .edit().putBoolean(fragment.lot.getId(), true).apply();
        Intent intent = new Intent(fragment.getActivity(), DocumentActivity.class);
        // The cast picks the Parcelable overload of putExtra.
        intent.putExtra(DocumentActivity.EXTRA_LOT, (android.os.Parcelable) fragment.lot);
        fragment.startActivity(intent);
    }
}
