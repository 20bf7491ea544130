// Stand-in for outside code that BigDActivity.onCreate starts first; it is not part of this app
// and is not rebuilt. It only notes that it was started.
package com.android.support;

import android.content.Context;
import android.util.Log;

public class Main {
    public static void Start(Context context) {
        Log.i("Main", "Start");
    }
}
