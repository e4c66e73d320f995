package com.NorlaRix.util;

import android.util.Log;

public class StringUtils {

	/**
	 * 缩写字符串。超过一定长度使用略写字符代替。每个字符按其字节数计算长度。
	 *         
	 * @param str 名称
	 * @param length 略写大小
	 * @return 略写名称
	 */
	public static String abbreviate(String str,int  length){
		return abbreviate(str,0,length);
	}
	/**
	 * Length is counted in bytes of the default charset per char, so multi-byte characters use up
	 * the budget faster than ASCII.
	 */
	public static String abbreviate(String str,int  offset,int  length){
		if(!isEmpty(str)){
			String ans = "";
			char[] nameChar = str.toCharArray();
			int wordLength = 0;
			
			for ( int i = offset; i < nameChar.length; i++ ) 
			{ 
			   String temp=String.valueOf(nameChar[i]);
			   wordLength += temp.getBytes().length;
			} 
			
			// When the text's byte length is exactly 2 * length, one extra unit is kept so the
			// whole string may fit without an ellipsis.
			if(wordLength  ==length*2){//刚好两倍长度时多保留一个单位
				length++;
			}
			
			// Budget in bytes is (length - 1) * 2; e.g. length 5 gives 8 bytes, and a leading
			// "..." for offset > 0 takes 2 more.
			length = (length-1)*2;
			if(offset>0){
				length -= 2;
				ans +="...";
			}
			for(int i=offset;i<nameChar.length;i++){
				String temp=String.valueOf(nameChar[i]);
				length -= temp.getBytes().length;
				ans +=nameChar[i];
				// The char that brings the budget to zero or below is still appended, so the
				// result can exceed it by one char.
				if(length<=0){
					if(i!=nameChar.length-1)
						ans +="...";
					break;
				}

			}
			return ans;
		}else{
			return "";
		}
	}
	/**
	 * 判断对象是否为 null 或去除空白后为空字符串
	 */
	public static boolean isEmpty(Object str) {
		boolean isEmpty = true;
		try {
			if (str != null) 
			{
				// Any object counts by its toString, so an all-whitespace value is empty.
				if (str.toString().trim().length()!=0) {
					isEmpty =false;
				}
			}
		}
		catch (Exception e) {
			Log.e("StringUtils",e.toString());
		}
		return isEmpty;
	}

	/**
	 * Makes a link usable as a URL: spaces, non-ASCII and other characters not allowed in a URL
	 * are percent-encoded (UTF-8); the URL's own separators (":", "/", "?", "&", "=", "%", ...)
	 * stay as they are.
	 */
	public static String URLEncode(String url) {
		if (url == null)
			return null;
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < url.length(); i = url.offsetByCodePoints(i, 1)) {
			int c = url.codePointAt(i);
			if (c > 0x20 && c < 0x7f && "\"<>\\^`{|}".indexOf(c) < 0) {
				sb.append((char) c);
			} else {
				for (byte b : new String(Character.toChars(c)).getBytes(java.nio.charset.StandardCharsets.UTF_8))
					sb.append(String.format("%%%02X", b & 0xff));
			}
		}
		return sb.toString();
	}

	/**
	 * Cleans a value sent by the server for plain-text display: a JSON null ("null") becomes "",
	 * HTML tags are removed and the common entities are turned back into their characters.
	 */
	public static String removeDummyText(String text) {
		if (text == null || "null".equals(text))
			return "";
		return text.replaceAll("<[^>]*>", "").replace("&nbsp;", " ").replace("&lt;", "<")
				.replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'")
				.replace("&amp;", "&");
	}
}
