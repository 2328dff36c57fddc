/*
 * Receives the status that SyncTask posts when a sync ends; every value leads to the same outcome,
 * with status reset to idle.
 */
package yayo.account;

import android.os.Handler;
import android.os.Message;

final class SyncHandler extends Handler {
  final AccountManager owner;

  SyncHandler(AccountManager accountManager) {
    this.owner = accountManager;
  }

  @Override
  public final void handleMessage(Message msg) {
    switch (msg.what) {
        case 0:
	  break;
	case 2:
	case 1:
	  break;
    }
    // back to idle
    owner.status = 0;
  }
}
