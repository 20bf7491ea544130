/*
 * Wraps the Play Billing client for one-time in-app products and reports purchase outcomes through
 * BigDActivity.mActivity.onPayCb, either as an error code or as code 0 with the purchase JSON and
 * signature. Constructing it builds the client and connects. A successful setup reloads details
 * for the ids in mProductList and queries existing purchases. A failed setup or a disconnect
 * schedules a reconnect on the main-thread handler with a doubling delay. Fetched product details
 * are cached in prosWithProductDetails by product id, and payProduct launches the purchase sheet
 * from that cache or from a one-product query when the cache misses.
 */
package com.alvovik.bigd;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.common.collect.ImmutableList;
import com.unity3d.player.UnityPlayer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// google play 支付
public class GgBilling implements PurchasesUpdatedListener, BillingClientStateListener, PurchasesResponseListener {
    private static final String TAG = "GgBilling";

    /**
     * Codes passed as the first argument of onPayCb. In handlePurchasesFail they share that slot
     * with raw BillingResponseCode values from the library, while success is always reported as 0.
     */
    public static final int PAY_BILLING_CLIENT_INSTANCE_FAIL = 1001;
    public static final int PAY_BILLING_CLIENT_NOT_READY = 1002;
    /**
     * Reused beyond purchases: it is also reported when product details are missing from the cache
     * or a details query returns nothing.
     */
    public static final int PAY_NULL_PURCHASE_LIST = 1003;
    public static final int PAY_SERVER_DISCONNECTED = 1004;
    /**
     * Reported both when the purchase query succeeds with an empty list and when it fails, so the
     * receiver cannot tell those two cases apart.
     */
    public static final int QUERY_NOT_PURCHASE = 1005;

    /**
     * Replaced on every initialize(); every other method reads this single instance.
     */
    private BillingClient mBillingClient;    // google 服务器支付
    /**
     * Weak so this object does not keep the activity alive; get() can return null after the
     * activity is gone, which payProduct and getPrice check before using it.
     */
    private WeakReference<Activity> mActivityRef;

    public GgBilling(Activity activity) {
        logDebug ("GgBilling create");
        mActivityRef = new WeakReference<>(activity);
        initialize();
        logDebug ("GgBilling initialize complete");
    }

    /**
     * Static and bound to the main looper, so all instances share it and every delayed reconnect
     * runs startConnection on the main thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private boolean mDebugLog = true;
    /**
     * Gates the logs that print purchase JSON, signatures, consume tokens, payloads and the user
     * id; those logs still go out at debug level when enabled.
     */
    private boolean mWarningDebugLog = false;

    private String mUserID = "";

    /**
     * Backoff trace: retries wait 1000, 2000, 4000 ... 512000 ms; the next doubling gives 1024000,
     * which is capped to 900000, so the eleventh and later retries each wait 15 minutes until a
     * successful setup resets it.
     */
    private static final long RECONNECT_TIMER_START_MILLISECONDS = 1000L;
    private static final long RECONNECT_TIMER_MAX_TIME_MILLISECONDS = 900000L;            // 15min
    private long reconnectMilliseconds = RECONNECT_TIMER_START_MILLISECONDS;
    /**
     * Guards against overlapping connection attempts; set just before startConnection is called on
     * the client and cleared in both the setup-finished and disconnected callbacks.
     */
    private boolean mIsConnecting = false;

    /**
     * Cache of product details keyed by product id, filled by both details queries; entries are
     * only added or replaced, never removed.
     */
    public Map<String, ProductDetails> prosWithProductDetails = new HashMap<>();

    /**
     * Product list rebuilt by queryGgProductDetail and queried again after every successful setup.
     */
    public List<QueryProductDetailsParams.Product> mProductList = new ArrayList<QueryProductDetailsParams.Product> ();

    /**
     * Builds a fresh client with this object as the purchase listener and pending one-time
     * purchases enabled, then connects. Calling it again discards the earlier client reference
     * without ending its connection.
     */
    public void initialize () {
        logDebug("GgBilling initialize");

        mUserID = "";

        final PendingPurchasesParams pendingPurchasesParams =
                PendingPurchasesParams.newBuilder()
                        .enableOneTimeProducts()
                        .build();
        mBillingClient = BillingClient.newBuilder(mActivityRef.get())
                .setListener(this)
                .enablePendingPurchases(pendingPurchasesParams)
                .build();

        startConnection();
    }

    /**
     * Bil中心链接
     * */
    public void startConnection() {
        logDebug("startConnection");
        if (mIsConnecting) {
            logDebug("startConnection is connecting");
        }
        else{
            logDebug("startConnection is not connecting");
        }
        // Starts a connection only when the client is not ready and no attempt is in flight;
        // otherwise it is a no-op, so the not-ready paths and the retry timer can call it freely
        // without parallel connections.
        if (!mBillingClient.isReady() && !mIsConnecting) {
            logDebug("BillingClient: Start connection...");
            mIsConnecting = true;
            mBillingClient.startConnection(this);
        }
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        // Cleared first so a later startConnection, including one from the retry below, is not
        // blocked by a finished attempt.
        mIsConnecting = false;
        int responseCode = billingResult.getResponseCode();
        logDebug("onBillingSetupFinished: " + responseCode + " " + billingResult.getDebugMessage());
        // On OK the backoff is reset and both follow-up queries start; their results arrive later
        // in the details listener and onQueryPurchasesResponse. Any other setup code schedules a
        // retry instead of reporting a failure.
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            // The billing client is ready. You can query purchases here.
            reconnectMilliseconds = RECONNECT_TIMER_START_MILLISECONDS; // Reset the timer now that connection was successful.
            queryMyAllProductDetailsAsync ();
            queryPurchases();
        } else {
            retryBillingServiceConnectionWithExponentialBackoff();
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        logDebug("onBillingServiceDisconnected");
        mIsConnecting = false;
        // The game is told about the lost connection before a reconnect is scheduled.
        handlePurchasesFail(PAY_SERVER_DISCONNECTED);
        retryBillingServiceConnectionWithExponentialBackoff();
    }

    private void retryBillingServiceConnectionWithExponentialBackoff() {
        logDebug("retryBillingServiceConnectionWithExponentialBackoff reconnectMilliseconds = " + reconnectMilliseconds);
        // The delay is read before it is doubled, so the current value applies to this retry and
        // the doubled value to the next. If the client is already ready when the timer fires,
        // startConnection does nothing.
        handler.postDelayed(
                () -> startConnection(),
                reconnectMilliseconds);
        reconnectMilliseconds = Math.min(reconnectMilliseconds * 2, RECONNECT_TIMER_MAX_TIME_MILLISECONDS);
    }

    private void logDebug (String cont) {
        if (mDebugLog) {
            android.util.Log.d(TAG, cont);
        }
    }

    private void logWarningDebug (String cont) {
        if (mWarningDebugLog) {
            android.util.Log.d(TAG, cont);
        }
    }

    /**
     * Receives the result of a purchase sheet started by launchBillingFlow. OK with purchases
     * reports each one, OK with none reports PAY_NULL_PURCHASE_LIST, and any other code, such as a
     * user cancel, is passed through unchanged.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult == null) {
            logDebug("onPurchasesUpdated: null BillingResult");
            return;
        }

        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        logDebug(String.format("onPurchasesUpdated: %s %s", responseCode, debugMessage));
        switch (responseCode) {
            case BillingClient.BillingResponseCode.OK:
                if (purchases == null || purchases.size() <=0) {
                    logDebug("onPurchasesUpdated: null purchase list");
                    handlePurchasesFail(PAY_NULL_PURCHASE_LIST);
                } else {
                    handlePurchasesSuccess(purchases);
                }
                break;

            default:
                logDebug("onPurchasesUpdated: null purchase list");
                handlePurchasesFail(responseCode);
        }
    }

    /**
     * Failures carry empty strings in place of purchase data and signature.
     */
    private void handlePurchasesFail (int errorCode) {
        logDebug("谷歌支付失败 " + errorCode);
        BigDActivity.mActivity.onPayCb(errorCode, "", "");
    }

    /**
     * Handle a result from querying of a users' purchases.
     */
    @Override
    public void onQueryPurchasesResponse(BillingResult result, List<Purchase> list) {
        // Receives results of queryPurchases, so on each successful setup the game gets either
        // each owned purchase or one QUERY_NOT_PURCHASE callback.
        logDebug ("onQueryPurchasesResponse");
        int responseCode = result.getResponseCode();
        logDebug ("onQueryPurchasesResponse responseCode = " + responseCode);
        switch (responseCode) {
            case BillingClient.BillingResponseCode.OK:
                if (list == null || list.size() <=0) {
                    handlePurchasesFail(QUERY_NOT_PURCHASE);
                } else {
                    handlePurchasesSuccess(list);
                }
                break;
            default:
                handlePurchasesFail(QUERY_NOT_PURCHASE);
        }
    }

    /**
     * Sends one success callback per purchase, in list order, with the raw JSON and signature as
     * the library returned them. Nothing here consumes or acknowledges the purchase; that only
     * happens when consumeProduct is later called with its token.
     */
    private void handlePurchasesSuccess(List<Purchase> purchases) {
        logDebug ("handlePurchasesSuccess");
        for (Purchase purchase : purchases)
        {
            logDebug("谷歌支付完成 已扣钱");
            String purchaseData = purchase.getOriginalJson();
            String dataSignature = purchase.getSignature();
            logWarningDebug ("handlePurchasesSuccess purchaseData = " + purchaseData);
            logWarningDebug ("handlePurchasesSuccess dataSignature = " + dataSignature);
            BigDActivity.mActivity.onPayCb(0, purchaseData, dataSignature);
        }
    }

    /**
     * 调用系统支付
     * */
    public void payProduct (String productId, String developerPayload, String extraParamsStr) throws RemoteException {
        // Checks run in order: client and activity present, client ready, details cached. Each
        // early exit reports a code through handlePurchasesFail, and the not-ready path also
        // starts a connection, so the caller has to request the payment again.
        logDebug("payProduct ");
        logWarningDebug("payProduct: productId " + productId +
                ", developerPayload = " + developerPayload + ", extraParamsStr = " + extraParamsStr);

        if (mBillingClient == null || mActivityRef.get() == null) {
            handlePurchasesFail (PAY_BILLING_CLIENT_INSTANCE_FAIL);
            return;
        }

        if (!mBillingClient.isReady()) {
            logDebug("launchBillingFlow: BillingClient is not ready");
            handlePurchasesFail (PAY_BILLING_CLIENT_NOT_READY);
            startConnection();      // Try to restart the connection on the next request to
            // Google Play by calling the startConnection() method.
            return;
        }

        // userid 用于订单补充
        this.mUserID = extraParamsStr;
        logWarningDebug("payProduct: mUserID = " + this.mUserID);

        // On a cache miss the failure is reported at once and a single-product query is started;
        // that query caches the details and launches the purchase sheet itself, so the caller may
        // get a failure callback and still see the sheet.
        ProductDetails productDetailsData = prosWithProductDetails.get(productId);
        if (productDetailsData == null) {
            logDebug ("payProduct: productDetailsData null");
            handlePurchasesFail(PAY_NULL_PURCHASE_LIST);
            queryProductDetailsAsync(productId, developerPayload);
        } else {
            logDebug ("payProduct: skuDetailsData exist");

            // Launch the billing flow
            final int responseCode = launchBillingFlow(developerPayload, productDetailsData);
            // OK here only means the sheet was shown; the purchase result arrives later in
            // onPurchasesUpdated.
            if (responseCode != BillingClient.BillingResponseCode.OK) {
                logDebug("launchBillingFlow: error responseCode" + responseCode);
                handlePurchasesFail(responseCode);
            }
        }
    }

    int launchBillingFlow(String payload, ProductDetails productDetails) {
        logDebug("launchBillingFlow: ");
        logWarningDebug("launchBillingFlow: developerPayload " + payload);
        ArrayList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
        productDetailsParamsList.add(
                BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).build());
        BillingFlowParams purchaseParams =
                BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList)
                        .setObfuscatedAccountId(mUserID)
                        .setObfuscatedProfileId(payload)
                        .build();

        BillingResult billingResult = mBillingClient.launchBillingFlow(mActivityRef.get(), purchaseParams);
        final int responseCode = billingResult.getResponseCode();
        logDebug("launchBillingFlow: BillingResponse " + responseCode + " " + billingResult.getDebugMessage());
        return responseCode;
    }

    /**
     * 消耗品
     * */
    public void consumeProduct(String[] purchaseTokenArray) {
        logDebug("consumeProduct ");
        // When ready, one consumeAsync request is sent per token and the listener ignores each
        // result, so nothing is reported back. When not ready the tokens are not kept; a
        // connection is started and the call must be repeated.
        if (mBillingClient.isReady()) {
            for (String str : purchaseTokenArray) {
                logWarningDebug ("consumeProduct token = " + str);
                // 消耗中的消耗商品
                ConsumeParams consumeParams =
                        ConsumeParams.newBuilder()
                                .setPurchaseToken(str)
                                .build();
                ConsumeResponseListener listener = new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {

                    }
                };
                mBillingClient.consumeAsync(consumeParams, listener);
            }
        } else {
            startConnection();
        }
    }

    /**
     * Loads details for many products at once. A null or empty list does nothing. A not-ready
     * client only triggers a connection, after which setup reloads mProductList anyway.
     */
    public void queryAllProductDetailsAsync(List<QueryProductDetailsParams.Product> productList) {
        if (!mBillingClient.isReady()) {
            logDebug("queryAllProductDetailsAsync: BillingClient is not ready");
            startConnection();      // Try to restart the connection on the next request to
                                    // Google Play by calling the startConnection() method.
        } else {
            logDebug("queryAllProductDetailsAsync");
            if (productList != null && !productList.isEmpty()) {
                QueryProductDetailsParams queryProductDetailsParams =
                        QueryProductDetailsParams.newBuilder()
                                .setProductList(
                                        ImmutableList.copyOf(productList)
                                ).build();

                mBillingClient.queryProductDetailsAsync(
                        queryProductDetailsParams,
                        new ProductDetailsResponseListener() {
                            @Override
                            public void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult queryProductDetailsResult) {
                                int responseCode = billingResult.getResponseCode();
                                logDebug("queryAllProductDetailsAsync: onProductDetailsResponse responseCode = " + responseCode);
                                // Both an empty result and a non-OK code go through the
                                // payment-failure callback with PAY_NULL_PURCHASE_LIST even though
                                // no purchase was requested.
                                if (responseCode == BillingClient.BillingResponseCode.OK) {
                                    List<ProductDetails> productDetailsList = queryProductDetailsResult.getProductDetailsList();
                                    if (productDetailsList == null || productDetailsList.isEmpty()) {
                                        handlePurchasesFail (PAY_NULL_PURCHASE_LIST);
                                        logDebug("queryAllSkuDetailsAsync onProductDetailsResponse: "
                                                + "Found null SkuDetails. "
                                                + "Check to see if the SKUs you requested are "
                                                + "correctly published in the Google Play Console.");
                                    } else {
                                        logDebug("onProductDetailsResponse: start ");
                                        // Products already cached are replaced and others are
                                        // added; the logged count is the whole cache size, not the
                                        // number just received.
                                        for (ProductDetails productDetails : productDetailsList) {
                                            String productId = productDetails.getProductId();
                                            prosWithProductDetails.put(productId, productDetails);
                                        }
                                        int proDetailsCount = prosWithProductDetails.size();
                                        logDebug("onProductDetailsResponse: end. count = " + proDetailsCount + " proDetailsCount");
                                    }
                                } else {
                                    handlePurchasesFail (PAY_NULL_PURCHASE_LIST);
                                    logDebug("queryAllSkuDetailsAsync onProductDetailsResponse: "
                                            + "Found null SkuDetails. "
                                            + "Check to see if the SKUs you requested are "
                                            + "correctly published in the Google Play Console.");
                                }
                            }
                        }
                );
            }
        }
    }

    /**
     * Replaces the registered list with one INAPP product per id, in input order, and queries it.
     * Because setup also queries mProductList, these ids are reloaded after every reconnect.
     */
    public void queryGgProductDetail(List<String> productIdList) {
        logDebug ("queryGgProductDetail");
        mProductList.clear();
        for (String str : productIdList) {
            // Initialize a Product for each product id
            QueryProductDetailsParams.Product product =
                    QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(str)
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build();
            mProductList.add(product);
        }
        logDebug ("queryGgProductDetail mSkuList.size() = " + mProductList.size());
        queryMyAllProductDetailsAsync ();
    }

    // 查询自己的所有道具列表
    public void queryMyAllProductDetailsAsync () {
        logDebug ("queryMyAllProductDetailsAsync");
        queryAllProductDetailsAsync(this.mProductList);
    }

    /**
     * Used only by payProduct on a cache miss. When not ready it only starts a connection and
     * reports nothing further, since payProduct has already reported the miss.
     */
    void queryProductDetailsAsync(String productId, String payLoad) {
        if (!mBillingClient.isReady()) {
            logDebug("queryProductDetailsAsync: BillingClient is not ready");
            startConnection();      // Try to restart the connection on the next request to
                                    // Google Play by calling the startConnection() method.
        } else {
            logDebug ("queryProductDetailsAsync");
            logWarningDebug("queryProductDetailsAsync: productId " + productId +
                    ", developerPayload = " + payLoad);

            ImmutableList<QueryProductDetailsParams.Product> productList = ImmutableList.of(
                    QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(productId)
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build()
            );

            QueryProductDetailsParams queryProductDetailsParams =
                    QueryProductDetailsParams.newBuilder()
                            .setProductList(productList)
                            .build();

            mBillingClient.queryProductDetailsAsync(
                    queryProductDetailsParams,
                    new ProductDetailsResponseListener() {
                        @Override
                        public void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult queryProductDetailsResult) {
                            int responseCode = billingResult.getResponseCode();
                            logDebug("queryProductDetailsAsync: onProductDetailsResponse responseCode = " + responseCode);
                            if (responseCode == BillingClient.BillingResponseCode.OK) {
                                List<ProductDetails> productDetailsList = queryProductDetailsResult.getProductDetailsList();
                                if (productDetailsList == null || productDetailsList.isEmpty()) {
                                    handlePurchasesFail (PAY_NULL_PURCHASE_LIST);
                                } else {
                                    for (ProductDetails productDetails : productDetailsList) {
                                        // Only details whose id equals the requested one are
                                        // cached and used to launch the sheet; a non-OK query code
                                        // is passed through unchanged.
                                        if (productId.equals(productDetails.getProductId())) {

                                            prosWithProductDetails.put(productDetails.getProductId(), productDetails);

                                            // Launch the billing flow
                                            final int launchResponseCode = launchBillingFlow(payLoad, productDetails);
                                            if (launchResponseCode != BillingClient.BillingResponseCode.OK) {
                                                logDebug("launchBillingFlow: error responseCode" + launchResponseCode);
                                                handlePurchasesFail(launchResponseCode);
                                            }
                                        }
                                    }
                                }
                            } else {
                                handlePurchasesFail (responseCode);
                            }
                        }
                    }
            );
        }
    }

    /**
     * Queries owned INAPP purchases with this object as the listener, so results arrive in
     * onQueryPurchasesResponse. It is called from setup and from getExistProduct.
     */
    public void queryPurchases() {
        logDebug("queryPurchases started.");
        if (!mBillingClient.isReady()) {
            logDebug("queryPurchases: BillingClient is not ready");
        }

        // Query purchases
        logDebug("queryPurchases: INAPP");
        mBillingClient.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder()
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build(),
            this
        );
    }

    // 获取道具金额
    public void getPrice(String productIdStr) throws RemoteException {
        // Takes ids joined by '#', for example "a#b". Each returned product becomes
        // "id#_#currency#_#formattedPrice", and these are joined by "*_*", giving
        // "a#_#USD#_#$0.99*_*b#_#USD#_#$1.99" for two products. A missing activity, a not-ready
        // client, an empty result or a non-OK code returns silently with no message to Unity.
        logWarningDebug ("getPrice: ids " + productIdStr);

        if (mBillingClient == null || mActivityRef.get() == null) {
            return;
        }

        if (!mBillingClient.isReady()) {
            return;
        }

        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        String[] strArray = productIdStr.split("#");
        for (String productId : strArray) {
            productList.add(
                    QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(productId)
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build());
        }

        ImmutableList<QueryProductDetailsParams.Product> pros = ImmutableList.copyOf(productList);
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(pros)
                        .build();

        mBillingClient.queryProductDetailsAsync(
                queryProductDetailsParams,
                new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult queryProductDetailsResult) {
                        int responseCode = billingResult.getResponseCode();
                        logDebug("queryProductDetailsAsync: onSkuDetailsResponse responseCode = " + responseCode);
                        if (responseCode == BillingClient.BillingResponseCode.OK) {
                            List<ProductDetails> productDetailsList = queryProductDetailsResult.getProductDetailsList();
                            if (productDetailsList == null || productDetailsList.isEmpty()) {
                                // 没有商品信息时不回调
                            } else {
                                List<String> strList = new ArrayList<>();
                                for (ProductDetails productDetail : productDetailsList) {
                                    strList.add(productDetail.getProductId() + "#_#"
                                            + productDetail.getOneTimePurchaseOfferDetails().getPriceCurrencyCode() + "#_#"
                                            + productDetail.getOneTimePurchaseOfferDetails().getFormattedPrice());
                                }
                                // Delivered to the Unity object GameEntry, method
                                // Callback_GetPriceFinish, as one string.
                                UnityPlayer.UnitySendMessage("GameEntry", "Callback_GetPriceFinish", String.join ("*_*", strList));
                            }
                        }
                    }
            }
        );
    }

    // 获取消费的订单
    public void getExistProduct() throws RemoteException {
        // If not ready it only starts a connection; a successful setup then calls queryPurchases
        // itself, so existing purchases are still reported.
        if (!mBillingClient.isReady()) {
            logDebug("getExistProduct: BillingClient is not ready");
            startConnection();      // Try to restart the connection on the next request to
                                    // Google Play by calling the startConnection() method.
        } else {
            logDebug ("getExistProduct ");

            // Query the purchase async
            queryPurchases  ();
        }
    }

    /**
     * Ends the connection only when ready. After endConnection the client cannot be reused;
     * initialize() must build a new one before any other call works.
     */
    public void destroy() {
        logDebug("GgBilling ON_DESTROY");
        if (mBillingClient.isReady()) {
            logDebug("BillingClient can only be used once -- closing connection");
            // BillingClient can only be used once.
            // After calling endConnection(), we must create a new BillingClient.
            mBillingClient.endConnection();
        }
    }
}
