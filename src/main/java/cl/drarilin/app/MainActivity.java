package cl.drarilin.app;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.getcapacitor.BridgeActivity;
import com.getcapacitor.BridgeWebViewClient;

public class MainActivity extends BridgeActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must run before the lines below, which reach the web view through bridge.
        super.onCreate(savedInstanceState);

        bridge.getWebView().setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                // When no app can open the URL, the download is silently dropped.
                startActivity(intent);
            } catch (ActivityNotFoundException ignored) {
            }
        });

        bridge.getWebView().setWebViewClient(new BridgeWebViewClient(bridge) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Uri uri = request.getUrl();
                if ("drarilin".equals(uri.getScheme()) && "exit".equals(uri.getHost())) {
                    finish();
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // This script does nothing when neither the id nor a link containing drarilin.apk
                // exists.
                view.evaluateJavascript(
                    "(function(){var b=document.getElementById('btnApkDownload')||document.querySelector('a[href*=\"drarilin.apk\"]');if(b)b.style.display='none';})()",
                    null
                );

                if (url != null && url.contains("/logout")) {
                    // Any URL containing /logout, such as one ending in /auth/logout?next=1,
                    // closes the activity 600 ms later.
                    view.postDelayed(() -> finish(), 600);
                }
            }
        });
    }
}
