// Stand-in for the support library's ActivityCompat, which is served only inside an AAR: a small
// replacement that hands the permission check to the platform.
package android.support.v4.app;

import android.content.Context;

public class ActivityCompat {

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
