package com.solmeno.cache;

import java.util.HashMap;
import java.util.List;

/**
 * LoadListener<BR>
 * 快取回報。<BR>
 */
public interface LoadListener {

	/**
	 * 進度結果的傳遞
	 * 
	 * @param loader
	 *            cache物件
	 * @param status
	 *            狀態
	 * @param result
	 *            資料結果
	 */
	public void progressResult(Loader loader, ProgressStatus status,
			List<HashMap<String, Object>> result);
}
