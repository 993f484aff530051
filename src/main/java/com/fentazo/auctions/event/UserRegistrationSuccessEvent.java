package com.fentazo.auctions.event;

/**
 * Posted on the default bus when a new user has registered and is signed in.
 */
public class UserRegistrationSuccessEvent {
}
