/*
 * A read-only comment value: fields are private with getters only, and being Serializable lets it
 * travel in bundles and intents.
 */
package app.auction.ui.lot.comments;

import java.io.Serializable;

/**
 * A comment on a lot: who wrote it, when (the backend's UTC text) and its text.
 */
public class CommentEntry implements Serializable {

    private String id;
    private String author;
    private String createdAt;
    private String text;

    public String getId() {
        return id;
    }

    public String getAuthor() {
        return author;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getText() {
        return text;
    }
}
