/*
 * Stand-in for the ShareSDK library (cn.sharesdk), which cannot be had here. It has only the
 * member the app calls; sharing itself goes through Android's own share chooser (OnekeyShare).
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    /** Nothing to set up: the stand-in keeps no state. */
    public static void initSDK(Context context) {
    }
}
