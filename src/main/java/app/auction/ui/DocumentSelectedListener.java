/*
 * Passes the fragment to DocumentDownloadListener and adds nothing; all handling of the picked
 * document is inherited.
 */
package app.auction.ui;

/**
 * A document picked from the lot screen's inline list: its download url is asked for
 * (GetDocumentUrlSuccessEvent then offers to open it), or the no-url alert shows.
 */
public final class DocumentSelectedListener extends DocumentDownloadListener {

    public DocumentSelectedListener(ItemReviewDetailsFragment fragment) {
        super(fragment);
    }
}
