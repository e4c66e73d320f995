/*
 * Shows a start-up screen that records the status bar height, checks each SQLite database named in
 * DataBaseDAO.sqlite against a version text fetched over HTTPS, and replaces any outdated one
 * before opening Main. Leaving needs two flags: isGetVisibleHe, set by the height callback, and
 * isLoaded, set by the worker thread, the dialog's cancel, or the no-connection branch. Whichever
 * path sets its flag second calls goHome. For each outdated database the thread downloads a zip,
 * extracts it to a scratch folder and copies every extracted .sqlite file into the app's data
 * directory; goHome then deletes the scratch files and starts Main once.
 */
package com.melmemex.solmeno.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;

import com.melmemex.solmeno.module.C_display;
import com.melmemex.solmeno.module.C_progressDialog;
import com.melmemex.solmeno.module.C_webService;
import com.melmemex.solmeno.module.database.DBhelper;
import com.melmemex.solmeno.module.database.DataBaseDAO;
import com.solmeno.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;

public class First extends Activity{
	/**
	 * Both paths sit under the external files directory: downloadZip writes the archive to
	 * zipFile, and updateDatabase reads the extracted files from unzipLocation.
	 */
	private String zipFile,unzipLocation;
	/**
	 * These flags are written by the worker thread and the UI callbacks and read in goHome, hence
	 * volatile; isUpdating stays true while the thread runs so goHome leaves the scratch files
	 * alone.
	 */
	private volatile boolean isLoaded,isGetVisibleHe,isUpdating;
	/**
	 * Read and written only inside the synchronized goHome, so Main is started only once even when
	 * several paths reach goHome.
	 */
	private boolean wentHome;

	@Override  
	public void onCreate(Bundle savedInstanceState) {  
		super.onCreate(savedInstanceState);  	
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.first); 		
		zipFile = getExternalFilesDir(null)+"/ggg/file.zip";
		unzipLocation = getExternalFilesDir(null)+"/zip/";
        C_display.setVisibleHeightWaitOnDraw(this,new C_display.EventCallBack(){
			@Override
			public void completed(int visibleHe) {
				// Stores the status bar height in preferences under "Solmeno"/"statusBarHe" for
				// later screens.
				Utils.putSharedPreferences(First.this, "Solmeno",  "statusBarHe",  C_display.getStatusBarHeightPixels(First.this), false);
				isGetVisibleHe=true;
				if(isLoaded&&isGetVisibleHe){
					goHome();
				};
			}
        });	
		Thread thread=new Thread(new Runnable(){
			@Override
			public void run() {
				//create and & update database
				for(int i=0;i<DataBaseDAO.sqlite.length;i++){
					if(i<DataBaseDAO.sqlite.length){//all
						String s="https://mobile.tradeportal.example/MobileWebServer/db/"+DataBaseDAO.sqlite[i];
						String urlVerTxt="https://mobile.tradeportal.example/MobileWebServer/db/"+DataBaseDAO.sqlite[i].replace(".sqlite", ".txt");
						Object objectData = C_webService.getHttpData(First.this, urlVerTxt,null);
						// Only a non-empty reply without "Connection Fail" counts as a version;
						// otherwise this database is left unchanged.
						if(objectData!=null&&objectData.toString().length()>0&&!objectData.toString().contains("Connection Fail")){
							try{
								DataBaseDAO.setDataBaseName(DataBaseDAO.sqlite[i]);
								DataBaseDAO.setTableName("system");//目錄:ver(整包資料庫版本)
								// DataBaseDAO holds the database and table names as static
								// settings, so both must be set before this lookup; the first
								// row's "ver" is the local version.
								String sqliteVersion = DataBaseDAO.findByKey(First.this, null, "ver", null).get(0).get("ver");//system:ver(整包資料庫版本)			
								System.out.println("DataBaseName="+DataBaseDAO.sqlite[i]+"/dbVersion="+sqliteVersion+"/dbVerTXT="+objectData.toString());
								double sqliteVersionD=Double.parseDouble(sqliteVersion);
								double urlTxtVersionD=Double.parseDouble(objectData.toString());						
								// Versions are compared as doubles: a remote "1.2" against a local
								// "1.1" triggers a download, while an equal or lower remote value
								// does nothing. A failed lookup or parse is caught below and skips
								// only this database.
								if(urlTxtVersionD>sqliteVersionD){
									String urlStr="https://mobile.tradeportal.example/MobileWebServer/db/"+DataBaseDAO.sqlite[i].replace(".sqlite", ".zip");
									downloadZip(urlStr);
									updateDatabase();
								}
							}catch (Exception e) {
								System.out.println("checkDataBaseVersion Exception "+e);
							}
						}
					}

				}
				// isUpdating is cleared before isLoaded so the goHome call that follows can delete
				// the scratch files.
				isUpdating=false;
				isLoaded=true;
				if(isLoaded&&isGetVisibleHe){
					goHome();
				}
			}			
		}); 				
		//loading
		if(C_webService.isConnect(this)){
			isUpdating=true;
			C_progressDialog.create(this);
			// Cancelling the dialog marks loading done without waiting, and the thread keeps
			// running with isUpdating still true.
			C_progressDialog.getAlert().setOnCancelListener(new DialogInterface.OnCancelListener(){
				@Override
				public void onCancel(DialogInterface dialog) {
					isLoaded=true;
					if(isLoaded&&isGetVisibleHe){
						goHome();
					}
				}
			});
			thread.start(); 	      		    	
		} else {
			// With no connection no check runs, and the app moves on as soon as the height is
			// known.
			isLoaded=true;
			if(isLoaded&&isGetVisibleHe){
				goHome();
			}
		}		
	}  	 	  
	/**
	 * 下載zip
	 */
	private void downloadZip(String urlStr){
		// result becomes "true" only after the whole stream is copied; any exception leaves it
		// "false", so a partial archive is never extracted.
		String result="false";
		try {  
			// mkdir creates only the last folder, so the external files directory itself must
			// already exist.
			File d=new File(getExternalFilesDir(null)+"/ggg/");
			if(!d.exists()){
				d.mkdir();
			} 	        		   
			URL url = new URL(urlStr);  
			URLConnection conexion = url.openConnection();  	        		        	
			conexion.connect();  
			InputStream input = new BufferedInputStream(url.openStream());  
			OutputStream output = new FileOutputStream(zipFile);  
			byte data[] = new byte[1024];  
			int count;  
			while ((count = input.read(data)) != -1) {  
				output.write(data, 0, count);  
			}	         
			output.close();  
			input.close(); 
			result="true";
		} catch (Exception e) {   
		}	    	    
		//unzip
		try {  
			if(result.equals("true"))
				unZipWithPassword(new File(zipFile), unzipLocation);
		} catch (ZipException e) {  
			e.printStackTrace();  
		}	   
	}
	/**
	 * unzip
	 * @param zipFile:zip路徑
	 * @param dest:解壓縮路徑
	 * @throws ZipException
	 */
	public void unZipWithPassword(File zipFile, String dest) throws ZipException {  
        // Entry names are decoded as GBK; an invalid archive throws ZipException, which
        // downloadZip catches and prints.
        ZipFile zFile = new ZipFile(zipFile);  
        zFile.setFileNameCharset("GBK");  
        if (!zFile.isValidZipFile()) {  
            throw new ZipException("壓縮文件不合法,可能被損壞.");  
        }  
        File destDir = new File(dest);  
        if (destDir.isDirectory() && !destDir.exists()) {  
            destDir.mkdir();  
        }  
        zFile.extractAll(dest);  
    }  	
	/**
	 * 取得目標實體檔案
	 */
	FilenameFilter mediafilefilter = new FilenameFilter(){
		private String filter[] = {".sqlite"};
		@Override
		public boolean accept(File dir, String filename) {
			for(int i = 0; i < filter.length; i++){
				// The suffix may match anywhere in the name, so "a.sqlite-journal" is accepted as
				// well.
				if(filename.indexOf(filter[i])!=-1)
					return true;
			}
			return false;
		}		
	};	
	/**
	 * 更新db
	 */
	private void updateDatabase(){
		OutputStream dataBaseInPhone=null;
		InputStream dataBaseOnCloud=null;
		File mediaDiPath = new File(unzipLocation);
		//check dir
		if(mediaDiPath.exists()){
			//List ur files in the dir
			File[] mediaInDir = mediaDiPath.listFiles(mediafilefilter); 			
			for(int i = 0; i < mediaInDir.length; i++){
				//copy to data/data/packagename
				String name=mediaInDir[i].getName();
				DBhelper helper=new DBhelper(this, name);
				try {
					// createDataBase runs first for each name, then the extracted file is written
					// over the file at outFileName and Utils.copyDB is called with the same name.
					helper.createDataBase(this, name);
					String outFileName="/data/data/com.solmeno/"+name;
					try {
						dataBaseOnCloud = new FileInputStream(mediaInDir[i]);
						dataBaseInPhone = new FileOutputStream(outFileName);
						byte[] buffer = new byte[1024];
						int length;
						while ((length = dataBaseOnCloud.read(buffer)) > 0){
							dataBaseInPhone.write(buffer, 0, length);
						}
						dataBaseInPhone.flush();
						dataBaseInPhone.close();
						dataBaseOnCloud.close();
						Utils.copyDB(this, name);
					} catch (FileNotFoundException e) { 
						e.printStackTrace();
					} catch (IOException e) { 
						e.printStackTrace();
					} 
				} catch (IOException e1) {
					e1.printStackTrace();
				} 	        	    
			}
		}        		
	}
	private synchronized void goHome(){
		// The dialog is dismissed only on the first call.
		if(!wentHome) C_progressDialog.dismiss();
		final String zipFile = getExternalFilesDir(null)+"/ggg/file.zip";
		File temp=new File(zipFile);
		// Cleanup is skipped while an update is running, for example after a cancel; the thread's
		// own later call to goHome then does it.
		if(!isUpdating&&temp.exists()){
			temp.delete();
		}
		File mediaDiPath = new File(unzipLocation);
		//check dir
		if(!isUpdating&&mediaDiPath.exists()){
			//List ur files in the dir
			File[] mediaInDir = mediaDiPath.listFiles(mediafilefilter); 			
			for(int i = 0; i < mediaInDir.length; i++){
				if(mediaInDir[i].exists()){
					mediaInDir[i].delete();
				}
			}
			mediaDiPath.delete();
		}
		// Second and later calls only clean up and return.
		if(wentHome) return;
		wentHome=true;
		Intent intent = new Intent(this,Main.class);
		// REORDER_TO_FRONT brings forward a Main instance already in the task instead of starting
		// a new one.
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
		finish();  
	}	
}
