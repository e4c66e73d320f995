/*
 * Runs a keyword search over products and shows the results in three segments that differ only in
 * sort order: relevancy, newest first and oldest first. The base search activity calls the hook
 * methods here to build each segment's title, adapter and sort target, and the parameters for the
 * paged search and count tasks. Tapping a result records the tap through DataCollector, then opens
 * either a web page for the product or a video lookup. For a video, GetVideoByCatalogTask reports
 * back to MyGetVideoByCatalog, which shows a progress dialog and then opens ttm5_5_1 or a retry
 * dialog.
 */
package com.solmeno;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.solmeno.account.AccountStatus;
import com.solmeno.account.NotLoggedException;
import com.solmeno.account.User;
import com.solmeno.activityGroup.ttm6_Group;
import com.solmeno.adapter.TTMSimpleAdapter;
import com.solmeno.collector.DataCollector;
import com.solmeno.gui.activity.segmented.SegmentedItemKeeper;
import com.solmeno.language.NowLanguage;
import com.solmeno.services.AsyncMessageTask;
import com.solmeno.services.ModuleID;
import com.solmeno.services.SortType;
import com.solmeno.services.info.GetVideoByCatalog;
import com.solmeno.services.info.GetVideoByCatalogTask;
import com.solmeno.services.search.KeywordSearchCountTask;
import com.solmeno.services.search.KeywordSearchTask;
import com.solmeno.services.search.ProductRecord;
import com.solmeno.services.search.VideoRecord;
import com.solmeno.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ttm5_1 extends KeywordSearchActivity{

    /**
     * Created in beforeGetVideoByCatalog and read in afterGetVideoByCatalog, so it links the two
     * callbacks of one video lookup.
     */
    private ProgressDialog progressDialog;
    /**
     * Replaced by a new task on each video tap, so only the latest task is kept.
     */
    GetVideoByCatalogTask getVideoByCatalogTask = null;
    /**
     * One listener, reused by every GetVideoByCatalogTask this activity starts.
     */
    private MyGetVideoByCatalog myGetVideoByCatalog = new MyGetVideoByCatalog();


    @Override
    KeywordSearchTask newSearchTask() {
        return new KeywordSearchTask(this, ProductRecord.class);
    }

    @Override
    KeywordSearchCountTask newCountTask() {
        return new KeywordSearchCountTask(this);
    }

    @Override
    String setupSegmentedTitle(int index) {
        String ans=null;
        String s=getResources().getString(R.string.ttm_search_result_product);
        setCountWord(s);
        switch (index) {
            case 0:
                ans=getResources().getString(R.string.ttm_relevancy);
                break;
            case 1:
                ans=getResources().getString(R.string.ttm_date_desc);
                break;
            case 2:
                ans=getResources().getString(R.string.ttm_date_asc);
                break;
            default:
                break;
        }
        return ans;
    }

    @Override
    ListAdapter setupSegmentedKey(int index) {
        TTMSimpleAdapter ans=null;
        switch (index) {
            case 0:
                ans=createNewAdpter();
                break;
            case 1:
                ans=createNewAdpter();
                break;
            case 2:
                ans=createNewAdpter();
                break;

            default:
                break;
        }
        return ans;
    }

    /**
     * Binds four record fields to the griditem7 views in order: main picture to imageView1, cert
     * type to imageView2, catalog name to textView1 and description to textView2. The list starts
     * empty and is filled by later search results.
     */
    private TTMSimpleAdapter createNewAdpter(){
        List<HashMap<String,Object>> list=new ArrayList<HashMap<String,Object>>();
        return new TTMSimpleAdapter(this, list,
                R.layout.griditem7,
                new String[]{ProductRecord.UsedFileds.MAIN_SPIC_AUTNS.toString(), ProductRecord.UsedFileds.CERT_TYPE_AUTNPMS.toString(),
                        ProductRecord.UsedFileds.CATALOG_NAME_EN_AUTNIS.toString(), ProductRecord.UsedFileds.DESCRIPTION_EN_AUTNI.toString()},
                new int[]{R.id.imageView1, R.id.imageView2, R.id.textView1, R.id.textView2},ImageType.COME_SOON_TYPE);
    }

    @Override
    void setupSegmentedItemKeeper(int index, SegmentedItemKeeper segmentedItemKeeper) {
        switch (index) {
            case 0:
                segmentedItemKeeper.setTarget(SortType.defaultType);
                break;
            case 1:
                segmentedItemKeeper.setTarget(SortType.timeDesc);
                break;
            case 2:
                segmentedItemKeeper.setTarget(SortType.timeAsc);
                break;


            default:
                break;
        }
    }

    @Override
    protected void updateField2Resource(List<HashMap<String, Object>> list){

        for (HashMap<String, Object> item : list) {
            String type=item.get(ProductRecord.UsedFileds.CERT_TYPE_AUTNPMS.toString()).toString();
            if(type.equalsIgnoreCase("21N")){
                item.put(ProductRecord.UsedFileds.CERT_TYPE_AUTNPMS.toString(), R.drawable.cert21n);
            }else if(type.equalsIgnoreCase("21Y")){
                item.put(ProductRecord.UsedFileds.CERT_TYPE_AUTNPMS.toString(), R.drawable.cert21y);
            }else{
                item.put(ProductRecord.UsedFileds.CERT_TYPE_AUTNPMS.toString(), -1);
            }
        }
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        try {
            // Only ProductRecord items are handled. Any exception, including a missing field, is
            // logged here and does not propagate.
            Object selectedObject = getListView().getItemAtPosition(position);
            if (selectedObject instanceof ProductRecord) {
                ProductRecord selectedRecord = (ProductRecord) selectedObject;
                // Records the tap with the catalog id and English catalog name before navigating.
                DataCollector.getInstance(NowLanguage.getInstance(this).getServerWord()).searchTrack(ModuleID.Product,
                        selectedRecord.get(ProductRecord.UsedFileds.CATALOG_ID_AUTNS.toString()).toString(),
                        selectedRecord.get(ProductRecord.UsedFileds.CATALOG_NAME_EN_AUTNIS.toString()).toString()
                );
                String is_Video=selectedRecord.get(ProductRecord.UsedFileds.IS_VIDEO.toString()).toString();
                // Only the exact string Y counts as a video. Any other value, including lowercase
                // y, opens the product page.
                if("Y".equals(is_Video)){
                    goVedioActivity(selectedRecord);
                }else{
                    goProductActivity(selectedRecord);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(getClass().getName(), "Fail to select item...");
        }

    }

    /**
     * Starts the video lookup asynchronously, and the result arrives in MyGetVideoByCatalog rather
     * than here.
     */
    private void goVedioActivity(ProductRecord selectedRecord) {
        String vid=selectedRecord.get(ProductRecord.UsedFileds.CATALOG_ID_AUTNS.name()).toString();
        getVideoByCatalogTask=new GetVideoByCatalogTask(myGetVideoByCatalog,VideoRecord.class);
        // Parameters in order: the server language word, the catalog id and the fixed client type
        // androidphone.
        getVideoByCatalogTask.execute(new String[]{NowLanguage.getInstance().getServerWord(),vid,"androidphone"});

    }

    /**
     * Builds the product detail URL from the productDetail format property with four arguments:
     * language word, product id, account name and hashed password.
     */
    private void goProductActivity(ProductRecord selectedRecord) {
        Bundle bundle=new Bundle();
        String minisite_url;
        String pid = selectedRecord.get(ProductRecord.UsedFileds.CATALOG_ID_AUTNS.toString()).toString();
        // The credentials fill the last two slots only when the user is logged in. If not, or if
        // reading the account throws NotLoggedException, both slots get empty strings, so the
        // format always receives four arguments.
        if(User.getInatance().getStatus()==AccountStatus.logged){
            try {
                minisite_url=String.format(Utils.getProperty("productDetail"),
                        this.getNowLanguage().getServerWord(),pid,
                        User.getInatance().getAccountName(),User.getInatance().getMd5Password());
            } catch (NotLoggedException e) {
                minisite_url=String.format(Utils.getProperty("productDetail"),
                        this.getNowLanguage().getServerWord(),pid,
                        "","");
            }
        }else{
            minisite_url=String.format(Utils.getProperty("productDetail"),
                    this.getNowLanguage().getServerWord(),pid,
                    "","");
        }
        // the link carries the account credentials, so only the product id is logged
        Log.v("minisite link:","product "+pid);
        // WebViewActivity receives both the full URL and the bare product id.
        bundle.putString("url", minisite_url);
        bundle.putString(ProductRecord.UsedFileds.CATALOG_ID_AUTNS.toString(), pid);
        Intent intent=new Intent();
        intent.setClass(this, WebViewActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    String[] getSearchTaskParams(AsyncTask.Status status, SegmentedItemKeeper segmentedItemKeeper) {
        int count=getListAdapter().getCount();
        String[] ans = new String[]{ModuleID.Product.toString(), getKeyword(),
                String.valueOf(count+1), String.valueOf(count+30),
                getNowLanguage().getServerWord(), segmentedItemKeeper.getTarget().toString() };
        return ans;
    }

    @Override
    String[] getCountTaskParams(AsyncTask.Status status, SegmentedItemKeeper segmentedItemKeeper) {
        String[] ans = new String[]{ModuleID.Product.toString(), getKeyword(),getNowLanguage().getServerWord()};
        return ans;
    }

    @Override
    protected void setupTopViewUI(ImageButton back, ImageButton home, ImageButton set) {
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ttm6_Group.group.back();
            }
        });
    }

    @Override
    public void onBackPressed() {
        ttm6_Group.group.back();
    }
    private class MyGetVideoByCatalog implements GetVideoByCatalog{

        @Override
        public void beforeGetVideoByCatalog(AsyncMessageTask object) {
            // Uses the parent activity as the dialog's context. The dialog is cancelable, which
            // afterGetVideoByCatalog relies on.
            progressDialog = new ProgressDialog(ttm5_1.this.getParent());
            progressDialog.setMessage(getString(R.string.ttm_loading_wait));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(true);
            progressDialog.show();
        }

        @Override
        public void afterGetVideoByCatalog(AsyncMessageTask task, List<HashMap<String, Object>> list) {
            // If the user cancelled the dialog, the result is dropped and nothing opens.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
                if ( list!=null && list.size()>0) {
                    // Only the first record is used. Its fields are copied as strings into the
                    // bundle for ttm5_5_1, and the whole record is also passed under selected_obj.
                    String title=list.get(0).get(VideoRecord.UsedFileds.Name.toString()).toString();
                    String text=list.get(0).get(VideoRecord.UsedFileds.FullDesc.toString()).toString();
                    String pic=list.get(0).get(VideoRecord.UsedFileds.BImg.toString()).toString();
                    String link=list.get(0).get(VideoRecord.UsedFileds.DMS.toString()).toString();
                    String count=(String)list.get(0).get(VideoRecord.UsedFileds.Count.toString());
                    String vid=list.get(0).get(VideoRecord.UsedFileds.ID.toString()).toString();
                    String pid=list.get(0).get(VideoRecord.UsedFileds.PID.toString()).toString();
                    list.get(0).get(VideoRecord.UsedFileds.IsCatelog.toString()).toString();
                    Bundle bundle=new Bundle();
                    bundle.putString("title",title);
                    bundle.putString("text",text);
                    bundle.putString("pic",pic);
                    bundle.putString("link",link);
                    bundle.putString("count",count);
                    bundle.putString("vid", vid);
                    bundle.putString("isC", "true");
                    bundle.putString(VideoRecord.UsedFileds.PID.name(), pid);
                    bundle.putSerializable(KeyRecard.selected_obj.name(), list.get(0));
                    Intent intent=new Intent(ttm5_1.this.getParent(),ttm5_5_1.class);
                    intent.putExtras(bundle);
                    startActivity(intent);

                } else {
                    // A null or empty result shows a reload dialog carrying the task's message.
                    getReloadDataDialog(ttm5_1.this.getParent(),task.getMessage(),getString(R.string.ttm_loading_retry));
                }
            }
        }

    }

}
