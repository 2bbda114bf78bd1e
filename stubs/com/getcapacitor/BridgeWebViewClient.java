// Stand-in for Capacitor's BridgeWebViewClient: the WebView handles links and pages.
package com.getcapacitor;

import android.webkit.WebViewClient;

public class BridgeWebViewClient extends WebViewClient {
    /**
     * Ignores bridge; Capacitor's client keeps it and routes loads through it.
     */
    public BridgeWebViewClient(Bridge bridge) {
    }
}
