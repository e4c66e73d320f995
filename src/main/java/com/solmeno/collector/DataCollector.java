/*
 * Queues user activity records and uploads them in batches on a timer. Each track method joins its
 * fields with commas, Base64-encodes the line and appends it to history, which any caller thread
 * may write. The single instance built by getInstance schedules a repeating timer that moves
 * history into uploadHistory and, if anything is pending, sends the device id plus all pending
 * records through a LogUserProfileTask. The task's before and after callbacks toggle isUploading
 * so no second batch starts while one is in flight, and uploadHistory is cleared only after a
 * reported success.
 */
package com.solmeno.collector;

import android.util.Log;

import com.solmeno.language.LanguageServer;
import com.solmeno.services.AsyncMessageTask;
import com.solmeno.services.ModuleID;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.codec.binary.Base64;

public class DataCollector implements LogUserProfile {

    /**
     * Written as the first comma field of every upload payload, ahead of the records.
     */
    private static final String device_id = "3";
    private static DataCollector tracker;
    /**
     * Static and rewritten by setLocaleId, so records built after a locale change carry the new id
     * while records already queued keep the old one.
     */
    private static String localeId = "3";
    /**
     * Sent as the first parameter of each upload task, next to the joined payload.
     */
    private static String localeString = "zh_TW";
    /**
     * Set in beforeDataCollector and reset in afterDataCollector; while it is true, a timer tick
     * neither drains history nor starts an upload.
     */
    private boolean isUploading = false;
    /**
     * Filled by the track methods on callers' threads and drained by the timer thread, hence the
     * synchronized wrapper; each entry is one Base64-encoded record.
     */
    List<String> history = Collections.synchronizedList(new TTArrayList());
    /**
     * Records taken from history that await a successful upload; they survive failed attempts, so
     * a retry resends them together with newer records.
     */
    List<String> uploadHistory = new TTArrayList();
    /**
     * Runs on the Timer's own background thread, not on the caller's thread.
     */
    TimerTask timerTask = new TimerTask() {

        @Override
        public void run() {
            attemptUpload();
        }
    };

    private Base64 base64 = new Base64();
    /**
     * In milliseconds, 15 000 by default; the constructor uses it as both the first delay and the
     * repeat interval.
     */
    private long updatePeriod = 15 * 1000L;

    /**
     * Lazily creates the shared instance under the class lock and re-applies the locale on every
     * call, so the most recent caller's locale is used by all later records.
     */
    public synchronized static DataCollector getInstance(String _locale) {

        if (tracker == null) {
            tracker = new DataCollector(_locale);
        }
        setLocaleId(_locale);

        return tracker;
    }

    /**
     * Private and called only from getInstance, so one repeating upload timer is started per
     * instance.
     */
    private DataCollector(String _locale) {
        setLocaleId(_locale);

        new Timer().schedule(timerTask, updatePeriod, updatePeriod);
    }

    public void setUpdatePeriod(long _updatePeriod) {
        updatePeriod = _updatePeriod;
    }

    /**
     * Matches case-insensitively: "ZH_TW" gives "1", "zh_cn" gives "2", "ja" gives "4", and
     * anything else, including null or "en", gives "3"; localeString keeps the raw argument.
     */
    public static void setLocaleId(String _locale) {
        localeString = _locale;
        if (LanguageServer.zh_TW.toString().equalsIgnoreCase(_locale)) {
            localeId = "1";
        } else if (LanguageServer.zh_CN.toString().equalsIgnoreCase(_locale)) {
            localeId = "2";
        } else if (LanguageServer.ja.toString().equalsIgnoreCase(_locale)) {
            localeId = "4";
        } else {
            localeId = "3";
        }
    }

    private void attemptUpload() {
        if (!isUploading) {
            // Copying and clearing under the history lock keeps a record added by another thread
            // from landing between addAll and clear and being lost.
            synchronized (history) {
                // addAll appends, so records kept from a failed upload stay ahead of the newer
                // ones.
                uploadHistory.addAll(history);
                history.clear();
            }

            // An empty batch starts no task.
            if (uploadHistory.size() != 0)
                uploadData();
        }
    }

    /**
     * Builds the payload as device_id followed by each pending record, e.g. two records A and B
     * give "3,A,B"; Base64 text contains no commas, so the separators cannot clash with record
     * content.
     */
    private synchronized void uploadData() {

        StringBuilder dataStringBuilder = new StringBuilder();
        dataStringBuilder.append(device_id);
        for (Object data : uploadHistory.toArray()) {
            dataStringBuilder.append(",");
            dataStringBuilder.append(data);
        }
        Log.v("Data Collector", "upload" + dataStringBuilder.toString());
        try {
            // The task's pre-execute step calls beforeDataCollector on this instance, and its
            // result is later reported to afterDataCollector.
            final LogUserProfileTask requestTask = new LogUserProfileTask(this);
            requestTask.execute(new String[]{localeString, dataStringBuilder.toString()});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * <h1>1.搜尋點擊追踨</h1>
     * <p>用戶在每次點擊/展開各板塊列表中的任意一條記錄或一條公司自定義內容記錄時，會觸發一條可追踨數據</p>
     * <p><strong>格式：r1,地區ID(台灣-1,大陸-2),板塊ID,點擊內容ID,點擊內容標題加密值,點擊時間(YYYY-MM-DD HH:mm:ss)</strong></p>
     *
     * @see com.solmeno.services.ModuleID
     */
    public void searchTrack(ModuleID sm, String click_id, String click_title) {
        // Record layout: "r1,<localeId>,<module id>,<click_id>,<Base64 title>,<time>"; the title
        // is encoded before the whole line is encoded again, and click_title must not be null
        // because getBytes is called on it.
        List<String> track_list = new TTArrayList();
        track_list.add("r1");
        track_list.add(localeId);
        track_list.add(getSearchModuleId(sm));
        track_list.add(click_id);
        track_list.add(new String(base64.encode(click_title.getBytes())));
        track_list.add(getCurrentTime());
        System.out.println(track_list.toString());
        // The synchronized list lets this run on the caller's thread while the timer thread drains
        // history.
        history.add(new String(base64.encode(track_list.toString().getBytes())));
    }

    /**
     * <h1>2.搜尋關鍵字追踨</h1>
     * <p>用戶在每次於各板塊輸入關鍵字進行搜索時，會觸發一條可追踨數據</p>
     * <p><strong>格式：r2,地區ID(台灣-1,大陸-2),板塊ID,關鍵字加密值,點擊時間(YYYY-MM-DD HH:mm:ss)</strong></p>
     *
     * @see com.solmeno.services.ModuleID
     */
    public void searchKeywordTrack(ModuleID sm, String keyword) {
        // Layout "r2,<localeId>,<module id>,<Base64 keyword>,<time>"; keyword must not be null.
        List<String> track_list = new TTArrayList();
        track_list.add("r2");
        track_list.add(localeId);
        track_list.add(getSearchModuleId(sm));
        track_list.add(new String(base64.encode(keyword.getBytes())));
        track_list.add(getCurrentTime());
        System.out.println(track_list.toString());
        history.add(new String(base64.encode(track_list.toString().getBytes())));
    }

    /**
     * <h1>3.啟動追踪</h1>
     * <p>記錄用戶啟動APP的時間</p>
     * <p><strong>格式：r3,會員類型,點擊時間(YYYY-MM-DD HH:mm:ss)</strong></p>
     */
    public void launchTrack(String member_type) {
        // Unlike the other records this carries no locale id, and member_type is written as given,
        // without encoding.
        List<String> track_list = new TTArrayList();
        track_list.add("r3");
        track_list.add(member_type);
        track_list.add(getCurrentTime());
        System.out.println(track_list.toString());
        history.add(new String(base64.encode(track_list.toString().getBytes())));
    }

    /**
     * <h1>4.功能點擊追踨</h1>
     * <p>用戶在每次點擊企業信息頁功能(email,电话,视频,地图)時都會觸發一條追踪記錄</p>
     * <p><strong>格式：r4,地區ID(台灣-1,大陸-2),功能ID(email-1,电话-2,视频-3,地图-4),點擊時間(YYYY-MM-DD HH:mm:ss),點擊信息ID</strong></p>
     *
     * @see com.solmeno.collector.FunctionName
     */
    public void functionTrack(FunctionName fn, String vid) {
        // The time field comes before vid here, matching the documented r4 layout.
        List<String> track_list = new TTArrayList();
        track_list.add("r4");
        track_list.add(localeId);
        track_list.add(getFuncationId(fn));
        track_list.add(getCurrentTime());
        track_list.add(vid);
        System.out.println(track_list.toString());
        history.add(new String(base64.encode(track_list.toString().getBytes())));
    }

    /**
     * <h1>5.首页(专题)点击追踪</h1>
     * <p>用戶在每次點擊首页(专题)圖片時都會觸發一條追踪記錄.</p>
     * <p><strong>格式：r5,地區ID(台灣-1,大陸-2),廣告類型(首頁-0,專題-1),廣告ID,點擊時間(YYYY-MM-DD HH:mm:ss)</strong></p>
     *
     * @see com.solmeno.collector.AdType
     */
    public void adTrack(AdType adType, String adId) {
        List<String> track_list = new TTArrayList();
        track_list.add("r5");
        track_list.add(localeId);
        track_list.add(geAdType(adType));
        track_list.add(adId);
        track_list.add(getCurrentTime());
        System.out.println(track_list.toString());
        history.add(new String(base64.encode(track_list.toString().getBytes())));
    }

    // =============================default parameter =====================//
    private String getCurrentTime() {
        // A new formatter per call keeps SimpleDateFormat, which is not thread-safe, from being
        // shared between callers; the time uses the device's default zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date();
        String str = sdf.format(curDate);
        return str;
    }

    /**
     * HOMEPAGE maps to "0" and SPECIAL to "1"; a null adType throws when switched on.
     */
    private String geAdType(AdType _adType) {
        String adType = "0";
        switch (_adType) {
            case HOMEPAGE:
                adType = "0";
                break;
            case SPECIAL:
                adType = "1";
                break;
            default:
                adType = "0";
                break;
        }
        return adType;
    }

    /**
     * Company, Product, Opp, Act and Video map to "1" to "5" in that order; any other constant
     * falls back to "1".
     */
    private String getSearchModuleId(ModuleID sm) {
        String moduleId = "1";
        switch (sm) {
            case Company:
                moduleId = "1";
                break;
            case Product:
                moduleId = "2";
                break;
            case Opp:
                moduleId = "3";
                break;
            case Act:
                moduleId = "4";
                break;
            case Video:
                moduleId = "5";
                break;
            default:
                moduleId = "1";
        }
        return moduleId;
    }

    /**
     * EMAIL, PHONE, VIDEO and MAP map to "1" to "4"; any other value falls back to "1".
     */
    private String getFuncationId(FunctionName fn) {
        String fid = "1";
        switch (fn) {
            case EMAIL:
                fid = "1";
                break;
            case PHONE:
                fid = "2";
                break;
            case VIDEO:
                fid = "3";
                break;
            case MAP:
                fid = "4";
                break;
            default:
                fid = "1";
        }
        return fid;
    }

    /**
     * Record builder whose toString joins elements with bare commas instead of ArrayList's
     * bracketed, spaced form, e.g. r3, vip, T becomes "r3,vip,T".
     */
    private class TTArrayList extends ArrayList<String> {
        private static final long serialVersionUID = 1L;

        @Override
        public String toString() {
            StringBuilder strb = new StringBuilder();
            for (Object str : this.toArray()) {
                if (!"".equals(strb.toString()))
                    strb.append(",");
                strb.append(str);
            }
            return strb.toString();
        }

    }

    /**
     * Called by the upload task before it starts, blocking further batches until
     * afterDataCollector runs.
     */
    @Override
    public void beforeDataCollector(AsyncMessageTask task) {
        isUploading = true;
    }

    @Override
    public void afterDataCollector(AsyncMessageTask task, Boolean isSuccess) {
        if (isSuccess) {
            uploadHistory.clear();
        }
        // on failure the pending records are kept and retried on the next run
        isUploading = false;
    }
}
