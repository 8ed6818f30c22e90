// Stand-in for the support library's LinearLayoutManager relocated into android.wanyugame.v7.widget,
// which cannot be had here. The stand-in RecyclerView always lays its items out vertically, so this
// only carries the orientation constant that callers pass around.
package android.wanyugame.v7.widget;

import android.content.Context;
import android.widget.LinearLayout;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int VERTICAL = LinearLayout.VERTICAL;

    public LinearLayoutManager(Context context) {
    }
}
