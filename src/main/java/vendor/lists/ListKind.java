/*
 * Holds the single constant ELEMENT, a kind that a checked list index can point at.
 */
package vendor.lists;

/**
 * What a checked list index points at; its name goes into the error message.
 */
public enum ListKind {
    ELEMENT
}
