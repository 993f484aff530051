/*
 * Adds nothing to LoginPromptClickListener; only the type names the prompt it answers, here the
 * documents.
 */
package app.auction.ui;

/**
 * The "Log in" button of the sign-in prompt before the lot's documents: opens the sign-in screen.
 */
public final class DocumentLoginClickListener extends LoginPromptClickListener {

    public DocumentLoginClickListener(ItemReviewDetailsFragment fragment) {
        super(fragment);
    }
}
