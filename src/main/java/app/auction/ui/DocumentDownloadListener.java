/*
 * Responds to a document being selected on the lot detail screen. It queues a background job on
 * the lot controller to resolve the document's download URL, or shows an alert when the document
 * has no URL.
 */
package app.auction.ui;

import android.text.TextUtils;

import com.fentazo.auctions.svc.job.GetDocumentUrlJob;
import com.fentazo.auctions.svc.node.DocumentEntry;
import com.fentazo.auctions.ui.widget.DocumentView;
import com.fentazo.auctions.util.CroutonWrapper;
import com.fentazo.auctions.vanzantauctions.R;

public class DocumentDownloadListener implements DocumentView.OnDocumentSelectedListener {

  public final LotDetailFragment lotDetailFragment;

  public DocumentDownloadListener(LotDetailFragment lotDetailFragment) {
    this.lotDetailFragment = lotDetailFragment;
  }

  @Override
  public void onDocumentSelected(DocumentEntry document) {
    // fall back to the S3 url when the document has no direct url
    String url = document.getUrl();
    if (url == null || TextUtils.isEmpty(url)) {
      url = document.getS3Url();
    }
    // TextUtils.isEmpty also treats null as empty, so a null URL and an empty URL both count as
    // missing.
    if (url != null && !TextUtils.isEmpty(url)) {
      lotDetailFragment.getLotController().jobManager.addJobInBackground(new GetDocumentUrlJob(url));
    } else {
      CroutonWrapper.showAlert(lotDetailFragment.getActivity(),
          lotDetailFragment.getString(R.string.no_url_to_download));
    }
  }
}
