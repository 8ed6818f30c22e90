/*
 * OK listener for the test-env dialog shown after a failed init; clicking does nothing beyond the
 * dialog's own dismissal.
 */
package com.lorlenix.wygamesdk.common;

import android.content.DialogInterface;

class InitFailTestDialogListener implements DialogInterface.OnClickListener {
  final InitCallback owner;

  InitFailTestDialogListener(InitCallback owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {}
}
