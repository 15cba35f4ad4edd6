/*
 * Robolectric tests for the web overlay that MainActivity.openInlineURL places over the activity's
 * content view. Each test opens the overlay and finds its views by walking the content tree with
 * find. It then checks the WebView's shadow for what was loaded, along with the requested screen
 * orientation and how the overlay goes away. After each test, OpenWebView's shared instance
 * removes any overlay that is left, so the next test starts with none. The checks also cover a
 * second open while the overlay is showing: it reuses the same WebView, loads nothing new and adds
 * no second overlay.
 */
package com.quatetix.rummyhi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.quatetix.rummyhi.util.OpenWebView;

import org.junit.After;
import org.junit.Test;

public class WebOverlayTest extends AppTestBase {
    /**
     * Depth-first search that returns the first view of the type in child order, or null. Button
     * extends TextView, so a TextView search skips buttons; this makes it find the header title
     * rather than the close button.
     */
    private <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view) && !(type == TextView.class && view instanceof Button)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @After
    public void closeOverlay() {
        OpenWebView.getInstance().removeWebView();
    }

    private View content() {
        return activity.findViewById(android.R.id.content);
    }

    /**
     * Both events are needed, because Activity acts on back only at the up event, and only when
     * the matching down event started tracking it.
     */
    private void pressBack() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void urlLoadsUnderHeaderAndCloseButtonRemovesOverlay() {
        MainActivity.openInlineURL("https://example.com/cash", "url");
        WebView web = find(content(), WebView.class);
        assertEquals("https://example.com/cash", shadowOf(web).getLastLoadedUrl());
        assertEquals("Add Cash", find(content(), TextView.class).getText().toString());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());

        // The overlay is already showing, so this open keeps the same WebView and does not load
        // the new URL.
        MainActivity.openInlineURL("https://example.com/other", "url");
        assertEquals(web, find(content(), WebView.class));
        assertEquals("https://example.com/cash", shadowOf(web).getLastLoadedUrl());

        // A tel: link is consumed (true) without loading anything. An https link is then loaded
        // into the same WebView; its return value is not checked, only the load.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:12345"));
        assertEquals("https://example.com/cash", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://example.com/pay");
        assertEquals("https://example.com/pay", shadowOf(web).getLastLoadedUrl());

        // The close button is the only Button found. Closing it removes the WebView and turns the
        // portrait request back to landscape.
        find(content(), Button.class).performClick();
        assertNull(find(content(), WebView.class));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
    }

    @Test
    public void twoOpensFromTheGlThreadMakeOneOverlay() throws InterruptedException {
        // A plain thread stands in for the GL thread. Both opens are posted rather than shown at
        // once, so nothing is on screen until scripts() runs them.
        Thread gl = new Thread(() -> {
            MainActivity.openInlineURL("https://example.com/a", "url");
            MainActivity.openInlineURL("https://example.com/b", "url");
        });
        gl.start();
        gl.join();
        scripts(); // runs both posted opens
        // One click leaving no WebView shows that the second posted open added no second overlay.
        find(content(), Button.class).performClick();
        assertNull(find(content(), WebView.class));
    }

    @Test
    public void postLoadsHtmlString() {
        MainActivity.openInlineURL("<form>pay</form>", "post");
        WebView web = find(content(), WebView.class);
        // The WebView is in place before this, but the HTML is loaded only once the posted work
        // runs. It reaches loadDataWithBaseURL as the data, unchanged.
        scripts(); // runs the posted load
        assertEquals("<form>pay</form>", shadowOf(web).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void backStepsHistoryThenClosesWithoutFinishing() {
        MainActivity.openInlineURL("https://example.com/a", "url");
        WebView web = find(content(), WebView.class);
        // With two history entries, the first back calls goBack once and keeps the overlay. After
        // that there is nothing to go back to, so the second back closes the overlay without
        // finishing the activity, and only the third back finishes it.
        shadowOf(web).pushEntryToHistory("https://example.com/a");
        shadowOf(web).pushEntryToHistory("https://example.com/b");
        pressBack();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertEquals(web, find(content(), WebView.class));
        pressBack();
        assertNull(find(content(), WebView.class));
        assertFalse(activity.isFinishing());
        pressBack();
        assertTrue(activity.isFinishing());
    }
}
