/*
 * A marker event with no fields; its type alone is the signal.
 */
package com.fentazo.auctions.event;

public class GetCurrentTimeUtcDismissDialogEvent {
}
