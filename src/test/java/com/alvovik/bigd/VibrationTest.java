/*
 * Checks the static vibration bridge against Robolectric's shadow vibrator. Each test calls
 * CreateVibrator first, which answers 0, or -1 when the device has no vibrator. StartVibrate takes
 * comma-separated timings and amplitudes plus a repeat index, VibrateOnce sets a one-shot
 * duration, and StopVibrate cancels.
 */
package com.alvovik.bigd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;
import android.os.vibrator.StepSegment;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class VibrationTest {
    private ShadowVibrator vibrator;

    @Before
    public void start() {
        BigDActivity activity = BridgeStart.launch().get();
        vibrator = shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE));
    }

    @Test
    public void waveformWithAmplitudesAndRepeatReachesTheVibrator() {
        assertEquals(0, BigDActivity.CreateVibrator());
        BigDActivity.StartVibrate("0,200,100,300", "0,255,0,128", 2);

        assertArrayEquals(new long[] {0, 200, 100, 300}, vibrator.getPattern());
        // Repeat 2 makes the waveform loop from index 2 of the timings, the 100 ms entry.
        assertEquals(2, vibrator.getRepeat());
        // The shadow keeps the effect's segments in a static field, and each StepSegment holds its
        // amplitude as a fraction of 255. Scaling back and rounding recovers the sent value, so
        // 128/255 ≈ 0.502 gives 128.
        List<Object> segments = ReflectionHelpers.getStaticField(ShadowVibrator.class, "vibrationEffectSegments");
        int[] amplitudes = segments.stream().mapToInt(s -> Math.round(((StepSegment) s).getAmplitude() * 255)).toArray();
        assertArrayEquals(new int[] {0, 255, 0, 128}, amplitudes);
    }

    @Test
    public void oneShotAndStop() {
        BigDActivity.CreateVibrator();
        BigDActivity.VibrateOnce(250, 100);
        assertEquals(250, vibrator.getMilliseconds());
        assertTrue(vibrator.isVibrating());

        BigDActivity.StopVibrate();
        assertTrue(vibrator.isCancelled());
    }

    @Test
    public void createVibratorAnswersMinusOneWithoutAVibrator() {
        vibrator.setHasVibrator(false);
        assertEquals(-1, BigDActivity.CreateVibrator());
    }

    @Test
    public void convertersFollowTheirParsingRules() {
        BigDActivity.CreateVibrator();
        // Blank amplitudes mean none given; a trailing comma is dropped.
        BigDActivity.StartVibrate("0,200,", " ", -1);
        assertArrayEquals(new long[] {0, 200}, vibrator.getPattern());
        // A repeat of -1 is passed through unchanged.
        assertEquals(-1, vibrator.getRepeat());
        // Not trimmed: a space after a comma is a malformed number.
        assertThrows(NumberFormatException.class, () -> BigDActivity.StartVibrate("1, 2", "", -1));
        // An empty field between commas also fails to parse, so no default is put in for a missing
        // amplitude.
        assertThrows(NumberFormatException.class, () -> BigDActivity.StartVibrate("1,2", "1,,2", -1));
    }
}
