/*
 * Binds rows for many list and gallery screens from one BaseAdapter, choosing a row builder by the
 * integer style given at construction. Row data comes from whichever held array or list of string
 * maps is set, and getCount and getItem read these sources in the same fixed priority order.
 * getView dispatches to one of four builders. Each builder inflates and sizes its views only when
 * no recycled view is given, keeps the child views in a C_viewArray stored as the row's tag, and
 * fills texts and images from the row's data on every call. Images load through getImage, which
 * tags the target view with its URL so the asynchronous callback can find it in the attached
 * AdapterView, so setAdapterView must be called before any load completes.
 */
package com.melmemex.solmeno.module;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmemex.solmeno.view.ProductCompany;
import com.solmeno.R;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class C_customAdapter extends BaseAdapter {
	
	//solmeno Infomation
	public static final int Style_ItemList = 1;
	public static final int Style_ProductCompany = 2;
	public static final int Style_SearchList = 3;
	
	//Search Sub Gallery
	public static final int Style_SearchSubGallery = 9;
	public static final int Style_CompanyGallery = 10;
	
	//Setting
	public static final int Style_Setting = 11;
	
	//Video Channel
	public static final int Style_VideoChannel = 12;
	public static final int Style_VideoChannelPower = 13;
	public static final int Style_VideoChannelProduct = 14;
	public static final int Style_VideoChannelRecommand = 15;
	
	// BusinessMap
	public static final int Style_BusinessMap = 16;
	public static final int Style_BusinessMapTradeShow = 17;
	public static final int Style_BusinessMapTradeShowOther = 18;
	
	public static final int Style_BusinessInfoSupplierList = 19;
	
	//MyFavorite
	public static final int Style_MyFavorite_Collection = 20;
	
	public static final int Style_MyFavorite_SubscriptionList = 21;
	
	public static final int Style_MyFavorite_RemoteSubscribe = 22;

	public static final int Style_MyFavorite_RemoteSubscribeSelector = 23;
	
	public static final int Style_MyFavorite_BizList = 24;
	
    /**
     * Values 4 to 8 sit between Style_SearchList and Style_SearchSubGallery, so every style id
     * from 1 to 24 is distinct. getView and the builders compare against these numbers, so a new
     * style needs a value that is not already used.
     */
    public static final int Style_MultiSearch_Product = 4;
    public static final int Style_MultiSearch_Act = 6;
    public static final int Style_MultiSearch_Company = 5;
    public static final int Style_MultiSearch_Opp = 7;
    public static final int Style_MultiSearch_Video = 8;
	
	
	/**
	 * Supplies the inflater, resources, window display, screen-size checks and SharedPreferences,
	 * and is the context for image loading; it is held for the adapter's whole life.
	 */
	private Activity activity;
	
	/**
	 * Only one source is meant to drive the row count. getCount and getItem check dataArray (only
	 * when it is non-empty), then data2DArray, data3DArray, dataList and bitmapArray in that
	 * order, and the first one that is set wins. The row builders read dataList or dataArray
	 * directly by position.
	 */
	private String[]    dataArray;
	private String[][]  data2DArray;
	private String[][][]data3DArray;
	private Map<String, String>      map;
	private List<Map<String, String>>dataList;
	/**
	 * Holds only non-null bitmaps, compacted by setBitmapArray, so its length is the row count
	 * when it is the active source.
	 */
	private Bitmap[]    bitmapArray;

	//DisplayMetrics
	private DisplayMetrics dm;	
	/**
	 * display is asked for its width and height each time a row is laid out, while dm keeps the
	 * metrics captured once in the constructor. Every fixed size below is a constant times
	 * dm.density; for example, 61.5 at density 2.0 gives 123 pixels.
	 */
	private Display display;	
	private Resources res;	
	private LayoutInflater itemInflater;
	/**
	 * Reassigned on every row build: either a new holder for a freshly inflated row, or the holder
	 * read back from a recycled row's tag. All rows share this one field, so each builder must
	 * finish using it before the next getView call.
	 */
	private C_viewArray viewArray;
	
	/**
	 * Shared singleton whose getIsCategory flag decides, in the product-company style, whether an
	 * IS_HOT value of 1 or of 2 earns a left icon.
	 */
	private ProductCompany.C_categoryIsCustom categoryIsCustom = ProductCompany.C_categoryIsCustom.getInstance();

    /**
     * Every other constructor delegates here first, so the inflater, resources, default display
     * and density metrics are always ready before any row is built.
     */
    public C_customAdapter(Activity activity, String[] dataArray, int style) {
        this.activity = activity;
        this.style = style;

        setDataArray(dataArray);

        itemInflater = LayoutInflater.from(activity);
        res = activity.getResources();
        display = activity.getWindowManager().getDefaultDisplay();
        dm = new DisplayMetrics();
        // getMetrics fills dm in place; dm.density then scales all fixed sizes in the row
        // builders.
        display.getMetrics(dm);
    }

    public C_customAdapter(Activity activity, String[][] data2DArray, int style) {
        // An empty array is passed rather than null because getCount and getItem only use
        // dataArray when its length is above zero. The two-dimensional array set next therefore
        // becomes the source.
        this(activity, new String[0], style);
        this.setData2DArray(data2DArray);
    }

    public C_customAdapter(Activity activity, String[][][] data3DArray, int style) {
        // Same delegation; dataArray stays empty, so the three-dimensional array becomes the
        // counted source.
        this(activity, new String[0], style);
        this.setData3DArray(data3DArray);
    }

    public C_customAdapter(Activity activity, Map<String, String> map, int style) {
        this(activity, new String[0], style);
        setDataMap(map);
    }

    public C_customAdapter(Activity activity, List<Map<String, String>> dataList, int style) {
        // Same delegation; the list of maps becomes the source because dataArray is empty and the
        // two array fields stay null.
        this(activity, new String[0], style);
        setDataList(dataList);
    }

    public C_customAdapter(Activity activity, Bitmap[] bitmapArray, int style) {
        // The given array is compacted by setBitmapArray, so null entries never become rows.
        this(activity, new String[0], style);
        setBitmapArray(bitmapArray);
    }

    /**
     * Replacing data does not call notifyDataSetChanged, so an attached view refreshes only when
     * that is called.
     */
    public void setDataArray(String[] dataArray){
		this.dataArray = dataArray;
	}

	public void setData2DArray(String[][] data2DArray){
		this.data2DArray = data2DArray;
	}

	public void setData3DArray(String[][][] data3DArray){
		this.data3DArray = data3DArray;
	}

	public void setDataMap(Map<String, String> map){
		this.map = map;
	}

	public void setDataList(List<Map<String, String>> dataList){
		this.dataList = dataList;
	}


	/**
	 * Copies only the non-null entries, in order, into a new array sized by a first counting pass;
	 * for example, [a, null, b] gives the two-element array [a, b]. The caller's array is left
	 * untouched, and a null argument throws NullPointerException at the length read.
	 */
	public void setBitmapArray(Bitmap[] bitmapArray){
		int Count = 0;
		for(int i=0 ; i<bitmapArray.length ; i++){
			if( bitmapArray[i] != null )
				Count++;
		}
		this.bitmapArray = new Bitmap[Count];
		Count = 0;
		for(int i=0 ; i<bitmapArray.length ; i++){
			if( bitmapArray[i] != null ){
				this.bitmapArray[Count] = bitmapArray[i];
				Count++;
			}
		}
	}

	public String[] getDataArray(){
		return this.dataArray;
	}

	public String[][] getData2DArray(){
		return this.data2DArray;
	}

	public String[][][] getData3DArray(){
		return this.data3DArray;
	}

	public Map<String, String> getDataMap(){
		return this.map;
	}

	public List<Map<String, String>> getDataList(){
		return this.dataList;
	}

	public Bitmap[] getBitmapArray(){
		return this.bitmapArray;
	}

	/**
	 * getImage's download callback looks views up through this AdapterView by their URL tag, so it
	 * must be set before any image finishes loading.
	 */
	private AdapterView<?> adapterView;
	public void setAdapterView(AdapterView<?> adapterView){
		this.adapterView = adapterView;
	}
	public AdapterView<?> getAdapterView(){
		return this.adapterView;
	}
	
	//listview setting
	private boolean choiceMode;
	public void setChoiceMode(boolean choiceMode){
		this.choiceMode = choiceMode;
	}
	public boolean getChoiceMode(){
		return this.choiceMode;
	}
	
	//Each record check box status
	private boolean[] checkArray;
	public void setCheckedArray(boolean[] checkArray){
		this.checkArray = checkArray;
	}
	public boolean[] getCheckedArray(){
		return this.checkArray;
	}
	
	//style setting
	private int style;
	/**
	 * Builders size and style views only when inflating. A style changed after rows exist
	 * therefore changes the data binding of recycled rows but not their layout.
	 */
	public void setStyle(int style){
		this.style = style;
	}
	public int getStyle(){
		return this.style;
	}

	@Override
	public int getCount()  {

		// Counts the first available source in the same order as getItem. With no source set it
		// prints a message and returns 0, so the attached view shows no rows.
		int count = 0;	
		// The length check lets the empty array passed by the delegating constructors fall through
		// to the real source.
		if(dataArray != null && dataArray.length > 0)
			count = dataArray.length;
		else if(data2DArray != null)
			count = data2DArray.length;
		else if(data3DArray != null)
			count = data3DArray.length;
		else if(dataList != null)
			count = dataList.size();
		else if(bitmapArray != null)
			count = bitmapArray.length;
		else{
			System.out.println("customAdapter Count Never Setting");
		}
		return count;

	}

	@Override
	public Object getItem(int position) {

		Object item = null;
		// Mirrors getCount's order, so a position is always read from the source that was counted.
		// The element is returned as is: for example, a String[] row for the two-dimensional
		// source or a map for the list source.
		if(dataArray != null && dataArray.length > 0)
			item = dataArray[position];
		else if(data2DArray != null)
			item = data2DArray[position];
		else if(data3DArray != null)
			item = data3DArray[position];
		else if(dataList != null)
			item = dataList.get(position);
		else if(bitmapArray != null)
			item = bitmapArray[position];
		return item;
	}

	@Override
	public long getItemId(int position) {

		// Row ids are plain positions, so they shift when entries are removed from dataList.
		return position;
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        // Hands each style to a builder that both creates or reuses the row view and binds the
        // data at position. The video channel styles share the search-list builder, and the
        // setting, supplier-list and subscription styles share the product-company builder; each
        // builder branches again on style inside.
        switch (style) {
            case Style_Setting:
                convertView = setViewProductCompanyList(convertView, position);
                break;
            case Style_ItemList:
            case Style_ProductCompany:
            case Style_MyFavorite_RemoteSubscribeSelector:
            case Style_MyFavorite_RemoteSubscribe: {
                convertView = setViewProductCompanyList(convertView, position);
                break;
            }
            case Style_SearchList:
            case Style_MultiSearch_Act:
            case Style_MultiSearch_Company:
            case Style_MultiSearch_Opp:
            case Style_MultiSearch_Product:
            case Style_MultiSearch_Video:
            case Style_MyFavorite_Collection:
            case Style_MyFavorite_SubscriptionList:
            case Style_MyFavorite_BizList: {
                convertView = setViewSearchList(convertView, position);
                break;
            }
            case Style_SearchSubGallery:
            case Style_CompanyGallery: {
                convertView = setViewGallery(convertView, position);
                break;
            }
            case Style_VideoChannel:
            case Style_VideoChannelPower:
            case Style_VideoChannelProduct:
            case Style_VideoChannelRecommand:
                convertView = setViewSearchList(convertView, position);
                break;
            case Style_BusinessMap:{
                convertView = setViewBusinessMapList(convertView, position);
                break;
            }
            case Style_BusinessMapTradeShow:{
                convertView = setViewBusinessMapList(convertView, position);
                break;
            }
            case Style_BusinessMapTradeShowOther:{
                convertView = setViewBusinessMapList(convertView, position);
                break;
            }
            case Style_BusinessInfoSupplierList:{
                convertView = setViewProductCompanyList(convertView, position);
                break;
            }
            // An unknown style returns convertView as given, which is null for a new row.
            default:
            {
                break;
            }
        }
        return convertView;

	}
    /**
     * Builds rows for the three business-map styles on a RelativeLayout: a left thumbnail, a
     * title, up to two text lines and a right arrow. Sizes depend on the style and on isBigScreen
     * and are applied once at inflation. The binding part below runs on every call and reads
     * dataList at position.
     */
    public View setViewBusinessMapList(View convertView, int position) {

        // Layout work happens only for a new row; a recycled row keeps the sizes it was given when
        // it was first inflated.
        if (convertView == null) {
            convertView = itemInflater.inflate(R.layout.custom_adapter_business_map_list, null);
            RelativeLayout cadpItemListRelLay = (RelativeLayout) convertView.findViewById(R.id.cadpItemListRelLay);
            ImageView cadpItemListImgLeft = (ImageView) convertView.findViewById(R.id.cadpItemListImgLeft);
            ImageView cadpItemListImgRight = (ImageView) convertView.findViewById(R.id.cadpItemListImgRight);

            TextView cadpItemListId = (TextView) convertView.findViewById(R.id.cadpItemListId);
            TextView cadpItemListTitle = (TextView) convertView.findViewById(R.id.cadpItemListTitle);
            TextView cadpItemListTxt = (TextView) convertView.findViewById(R.id.cadpItemListTxt);
            TextView cadpItemListTxt2 = (TextView) convertView.findViewById(R.id.cadpItemListTxt2);

            // itemWeight is used as a width in pixels throughout; it starts as the full display
            // width.
            int itemWeight = display.getWidth();
            int itemHeight = (int) (61.5f * dm.density);
            int imgWidth ;
            // use the shorter side of the screen for the image width
            int wid91inch = display.getWidth() / display.getHeight();
            // wid91inch is an integer quotient, so it is 0 whenever the width is less than the
            // height. For example, 1080x1920 gives 0 and imgWidth 1080, while 1920x1080 gives 1
            // and imgWidth 1080.
            if(wid91inch < 1 )
                imgWidth = display.getWidth();
            else
                imgWidth = display.getHeight();

            // The thumbnail takes 20% of the shorter side and the full 61.5 dp row height. With
            // imgWidth 1080 that is 216 px, and the arrow on the right gets 4%, which is 43 px.
            RelativeLayout.LayoutParams relLayPar = new RelativeLayout.LayoutParams((int) (imgWidth * 0.20f), itemHeight);
            relLayPar.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            cadpItemListImgLeft.setLayoutParams(relLayPar);
            cadpItemListImgLeft.setScaleType(ImageView.ScaleType.FIT_CENTER);

            relLayPar = new RelativeLayout.LayoutParams((int) (imgWidth * 0.04f), itemHeight);
            relLayPar.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            relLayPar.addRule(RelativeLayout.CENTER_VERTICAL);
            cadpItemListImgRight.setLayoutParams(relLayPar);

            // The title and the first text line each take half of the 61.5 dp height (30.75 dp)
            // and 76% of the display width, stacked to the right of the thumbnail.
            itemWeight = display.getWidth();
            itemHeight = (int) (30.75f * dm.density);
            relLayPar = new RelativeLayout.LayoutParams((int) (itemWeight * 0.76f), itemHeight);
            relLayPar.addRule(RelativeLayout.RIGHT_OF, R.id.cadpItemListImgLeft);
            cadpItemListTitle.setLayoutParams(relLayPar);

            itemHeight = (int) (30.75f * dm.density);
            relLayPar = new RelativeLayout.LayoutParams((int) (itemWeight * 0.76f), itemHeight);
            relLayPar.addRule(RelativeLayout.RIGHT_OF, R.id.cadpItemListImgLeft);
            relLayPar.addRule(RelativeLayout.BELOW, R.id.cadpItemListTitle);
            cadpItemListTxt.setLayoutParams(relLayPar);

            // The arrow bitmap is set once at inflation because it is the same for every row.
            cadpItemListImgRight.setImageBitmap(C_imageProcessor.getRawBitmap(res, R.drawable.arrow,
					1));

            // The title may wrap to two lines and is cut with an ellipsis beyond that.
            cadpItemListTitle.setSingleLine(false);
            cadpItemListTitle.setEllipsize(TextUtils.TruncateAt.END);
            cadpItemListTitle.setMaxLines(2);
            cadpItemListTitle.getPaint().setFakeBoldText(true);  //bold


            // The style-specific layout below overrides the defaults set above, because a later
            // setLayoutParams on the same view replaces the earlier one.
            if (style == C_customAdapter.Style_BusinessMap) {
                if (C_display.isBigScreen(activity,479)) {
                    // Caps any text set on the description view at 59 characters for the zh_TW and
                    // zh_CN locales and 85 otherwise. Returning a shorter subsequence replaces the
                    // incoming text and returning null keeps it, so a 100-character English
                    // description shows its first 85 characters. The locale is read each time the
                    // filter runs, not when it is created.
                    InputFilter mInputFilter = new InputFilter() {
                        @Override
                        public CharSequence filter(CharSequence source, int start, int end,
                                                   Spanned dest, int dstart, int dend) {
                            int strLength;
                            if (Locale.getDefault().toString().equals("zh_TW")) {
                                strLength = 59;
                            } else if (Locale.getDefault().toString().equals("zh_CN")) {
                                strLength = 59;
                            } else {
                                strLength = 85;
                            }
                            if (source.length() > strLength)
                                return source.subSequence(0, strLength);
                            return null;
                        }
                    };
                    cadpItemListTxt.setFilters(new InputFilter[]{mInputFilter});

                    // On big screens the thumbnail becomes 15% of the width and 92.25 dp tall. The
                    // title gets 27.675 dp and the description 61.5 dp below it, both 81% of the
                    // width.
                    itemWeight = display.getWidth();
                    itemHeight = (int) (27.675f * dm.density);
                    relLayPar = new RelativeLayout.LayoutParams((int) (itemWeight * 0.81f), itemHeight);
                    relLayPar.addRule(RelativeLayout.RIGHT_OF, R.id.cadpItemListImgLeft);
                    cadpItemListTitle.setLayoutParams(relLayPar);

                    itemHeight = (int) (61.5f * dm.density);
                    relLayPar = new RelativeLayout.LayoutParams((int) (itemWeight * 0.81f), itemHeight);
                    relLayPar.addRule(RelativeLayout.RIGHT_OF, R.id.cadpItemListImgLeft);
                    relLayPar.addRule(RelativeLayout.BELOW, R.id.cadpItemListTitle);
                    cadpItemListTxt.setLayoutParams(relLayPar);

                    itemWeight = display.getWidth();
                    itemHeight = (int) (92.25f * dm.density);
                    relLayPar = new RelativeLayout.LayoutParams((int) (itemWeight * 0.15f), itemHeight);
                    relLayPar.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    cadpItemListImgLeft.setLayoutParams(relLayPar);
                    cadpItemListImgLeft.setScaleType(ImageView.ScaleType.FIT_CENTER);

                } else {
					
					// On small screens the title is hidden and the description takes the whole
					// 61.5 dp height, centered vertically, because the binding below puts the
					// row's name there.
					cadpItemListTitle.setVisibility(View.GONE);
					itemHeight = (int) (61.5f * dm.density);

					relLayPar = new RelativeLayout.LayoutParams((int) (itemWeight * 0.76f), itemHeight);
					relLayPar.addRule(RelativeLayout.RIGHT_OF,R.id.cadpItemListImgLeft);
					relLayPar.addRule(RelativeLayout.BELOW,R.id.cadpItemListTitle);
					cadpItemListTxt.setGravity(Gravity.CENTER_VERTICAL);
					cadpItemListTxt.setLayoutParams(relLayPar);
					cadpItemListTxt.setTextColor(this.activity.getResources().getColor(R.color.ttm_black));
				}

            } else if (style == C_customAdapter.Style_BusinessMapTradeShow || style == C_customAdapter.Style_BusinessMapTradeShowOther) {
                // Trade-show styles on big screens add a third line, cadpItemListTxt2, below the
                // description. The title and description get 30.75 dp each, and Txt2 gets 61.5 dp
                // with up to two lines and an ellipsis.
                if (C_display.isBigScreen(activity,479)) {
                    itemWeight = display.getWidth();
                    itemHeight = (int) (92.25f * dm.density);
                    relLayPar = new RelativeLayout.LayoutParams((int) (itemWeight * 0.15f), itemHeight);
                    relLayPar.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    relLayPar.addRule(RelativeLayout.CENTER_VERTICAL);
                    cadpItemListImgLeft.setLayoutParams(relLayPar);
                    cadpItemListImgLeft.setScaleType(ImageView.ScaleType.FIT_CENTER);

                    itemWeight = display.getWidth();
                    itemHeight = (int) (30.75f * dm.density);
                    relLayPar = new RelativeLayout.LayoutParams((int) (itemWeight * 0.81f), itemHeight);
                    relLayPar.addRule(RelativeLayout.RIGHT_OF, R.id.cadpItemListImgLeft);
                    cadpItemListTitle.setLayoutParams(relLayPar);

                    itemHeight = (int) (30.75f * dm.density);
                    relLayPar = new RelativeLayout.LayoutParams((int) (itemWeight * 0.81f), itemHeight);
                    relLayPar.addRule(RelativeLayout.RIGHT_OF, R.id.cadpItemListImgLeft);
                    relLayPar.addRule(RelativeLayout.BELOW, R.id.cadpItemListTitle);
                    cadpItemListTxt.setLayoutParams(relLayPar);

                    itemHeight = (int) (61.5f * dm.density);
                    relLayPar = new RelativeLayout.LayoutParams((int) (itemWeight * 0.81f), itemHeight);
                    relLayPar.addRule(RelativeLayout.RIGHT_OF, R.id.cadpItemListImgLeft);
                    relLayPar.addRule(RelativeLayout.BELOW, R.id.cadpItemListTxt);
                    cadpItemListTxt2.setLayoutParams(relLayPar);
                    cadpItemListTxt2.setVisibility(View.VISIBLE);
                    cadpItemListTxt2.setSingleLine(false);
                    cadpItemListTxt2.setEllipsize(TextUtils.TruncateAt.END);
                    cadpItemListTxt2.setMaxLines(2);

                } else {
                    // Small trade-show rows split the height into a 24.6 dp title and a 36.9 dp
                    // text line; Txt2 is left as inflated.
                    itemWeight = display.getWidth();
                    itemHeight = (int) (24.6f * dm.density);
                    relLayPar = new RelativeLayout.LayoutParams((int) (itemWeight * 0.76f), itemHeight);
                    relLayPar.addRule(RelativeLayout.RIGHT_OF, R.id.cadpItemListImgLeft);
                    cadpItemListTitle.setLayoutParams(relLayPar);

                    itemHeight = (int) (36.9f * dm.density);
                    relLayPar = new RelativeLayout.LayoutParams((int) (itemWeight * 0.76f), itemHeight);
                    relLayPar.addRule(RelativeLayout.RIGHT_OF, R.id.cadpItemListImgLeft);
                    relLayPar.addRule(RelativeLayout.BELOW, R.id.cadpItemListTitle);
                    cadpItemListTxt.setLayoutParams(relLayPar);
                }

                cadpItemListTitle.setTextColor(this.activity.getResources().getColor(R.color.ttm_blue));
                cadpItemListTxt.setTextColor(this.activity.getResources().getColor(R.color.ttm_black));
                cadpItemListTxt2.setTextColor(this.activity.getResources().getColor(R.color.ttm_gray));
            }

            // Big screens get larger scaled-pixel text sizes in every style of this builder; this
            // is applied after the style-specific layouts.
            if (C_display.isBigScreen(activity,479)) {
                //setTextSize on big screens
                cadpItemListTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f);
                cadpItemListTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23f);
                cadpItemListTxt2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23f);
            }
            // The holder order fixes the indexes used in binding: 0 row layout, 1 thumbnail, 2 id,
            // 3 title, 4 text, 5 arrow, 6 second text. Reordering here means every getView()[n]
            // below must change too.
            viewArray = new C_viewArray(cadpItemListRelLay, cadpItemListImgLeft,
					cadpItemListId, cadpItemListTitle, cadpItemListTxt, cadpItemListImgRight,
					cadpItemListTxt2);
            convertView.setTag(viewArray);

		} else {
			// A recycled row's tag is the holder set at inflation. getImage tags only the
			// thumbnail child, so this tag stays intact.
			viewArray = (C_viewArray) convertView.getTag();
		}

        // Any exception while binding, such as a missing key or a bad position, is printed and
        // swallowed, and the partly filled row is still returned.
        try {
            Bitmap bitMap;
            if (style == C_customAdapter.Style_BusinessMap) {
                String imageName = "";
                // THUMBNAIL_URL holds a path. It is appended to a fixed host prefix for the
                // download and, unchanged, used as the cache file name under the BusinessMap/
                // folder.
                if (dataList != null && dataList.size() > 0) {
                    imageName = dataList.get(position).get("THUMBNAIL_URL");
                    String itemURL = "http://mobile.portal.example" + imageName;
                    ImageView image = (ImageView) viewArray.getView()[1];
                    bitMap = getImage(image, itemURL,"BusinessMap/", imageName);
                    image.setImageBitmap(bitMap);
                }

                ((TextView) viewArray.getView()[2]).setText(dataList.get(position).get("ID"));

                // Big screens show a localized name in the title and a localized short description
                // in the text line. The locale picks the key suffix: none for zh_TW, _EN for
                // en_US, _CH for zh_CN, _JP for ja_JP. Other locales set no text.
                if (C_display.isBigScreen(activity,479)) {
					if (Locale.getDefault().toString().equals("zh_TW")) {
						((TextView) viewArray.getView()[3]).setText(dataList.get(position).get("NAME"));
						((TextView) viewArray.getView()[4]).setText(dataList.get(position).get("ShortDesc"));
					} else if (Locale.getDefault().toString().equals("en_US")) {
						((TextView) viewArray.getView()[3]).setText(dataList.get(position).get("NAME_EN"));
						((TextView) viewArray.getView()[4]).setText(dataList.get(position).get("ShortDesc_EN"));
					} else if (Locale.getDefault().toString().equals("zh_CN")) {
						((TextView) viewArray.getView()[3]).setText(dataList.get(position).get("NAME_CH"));
						((TextView) viewArray.getView()[4]).setText(dataList.get(position).get("ShortDesc_CH"));
					} else if (Locale.getDefault().toString().equals("ja_JP")) {
						((TextView) viewArray.getView()[3]).setText(dataList.get(position).get("NAME_JP"));
						((TextView) viewArray.getView()[4]).setText(dataList.get(position).get("ShortDesc_JP"));
					}
				} else {
					// Small screens show only the name, and they put it in the text line because
					// the title is hidden there.
					if (Locale.getDefault().toString().equals("zh_TW")) {
						((TextView) viewArray.getView()[4]).setText(dataList.get(position).get("NAME"));
					} else if (Locale.getDefault().toString().equals("en_US")) {
						((TextView) viewArray.getView()[4]).setText(dataList.get(position).get("NAME_EN"));
					} else if (Locale.getDefault().toString().equals("zh_CN")) {
						((TextView) viewArray.getView()[4]).setText(dataList.get(position).get("NAME_CH"));
					} else if (Locale.getDefault().toString().equals("ja_JP")) {
						((TextView) viewArray.getView()[4]).setText(dataList.get(position).get("NAME_JP"));
					}
				}
				}
                else if (style == C_customAdapter.Style_BusinessMapTradeShow) {
				if (dataList != null && dataList.size() > 0) {
					String itemURL = dataList.get(position).get("SO_ICON");
					ImageView image = (ImageView) viewArray.getView()[1];
					bitMap = getImage(image, itemURL, "BusinessMapTradeShow/", itemURL.replace("http://", ""));
					image.setImageBitmap(bitMap);
				}

				((TextView) viewArray.getView()[2]).setText(dataList.get(position).get("SY_ID"));
				((TextView) viewArray.getView()[3]).setText(dataList.get(position).get("START_DATE") + " \uff5e " + dataList.get(position).get("END_DATE"));
                ((TextView) viewArray.getView()[4]).setText(dataList.get(position).get("SY_NAME"));

				// The long description goes to Txt2 only on big screens, which is the only case
				// where this builder makes Txt2 visible.
				if (C_display.isBigScreen(activity,479)) {
					((TextView) viewArray.getView()[6]).setText(dataList.get(position).get("SYL_DESC"));
				}
                }
                else if (style == C_customAdapter.Style_BusinessMapTradeShowOther) {
					// Same image handling as the trade-show style, but it reads SO_-prefixed keys
					// and caches under BusinessMapTradeShowOther/.
					if (dataList != null && dataList.size() > 0) {
						String itemURL = dataList.get(position).get("SO_ICON");
						ImageView image = (ImageView) viewArray.getView()[1];
						bitMap = getImage(image, itemURL, "BusinessMapTradeShowOther/", itemURL.replace("http://", ""));
						image.setImageBitmap(bitMap);
					}

					((TextView) viewArray.getView()[2]).setText(dataList.get(position).get("SO_ID"));
					((TextView) viewArray.getView()[3]).setText(dataList.get(position).get("SO_START_DATE") + " \uff5e " + dataList.get(position).get("SO_END_DATE"));

					// The name goes into the text line, with a suffix chosen by locale: _TW, _US,
					// _CN or _JP. Other locales leave it unset, and the title line holds the date
					// range.
					if (Locale.getDefault().toString().equals("zh_TW")) {
						((TextView) viewArray.getView()[4]).setText(dataList.get(position).get("SO_NAME_TW"));
					} else if (Locale.getDefault().toString().equals("en_US")) {
						((TextView) viewArray.getView()[4]).setText(dataList.get(position).get("SO_NAME_US"));
					} else if (Locale.getDefault().toString().equals("zh_CN")) {
						((TextView) viewArray.getView()[4]).setText(dataList.get(position).get("SO_NAME_CN"));
					} else if (Locale.getDefault().toString().equals("ja_JP")) {
						((TextView) viewArray.getView()[4]).setText(dataList.get(position).get("SO_NAME_JP"));
					}

                }



            } catch(Exception e){
                System.out
                        .println("setViewItemList Exception " + e);
            }
        return convertView;
    }

	/**
	 * Builds rows for the product-company, setting, supplier-list and both remote-subscribe styles
	 * on nested LinearLayouts. A common layout is applied first, then each style block overrides
	 * sizes and hides the views it does not use. Binding then fills the id, title and right-hand
	 * text from dataArray or dataList. position is final because the delete click listener
	 * captures it.
	 */
	public View setViewProductCompanyList(View convertView, final int position){
		
		if(convertView == null){

			convertView = itemInflater.inflate(R.layout.custom_adapter_item_list, null);
			
			LinearLayout  cadpItemListLinLay 	= (LinearLayout) convertView.findViewById(R.id.cadpItemListLinLay);
			LinearLayout  cadpItemListLinLay2	= (LinearLayout) convertView.findViewById(R.id.cadpItemListLinLay2);
			LinearLayout  cadpItemListLinLay3 	= (LinearLayout) convertView.findViewById(R.id.cadpItemListLinLay3);
			LinearLayout  cadpItemListLinLay4 	= (LinearLayout) convertView.findViewById(R.id.cadpItemListLinLay4);

			ImageView cadpItemListImgLeft=(ImageView) convertView.findViewById(R.id.cadpItemListImgLeft);
			ImageView cadpItemListImgRight=(ImageView) convertView.findViewById(R.id.cadpItemListImgRight);
			TextView cadpItemListId=(TextView) convertView.findViewById(R.id.cadpItemListId);
			TextView cadpItemListArea=(TextView) convertView.findViewById(R.id.cadpItemListArea);
			TextView cadpItemListTitle=(TextView) convertView.findViewById(R.id.cadpItemListTitle);
			TextView cadpItemListTxt=(TextView) convertView.findViewById(R.id.cadpItemListTxt);
			TextView cadpItemListTxt2=(TextView) convertView.findViewById(R.id.cadpItemListTxt2);
			TextView cadpItemListTxtRight=(TextView) convertView.findViewById(R.id.cadpItemListTxtRight);
			
			// The base row height is 46.125 dp, for example 92 px at density 2.0, before any style
			// overrides it.
			int DefaultHeight = (int) (46.125f * dm.density);
			int itemWeight = display.getWidth();

			LinearLayout.LayoutParams linLayPar = new LinearLayout.LayoutParams(itemWeight, DefaultHeight);
			cadpItemListLinLay.setLayoutParams(linLayPar);
			cadpItemListLinLay.setPadding(1, 0, 1, 1);

			linLayPar = new LinearLayout.LayoutParams(itemWeight, DefaultHeight);
			cadpItemListLinLay3.setLayoutParams(linLayPar);

			itemWeight = display.getWidth();
			// The left icon gets 6% of the width and a 5 dp right margin; the right arrow gets 4%
			// of C_display.getWidthPixels(activity, true).
			linLayPar = new LinearLayout.LayoutParams((int) (itemWeight * 0.06f), DefaultHeight);
			linLayPar.rightMargin = (int)(5*dm.density);
			cadpItemListImgLeft.setLayoutParams(linLayPar);

			int imgWidth = C_display.getWidthPixels(activity, true);
			linLayPar = new LinearLayout.LayoutParams((int) (imgWidth * 0.04f), DefaultHeight);
			cadpItemListImgRight.setLayoutParams(linLayPar);

			
			// The middle text column takes 95% minus 30% of the width, that is 65%; on a 1080 px
			// display that is 1026 - 324 = 702 px.
			itemWeight =  (int) (display.getWidth() * 0.95f - display.getWidth()*0.3f); 
			linLayPar = new LinearLayout.LayoutParams(itemWeight, DefaultHeight);
			cadpItemListLinLay4.setLayoutParams(linLayPar);
			
			cadpItemListTitle.setHeight(DefaultHeight);
			cadpItemListTitle.setSingleLine(false);
			cadpItemListTitle.setEllipsize(TextUtils.TruncateAt.END);
			cadpItemListTitle.setMaxLines(2);
			
			// The right-hand text box is 15% wide and 60% of the row height, with a 2.5% margin on
			// each side.
			int LeftWidth = (int) (display.getWidth()*0.15f);
			linLayPar = new LinearLayout.LayoutParams(LeftWidth, (int) (DefaultHeight*0.6f));
			linLayPar.leftMargin = (int) (display.getWidth()*0.025f);
			linLayPar.rightMargin = (int) (display.getWidth()*0.025f);

			cadpItemListTxtRight.setLayoutParams(linLayPar);
			cadpItemListLinLay2.setBackgroundResource(R.drawable.unit_content_style);

			Bitmap bitMap = C_imageProcessor.getRawBitmap(res, R.drawable.arrow, 1);
			cadpItemListImgRight.setImageBitmap(bitMap);
 
			
			cadpItemListTitle.getPaint().setFakeBoldText(true);  //bold
			// Product-company rows double in height to 92.25 dp on big screens. They show a
			// counter badge that starts at "--" instead of text lines, and hide the left icon
			// until binding decides whether the row is hot.
			if(style == C_customAdapter.Style_ProductCompany){
				itemWeight = display.getWidth();
				
				if(C_display.isBigScreen(activity,479)){
					DefaultHeight = (int) (92.25f * dm.density);
				} else {
					DefaultHeight = (int) (46.125f * dm.density);
				}
				
				linLayPar = new LinearLayout.LayoutParams(itemWeight, DefaultHeight);
				cadpItemListLinLay.setLayoutParams(linLayPar);
				cadpItemListLinLay.setPadding(1, 0, 1, 1);

				linLayPar = new LinearLayout.LayoutParams(itemWeight, DefaultHeight);
				cadpItemListLinLay3.setLayoutParams(linLayPar);
				
				itemWeight = (int) (display.getWidth() * 0.95f - display.getWidth()*0.3f); 
				linLayPar = new LinearLayout.LayoutParams(itemWeight, DefaultHeight);
				cadpItemListLinLay4.setLayoutParams(linLayPar);
				
				cadpItemListTitle.setHeight(DefaultHeight);
				cadpItemListTxtRight.setBackgroundResource(R.drawable.number_back);
				cadpItemListTxtRight.setText("--");
				cadpItemListImgLeft.setVisibility(View.GONE);
				
				cadpItemListTxt.setVisibility(View.GONE);
				cadpItemListTxt2.setVisibility(View.GONE);
			}

			// Remote-subscribe rows are 90% of the width, and the text column is 65% of that (0.9
			// - 0.25); for example, 972 px becomes 631 px on a 1080 px display. The right box
			// becomes a delete button whose width is 1.5 times the row height.
			if(style == C_customAdapter.Style_MyFavorite_RemoteSubscribe){
				
				if(C_display.isBigScreen(activity,479)){
					DefaultHeight = (int) (61.5f * dm.density);
				} else {
					DefaultHeight = (int) (46.125f * dm.density);
				}
				

				itemWeight = (int) (display.getWidth() * 0.9f); 
				
				linLayPar = new LinearLayout.LayoutParams(itemWeight, DefaultHeight);
				cadpItemListLinLay.setLayoutParams(linLayPar);
				cadpItemListLinLay.setPadding(1, 0, 1, 1);

				linLayPar = new LinearLayout.LayoutParams(itemWeight, DefaultHeight);
				cadpItemListLinLay3.setLayoutParams(linLayPar);
				
				itemWeight = (int) (itemWeight * 0.9f - itemWeight*0.25f); 
				linLayPar = new LinearLayout.LayoutParams(itemWeight, DefaultHeight);
				cadpItemListLinLay4.setLayoutParams(linLayPar);
				cadpItemListTitle.setLayoutParams(linLayPar);
				
				cadpItemListTxt.setVisibility(View.GONE);
				cadpItemListTxt2.setVisibility(View.GONE);
				
				LeftWidth = (int) (display.getWidth()*0.2f);
				linLayPar = new LinearLayout.LayoutParams((int) (DefaultHeight*1.5f), (int) (DefaultHeight*0.6f));
				linLayPar.leftMargin = (int) (display.getWidth()*0.025f);
				linLayPar.rightMargin = (int) (display.getWidth()*0.025f);
				
				cadpItemListTxtRight.setLayoutParams(linLayPar);
				cadpItemListTxtRight.setTextColor(res.getColor(R.color.BlackGray));
				cadpItemListTxtRight.setText(res.getString(R.string.ttm_delete));
				cadpItemListTxtRight.setBackgroundResource(R.drawable.delete);
				cadpItemListImgLeft.setVisibility(View.GONE);
				cadpItemListImgRight.setVisibility(View.GONE);
			}
			
			// The selector variant keeps only the id and title visible; everything else is hidden.
			if(style == C_customAdapter.Style_MyFavorite_RemoteSubscribeSelector){
				cadpItemListTxt.setVisibility(View.GONE);
				cadpItemListTxt2.setVisibility(View.GONE);
				cadpItemListTxtRight.setVisibility(View.GONE);
				cadpItemListImgLeft.setVisibility(View.GONE);
				cadpItemListImgRight.setVisibility(View.GONE);
			}
			
			// Setting rows are 61.5 dp tall. The text column takes 60% (0.95 - 0.35) and the right
			// value box 20% with 5% margins; the value is bold blue-gray and may wrap.
			if(style == C_customAdapter.Style_Setting){
				itemWeight = display.getWidth();
				DefaultHeight = (int) (61.5f * dm.density);
				linLayPar = new LinearLayout.LayoutParams(itemWeight, DefaultHeight);
				cadpItemListLinLay.setLayoutParams(linLayPar);
				cadpItemListLinLay.setPadding(1, 0, 1, 1);

				linLayPar = new LinearLayout.LayoutParams(itemWeight, DefaultHeight);
				cadpItemListLinLay3.setLayoutParams(linLayPar);
				
				itemWeight = (int) (display.getWidth() * 0.95f - display.getWidth()*0.35f); 
				linLayPar = new LinearLayout.LayoutParams(itemWeight, DefaultHeight);
				cadpItemListLinLay4.setLayoutParams(linLayPar);
				
				LeftWidth = (int) (display.getWidth()*0.2f);
				linLayPar = new LinearLayout.LayoutParams(LeftWidth, DefaultHeight);
				linLayPar.leftMargin = (int) (display.getWidth()*0.05f);
				linLayPar.rightMargin = (int) (display.getWidth()*0.05f);

				cadpItemListTxtRight.setLayoutParams(linLayPar);
				cadpItemListTxtRight.setSingleLine(false);
				cadpItemListTxtRight.getPaint().setFakeBoldText(true);  //bold
				cadpItemListTxtRight.setTextColor(this.activity.getResources().getColor(R.color.BLUEGRAY));
				cadpItemListImgLeft.setVisibility(View.GONE);
			}
			
			// Supplier rows are 123 dp on big screens, with the title at a quarter and the
			// description at three quarters. On small screens they are 61.5 dp and show only the
			// description. The text column is 73.5% of the width in both cases.
			if(style == C_customAdapter.Style_BusinessInfoSupplierList){
				itemWeight = display.getWidth();
				if(C_display.isBigScreen(activity,479)){
					DefaultHeight = (int) (123.0f * dm.density);
					cadpItemListTitle.setHeight((int) (DefaultHeight*0.25f));
					cadpItemListTxt.setHeight((int) (DefaultHeight*0.75f));
				} else {
					DefaultHeight = (int) (61.5f * dm.density);
					
					cadpItemListTitle.setVisibility(View.GONE);

					cadpItemListTxt.setHeight(DefaultHeight);
				}
			
				
				linLayPar = new LinearLayout.LayoutParams(itemWeight, DefaultHeight);
				cadpItemListLinLay.setLayoutParams(linLayPar);

				linLayPar = new LinearLayout.LayoutParams(itemWeight, DefaultHeight);
				cadpItemListLinLay3.setLayoutParams(linLayPar);
				
				itemWeight = (int) (itemWeight - itemWeight*0.265f); 
				linLayPar = new LinearLayout.LayoutParams(itemWeight, DefaultHeight);
				cadpItemListLinLay4.setLayoutParams(linLayPar);
				
				cadpItemListTxt2.setVisibility(View.GONE);

				cadpItemListTxt.setSingleLine(false);
				cadpItemListTxt.setEllipsize(TextUtils.TruncateAt.END);
				cadpItemListTxt.setMinLines(1);
				cadpItemListTxt.setMaxLines(3);
				
				// Caps the description at 85 characters whatever the locale; longer text is
				// replaced by its first 85 characters, and shorter text passes through.
				InputFilter mInputFilter = new InputFilter() {
					@Override
					public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
						final int Max_Length=85;
						if(source.length() > Max_Length) {
							return source.subSequence(0, Max_Length);
						}
						return null;
					}
				};
				
			    cadpItemListTxt.setFilters(new InputFilter[] { mInputFilter });
			    
			    cadpItemListTxtRight.setVisibility(View.GONE);
				    
				// The logo is 20% of the width and 1.5 times the row height tall. DefaultHeight is
				// then reset to 46.125 dp only to size the right arrow.
				LinearLayout.LayoutParams linLayPar2 = new LinearLayout.LayoutParams((int) (display.getWidth()*0.2f),(int) (DefaultHeight*1.5f));
				linLayPar2.rightMargin = (int) (5* dm.density);
				cadpItemListImgLeft.setLayoutParams(linLayPar2);
				
				DefaultHeight = (int) (46.125f * dm.density);
				
				linLayPar2 = new LinearLayout.LayoutParams((int) (display.getWidth()*0.04f), DefaultHeight);
				linLayPar2.rightMargin = (int) (display.getWidth()*0.025f);
				cadpItemListImgRight.setLayoutParams(linLayPar2);
			}
			
			// These big-screen text sizes run after the style blocks, so they apply to every style
			// of this builder.
			if(C_display.isBigScreen(activity,479)){
				cadpItemListId.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23f);
				cadpItemListArea.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f);
				cadpItemListTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f);
				cadpItemListTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23f);
				cadpItemListTxt2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23f);
				cadpItemListTxtRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23f);
			}
			
			// Holder indexes for binding: 0 outer row, 1 inner background, 2 and 3 inner rows, 4
			// left icon, 5 id, 6 area, 7 title, 8 text, 9 second text, 10 right text or button, 11
			// arrow.
			viewArray = new C_viewArray(cadpItemListLinLay, cadpItemListLinLay2,
					cadpItemListLinLay3, cadpItemListLinLay4, cadpItemListImgLeft,
					cadpItemListId, cadpItemListArea, cadpItemListTitle, cadpItemListTxt,
					cadpItemListTxt2, cadpItemListTxtRight, cadpItemListImgRight);
			convertView.setTag(viewArray);
		} else {
			viewArray = (C_viewArray) convertView.getTag();
		}

		try{
			
			Bitmap bitMap;
			
			// Product-company binding: the id comes from CATEGORY_ID and the title from the
			// localized category name. English is used for any locale other than zh_TW, zh_CN and
			// ja_JP.
			if(style == C_customAdapter.Style_ProductCompany){
				((TextView) viewArray.getView()[5]).setText(dataList.get(position).get("CATEGORY_ID"));
				
				if (Locale.getDefault().toString().equals("zh_TW")) {
					((TextView) viewArray.getView()[7]).setText(dataList.get(position).get("CATEGORY_NAME"));
				}else if(Locale.getDefault().toString().equals("zh_CN")){
					((TextView) viewArray.getView()[7]).setText(dataList.get(position).get("CATEGORY_NAME_ZH"));
				}else if(Locale.getDefault().toString().equals("ja_JP")){
					((TextView) viewArray.getView()[7]).setText(dataList.get(position).get("CATEGORY_NAME_JP"));
				}else {
					((TextView) viewArray.getView()[7]).setText(dataList.get(position).get("CATEGORY_NAME_EN"));
				}
				
				String CATEGORY_ID = dataList.get(position).get("CATEGORY_ID");
				
				((TextView) viewArray.getView()[10]).setText("--");
				// entries of categoryArray are "id,count"
				if(ProductCompany.categoryArray != null && ProductCompany.categoryArray.length > 0){
					// Looks up this category's count in ProductCompany.categoryArray. For example,
					// entry "12,5" with CATEGORY_ID "12" shows 5 and keeps the row visible, while
					// "12,0" hides the outer row. The first match ends the search.
					for(int i=0 ; i<ProductCompany.categoryArray.length ; i++){
						// An entry without a comma makes indexOf return -1 and substring throw,
						// which ends binding through the catch below.
						String arrayId =ProductCompany.categoryArray[i].substring(0, ProductCompany.categoryArray[i].indexOf(","));
						if(CATEGORY_ID.equals(arrayId)){
							String number = ProductCompany.categoryArray[i].substring(ProductCompany.categoryArray[i].indexOf(",") + 1);
							((TextView) viewArray.getView()[10]).setText(number);
							if(number.equals("0"))
								viewArray.getView()[0].setVisibility(View.GONE);
							else 						
								viewArray.getView()[0].setVisibility(View.VISIBLE);

							break;
						}
					}
					

					// If no entry matches, the reset "--" stays in place and the row is hidden.
					// When categoryArray is null or empty, visibility is not touched at all.
					if(((TextView) viewArray.getView()[10]).getText().equals("--"))
						viewArray.getView()[0].setVisibility(View.GONE);
				}
					
				ImageView cadpItemListImgLeft = (ImageView) viewArray.getView()[4];
				String isHot = dataList.get(position).get("IS_HOT");
				
				int itemWeight = display.getWidth();
				int itemHeight;
				if(C_display.isBigScreen(activity,479)){
					itemHeight = (int) (92.25f * dm.density);
				} else {
					itemHeight = (int) (46.125f * dm.density);
				}
		
				// A row counts as hot when IS_HOT is 1 and the singleton's category flag is false,
				// or IS_HOT is 2 and the flag is true. Hot rows narrow the text column to 65% to
				// leave room for the icon; other rows use 70% and hide it.
				if(isHot != null && ((!categoryIsCustom.getIsCategory() && isHot.equals("1")) || (categoryIsCustom.getIsCategory()&&isHot.equals("2")))){
					itemWeight = (int) (display.getWidth() * 0.95f - display.getWidth()*0.3f); 
					LinearLayout.LayoutParams linLayPar = new LinearLayout.LayoutParams(itemWeight, itemHeight);
					((LinearLayout) viewArray.getView()[3]).setLayoutParams(linLayPar);
					cadpItemListImgLeft.setVisibility(View.VISIBLE);

					// The icon follows IS_HOT itself: 1 draws the hot picture and 2 the favorite
					// picture.
					if(isHot.equals("1"))
						cadpItemListImgLeft.setImageBitmap(C_imageProcessor.getRawBitmap(res, R.drawable.hot, 1));
					else if(isHot.equals("2"))
						cadpItemListImgLeft.setImageBitmap(C_imageProcessor.getRawBitmap(res, R.drawable.favorite, 1));
					else 
						cadpItemListImgLeft.setVisibility(View.GONE);
					
				} else {
					itemWeight = (int) (display.getWidth() * 0.95f - display.getWidth()*0.25f);
					LinearLayout.LayoutParams linLayPar = new LinearLayout.LayoutParams(itemWeight, itemHeight);
					((LinearLayout) viewArray.getView()[3]).setLayoutParams(linLayPar);
					cadpItemListImgLeft.setVisibility(View.GONE);
				}
					
			} else if (style == C_customAdapter.Style_Setting){
				// Setting rows need dataArray entries of the form label,value, and the position
				// number becomes the id. For example, "Language,English" at position 3 gives id 3,
				// title Language and right text English. An entry with no comma throws at index 1
				// and is caught below.
				String sPosition = Integer.toString(position);
				((TextView) viewArray.getView()[5]).setText(sPosition);
				((TextView) viewArray.getView()[7]).setText(dataArray[position].split(",")[0]);
				((TextView) viewArray.getView()[10]).setText(dataArray[position].split(",")[1]);
				
				// Small screens in the ja_JP locale shrink the value text to 14 sp.
				if(!C_display.isBigScreen(activity,479) && Locale.getDefault().toString().equals("ja_JP")){
					((TextView) viewArray.getView()[10]).setTextSize(14);
				}
			} else if (style == C_customAdapter.Style_BusinessInfoSupplierList){
				ImageView cadpItemListImgLeft = (ImageView) viewArray.getView()[4];
				String imageUrl = dataList.get(position).get("IMG_PREVIEW");
				
				// A null or blank IMG_PREVIEW becomes an empty name, which makes getImage skip the
				// download and return the default picture.
				if(imageUrl == null || imageUrl.trim().length() == 0)
					imageUrl="";
				
				bitMap = getImage(cadpItemListImgLeft, imageUrl, "BusinessInfoSupplierList/", imageUrl.replace("http://", ""));
				cadpItemListImgLeft.setImageBitmap(bitMap);
				
				((TextView) viewArray.getView()[5]).setText(dataList.get(position).get("COMPANY_ID"));
				
				String companyTW = dataList.get(position).get("COMPANY_NAME");
				String companyUS = dataList.get(position).get("COMPANY_NAME_EN");
				String companyCN = dataList.get(position).get("COMPANY_NAME_ZH");
				String companyJP = dataList.get(position).get("COMPANY_NAME_JP");
				
				// The localized company name is used when it is non-blank, otherwise the English
				// name. en_US always uses English, and other locales set nothing.
				if(Locale.getDefault().toString().equals("zh_TW")){
					if(companyTW != null && companyTW.trim().length() > 0){
						((TextView) viewArray.getView()[8]).setText(companyTW);
					} else {
						((TextView) viewArray.getView()[8]).setText(companyUS);
					}
				} else if(Locale.getDefault().toString().equals("en_US")){
					((TextView) viewArray.getView()[8]).setText(companyUS);
				} else if(Locale.getDefault().toString().equals("zh_CN")){
					if(companyCN != null && companyCN.trim().length() > 0){
						((TextView) viewArray.getView()[8]).setText(companyCN);
					} else {
						((TextView) viewArray.getView()[8]).setText(companyUS);
					}
				}else if(Locale.getDefault().toString().equals("ja_JP")){
					if(companyJP != null && companyJP.trim().length() > 0){
						((TextView) viewArray.getView()[8]).setText(companyJP);
					} else {
						((TextView) viewArray.getView()[8]).setText(companyUS);
					}
				}
				
			}else if (style == C_customAdapter.Style_MyFavorite_RemoteSubscribe){
				
				((TextView) viewArray.getView()[5]).setText(dataList.get(position).get("categoryID"));
				((TextView) viewArray.getView()[7]).setText(dataList.get(position).get("categoryName"));
				
				// Swaps the delete button's pressed and normal backgrounds. Returning false lets
				// the click listener below still receive the tap.
				viewArray.getView()[10].setOnTouchListener(new View.OnTouchListener(){
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if(event.getAction() == MotionEvent.ACTION_DOWN)
							v.setBackgroundResource(R.drawable.delete_select);
						else if(event.getAction() == MotionEvent.ACTION_UP)
							v.setBackgroundResource(R.drawable.delete);
						return false;
					}
				});
				
				// Removes this row from dataList and refreshes, but never the last entry: with a
				// single entry the click does nothing. dataList holds the reference given to
				// setDataList, so the caller's list shrinks too.
				viewArray.getView()[10].setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View arg0) {
						if(dataList.size() > 1){
							dataList.remove(position);
							notifyDataSetChanged();
						}
					}
					
				});
			}else if (style == C_customAdapter.Style_MyFavorite_RemoteSubscribeSelector){
				
				((TextView) viewArray.getView()[5]).setText(dataList.get(position).get("CATEGORY_ID"));
				
				if (Locale.getDefault().toString().equals("zh_TW")) {
					((TextView) viewArray.getView()[7]).setText(dataList.get(position).get("CATEGORY_NAME"));
				}else if(Locale.getDefault().toString().equals("zh_CN")){
					((TextView) viewArray.getView()[7]).setText(dataList.get(position).get("CATEGORY_NAME_ZH"));
				}else if(Locale.getDefault().toString().equals("ja_JP")){
					((TextView) viewArray.getView()[7]).setText(dataList.get(position).get("CATEGORY_NAME_JP"));
				}else {
					((TextView) viewArray.getView()[7]).setText(dataList.get(position).get("CATEGORY_NAME_EN"));
				}
			}
			
			
			
		} catch(Exception e){
			System.out.println("setViewItemList Exception " + e);
		}
		return convertView;
	}
	
	/**
	 * Builds the taller rows for the search, multi-search, favorite and video-channel styles: a
	 * square thumbnail with an optional play mask, a title, optional text lines, a bottom
	 * certification icon and an arrow. Layout is chosen per style at inflation. Binding picks keys
	 * by style, then loads the thumbnail and sets the mask and the bottom icon.
	 */
	public View setViewSearchList(View convertView, int position){

		if(convertView == null){

			convertView = itemInflater.inflate(R.layout.custom_adapter_product_list, null);
			
			LinearLayout  cadpItemListLinLay 	= (LinearLayout) convertView.findViewById(R.id.cadpItemListLinLay);
			LinearLayout  cadpItemListLinLay2	= (LinearLayout) convertView.findViewById(R.id.cadpItemListLinLay2);
			LinearLayout  cadpItemListLinLay3 	= (LinearLayout) convertView.findViewById(R.id.cadpItemListLinLay3);
			LinearLayout  cadpItemListLinLay4 	= (LinearLayout) convertView.findViewById(R.id.cadpItemListLinLay4);
			RelativeLayout cadpItemListRelLay4Left=(RelativeLayout) convertView.findViewById(R.id.cadpItemListRelLay4Left);

			ImageView cadpItemListImgLeft=(ImageView) convertView.findViewById(R.id.cadpItemListImgLeft);
			ImageView cadpItemListImgLeftMask=(ImageView) convertView.findViewById(R.id.cadpItemListImgLeftMask);
			ImageView cadpItemListImgRight=(ImageView) convertView.findViewById(R.id.cadpItemListImgRight);
			ImageView cadpItemListImgBottomIcon=(ImageView) convertView.findViewById(R.id.cadpItemListImgBottomIcon);
			
			TextView cadpItemListId=(TextView) convertView.findViewById(R.id.cadpItemListId);
			TextView cadpItemListArea=(TextView) convertView.findViewById(R.id.cadpItemListArea);
			TextView cadpItemListTitle=(TextView) convertView.findViewById(R.id.cadpItemListTitle);
			TextView cadpItemListTxt=(TextView) convertView.findViewById(R.id.cadpItemListTxt);
			TextView cadpItemListTxt2=(TextView) convertView.findViewById(R.id.cadpItemListTxt2);
			TextView cadpItemListTxtRight=(TextView) convertView.findViewById(R.id.cadpItemListTxtRight);

			// Rows are 76.875 dp, or twice that on big screens; at density 2.0 that is 153 or 307
			// px.
			int DefaultHeight;
			if(C_display.isBigScreen(activity,479)){
				DefaultHeight = (int) (153.75f * dm.density);
			} else {	
				DefaultHeight = (int) (76.875f * dm.density);
			}
			int itemWeight = display.getWidth();
			LinearLayout.LayoutParams linLayPar = new LinearLayout.LayoutParams(itemWeight, DefaultHeight);
			cadpItemListLinLay.setLayoutParams(linLayPar);
			cadpItemListLinLay.setPadding(1, 0, 1, 1);

			linLayPar = new LinearLayout.LayoutParams(itemWeight, DefaultHeight);
			cadpItemListLinLay3.setLayoutParams(linLayPar);


			// The thumbnail box is a square of 20% of C_display.getWidthPixels(activity, true),
			// and the image inside fills it.
			int imgWidth = C_display.getWidthPixels(activity, true);
			
			itemWeight = (int) (imgWidth * 0.20f); 
			LinearLayout.LayoutParams linLayPar4Left = new LinearLayout.LayoutParams(itemWeight, itemWeight);
			
			cadpItemListRelLay4Left.setLayoutParams(linLayPar4Left);

			RelativeLayout.LayoutParams relLayPar = new RelativeLayout.LayoutParams(itemWeight, itemWeight);
			cadpItemListImgLeft.setLayoutParams(relLayPar);

			// The play mask is a fixed 40 dp square pinned to the thumbnail's bottom-right corner.
			relLayPar = new RelativeLayout.LayoutParams((int) (40 * dm.density), (int) (40 * dm.density));
			relLayPar.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			relLayPar.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			cadpItemListImgLeftMask.setLayoutParams(relLayPar);
		
			// The text column takes 70% of the width (0.95 - 0.25). The title takes 55% of the row
			// height and the bottom icon row the other 45%.
			itemWeight = (int) (display.getWidth() * 0.95f - display.getWidth()*0.25f); 
			linLayPar = new LinearLayout.LayoutParams(itemWeight, DefaultHeight);
			cadpItemListLinLay4.setLayoutParams(linLayPar);
			
			cadpItemListTitle.setHeight((int) (DefaultHeight*0.55f));

			cadpItemListTxt.setVisibility(View.GONE);
			cadpItemListTxt2.setVisibility(View.GONE);
			
			linLayPar = new LinearLayout.LayoutParams(itemWeight, (int) (DefaultHeight*0.45f));
			
			cadpItemListImgBottomIcon.setLayoutParams(linLayPar);
			
			imgWidth = C_display.getWidthPixels(activity, true);
			
			linLayPar = new LinearLayout.LayoutParams((int) (imgWidth * 0.04f), DefaultHeight);
			cadpItemListImgRight.setLayoutParams(linLayPar);
			cadpItemListLinLay2.setBackgroundResource(R.drawable.unit_content_style);
			cadpItemListArea.setBackgroundResource(R.drawable.gbar);
			
			Bitmap bitMap = C_imageProcessor.getRawBitmap(res, R.drawable.play, 1);
			cadpItemListImgLeftMask.setImageBitmap(bitMap);
			
			bitMap = C_imageProcessor.getRawBitmap(res, R.drawable.arrow, 1);
			cadpItemListImgRight.setImageBitmap(bitMap);
			
			cadpItemListTitle.setSingleLine(false);
			cadpItemListTitle.setEllipsize(TextUtils.TruncateAt.END);
			cadpItemListTitle.setMaxLines(2);
			cadpItemListTitle.getPaint().setFakeBoldText(true);  //bold
			
			// Per-style overrides of the layout above; styles not listed here keep it.
			switch(style){
			case Style_SearchList:
			case Style_MultiSearch_Product:
			case Style_MultiSearch_Company:
			case Style_MultiSearch_Act:
			case Style_MultiSearch_Opp:
			case Style_MultiSearch_Video:
			case Style_MyFavorite_Collection:
			case Style_MyFavorite_SubscriptionList:
			    // Big screens show the description line: the title and Txt2 take 38% of the height
			    // each, and the bottom icon row takes 24%.
			    if(C_display.isBigScreen(activity,479)){ 
					itemWeight = (int) (display.getWidth() * 0.95f - display.getWidth()*0.25f); 
					cadpItemListTitle.setHeight((int) (DefaultHeight*0.38f));
					cadpItemListTxt2.setHeight((int) (DefaultHeight*0.38f));
					cadpItemListTxt2.setVisibility(View.VISIBLE);
					linLayPar = new LinearLayout.LayoutParams(itemWeight, (int) (DefaultHeight*0.24f));
					cadpItemListImgBottomIcon.setLayoutParams(linLayPar);
				} else {
					// On small screens, events and opportunities replace the thumbnail with a
					// narrow 5% bullet point and widen the text column to 85%.
					if(style == Style_MultiSearch_Act || style == Style_MultiSearch_Opp){
						imgWidth = C_display.getWidthPixels(activity, true);
						
						linLayPar4Left = new LinearLayout.LayoutParams((int) (imgWidth * 0.05f), DefaultHeight);
						
						cadpItemListRelLay4Left.setLayoutParams(linLayPar4Left);
						
						relLayPar = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, DefaultHeight);
						cadpItemListImgLeft.setLayoutParams(relLayPar);
						
						bitMap = C_imageProcessor.getRawBitmap(res, R.drawable.point, 1);
						cadpItemListImgLeft.setImageBitmap(bitMap);
						
						itemWeight = (int) (display.getWidth() * 0.95f - display.getWidth()*0.1f); 
						linLayPar = new LinearLayout.LayoutParams(itemWeight, DefaultHeight);
						cadpItemListLinLay4.setLayoutParams(linLayPar);
						
					} else {
						itemWeight = (int) (display.getWidth() * 0.95f - display.getWidth()*0.25f); 
					}
					
					cadpItemListTitle.setHeight((int) (DefaultHeight*0.55f));
					
					linLayPar = new LinearLayout.LayoutParams(itemWeight, (int) (DefaultHeight*0.45f));
					cadpItemListImgBottomIcon.setLayoutParams(linLayPar);
				}
				break;
			case Style_VideoChannel:
			case Style_VideoChannelProduct:{
				
				// Two videos fit across the screen: the row is half the width and 123 dp tall, and
				// the thumbnail is 40% of that half. The text column is 0.95 of the half minus 20%
				// of the full width; on 1080 px that is 513 - 216 = 297 px.
				itemWeight = display.getWidth() / 2;
				DefaultHeight = (int) (123.0f * dm.density);
				
				
				linLayPar = new LinearLayout.LayoutParams(itemWeight, DefaultHeight);
				
				cadpItemListLinLay.setLayoutParams(linLayPar);
				cadpItemListLinLay.setPadding(0, 0, 0, 1);
				
				cadpItemListLinLay3.setLayoutParams(linLayPar);

				linLayPar = new LinearLayout.LayoutParams((int) (itemWeight*0.4f), DefaultHeight);
				
				cadpItemListRelLay4Left.setLayoutParams(linLayPar);
				
				relLayPar = new RelativeLayout.LayoutParams((int) (itemWeight*0.4f),DefaultHeight );
				relLayPar.rightMargin = (int) (2.0f * dm.density);
				cadpItemListImgLeft.setLayoutParams(relLayPar);
				
				itemWeight = (int) (display.getWidth() / 2 * 0.95f - display.getWidth()*0.2f); 
				linLayPar = new LinearLayout.LayoutParams(itemWeight, DefaultHeight);
				cadpItemListLinLay4.setLayoutParams(linLayPar);
				
				cadpItemListTxtRight.setVisibility(View.GONE);
				cadpItemListImgLeftMask.setVisibility(View.VISIBLE);
				
				// The play mask is a square of 5% of the width (10% halved), pinned to the
				// thumbnail's bottom-right with a 20 dp margin.
				imgWidth = (int) (display.getWidth() * 0.10f);
				
				relLayPar = new RelativeLayout.LayoutParams(imgWidth/2, imgWidth/2);
				relLayPar.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				relLayPar.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				
				relLayPar.rightMargin = (int)(20 * dm.density);
				cadpItemListImgLeftMask.setLayoutParams(relLayPar);
								
				cadpItemListTitle.setHeight((int) (DefaultHeight*0.45f));

				cadpItemListTxt2.setHeight((int) (DefaultHeight*0.45f));
				cadpItemListTxt2.setVisibility(View.VISIBLE);
			}
			break;
			case Style_VideoChannelPower:{
				
				itemWeight = display.getWidth();
				// The featured video row is full width and 307.5 dp tall, with a framed thumbnail
				// 40% wide and a 55% text column. The play mask is centered on the thumbnail and
				// sized at 10% of the getWidthPixels width.
				DefaultHeight = (int) (307.5f * dm.density);
				
				
				linLayPar = new LinearLayout.LayoutParams(itemWeight, DefaultHeight);
				
				cadpItemListLinLay.setLayoutParams(linLayPar);
				
				cadpItemListLinLay3.setLayoutParams(linLayPar);

				linLayPar = new LinearLayout.LayoutParams((int) (itemWeight*0.4f), DefaultHeight);
				
				cadpItemListRelLay4Left.setLayoutParams(linLayPar);
				
				relLayPar = new RelativeLayout.LayoutParams((int) (itemWeight*0.4f),DefaultHeight );
				relLayPar.rightMargin = (int) (5.0f * dm.density);
				cadpItemListImgLeft.setLayoutParams(relLayPar);
				cadpItemListImgLeft.setBackgroundResource(R.drawable.power_video_bg);
				
				int padding = (int) (2.0f * dm.density);
				cadpItemListImgLeft.setPadding(padding, padding, padding, padding);
				
				itemWeight = (int) (display.getWidth() * 0.95f - display.getWidth()*0.4f); 
				linLayPar = new LinearLayout.LayoutParams(itemWeight, DefaultHeight);
				cadpItemListLinLay4.setLayoutParams(linLayPar);
				
				cadpItemListTxtRight.setVisibility(View.GONE);
				cadpItemListImgLeftMask.setVisibility(View.VISIBLE);
				
				imgWidth = C_display.getWidthPixels(activity, true);
				
				imgWidth = (int) (imgWidth * 0.20f);
				
				relLayPar = new RelativeLayout.LayoutParams(imgWidth/2, imgWidth/2);
				relLayPar.addRule(RelativeLayout.CENTER_IN_PARENT);
				cadpItemListImgLeftMask.setLayoutParams(relLayPar);
				cadpItemListImgLeftMask.setScaleType(ImageView.ScaleType.FIT_CENTER);
				
				cadpItemListTitle.setHeight((int) (DefaultHeight*0.25f));

				cadpItemListTxt2.setHeight((int) (DefaultHeight*0.5f));
				cadpItemListTxt2.setVisibility(View.VISIBLE);
			}
			break;
			case Style_VideoChannelRecommand:{
				
				itemWeight = display.getWidth();
				DefaultHeight = (int) (123.0f * dm.density);
				
				linLayPar = new LinearLayout.LayoutParams(itemWeight, DefaultHeight);
				
				cadpItemListLinLay.setLayoutParams(linLayPar);
				
				cadpItemListLinLay3.setLayoutParams(linLayPar);

				linLayPar = new LinearLayout.LayoutParams((int) (itemWeight*0.2f), DefaultHeight);
				
				cadpItemListRelLay4Left.setLayoutParams(linLayPar);
				
				relLayPar = new RelativeLayout.LayoutParams((int) (itemWeight*0.2f),DefaultHeight );
				// Recommended videos get a thumbnail 20% wide with a 1% gap, and a text column of
				// 77.5% of the width.
				relLayPar.rightMargin = (int) (itemWeight * 0.01);
				cadpItemListImgLeft.setLayoutParams(relLayPar);
				
				itemWeight = (int) (display.getWidth() - display.getWidth()*0.225f); 
				linLayPar = new LinearLayout.LayoutParams(itemWeight, DefaultHeight);
				cadpItemListLinLay4.setLayoutParams(linLayPar);
				
				cadpItemListTxtRight.setVisibility(View.GONE);
				cadpItemListImgLeftMask.setVisibility(View.VISIBLE);
				
				imgWidth = (int) (display.getWidth() * 0.10f);
				
				relLayPar = new RelativeLayout.LayoutParams(imgWidth/2, imgWidth/2);
				relLayPar.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				relLayPar.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				
				relLayPar.rightMargin = (int)(20 * dm.density);
				cadpItemListImgLeftMask.setLayoutParams(relLayPar);
								
				cadpItemListTitle.setHeight((int) (DefaultHeight*0.45f));

				cadpItemListTxt2.setHeight((int) (DefaultHeight*0.45f));
				cadpItemListTxt2.setVisibility(View.VISIBLE);
			}
			break;
			// Business list rows use a 5% square bullet instead of a thumbnail and an 85% text
			// column. They show the date, the subject and, on big screens only, the content as a
			// third line.
			case Style_MyFavorite_BizList:{
				itemWeight = display.getWidth();
				if(C_display.isBigScreen(activity,479)){
					DefaultHeight = (int) (123.0f * dm.density);
				} else {
					DefaultHeight = (int) (46.125f * dm.density);
				}
				
				linLayPar = new LinearLayout.LayoutParams(itemWeight, DefaultHeight);
				cadpItemListLinLay.setLayoutParams(linLayPar);
				cadpItemListLinLay.setPadding(1, 0, 1, 1);
				cadpItemListLinLay2.setBackgroundResource(R.drawable.ttm8_1_1_more_button);
				linLayPar = new LinearLayout.LayoutParams(itemWeight, DefaultHeight);
				cadpItemListLinLay3.setLayoutParams(linLayPar);
				
				itemWeight = (int) (display.getWidth() * 0.05f); 
				linLayPar = new LinearLayout.LayoutParams(itemWeight, itemWeight);
				cadpItemListRelLay4Left.setLayoutParams(linLayPar);

				relLayPar = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, DefaultHeight);
				cadpItemListImgLeft.setLayoutParams(relLayPar);
				
				itemWeight = (int) (display.getWidth() * 0.95f - display.getWidth()*0.1f); 
				linLayPar = new LinearLayout.LayoutParams(itemWeight, DefaultHeight);
				cadpItemListLinLay4.setLayoutParams(linLayPar);
				
				if(C_display.isBigScreen(activity,479)){
					
					cadpItemListTitle.setHeight((int) (DefaultHeight*0.25f));
					cadpItemListTxt.setHeight((int) (DefaultHeight*0.25f));
					cadpItemListTxt2.setHeight((int) (DefaultHeight*0.5f));
					cadpItemListTxt2.setVisibility(View.VISIBLE);
				} else {
					cadpItemListTitle.setHeight((int) (DefaultHeight*0.5f));
					cadpItemListTxt.setHeight((int) (DefaultHeight*0.5f));
					cadpItemListTxt2.setVisibility(View.GONE);
				}
				
				cadpItemListTxt.setVisibility(View.VISIBLE);

				cadpItemListTitle.setTextColor(res.getColor(R.color.ttm_blue));
			}
			break;
			}
			
			if(C_display.isBigScreen(activity,479)){
				cadpItemListId.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23f);
				cadpItemListArea.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f);
				cadpItemListTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f);
				cadpItemListTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23f);
				cadpItemListTxt2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23f);
				cadpItemListTxtRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23f);
			}
			
			// Holder indexes: 0 outer row, 1 inner background, 2 and 3 inner rows, 4 thumbnail, 5
			// play mask, 6 id, 7 group header, 8 title, 9 text, 10 second text, 11 bottom icon, 12
			// right text, 13 arrow.
			viewArray = new C_viewArray(cadpItemListLinLay, cadpItemListLinLay2,
					cadpItemListLinLay3, cadpItemListLinLay4, cadpItemListImgLeft
					, cadpItemListImgLeftMask, cadpItemListId, cadpItemListArea, cadpItemListTitle, cadpItemListTxt
					, cadpItemListTxt2, cadpItemListImgBottomIcon, cadpItemListTxtRight, cadpItemListImgRight);
			
			convertView.setTag(viewArray);	
		} else {
			viewArray = (C_viewArray) convertView.getTag();
		}
		
		try{
			ImageView cadpItemListImgLeft = (ImageView) viewArray.getView()[4];
			TextView cadpItemListArea = (TextView) viewArray.getView()[7];
			TextView cadpItemListTitle = (TextView) viewArray.getView()[8];
			TextView cadpItemListTxt = (TextView) viewArray.getView()[9];
			TextView cadpItemListTxt2 = (TextView) viewArray.getView()[10];
			ImageView cadpItemListImgBottomIcon = (ImageView) viewArray.getView()[11];


			// The key switch fills itemURL and the image step after the switch loads it; styles
			// that leave it null get an empty name and the default picture.
			String itemURL = null;
			
			Bitmap bitMap;
			switch(style){
			// Each search style reads its own set of keys for the id, title, description and image
			// URL.
			case Style_SearchList:
			case Style_MultiSearch_Product:
				((TextView) viewArray.getView()[6]).setText(dataList.get(position).get("CATALOG_ID_AUTNS"));
				cadpItemListTitle.setText(dataList.get(position).get("CATALOG_NAME_EN_AUTNIS"));
				cadpItemListTxt2.setText(dataList.get(position).get("DESCRIPTION_EN_AUTNI"));
				itemURL = dataList.get(position).get("MAIN_SPIC_AUTNS");
				break;
			case Style_MultiSearch_Company:
				((TextView) viewArray.getView()[6]).setText(dataList.get(position).get("COMPANY_ID_AUTNMS"));
				cadpItemListTitle.setText(dataList.get(position).get("COMPANY_NAME_AUTNIS"));
				cadpItemListTxt2.setText(dataList.get(position).get("EXPORT_PRODUCTS_AUTNIS"));
				itemURL = dataList.get(position).get("EN_LOGO_AUTNS");
				break;
			case Style_MultiSearch_Act:
				((TextView) viewArray.getView()[6]).setText(dataList.get(position).get("CONTENTID_AUTNS"));
				cadpItemListTitle.setText(dataList.get(position).get("TITLE_AUTNIS"));
				cadpItemListTxt2.setText(dataList.get(position).get("EVENT_DESC_AUTNIS"));
				
				// Events and opportunities fetch an image URL only on big screens, matching the
				// small-screen layout, which shows a bullet instead.
				if(C_display.isBigScreen(activity,479)){
					itemURL = dataList.get(position).get("IMG_PATH_AUTNS");
				}
				break;
			case Style_MultiSearch_Opp:
				((TextView) viewArray.getView()[6]).setText(dataList.get(position).get("CONTENTID_AUTNS"));
				cadpItemListTitle.setText(dataList.get(position).get("TITLE_AUTNIS"));
				cadpItemListTxt2.setText(dataList.get(position).get("CONTENT1_AUTNIS"));
				
				if(C_display.isBigScreen(activity,479)){
					itemURL = dataList.get(position).get("IMG_PATH_AUTNS");
				}
				break;
			case Style_MultiSearch_Video:
				
				((TextView) viewArray.getView()[6]).setText(dataList.get(position).get("ID"));
				cadpItemListTitle.setText(dataList.get(position).get("Name"));
				// Video descriptions are HTML, and Html.fromHtml turns the markup into plain text.
				cadpItemListTxt2.setText(Html.fromHtml(dataList.get(position).get("Desc")).toString());
				itemURL = dataList.get(position).get("Img");
				
				break;

            case Style_MyFavorite_Collection:{
                    String category = dataList.get(position).get("category");
                    itemURL = dataList.get(position).get("imageURL");
                    ((TextView) viewArray.getView()[6]).setText(dataList.get(position).get("itemId"));
                    cadpItemListTitle.setText(dataList.get(position).get("itemTitle"));
                    cadpItemListTxt2.setText(dataList.get(position).get("itemTxt"));

                    int itemWeight = display.getWidth();
                    int DefaultHeight;
                    if (C_display.isBigScreen(activity, 479)) {
                        DefaultHeight = (int) (153.75f * dm.density);
                    } else {
                        DefaultHeight = (int) (76.875f * dm.density);
                    }

                    // The header text is cleared first so a recycled row never keeps a stale
                    // header. Group names come from string resources for the product, company and
                    // event categories; any other category gets no header.
                    String groupName = null;
                    cadpItemListArea.setText(groupName);
                    if(category != null){
                        if(category.equals("product")){
                            groupName = res.getString(R.string.ttm_by_products);
                        }else if(category.equals("company")){
                            groupName = res.getString(R.string.ttm_supplier);
                        }else if(category.equals("event")){
                            groupName = res.getString(R.string.ttm_events);
                        }
                    }

                    // show the group header on the first item of each category
                    if(position == 0){
                        cadpItemListArea.setText(groupName);
                    }else if(!category.equals(dataList.get(position - 1).get("category"))){
                        cadpItemListArea.setText(groupName);
                    }

                    // A visible header adds its height to the three row layouts; for example, on a
                    // small screen at density 2.0 a 153 px row plus a 61 px header gives 214. Rows
                    // without a header are reset to the plain height, which undoes a previous
                    // header on a recycled row.
                    if(cadpItemListArea.getText().length() > 0)
                    {
                        int areaHeight;
                        if(C_display.isBigScreen(activity,479))
                            areaHeight = (int) (46.125f * dm.density);
                        else
                            areaHeight = (int) (30.75f * dm.density);

                        cadpItemListArea.setHeight(areaHeight);
                        int hs =(int)(display.getWidth()*0.025f);
                        cadpItemListArea.setPadding(hs,0,0,0);
                        cadpItemListArea.setVisibility(View.VISIBLE);
                        DefaultHeight += areaHeight;
                        LinearLayout.LayoutParams linLayPar = new LinearLayout.LayoutParams(itemWeight, DefaultHeight);
                        viewArray.getView()[0].setLayoutParams(linLayPar);
                        viewArray.getView()[1].setLayoutParams(linLayPar);
                        viewArray.getView()[2].setLayoutParams(linLayPar);
                    }else
                    {
                        cadpItemListArea.setVisibility(View.GONE);
                        LinearLayout.LayoutParams linLayPar = new LinearLayout.LayoutParams(itemWeight, DefaultHeight);
                        viewArray.getView()[0].setLayoutParams(linLayPar);
                        viewArray.getView()[1].setLayoutParams(linLayPar);
                        viewArray.getView()[2].setLayoutParams(linLayPar);
                    }
			}
				break;

            case Style_MyFavorite_SubscriptionList:{
                    // An entry counts as a catalog item when CATALOG_ID_AUTNS is present, and
                    // otherwise as a company when COMPANY_ID_AUTNMS is present.
                    if(dataList.get(position).get("CATALOG_ID_AUTNS") != null){
                        ((TextView) viewArray.getView()[6]).setText(dataList.get(position).get("CATALOG_ID_AUTNS"));
                        cadpItemListTitle.setText(dataList.get(position).get("CATALOG_NAME_EN_AUTNIS"));
                        cadpItemListTxt2.setText(dataList.get(position).get("DESCRIPTION_EN_AUTNI"));
                        itemURL = dataList.get(position).get("MAIN_SPIC_AUTNS");
                    }else if(dataList.get(position).get("COMPANY_ID_AUTNMS") != null){
                        ((TextView) viewArray.getView()[6]).setText(dataList.get(position).get("COMPANY_ID_AUTNMS"));
                        cadpItemListTitle.setText(dataList.get(position).get("COMPANY_NAME_AUTNIS"));
                        cadpItemListTxt2.setText(dataList.get(position).get("EXPORT_PRODUCTS_AUTNIS"));
                        itemURL = dataList.get(position).get("EN_LOGO_AUTNS");
                    }

                    int itemWeight = display.getWidth();
                    int DefaultHeight;
                    if (C_display.isBigScreen(activity, 479)) {
                        DefaultHeight = (int) (153.75f * dm.density);
                    } else {
                        DefaultHeight = (int) (76.875f * dm.density);
                    }

                    // A header appears at position 0 and wherever the type switches between
                    // neighbors; for example, types [catalog, catalog, company] give headers at 0
                    // and 2.
                    cadpItemListArea.setText(null);


                    if(position == 0){
                        if(dataList.get(position).get("COMPANY_ID_AUTNMS") != null){
                            cadpItemListArea.setText(res.getString(R.string.ttm_supplier));
                        }else if(dataList.get(position).get("CATALOG_ID_AUTNS") != null){
                            cadpItemListArea.setText(res.getString(R.string.ttm_by_products));
                        }
                    }else{
                        if(dataList.get(position -1).get("CATALOG_ID_AUTNS") != null && dataList.get(position).get("COMPANY_ID_AUTNMS") != null ){
                            cadpItemListArea.setText(res.getString(R.string.ttm_supplier));
                        }else if(dataList.get(position - 1).get("COMPANY_ID_AUTNMS") != null && dataList.get(position).get("CATALOG_ID_AUTNS") != null ){
                            cadpItemListArea.setText(res.getString(R.string.ttm_by_products));
                        }
                    }

                    // Same header sizing as in the collection style above.
                    if(cadpItemListArea.getText().length() > 0)
                    {
                        int areaHeight;
                        if(C_display.isBigScreen(activity,479))
                            areaHeight = (int) (46.125f * dm.density);
                        else
                            areaHeight = (int) (30.75f * dm.density);

                        cadpItemListArea.setHeight(areaHeight);
                        int hs =(int)(display.getWidth()*0.025f);
                        cadpItemListArea.setPadding(hs,0,0,0);
                        cadpItemListArea.setVisibility(View.VISIBLE);
                        DefaultHeight += areaHeight;
                        LinearLayout.LayoutParams linLayPar = new LinearLayout.LayoutParams(itemWeight, DefaultHeight);
                        viewArray.getView()[0].setLayoutParams(linLayPar);
                        viewArray.getView()[1].setLayoutParams(linLayPar);
                        viewArray.getView()[2].setLayoutParams(linLayPar);
                    }else
                    {
                        cadpItemListArea.setVisibility(View.GONE);
                        LinearLayout.LayoutParams linLayPar = new LinearLayout.LayoutParams(itemWeight, DefaultHeight);
                        viewArray.getView()[0].setLayoutParams(linLayPar);
                        viewArray.getView()[1].setLayoutParams(linLayPar);
                        viewArray.getView()[2].setLayoutParams(linLayPar);
                    }
			}
				break;
			case Style_MyFavorite_BizList:
				((TextView) viewArray.getView()[6]).setText(dataList.get(position).get("ID"));
				cadpItemListTitle.setText(dataList.get(position).get("Date"));
				cadpItemListTxt.setText(dataList.get(position).get("Subject"));

				// The replace removes the literal backslash-r-backslash-n character sequences,
				// because the pattern is written with escaped backslashes rather than real line
				// breaks.
				cadpItemListTxt2.setText(dataList.get(position).get("Content").replace("\\r\\n", ""));
				
				cadpItemListImgLeft.setImageBitmap(C_imageProcessor.getRawBitmap(res, R.drawable.point, 1));
				
				// Ids of read business items are kept in the private preference myBizReadRecord as
				// a comma-separated list; a match replaces the unread bullet with a transparent
				// image.
				SharedPreferences sp = activity.getSharedPreferences("Solmeno", Context.MODE_PRIVATE);
				String myBizReadRecord = sp.getString("myBizReadRecord", "");
				
				String[] myBizReadRecordAreay = myBizReadRecord.split(",");
				
				// already read items lose the unread marker
				for(int i=0; i < myBizReadRecordAreay.length; i++){
					if((dataList.get(position).get("ID").equals(myBizReadRecordAreay[i])) ){
						cadpItemListImgLeft.setImageResource(R.color.Transparent);
						break;
					}
				}
				
				break;
			case Style_VideoChannel:
				{		
					// The video-channel styles load their own thumbnails here, from IMG_PREVIEW
					// or, for the featured style, IMG_BIG, so the general image step below
					// excludes them.
					if (dataList != null && dataList.size()>0) {
						String imageURL = dataList.get(position).get("IMG_PREVIEW");
						ImageView picturePower = (ImageView)viewArray.getView()[4];
						bitMap = getImage(picturePower, imageURL, "VideoChannel/", imageURL.replace("http://", ""));
						picturePower.setImageBitmap(bitMap);						
					}
					
					cadpItemListTitle.setText(dataList.get(position).get("NAME"));
					cadpItemListTxt2.setText(dataList.get(position).get("FILE_SHORT_DESC"));
					
					// These text sizes are set on every bind, after the big-screen sizes applied
					// at inflation, so they take precedence.
					cadpItemListTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22.0f);
					cadpItemListTxt2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21.0f);
				}
				break;
			case Style_VideoChannelPower:
				{
					if (dataList != null && dataList.size()>0) {
						String imageURL = dataList.get(position).get("IMG_BIG");
						ImageView picturePower = (ImageView)viewArray.getView()[4];
						bitMap = getImage(picturePower, imageURL, "VideoChannelPower/", imageURL.replace("http://", ""));
						picturePower.setImageBitmap(bitMap);						
					}
					
					cadpItemListTitle.setText(dataList.get(position).get("DSP_NAME"));
					cadpItemListTxt2.setText(dataList.get(position).get("FILE_SHORT_DESC"));
					
					cadpItemListTxt2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22.0f);
				}
				break;
			case Style_VideoChannelProduct:
				{
					if (dataList != null && dataList.size()>0) {
						String imageURL = dataList.get(position).get("IMG_PREVIEW");
						ImageView picturePower = (ImageView)viewArray.getView()[4];
						bitMap = getImage(picturePower, imageURL, "VideoChannelProduct/", imageURL.replace("http://", ""));
						picturePower.setImageBitmap(bitMap);						
					}
					
					cadpItemListTitle.setText(dataList.get(position).get("VIDEO_NAME"));
					cadpItemListTxt2.setText(dataList.get(position).get("desc"));
					
					cadpItemListTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22.0f);
					cadpItemListTxt2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21.0f);
				}
				break;
			case Style_VideoChannelRecommand:
				{
					if (dataList != null && dataList.size()>0) {
						String imageURL = dataList.get(position).get("IMG_PREVIEW");
						ImageView picturePower = (ImageView)viewArray.getView()[4];
						bitMap = getImage(picturePower, imageURL, "VideoChannelRecommand/", imageURL.replace("http://", ""));
						picturePower.setImageBitmap(bitMap);						
					}
					
					cadpItemListTitle.setText(dataList.get(position).get("DSP_NAME"));
					cadpItemListTxt2.setText(dataList.get(position).get("FILE_SHORT_DESC"));
					
					cadpItemListTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22.0f);
					cadpItemListTxt2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21.0f);
				}
				break;
				
			default:
				break;
				
			}
			
			// events and opportunities only show an image on big screens
			if((style != Style_MultiSearch_Act || C_display.isBigScreen(activity,479)) 
					&& (style != Style_MultiSearch_Opp || C_display.isBigScreen(activity,479)) 
					&&  style != Style_MyFavorite_BizList
					&&  style != Style_VideoChannel
					&&  style != Style_VideoChannelPower
					&&  style != Style_VideoChannelProduct
					&&  style != Style_VideoChannelRecommand
			){
				if(itemURL == null)
					itemURL="";
				bitMap = getImage(cadpItemListImgLeft, itemURL,"SearchList/", itemURL.replace("http://", ""));
				cadpItemListImgLeft.setImageBitmap(bitMap);
				
				ImageView cadpItemListImgLeftMask = (ImageView) viewArray.getView()[5];

				// The play mask shows for rows marked IS_VIDEO Y and always in the video search
				// style. Otherwise it is hidden, which also clears it on recycled rows.
				String isVideo = dataList.get(position).get("IS_VIDEO");

				if((isVideo != null && isVideo.equals("Y")) || (style == Style_MultiSearch_Video))
					cadpItemListImgLeftMask.setVisibility(View.VISIBLE);
				else
					cadpItemListImgLeftMask.setVisibility(View.GONE);
				
			}
			
			// The bottom icon appears only for the CERT_TYPE_AUTNPMS values 21Y and 21N, each with
			// its own drawable, and is hidden otherwise.
			String iconName = dataList.get(position).get("CERT_TYPE_AUTNPMS");
			
			if(iconName != null && iconName.equals("21Y")){
				cadpItemListImgBottomIcon.setImageBitmap(C_imageProcessor.getRawBitmap(res, R.drawable.cert21y, 1));
				cadpItemListImgBottomIcon.setVisibility(View.VISIBLE);
			} else if(iconName != null && iconName.equals("21N")){
				cadpItemListImgBottomIcon.setImageBitmap(C_imageProcessor.getRawBitmap(res, R.drawable.cert21n, 1));
				cadpItemListImgBottomIcon.setVisibility(View.VISIBLE);
			} else {
				cadpItemListImgBottomIcon.setVisibility(View.GONE);
			}
			
			
		} catch (Exception e){
			System.out.println("setViewSearchList Exception " + e);
		}
		return convertView;
	}


	/**
	 * Builds gallery cells as plain ImageViews, square at 33% of the getWidthPixels width with 10
	 * dp padding. They are filled from dataArray for SearchSubGallery or from the MAIN_BPIC_AUTNS
	 * key for CompanyGallery.
	 */
	public View setViewGallery(View convertView, int position){

		int padding = (int) (10 * dm.density);
		if (convertView == null) {
			convertView = new ImageView(activity);
			int imgWidth = (int) (C_display.getWidthPixels(activity, true) * 0.33f);

			convertView.setLayoutParams(new Gallery.LayoutParams(imgWidth, imgWidth));
			convertView.setBackgroundResource(R.drawable.picture_bg);
			convertView.setPadding(padding, padding, padding, padding);
			((ImageView) convertView).setScaleType(ImageView.ScaleType.FIT_CENTER);
			viewArray = new C_viewArray(convertView);
			convertView.setTag(viewArray);	
		} else {
			// A recycled cell is wrapped anew instead of reading its tag, because getImage below
			// replaces the cell's tag with the image URL.
			viewArray = new C_viewArray(convertView);
		}
		
		
		ImageView pictureImage = (ImageView)viewArray.getView()[0];
		
		Bitmap bitMap;
		
		String imgUrl = null;
		
		switch(style){
		case Style_SearchSubGallery:
			imgUrl = dataArray[position];
			break;
		case Style_CompanyGallery:
			imgUrl = dataList.get(position).get("MAIN_BPIC_AUTNS");
			break;
		}
		
		// A null URL, including the case of a style other than the two gallery ones, becomes empty
		// so the default picture is shown.
		if(imgUrl == null )
			imgUrl = "";
		
		// Unlike the list builders, the cell itself is passed to getImage, so the callback finds
		// the cell by its URL tag.
		bitMap = getImage(convertView, imgUrl,"SearchSub/", imgUrl.replace("http://", ""));
		pictureImage.setImageBitmap(bitMap);
		
		return convertView;
	}
	



	/**
	 * Holds a row's child views in a fixed order and is stored as the row's tag, so recycled rows
	 * skip findViewById. Each builder defines its own index order.
	 */
	public class C_viewArray{

		private View[] baseView;

		/**
		 * The varargs array is kept as given, so index n is the nth argument.
		 */
		public C_viewArray(View ... allView){
			baseView = allView;
		}

		public View[] getView(){
			return baseView;
		}

		public void setView(View[] outsideView){
			this.baseView = outsideView;
		}

	}
	
    /**
     * Percent-encodes a string byte by byte in the given charset. Printable ASCII from 33 to 126
     * is kept except the listed characters, and every other byte becomes % plus two uppercase hex
     * digits. For example, with UTF-8, "a b%" gives "a%20b%25" and é gives "%C3%A9". An unknown
     * charset name throws UnsupportedEncodingException.
     */
    public String stringByAddingPercentEscapesUsingEncoding(String unescaped, 
                                                            String encoding)
        throws UnsupportedEncodingException {
        byte[] bytes = unescaped.getBytes(encoding);
        StringBuilder sb = new StringBuilder(bytes.length);
        for (int i = 0; i < bytes.length; i++) {
            // Java bytes are signed, so values above 127 arrive negative; adding 256 maps, for
            // example, -61 back to 195, which formats as C3.
            int cp = bytes[i];
            if (cp < 0) {
                cp += 256;
            }
            if ((cp > 32 && cp < 127) && // Reasonable printable ASCII.
                (cp != 34 &&  //  "
                 cp != 37 &&  //  %
                 cp != 60 &&  //  <
                 cp != 62 &&  //  >
                 cp != 32 &&  //  (space)
                 cp != 91 &&  //  [
                 cp != 92 &&  //  \
                 cp != 93 &&  //  ]
                 cp != 94 && //  ^
                 cp != 96 && //  `
                 cp != 123 && //  {
                 cp != 124 && //  |
                 cp != 125)) { //  }
                sb.append((char) cp);
            } else {
                // %% emits a literal percent sign and %02X two uppercase hex digits, so byte 10
                // becomes %0A.
                sb.append(String.format("%%%02X", cp));
            }
        }
        return sb.toString();
    }

    // Use UTF-8 for code points outside the ASCII repertoire
    public String stringByAddingPercentEscapesUsingEncoding(String unescaped) {
        // Convenience form for callers that cannot handle the checked exception; it returns the
        // UTF-8 percent encoding described above.
        try {
            return stringByAddingPercentEscapesUsingEncoding(unescaped, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Should be impossible since Java platforms are required to
            // support UTF-8.
            throw new RuntimeException("Java platforms are required to support UTF-8");
        }
    }

    
	/**
	 * Returns a bitmap to show right away and may start a background download that replaces it
	 * later. view is the image target, and its layout width sizes the load. fold plus fileName is
	 * the cache path, and itemURL is both the download address and the view tag the callback
	 * searches for.
	 */
	public Bitmap getImage(View view, String itemURL, String fold, String fileName) {

		Bitmap bmp = null;


        // No download is attempted offline or when fileName is null or blank; in those cases the
        // default picture is returned.
        if (C_webService.isConnect(activity) && fileName != null && fileName.trim().length() > 0) {
			// Tagging with the URL lets the callback find the view even after its row was rebound.
			// If the view has since been tagged with another URL, the search by the old URL finds
			// nothing and the stale bitmap is dropped.
			view.setTag(itemURL);
			// The requested width is the view's layout width as a float, so the view must already
			// have its LayoutParams, as every builder sets before binding.
			bmp = C_imageProcessor.getImageAsyncLoadWriteLocal(
					activity, itemURL , view.getLayoutParams().width + 0f, 100, fold + fileName, new C_imageProcessor.DownLoadComplete() {

						@Override
						public void loadedImage(
								String streamURL, Bitmap bitmap) {
							// Runs when the download ends. findViewWithTag searches the attached
							// AdapterView, so setAdapterView must have been called.
							ImageView success = (ImageView) adapterView.findViewWithTag(streamURL);
							if (success !=null && bitmap != null) {
								//always check the tag before using the image.
								//For example if we are using a list item view
								success.setImageBitmap(bitmap);
							}
						}

						// A failed download leaves the default picture in place.
						@Override
						public void loadError(
								String streamURL) {
						}
					});
		}

		// Whenever no bitmap is available right now (offline, a blank name, or a null from the
		// loader), the default picture is returned instead of null.
		if (bmp == null) {
				return C_imageProcessor.getRawBitmap(res, R.drawable.default_picture, 1);
		}
		
		return bmp;
	}	
}
