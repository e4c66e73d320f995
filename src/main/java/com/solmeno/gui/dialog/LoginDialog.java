/*
 * Sign-in dialog with username and password fields whose OK button hands both strings to a nested
 * listener and then dismisses. Every constructor runs init, which sets the layout, title and
 * hints, then finds the views and wires the buttons.
 */
package com.solmeno.gui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solmeno.R;

public class LoginDialog extends Dialog{
	private Button okButton = null;
	private Button cancelButton = null;
	private TextView usernameTextView = null;
	private TextView passwordTextView = null;
	private LoginDialogListener loginDialogListener = null;
	public LoginDialog(Context context, int theme) {
		super(context, theme);
		init();
	}

	public LoginDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		init();
	}

	public LoginDialog(Context context) {
		super(context);
		init();
	}
	
	private void init(){
        // Must come first: initUI and the hint lines look views up in this layout.
        setContentView(R.layout.sign_in_dialog);
        setTitle("Sign In to Google");
        // Hints are the word Google followed by the localized user id and password labels.
        String hintAccount = "Google "+getContext().getString(R.string.ttm_user_id);
        String hintPassword = "Google "+getContext().getString(R.string.ttm_password);
        ((EditText)findViewById(R.id.username)).setHint(hintAccount);
        ((EditText)findViewById(R.id.password)).setHint(hintPassword);
        setCancelable(true);
        initUI();
        initEvent();
	}
    private void initEvent() {
    	okButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(loginDialogListener != null){
					// The listener may be null; the dialog is dismissed either way, and the fields
					// are passed as typed, even when empty.
					loginDialogListener.onOkClick(v, usernameTextView.getText().toString(), passwordTextView.getText().toString());
				}
				dismiss();
			}
    	});
    	
    	cancelButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				dismiss();
			}
    	});
    }

	/**
	 * Button labels come from the platform's own OK and cancel strings, replacing whatever the
	 * layout sets.
	 */
	private void initUI() {
		okButton = (Button)findViewById(R.id.dialog_ok);
		okButton.setText(android.R.string.ok);
		
		cancelButton = (Button) findViewById(R.id.dialog_cancel);
		cancelButton.setText(android.R.string.cancel);
					
		usernameTextView = (TextView)findViewById(R.id.username);
		passwordTextView = (TextView)findViewById(R.id.password);		
	}
	
    public LoginDialogListener getLoginDialogListener() {
		return loginDialogListener;
	}

	public void setLoginDialogListener(LoginDialogListener loginDialogListener) {
		this.loginDialogListener = loginDialogListener;
	}

	/**
	 * This nested type is what ExportCalendarDialog implements; it is separate from the top-level
	 * LoginDialogListener in the same package.
	 */
	public static interface LoginDialogListener {
    	abstract void onOkClick(View v, String userName, String passWord);
    }
}
