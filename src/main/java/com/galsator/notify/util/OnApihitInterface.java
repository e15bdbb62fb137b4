/*
 * CommonFetchApi2 calls result with the answer text on the main thread.
 */
package com.galsator.notify.util;

public interface OnApihitInterface {
    void result(String strres);

    void error(String strerror);
}
