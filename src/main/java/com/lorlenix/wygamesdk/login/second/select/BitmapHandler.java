/*
 * Hands a decoded bitmap to the fragment's game icon view on the thread of the handler's looper.
 * Only message code 0 is acted on, and its obj must be a Bitmap.
 */
package com.lorlenix.wygamesdk.login.second.select;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

class BitmapHandler extends Handler {

    final SwitchLoggedinAccountFragment fragment;

    BitmapHandler(SwitchLoggedinAccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                Bitmap bitmap = (Bitmap) msg.obj;
                fragment.gameIconIv.setImageBitmap(bitmap);
                break;
            default:
                break;
        }
    }
}
