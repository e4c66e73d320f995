/*
 * Runs a keyword search over companies in three segments that differ by search module rather than
 * by sort: all, by name and by products. Each segment's module is sent with the default sort.
 * Counting by the base class is switched off. Instead, counts run one segment at a time, starting
 * in onCreate and continuing from afterKeywordSearchCount, while isLoadPage marks the finished
 * segments and each count is appended to its segment's title. Tapping a row records the tap and
 * opens ttm5_2_1 with the company id, the name and the full row.
 */
package com.solmeno;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.solmeno.activityGroup.ttm6_Group;
import com.solmeno.adapter.TTMSimpleAdapter;
import com.solmeno.collector.DataCollector;
import com.solmeno.gui.activity.segmented.SegmentedItemKeeper;
import com.solmeno.language.NowLanguage;
import com.solmeno.services.ModuleID;
import com.solmeno.services.SortType;
import com.solmeno.services.search.CompanyRecord;
import com.solmeno.services.search.KeywordSearchCountTask;
import com.solmeno.services.search.KeywordSearchTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ttm5_2 extends KeywordSearchActivity{
    /**
     * Filled in call order by createNewAdpter, and slot i pairs with isLoadPage[i].
     */
    private TTMSimpleAdapter[] ttmSimpleAdapters= new TTMSimpleAdapter[3];
    /**
     * Next free slot in ttmSimpleAdapters, which grows by one on each createNewAdpter call.
     */
    int ttmAdapterI=0;
    /**
     * True once a segment's count has been shown in its title. All entries start false.
     */
    boolean[] isLoadPage=new boolean[3];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Counting by the base class is turned off here, and runNextSearchCount starts this
        // class's own sequential counts instead.
        setNotLoadCount(true);
        super.onCreate(savedInstanceState);
        runNextSearchCount();
    }

    @Override
    protected void setupSegmentedsDone() {
        // Turns off date use for the company segments before the base setup completes.
        setDateUsed(false);
        super.setupSegmentedsDone();
    }




    @Override
    String setupSegmentedTitle(int index) {
        String ans=null;
        String s=getResources().getString(R.string.ttm_search_result_company);
        setCountWord(s);
        switch (index) {
            case 0:
                ans=getResources().getString(R.string.ttm_all);
                break;
            case 1:
                ans=getResources().getString(R.string.ttm_by_name);
                break;
            case 2:
                ans=getResources().getString(R.string.ttm_by_products);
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
     * The slot is chosen by ttmAdapterI rather than by the segment index, so slots follow the
     * order in which setupSegmentedKey is called. A fourth call throws
     * ArrayIndexOutOfBoundsException. ICON_TYPE is used here, where the product list uses
     * COME_SOON_TYPE.
     */
    private TTMSimpleAdapter createNewAdpter(){
        List<HashMap<String,Object>> list=new ArrayList<HashMap<String,Object>>();
        ttmSimpleAdapters[ttmAdapterI]=new TTMSimpleAdapter(this, list,
                R.layout.griditem7,
                new String[]{CompanyRecord.UsedFileds.EN_LOGO_AUTNS.toString(), CompanyRecord.UsedFileds.CERT_TYPE_AUTNPMS.toString(),
                        CompanyRecord.UsedFileds.COMPANY_NAME_AUTNIS.toString(), CompanyRecord.UsedFileds.EXPORT_PRODUCTS_AUTNIS.toString()},
                new int[]{R.id.imageView1, R.id.imageView2, R.id.textView1, R.id.textView2},ImageType.ICON_TYPE);
        return ttmSimpleAdapters[ttmAdapterI++];
    }

    @Override
    void setupSegmentedItemKeeper(int index, SegmentedItemKeeper segmentedItemKeeper) {
        switch (index) {
            case 0:
                segmentedItemKeeper.setTarget(ModuleID.Company);
                break;
            case 1:
                segmentedItemKeeper.setTarget(ModuleID.CompanyC);
                break;
            case 2:
                segmentedItemKeeper.setTarget(ModuleID.CompanyP);
                break;

            default:
                break;
        }
        super.getListOtherDataTextView().setVisibility(View.GONE);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // The row is read as a map, and a null item does nothing. The company id and name are sent
        // both as separate extras and inside the serialized row.
        HashMap<String, Object> selected_obj=(HashMap<String, Object>)l.getItemAtPosition(position);
        if(selected_obj !=null){
            String company_id=selected_obj.get(CompanyRecord.UsedFileds.COMPANY_ID_AUTNMS.toString()).toString();
            DataCollector.getInstance(NowLanguage.getInstance(this).getServerWord()).searchTrack(ModuleID.Company, selected_obj.get(CompanyRecord.UsedFileds.COMPANY_ID_AUTNMS.toString()).toString(), selected_obj.get(CompanyRecord.UsedFileds.COMPANY_NAME_AUTNIS.toString()).toString());
            Intent intent=new Intent(this,ttm5_2_1.class);
            intent.putExtra(CompanyRecord.UsedFileds.COMPANY_ID_AUTNMS.toString(), company_id);
            intent.putExtra(CompanyRecord.UsedFileds.COMPANY_NAME_AUTNIS.toString(), selected_obj.get(CompanyRecord.UsedFileds.COMPANY_NAME_AUTNIS.toString()).toString());
            intent.putExtra(KeyRecard.selected_obj.name(), selected_obj);
            startActivity(intent);

        }
    }

    @Override
    KeywordSearchTask newSearchTask() {
        return new KeywordSearchTask(this,CompanyRecord.class);
    }

    @Override
    KeywordSearchCountTask newCountTask() {
        return new KeywordSearchCountTask(this);
    }

    @Override
    protected void updateField2Resource(List<HashMap<String, Object>> list){
        for (HashMap<String, Object> item : list) {
            String type=item.get(CompanyRecord.UsedFileds.CERT_TYPE_AUTNPMS.toString()).toString();
            if(type.equalsIgnoreCase("21N")){
                item.put(CompanyRecord.UsedFileds.CERT_TYPE_AUTNPMS.toString(), R.drawable.cert21n);
            }else if(type.equalsIgnoreCase("21Y")){
                item.put(CompanyRecord.UsedFileds.CERT_TYPE_AUTNPMS.toString(), R.drawable.cert21y);
            }else{
                item.put(CompanyRecord.UsedFileds.CERT_TYPE_AUTNPMS.toString(), -1);
            }

        }
    }

    @Override
    String[] getSearchTaskParams(AsyncTask.Status status, SegmentedItemKeeper segmentedItemKeeper) {
        int count=getListAdapter().getCount();
        String[] ans = new String[]{segmentedItemKeeper.getTarget().toString(), getKeyword(),
                String.valueOf(count+1), String.valueOf(count+30),
                getNowLanguage().getServerWord(), SortType.defaultType.toString() };
        return ans;
    }

    @Override
    String[] getCountTaskParams(AsyncTask.Status status, SegmentedItemKeeper segmentedItemKeeper) {
        String[] ans = new String[]{segmentedItemKeeper.getTarget().toString(), getKeyword(),getNowLanguage().getServerWord()};
        return ans;
    }

    @Override
    protected void afterKeywordSearchCount(SegmentedItemKeeper lastSegmentedItemKeeper, int count) {
        if(getUnLoadAdapter()!=null){
            String s=getKeeper().getSegmentedItemKeeper(getUnLoadAdapter()).getTitleText()+"("+count+")";
            getKeeper().getSegmentedItemKeeper(getUnLoadAdapter()).setTitleText(s);
            isLoadPage[getI(getKeeper().getSegmentedItemKeeper(getUnLoadAdapter()))]=true;
            runNextSearchCount();
        }
    }

    /**
     * Does nothing when every segment is marked, which ends the chain.
     */
    private void runNextSearchCount(){
        SegmentedItemKeeper nextDoAdp=getUnLoadSIK();
        if(nextDoAdp !=null){
            keywordSearchCount(nextDoAdp);
        }
    }

    /**
     * Returns the keeper of the first unmarked segment, or null when all are done.
     */
    private SegmentedItemKeeper getUnLoadSIK() {
        SegmentedItemKeeper segmentedItemKeeper=null;
        for (int i = 0; i < isLoadPage.length; i++) {
            if(!isLoadPage[i]){
                segmentedItemKeeper=getKeeper().getSegmentedItemKeeper(ttmSimpleAdapters[i]);
                break;
            }
        }
        return segmentedItemKeeper;
    }
    private TTMSimpleAdapter getUnLoadAdapter() {
        TTMSimpleAdapter adapter=null;
        for (int i = 0; i < isLoadPage.length; i++) {
            if(!isLoadPage[i]){
                adapter=ttmSimpleAdapters[i];
                break;
            }
        }
        return adapter;
    }
    /**
     * Finds the slot whose adapter equals the keeper's list adapter and returns -1 if none
     * matches. A -1 would make the isLoadPage store in afterKeywordSearchCount throw.
     */
    private int getI(SegmentedItemKeeper lastSegmentedItemKeeper) {
        int i=-1;
        for (int j = 0; j < ttmSimpleAdapters.length; j++) {
            if(lastSegmentedItemKeeper.getSegmentedItem().getListAdapter().equals(ttmSimpleAdapters[j])){
                i=j;
                break;
            }
        }
        return i;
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
}
