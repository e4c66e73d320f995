package com.melmemex.solmeno.view;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melmemex.solmeno.module.C_display;
import com.solmeno.R;
import com.solmeno.ttm_title;

public class LoginStatement extends Activity {
	/**
	 * Static, so every instance shares it, and each init replaces it.
	 */
	public static DisplayMetrics dm;
	private TextView loginStatementTitle,loginStatement;
	private LinearLayout statementLinLay;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login_statement);
		statementLinLay=(LinearLayout) findViewById(R.id.statementLinLay);
		loginStatementTitle=(TextView)findViewById(R.id.loginStatementTitle);
		loginStatement=(TextView)findViewById(R.id.loginStatement);
		ttm_title tt = new ttm_title(this,R.id.ttm_title,0);
		tt.back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		init();
	}
	/**
	 * 初始化
	 */
	private void init(){

		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int itemWi=dm.widthPixels;
		// Both text views switch to 24 sp when isBigScreen returns true for the 479 threshold.
		if(C_display.isBigScreen(this, 479)){
			loginStatementTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,24);
			loginStatement.setTextSize(TypedValue.COMPLEX_UNIT_SP,24);
		}			

		LinearLayout.LayoutParams linLayPar=null;
		// With a 1080 px wide screen the container is 972 px and each text view is 918 px.
		linLayPar = new LinearLayout.LayoutParams((int)(itemWi*0.9f),LinearLayout.LayoutParams.WRAP_CONTENT);
		statementLinLay.setLayoutParams(linLayPar);
		
		linLayPar = new LinearLayout.LayoutParams((int)(itemWi*0.85f),LinearLayout.LayoutParams.WRAP_CONTENT);
		loginStatementTitle.setLayoutParams(linLayPar);
		// Both text views share one LayoutParams instance.
		loginStatement.setLayoutParams(linLayPar);
		
		String statement=getIntent().getStringExtra("Statement");

		String versionCode = "";  
		try {  
			versionCode = this.getPackageManager().getPackageInfo(getPackageName(), 0).versionName;  
		} catch (PackageManager.NameNotFoundException e) {  
			e.printStackTrace();  
		}  
		// Needs the extra to be set; a value other than the two below leaves both texts as the
		// layout defines them.
		if(statement.equals("disclaimer")){
			loginStatementTitle.setText(R.string.ttm_disclaimer);
			loginStatement.setText(R.string.statement_disclaimer);				
		} else if(statement.equals("copyright")) {
			loginStatementTitle.setText(R.string.ttm_copyright);
			String copyright=getString(R.string.statement_copyright);
			loginStatement.setText(String.format(copyright, versionCode));				
		}			
	}
}
