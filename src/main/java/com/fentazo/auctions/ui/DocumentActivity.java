/*
 * Lists all documents of a lot passed in the intent. A tap goes to DocumentDownloadListener, which
 * asks the backend for the document's url through an invisible LotDetailFragment added to this
 * screen. The url arrives as GetDocumentUrlSuccessEvent, and the screen hands it to whichever app
 * views it.
 */
package com.fentazo.auctions.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import app.auction.ui.DocumentDownloadListener;
import app.auction.ui.LotDetailFragment;

import com.fentazo.auctions.event.GetDocumentUrlSuccessEvent;
import com.fentazo.auctions.svc.node.AuctionLotDetailEntry;
import com.fentazo.auctions.ui.widget.DocumentView;
import com.fentazo.auctions.util.BaseActivity;
import com.fentazo.auctions.vanzantauctions.R;

/**
 * All documents of a lot (the lot comes as EXTRA_LOT or KEY_LOT_DETAIL); a tap asks the backend
 * for the document's download url, as the lot screen's list does, and opens it in the app that views it.
 */
public class DocumentActivity extends BaseActivity {

    /** The screen's part that DocumentDownloadListener queues the url requests from. */
    public static class DownloadFragment extends LotDetailFragment {
    }

    /**
     * Checked first; KEY_LOT_DETAIL is read only when this extra is absent.
     */
    public static final String EXTRA_LOT = "DocumentActivity.lot";
    public static final String KEY_LOT_DETAIL = "DocumentActivity.lotDetail";

    public AuctionLotDetailEntry lot;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document);
        setTitle(R.string.documents_title);
        lot = getIntent().getParcelableExtra(getIntent().hasExtra(EXTRA_LOT) ? EXTRA_LOT : KEY_LOT_DETAIL);
        // Without a lot the screen keeps only its title and an empty layout.
        if (lot != null) {
            ((TextView) findViewById(R.id.lblDocumentsLot)).setText(lot.getTitle());
            DocumentView documents = findViewById(R.id.documentList);
            documents.setDocumentList(lot.getDocumentRepository());
            LotDetailFragment download = new DownloadFragment();
            // No container and no tag: the fragment has no view. commitNow attaches it at once,
            // before the listener that uses it is set.
            getSupportFragmentManager().beginTransaction().add(download, null).commitNow();
            documents.setOnDocumentSelectedListener(new DocumentDownloadListener(download));
            // All documents show here already.
            documents.findViewById(R.id.documentViewAll).setVisibility(android.view.View.GONE);
        }
    }

    public void onEventMainThread(GetDocumentUrlSuccessEvent event) {
        // The url text is parsed as given and opened with ACTION_VIEW.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(event.result.getResponse().getUrl())));
    }
}
