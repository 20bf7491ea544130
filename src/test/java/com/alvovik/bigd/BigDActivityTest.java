/*
 * Checks that the launcher activity sets itself up when started as Android would start it, and
 * that it forwards lifecycle, memory and key events to the Unity player stub. The stub's calls are
 * read back from the log under UnityPlayer.TAG.
 */
package com.alvovik.bigd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BigDActivityTest {

    /**
     * Lists the player calls in log order, since the stub logs each forwarded call as one message.
     */
    private static List<String> playerCalls() {
        return ShadowLog.getLogsForTag(UnityPlayer.TAG).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    @Test
    public void startsFromTheManifestAndForwardsToThePlayer() {
        BigDActivity activity = BridgeStart.launch().get();

        assertSame(activity, BigDActivity.mActivity);
        assertEquals(1, ShadowLog.getLogsForTag("Main").size());
        assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        assertSame(activity.mUnityPlayer, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        List<Toast> toasts = shadowOf(activity.getApplication()).getShownToasts();
        // The three toasts shown at launch must all be long, and each must show the same text as
        // the latest toast.
        assertEquals(3, toasts.size());
        for (Toast toast : toasts) {
            assertEquals(Toast.LENGTH_LONG, toast.getDuration());
            assertEquals(ShadowToast.getTextOfLatestToast(), ReflectionHelpers.getField(Shadow.extract(toast), "text"));
        }
        assertEquals(List.of("resume"), playerCalls());

        // Level 80 must not be forwarded as lowMemory but level 15 must, so forwarding depends on
        // the level and not on every trim call.
        activity.onTrimMemory(80);
        assertFalse(playerCalls().contains("lowMemory"));
        activity.onTrimMemory(15);
        assertTrue(playerCalls().contains("lowMemory"));

        // Back goes to the player and does not finish the activity.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(activity.isFinishing());
        // After the unload callback the activity is expected to move its task to the back instead
        // of finishing.
        activity.onUnityPlayerUnloaded();
        assertTrue(shadowOf(activity).isTaskMovedToBack());
    }
}
