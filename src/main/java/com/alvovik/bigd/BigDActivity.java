/*
 * Hosts the Unity player and exposes bridge methods the game calls for vibration, clipboard,
 * Google One Tap sign-in, in-app billing, free storage and local notifications. Results go back to
 * the game through UnityPlayer.UnitySendMessage to the "GameEntry" object, usually after the work
 * has been posted to the UI thread. onCreate stores the running instance in the static mActivity
 * and builds the sign-in client, so the static helpers only work after it has run. Billing calls
 * depend on ddwPay having created mPayHelper first, and vibration calls depend on CreateVibrator
 * having set mVibrator.
 */
package com.alvovik.bigd;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.RemoteException;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.android.support.Main;
import com.google.android.gms.auth.api.identity.BeginSignInRequest;
import com.google.android.gms.auth.api.identity.BeginSignInResult;
import com.google.android.gms.auth.api.identity.Identity;
import com.google.android.gms.auth.api.identity.SignInClient;
import com.google.android.gms.auth.api.identity.SignInCredential;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.player.IUnityPlayerLifecycleEvents;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BigDActivity extends Activity implements IUnityPlayerLifecycleEvents {
    protected UnityPlayer mUnityPlayer;
    /**
     * Hook applied to the "unity" intent extra in onCreate before UnityPlayer is built; this
     * version returns the string unchanged, including null.
     */
    protected String updateUnityCommandLineArguments(String cmdLine)
    {
        return cmdLine;
    }

    /**
     * Copied from Build.VERSION.SDK_INT by CreateVibrator; until then it is 0, so the vibration
     * methods would take the pre-Oreo path.
     */
    private static int androidVersion;
    private static String debugTag = "VibrateDebug";
    private static String debugMsg = "";

    /**
     * Set only by CreateVibrator; StartVibrate, StopVibrate and VibrateOnce dereference it without
     * a null check, so CreateVibrator must run first.
     */
    private static Vibrator mVibrator;

    /**
     * Null until ddwPay runs; every billing bridge method reaches it through mActivity from a
     * UI-thread runnable, and onDestroy releases it only if it was created.
     */
    GgBilling mPayHelper;
    /**
     * Plays a waveform from comma-separated strings, e.g. l = "0,200,100,300", a = "0,255,0,128",
     * loop = -1 plays once; loop is the timings index to repeat from.
     */
    public static void StartVibrate(String l, String a, int loop) {
            long[] timings = ConvertStringToLong(l);
            int[] amplitudes = ConvertStringToInt(a);
            debugMsg = "StartVibrate timings = " + l + ", amplitudes = " + a + ", loop = " + loop;
            Log.d(debugTag, debugMsg);
            // On API 26+ VibrationEffect is used; when amplitudes are given they must pair
            // one-to-one with timings, or createWaveform throws.
            if (androidVersion >= Build.VERSION_CODES.O) {
                if (amplitudes.length > 0)
                    mVibrator.vibrate(VibrationEffect.createWaveform(timings, amplitudes, loop));
                else
                    mVibrator.vibrate(VibrationEffect.createWaveform(timings, loop));
            } else {
                // Older devices have no amplitude control, so amplitudes are ignored and only
                // timings and loop are passed.
                mVibrator.vibrate(timings, loop);
            }
    }

    public static void StopVibrate() {
            debugMsg = "StopVibrate";
            Log.d(debugTag, debugMsg);
            mVibrator.cancel();
    }

        /**
         * One pulse of time milliseconds; amplitude counts only on API 26+, and createOneShot
         * expects 1 to 255 or VibrationEffect.DEFAULT_AMPLITUDE.
         */
        public static void VibrateOnce(long time, int amplitude) {
            debugMsg = "VibrateOnce time = " + time + ", amplitude = " + amplitude;
            Log.d(debugTag, debugMsg);
            if (androidVersion >= Build.VERSION_CODES.O)
                mVibrator.vibrate(VibrationEffect.createOneShot(time, amplitude));
            else
                mVibrator.vibrate(time);
        }

    /**
     * Must be called after onCreate has set mActivity; it caches the vibrator service and the SDK
     * level for the other vibration methods.
     */
    public static int CreateVibrator() {
            mVibrator = (Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE);
            androidVersion = Build.VERSION.SDK_INT;
            // Returns 0 when the device reports a vibrator and -1 otherwise, so the game can skip
            // vibration on devices without one.
            int result = mVibrator.hasVibrator() ? 0 : -1;
            debugMsg = "CreateVibrator androidVersion = " + androidVersion + ", result = " + result;
            Log.d(debugTag, debugMsg);
            return result;
    }

    /**
     * Parses a comma-separated list, e.g. "10,255,0" gives {10, 255, 0}; null or blank gives an
     * empty array, which StartVibrate reads as "no amplitudes".
     */
    private static int[] ConvertStringToInt(String src) {
        int[] result;

        if (isNullOrBlank(src))
        {
            result = new int[0];
        }
        else
        {
            // Parts are not trimmed, so "10, 255" makes parseInt throw NumberFormatException on "
            // 255", and that exception reaches the caller.
            String[] srcArray = src.split(",");

            result = new int[srcArray.length];

            for (int i = 0; i < srcArray.length; ++i)
            {
                result[i] = Integer.parseInt(srcArray[i]);
            }
        }

        return result;
    }

    private static long[] ConvertStringToLong(String src) {
        long[] result;

        if (isNullOrBlank(src))
        {
            result = new long[0];
        }
        else
        {
            String[] srcArray = src.split(",");

            result = new long[srcArray.length];

            for (int i = 0; i < srcArray.length; ++i)
            {
                // Each part is parsed as an int before widening, so values above Integer.MAX_VALUE
                // throw even though the result array holds longs.
                result[i] = Integer.parseInt(srcArray[i]);
            }
        }

        return result;
    }

    /**
     * True for null, "" and whitespace-only strings such as "  ".
     */
    private static boolean isNullOrBlank(String str)
    {
        return str == null || str.isEmpty() || str.trim().equals("");
    }

    /**
     * Starts One Tap with the client and request built by initSignIn; success opens the account
     * picker and the answer arrives in onActivityResult under REQ_ONE_TAP. Failures are reported
     * to the game as "NO#GOOGLE#1" when no request could be started and "NO#GOOGLE#2" when the
     * picker could not be launched.
     */
    public void oneTapGoogle() {

        Log.i(TAG_GOOGLE_LOGIN, "==oneTapGoogle");

        mActivity.runOnUiThread(new Runnable() {
            public void run() {

                Task<BeginSignInResult> result = mActivity.oneTapClient.beginSignIn(mActivity.signInRequest);

                result.addOnSuccessListener(mActivity, new OnSuccessListener<BeginSignInResult>() {
                    @Override
                    public void onSuccess(BeginSignInResult beginSignInResult) {
                        try {
                            mActivity.startIntentSenderForResult(
                                    beginSignInResult.getPendingIntent().getIntentSender(), REQ_ONE_TAP,
                                    null, 0, 0, 0);
                        } catch (IntentSender.SendIntentException e) {
                            Log.e(TAG_GOOGLE_LOGIN, "Couldn't start One Tap UI: " + e.getLocalizedMessage());
                            UnityPlayer.UnitySendMessage("GameEntry", "GoogleLoginInCallBack", "NO#GOOGLE#2");
                        }
                    }
                })
                        .addOnFailureListener(BigDActivity.mActivity, new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                Log.d(TAG_GOOGLE_LOGIN, e.getLocalizedMessage());
                                // Signs out before reporting failure, so the next attempt starts
                                // without a leftover One Tap session.
                                mActivity.oneTapClient.signOut();
                                UnityPlayer.UnitySendMessage("GameEntry", "GoogleLoginInCallBack", "NO#GOOGLE#1");
                            }
                        });
            }

        });
    }

    /**
     * Reads the first clipboard item on the UI thread and sends {"pasteStr": text} to
     * PasteTextCallback; with an empty clipboard (null clip) nothing is sent at all.
     */
    public static void getClipText() {
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = clipboard.getPrimaryClip();
                if (clipData != null) {
                    ClipData.Item item = clipData.getItemAt(0);
                    JSONObject retObject = new JSONObject();
                    try {
                        // Stays "" when the item holds no text (for example a URI-only clip), so
                        // the game still gets a callback.
                        String pasteString = "";
                        if (item != null) {
                            if (item.getText() != null) {
                                pasteString = item.getText().toString();
                            }
                        }
                        retObject.put("pasteStr", pasteString);
                        String retStr = retObject.toString();
                        Log.i("AppActivity: retStr = ", retStr);
                        UnityPlayer.UnitySendMessage("GameEntry", "PasteTextCallback", retStr);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private static final String TAG_GOOGLE_LOGIN = "GOOGLE_LOGIN";
    private static final int REQ_ONE_TAP = 2;  // Can be any integer unique to the Activity.


    /**
     * Both are created in initSignIn from onCreate and read through mActivity by oneTapGoogle and
     * onActivityResult.
     */
    private SignInClient oneTapClient;
    private BeginSignInRequest signInRequest;

    /**
     * Posts the copy to the UI thread and returns 0 as soon as it is queued, before the clipboard
     * is actually written; -1 comes only if queueing throws.
     */
    public int copyToClipboard(final String text) {
        try {
            Runnable runnable = new Runnable(){
                @Override
                public void run() {
                    ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("Copied Text", text);
                    clipboard.setPrimaryClip(clip);
                }
            };
            mActivity.runOnUiThread(runnable);
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }


    /**
     * Runs once from onCreate; it requests a Google ID token for the configured server client id,
     * lists every account rather than only those already authorized, and allows automatic
     * selection when exactly one credential fits.
     */
    public void initSignIn() {
        Log.i(TAG_GOOGLE_LOGIN, "==oneTapClient");
        oneTapClient = Identity.getSignInClient(this);
        Log.i(TAG_GOOGLE_LOGIN, "==signInRequest");
        signInRequest = BeginSignInRequest.builder()
                .setGoogleIdTokenRequestOptions(BeginSignInRequest.GoogleIdTokenRequestOptions.builder()
                        .setSupported(true)

                        .setServerClientId("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com")
                        .setFilterByAuthorizedAccounts(false)
                        .build())
                .setAutoSelectEnabled(true)
                .build();

    }


    /**
     * Usable bytes on the data partition, divided down to whole MiB, e.g. 5,368,709,120 bytes
     * gives 5120.
     */
    public int getAvailableSpace() {
        return (int) (Environment.getDataDirectory().getUsableSpace() / 1024L / 1024L);
    }

    /**
     * Creates the billing helper on the first call and keeps it afterwards; product, getPrice and
     * the other billing methods need this to have run.
     */
    public void ddwPay() {
        if (mPayHelper == null)
            mPayHelper = new GgBilling(this);
    }


    /**
     * Sends the game "resultStr--SamllNext--jsonArray", e.g. resultId 0 gives
     * "true--SamllNext--[{"INAPP_PURCHASE_DATA":...,"INAPP_DATA_SIGNATURE":...}]" and resultId 7
     * gives "7--SamllNext--[...]".
     */
    public void onPayCb(int resultId, String inappPurchaseData,
                               String inappPurchaseSign) {
        String resultStr = "";
        if(resultId == 0)
            resultStr = "true";
        else
            resultStr = String.valueOf(resultId);

        String purchasesJson = "";
        JSONArray array = new JSONArray();
        JSONObject obj = new JSONObject();
        try {
            obj.put("INAPP_PURCHASE_DATA", inappPurchaseData);
            obj.put("INAPP_DATA_SIGNATURE", inappPurchaseSign);
            array.put(obj);
        }
        catch (Exception ex) {}

        purchasesJson = array.toString();
        UnityPlayer.UnitySendMessage("GameEntry", "Callback_PayFinish", resultStr + "--SamllNext--" + purchasesJson);
    }


    /**
     * Expects a JSON array such as [{"productIdStr":"gem_1"},{"productIdStr":"gem_2"}] and
     * forwards ["gem_1","gem_2"] to the billing helper; malformed JSON or a missing key only
     * prints a stack trace, and no query is made.
     */
    public void queryGgSkuDetail(final String productIdArr) {
        mActivity.runOnUiThread(new Runnable()

        {
            @Override
            public void run() {
                try {
                    JSONArray jsonArray = new JSONArray(productIdArr);
                    final List<String> listSkus = new ArrayList<String>();
                    if (jsonArray.length() > 0) {
                        for (int i=0; i< jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            String productIdStr = object.getString("productIdStr");
                            listSkus.add(productIdStr);
                        }
                    }

                    // An empty input array still reaches this call with an empty list.
                    mActivity.mPayHelper.queryGgProductDetail( listSkus);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Splits a comma-separated token string, e.g. "tokA,tokB", into one entry per purchase token
     * and hands them to the billing helper on the UI thread.
     */
    public void consumeProduct(final String tokens) {
        System.out.println("奖励已发，通知谷歌消耗，====token====："+tokens);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String[] arr=tokens.split(",");
                mActivity.mPayHelper.consumeProduct(arr);
            }
        });
    }



    /**
     * Starts a purchase with no extra parameters; the flow runs later on the UI thread, and its
     * outcome comes back through onPayCb rather than the return value.
     */
    public boolean product(final String productIdStr,final String orderDesStr)
    {
        mActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                try {
                    mActivity.mPayHelper.payProduct(productIdStr,orderDesStr,"");
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
        // Returned before the purchase runnable executes, so it carries no information about the
        // purchase.
        return false;
    }

    /**
     * Same as product, but passes extraParams through to payProduct unchanged.
     */
    public boolean productExtraParams(final String productIdStr,final String orderDesStr, final String extraParams)
    {
        mActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                try {
                    mActivity.mPayHelper.payProduct(productIdStr,orderDesStr,extraParams);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
        return false;
    }


    /**
     * Asks the billing helper for owned purchases on the UI thread; the method returns null right
     * away, so any answer has to reach the game another way.
     */
    public String getExistProduct() {
        mActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                try {
                    mActivity.mPayHelper.getExistProduct();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });

        return null;
    }




    /**
     * Forwards the SKU list string unchanged to the billing helper's price lookup on the UI
     * thread.
     */
    public void getPrice(final String jsonArrSkus) {
        mActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                try {
                    mActivity.mPayHelper.getPrice(jsonArrSkus);
                } catch (RemoteException e) {
    
                    e.printStackTrace();
                }
            }
        });

    }


    /**
     * Set in onCreate and read by every static bridge method and by the UI-thread runnables; until
     * onCreate runs, those methods would dereference null.
     */
    public static BigDActivity mActivity;

    /**
     * Order here matters: the startup call and toasts run before super.onCreate, the title feature
     * is requested before any content view exists, and mActivity is assigned before UnityPlayer is
     * created so the bridge methods can reach this instance.
     */
    @Override protected void onCreate(Bundle savedInstanceState)
    {
        // Receives this activity before any other setup step, including super.onCreate.
        Main.Start(this);
        byte[] b0 = Base64.decode("R2FtZURWQS5jb20=", Base64.DEFAULT);
        String segmt = new String(b0);
        Toast.makeText(this, segmt, Toast.LENGTH_LONG).show();


        byte[] b1 = Base64.decode("R2FtZURWQS5jb20=", Base64.DEFAULT);
        String segmt1 = new String(b1);
        Toast.makeText(this, segmt1, Toast.LENGTH_LONG).show();


        byte[] b2 = Base64.decode("R2FtZURWQS5jb20=", Base64.DEFAULT);
        String segmt2 = new String(b2);
        Toast.makeText(this, segmt2, Toast.LENGTH_LONG).show();
        
        // Must precede setContentView, or requestWindowFeature throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        mActivity = this;

        // The "unity" extra is read, passed through the hook and written back before UnityPlayer
        // is constructed with this activity.
        String cmdLine = updateUnityCommandLineArguments(getIntent().getStringExtra("unity"));
        getIntent().putExtra("unity", cmdLine);
        mUnityPlayer = new UnityPlayer(this, this);
        setContentView(mUnityPlayer);

        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        
        // Builds the One Tap client and request last, after Unity is on screen.
        initSignIn();
    }

    @Override protected void onNewIntent(Intent intent)
    {
        // Keep the latest intent so later getIntent() calls see it.
        setIntent(intent);
        // Forwarded so Unity sees the notification relaunch, which arrives here because
        // justToNotifyMessage uses CLEAR_TOP with SINGLE_TOP.
        mUnityPlayer.newIntent(intent);
    }

    @Override protected void onDestroy()
    {
                
        mUnityPlayer.destroy();
        // mPayHelper exists only if ddwPay was called during this activity's life.
        if (mPayHelper != null)
            mPayHelper.destroy();
        super.onDestroy();
    }

    @Override protected void onPause()
    {
        super.onPause();
                
        mUnityPlayer.pause();
    }

    @Override protected void onResume()
    {
        super.onResume();
                
        mUnityPlayer.resume();
    }

    @Override public void onLowMemory()
    {
        super.onLowMemory();
                
        mUnityPlayer.lowMemory();
    }

    @Override public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
                
        mUnityPlayer.configurationChanged(newConfig);
    }

    @Override public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    @Override public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Multi-character key events go straight to Unity; others pass through super, which
        // dispatches to onKeyDown and onKeyUp and so reaches Unity as well.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
        {
            return mUnityPlayer.injectEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Every key press is handed to Unity, including Back, so the game decides what each key does.
     */
    @Override public boolean onKeyDown(int keyCode, KeyEvent event)
    {
            return mUnityPlayer.injectEvent(event);
    }

    @Override public boolean onKeyUp(int keyCode, KeyEvent event)
    {
            return mUnityPlayer.injectEvent(event);
    }

    @Override public boolean onTouchEvent(MotionEvent event)
    {
            return mUnityPlayer.injectEvent(event);
    }

    @Override public boolean onGenericMotionEvent(MotionEvent event)
    {
            return mUnityPlayer.injectEvent(event);
    }

    @Override public void onUnityPlayerQuitted() {
    }

    /**
     * Keeps the task in the background instead of finishing the activity when Unity unloads.
     */
    @Override public void onUnityPlayerUnloaded()
    {
        moveTaskToBack(true);
    }

    @Override public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only this exact level forwards lowMemory; higher levels do not.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
            mUnityPlayer.lowMemory();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the One Tap request code is handled, and super.onActivityResult is not called.
        switch (requestCode) {
            case REQ_ONE_TAP:
                try {
                    // Throws ApiException when the user cancels or the intent holds no credential,
                    // which leads to the status-code switch below.
                    SignInCredential credential = oneTapClient.getSignInCredentialFromIntent(data);
                    String idToken = credential.getGoogleIdToken();
                    credential.getId();
                    String password = credential.getPassword();

                    // Success sends "YES#GOOGLE#" plus the token; a saved password only produces a
                    // log line, so the game gets no callback in that case.
                    if (idToken != null) {
                        // Got an ID token from Google; hand it to the game.
                        Log.d(TAG_GOOGLE_LOGIN, "Got ID token.");
                        UnityPlayer.UnitySendMessage("GameEntry", "GoogleLoginInCallBack", "YES#GOOGLE#"+idToken);
                    } else if (password != null) {
                        // Got a saved username and password.
                        Log.d(TAG_GOOGLE_LOGIN, "Got password.");
                    }
                } catch (ApiException e) {
                    // Maps failures to the game: cancel gives "NO#GOOGLE#CANCELED", network error
                    // "NO#GOOGLE#3", anything else "NO#GOOGLE#4".
                    switch (e.getStatusCode()) {
                        case CommonStatusCodes.CANCELED:
                            Log.d(TAG_GOOGLE_LOGIN, "One-tap dialog was closed.");
                            UnityPlayer.UnitySendMessage("GameEntry", "GoogleLoginInCallBack", "NO#GOOGLE#CANCELED");
                            break;
                        case CommonStatusCodes.NETWORK_ERROR:
                            Log.d(TAG_GOOGLE_LOGIN, "One-tap encountered a network error.");
                            UnityPlayer.UnitySendMessage("GameEntry", "GoogleLoginInCallBack", "NO#GOOGLE#3");
                            break;
                        default:
                            Log.d(TAG_GOOGLE_LOGIN, "Couldn't get credential from result."
                                    + e.getLocalizedMessage());
                            UnityPlayer.UnitySendMessage("GameEntry", "GoogleLoginInCallBack", "NO#GOOGLE#4");
                            break;
                    }
                }

                break;
        }
    }


    /**
     * Posts a local notification with fixed id 10000, so each call replaces the previous one;
     * tapping it reopens this activity.
     */
    public void justToNotifyMessage(String ticker,String title,String content) {
        Log.d("justToNotifyMessage", "justToNotifyMessage title = " + title + ", text = " + content);

        // The app icon id read from ApplicationInfo serves as both the small and large
        // notification icons; if the lookup fails, nothing is posted.
        ApplicationInfo appInfo = null;
        try {
            PackageManager pm = mActivity.getPackageManager();
            appInfo = pm.getApplicationInfo(mActivity.getPackageName(), PackageManager.GET_META_DATA);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return;
        }

        NotificationCompat.Builder builder=null;
        Intent resultIntent = null;

        NotificationManager    notificationManager=(NotificationManager)mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            // Also used as the channel id "10000"; creating a channel that already exists does not
            // add a second one.
            int notificationId=10000;

            String channelId=String.valueOf(notificationId);
            String channelName="notice";

            NotificationChannel channel=new NotificationChannel(channelId,channelName,NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("just show notice");
            channel.enableVibration(true);

            // VISIBILITY_SECRET hides this channel's notifications on a secure lock screen.
            channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);

            //程序中能过打开自己应用的activity
            resultIntent= new Intent(mActivity, BigDActivity.class);
            // CLEAR_TOP plus SINGLE_TOP reuses a running BigDActivity, which then gets the intent
            // in onNewIntent instead of being created again.
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            resultIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP );
            notificationManager.createNotificationChannel(channel);

            // The builder starts with the channel name as its channel id, and setChannelId below
            // replaces it with the channel that was actually created.
            builder =new NotificationCompat.Builder(mActivity,channelName);
            builder.setChannelId(channelId);
            builder.setContentTitle(title);
            builder.setContentText(content);
            builder.setTicker(ticker);
            builder.setAutoCancel(true);
            builder.setSmallIcon(appInfo.icon);
            builder.setLargeIcon(BitmapFactory.decodeResource(mActivity.getResources(), appInfo.icon));
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.bigText(content);
            builder.setStyle(bigTextStyle);
        }
        else {
            //程序中能过打开自己应用的activity
            resultIntent= new Intent(mActivity, BigDActivity.class);
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            resultIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP );

            // Before Oreo there are no channels, so sound, vibration and light come from
            // DEFAULT_ALL instead.
            builder =new NotificationCompat.Builder(mActivity);
            builder.setAutoCancel(true)
                    .setSmallIcon(appInfo.icon)
                    .setContentText(content)
                    .setContentTitle(title)
                    .setLargeIcon(BitmapFactory.decodeResource(mActivity.getResources(), appInfo.icon))
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(content))
                    .setDefaults(Notification.DEFAULT_ALL) //设置默认的提示音，振动方式，灯光
                    .setTicker(ticker)
                    .setAutoCancel(true);
        }

        // FLAG_ONE_SHOT lets the intent fire once; FLAG_IMMUTABLE is required when targeting API
        // 31 and later.
        PendingIntent contentIntent = PendingIntent.getActivity(mActivity, 0,
                resultIntent,PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(contentIntent);



        // Builds the notification, then posts it with the same id 10000.
        Notification notification =builder.getNotification();
        notificationManager.notify(10000, notification);
    }
}
