package com.solmeno.services.search;

import com.solmeno.services.Record;

/**
 * Field names for activity/event records. The names are used as keys in parsed result maps.
 */
public class ActRecord extends Record {

	private static final long serialVersionUID = 1L;

	public static enum UsedFileds{
		START_DATE,// 活動開始時間0
		END_DATE,// 活動截止時間0
		TITLE_AUTNIS,// 文章標題0
		EVENT_PLACE_AUTNS,// 主辦單位0
		IMG_PATH_AUTNS,// imgyuri0
		EVENT_TYPE_AUTNMS,// 活動種類多重值欄位
		CONTENTID_AUTNS,// contentid
		EVENT_DESC_AUTNIS,// 文章摘要
		EVENT_PHONE_AUTNS,// 聯絡電話
		EVENT_EMAIL_AUTNS,// 電子信箱
		EVENT_UNDERTAKER_AUTNS,// 承辦人
		TABLE_TYPE_AUTNS,// 資料庫來源table name
		EVENT_OFFICE_AUTNIS,// 文章信件地址
		EVENT_APPLY_SDATE,// 資料不用留
		EVENT_APPLY_EDATE,// 資料不用留
		EVENT_HOFFICE,// 資料不用留
		RELATED_URL,
		/**
		 * This field breaks the naming pattern by using camelCase; rename it only together with
		 * the source data.
		 */
		eventType,// 依據活動類型不同分為：展覽,研討會摘要,記者會,座談會篩選功能用
		EVENT_TERRITORY,// 縣市區域
		EVENT_TYPE_NAME,// 活動種類文字類型加工過的欄位

		EVENT_UNDERTAKER2_AUTNS,	// 承辦人2
		EVENT_PHONE2_AUTNS,		// 聯絡電話2
		EVENT_FAX_AUTNS,		// FAX1
		EVENT_FAX2_AUTNS, 		// FAX2
		REGISTRATION_URL 		// 線上報名連結
	}
}
