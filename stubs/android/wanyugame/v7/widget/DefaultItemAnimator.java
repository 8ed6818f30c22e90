// Stand-in for the support library's DefaultItemAnimator relocated into android.wanyugame.v7.widget,
// which cannot be had here. The stand-in RecyclerView does not animate; this is only the type that
// callers hand to setItemAnimator.
package android.wanyugame.v7.widget;

public class DefaultItemAnimator extends RecyclerView.ItemAnimator {
}
