/*
 * Asks the player to confirm leaving the game. On confirm it reports an event. Only when the game
 * has registered an exit listener does it then notify that listener, remove the float ball, drop
 * the MQTT link, close the app's activities and kill the process. Cancel only dismisses the
 * dialog.
 */
package com.lorlenix.wygamesdk.common;

import android.app.Dialog;
import android.os.Process;

import com.lorlenix.wygamesdk.subscribe.WyMqttService;
import com.lorlenix.wygamesdk.utils.ResourceLookup;
import com.lorlenix.wygamesdk.utils.SdkUtils;
import com.lorlenix.wygamesdk.view.CommonDialog;
import com.lorlenix.wygamesdk.view.WyActivityManager;

final class ExitConfirmListener implements CommonDialog.OnCloseListener {
  @Override
  public void onClick(Dialog dialog, boolean confirmed) {
    if (confirmed) {
      SdkUtils.reportEvent("", String.valueOf(System.currentTimeMillis()));
      if (WyGame.sOnExitListener != null) {
        WyGame.sOnExitListener.onExit();
        SdkCommonController.removeFloatBall();
        WyMqttService.getInstance().disconnect();
        WyActivityManager.getInstance().appExit(ResourceLookup.getAppName());
        Process.killProcess(Process.myPid());
      }
    }
    dialog.dismiss();
  }
}
