/*
 * Adds nothing to LoginPromptClickListener; only the type names the prompt it answers.
 */
package app.auction.ui;

/**
 * The "Log in" button of the sign-in prompt before following an artist: opens the sign-in screen.
 */
public final class ArtistLoginClickListener extends LoginPromptClickListener {

    public ArtistLoginClickListener(ItemReviewDetailsFragment fragment) {
        super(fragment);
    }
}
