/*
 * Checks device bridge calls on the launched activity and on DeviceUtil: clipboard copy and paste,
 * free storage, notifications and memory state. Answers sent to Unity are read through
 * BridgeStart.sent, and the rest are checked against Robolectric's shadow services.
 */
package com.alvovik.bigd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.os.Process;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class DeviceBridgeTest {
    private BigDActivity activity;

    @Before
    public void start() {
        activity = BridgeStart.launch().get();
    }

    @Test
    public void clipboardCopiesAndPastes() {
        BigDActivity.getClipText();
        assertTrue("an empty clipboard gives no answer", BridgeStart.sent("PasteTextCallback").isEmpty());

        // A copy is expected to answer 0, and the quotes in its text must come back JSON-escaped
        // in the paste.
        assertEquals(0, activity.copyToClipboard("hello \"you\""));
        BigDActivity.getClipText();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // A clip that holds only a URI has no text, so its paste gives an empty pasteStr instead
        // of no answer, unlike an empty clipboard.
        clipboard.setPrimaryClip(ClipData.newRawUri("link", Uri.parse("content://a/b")));
        BigDActivity.getClipText();

        assertEquals(List.of("{\"pasteStr\":\"hello \\\"you\\\"\"}", "{\"pasteStr\":\"\"}"),
                BridgeStart.sent("PasteTextCallback"));
    }

    @Test
    public void freeSpaceIsWholeMebibytesOfTheDataDirectory() {
        File data = new File(System.getenv("ANDROID_DATA"));
        // Shifting right by 20 turns bytes into whole MiB, rounding down, so 3,500,000,000 bytes
        // give 3337. Space is read before and after because it can change during the call, and the
        // answer only has to fall between the two.
        long before = data.getUsableSpace() >> 20;
        int space = activity.getAvailableSpace();
        long after = data.getUsableSpace() >> 20;
        assertTrue(space > 0);
        assertTrue(space + " MiB, data directory " + before + " to " + after,
                space <= Math.max(before, after) && space >= Math.min(before, after));
    }

    @Test
    public void notificationReplacesTheLastOne() {
        // Two messages in a row must leave one notification, id 10000 on channel 10000, showing
        // the second message's ticker, title and text.
        activity.justToNotifyMessage("ticker 1", "title 1", "content 1");
        activity.justToNotifyMessage("ticker 2", "title 2", "content 2");

        ShadowNotificationManager manager = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
        assertEquals(1, manager.size());
        Notification notification = manager.getNotification(10000);
        assertEquals("10000", notification.getChannelId());
        assertEquals("title 2", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("content 2", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("ticker 2", notification.tickerText.toString());
    }

    @Test
    public void memoryStateFollowsTheTrimLevel() {
        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        // Pairs of trim level and expected state: 15 and 80 give 3; 10, 20 and 40 give 2; 0 gives
        // 1. Each level is installed as this process's info before asking.
        int[][] levelsAndStates = {{15, 3}, {80, 3}, {10, 2}, {20, 2}, {40, 2}, {0, 1}};
        for (int[] levelAndState : levelsAndStates) {
            ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
            process.pid = Process.myPid();
            process.processName = activity.getPackageName();
            process.lastTrimLevel = levelAndState[0];
            shadowOf(manager).setProcesses(List.of(process));
            assertEquals("trim level " + levelAndState[0], levelAndState[1], DeviceUtil.getMemoryState(activity));
        }
        // System low memory gives 2 even though the process left by the loop has trim level 0,
        // which alone gives 1.
        ActivityManager.MemoryInfo low = new ActivityManager.MemoryInfo();
        low.lowMemory = true;
        shadowOf(manager).setMemoryInfo(low);
        assertEquals("system low memory", 2, DeviceUtil.getMemoryState(activity));

        // GetMemory is expected to give exactly -1 in this environment.
        assertEquals(-1f, DeviceUtil.GetMemory(activity), 0f);
    }
}
