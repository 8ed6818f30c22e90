/*
 * Builds a column of buttons that call WyGame's static entry points, and registers printing
 * callbacks in WyGame's static listener fields. It then starts init with a callback whose success
 * runs login, so login is attempted only after init succeeds. Each IResult comes from printing,
 * which prints a labelled line and can chain a follow-up Runnable. payment and role build fresh
 * beans on each call, with matching role and server ids.
 */
package com.lorlenix.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;
import com.lorlenix.wygamesdk.bean.cp.RoleInfo;
import com.lorlenix.wygamesdk.common.SdkCommonController;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.result.IResult;

/**
 * An example game: it sets the SDK's listeners, inits the SDK with its app id and secret, logs in once
 * init succeeds, and offers the calls a game makes (pay, role, switch account, logout, exit).
 * Every callback it receives is printed.
 */
public class ExampleGameActivity extends Activity {
    /**
     * Public and static so the runner can give the account server the same id and secret that the
     * game passes to init; the two must match.
     */
    public static String appId = "example-app";
    public static String appSecret = "example-secret";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.VERTICAL);
        // payment() runs inside the lambda, so every press builds a new order with a new id.
        addButton(buttons, "Pay 6", () -> WyGame.pay(this, payment(), true));
        addButton(buttons, "Report role", () -> WyGame.commitRoleInfo(role()));
        addButton(buttons, "Switch account", WyGame::switchAccount);
        addButton(buttons, "Logout", WyGame::logout);
        addButton(buttons, "Exit", () -> WyGame.exitGame(this));
        setContentView(buttons);

        // All of these listener fields are assigned before init is called below.
        WyGame.sIResultLoginInfo = printing("login", null);
        WyGame.sIResultPay = printing("pay", null);
        WyGame.sIResultCoinPay = printing("coin pay", null);
        WyGame.sSwitchAccountListener = () -> print("switch account: logged out");
        WyGame.sOnExitListener = () -> print("exit");
        // Only init's callback chains a follow-up; on failure only the message is printed and
        // login never runs.
        WyGame.init(appId, appSecret, this, false, printing("init", () -> WyGame.login(this)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume follows onCreate, so this first runs after init has been started, and again on
        // every return to the foreground.
        SdkCommonController.resumePayDialog(this, true);
    }

    static PaymentInfo payment() {
        PaymentInfo info = new PaymentInfo();
        // The millisecond suffix gives each press its own order id, unless two presses land in the
        // same millisecond.
        info.setOrderId("game-order-" + System.currentTimeMillis());
        info.setAmount("6");
        info.setProductId("gem60");
        info.setProductName("60 gems");
        info.setRoleId("role-1");
        info.setServerId("s1");
        return info;
    }

    static RoleInfo role() {
        RoleInfo role = new RoleInfo();
        role.setRoleId("role-1");
        role.setRoleName("Hero");
        role.setRoleLev("12");
        role.setServerId("s1");
        role.setServerName("Server 1");
        return role;
    }

    private void addButton(LinearLayout parent, String text, Runnable action) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(v -> action.run());
        parent.addView(button);
    }

    private static <T> IResult<T> printing(String what, Runnable onSuccess) {
        return new IResult<T>() {
            @Override
            public void onSuccess(T t) {
                // For a LoginInfo only the uid is printed, never the token; any other result goes
                // through string concatenation, so a null result shows as "null".
                print(what + " ok: " + (t instanceof LoginInfo ? "uid " + ((LoginInfo) t).getUid() : t));
                if (onSuccess != null) {
                    onSuccess.run();
                }
            }

            @Override
            public void onFail(String msg) {
                print(what + " failed: " + msg);
            }
        };
    }

    static void print(String line) {
        // The "[game]" prefix separates these lines from the runner's "[run]" and "[sdk]" lines.
        System.out.println("[game] " + line);
    }
}
