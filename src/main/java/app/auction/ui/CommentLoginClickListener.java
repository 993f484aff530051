/*
 * Adds nothing to LoginPromptClickListener; only the type names the prompt it answers.
 */
package app.auction.ui;

/**
 * The "Log in" button of the sign-in prompt before writing a comment: opens the sign-in screen.
 */
public final class CommentLoginClickListener extends LoginPromptClickListener {

    public CommentLoginClickListener(ItemReviewDetailsFragment fragment) {
        super(fragment);
    }
}
