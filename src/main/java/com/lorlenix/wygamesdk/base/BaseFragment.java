/*
 * Base fragment offering a lazily made, non-cancelable loading dialog, a main-looper Handler, and
 * a touch listener that swallows touches.
 */
package com.lorlenix.wygamesdk.base;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

public abstract class BaseFragment extends Fragment implements View.OnTouchListener {

    protected View backView;
    protected Handler uiHandler = new Handler(Looper.getMainLooper());
    private ProgressDialog progressDialog;

    public void showLoading() {
        // With no attached activity the call is ignored.
        if (getActivity() == null) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    public void dismissLoading() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Dropped after dismissing, so the next showLoading builds a new dialog.
            progressDialog = null;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        // Any view using this listener consumes every touch.
        return true;
    }
}
