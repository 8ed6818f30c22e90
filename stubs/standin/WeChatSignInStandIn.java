/*
 * Stand-in for WeChat sign-in (the WeChat app and its SDK, a sign-in service that cannot be had here).
 * Asked for an authorisation code, it answers later on the main looper with a new one, as the WeChat
 * app hands a code back once the user agrees; the SDK then logs in with that code.
 */
package standin;

import android.os.Handler;
import android.os.Looper;

import java.util.UUID;
import java.util.function.Consumer;

public final class WeChatSignInStandIn {

    private WeChatSignInStandIn() {
    }

    public static void requestCode(Consumer<String> onCode) {
        String code = "wx-" + UUID.randomUUID();
        new Handler(Looper.getMainLooper()).post(() -> onCode.accept(code));
    }
}
