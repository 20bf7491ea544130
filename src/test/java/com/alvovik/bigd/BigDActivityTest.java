package com.alvovik.bigd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BigDActivityTest {

    static List<String> playerCalls() {
        return ShadowLog.getLogsForTag(UnityPlayer.TAG).stream().map(l -> l.msg).collect(Collectors.toList());
    }

    @Test
    public void startsFromTheManifestAndForwardsToThePlayer() {
        ActivityController<BigDActivity> controller = BridgeStart.launch();
        BigDActivity activity = controller.get();

        assertSame(activity, BigDActivity.mActivity);
        assertTrue(activity.findViewById(android.R.id.content) != null);
        assertSame(activity.mUnityPlayer, ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        List<Toast> toasts = shadowOf(activity.getApplication()).getShownToasts();
        assertEquals(3, toasts.size());
        for (Toast toast : toasts) {
            assertEquals(Toast.LENGTH_LONG, toast.getDuration());
            assertEquals(ShadowToast.getTextOfLatestToast(), ReflectionHelpers.getField(Shadow.extract(toast), "text"));
        }
        assertTrue(playerCalls().contains("resume"));

        activity.onTrimMemory(80);
        assertTrue(!playerCalls().contains("lowMemory"));
        activity.onTrimMemory(15);
        assertTrue(playerCalls().contains("lowMemory"));
    }
}
