/*
 * Checks how Google One Tap sign-in answers reach Unity under GoogleLoginInCallBack. One test
 * starts One Tap with no Play services on the host and waits for its failure. The other hands the
 * activity built results for request code 2, as the sign-in screen would return them.
 */
package com.alvovik.bigd;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.google.android.gms.auth.api.identity.SignInCredential;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredential;

import java.lang.reflect.Constructor;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private BigDActivity activity;

    @Before
    public void start() {
        activity = BridgeStart.launch().get();
    }

    @Test
    public void oneTapAnswersNoWithoutPlayServices() throws InterruptedException {
        activity.oneTapGoogle();
        // The library fails the request on its own thread, then posts the listener to the main one.
        for (int i = 0; i < 200 && BridgeStart.sent("GoogleLoginInCallBack").isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(List.of("NO#GOOGLE#1"), BridgeStart.sent("GoogleLoginInCallBack"));
    }

    @Test
    public void activityResultsMapToUnityAnswers() throws Exception {
        activity.onActivityResult(2, Activity.RESULT_CANCELED, result(CommonStatusCodes.CANCELED, null));
        activity.onActivityResult(2, Activity.RESULT_CANCELED, result(CommonStatusCodes.NETWORK_ERROR, null));
        activity.onActivityResult(2, Activity.RESULT_CANCELED, result(CommonStatusCodes.INTERNAL_ERROR, null));
        // The constructor is opened by reflection to build a credential that carries only an id
        // and an id token.
        Constructor<SignInCredential> credential = SignInCredential.class.getDeclaredConstructor(String.class,
                String.class, String.class, String.class, Uri.class, String.class, String.class, String.class,
                PublicKeyCredential.class);
        credential.setAccessible(true);
        activity.onActivityResult(2, Activity.RESULT_OK, result(CommonStatusCodes.SUCCESS,
                credential.newInstance("player@example.com", null, null, null, null, null, "id-token", null, null)));
        // Other request codes are ignored.
        activity.onActivityResult(3, Activity.RESULT_CANCELED, result(CommonStatusCodes.CANCELED, null));

        // CANCELED gives the word CANCELED, NETWORK_ERROR gives 3 and INTERNAL_ERROR gives 4,
        // success gives YES with the id token, and request code 3 adds nothing.
        assertEquals(List.of("NO#GOOGLE#CANCELED", "NO#GOOGLE#3", "NO#GOOGLE#4", "YES#GOOGLE#id-token"),
                BridgeStart.sent("GoogleLoginInCallBack"));
    }

    /**
     * Packs a Status under the extra "status" and, when given, the credential under
     * "sign_in_credential", both serialized as SafeParcelables, so the activity's result handling
     * can read them back.
     */
    private static Intent result(int statusCode, SignInCredential credential) {
        Intent intent = new Intent();
        SafeParcelableSerializer.serializeToIntentExtra(new Status(statusCode), intent, "status");
        if (credential != null) {
            SafeParcelableSerializer.serializeToIntentExtra(credential, intent, "sign_in_credential");
        }
        return intent;
    }
}
