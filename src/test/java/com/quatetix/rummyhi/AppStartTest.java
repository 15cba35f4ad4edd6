/*
 * After a normal start, checks four things: the application is AFManager, the last child of the
 * content view is a FrameLayout overlay, MainActivity logs that it got its FCM token, and no
 * script reaches JS.
 */
package com.quatetix.rummyhi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quatetix.rummyhi.util.AFManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class AppStartTest extends AppTestBase {
    @Test
    public void startCreatesAppActivityOverlayContainerAndAsksForFcmToken() {
        assertTrue(activity.getApplication() instanceof AFManager);
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof FrameLayout);
        // Runs the posted main-looper work first so the log check sees it.
        scripts();
        assertTrue(ShadowLog.getLogsForTag("MainActivity").stream().anyMatch(l -> l.msg.equals("token received")));
        assertEquals(0, scripts().size());
    }
}
