/*
 * Shows a detail screen of up to twelve label and value rows filled from the "DetailMore" string
 * array passed in the launching intent's extras. onCreate stores that array and then calls
 * createText, which sizes each row to the screen width, fills the value text, and hides every row
 * whose value is null or blank.
 */
package com.solmeno;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.TableRow;
import android.widget.TableRow.LayoutParams;
import android.widget.TextView;

import com.melmemex.solmeno.module.C_display;

public class ttm8_1_1_1 extends Activity {

	/**
	 * Extras of the launching intent; onCreate reads "DetailMore" from it without a null check, so
	 * the activity needs extras to start.
	 */
	private Bundle bundle;
	private DisplayMetrics dm;
	/**
	 * Values in the same order as the row arrays in createText; it needs at least twelve entries,
	 * or indexing it throws.
	 */
	String[] detailMore = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ttm8_1_1_1);
		new ttm_title(this, R.id.ttm_title, 0);
		bundle = getIntent().getExtras();
		detailMore = bundle.getStringArray("DetailMore");
		createText();
	}

	/**
	 * The three arrays are parallel: index i picks a label view, its value view and the table row
	 * holding both, so their order must match detailMore's order.
	 */
	public void createText() {
		int[] res_t = { R.id.mfd_time_t, R.id.mfd_qtype_t,
				R.id.mfd_senderCompany_t, R.id.mfd_senderCompanyID_t,
				R.id.mfd_senderContact_t, R.id.mfd_senderTitle_t,
				R.id.mfd_senderMail_t, R.id.mfd_senderTel_t,
				R.id.mfd_senderFax_t, R.id.mfd_senderCountry_t,
				R.id.mfd_senderState_t, R.id.mfd_senderAddr_t };

		int[] res = { R.id.mfd_time, R.id.mfd_qtype, R.id.mfd_senderCompany,
				R.id.mfd_senderCompanyID, R.id.mfd_senderContact,
				R.id.mfd_senderTitle, R.id.mfd_senderMail, R.id.mfd_senderTel,
				R.id.mfd_senderFax, R.id.mfd_senderCountry,
				R.id.mfd_senderState, R.id.mfd_senderAddr };

		int[] res_tr = { R.id.timeTR, R.id.qtypeTR, R.id.senderCompanyTR,
				R.id.senderCompanyIDTR, R.id.senderContactTR, R.id.senderTitleTR,
				R.id.senderMailTR, R.id.senderTelTR, R.id.senderFaxTR,
				R.id.senderCountryTR, R.id.senderStateTR, R.id.senderAddrTR };

		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Rows use 95% of the screen width. For a 1080 px screen, itemWi is 1026, the label gets
		// 297 px, the value gets 697 px, and each 1% margin is 10 px.
		int itemWi = (int) (dm.widthPixels * 0.95F);
		
		for (int i = 0; i < res.length; i++) {

			LayoutParams tabRowLayPar = new LayoutParams((int) (itemWi * 0.29), LayoutParams.WRAP_CONTENT);
			tabRowLayPar.leftMargin = (int) (itemWi * 0.01);

			TextView textView = (TextView) findViewById(res_t[i]);
			textView.setLayoutParams(tabRowLayPar);

			tabRowLayPar = new LayoutParams((int) (itemWi * 0.68), LayoutParams.WRAP_CONTENT);
			tabRowLayPar.leftMargin = (int) (itemWi * 0.01);
			tabRowLayPar.rightMargin = (int) (itemWi * 0.01);

			TextView textView1 = (TextView) findViewById(res[i]);
			textView1.setLayoutParams(tabRowLayPar);

			TableRow tableRow = (TableRow) findViewById(res_tr[i]);

			// A null or whitespace-only value hides the label, the value and the whole row with
			// GONE, so they take no space.
			if (detailMore[i] != null && detailMore[i].trim().length() > 0 ) {
				textView1.setText(detailMore[i]);
			} else {
				textView.setVisibility(View.GONE);
				textView1.setVisibility(View.GONE);
				tableRow.setVisibility(View.GONE);
			}

			// When C_display.isBigScreen reports true for this activity, both texts are enlarged
			// to 24sp, whether or not the row is shown.
			if(C_display.isBigScreen(this, 479)){
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
				textView1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
			}            
		}
	}
}
