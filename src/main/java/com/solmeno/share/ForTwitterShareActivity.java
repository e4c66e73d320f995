/*
 * Screen for editing and posting a status through the twitter4j client held statically by
 * TwitterLogin. onCreate builds the views, wires the listeners, then fills the text box from the
 * launching intent's title and link extras. That order matters because setupData writes into views
 * that initUI looks up. A counter shows how many of txtcount characters remain. The title bar's
 * set button posts the text on a worker thread: success shows a toast and closes the screen, and a
 * TwitterException offers a retry-or-close dialog.
 */
package com.solmeno.share;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solmeno.R;
import com.solmeno.gui.dialog.CustomDialogs;
import com.solmeno.ttm_title;

import twitter4j.TwitterException;

public class ForTwitterShareActivity extends Activity {
	
	private ttm_title title = null;
	private EditText shareContent = null;
	private TextView remainTextView = null;
	/**
	 * Character budget; remainTextView shows txtcount minus the current text length.
	 */
	private int txtcount = 140;
	ProgressDialog pd = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.for_twitter_share_activity);
		initUI();
		initUIEvent();
		setupData();
	}
	
	private void setupData() {
		Intent intent = getIntent();
		String title = intent.getStringExtra("title");
		String link = intent.getStringExtra("link");
		// Missing extras come back as null and join as the text "null". Example: title "News" and
		// link "abc" give "News abc", 8 characters, so the counter shows 132.
		shareContent.setText(title + " " + link);
		remainTextView.setText(txtcount - shareContent.getText().toString().length() + "");
	}
	
	private void initUIEvent() {
		shareContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Recomputed on every edit from the whole text length, so pasting or deleting
				// several characters at once is still counted correctly.
				remainTextView.setText(txtcount - s.length() + "");
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		title.getSet();
		title.set.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				share();
			}
		});
	}
	
	private void share() {
		// An empty text box makes share do nothing: no thread starts and no message appears.
		if (! ("").equals(shareContent.getText().toString())) {
			// The text is read here on the UI thread and captured as final for the worker thread.
			final String text = shareContent.getText().toString();
			// updateStatus is a network call, so it runs on a worker thread and the outcome is
			// shown on the UI thread.
			new Thread(new Runnable() {
				public void run() {
					try {
						TwitterLogin.twitter.updateStatus(text);
						runOnUiThread(new Runnable() {
							public void run() {
								String show = getString(R.string.ttm_share_success);
								Toast.makeText(ForTwitterShareActivity.this,show, Toast.LENGTH_LONG).show();
								ForTwitterShareActivity.this.finish();
							}
						});
					}catch(TwitterException ex){
						runOnUiThread(new Runnable() {
							public void run() {
								String show = getString(R.string.ttm_error_network) + "," + getString(R.string.ttm_loading_retry);
								CustomDialogs.getYesNoDialog(ForTwitterShareActivity.this, show, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// Yes calls share again, which rereads the text box and
										// starts a new worker thread; No closes the screen.
										share();						
									}
								}, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										ForTwitterShareActivity.this.finish();		
									}
								}).show();
							}
						});
					}
				}
			}).start();
		}
	}
	
	private void initUI() {
		pd = new ProgressDialog(ForTwitterShareActivity.this);
		title = new ttm_title(ForTwitterShareActivity.this, R.id.ttm_title, 0);
		// initUI must run before initUIEvent, which attaches the click listener to this same set
		// button.
		title.set.setImageResource(R.drawable.twitter_button_style);
		shareContent = (EditText) findViewById(R.id.share_content);
		remainTextView = (TextView) findViewById(R.id.remain_text);
		// Starts the counter at the full budget before setupData fills in the text.
		remainTextView.setText(Integer.toString(txtcount));
	}
}
