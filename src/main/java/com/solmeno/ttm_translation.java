/*
 * Callback interface that receives a map of string keys to objects.
 */
package com.solmeno;

import java.util.HashMap;

public interface ttm_translation {
	
	public void getId(HashMap<String, Object> hashMap);
	
}
