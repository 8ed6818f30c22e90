/*
 * Key listener that returns true, consuming the event, only for the back key's up event, so its
 * down event and all other keys pass on.
 */
package com.lorlenix.wygamesdk.login.realname;

import android.view.KeyEvent;
import android.view.View;

class BackKeyListener implements View.OnKeyListener {
    final RealNameFragment fragment;

    BackKeyListener(RealNameFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // 消费返回键抬起事件
        return event.getAction() == KeyEvent.ACTION_UP
                && keyCode == KeyEvent.KEYCODE_BACK;
    }
}
