/*
 * Drives the billing helper that ddwPay creates and checks its connection retries and the answers
 * it sends Unity under Callback_PayFinish. Each test launches the activity and calls ddwPay first.
 * Without Play billing on the Robolectric host the connection is refused, and the tests use that
 * to observe retries and the not-ready answer. Unity messages come from the stub's log and billing
 * steps from the GgBilling log.
 */
package com.alvovik.bigd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    /**
     * The empty purchase payload that follows the response code in failure answers, as in 1002
     * followed by this text.
     */
    private static final String EMPTY = "--SamllNext--[{\"INAPP_PURCHASE_DATA\":\"\",\"INAPP_DATA_SIGNATURE\":\"\"}]";

    private ActivityController<BigDActivity> controller;
    private BigDActivity activity;

    @Before
    public void start() {
        controller = BridgeStart.launch();
        activity = controller.get();
        activity.ddwPay();
    }

    private static long billingLogs(String text) {
        return ShadowLog.getLogsForTag("GgBilling").stream().filter(log -> log.msg.contains(text)).count();
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void refusedConnectionIsRetriedWithDoublingDelays() {
        activity.ddwPay();
        assertEquals("ddwPay makes the helper once", 1, billingLogs("GgBilling create"));
        assertEquals(1, billingLogs("Start connection"));
        // Retry timing: the first retry fires at 1000 ms and the next 2000 ms after that, so each
        // delay doubles. Idling one ms short of each shows no new attempt.
        idleFor(999);
        assertEquals(1, billingLogs("Start connection"));
        idleFor(1);
        assertEquals(2, billingLogs("Start connection"));
        idleFor(1999);
        assertEquals(2, billingLogs("Start connection"));
        idleFor(1);
        assertEquals(3, billingLogs("Start connection"));

        // Destroying the activity must reach the helper exactly once.
        controller.pause().stop().destroy();
        assertEquals(1, billingLogs("GgBilling ON_DESTROY"));
    }

    @Test
    public void buyingAnswersNotReadyOnThisHost() {
        activity.product("a", "payload");
        assertEquals("1002" + EMPTY, BridgeStart.sent("Callback_PayFinish").get(0));
    }

    @Test
    public void listenersAnswerUnityPerPurchaseAndPerFailure() throws Exception {
        GgBilling billing = activity.mPayHelper;
        // Clears the log so that only answers from the calls below are compared.
        ShadowLog.clear();
        BillingResult ok = BillingResult.newBuilder().setResponseCode(BillingResponseCode.OK).build();
        BillingResult canceled = BillingResult.newBuilder().setResponseCode(BillingResponseCode.USER_CANCELED).build();
        List<Purchase> purchases = List.of(new Purchase("{\"orderId\":\"o1\"}", "s1"), new Purchase("{\"orderId\":\"o2\"}", "s2"));

        // Each purchase gets its own "true" message with its JSON escaped inside. An OK result
        // with no purchases gives 1003, a cancel gives USER_CANCELED's code 1, and a null result
        // gives 1005 even with purchases. The null list given to onPayCb comes out as [{}].
        billing.onPurchasesUpdated(ok, purchases);
        billing.onPurchasesUpdated(ok, List.of());
        billing.onPurchasesUpdated(canceled, null);
        billing.onPurchasesUpdated(null, purchases);
        billing.onQueryPurchasesResponse(ok, List.of());
        billing.onBillingServiceDisconnected();
        activity.onPayCb(5, null, null);

        assertEquals(List.of(
                "true--SamllNext--[{\"INAPP_PURCHASE_DATA\":\"{\\\"orderId\\\":\\\"o1\\\"}\",\"INAPP_DATA_SIGNATURE\":\"s1\"}]",
                "true--SamllNext--[{\"INAPP_PURCHASE_DATA\":\"{\\\"orderId\\\":\\\"o2\\\"}\",\"INAPP_DATA_SIGNATURE\":\"s2\"}]",
                "1003" + EMPTY,
                "1" + EMPTY,
                "1005" + EMPTY,
                "1004" + EMPTY,
                "5--SamllNext--[{}]"), BridgeStart.sent("Callback_PayFinish"));
    }

    @Test
    public void malformedProductListSendsNothing() {
        ShadowLog.clear();
        // Truncated JSON must stop before any query starts, so no answer and no query log appear
        // even after the main looper runs posted work.
        activity.queryGgSkuDetail("[{\"productIdStr\":");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(BridgeStart.sent("Callback_PayFinish").isEmpty());
        assertEquals(0, billingLogs("queryGgProductDetail"));
    }
}
