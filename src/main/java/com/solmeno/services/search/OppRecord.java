package com.solmeno.services.search;

import com.solmeno.services.Record;

/**
 * Field names for opportunity/article records, used as map keys.
 */
public class OppRecord extends Record {

	private static final long serialVersionUID = 1L;

	public static enum UsedFileds 
	{
		START_DATE,// 文章開始時間
		TITLE_AUTNIS,// 文章標題
		IMG_PATH_AUTNS,// IMG路徑
		CONTENT1_AUTNIS,// 文章內容
		CONTENT2_AUTNIS,// 買賣關鍵字
		CONTENT3_AUTNIS,// 產品範圍
		CONTENT4_AUTNIS,// 文章關鍵字
		CONTENT5_AUTNIS,// 詳細資訊
		CONTENTID_AUTNS,// 資料庫captionID
		TABLE_TYPE_AUTNS// 資料庫來源table name

	}

}
