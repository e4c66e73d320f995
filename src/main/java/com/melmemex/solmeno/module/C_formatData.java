/*
 * Turns a text reply shaped like a JSON array of flat objects into a list of string maps, one map
 * per object. getList strips line breaks and cuts the text into rows at each "},{". For each row,
 * deployAction picks the keys of the chosen style code, and getSubstringData cuts each key's value
 * out of the row by position. Replies that are null, contain "Connection Fail", fail to parse or
 * yield no keys come back as a single row holding a Results0x0 entry. Rows whose IS_VIDEO is "Y"
 * are then dropped.
 */
package com.melmemex.solmeno.module;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds only static members, and the style code and separators live in static fields shared by
 * every call, so deployAction always reads the style of the most recent getList call.
 */
public class C_formatData {
	/** 目前的資料格式。 */
	private static int style = 0;

	/** 搜尋清單。 */
	public static final int Style_SearchList = 1;
	/** 全部產品。 */
	public static final int Style_EPAllProduct = 2;
	/** 商品搜索。 */
	public static final int Style_MultiSearch_Product = 3;
	/** 公司搜索。 */
	public static final int Style_MultiSearch_Company = 4;
	/** 活動搜索。 */
	public static final int Style_MultiSearch_Act = 5;
	/** 國際商機搜索。 */
	public static final int Style_MultiSearch_Opp = 6;
	/** 影像搜索。 */
	public static final int Style_MultiSearch_Video = 7;
	/** 搜尋內容。 */
	public static final int Style_SearchSub = 8;
	/** 公司詳細資料。 */
	public static final int Style_CompanyData = 9;
	/** 公司影像詳細資料。 */
	public static final int Style_CompanyImageData = 10;
	/** 產品訂閱設定列表。 */
	public static final int Style_MyFavorite_SubscriptionProductList = 11;
	/** 產品訂閱設定結果。 */
	public static final int Style_MyFavorite_SubscriptionProductSub = 12;
	/** 供應商訂閱設定列表。 */
	public static final int Style_MyFavorite_SubscriptionSupplierList = 13;
	/** 供應商訂閱設定結果。 */
	public static final int Style_MyFavorite_SubscriptionSupplierSub = 14;
	/** 取得遠端訂閱設定。 */
	public static final int Style_MyFavorite_LoadRemoteSubscribe = 15;
	/** 傳送遠端訂閱設定。 */
	public static final int Style_MyFavorite_SendRemoteSubscribe = 16;
	/** 商務通訊列表。 */
	public static final int Style_MyFavorite_BizList = 17;
	/** 商務通訊詳細資料。 */
	public static final int Style_MyFavorite_BizSub = 18;
	/** 取得當下設定語言。 */
	public static final int Style_NowLanguage = 19;
	/** 廣告連結列表。 */
	public static final int Style_AD = 20;
	/** 全部產品分類列表。 */
	public static final int Style_EPAllProductCategory = 21;
	/** 全部產品狀態與筆數。 */
	public static final int Style_EPAllProductOtherCount = 22;
	/** 全部產品分類產品列表。 */
	public static final int Style_EPAllProductCategoryList = 23;
	/** 全部產品其他產品列表。 */
	public static final int Style_EPAllProductOtherList = 24;
	/** 會員登入。 */
	public static final int Style_Login = 25;

	/** 鍵值前後的引號 */
	private static String identifier = "";
	/** 鍵與值之間的分隔字串 */
	private static String identifierKV = "";
	/** 欄位結尾字串 */
	private static String identifierEnd = "";
	/** 物件分段字串值 */
	private static String identifierRow = "";

	/**
	 * 設定搜尋資料清單。
	 * 
	 * @param objectData
	 * @return list
	 */
	public static List<Map<String, String>> getList(final Object objectData, final int style) {
		// Every path below assigns a list, and each ends with at least one map, because split
		// always returns at least one piece and an emptied list gets a row back.
		List<Map<String, String>> list = null;

		// Stored here rather than passed on because deployAction switches on the static field.
		C_formatData.style = style;

		if (null != objectData) {
			// A reply holding the text "Connection Fail" anywhere is not parsed: the else branch
			// returns it whole under Results0x0.
			if (!objectData.toString().contains("Connection Fail")) {
				list = new ArrayList<Map<String, String>>();
				// Declared here so the catch block can reuse the variable; each loop pass replaces
				// it.
				Map<String, String> map = new HashMap<String, String>();

				try {
					// Must run before the split below, which reads identifierRow.
					setIdentifier();
					// Removing line breaks lets a row boundary written as "}" newline "{" still
					// match the "},{" separator, and keeps breaks out of the cut values.
					String objectTemp = objectData.toString()
							.replace("\r\n", "").replace("\n", "");
					// split takes a regex, so the braces are escaped and the pattern matches the
					// literal "},{"; "[{"ID":"1"},{"ID":"2"}]" gives two pieces, and the leftover
					// "[{" and "}]" on the ends are skipped by the quoted-key search.
					String[] split2 = objectTemp.toString().split(identifierRow);

					for (int index = 0; index < split2.length; index++) {
						// A fresh map per row keeps rows from sharing entries.
						map = new HashMap<String, String>();
						map = deployAction(map, split2, index);
						// No key of the style was found in this row, or the style has no case in
						// deployAction, so the row carries the raw reply instead.
						if (map.size() == 0) {
							map.put("Results0x0", objectData.toString());
							System.out.println("Results0x0 NoAvailableData " + objectData.toString());
						}
						list.add(map);
					}
				} catch (Exception e) {
					// Any exception during parsing throws away the rows built so far and leaves a
					// single row with a fixed failure text.
					System.out.println("ReadyData Exception " + e);
					System.out.println("Results0x0 " + objectData.toString());
					list = new ArrayList<Map<String, String>>();
					map = new HashMap<String, String>();
					map.put("Results0x0", "ReadyData Fail Data Not Match");
					list.add(map);
				}
			} else {
				list = new ArrayList<Map<String, String>>();
				Map<String, String> map = new HashMap<String, String>();
				map.put("Results0x0", objectData.toString());
				list.add(map);
			}
		} else {
			// Null input gives a single row whose Results0x0 is a fixed message, so the list is
			// never null.
			System.out.println("objectData is null");
			list = new ArrayList<Map<String, String>>();
			Map<String, String> map = new HashMap<String, String>();
			map.put("Results0x0", "objectData is null");
			list.add(map);
		}
		
		
		//remove video data
		List<Map<String,String>> removeList = new ArrayList<Map<String,String>>();
		// Only the product styles extract IS_VIDEO, so lists of other styles never lose rows here;
		// the value must be exactly "Y".
		for(Map<String,String> temp : list){
			if("Y".equals(temp.get("IS_VIDEO"))){
				removeList.add(temp);
			}
		}
		
		if(!removeList.isEmpty()){
			// removeAll compares maps by content, so a row equal to one collected above goes too,
			// and such a row has IS_VIDEO "Y" as well.
			list.removeAll(removeList);
			// A reply of video rows only is left with no row: it gets the Results0x0 entry of a
			// reply without data, which the callers read from its first row.
			if(list.isEmpty()){
				Map<String, String> map = new HashMap<String, String>();
				map.put("Results0x0", objectData.toString());
				list.add(map);
			}
		}
		

		return list;
	}

	/**
	 * Fills the row map with the keys listed for the current style, in the order given; a key
	 * absent from the row adds nothing, and a style with no case adds nothing at all. The same map
	 * object is returned.
	 */
	private static Map<String, String> deployAction(Map<String, String> map, String[] split2, int index) {
		switch (style) {
		case Style_SearchList:
		case Style_MultiSearch_Product:
		case Style_CompanyImageData:
		case Style_MyFavorite_SubscriptionProductList:
			map = getSubstringData(map, split2, index, "CATALOG_ID_AUTNS");
			map = getSubstringData(map, split2, index, "CATALOG_NAME_EN_AUTNIS");
			map = getSubstringData(map, split2, index, "DESCRIPTION_EN_AUTNI");
			map = getSubstringData(map, split2, index, "MAIN_SPIC_AUTNS");
			map = getSubstringData(map, split2, index, "MAIN_BPIC_AUTNS");
			map = getSubstringData(map, split2, index, "CERT_TYPE_AUTNPMS");
			map = getSubstringData(map, split2, index, "IS_VIDEO");
			break;

		case Style_EPAllProduct:
		case Style_EPAllProductCategoryList:
		case Style_EPAllProductOtherList:
			map = getSubstringData(map, split2, index, "CATALOG_ID_AUTNS");
			map = getSubstringData(map, split2, index, "CATALOG_NAME_EN_AUTNIS");
			map = getSubstringData(map, split2, index, "DESCRIPTION_EN_AUTNI");
			map = getSubstringData(map, split2, index, "MAIN_SPIC_AUTNS");
			map = getSubstringData(map, split2, index, "MAIN_BPIC_AUTNS");
			map = getSubstringData(map, split2, index, "IS_VIDEO");
			break;

		case Style_MultiSearch_Company:
		case Style_MyFavorite_SubscriptionSupplierList:
			map = getSubstringData(map, split2, index, "COMPANY_ID_AUTNMS");
			map = getSubstringData(map, split2, index, "COMPANY_NAME_AUTNIS");
			map = getSubstringData(map, split2, index, "EXPORT_PRODUCTS_AUTNIS");
			map = getSubstringData(map, split2, index, "EN_LOGO_AUTNS");
			map = getSubstringData(map, split2, index, "MEMBER_TYPE_AUTNMS");
			map = getSubstringData(map, split2, index, "CERT_TYPE_AUTNPMS");
			break;

		case Style_MultiSearch_Act:
			map = getSubstringData(map, split2, index, "CONTENTID_AUTNS");
			map = getSubstringData(map, split2, index, "TABLE_TYPE_AUTNS");
			map = getSubstringData(map, split2, index, "START_DATE");
			map = getSubstringData(map, split2, index, "END_DATE");
			map = getSubstringData(map, split2, index, "TITLE_AUTNIS");
			map = getSubstringData(map, split2, index, "EVENT_DESC_AUTNIS");
			map = getSubstringData(map, split2, index, "EVENT_PLACE_AUTNS");
			map = getSubstringData(map, split2, index, "IMG_PATH_AUTNS");
			map = getSubstringData(map, split2, index, "EVENT_PHONE_AUTNS");
			map = getSubstringData(map, split2, index, "EVENT_EMAIL_AUTNS");
			map = getSubstringData(map, split2, index, "EVENT_UNDERTAKER_AUTNS");
			map = getSubstringData(map, split2, index, "EVENT_OFFICE_AUTNIS");
			map = getSubstringData(map, split2, index, "EVENT_APPLY_SDATE");
			map = getSubstringData(map, split2, index, "EVENT_APPLY_EDATE");
			map = getSubstringData(map, split2, index, "EVENT_HOFFICE");
			map = getSubstringData(map, split2, index, "RELATED_URL");
			break;

		case Style_MultiSearch_Opp:
			map = getSubstringData(map, split2, index, "CONTENTID_AUTNS");
			map = getSubstringData(map, split2, index, "TABLE_TYPE_AUTNS");
			map = getSubstringData(map, split2, index, "START_DATE");
			map = getSubstringData(map, split2, index, "TITLE_AUTNIS");
			map = getSubstringData(map, split2, index, "CONTENT1_AUTNIS");
			map = getSubstringData(map, split2, index, "IMG_PATH_AUTNS");
			break;

		case Style_MultiSearch_Video:
			// Keys are matched with their quotes, so "ID" is not found inside "PID", nor "company"
			// inside "companyID".
			map = getSubstringData(map, split2, index, "ID");
			map = getSubstringData(map, split2, index, "Img");
			map = getSubstringData(map, split2, index, "BImg");
			map = getSubstringData(map, split2, index, "Name");
			map = getSubstringData(map, split2, index, "Desc");
			map = getSubstringData(map, split2, index, "FullDesc");
			map = getSubstringData(map, split2, index, "DMS");
			map = getSubstringData(map, split2, index, "PID");
			map = getSubstringData(map, split2, index, "Count");
			break;

		case Style_SearchSub:
			map = getSubstringData(map, split2, index, "product");
			map = getSubstringData(map, split2, index, "companyID");
			map = getSubstringData(map, split2, index, "company");
			map = getSubstringData(map, split2, index, "type");
			map = getSubstringData(map, split2, index, "content");
			map = getSubstringData(map, split2, index, "imgs");
			break;

		case Style_CompanyData:
			map = getSubstringData(map, split2, index, "GOOGLE_MAP_ADDRESS");
			map = getSubstringData(map, split2, index, "MAIL_ADDRESS_AUTNS");
			map = getSubstringData(map, split2, index, "FIRM_TYPE_AUTNS");
			map = getSubstringData(map, split2, index, "CERT_TYPE_AUTNPMS");
			map = getSubstringData(map, split2, index, "COMPANY_ID_AUTNMS");
			map = getSubstringData(map, split2, index, "EN_LOGO_AUTNS");
			map = getSubstringData(map, split2, index, "EMAIL_AUTNS");
			map = getSubstringData(map, split2, index, "EP_YEAR_AUTNS");
			map = getSubstringData(map, split2, index, "EXPORT_MARKET");
			map = getSubstringData(map, split2, index, "EXPORT_PRODUCTS_AUTNIS");
			map = getSubstringData(map, split2, index, "COMPANY_NAME_AUTNIS");
			map = getSubstringData(map, split2, index, "PHONE_AUTNS");
			map = getSubstringData(map, split2, index, "PHONE2_AUTNS");
			map = getSubstringData(map, split2, index, "COMPANY_URL_AUTNIS");
			map = getSubstringData(map, split2, index, "MEMBER_TYPE_AUTNMS");
			map = getSubstringData(map, split2, index, "COMPANY_DOMAIN_NAME_AUTNIS");
			map = getSubstringData(map, split2, index, "MODIFICATION_TIME");
			map = getSubstringData(map, split2, index, "INVNUM_AUTNS");
			map = getSubstringData(map, split2, index, "OWNER");
			map = getSubstringData(map, split2, index, "COMPANY_URL2_AUTNIS");
			map = getSubstringData(map, split2, index, "VIDEO_COUNT");
			map = getSubstringData(map, split2, index, "ABOUT_US_COUNT");
			map = getSubstringData(map, split2, index, "CONTACT_MSN_AUTNS");// MSN
			map = getSubstringData(map, split2, index, "CONTACT_SKYPE_AUTNS");// SKYPE
			break;

		case Style_MyFavorite_LoadRemoteSubscribe:
			map = getSubstringData(map, split2, index, "categoryID");
			map = getSubstringData(map, split2, index, "categoryName");
			break;

		case Style_MyFavorite_SendRemoteSubscribe:
			map = getSubstringData(map, split2, index, "status");
			map = getSubstringData(map, split2, index, "type");
			break;

		case Style_MyFavorite_BizList:
			map = getSubstringData(map, split2, index, "ID");
			map = getSubstringData(map, split2, index, "Date");
			map = getSubstringData(map, split2, index, "Subject");
			map = getSubstringData(map, split2, index, "Content");
			break;
		case Style_MyFavorite_BizSub:
			map = getSubstringData(map, split2, index, "ID");
			map = getSubstringData(map, split2, index, "Date");
			map = getSubstringData(map, split2, index, "Qtype");
			map = getSubstringData(map, split2, index, "QtypeID");
			map = getSubstringData(map, split2, index, "SenderCompany");
			map = getSubstringData(map, split2, index, "SenderCompanyID");
			map = getSubstringData(map, split2, index, "SenderCompanyIND");
			map = getSubstringData(map, split2, index, "SenderContact");
			map = getSubstringData(map, split2, index, "SenderTitle");
			map = getSubstringData(map, split2, index, "SenderMail");
			map = getSubstringData(map, split2, index, "SenderTel");
			map = getSubstringData(map, split2, index, "SenderFax");
			map = getSubstringData(map, split2, index, "SenderCountry");
			map = getSubstringData(map, split2, index, "SenderState");
			map = getSubstringData(map, split2, index, "SenderAddr");
			map = getSubstringData(map, split2, index, "Subject");
			map = getSubstringData(map, split2, index, "Content");
			break;

		case Style_NowLanguage:
			map = getSubstringData(map, split2, index, "language");
			map = getSubstringData(map, split2, index, "country");
			break;

		case Style_AD:
			map = getSubstringData(map, split2, index, "speed");
			map = getSubstringData(map, split2, index, "ID");
			map = getSubstringData(map, split2, index, "Img");
			map = getSubstringData(map, split2, index, "Url");
			break;

		case Style_EPAllProductCategory:
			map = getSubstringData(map, split2, index, "categoryID");
			map = getSubstringData(map, split2, index, "categoryName");
			map = getSubstringData(map, split2, index, "categoryCount");
			break;
		case Style_EPAllProductOtherCount:
			map = getSubstringData(map, split2, index, "status");
			map = getSubstringData(map, split2, index, "count");
			map = getSubstringData(map, split2, index, "type");
			break;
		case Style_Login :
			map = getSubstringData(map, split2, index, "status");
			map = getSubstringData(map, split2, index, "type");
			map = getSubstringData(map, split2, index, "memberType");
			map = getSubstringData(map, split2, index, "mail");
			map = getSubstringData(map, split2, index, "isedit");
			map = getSubstringData(map, split2, index, "AlertFeq");
			map = getSubstringData(map, split2, index, "InvNum");
			break;
		}

		return map;
	}

	/**
	 * Finds the first occurrence of the quoted key in the row and puts the value cut after it, or
	 * an empty string when the cut is empty. If the quoted key is absent, the map is left without
	 * that key rather than given an empty value.
	 */
	private static Map<String, String> getSubstringData(
			Map<String, String> map, String[] split2, int index, String key) {
		if (split2[index].contains(identifier + key + identifier)) {
			int value_b = 0;
			int value_e = 0;
			// If a "," with quotes on both sides follows the key, the value ends at the first one;
			// otherwise the key is taken as the row's last field.
			if (split2[index].substring(
					split2[index].indexOf(identifier + key + identifier))
					.contains(identifierEnd)) {
				// +3 skips the two characters of the key's closing quote and colon, plus the
				// value's opening quote: in "ID":"12","Name":"ab" the colon pair is at 3, so
				// value_b is 6, value_e is 8, and the value is "12".
				value_b = split2[index].indexOf(
						identifierKV,
						split2[index].indexOf(identifier + key + identifier)) + 3;
				value_e = split2[index].indexOf(identifierEnd, split2[index]
						.indexOf(identifier + key + identifier));
			} else {
				value_b = split2[index].indexOf(
						identifierKV,
						split2[index].indexOf(identifier + key + identifier)) + 3;
				// The last field ends at the row's last quote, ahead of any trailing "}" or "}]":
				// for "Name" at 10 in the row above, value_b is 15+3=18, the last quote is at 20,
				// and the value is "ab".
				value_e = split2[index].lastIndexOf(identifier);
			}

			String result = "";
			// An empty value gives no gap: in "k":"","x":"1" both ends land on 5, so the key is
			// stored with "".
			if (value_b < value_e) {
				result = split2[index].substring(value_b, value_e).trim();
				//去除前後雙引號
				if (!result.isEmpty() && (result.charAt(0)+""+result.charAt(result.length()-1)).equals(identifier+identifier)){
					// When the trimmed cut still starts and ends with a quote, one quote is
					// removed from each end.
					result=result.substring(1,result.length()-1);
				}
			}

			map.put(key, result);
		}
		return map;
	}

	/**
	 * Assigns the quote, key-value, field-end and row separators; getList calls it on every parse,
	 * always with the same values.
	 */
	private static void setIdentifier() {
		identifier = "\"";
		identifierKV = "\":";
		identifierEnd = "\",\"";
		identifierRow = "\\},\\{";
	}
}
