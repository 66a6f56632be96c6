package com.renvolio.vt.youlucky;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import server.ShopServer;

/**
 * Starts the replacement server once, before any Robolectric test has set up its TLS provider.
 */
public class ShopServerListener extends RunListener {
    @Override
    public void testRunStarted(Description description) throws Exception {
        ShopServer.start();
    }
}
