// Stand-in for Capacitor's BridgeActivity: shows a new Bridge's WebView as the screen.
package com.getcapacitor;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class BridgeActivity extends Activity {
    protected Bridge bridge;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A plain WebView with no web app or plugins loaded, unlike Capacitor's setup.
        bridge = new Bridge(new WebView(this));
        setContentView(bridge.getWebView());
    }
}
