package com.NorlaRix.view.notified;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.melmemex.solmeno.view.Main;
import com.solmeno.R;

public class ECUser extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ec_user);		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back returns to Main and closes this screen; every other key is passed on to the
	    // default handling.
	    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
	    {
	    	Intent intent = new Intent(this, Main.class);
	    	// REORDER_TO_FRONT brings a Main already on the stack forward instead of stacking a
	    	// new copy.
	    	intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
	    	startActivity(intent);
	         System.out.println("ECUser");
	        finish();
	        return true;
	    } 
	    //其他按鍵交由系統處理
	    return super.onKeyDown(keyCode, event);
	}
}
