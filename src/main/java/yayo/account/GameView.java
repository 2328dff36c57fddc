package yayo.account;

import android.content.Context;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;

public final class GameView extends View {
	public GameView(Context context) {
		super(context);
	}
	@Override
    protected final  void onDraw(Canvas canvas){ 
  
    	// This canvas is valid only during onDraw. drawRegion relies on it being set here first.
    	YayoGameMidlet.canvas = canvas ; 
    	YayoGameMidlet.paint(); 	
    }
	
	@Override
	public final  boolean onKeyPreIme (int keyCode,KeyEvent event){
		
		// Keys seen before the IME are sent to native code as presses, and as releases when they
		// go up. Shortcut keys are sent as releases.
		if (event.getAction() == KeyEvent.ACTION_UP)
			YayoGameMidlet.ygm.yayoKeyRelease(YayoGameMidlet.getKeycode(keyCode));
		else
			YayoGameMidlet.ygm.yayoKeyPress(YayoGameMidlet.getKeycode(keyCode));
		
		return true;
	}
	
	@Override
	public final  boolean onKeyShortcut (int keyCode, KeyEvent event){
		
		YayoGameMidlet.ygm.yayoKeyRelease(YayoGameMidlet.getKeycode(keyCode));
		
		return true;
	}

}
