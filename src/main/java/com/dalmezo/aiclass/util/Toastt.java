/*
 * Shows a short-duration toast with the given text.
 */
package com.dalmezo.aiclass.util;

import android.content.Context;
import android.widget.Toast;

public class Toastt {

    public static void tShort(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
