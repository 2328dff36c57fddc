/*
 * Timer job that asks the game view to redraw from the timer thread.
 */
package yayo.account;

import java.util.TimerTask;

final class ScreenRefreshTask extends TimerTask {
@Override
public final void run() {	
    YayoGameMidlet.gview.postInvalidate();
    }
}
