/*
 * Forwards debug, info and error lines to Timber, each with the caller's tag and formatted from
 * the message and its arguments.
 */
package com.fentazo.auctions.util;

import timber.log.Timber;

/**
 * Tagged log lines with format arguments, through Timber.
 */
public final class LogUtil {

    private LogUtil() {
    }

    public static void LOGD(String tag, String message, Object... args) {
        Timber.tag(tag).d(message, args);
    }

    public static void LOGI(String tag, String message, Object... args) {
        Timber.tag(tag).i(message, args);
    }

    public static void LOGE(String tag, String message, Object... args) {
        Timber.tag(tag).e(message, args);
    }
}
