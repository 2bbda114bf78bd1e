/*
 * Robolectric tests of the WebView hooks MainActivity installs: they call the client and download
 * listener taken from the stub bridge's WebView directly. JUnit builds a new instance per test, so
 * each test starts with a newly created activity. Links go through open, and delayed work is run
 * with idle.
 */
package cl.drarilin.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import java.lang.reflect.Proxy;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final MainActivity activity = Robolectric.setupActivity(MainActivity.class);
    /**
     * The stub BridgeActivity makes the WebView the only content child, so index 0 is that
     * WebView.
     */
    private final WebView view = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    private final WebViewClient client = shadowOf(view).getWebViewClient();

    /**
     * Every method of the fake request returns the parsed Uri, so only getUrl is meaningful; the
     * result says whether the client took over the load.
     */
    private boolean open(String url) {
        return client.shouldOverrideUrlLoading(view, (WebResourceRequest) Proxy.newProxyInstance(
            getClass().getClassLoader(), new Class<?>[] {WebResourceRequest.class}, (p, m, a) -> Uri.parse(url)));
    }

    private void idle(long ms) {
        // Advances the main looper's clock, running tasks posted with delays that come due within
        // ms.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void startsFromTheManifestShowingTheWebView() {
        assertEquals("cl.drarilin.app", activity.getPackageName());
    }

    @Test
    public void downloadGoesToAnExternalApp() {
        shadowOf(view).getDownloadListener().onDownloadStart("https://x.cl/f", "", "", "", 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://x.cl/f", intent.getDataString());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags());
        // From here on, an intent that no activity can handle throws, so the blob download below
        // passes only if the listener doesn't throw.
        shadowOf(activity.getApplication()).checkActivities(true);
        shadowOf(view).getDownloadListener().onDownloadStart("blob:x", "", "", "", 1);
    }

    @Test
    public void onlyTheExitLinkClosesTheActivity() {
        // || stops at the first true, so every call must return false and leave the activity
        // running.
        assertFalse(open("drarilin://home") || open("https://exit") || activity.isFinishing());
        assertTrue(open("drarilin://exit") && activity.isFinishing());
    }

    @Test
    public void everyPageHidesTheApkButtonAndOnlyLogoutCloses() {
        client.onPageFinished(view, "https://x.cl/home");
        assertTrue(shadowOf(view).getLastEvaluatedJavascript().contains("btnApkDownload"));
        idle(1000);
        assertFalse(activity.isFinishing());
        client.onPageFinished(view, "https://x.cl/logout");
        // Closing after logout is delayed: at 599 ms the activity is still open, and one more (600
        // ms in all) finishes it.
        idle(599);
        assertFalse(activity.isFinishing());
        idle(1);
        assertTrue(activity.isFinishing());
    }
}
