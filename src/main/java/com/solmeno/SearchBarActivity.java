/*
 * Search screen where the user types a keyword, picks a module with a segmented radio group, and
 * starts a search. initUI finds the views and asks for the soft keyboard, then asks again from a
 * Timer 555 ms later. initUIEvent writes fixed search settings into the incoming extras bundle and
 * maps each radio button to a ModuleID whose target class is set on searchIntent. A non-blank
 * keyword is tracked through DataCollector and sent with the module name to ttm_homepage_footer,
 * while a blank one shows a warning dialog.
 */
package com.solmeno;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.makeramen.segmented.SegmentedRadioGroup;
import com.solmeno.collector.DataCollector;
import com.solmeno.gui.dialog.CustomDialogs;
import com.solmeno.language.NowLanguage;
import com.solmeno.services.ModuleID;

import java.util.Timer;
import java.util.TimerTask;

public class SearchBarActivity extends Activity {
	boolean searchInputOpened = false;
	private EditText searchEditText = null;
	private SegmentedRadioGroup segmentText = null;
	private Button searchButton = null;
	private Intent searchIntent = null;
	private Bundle bundle = null;
	private RadioButton radioButton1 = null;
	private  ModuleID moduleID = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_bar_activity);
        new ttm_title(this, R.id.ttm_title, 0);
        initUI();
        initUIEvent();
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
    	segmentText.changeSearchButtonsImages();
    }
	private void initUIEvent() {
		// The launching intent must carry extras, or the calls below fail on a null bundle. This
		// one bundle is changed in place and reused for every search.
		bundle = getIntent().getExtras();
		bundle.putInt(KeyRecard.which.name(), 6);
		bundle.putString(KeyRecard.selected_tab.name(), "2");
		bundle.putInt(KeyRecard.searchType.name(), 1);
		bundle.putBoolean(KeyRecard.ttm6Token.name(), true);
		
		segmentText.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each case records the chosen module and points searchIntent at that module's
                // class. An unknown id leaves both unchanged.
                switch (checkedId) {
                    case R.id.button1:
                    	moduleID = ModuleID.Product;
        				searchIntent.setClass(SearchBarActivity.this, moduleID.getGoToClass());
                        break;
                    case R.id.button2:
                    	moduleID = ModuleID.Company;
    					searchIntent.setClass(SearchBarActivity.this, moduleID.getGoToClass());
                        break;
                    case R.id.button3:
                    	moduleID = ModuleID.Act;
    					searchIntent.setClass(SearchBarActivity.this, moduleID.getGoToClass());
                        break;
                    case R.id.button4:
                    	moduleID = ModuleID.Opp;
    					searchIntent.setClass(SearchBarActivity.this, moduleID.getGoToClass());
                        break;
                    case R.id.button5:
                    	moduleID = ModuleID.Video;
    					searchIntent.setClass(SearchBarActivity.this, moduleID.getGoToClass());
                    	break;
                    default:
                        // Nothing to do
                }
            }
		});
		// This runs after the listener is set, so it fires that listener and sets moduleID to
		// Product. Without it, moduleID would be null when the search button calls
		// moduleID.name().
		radioButton1.setChecked(true);

		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Emptiness is tested on the trimmed text, but the untrimmed text is what gets
				// stored. So "  " is rejected, while " a " is kept with its spaces.
				String searchText = searchEditText.getText().toString();
				// The keyboard is closed before either outcome, whether a search starts or the
				// warning dialog opens.
				closeInputer();
				if (!"".equals(searchText.trim())) {
					bundle.putString(KeyRecard.keyword.name(), searchText);

					DataCollector.getInstance(NowLanguage.getInstance(SearchBarActivity.this)
							.getServerWord()).searchKeywordTrack(moduleID, searchText);	//collector 搜尋關鍵字
					searchIntent.putExtras(bundle);

					Intent intent = new Intent();
					intent.setClass(SearchBarActivity.this, ttm_homepage_footer.class);
					// footer -start
					bundle.putString(KeyRecard.moduleIDName.name(), moduleID.name());
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					String title = getResources().getString(R.string.ttm_warning);
					String msg = getResources().getString(R.string.ttm_error_empty_keyword);
					CustomDialogs.geConfirmDialog(SearchBarActivity.this, title, msg).show();
				}
			}
		});
	}

	private void initUI() {
		searchEditText = (EditText) findViewById(R.id.search_editText);
		segmentText = (SegmentedRadioGroup) findViewById(R.id.segmentSegmentedRadioGroup);
		// Images are set here at creation and again in onConfigurationChanged.
		segmentText.changeSearchButtonsImages();
		// ttm5_1 is the default target only until the forced check on button1 retargets it.
		searchIntent = new Intent(SearchBarActivity.this, ttm5_1.class);
		searchButton = (Button) findViewById(R.id.searchButton);
		radioButton1 = (RadioButton) findViewById(R.id.button1);
		openInputer();
		setupSoftInput();
	}

	private void setupSoftInput() {
		// The task runs on the Timer's own thread, not the UI thread, and repeats the keyboard
		// request once after 555 ms.
		Timer timer = new Timer();
		timer.schedule(new java.util.TimerTask()
			{
		 		public void run()
		 	 	{
		 			openInputer();
		 	 	}
		 	}, 555);
	}

	private void openInputer() {
		searchInputOpened = true;
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(R.id.search_editText, 0);
		imm.showSoftInput(searchEditText, 0);
	}

	private void closeInputer() {
		searchInputOpened = true;
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchEditText.getApplicationWindowToken(), 0);
	}

	@Override
	public void onBackPressed() {
		finish();
	}
}
