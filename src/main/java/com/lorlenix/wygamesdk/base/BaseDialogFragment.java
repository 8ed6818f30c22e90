/*
 * Abstract DialogFragment subclass that adds no members, a shared base type.
 */
package com.lorlenix.wygamesdk.base;

import android.app.DialogFragment;

public abstract class BaseDialogFragment extends DialogFragment {
}
