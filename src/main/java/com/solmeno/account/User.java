/*
 * Keeps the single app-wide account, runs its login through LoginTask and passes each outcome on
 * to registered UserHandlers. create or getInatance set up the shared instance, addUserHandler
 * registers listeners, and login starts the task and snapshots the listeners into
 * tempUserHandlers. The task calls back through the TaskHandler methods: onPostExecute sorts the
 * server JSON into success, failure, server-exception or parse-error events, and finsh then clears
 * the snapshot. The login state lives in a static field read by getStatus, and the credential
 * getters refuse to answer unless it is logged. saveCache, loadCache and logout(Activity) persist
 * or wipe the account across several preference stores.
 */
package com.solmeno.account;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.NorlaRix.Main;
import com.NorlaRix.service.NotificationService;
import com.NorlaRix.service.NotifyService;
import com.NorlaRix.view.allPurchase.AllPurchaseItems;
import com.NorlaRix.view.notified.Notified;
import com.NorlaRix.xml.singleton.BuyerMessengerSingleton;
import com.NorlaRix.xml.singleton.MeetingsSingleton;
import com.NorlaRix.xml.singleton.ReservationSingleton;
import com.NorlaRix.xml.singleton.UserSingleton;
import com.melmemex.solmeno.view.Utils;
import com.solmeno.collector.DataCollector;
import com.solmeno.sharedpreferences.PreferencesController;

import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帳號管理 The account management
 */
public class User implements TaskHandler {
	/**
	 * SharedPreferences使用變數
	 * */
	// 使用者帳號
	public static final String userAc = "userAc";
	// 使用者密碼
	public static final String userPw = "userPw";
	// 使用者登入狀態
	public static final String userStatus = "userStatus";
	
	/**
	 * Filled from every login response in onPostExecute, before success is checked; saveCache
	 * reads its invoice number and member type.
	 */
	public static com.NorlaRix.xml.model.User SourcingUser;

	private String accountName = null;
	private String md5Password = null;
	private String RC4Base64Password = null;
	private String pwd = null;
	private String mail = "";
	private boolean isEdit = false;
	
	private String locale = null;

	/**
	 * Handlers registered by callers; login copies them into tempUserHandlers, the set every
	 * callback iterates, so a handler added after login starts does not hear that attempt's
	 * result.
	 */
	private HashSet<UserHandler> userHandlers = new HashSet<UserHandler>();
	private HashSet<UserHandler> tempUserHandlers = new HashSet<UserHandler>();

	/**
	 * Reused across logins while its status allows; login replaces a finished task.
	 */
	private LoginTask loginTask;

	/**
	 * Static, so every User object and getStatus share one state; the AccountStatus constructor
	 * also writes it.
	 */
	public static AccountStatus status = AccountStatus.notLogged;
	/**
	 * The shared instance returned by create, getInatance and loadCache.
	 */
	private static User me = null;

	private User(AccountStatus as){
		status = as;
	}
	
	private User(String accountName, String password, String locale, boolean isEncode) {		
		init( accountName, password, locale, isEncode);
	}

	public static User create(String accountName, String password,
			String locale, boolean isEncode) {
		// Reinitialising an existing instance keeps its handlers and login task, replacing only
		// account name, passwords and locale.
		if (me == null) {
			me = new User(accountName, password, locale, isEncode);
		}else{
			me.init( accountName, password, locale, isEncode);
		}
		return me;
	}
	/**
	 * 僅生成空User，status=notLogged
	 * 
	 * @return
	 */
	public static User getInatance() {		
		if (me == null) {
			me = new User(AccountStatus.notLogged);
		}
		return me;
	}
	
	/**
	 * 如果未生成第一個User，會回應 AccountStatus.notUsed
	 * 
	 * @return
	 */
	public static AccountStatus getLoginStatus() {		
		return me!=null?me.getStatus():AccountStatus.notUsed;		
	}

	private void init( String accountName, String password,
			String locale, boolean isEncode) {
		this.accountName = accountName;
		// The one password argument becomes both the value sent as md5password and the plain pwd
		// that saveCache stores.
		this.md5Password = password;
		this.pwd = password;
		this.locale = locale;
	}

	void login() {

		// Set before the task is built or updated, so the task sees logging and contacts the
		// server instead of returning a status.
		status = AccountStatus.logging;
		// 沒有登入Task時
		if (loginTask == null) {
			loginTask = new LoginTask(this,status);
		}else{
			loginTask.setStatus(status);
		}
		
		// An AsyncTask can be executed only once, hence the three cases. For example, a second
		// login after a completed one lands in FINISHED and gets a new task, while one made during
		// a request lands in RUNNING and only reports busy.
		switch (loginTask.getStatus()) {

		// 登入Task完成後重新新建Task且執行
		case FINISHED:
			loginTask.cancel(true);
			loginTask = new LoginTask(this,status);
			loginTask.execute(locale, accountName, md5Password);
			break;

		// 登入Task未啟用
		case PENDING:
			loginTask.execute(locale, accountName, md5Password);
			break;

		// 登入Task執行中
		case RUNNING:
			// doBusy runs before the copy below, so it reaches only handlers still in the snapshot
			// from an earlier login.
			doBusy(status);
			break;

		default:
			break;

		}

		/*
		 * 保留  已使用  的userHandlers
		 * */
		for (UserHandler uh : userHandlers) {
			// Copied after execute. The result arrives through onPostExecute on the UI thread, so
			// when login runs there, the snapshot is complete before any callback reads it.
			tempUserHandlers.add(uh);
		}
	}

	@Override
	public void runException(Exception result) {
		// Failure paths log out first, clearing the credentials, before handlers hear of it.
		this.logout();
		for (UserHandler uh : tempUserHandlers) {
			if(uh!=null)
				uh.runException(result);
		}
	}

	@Override
	public void doBusy(AccountStatus result) {
		for (UserHandler uh : tempUserHandlers) {
			if(uh!=null)
				uh.doBusy(result);
		}
	}

	@Override
	public void onPostExecute(String result) {
		try {
			// Text that is not a JSON object, or a failure reply without msg, goes to
			// onPostJSONException.
			JSONObject jo = new JSONObject(result);
			
			SourcingUser = new com.NorlaRix.xml.model.User();
			SourcingUser.setInvnum(jo.optString("InvNum"));
			SourcingUser.setMemberType(jo.optInt("memberType"));
			SourcingUser.setUserID(accountName);
			
			if (checkLogin(jo)) {
				// Acted on only while still logging: if logout ran during the request, neither
				// success nor failure is reported, though finsh still follows.
				if (AccountStatus.logging.equals(this.getStatus()))
					onSuccessLogin(jo);

			} else {
				String msg = jo.getString(JSONRecord.msg.toString());
				if (AccountStatus.logging.equals(this.getStatus()))
					onNotSuccessLogin(msg);
			}

		} catch (JSONException e) {
			onPostJSONException(e, result);
		}
	}

	private void onNotSuccessLogin(String msg) {
		this.logout();
		for (UserHandler uh : tempUserHandlers) {
			if(uh!=null)
				uh.onNotSuccessLogin(this, msg);
		}
	}

	/**
	 * Reports the member type to DataCollector and reads isedit and mail. It then marks the
	 * account logged before notifying handlers, so their getter calls inside onSuccessLogin no
	 * longer throw.
	 */
	private void onSuccessLogin(JSONObject jo) {

		// 執行登錄一事件
		DataCollector.getInstance(this.locale).launchTrack(setMemberType(jo));
		isEdit = setIsEdit(jo);
		mail = setMail(jo);
		
		status = AccountStatus.logged;
		for (UserHandler uh : tempUserHandlers) {
			if(uh!=null)
				uh.onSuccessLogin(this);
		}
	}

	/**
	 * True only when status equals "success"; a missing key counts as failure.
	 */
	private boolean checkLogin(JSONObject jo) {
		String ans;
		try {
			ans = jo.getString(JSONRecord.status.toString());
			if (JSONRecord.success.toString().equals(ans))
				return true;
		} catch (JSONException e) {
		}
		return false;
	}

	public void setMD5Password(String md5Password) {
		this.md5Password = md5Password;
	}
	
	public void setMailString(String mail) {
		this.mail = mail;
	}
	
	public void setIsEditBoolean(boolean edit) {
		this.isEdit = edit;
	}

	private String setMemberType(JSONObject jo){
		// Defaults to "0" when memberType is absent; the value is also logged.
		String ans = jo.optString(JSONRecord.memberType.toString(), "0");
		Log.v("User", "MemberType = " + ans);
		return ans;
	}
	
	private String setMail(JSONObject jo){
		String ans = jo.optString(JSONRecord.mail.toString(), "");
		return ans;
	}
	
	/**
	 * True only when isedit equals "Y"; a missing or other value gives false.
	 */
	private boolean setIsEdit(JSONObject jo) {

		try {
			String temp = jo.getString(JSONRecord.isedit.toString());
			return JSONRecord.Y.toString().equals(temp);
		} catch (JSONException e) {
		}
		return false;
	}

	/**
	 * A reply carrying Exception, propertys (a string holding a JSON array) and METHODNAME is
	 * reported as a server error. If any of these is missing or the text is not JSON, handlers get
	 * the original exception e together with the raw text.
	 */
	private void onPostJSONException(JSONException e, String result) {
		JSONObject jo;
		this.logout();
		try {
			jo = new JSONObject(result);
			String ans = jo.getString(JSONRecord.Exception.toString());

			JSONArray propertys = new JSONArray(jo.getString(JSONRecord.propertys.toString()));
			String method = jo.getString(JSONRecord.METHODNAME.toString());
			for (UserHandler uh : tempUserHandlers) {
				if(uh!=null)
					uh.onServerException(ans, propertys, method);
			}

		} catch (JSONException e1) {
			for (UserHandler uh : tempUserHandlers) {
				if(uh!=null)
					uh.onJSONException(e, result);
			}
		}
	}

	@Override
	public void runError(Object result) {
		this.logout();
		for (UserHandler uh : tempUserHandlers) {
			if(uh!=null)
				uh.runError(result);
		}
	}

	public AccountStatus getStatus() {
		return status;
	}

	/**
	 * Set semantics: adding the same handler twice returns false, and that handler is notified
	 * once.
	 */
	public boolean addUserHandler(UserHandler uh) {
		return userHandlers.add(uh);
	}
	
	public boolean notUserHandler(boolean login) {
		return login;
	}

	public boolean removeUserHandlers(UserHandler uh) {
		return userHandlers.remove(uh);
	}

	/**
	 * Throws unless logged, handing this User to the exception so callers can offer the login
	 * dialog.
	 */
	public String getAccountName() throws NotLoggedException {
		if (status != AccountStatus.logged)
			throw new NotLoggedException(this, accountName
					+ "  is not bean logged");

		return accountName;
	}

	/**
	 * Precondition: SourcingUser has been set by a login response. Writes the account to the
	 * "Solmeno" preferences, to the default preferences and to static flags (loginOrNot "2",
	 * pageType "1"). It then replaces the single PreferencesController entry that loadCache and
	 * hasCache read.
	 */
	public boolean saveCache(Activity ac) {

		JSONObject jo = new JSONObject();
		try {

			jo.put(JSONRecord.accountName.toString(), accountName);
			jo.put(JSONRecord.md5password.toString(), md5Password);
			jo.put(JSONRecord.password.toString(), pwd);
			Utils.putSharedPreferences(ac, "Solmeno", userAc, accountName, false);
			Utils.putSharedPreferences(ac, "Solmeno", userPw, pwd, false);
			Utils.putSharedPreferences(ac, "Solmeno", userStatus, "logged", false);
			
			SharedPreferences share = PreferenceManager.getDefaultSharedPreferences(ac);
			SharedPreferences.Editor spe = share.edit().putString("login_username", accountName);
			spe.commit();
			SharedPreferences.Editor pas = share.edit().putString("login_password", pwd);
			pas.commit();
			SharedPreferences.Editor log = share.edit().putString("loginOrNot", "2");
			log.commit();
			SharedPreferences.Editor type = share.edit().putString("pageType", "1");
			type.commit();
			
			AllPurchaseItems.loginOrNot = "2";
			Main.loginOrNot = "2";
			Main.pageType = "1";
			
			SharedPreferences.Editor inv = share.edit().putString("InvNum", SourcingUser.getInvnum());
			inv.commit();
			
			SharedPreferences.Editor member = share.edit().putInt("memberType", SourcingUser.getMemberType());
			member.commit();
			
			
			PreferencesController pc = getPreferencesController(ac);
			pc.removeAll();
			// Success is judged only by this exact return code from add; any other value yields
			// false even after the writes above.
			return 110 == pc.add(jo.toString());

		} catch (JSONException e) {
			return false;
		}

	}

	/**
	 * Reads the first cached entry's accountName and password, reinitialises the shared User with
	 * them, registers luh and starts a login, so luh hears the result asynchronously.
	 */
	public static User loadCache(Activity ac, String _locale, UserHandler luh) {
		PreferencesController pc = getPreferencesController(ac);
		try {

			JSONObject jo = new JSONArray(pc.getDatasJSONString())
					.getJSONObject(0);

			String an = jo.getString(JSONRecord.accountName.toString());
			// The plain password field, not md5password, is the value sent as the login credential
			// after init.
			String pd = jo.getString(JSONRecord.password.toString());

			me = User.create(an, pd, _locale, true);
			
			me.addUserHandler(luh);
			me.login();

			return me;
		} catch (JSONException e) {
			// This User is not stored in me, but its constructor still sets the static status to
			// notLogged.
			return new User(AccountStatus.notLogged);
		}
	}

	public static boolean clearCache(Activity ac) {
		PreferencesController pc = getPreferencesController(ac);
		return pc.removeAll();
	}

	/**
	 * True only when the first cached entry has both accountName and password; an empty store or
	 * malformed data gives false.
	 */
	public static boolean hasCache(Activity ac) {
		PreferencesController pc = getPreferencesController(ac);
		try {

			JSONObject jo = new JSONArray(pc.getDatasJSONString())
					.getJSONObject(0);
			jo.getString(JSONRecord.accountName.toString());
			jo.getString(JSONRecord.password.toString());
			return true;
		} catch (JSONException e) {
		}
		return false;
	}

	/**
	 * Both the store name and key come from the User class, so every caller shares one store.
	 */
	private static PreferencesController getPreferencesController(Activity ac) {
		return PreferencesController.getInstance(ac,
				User.class.toString(), User.class.getSimpleName());
	}

	private String encode(String ps, boolean isEncode) {

		String ans = ps;
		if (isEncode) {
			ans = com.melmemex.solmeno.module.C_encrypt.getEncryptedData("MD5", accountName + ps);
			ans = com.melmemex.solmeno.module.C_encrypt.getEncryptedData("MD5", ans + accountName);
		}
		return ans;
	}

	public String getMd5Password() throws NotLoggedException {
		if (status != AccountStatus.logged)
			throw new NotLoggedException(this, accountName
					+ "  is not bean logged");

		return md5Password;
	}
	
	public String getPassword() throws NotLoggedException {
		if (status != AccountStatus.logged)
			throw new NotLoggedException(this, accountName
					+ "  is not bean logged");

		return pwd;
	}

	public String getMail() throws NotLoggedException {
		if (status != AccountStatus.logged)
			throw new NotLoggedException(this, accountName
					+ "  is not bean logged");

		return mail;
	}
	
	public boolean isEdit() throws NotLoggedException {
		if (status != AccountStatus.logged)
			throw new NotLoggedException(this, accountName
					+ "  is not bean logged");

		return isEdit;
	}

	/**
	 * 登出
	 */
	public void logout() {
		// Clears only in-memory state; the cache and preferences stay, so hasCache can still be
		// true.
		status = AccountStatus.notLogged;
		md5Password = null;
		pwd = null;
		accountName = null;
		mail = null;
		isEdit = false;

	}
	
	/**
	 * 登出
	 */
	public void logout(Activity ac) {
		// Besides the in-memory reset, wipes persisted login data, resets shared singletons and
		// stops both notification services.
		status = AccountStatus.notLogged;
		Utils.putSharedPreferences(ac, "Solmeno", userStatus, "notLogged", false);
		clearCache(ac);
		md5Password = null;
		pwd = null;
		accountName = null;
		mail = null;
		isEdit = false;
		
		SharedPreferences share = PreferenceManager.getDefaultSharedPreferences(ac);
		// The fields are already null here, so these puts store null, which a SharedPreferences
		// editor treats as removing the key.
		SharedPreferences.Editor spe = share.edit().putString("login_username", accountName);
		spe.commit();
		SharedPreferences.Editor pas = share.edit().putString("login_password", pwd);
		pas.commit();
		// Mirrors saveCache with the opposite flags: loginOrNot "1", pageType "2", empty InvNum
		// and memberType 0.
		SharedPreferences.Editor log = share.edit().putString("loginOrNot", "1");
		log.commit();
		SharedPreferences.Editor type = share.edit().putString("pageType", "2");
		type.commit();
		
		AllPurchaseItems.loginOrNot = "1";
		Main.loginOrNot = "1";
		Main.pageType = "2";
		
		SharedPreferences.Editor inv = share.edit().putString("InvNum", "");
		inv.commit();
		
		SharedPreferences.Editor member = share.edit().putInt("memberType", 0);
		member.commit();

		UserSingleton.destroyInstance();
		MeetingsSingleton.destroyInstance();
		ReservationSingleton.destroyInstance();
		BuyerMessengerSingleton.destroyInstance();
		
		Intent serviceIntent = new Intent(ac,NotificationService.class);
		ac.stopService(serviceIntent);
		Intent serviceIntent2 = new Intent(ac,NotifyService.class);
		ac.stopService(serviceIntent2);
		Notified.setCnt(0);
	}

	/**
	 * Logs out in memory before opening LoginActivity, passing bt in the extras for the login
	 * screen to read.
	 */
	public void showLogin(Activity context,LoginBundleCreater.BackType bt) {
		Intent intent = new Intent();
		LoginBundleCreater loginBundleCreater = new LoginBundleCreater();
		loginBundleCreater.setBackType(bt);
		intent.setClass(context, LoginActivity.class);
		intent.putExtras(loginBundleCreater.getBundle());
		this.logout();
		// 開啟登入借面
		context.startActivity(intent);
	}

	@Override
	public void finsh(Object result) {
		// Runs after every task result, including busy replies; the set is then replaced so the
		// next login starts with a fresh snapshot.
		for (UserHandler uh : tempUserHandlers) {
			uh.finsh(result);
		}
		this.tempUserHandlers = new HashSet<UserHandler>();
	}
}
