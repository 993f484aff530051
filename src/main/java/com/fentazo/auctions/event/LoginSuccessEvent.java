package com.fentazo.auctions.event;

/**
 * Posted on the default bus when the user has signed in.
 */
public class LoginSuccessEvent {
}
