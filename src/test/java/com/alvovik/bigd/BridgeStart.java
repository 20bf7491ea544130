/*
 * Runs as a JUnit test so that Robolectric's runner supplies the Android environment, and main
 * only runs that test through JUnitCore and turns its result into the exit code. The other tests
 * share launch to start the activity and sent to read Unity messages back from the log. call,
 * convert and answer turn one tab-separated input line into a reflective method call.
 */
package com.alvovik.bigd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The start command: launches the app in Robolectric and plays Unity's part. Each line of standard
 * input is a bridge call, the method name and its arguments separated by tabs, made on the running
 * BigDActivity or on DeviceUtil (the activity first). Prints what each call returns and the app's
 * log, which holds every UnitySendMessage.
 */
@RunWith(RobolectricTestRunner.class)
public class BridgeStart {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(BridgeStart.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Starts the manifest's launcher activity as Android does. */
    static ActivityController<BigDActivity> launch() {
        Context context = RuntimeEnvironment.getApplication();
        // Uses the launch intent that the package manager builds from the manifest, so the
        // activity started is the declared launcher. setup then takes it through create, start,
        // postCreate, resume and visible.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return Robolectric.buildActivity(BigDActivity.class, intent).setup();
    }

    /** The messages sent to Unity's GameEntry object under the given callback, oldest first. */
    static List<String> sent(String callback) {
        // Example: for Callback_PayFinish, the log message "GameEntry Callback_PayFinish 1002..."
        // yields "1002...". Messages to other objects or callbacks are skipped.
        String prefix = "GameEntry " + callback + " ";
        return ShadowLog.getLogsForTag(UnityPlayer.MESSAGE_TAG).stream().map(log -> log.msg)
                .filter(msg -> msg.startsWith(prefix)).map(msg -> msg.substring(prefix.length()))
                .collect(Collectors.toList());
    }

    @Test
    public void run() throws Exception {
        // Streams each log line to standard output as it is written, which is how UnitySendMessage
        // calls reach whoever drives the run.
        ShadowLog.stream = System.out;
        ActivityController<BigDActivity> controller = launch();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.isEmpty()) {
                continue;
            }
            // The -1 limit keeps trailing empty fields, so a line of product, a tab, a, and a
            // trailing tab calls product("a", "") instead of finding no two-argument match.
            String[] words = line.split("\t", -1);
            try {
                Object answer = call(controller.get(), words[0], Arrays.copyOfRange(words, 1, words.length));
                // Void.TYPE marks a void method, so a method that returned null still prints its
                // result.
                if (answer != Void.TYPE) {
                    System.out.println(words[0] + " returned " + answer);
                }
            } catch (InvocationTargetException e) {
                System.out.println(words[0] + " threw " + e.getCause());
            } catch (Exception e) {
                System.out.println(words[0] + " failed: " + e);
            }
            // Runs work the call posted to the main looper before the next line is read.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Lets answers that the libraries give on their own threads, such as One Tap's, arrive.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause().stop().destroy();
    }

    /** Calls a public method as Unity's AndroidJavaObject and AndroidJavaClass do. */
    static Object call(BigDActivity activity, String name, String[] args) throws Exception {
        // Matching is by name and argument count only and takes the first hit in getMethods order,
        // which Java leaves unspecified. BigDActivity is always searched before DeviceUtil.
        for (Method method : BigDActivity.class.getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                Object target = Modifier.isStatic(method.getModifiers()) ? null : activity;
                return answer(method, method.invoke(target, convert(method.getParameterTypes(), args, 0)));
            }
        }
        for (Method method : DeviceUtil.class.getMethods()) {
            // A DeviceUtil method is reached only if its first parameter is an Activity. The
            // running activity fills that slot, so the input line carries one argument fewer.
            if (method.getName().equals(name) && method.getParameterCount() == args.length + 1
                    && method.getParameterTypes()[0] == Activity.class) {
                Object[] values = convert(method.getParameterTypes(), args, 1);
                values[0] = activity;
                return answer(method, method.invoke(null, values));
            }
        }
        throw new NoSuchMethodException(name + " with " + args.length + " arguments");
    }

    private static Object answer(Method method, Object value) {
        return method.getReturnType() == void.class ? Void.TYPE : value;
    }

    /**
     * Fills parameter slots from index from onward and leaves earlier slots null for the caller.
     * Primitives are parsed and every other type gets the raw string. Example: types (Activity,
     * int) with from 1 and args ["7"] give [null, 7].
     */
    private static Object[] convert(Class<?>[] types, String[] args, int from) {
        Object[] values = new Object[types.length];
        for (int i = from; i < types.length; i++) {
            String arg = args[i - from];
            Class<?> type = types[i];
            if (type == int.class) {
                values[i] = Integer.parseInt(arg);
            } else if (type == long.class) {
                values[i] = Long.parseLong(arg);
            } else if (type == float.class) {
                values[i] = Float.parseFloat(arg);
            } else if (type == double.class) {
                values[i] = Double.parseDouble(arg);
            } else if (type == boolean.class) {
                values[i] = Boolean.parseBoolean(arg);
            } else {
                values[i] = arg;
            }
        }
        return values;
    }
}
