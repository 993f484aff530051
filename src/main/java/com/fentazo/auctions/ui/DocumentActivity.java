package com.fentazo.auctions.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.fentazo.auctions.svc.node.AuctionLotDetailEntry;
import com.fentazo.auctions.svc.node.DocumentEntry;
import com.fentazo.auctions.ui.widget.DocumentView;
import com.fentazo.auctions.util.BaseActivity;
import com.fentazo.auctions.util.CroutonWrapper;
import com.fentazo.auctions.vanzantauctions.R;

/**
 * All documents of a lot (the lot comes as EXTRA_LOT or KEY_LOT_DETAIL); a tap opens a
 * document's url (direct, else S3) in the app that views it.
 */
public class DocumentActivity extends BaseActivity implements DocumentView.OnDocumentSelectedListener {

    public static final String EXTRA_LOT = "DocumentActivity.lot";
    public static final String KEY_LOT_DETAIL = "DocumentActivity.lotDetail";

    public AuctionLotDetailEntry lot;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document);
        setTitle(R.string.documents_title);
        lot = getIntent().getParcelableExtra(getIntent().hasExtra(EXTRA_LOT) ? EXTRA_LOT : KEY_LOT_DETAIL);
        if (lot != null) {
            ((TextView) findViewById(R.id.lblDocumentsLot)).setText(lot.getTitle());
            DocumentView documents = findViewById(R.id.documentList);
            documents.setDocumentList(lot.getDocumentRepository());
            documents.setOnDocumentSelectedListener(this);
            // All documents show here already.
            documents.findViewById(R.id.documentViewAll).setVisibility(android.view.View.GONE);
        }
    }

    @Override
    public void onDocumentSelected(DocumentEntry document) {
        String url = !TextUtils.isEmpty(document.getUrl()) ? document.getUrl() : document.getS3Url();
        if (TextUtils.isEmpty(url)) {
            CroutonWrapper.showAlert(this, getString(R.string.no_url_to_download));
            return;
        }
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            CroutonWrapper.showAlert(this, e.getMessage());
        }
    }
}
