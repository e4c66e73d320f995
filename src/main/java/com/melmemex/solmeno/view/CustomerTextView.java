/*
 * A clickable text span that, when tapped, starts its stored intent with the stored html string as
 * the "html" extra.
 */
package com.melmemex.solmeno.view;

import android.content.Context;
import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

public class CustomerTextView extends ClickableSpan {
	private Context context;
	private Intent intent;
    private String html;
    public CustomerTextView(Context context, Intent intent, String html) {
       super();
       this.context=context;
       this.intent=intent;
       this.html=html;
    }

    @Override
    public void onClick(View widget) {
    	// setFlags replaces any flags the caller set on the intent.
    	intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    	intent.putExtra("html", html);
		context.startActivity(intent);
    }
}
