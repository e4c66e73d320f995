/*
 * Base list activity that shows the loading state of its list through a status panel, a reload
 * button and a footer row. onCreate sets the infolistactivity layout and initUI looks up the views
 * and adds the footer to the ListView; this has to finish before any status method runs, since
 * those methods use the views directly. The five no-argument status methods from
 * LoadingStatusInterface set view visibility and delegate the text to the abstract one-argument
 * variants that subclasses implement. Loading, failed and no-data also record a Status that
 * getStatus reports; done and reach-end leave it unchanged.
 */
package com.solmeno.gui.activity;

import android.app.ListActivity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solmeno.R;
import com.solmeno.gui.activity.segmented.SegmentedControler;

/**
 * it is the basic activity for StatusListView. it can show load status.
 */
public abstract class StatusListActivity extends ListActivity implements
        LoadingStatusInterface
{
    /**
     * Held per instance, so each activity keeps its own top frame layout.
     */
    protected FrameLayout topFrameLayout = null;
    protected LinearLayout statusLoadingLayout = null;
    protected ProgressBar loadingProgress = null;
    protected ProgressBar loadingMoreProgressBar = null;
    protected TextView moreStatusTextView = null;
    protected TextView statusTextView = null;
    protected Button reloadButton = null;
    protected TextView listOtherDataTextView = null;
    protected ListView listView = null;
    protected FrameLayout bottomFrameLayout = null;
    protected SegmentedControler segmentedControler = null;
    /**
     * Last of loading, loadingFailed or loadingNoData set by the status methods; null until one of
     * them runs.
     */
    private Status status = null;
    /**
     * Inflated once in initFooterUI and added as the ListView footer; loadingReachEndStatus lays
     * it out again.
     */
    private View footerView = null;
    /**
     * Set only by onCreateTopView; null otherwise.
     */
    private View topLayoutContenView= null;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.infolistactivity);
        initUI();
       
    }

    private void initUI()
    {
        // The status panel views and the reload button are looked up before the list and footer,
        // and all of them must exist in infolistactivity, as the status methods call them
        // directly.
        segmentedControler = (SegmentedControler) findViewById(R.id.segmentSegmentedRadioGroup);
        initBeforeLoadingUI();
        reloadButton=(Button)findViewById(R.id.reload_button);
        initListUI();
        initOtherUI();
        initFooterUI();
    }

    protected void beforeInitFooterUI()
    {

    }

    private void initFooterUI()
    {
        // Hook for subclasses that runs before the footer is inflated and attached.
        beforeInitFooterUI();
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        footerView = inflater.inflate(R.layout.listfooter, null, false);
        getListView().addFooterView(footerView);
        loadingMoreProgressBar = (ProgressBar) findViewById(R.id.loading_more_progress);
        moreStatusTextView = (TextView) findViewById(R.id.loading_more_status);
    }

    private void initOtherUI()
    {
        topFrameLayout = (FrameLayout) findViewById(R.id.topFrameLayout);
        bottomFrameLayout = (FrameLayout) findViewById(R.id.bottomFrameLayout);

    }

    /**
     * Inflates the layout, lets setupTopView adapt or wrap it and adds the result to the top
     * frame; the unwrapped view is kept for getTopLayoutContenView. A second call adds another
     * view and replaces the kept one.
     */
    public void onCreateTopView(int layoutID)
    {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.topLayoutContenView = inflater.inflate(layoutID, null, false);
        topFrameLayout.addView(setupTopView(topLayoutContenView));
    }

    /**
     * Same as onCreateTopView for the bottom frame, but no reference to the view is kept.
     */
    public void onCreateBottomView(int layoutID)
    {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(layoutID, null, false);
        bottomFrameLayout.addView(setupBottomView(view));
    }

    protected View setupTopView(View view)
    {

        return view;
    }

    protected View setupBottomView(View view)
    {
        return view;
    }

    private void initListUI()
    {
        listOtherDataTextView = (TextView) findViewById(R.id.listOtherData);
        // One line, ended with an ellipsis when too long; horizontal scrolling keeps it from
        // wrapping.
        listOtherDataTextView.setMaxLines(1);
        listOtherDataTextView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        listOtherDataTextView.setHorizontallyScrolling(true);
        Log.v("kiki", "end");
        listView = getListView();
    }

    private void initBeforeLoadingUI()
    {
        statusLoadingLayout = (LinearLayout) findViewById(R.id.beforeLoadingLayout);
        loadingProgress = (ProgressBar) findViewById(R.id.loadingProgress);
        statusTextView = (TextView) findViewById(R.id.loadingTextView);
    }

    /**
     * enum from status
     * 
     * @return
     */
    public Status getStatus()
    {
        return status;
    }

    /**
     * unifom show loading status Message from StatusListActivity default show
     * i/o message.<br>
     * change TextViewShow
     * 
     * @param loadingStatusTextView
     *            TextViewShow show text and reload remove reload button.
     */
    public abstract void loadingStatus(TextView loadingStatusTextView);

    /**
     * unifom show loading status Message from StatusListActivity.<br>
     * change TextViewShow show text and reload show and setting reload text set
     * onClickListener sut show reloading and run loadingStatus.
     * 
     * @param loadingStatusTextView
     *            TextViewShow
     * @param reloadButton
     *            reloadButton
     */
    public abstract void loadingFailedStatus(TextView loadingStatusTextView,
            Button reloadButton);

    /**
     * unifom show loading NoData status Message from StatusListActivity.<br>
     * change TextViewShow
     * 
     * @param loadingStatusTextView
     *            TextViewShow
     */
    public abstract void loadingNoDataStatus(TextView loadingStatusTextView);

    @Override
    public void loadingStatus()
    {
        System.out.println("loadingStatus");
        // Hides the whole panel and the footer widgets, resets the footer text to the wait
        // message, then lets the subclass set the status text; the text view stays hidden unless
        // the subclass shows it.
        statusLoadingLayout.setVisibility(View.GONE);
        loadingMoreProgressBar.setVisibility(View.GONE);
        loadingProgress.setVisibility(View.GONE);
        reloadButton.setVisibility(View.GONE);
        moreStatusTextView.setVisibility(View.GONE);
        statusTextView.setVisibility(View.GONE);
        moreStatusTextView.setText(getString(R.string.ttm_loading_wait));
        loadingStatus(statusTextView);
        status = Status.loading;
    }

    @Override
    public void loadingFailedStatus()
    {
        // Shows the panel with its text and reload button, hides the big progress bar, shows the
        // footer spinner and text, then lets the subclass fill the text and wire the button.
        statusLoadingLayout.setVisibility(View.VISIBLE);
        loadingProgress.setVisibility(View.GONE);
        statusTextView.setVisibility(View.VISIBLE);
        reloadButton.setVisibility(View.VISIBLE);
        moreStatusTextView.setVisibility(View.VISIBLE);
        loadingMoreProgressBar.setVisibility(View.VISIBLE);
        loadingFailedStatus(statusTextView, reloadButton);
        status = Status.loadingFailed;
        System.out.println("loadingFailedStatus");
    }

    @Override
    public void loadingNoDataStatus()
    {
        // Like the failed state but without the reload button.
        statusLoadingLayout.setVisibility(View.VISIBLE);
        loadingProgress.setVisibility(View.GONE);
        statusTextView.setVisibility(View.VISIBLE);
        reloadButton.setVisibility(View.GONE);
        moreStatusTextView.setVisibility(View.VISIBLE);
        loadingMoreProgressBar.setVisibility(View.VISIBLE);
        loadingNoDataStatus(statusTextView);
        status = Status.loadingNoData;
        System.out.println("loadingNoDataStatus");
    }

    @Override
    public void loadingDoneStatus()
    {
        // Everything but the footer text is hidden and the footer shows the wait message; the
        // recorded Status is not changed.
        statusLoadingLayout.setVisibility(View.GONE);
        loadingProgress.setVisibility(View.GONE);
        statusTextView.setVisibility(View.GONE);
        reloadButton.setVisibility(View.GONE);
        loadingMoreProgressBar.setVisibility(View.GONE);
        moreStatusTextView.setVisibility(View.VISIBLE);
        moreStatusTextView.setText(getString(R.string.ttm_loading_wait));
        System.out.println("loadingDoneStatus");
    }

    @Override
    public void loadingReachEndStatus()
    {
        // As in loadingDoneStatus, but the footer text says the end is reached; requestLayout
        // makes the footer measure itself again for the new text.
        statusLoadingLayout.setVisibility(View.GONE);
        loadingProgress.setVisibility(View.GONE);
        statusTextView.setVisibility(View.GONE);
        reloadButton.setVisibility(View.GONE);
        loadingMoreProgressBar.setVisibility(View.GONE);
        moreStatusTextView.setVisibility(View.VISIBLE);
        moreStatusTextView
                .setText(getString(R.string.ttm_loading_reach_end));
        footerView.requestLayout();
    }

    public SegmentedControler getSegmentedControler()
    {
        return segmentedControler;
    }

    protected void setSegmentedControler(SegmentedControler segmentedControler)
    {
        this.segmentedControler = segmentedControler;
    }

    public TextView getListOtherDataTextView()
    {
        return listOtherDataTextView;
    }

    public FrameLayout getTopFrameLayout()
    {
        return topFrameLayout;
    }

    public TextView getMoreStatusTextView()
    {
        return moreStatusTextView;
    }

    public View getFooterView()
    {
        return footerView;
    }

    public View getTopLayoutContenView()
    {
        return topLayoutContenView;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Detaching the adapter after destruction drops the ListView's reference to it.
        getListView().setAdapter(null);
        Log.v("StatusListActivity","setAdapter = null");
    }
}
