// Stand-in for ShareSDK (not served by any registry): the app only initialises it; the sharing itself
// goes through Android's send intent (ShareUtil), so there is nothing to set up.
package cn.sharesdk.framework;

import android.content.Context;

/**
 * Does nothing, unlike the real SDK, which initialises its sharing platforms here.
 */
public class ShareSDK {

    public static void initSDK(Context context) {
    }
}
