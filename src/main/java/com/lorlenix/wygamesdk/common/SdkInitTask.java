/*
 * Captures the arguments of one WyGame.init call at construction so that the call can run later as
 * a Runnable with exactly those values.
 */
package com.lorlenix.wygamesdk.common;

import android.app.Activity;

import com.lorlenix.wygamesdk.result.IResult;

final class SdkInitTask implements Runnable {
  final String appId;
  final String appSecret;
  final Activity activity;
  final boolean debugMode;
  final IResult callback;

  SdkInitTask(String s, String s2, Activity act, boolean debug, IResult cb) {
    appId = s;
    appSecret = s2;
    activity = act;
    debugMode = debug;
    callback = cb;
  }

  @Override
  public void run() {
    WyGame.init(appId, appSecret, activity, debugMode, callback);
  }
}
