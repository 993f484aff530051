package com.fentazo.auctions;

/**
 * The default registration screen, which RegisterFragment.createInstance gives when no branded
 * class exists. It has no form of its own yet, so register() has nothing to send.
 */
public class RegisterFragmentDefaultImpl extends RegisterFragment {

    @Override
    public void register() {
    }
}
