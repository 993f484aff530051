/*
 * Builds an AlertDialog from a lot passed as a Parcelable argument, with its title, its
 * description rendered from HTML and an OK button. It then moves the dialog's window so that its
 * top sits at the given y.
 */
package app.auction.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import com.fentazo.auctions.svc.node.AuctionLotDetailEntry;
import com.fentazo.auctions.util.Utils;
import com.fentazo.auctions.vanzantauctions.R;

/**
 * A lot's whole description, shown from the height (y on screen) of the tapped view.
 */
public class DescriptionDialog extends DialogFragment {

    private static final String ARG_LOT = "lot";
    private static final String ARG_Y = "y";

    /**
     * Both values go into the arguments bundle, so they survive the fragment being recreated.
     */
    public static DescriptionDialog newInstance(AuctionLotDetailEntry entry, int y) {
        DescriptionDialog dialog = new DescriptionDialog();
        Bundle args = new Bundle();
        args.putParcelable(ARG_LOT, entry);
        args.putInt(ARG_Y, y);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AuctionLotDetailEntry lot = requireArguments().getParcelable(ARG_LOT);
        String description = lot.getDescription();
        Dialog dialog = new AlertDialog.Builder(requireActivity())
                .setTitle(lot.getTitle())
                .setMessage(description == null ? null : Utils.getStringFromHtml(description))
                .setPositiveButton(R.string.btnOK, null)
                .create();
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // With Gravity.TOP, params.y is measured from the top of the screen; for example, y =
            // 300 places the dialog's top 300 pixels down. With no window, the default centered
            // placement stays.
            params.gravity = Gravity.TOP;
            params.y = requireArguments().getInt(ARG_Y);
            window.setAttributes(params);
        }
        return dialog;
    }
}
