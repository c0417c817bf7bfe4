package com.dalranix.phonectrlir.global;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privaria.remote.R;
import com.htc.circontrol.CIRControl;
import com.dalranix.phonectrlir.activity.BaseGroupActivity;
import com.dalranix.phonectrlir.conf.ConfReader;
import com.dalranix.phonectrlir.custom.CustomButton;
import com.dalranix.phonectrlir.db.DBHelper;
import com.dalranix.phonectrlir.device.KongDev;
import com.dalranix.phonectrlir.entity.ACDataEntity;
import com.dalranix.phonectrlir.entity.FavourModelEntity;
import com.dalranix.phonectrlir.entity.SelfLearnKeyEntity;
import com.dalranix.phonectrlir.entity.TestKeyInfoEntity;
import com.dalranix.phonectrlir.entity.UpdateInfoEntity;
import com.dalranix.phonectrlir.http.HttpProcesser;
import com.dalranix.phonectrlir.http.P8000AppUpdatePack;
import com.dalranix.phonectrlir.http.P8000AppUpdateUnPack;
import com.dalranix.phonectrlir.http.P8002KongMaxNumPack;
import com.dalranix.phonectrlir.http.P8002KongMaxNumUnPack;
import com.dalranix.phonectrlir.http.PackBase;
import com.dalranix.phonectrlir.http.UnPackBase;
import com.tencent.weibo.oauthv2.OAuthV2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class GlobalValue extends Application{
	
	// ======================================================================
	// global variable
	// ======================================================================
	private static GlobalValue _instance = new GlobalValue();
	/**
	 * Becomes true only after both databases are set up in onInitApp.
	 */
	private boolean isAppInit = false;
	
	// get reference to application context
	private Context ctx;
	
	// temporary store user volume setting information
	private int userMusicVolume = -1;
	/**
	 * -1 means no user volume is saved. setMaxVolume fills these values, and restoreUserVolum
	 * clears them.
	 */
	private int userSysVolume = -1;
	
	// main form handle
	private Handler mainHdle = null;
	
	// manager form handle
	private Handler manageHdle = null;
	
	// my kong form handle
	private Handler myKongHdle = null;
	
	// edit kong form handle
	private Handler editKongHdle = null;
	
	// external key setting handle
	private Handler extKeyFormHdle = null;
	
	// auto adaptation activity handle
	private Handler autoAdapHdle = null;
	
	// certified kong activity handle
	private Handler certifiedKongHdle = null;
	
	// site sharing activity handle
	private Handler shareHdle = null;
	
	// self learning external key handle
	private Handler selfLearnExtKeyHdle = null;
	
	// current kong Index
	private int curKongIndex = 0;
	private String curKongName = null;
	
	//previous activity
	private String setupPrevActivity = "";
	
	// current adaptation result id
	private List<ACDataEntity> acDataList = new ArrayList<ACDataEntity>();
	private boolean isAdapTestStop = false;
	
	// current kong id
	private String kongId = "N/A";
	
	// scan kong id
	private String scanKongId = "";
	
	// record is scan kong quit
	private boolean isScanKongQuit = false;
	
	// Tencent OAuth
	private OAuthV2 TencentOAuth = null;
	
	// record is edit self learn custom button 
	private boolean isSelfLearnCustomBtnEdit = false;
	
	// record is support shark learn
	private boolean isShake = true;
	
	// record re self learn information
	private boolean isReSelfLearn = false;
	private int reSelfLearnDevId = 0;
	private int reSelfLearnModelId = 0;
	private int reSelfLearnCode = 0;
	private int reSelfLearnFavourId = 0;
	private int reSelfLearnFrequence = GlobalDefine.FREQUENCE;
	private String reSelfLearnDevName = "";
	private String reSelfLearnBrandName = "";
	private String reSelfLearnFavourName = "";
	private List<SelfLearnKeyEntity> reSelfLearnKeyList = null;
	
	// record is phone call
	private boolean isPhoneCall = false;
	
	// weibo screen shot bitmap
	private Bitmap screenShotBitmap = null;
	
	// record is use local database
	private boolean isLocalData = false;
		
	// ======================================================================
	// member function
	// ======================================================================
	// get single instance of global value
	public static GlobalValue getInstance(){
		return _instance;
	}
	
	@Override
	public void onCreate(){
		super.onCreate();
		// The framework calls onCreate on the real application object, so from here on getInstance
		// returns it instead of the placeholder made at class load. The placeholder never had
		// onCreate run, so its ctx is null, and anything that needs a context must not be called
		// through getInstance before this line has run.
		_instance = this;
		this.ctx = getBaseContext();
		registerActivityLifecycleCallbacks(languageFollower);
	}
	
	// get application version description
	public String getAppVerDesc(){
		return "";
	}
	
	// get application is contain local data or not
	public boolean isContainLocalData(){
		return true;
	}
	
	// get application is local data or not
	public boolean isLocalData(){
		return isLocalData;
	}
	
	// set application is local data or not
	public void setLocalData(boolean isLocalData){
		this.isLocalData = isLocalData;
	}
	
	/**
	 * get application run time path
	 * @return application run time path
	 */
	public String getAppPath(){
		// Built from the package name, for example "/data/data/" followed by the package.
		return "/data/data/" + getPackageName();
	}
	
	/**
	 * get application database path
	 * @return application database path
	 */
	public String getDataPath(){
		// Derives the databases folder from the files folder, for example "/data/data/pkg/files"
		// becomes "/data/data/pkg/databases/". String.replace swaps every occurrence, so this
		// relies on "files" appearing in the path only as its last segment. The result always ends
		// in a separator, so callers append bare file names.
		return ctx.getFilesDir().getAbsolutePath().replace("files", "databases") + File.separator;
	}
	
	/**
	 * init local database
	 * @param dbPath local database path
	 * @param dbName local database name
	 * @return is init local database successful
	 */
	private boolean onInitDatabase(String dbPath, String dbName){
		// The result is false when createDataBase throws IOException, and the helper is then not
		// closed.
		boolean res = false;
		DBHelper dbHelper = null;
		try {
			// init database
			dbHelper = new DBHelper(ctx, dbPath + dbName);
			dbHelper.createDataBase(dbPath, dbName);
			dbHelper.close();
			res = true;
		} catch (IOException ioe) {
		}
		return res;
	}
	
	/**
	 * init application performance
	 * @return is init application successful
	 */
	public boolean onInitApp() {
		// Order matters here. checkDatabaseVersion may delete stale database files, then
		// onInitDatabase recreates them, and only then can setKongId write to user.db. The &&
		// short-circuits, so system.db is not set up when user.db fails. isAppInit and the return
		// value become true only when both databases succeed.
		boolean res = false;
		String dbPath = getDataPath();
		// check local database version
		checkDatabaseVersion(dbPath);
		// init local database
		if(onInitDatabase(dbPath, GlobalDefine.USER_DB_NAME) == true && onInitDatabase(dbPath, GlobalDefine.SYS_DB_NAME) == true){
			// set sign it is first use this application
			setKongId("DRKONUSER");
			// get kong connect server status
			KongDev.getInstance().connect();
			isAppInit = true;
			res = true;
		}
		return res;
	}
	
	/**
	 * get sign application is init successfully or not
	 * @return is init successful or not
	 */
	public boolean isAppInit(){
		return this.isAppInit;
	}
	
	/**
	 * open system database
	 * @return system database
	 */
	public SQLiteDatabase openSysDB(){
		// Each call opens a new read-write handle on the file. The caller owns it and must close
		// it.
		return SQLiteDatabase.openDatabase(getDataPath() + GlobalDefine.SYS_DB_NAME,null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
	}
	
	/**
	 * get database table is empty or not
	 * @param tabname database table name
	 * @return database table is empty or not
	 */
	public boolean isTableEmpty(String tabname){
		// Any failure, such as a missing table, is reported as empty. count(*) always yields one
		// row, and its result column is named "count(*)".
		boolean isempty = true;
		try{
			SQLiteDatabase db = this.openUserDB();
			// count the table rows (a table name cannot be a bound parameter, so it is quoted)
			Cursor cursor = db.rawQuery("select count(*) from \"" + tabname.replace("\"", "\"\"") + "\"", null);
			if(cursor.getCount() <= 0){
				isempty = true;
			}else{
				cursor.moveToNext();
				if(cursor.getInt(cursor.getColumnIndex("count(*)")) == 0){
					isempty = true;
				}else{
					isempty = false;
				}
			}
			// close cursor and database
			cursor.close();
			db.close();
		}catch(Exception e){
			GlobalDebug.getInstance().debug(e.getMessage());
			isempty = true;
		}
		return isempty;
	}
	
	/**
	 * open user database
	 * @return user database
	 */
	public SQLiteDatabase openUserDB(){
		// Each call opens a new read-write handle on user.db. The caller owns it and must close
		// it.
		return SQLiteDatabase.openDatabase(getDataPath() + GlobalDefine.USER_DB_NAME, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
	}
	
	/**
	 * set application standard volume
	 */
	public void setMaxVolume(){
		// get audio manager
		AudioManager audioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
		
		// record user can music and system volume
		userMusicVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		// The current levels are saved before raising both streams to their maximum so
		// restoreUserVolum can put them back. A second call without a restore in between would
		// save the maximum levels instead. FLAG_PLAY_SOUND makes each change audible.
		userSysVolume = audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);
		
		// get music and system max volume
		int musicMaxVol = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int sysMaxVol = audioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
		
		// set valum is music max value
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,musicMaxVol, AudioManager.FLAG_PLAY_SOUND);
		audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM,sysMaxVol, AudioManager.FLAG_PLAY_SOUND);
	}
	
	/**
	 * restore user default volume
	 */
	public void restoreUserVolum(){
		// -1 marks that nothing is saved. After one restore both values go back to -1, so repeat
		// calls do nothing until setMaxVolume runs again.
		if (userMusicVolume != -1 && userSysVolume != -1){
			// get audio manager
			AudioManager audioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
			// restore old music and system volume
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, userMusicVolume, AudioManager.FLAG_PLAY_SOUND);
			audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM,userSysVolume, AudioManager.FLAG_PLAY_SOUND);
			userMusicVolume = -1;
			userSysVolume = -1;
		}
	}
	
	/**
	 * check whether headset is in
	 * @return is headset on
	 */
	public boolean isWiredHeadsetOn(){
		return ((AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE)).isWiredHeadsetOn();
	}
	
	/**
	 * handle application exit
	 */
	public void onAppTerminate(){
		// The index is written before System.exit, which ends the process, so nothing placed after
		// the exit call would ever run.
		GlobalDebug.getInstance().debug("**************************************************************************************");
		GlobalDebug.getInstance().debug("****************************** app exit **********************************************");
		GlobalDebug.getInstance().debug("**************************************************************************************");
		// write cur kong index
		setIntConf("CURKONG", "INDEX", curKongIndex);
		// kong device disconnect
		KongDev.getInstance().disconnect();
		
		// application terminate
		System.exit(0);
	}
	
	public Handler getMainHdle() {
		return mainHdle;
	}

	public void setMainHdle(Handler mainHdle) {
		this.mainHdle = mainHdle;
	}

	public Handler getManageHdle() {
		return manageHdle;
	}

	public void setManageHdle(Handler manageHdle) {
		this.manageHdle = manageHdle;
	}

	public Handler getMyKongHdle() {
		return myKongHdle;
	}

	public void setMyKongHdle(Handler myKongHdle) {
		this.myKongHdle = myKongHdle;
	}

	public int getCurKongIndex() {
		return curKongIndex;
	}

	public void setCurKongIndex(int curKongIndex) {
		this.curKongIndex = curKongIndex;
	}
	
	public String getCurKongName() {
		return curKongName;
	}

	public void setCurKongName(String curKongName) {
		this.curKongName = curKongName;
	}
	
	/**
	 * list view empty prompt
	 * @param lst list view to prompt
	 * @param prompt empty prompt string
	 */
	public void setListEmptyPrompt(ListView lst,String prompt){
		// get a empty prompt form
		TextView tv = new TextView(this);
		// Text size is in sp, while the 30 margins are in pixels. The centring rules take effect
		// only when the list's parent is a RelativeLayout. Every call adds another TextView to the
		// parent, so calling twice on one list leaves the first prompt behind.
		tv.setTextSize(16);
		tv.setTextColor(Color.parseColor("#333333"));
		tv.setGravity( Gravity.CENTER);
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		param.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
	    param.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
	    param.setMargins(30, 0, 30, 0);
	    
	    // set string
		tv.setText(prompt);
		
		// register to empty view
		((ViewGroup) lst.getParent()).addView(tv, param);
		lst.setEmptyView(tv);
	}
	
	/**
	 * show form
	 * @param cls form class
	 * @param name form name
	 * @param data transfer data
	 * @param parent activity group
	 */
	public void onShowForm(Class<?> cls, String name, Bundle data, BaseGroupActivity parent){
		// data may be null, in which case no extras are added. The parent group performs the
		// switch with slide animations.
		Intent intent = new Intent(this, cls);
		if(data != null)
			intent.putExtras(data);
		parent.switchActivity(name, intent,R.anim.push_right_in,R.anim.push_left_out);
	}
	
	public Handler getEditKongHdle() {
		return editKongHdle;
	}

	public void setEditKongHdle(Handler editKongHdle) {
		this.editKongHdle = editKongHdle;
	}
	
	public Handler getExtKeyFormHdle() {
		return extKeyFormHdle;
	}

	public void setExtKeyFormHdle(Handler extKeyFormHdle) {
		this.extKeyFormHdle = extKeyFormHdle;
	}
	
	public Handler getAutoAdapHdle() {
		return autoAdapHdle;
	}

	public void setAutoAdapHdle(Handler autoAdapHdle) {
		this.autoAdapHdle = autoAdapHdle;
	}

	public Handler getCertifiedKongHdle() {
		return certifiedKongHdle;
	}

	public void setCertifiedKongHdle(Handler certifiedKongHdle) {
		this.certifiedKongHdle = certifiedKongHdle;
	}

	public Handler getShareHdle() {
		return shareHdle;
	}

	public void setShareHdle(Handler setupShareHdle) {
		this.shareHdle = setupShareHdle;
	}

	public Handler getSelfLearnExtKeyHdle() {
		return selfLearnExtKeyHdle;
	}

	public void setSelfLearnExtKeyHdle(Handler selfLearnExtKeyHdle) {
		this.selfLearnExtKeyHdle = selfLearnExtKeyHdle;
	}

	/**
	 * get system configuration
	 * @param name configuration file name
	 * @param key configuration key name
	 * @param defvalue configuration in default condition
	 * @return system configuration
	 */
	public int getIntConf(String name, String key, int defvalue){

		// get application configuration file
		SharedPreferences conf = getSharedPreferences(name, Context.MODE_PRIVATE);
		
		// get the configured value
		return conf.getInt(key, defvalue);
	}

	/**
	 * get system configuration
	 * @param name configuration file name
	 * @param key configuration key name
	 * @param defvalue configuration in default condition
	 * @return system configuration
	 */
	public long getLongConf(String name, String key, long defvalue){
		// get application configuration file
		SharedPreferences conf = getSharedPreferences(name, Context.MODE_PRIVATE);
		// get the configured value
		return conf.getLong(key, defvalue);
	}
	
	/**
	 * set system configuration
	 * @param name configuration file name
	 * @param key configuration key name
	 * @param value configuration value
	 */
	public void setIntConf(String name, String key, int value){
		// get application configuration file
		SharedPreferences conf = getSharedPreferences(name, Context.MODE_PRIVATE);
		// Mode 0 is private to this app. commit writes synchronously, and its result is ignored.
		SharedPreferences.Editor editor = conf.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	/**
	 * set system configuration
	 * @param name configuration file name
	 * @param key configuration key name
	 * @param value configuration value
	 */
	public void setLongConf(String name, String key, long value){
		// get application configuration file
		SharedPreferences conf = getSharedPreferences(name, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = conf.edit();
		editor.putLong(key, value);
		editor.commit();
	}
	
	/**
	 * get system configuration
	 * @param name configuration file name
	 * @param key configuration key name
	 * @param defvalue configuration in default condition
	 * @return system configuration
	 */
	public String getStringConf(String name, String key, String defvalue){
		// get application configuration file
		SharedPreferences conf = getSharedPreferences(name, Context.MODE_PRIVATE);
		
		// get the configured value
		return conf.getString(key, defvalue);
	}
	
	/**
	 * set system configuration
	 * @param name configuration file name
	 * @param key configuration key name
	 * @param value configuration value
	 */
	public void setStringConf(String name, String key, String value){
		// get application configuration file
		SharedPreferences conf = getSharedPreferences(name, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = conf.edit();
		editor.putString(key, value);
		editor.commit();
	}
	
	/**
	 * get system configuration
	 * @param name configuration file name
	 * @param key configuration key name
	 * @param defvalue configuration in default condition
	 * @return system configuration
	 */
	public boolean getBooleanConf(String name, String key, boolean defvalue){
		// get application configuration file
		SharedPreferences conf = getSharedPreferences(name, Context.MODE_PRIVATE);
		
		// get the configured value
		return conf.getBoolean(key, defvalue);
	}
	
	/**
	 * set system configuration
	 * @param name configuration file name
	 * @param key configuration key name
	 * @param value configuration value
	 */
	public void setBooleanConf(String name, String key, boolean value){
		// get application configuration file
		SharedPreferences conf = getSharedPreferences(name, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = conf.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
	
	/**
	 * shark or phone status if support
	 * @return true shark and phone status support,false otherwise
	 */
	public boolean isShake() {
		return isShake;
	}
	
	/**
	 * shark or phone status
	 * @param isShake set shark or phone status
	 */
	public void setShake(boolean isShake) {
		this.isShake = isShake;
	}
	
	/**
	 * return is phone call
	 * @return is phone call
	 */
	public boolean isPhoneCall() {
		return isPhoneCall;
	}
	
	/**
	 * set is phone call information
	 * @param isPhoneCall is phone call information
	 */
	public void setPhoneCall(boolean isPhoneCall) {
		this.isPhoneCall = isPhoneCall;
	}
	
	/**
	 * handle phone shark
	 */
	public void onShake(){
		// The phone vibrates only when the isVibrate setting is on (it defaults to true), isShake
		// is set and no call is active. The pulse lasts 50 ms.
		if(this.getBooleanConf("SetupOption", "isVibrate", true) && isShake && !isPhoneCall){
			Vibrator vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			vib.vibrate(50);
		}
	}
	
	/**
	 * handle phone shark
	 * @param time delay time
	 */
	public void onShake(int time){
		// Same conditions as onShake(). time is the pulse length in milliseconds.
		if(this.getBooleanConf("SetupOption", "isVibrate", true) && isShake && !isPhoneCall){
			Vibrator vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			vib.vibrate(time);
		}
	}
	
	/**
	 * check current phone network open of not
	 * @return network status open or close
	 */
	public boolean checkNetWorkOpen(){
		// Returns false when there is no active network.
		boolean flag = false;
		ConnectivityManager connectivity = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		if(connectivity.getActiveNetworkInfo() != null){
			flag = connectivity.getActiveNetworkInfo().isAvailable();
		}
		return flag;
	}

	/**
	 * get kong guid
	 * @return kong guid
	 */
	public String getKongId() {
		// Reads the first user_info row and caches it in kongId. When the table is empty or the
		// query fails, the last cached value is returned, which starts as "N/A". setKongId,
		// setKongMaxNum and checkAppUpdate all treat "N/A" as meaning no id exists yet.
		try{
			SQLiteDatabase db = this.openUserDB();
			//get the user device id
			Cursor cursor = db.rawQuery("select kongid from user_info",null);
			if(cursor.getCount() > 0){
				cursor.moveToNext();
				kongId = cursor.getString(cursor.getColumnIndex("kongid"));
			}
			// close cursor and database
			cursor.close();
			db.close();
		}catch(Exception e){
			GlobalDebug.getInstance().debug(e.getMessage());
			e.printStackTrace();
		}
		return kongId;
	}

	/**
	 * set kong guid
	 * @param kongid kong guid
	 */
	public void setKongId(String kongid) {
		// get the old device id
		String oldId = this.getKongId();
		// The id is always stored in lower case. A row is inserted only when no id has been read
		// and user_info has no rows. Otherwise every row is updated, because there is no where
		// clause, so user_info is treated as a single-row table. The comparison ignores case, so
		// "ABC" over a stored "abc" writes nothing.
		try{
			// open user database
			SQLiteDatabase db = openUserDB();
			if(oldId.equals("N/A") && this.isTableEmpty("user_info")){
				db.execSQL("insert into user_info (kongid) values (?)",
						new Object[]{kongid.toLowerCase()});
				GlobalDebug.getInstance().debug("插入用户设备ID数据记录......");
			}else{
				if(!oldId.toLowerCase().equals(kongid.toLowerCase())){
					db.execSQL("update user_info set kongid=? ",
							new Object[]{kongid.toLowerCase()});
				}
			}
			// close database
			db.close();
		}catch(Exception e){
			GlobalDebug.getInstance().debug(e.getMessage());
		}
	}
	
	/**
	 * get application is or not need update
	 * @return is or not need update
	 */
	public boolean isAppUpdate(){
		// Returns true only when the stored appvercode is greater than the installed version code.
		// For example, stored 12 against installed 10 gives true, and 10 against 10 gives false.
		// An empty table, a null value or a non-numeric value ends in false.
		boolean res = false;
		try{
			SQLiteDatabase db = this.openUserDB();
			//get the local application info
			Cursor cursor = db.rawQuery("select appvercode from user_info",null);
			if(cursor.getCount() <= 0){
				res = false;
			}else{
				cursor.moveToNext();
				int verCode = Integer.valueOf(cursor.getString(cursor.getColumnIndex("appvercode")));
				if(GlobalInfo.getVerCode(ctx) >= verCode){
					res = false;
				}else{
					res = true;
				}
			}
			// close cursor and database
			cursor.close();
			db.close();
		}catch(Exception e){
			GlobalDebug.getInstance().debug(e.getMessage());
		}
		return res;
	}
	
	/**
	 * set application update information
	 * @param info update information
	 */
	public void setAppUpdateInfo(UpdateInfoEntity info){
		SQLiteDatabase db = null;
		try{
			db = openUserDB();
			// Sets isupdate to 1 together with the update details on every user_info row. Only
			// SQLException is caught here.
			db.execSQL("update user_info set isupdate=?,appname=?, appvercode=?,appvername=?,apptype=?,appdesc=?,apkname=?",
					new Object[]{1,info.getAppname(),info.getVersioncode(),info.getVersionname(),info.getType(),info.getDesc(),info.getApkname()});
			// close database
			db.close();
		}catch(SQLException e){
			GlobalDebug.getInstance().debug(e.getMessage());
		}
	}
	
	/**
	 * set application update status
	 * @param status update status
	 */
	public void setAppUpdateStat(boolean status){
		SQLiteDatabase db = null;
		try{
			db = openUserDB();
			if(status)
				db.execSQL("update user_info set isupdate=1");
			else
				db.execSQL("update user_info set isupdate=0");
			// close database
			db.close();
		}catch(SQLException e){
			GlobalDebug.getInstance().debug(e.getMessage());
		}
	}
	
	/**
	 * get application update info
	 * @return get application update info
	 */
	public UpdateInfoEntity getAppUpdateInfo(){
		// Returns null when user_info has no rows. Columns that were never set come back as null
		// fields.
		UpdateInfoEntity info = new UpdateInfoEntity();
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try{
			db = openUserDB();
			//get the user update information
			cursor = db.rawQuery("select appname, appvercode,appvername,apptype,appdesc,apkname from user_info",null);
			if(cursor.getCount() <= 0){
				info = null;
			}else{
				cursor.moveToNext();
				info.setAppname(cursor.getString(cursor.getColumnIndex("appname")));
				info.setVersioncode(cursor.getString(cursor.getColumnIndex("appvercode")));
				info.setVersionname(cursor.getString(cursor.getColumnIndex("appvername")));
				info.setType(cursor.getString(cursor.getColumnIndex("apptype")));
				info.setDesc(cursor.getString(cursor.getColumnIndex("appdesc")));
				info.setApkname(cursor.getString(cursor.getColumnIndex("apkname")));
			}
			// close database
			cursor.close();
			db.close();
		}catch(Exception e){
			GlobalDebug.getInstance().debug(e.getMessage());
			if(cursor != null)
				cursor.close();
			if(db != null)
				db.close();
		}
		return info;
	}

	/**
	 * get kong max number
	 * @return max number
	 */
	public int getKongMaxNum(){
		// KONG_MAX_COUNT is returned when user_info has no row or the query fails.
		int count = GlobalDefine.KONG_MAX_COUNT;
		try{
			SQLiteDatabase db = this.openUserDB();
			//get the kong max number
			Cursor cursor = db.rawQuery("select count from user_info",null);
			if(cursor.getCount() > 0){
				cursor.moveToNext();
				count = cursor.getInt(cursor.getColumnIndex("count"));
			}
			// close cursor and database
			cursor.close();
			db.close();
		}catch(Exception e){
			GlobalDebug.getInstance().debug(e.getMessage());
		}
		return count;
	}
	
	/**
	 * set saved kong max number
	 * @param count
	 */
	public void setKongMaxNum(int count){
		try{
			// open user database
			SQLiteDatabase db = this.openUserDB();
			// Uses the same insert-or-update rule as setKongId. Updating also has no where clause,
			// so every user_info row gets the new count.
			if(this.getKongId().equals("N/A") && this.isTableEmpty("user_info")){
				db.execSQL("insert into user_info (count) values (?)",
						new Object[]{count});
			}else{
				db.execSQL("update user_info set count=? ",new Object[]{count});
			}
			// close database
			db.close();
		}catch(SQLException e){
			GlobalDebug.getInstance().debug(e.getMessage());
		}
	}
	
	/**
	 * check is app need update
	 */
	public int checkAppUpdate(Context context){
		
		// Returns 0 when the server reports a higher version code, and that info is then stored
		// with isupdate=1. Returns 1 when the app is up to date, and isupdate is cleared. Returns
		// -1 when there is no kong id, no network, the request fails or no info comes back. The
		// max-number request runs first, and its outcome never changes the return value.
		if(this.getKongId().equals("N/A") || !this.checkNetWorkOpen())
			return -1;
		PackBase packMaxNum = null;
		UnPackBase unpackMaxNum = null;
		HttpProcesser hpMaxNum = null;
		packMaxNum = new P8002KongMaxNumPack(this.getKongId());
		unpackMaxNum = new P8002KongMaxNumUnPack();
		hpMaxNum = new HttpProcesser(GlobalDefine.DATAURL, "msg");
		if(hpMaxNum.processer(packMaxNum, unpackMaxNum) && unpackMaxNum.getCode() == 0){
			//store kong max number
			int kongMaxNum = ((P8002KongMaxNumUnPack)unpackMaxNum).getKongMaxNum();
			if(kongMaxNum != this.getKongMaxNum()){
				this.setKongMaxNum(((P8002KongMaxNumUnPack)unpackMaxNum).getKongMaxNum());
			}
			GlobalDebug.getInstance().debug("Get Kong Max Num = " + kongMaxNum);
		}
		GlobalDebug.getInstance().debug("check update application.....");
		PackBase pack = null;
		UnPackBase unpack = null;
		HttpProcesser hp = null;
		pack = new P8000AppUpdatePack(this.getKongId());
		unpack = new P8000AppUpdateUnPack();
		hp = new HttpProcesser(GlobalDefine.DATAURL, "msg");
		
		//request the update packet
		if(hp.processer(pack, unpack)  && unpack.getCode() == 0){
			UpdateInfoEntity updateInfo = ((P8000AppUpdateUnPack)unpack).getUpdateInfo();
			if(updateInfo != null){
				int localVerCode = GlobalInfo.getVerCode(context);
				// A version code from the server that is not numeric throws NumberFormatException
				// out of this method.
				int servVer = Integer.valueOf(updateInfo.getVersioncode());
				GlobalDebug.getInstance().debug("localverCode=" + localVerCode + " servverCode=" + servVer
						+ " servverDesc=" + updateInfo.getVersioncode());
				if(servVer > localVerCode){
					GlobalDebug.getInstance().debug("have new version......");
					this.setAppUpdateInfo(updateInfo);
					return 0;
				}else{
					this.setAppUpdateStat(false);
					return 1;
				}
			}else{
				GlobalDebug.getInstance().debug("have not get update info....");
				return -1;
			}
		}
		return -1;
	}
	
	/**
	 * get user kong count
	 * @return user kong count
	 */
	public int GetMyKongCount(){
		// Counts by fetching every row. A failure gives 0.
		int count = 0;
		try{
			SQLiteDatabase db = this.openUserDB();
			//get all the saved models
			Cursor cursor = db.rawQuery("select * from f_model",null);
			count = cursor.getCount();
			cursor.close();
			db.close();
		}catch(Exception e){
			GlobalDebug.getInstance().debug(e.getMessage());
		}
		
		return count;
	}
	
	/**
	 * get user kong max index
	 * @return user kong max index
	 */
	public int GetMaxKongIndex(){
		// max() over an empty table yields a single NULL row rather than no row.
		int index = 0;
		try{
			SQLiteDatabase db = this.openUserDB();
			//get the max index of the saved models
			Cursor cursor = db.rawQuery("select max(f_index) from f_model",null);
			cursor.moveToNext();
			index = cursor.getInt(cursor.getColumnIndex("max(f_index)"));
			cursor.close();
			db.close();
		}catch(Exception e){
			GlobalDebug.getInstance().debug(e.getMessage());
		}
		
		return index;
	}
	
	public String getSetupPrevActivity() {
		return setupPrevActivity;
	}

	public void setSetupPrevActivity(String setupPrevActivity) {
		this.setupPrevActivity = setupPrevActivity;
	}

	/**
	 * add current adaptation result key id
	 * @param data adaptation result entity
	 */
	public void addACData(ACDataEntity data){
		boolean isExist = false;
		Iterator<ACDataEntity> it = acDataList.iterator();
		while(it.hasNext()){
			ACDataEntity item = it.next();
			// Entries are keyed by acId. An existing entry is updated in place through setAllView
			// rather than replaced, so callers holding that object see the new values. The list
			// holds at most one entry per id added through here.
			if(item.getAcId() == data.getAcId()){
				item.setAllView(data);
				isExist = true;
				break;
			}
		}
		if(isExist == false){
			acDataList.add(data);
		}
	}
	
	/**
	 * update current adaptation data status
	 * @param data adaptation data entity
	 */
	public void updateACData(ACDataEntity data){
		Iterator<ACDataEntity> it = acDataList.iterator();
		while(it.hasNext()){
			ACDataEntity item = it.next();
			if(item.getAcId() == data.getAcId()){

			}
		}
	}

	/**
	 * get current adaptation result entity
	 * @param acid ac id
	 * @return adaptation result entity
	 */
	public ACDataEntity getACData(int acid){
		// Returns null when no entry has this acid.
		ACDataEntity res = null;
		Iterator<ACDataEntity> it = acDataList.iterator();
		while(it.hasNext()){
			ACDataEntity item = it.next();
			if(item.getAcId() == acid){
				res = item;
				break;
			}
		}
		return res;
	}
	
	/**
	 * delete current adaptation result entity
	 * @param acid ac id
	 */
	public void deleteACData(int acid){
		Iterator<ACDataEntity> it = acDataList.iterator();
		while(it.hasNext()){
			ACDataEntity item = it.next();
			if(item.getAcId() == acid){
				// Iterator.remove is used because removing through the list while iterating would
				// throw ConcurrentModificationException. Every entry with this id is removed, not
				// just the first.
				it.remove();
			}
		}
	}
	
	public boolean isAdapTestStop() {
		return isAdapTestStop;
	}

	public void setAdapTestStop(boolean isAdapTestStop) {
		this.isAdapTestStop = isAdapTestStop;
	}

	/**
	 *  get TV Send KeyCode Adjust
	 */
	public int getTvAdjust() {
		// All adjust values live in the "IRAdjust" preferences and default to 0.
		return this.getIntConf("IRAdjust", "TVVALUE", 0);
	}

	/**
	 *  get AC Send KeyCode Adjust
	 */
	public int getAcAdjust() {
		return this.getIntConf("IRAdjust", "ACVALUE", 0);
	}

	/**
	 *  get SetBox Send KeyCode Adjust
	 */
	public int getSetboxAdjust() {
		return this.getIntConf("IRAdjust", "SETBOXVALUE", 0);
	}
	
	public String getPhoneIMEI(){
		TelephonyManager TelephonyMgr = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
		// Reading the device id needs the READ_PHONE_STATE permission.
		return TelephonyMgr.getDeviceId();
	}
	
	public String getPhoneModel(){
		return Build.BOARD;
	}
	
	public String getPhoneBrand(){
		return Build.BRAND;
	}
	
	private TestKeyInfoEntity testKeyInfo;
	
	public TestKeyInfoEntity getTestKeyInfo() {
		
		return testKeyInfo;
	}

	public void setTestKeyInfo(TestKeyInfoEntity testKeyInfo) {
		this.testKeyInfo = testKeyInfo;
	}
	
	/**
	 * check the application local database version
	 * @param dbPath
	 */
	public void checkDatabaseVersion(String dbPath){
		// create database folder if not exist
		File dir = new File(dbPath);
		// The folder must exist before version.conf is read or written and before the database
		// files are created in it. This must run before onInitDatabase, as onInitApp does.
		if(!dir.exists()){
			dir.mkdirs();
		}
		
		// read database version configuration
		ConfReader conf = new ConfReader(dbPath + GlobalDefine.CONF_NAME);
		conf.readConf();
		// get local database version
		String oldSysVer = conf.getValue("system");
		String oldUserVer = conf.getValue("user");
		// print out debug information
		GlobalDebug.getInstance().debug("oldSysVer: " + oldSysVer);
		GlobalDebug.getInstance().debug("oldUserVer: " + oldUserVer);
		
		// The version strings in version.conf record which schema each bundled database was
		// installed with. A missing or different value deletes that database file so the init that
		// follows recreates it. Raising SYS_DB_VER or USER_DB_VER forces the recreate. For user.db this
		// discards everything stored in it, including the kong id, the favourites and the update
		// info.
		if(oldSysVer == null || !oldSysVer.equals(GlobalDefine.SYS_DB_VER)){
			// delete system database first
			File sysdbf = new File(dbPath + GlobalDefine.SYS_DB_NAME);
			if(sysdbf.exists()){
				sysdbf.delete();
			}
			// set to the neweset version
			conf.setValue("system", GlobalDefine.SYS_DB_VER);
			conf.writeConf();
			GlobalDebug.getInstance().debug("newSysVer: " + conf.getValue("system"));
		}

		if(oldUserVer == null || !oldUserVer.equals(GlobalDefine.USER_DB_VER)){
			// delete user database first
			File userdbf = new File(dbPath + GlobalDefine.USER_DB_NAME);
			if(userdbf.exists()){
				userdbf.delete();
			}
			// set to the newest version
			conf.setValue("user", GlobalDefine.USER_DB_VER);
			conf.writeConf();
			GlobalDebug.getInstance().debug("newUserVer: " + conf.getValue("user"));
		}
	}
	
	/**
	 * get scan kong id
	 * @return scan kong id
	 */
	public String getScanKongId() {
		return scanKongId;
	}

	/**
	 * set scan kong id
	 * @param scanKongId scan kong guid
	 */
	public void setScanKongId(String scanKongId) {
		this.scanKongId = scanKongId;
	}
	
	/**
	 * record scan kong is quit or not
	 * @return kong scan quit
	 */
	public boolean isScanKongQuit() {
		return isScanKongQuit;
	}

	/**
	 * set scan kong status
	 * @param isScanKongQuit record is scan kong quit 
	 */
	public void setScanKongQuit(boolean isScanKongQuit) {
		this.isScanKongQuit = isScanKongQuit;
	}
	
	/**
	 * copy weibo image from asset to data path
	 */
	public void copyWeiBoImageToDataPath(){
		ConfReader conf = new ConfReader(getDataPath() + GlobalDefine.CONF_NAME);
		conf.readConf();
		String oldconf = conf.getValue("wbimage");
		// The "wbimage" marker is written only after all ten images weiboimage0.png to
		// weiboimage9.png have copied. Any failure returns early without the marker, so the whole
		// set is copied again on the next call. Each target is deleted first, so a rerun
		// overwrites earlier copies.
		if(oldconf == null || !oldconf.equals(GlobalDefine.WEIBO_IMAGE_VER)){
			for(int i = 0; i < GlobalDefine.WEIBO_CONTENT_COUNT; i++){
				String source = GlobalDefine.WEIBO_IMAGE_NAME + i + ".png";
				String target = getDataPath() + source;
				File targetFile = new File(target);
				if(targetFile.exists()){
					targetFile.delete();
				}
				try {
					byte[] buffer = new byte[256];
					InputStream input = this.getAssets().open(source);
					FileOutputStream output = new FileOutputStream(target);
					while(true){
						int count = input.read(buffer);
						// InputStream.read returns -1 at end of stream, which ends the loop. The
						// 256-byte buffer only sets the chunk size.
						if(count <= 0){
							break;
						}
						output.write(buffer, 0, count);
					}
					output.flush();
					input.close();
					output.close();
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
			}
			conf.setValue("wbimage", GlobalDefine.WEIBO_IMAGE_VER);
			conf.writeConf();
		}
	}
	
	/**
	 * get Tencent weibo Oauth
	 * @return Tencent weibo Oauth
	 */
	public OAuthV2 getTencentOAuth() {
		return TencentOAuth;
	}

	/**
	 * set Tencent weibo Oauth
	 * @param tencentOAuth Tencent weibo Oauth
	 */
	public void setTencentOAuth(OAuthV2 tencentOAuth) {
		TencentOAuth = tencentOAuth;
	}
	
	public boolean isSelfLearnCustomBtnEdit() {
		return isSelfLearnCustomBtnEdit;
	}

	public void setSelfLearnCustomBtnEdit(boolean isSelfLearnCustomBtnEdit) {
		this.isSelfLearnCustomBtnEdit = isSelfLearnCustomBtnEdit;
	}
	
	/**
	 * get letter to sort
	 * @param content sort string
	 */
	public String onGetFirstLetter(String content){
		// Characters 48 to 57 are '0' to '9', so all names starting with a digit sort under "#".
		// Any other first character is returned unchanged, with its case kept. An empty string
		// throws StringIndexOutOfBoundsException.
		char firstChar = content.charAt(0);
		String fLetter = null;
		if (firstChar >= 48 && firstChar <= 57){
			fLetter = "#";
		} else {
			fLetter = String.valueOf(firstChar);
		}
		return fLetter;
	}
	
	/**
	 * check favour is exist or not
	 * @param  mId  favour model id
	 * @param  mName favour model name
	 */
	public boolean onCheckFavourExist(int mId, String mName){
		// Returns true when any f_model row matches both the model id and the name. A query
		// failure gives false.
		boolean res = false;
		try{
			SQLiteDatabase db = this.openUserDB();
			Cursor cursor = db.rawQuery("select count(*) from f_model where m_id=? and m_name=?",new String[]{String.valueOf(mId),mName});
			if(cursor.getCount() < 0){
				res = false;
			}else{
				cursor.moveToNext();
				if(cursor.getInt(cursor.getColumnIndex("count(*)")) == 0){
					res = false;
				}else{
					res = true;
				}
			}
			cursor.close();
			db.close();
		}catch(Exception e){
			e.printStackTrace();
		}
		return res;
	}
	
	public TestKeyInfoEntity onGetKeyInfo(int kId){
		// kId is the device type. Types 1, 3 and 5 get the same volume and power set. The indices
		// assume R.array.globalString holds at least 12 entries, and index 3 is reused for POWER.
		// An unknown kId returns an entity with no names set.
		TestKeyInfoEntity item = new TestKeyInfoEntity();
		String[] mStrings = getResources().getStringArray(R.array.globalString);
		switch (kId) {
		case GlobalDefine.DEV_ID_TV:
			item.setTestKey1Name("VOL+");
			item.setTestKey1Desc(mStrings[0]);
			item.setTestKey2Name("VOL-");
			item.setTestKey2Desc(mStrings[1]);
			item.setTestKey3Name("MUTE");
			item.setTestKey3Desc(mStrings[2]);
			item.setTestKey4Name("POWER");
			item.setTestKey4Desc(mStrings[3]);
			break;
		case GlobalDefine.DEV_ID_DVD:
			item.setTestKey1Name("PLAY");
			item.setTestKey1Desc(mStrings[4]);
			item.setTestKey2Name("PAUSE");
			item.setTestKey2Desc(mStrings[5]);
			item.setTestKey3Name("STOP");
			item.setTestKey3Desc(mStrings[6]);
			item.setTestKey4Name("POWER");
			item.setTestKey4Desc(mStrings[3]);
			break;
		case GlobalDefine.DEV_ID_SETBOX:
			item.setTestKey1Name("VOL+");
			item.setTestKey1Desc(mStrings[0]);
			item.setTestKey2Name("VOL-");
			item.setTestKey2Desc(mStrings[1]);
			item.setTestKey3Name("MUTE");
			item.setTestKey3Desc(mStrings[2]);
			item.setTestKey4Name("POWER");
			item.setTestKey4Desc(mStrings[3]);
			break;
		case GlobalDefine.DEV_ID_AC:
			item.setTestKey1Name("POWERON");
			item.setTestKey1Desc(mStrings[7]);
			item.setTestKey2Name("SC27F1");
			item.setTestKey2Desc(mStrings[8]);
			item.setTestKey3Name("SC25F1");
			item.setTestKey3Desc(mStrings[9]);
			item.setTestKey4Name("POWEROFF");
			item.setTestKey4Desc(mStrings[10]);
			break;
		case GlobalDefine.DEV_ID_IPTV:
			item.setTestKey1Name("VOL+");
			item.setTestKey1Desc(mStrings[0]);
			item.setTestKey2Name("VOL-");
			item.setTestKey2Desc(mStrings[1]);
			item.setTestKey3Name("MUTE");
			item.setTestKey3Desc(mStrings[2]);
			item.setTestKey4Name("POWER");
			item.setTestKey4Desc(mStrings[3]);
			break;
		case GlobalDefine.DEV_ID_CAM:
			item.setTestKey1Name("PHOTO");
			item.setTestKey1Desc(mStrings[11]);
			item.setTestKey2Name("PHOTO");
			item.setTestKey2Desc(mStrings[11]);
			item.setTestKey3Name("PHOTO");
			item.setTestKey3Desc(mStrings[11]);
			item.setTestKey4Name("PHOTO");
			item.setTestKey4Desc(mStrings[11]);
			break;
		}
		return item;
	}
	
	/**
	 * set test key button style
	 * @param btn test key button
	 * @param keyname test key name
	 */
	public void onSetTestKeyBtnStyle(Button btn, String keyname){
		// Key names must match those set in onGetKeyInfo. POWER and POWERON share one drawable,
		// and an unknown name leaves the background unchanged.
		if(keyname.equals("VOL+")){
			btn.setBackgroundResource(R.drawable.btn_test_volup_style);
		}else if(keyname.equals("VOL-")){
			btn.setBackgroundResource(R.drawable.btn_test_voldown_style);
		}else if(keyname.equals("MUTE")){
			btn.setBackgroundResource(R.drawable.btn_test_mute_style);
		}else if(keyname.equals("POWER")){
			btn.setBackgroundResource(R.drawable.btn_test_poweron_style);
		}else if(keyname.equals("PLAY")){
			btn.setBackgroundResource(R.drawable.btn_test_play_style);
		}else if(keyname.equals("PAUSE")){
			btn.setBackgroundResource(R.drawable.btn_test_pause_style);
		}else if(keyname.equals("STOP")){
			btn.setBackgroundResource(R.drawable.btn_test_stop_style);
		}else if(keyname.equals("POWERON")){
			btn.setBackgroundResource(R.drawable.btn_test_poweron_style);
		}else if(keyname.equals("SC27F1")){
			btn.setBackgroundResource(R.drawable.btn_test_tempup_style);
		}else if(keyname.equals("SC25F1")){
			btn.setBackgroundResource(R.drawable.btn_test_tempdown_style);
		}else if(keyname.equals("POWEROFF")){
			btn.setBackgroundResource(R.drawable.btn_test_poweroff_style);
		}else if(keyname.equals("PHOTO")){
			btn.setBackgroundResource(R.drawable.btn_test_camera_style);
		}
	}
	
	/**
	 * record is re self learning
	 * @return if re self learning return true, otherwise return false
	 */
	public boolean isReSelfLearn() {
		return isReSelfLearn;
	}

	/**
	 * set record is re self learning
	 * @param isReSelfLearn is re self learning
	 */
	public void setReSelfLearn(boolean isReSelfLearn) {
		this.isReSelfLearn = isReSelfLearn;
	}
	
	/**
	 * get re self learning device id
	 * @return re self learning device id
	 */
	public int getReSelfLearnDevId() {
		return reSelfLearnDevId;
	}

	/**
	 * get re self learning model id
	 * @return re self learning model id
	 */
	public int getReSelfLearnModelId() {
		return reSelfLearnModelId;
	}

	/**
	 * set re self learning model id
	 * @param reSelfLearnModelId re self learning model id
	 */
	public void setReSelfLearnModelId(int reSelfLearnModelId) {
		this.reSelfLearnModelId = reSelfLearnModelId;
	}
	
	/**
	 * get re self learning code 
	 * @return re self learning self learning code
	 */
	public int getReSelfLearnCode() {
		return reSelfLearnCode;
	}

	/**
	 * set re self learning code
	 * @param reSelfLearnCode re self learning code
	 */
	public void setReSelfLearnCode(int reSelfLearnCode) {
		this.reSelfLearnCode = reSelfLearnCode;
	}

	/**
	 * get re self learning favour id
	 * @return re self learning favour id
	 */
	public int getReSelfLearnFavourId() {
		return reSelfLearnFavourId;
	}

	/**
	 * set re self learning favour id 
	 * @param reSelfLearnFavourId re self learning favour id 
	 */
	public void setReSelfLearnFavourId(int reSelfLearnFavourId) {
		this.reSelfLearnFavourId = reSelfLearnFavourId;
	}

	/**
	 * get re self learning frequence
	 * @return re self learning frequence
	 */
	public int getReSelfLearnFrequence() {
		return reSelfLearnFrequence;
	}

	/**
	 * set re self learning frequence
	 * @param reSelfLearnFrequence re self learning frequence
	 */
	public void setReSelfLearnFrequence(int reSelfLearnFrequence) {
		this.reSelfLearnFrequence = reSelfLearnFrequence;
	}

	/**
	 * set re self learning device id
	 * @param reSelfLearnDevId re self learning device id
	 */
	public void setReSelfLearnDevId(int reSelfLearnDevId) {
		this.reSelfLearnDevId = reSelfLearnDevId;
	}
	
	/**
	 * get re self learning favour name
	 * @return re self learning favour name
	 */
	public String getReSelfLearnFavourName() {
		return reSelfLearnFavourName;
	}
	
	/**
	 * set re self learning favour name
	 * @param reSelfLearnFavourName re self learning favour name
	 */
	public void setReSelfLearnFavourName(String reSelfLearnFavourName) {
		this.reSelfLearnFavourName = reSelfLearnFavourName;
	}

	/**
	 * get re self learning device name
	 * @return re self learning device name
	 */
	public String getReSelfLearnDevName() {
		return reSelfLearnDevName;
	}

	/**
	 * set re self learning device name
	 * @param reSelfLearnDevName re self learning device name
	 */
	public void setReSelfLearnDevName(String reSelfLearnDevName) {
		this.reSelfLearnDevName = reSelfLearnDevName;
	}
	
	public String getReSelfLearnBrandName() {
		return reSelfLearnBrandName;
	}

	public void setReSelfLearnBrandName(String reSelfLearnBrandName) {
		this.reSelfLearnBrandName = reSelfLearnBrandName;
	}

	/**
	 * get re self learning key code and name
	 * @return re self learning key code and name list
	 */
	public List<SelfLearnKeyEntity> getReSelfLearnKeyList() {
		return reSelfLearnKeyList;
	}

	/**
	 * set re self learning key code and name 
	 * @param reSelfLearnKeyList re self learning code and name list
	 */
	public void setReSelfLearnKeyList(List<SelfLearnKeyEntity> reSelfLearnKeyList) {
		this.reSelfLearnKeyList = reSelfLearnKeyList;
	}
	
	/**
	 * set key map button style
	 * @param devId
	 * @param btn
	 */
	public void onSetKeyMapUnit(int devId,CustomButton btn,boolean islearn){
		int tvRoundDisable = R.drawable.keymap_tv_round_disable;
		int stbRectDisable = R.drawable.keymap_stb_rect_disable;
		int iptvRectDisable = R.drawable.keymap_iptv_rect_disable;
		int dvdPlayDisable = R.drawable.keymap_dvd_play_disable;
		int dvdRectDisable = R.drawable.keymap_dvd_rect_disable;

		String keyName = btn.getName();
		// devId selects the device layout: 1 TV, 2 DVD, 3 set top box and 5 IPTV, while 4 uses the
		// ac drawables and 6 the cam drawables. islearn picks the active style, and otherwise the
		// disabled look is used. A name with no branch for its devId leaves the background
		// unchanged.
		if(devId == GlobalDefine.DEV_ID_AC){
			//common button - open button
			if(keyName.equals("POWER")){
				btn.setBackgroundResource(islearn ? R.drawable.keymap_ac_power_style : R.drawable.keymap_ac_round_disable);
			}
			if(keyName.equals("TEMP+")){
				btn.setBackgroundResource(islearn ? R.drawable.keymap_ac_temp_up_style : R.drawable.keymap_ac_round_disable);
			}
			if(keyName.equals("TEMP-")){
				btn.setBackgroundResource(islearn ? R.drawable.keymap_ac_temp_down_style : R.drawable.keymap_ac_round_disable);
			}
			if(keyName.equals("MODE")){
				btn.setBackgroundResource(islearn ? R.drawable.keymap_ac_mode_style : R.drawable.keymap_ac_rect_disable);
			}
			if(keyName.equals("WIND")){
				btn.setBackgroundResource(islearn ? R.drawable.keymap_ac_wind_style : R.drawable.keymap_ac_rect_disable);
			}
			if(keyName.equals("WINDDIR")){
				btn.setBackgroundResource(islearn ? R.drawable.keymap_ac_winddir_style : R.drawable.keymap_ac_rect_disable);
			}
			if(keyName.equals("WINDSCOR")){
				btn.setBackgroundResource(islearn ? R.drawable.keymap_ac_windscor_style : R.drawable.keymap_ac_rect_disable);
			}
		}
		if(devId == GlobalDefine.DEV_ID_CAM){
			//common button - open button
			if(keyName.equals("PHOTO")){
				btn.setBackgroundResource(islearn ? R.drawable.keymap_cam_photo_style : R.drawable.keymap_cam_photo_disable);
			}
		}
		//DVD 
		if(devId == GlobalDefine.DEV_ID_DVD){
			//common button - open button
			if(keyName.equals("MUTE")){
				btn.setBackgroundResource(islearn ? R.drawable.keymap_dvd_mute_style : R.drawable.keymap_dvd_rect_disable);
			}
			if(keyName.equals("POWER")){
				btn.setBackgroundResource(islearn ? R.drawable.keymap_dvd_power_style : R.drawable.keymap_dvd_rect_disable);
			}
			if(keyName.equals("OPENCLOSE")){
				btn.setBackgroundResource(islearn ? R.drawable.keymap_dvd_eject_style : R.drawable.keymap_dvd_rect_disable);
			}
			if(keyName.equals("UP")){
				btn.setBackgroundResource(islearn ? R.drawable.keymap_dvd_up_style : R.drawable.keymap_dvd_direct_disable);
			}
			if(keyName.equals("LEFT")){
				btn.setBackgroundResource(islearn ? R.drawable.keymap_dvd_left_style : R.drawable.keymap_dvd_direct_disable);
			}
			if(keyName.equals("RIGHT")){
				btn.setBackgroundResource(islearn ? R.drawable.keymap_dvd_right_style : R.drawable.keymap_dvd_direct_disable);
			}
			if(keyName.equals("DOWN")){
				btn.setBackgroundResource(islearn ? R.drawable.keymap_dvd_down_style : R.drawable.keymap_dvd_direct_disable);
			}
			if(keyName.equals("VOL+")){
				btn.setBackgroundResource(islearn ? R.drawable.keymap_dvd_vol_up_style : R.drawable.keymap_dvd_vol_track_sub_disable);
			}
			if(keyName.equals("VOL-")){
				btn.setBackgroundResource(islearn ? R.drawable.keymap_dvd_vol_down_style : R.drawable.keymap_dvd_vol_track_sub_disable);
			}
			if(keyName.equals("TRACK")){
				btn.setBackgroundResource(islearn ? R.drawable.keymap_dvd_track_style : R.drawable.keymap_dvd_vol_track_sub_disable);
			}
			if(keyName.equals("SUBTITLE")){
				btn.setBackgroundResource(islearn ? R.drawable.keymap_dvd_sub_style : R.drawable.keymap_dvd_vol_track_sub_disable);
			}
			if(keyName.equals("OK")){
				btn.setBackgroundResource(islearn ? R.drawable.keymap_dvd_ok_style : R.drawable.keymap_dvd_ok_disable);
			}
			if(keyName.equals("PLAY")){
				btn.setBackgroundResource(islearn ? R.drawable.keymap_dvd_play_style : R.drawable.keymap_dvd_play_disable);
			}
			if(keyName.equals("PAUSE")){
				btn.setBackgroundResource(islearn ? R.drawable.keymap_dvd_pause_style : R.drawable.keymap_dvd_play_disable);
			}
			if(keyName.equals("REWIND")){
				btn.setBackgroundResource(islearn ? R.drawable.keymap_dvd_rewind_style : R.drawable.keymap_dvd_play_disable);
			}
			if(keyName.equals("STOP")){
				btn.setBackgroundResource(islearn ? R.drawable.keymap_dvd_stop_style : R.drawable.keymap_dvd_play_disable);
			}
			if(keyName.equals("FORWORD")){
				btn.setBackgroundResource(islearn ? R.drawable.keymap_dvd_forword_style : R.drawable.keymap_dvd_play_disable);
			}
			if(keyName.equals("PREV")){
				btn.setBackgroundResource(islearn ? R.drawable.keymap_dvd_prev_style : R.drawable.keymap_dvd_play_disable);
			}
			if(keyName.equals("LANGUAGE")){
				btn.setBackgroundResource(islearn ? R.drawable.keymap_dvd_language_style : R.drawable.keymap_dvd_rect_disable);
			}
			if(keyName.equals("NEXT")){
				btn.setBackgroundResource(islearn ? R.drawable.keymap_dvd_next_style : dvdPlayDisable);
			}
			if(keyName.equals("NUMKEYMAP")){
				btn.setBackgroundResource(islearn ? R.drawable.keymap_dvd_num_style : R.drawable.keymap_dvd_rect_disable);
			}
			if(keyName.equals("EXTEND")){
				btn.setBackgroundResource(islearn ? R.drawable.keymap_dvd_extend_style : dvdRectDisable);
			}
		}
		
		//IPTV 
		if(devId == GlobalDefine.DEV_ID_IPTV){
			//common button - open button
			if(keyName.equals("MUTE")){
				btn.setBackgroundResource(islearn ? R.drawable.keymap_iptv_mute_style : R.drawable.keymap_iptv_rect_disable);
			}
			if(keyName.equals("POWER")){
				btn.setBackgroundResource(islearn ? R.drawable.keymap_iptv_power_style : R.drawable.keymap_iptv_rect_disable);
			}
			if(keyName.equals("SETUP")){
				btn.setBackgroundResource(islearn ? R.drawable.keymap_iptv_setup_style : R.drawable.keymap_iptv_rect_disable);
			}
			if(keyName.equals("UP")){
				btn.setBackgroundResource(islearn ? R.drawable.keymap_public_up_style : R.drawable.keymap_public_up_disable);
			}
			if(keyName.equals("LEFT")){
				btn.setBackgroundResource(islearn ? R.drawable.keymap_public_left_style : R.drawable.keymap_public_left_disable);
			}
			if(keyName.equals("RIGHT")){
				btn.setBackgroundResource(islearn ? R.drawable.keymap_public_right_style : R.drawable.keymap_public_right_disable);
			}
			if(keyName.equals("DOWN")){
				btn.setBackgroundResource(islearn ? R.drawable.keymap_public_down_style : R.drawable.keymap_public_down_disable);
			}
			if(keyName.equals("VOL+")){
				btn.setBackgroundResource(islearn ? R.drawable.keymap_public_vol_up_style : R.drawable.keymap_public_vol_up_disable);
			}
			if(keyName.equals("VOL-")){
				btn.setBackgroundResource(islearn ? R.drawable.keymap_public_vol_down_style : R.drawable.keymap_public_vol_down_disable);
			}
			if(keyName.equals("CH+")){
				btn.setBackgroundResource(islearn ? R.drawable.keymap_public_ch_up_style : R.drawable.keymap_public_ch_up_disable);
			}
			if(keyName.equals("CH-")){
				btn.setBackgroundResource(islearn ? R.drawable.keymap_public_ch_down_style : R.drawable.keymap_public_ch_down_disable);
			}
			if(keyName.equals("OK")){
				btn.setBackgroundResource(islearn ? R.drawable.keymap_public_ok_style : R.drawable.keymap_public_ok_disable);
			}
			if(keyName.equals("PGUP")){
				btn.setBackgroundResource(islearn ? R.drawable.keymap_iptv_pgup_style : R.drawable.keymap_iptv_rect_disable);
			}
			if(keyName.equals("HOMEPAGE")){
				btn.setBackgroundResource(islearn ? R.drawable.keymap_iptv_homepage_style : R.drawable.keymap_iptv_rect_disable);
			}
			if(keyName.equals("PGDOWN")){
				btn.setBackgroundResource(islearn ? R.drawable.keymap_iptv_pgdown_style : R.drawable.keymap_iptv_rect_disable);
			}
			if(keyName.equals("REWIND")){
				btn.setBackgroundResource(islearn ? R.drawable.keymap_iptv_rewind_style : R.drawable.keymap_iptv_rect_disable);
			}
			if(keyName.equals("PLAYPAUSE")){
				btn.setBackgroundResource(islearn ? R.drawable.keymap_iptv_playpause_style : R.drawable.keymap_iptv_rect_disable);
			}
			if(keyName.equals("FORWORD")){
				btn.setBackgroundResource(islearn ? R.drawable.keymap_iptv_forword_style : R.drawable.keymap_iptv_rect_disable);
			}
			if(keyName.equals("PREV")){
				btn.setBackgroundResource(islearn ? R.drawable.keymap_iptv_prev_style : R.drawable.keymap_iptv_rect_disable);
			}
			if(keyName.equals("STOP")){
				btn.setBackgroundResource(islearn ? R.drawable.keymap_iptv_stop_style : R.drawable.keymap_iptv_rect_disable);
			}
			if(keyName.equals("NEXT")){
				btn.setBackgroundResource(islearn ? R.drawable.keymap_iptv_next_style : R.drawable.keymap_iptv_rect_disable);
			}
			if(keyName.equals("RETURN")){
				btn.setBackgroundResource(islearn ? R.drawable.keymap_iptv_return_style : R.drawable.keymap_iptv_rect_disable);
			}
			if(keyName.equals("IPTVNUMKEYMAP")){
				btn.setBackgroundResource(islearn ? R.drawable.keymap_iptv_num_style : R.drawable.keymap_iptv_rect_disable);
			}
			if(keyName.equals("EXTEND")){
				btn.setBackgroundResource(islearn ? R.drawable.keymap_iptv_extend_style : iptvRectDisable);
			}
		}
		
		//set top box
		if(devId == GlobalDefine.DEV_ID_SETBOX){
			//common button - open button
			if(keyName.equals("MUTE")){
				btn.setBackgroundResource(islearn ? R.drawable.keymap_stb_mute_style : R.drawable.keymap_tv_rect_disable);
			}
			if(keyName.equals("POWER")){
				btn.setBackgroundResource(islearn ? R.drawable.keymap_stb_power_style : R.drawable.keymap_tv_rect_disable);
			}
			if(keyName.equals("EXIT")){
				btn.setBackgroundResource(islearn ? R.drawable.keymap_stb_exit_style : R.drawable.keymap_tv_rect_disable);
			}
			if(keyName.equals("UP")){
				btn.setBackgroundResource(islearn ? R.drawable.keymap_stb_up_style : R.drawable.keymap_stb_direct_disable);
			}
			if(keyName.equals("LEFT")){
				btn.setBackgroundResource(islearn ? R.drawable.keymap_stb_left_style : R.drawable.keymap_stb_direct_disable);
			}
			if(keyName.equals("RIGHT")){
				btn.setBackgroundResource(islearn ? R.drawable.keymap_stb_right_style : R.drawable.keymap_stb_direct_disable);
			}
			if(keyName.equals("DOWN")){
				btn.setBackgroundResource(islearn ? R.drawable.keymap_stb_down_style : R.drawable.keymap_stb_direct_disable);
			}
			// On the set top box, VOL+ shares its drawable with PGUP, and VOL- shares one with
			// PGDOWN.
			if(keyName.equals("VOL+") || keyName.equals("PGUP")){
				btn.setBackgroundResource(islearn ? R.drawable.keymap_stb_plus_style : R.drawable.keymap_stb_scroll_vol_disable);
			}
			if(keyName.equals("VOL-") || keyName.equals("PGDOWN")){
				btn.setBackgroundResource(islearn ? R.drawable.keymap_stb_minus_style : R.drawable.keymap_stb_scroll_vol_disable);
			}
			if(keyName.equals("OK")){
				btn.setBackgroundResource(islearn ? R.drawable.keymap_stb_ok_style : R.drawable.keymap_stb_ok_disable);
			}
			if(keyName.equals("1")){
				btn.setBackgroundResource(islearn ? R.drawable.keymap_stb_1_style : R.drawable.keymap_stb_rect_disable);
			}
			if(keyName.equals("2")){
				btn.setBackgroundResource(islearn ? R.drawable.keymap_stb_2_style : R.drawable.keymap_stb_rect_disable);
			}
			if(keyName.equals("3")){
				btn.setBackgroundResource(islearn ? R.drawable.keymap_stb_3_style : R.drawable.keymap_stb_rect_disable);
			}
			if(keyName.equals("4")){
				btn.setBackgroundResource(islearn ? R.drawable.keymap_stb_4_style : R.drawable.keymap_stb_rect_disable);
			}
			if(keyName.equals("5")){
				btn.setBackgroundResource(islearn ? R.drawable.keymap_stb_5_style : R.drawable.keymap_stb_rect_disable);
			}
			if(keyName.equals("6")){
				btn.setBackgroundResource(islearn ? R.drawable.keymap_stb_6_style : R.drawable.keymap_stb_rect_disable);
			}
			if(keyName.equals("7")){
				btn.setBackgroundResource(islearn ? R.drawable.keymap_stb_7_style : R.drawable.keymap_stb_rect_disable);
			}
			if(keyName.equals("8")){
				btn.setBackgroundResource(islearn ? R.drawable.keymap_stb_8_style : R.drawable.keymap_stb_rect_disable);
			}
			if(keyName.equals("9")){
				btn.setBackgroundResource(islearn ? R.drawable.keymap_stb_9_style : R.drawable.keymap_stb_rect_disable);
			}
			if(keyName.equals("0")){
				btn.setBackgroundResource(islearn ? R.drawable.keymap_stb_0_style : R.drawable.keymap_stb_rect_disable);
			}
			if(keyName.equals("RETURN")){
				btn.setBackgroundResource(islearn ? R.drawable.keymap_stb_return_style : R.drawable.keymap_stb_rect_disable);
			}
			if(keyName.equals("EXTEND")){
				btn.setBackgroundResource(islearn ? R.drawable.keymap_stb_extend_style : stbRectDisable);
			}
		}
		
		
		//TV 
		if(devId == GlobalDefine.DEV_ID_TV){
			//common button - open button
			if(keyName.equals("MUTE")){
				btn.setBackgroundResource(islearn ? R.drawable.keymap_tv_mute_style : R.drawable.keymap_tv_rect_disable);
			}
			if(keyName.equals("POWER")){
				btn.setBackgroundResource(islearn ? R.drawable.keymap_tv_power_style : R.drawable.keymap_tv_rect_disable);
			}
			if(keyName.equals("MENU")){
				btn.setBackgroundResource(islearn ? R.drawable.keymap_tv_menu_style : R.drawable.keymap_tv_rect_disable);
			}
			if(keyName.equals("UP")){
				btn.setBackgroundResource(islearn ? R.drawable.keymap_public_up_style : R.drawable.keymap_public_up_disable);
			}
			if(keyName.equals("LEFT")){
				btn.setBackgroundResource(islearn ? R.drawable.keymap_public_left_style : R.drawable.keymap_public_left_disable);
			}
			if(keyName.equals("RIGHT")){
				btn.setBackgroundResource(islearn ? R.drawable.keymap_public_right_style : R.drawable.keymap_public_right_disable);
			}
			if(keyName.equals("DOWN")){
				btn.setBackgroundResource(islearn ? R.drawable.keymap_public_down_style : R.drawable.keymap_public_down_disable);
			}
			if(keyName.equals("VOL+")){
				btn.setBackgroundResource(islearn ? R.drawable.keymap_public_vol_up_style : R.drawable.keymap_public_vol_up_disable);
			}
			if(keyName.equals("VOL-")){
				btn.setBackgroundResource(islearn ? R.drawable.keymap_public_vol_down_style : R.drawable.keymap_public_vol_down_disable);
			}
			if(keyName.equals("CH+")){
				btn.setBackgroundResource(islearn ? R.drawable.keymap_public_ch_up_style : R.drawable.keymap_public_ch_up_disable);
			}
			if(keyName.equals("CH-")){
				btn.setBackgroundResource(islearn ? R.drawable.keymap_public_ch_down_style : R.drawable.keymap_public_ch_down_disable);
			}
			if(keyName.equals("OK")){
				btn.setBackgroundResource(islearn ? R.drawable.keymap_public_ok_style : R.drawable.keymap_public_ok_disable);
			}
			if(keyName.equals("1")){
				btn.setBackgroundResource(islearn ? R.drawable.keymap_tv_1_style : R.drawable.keymap_tv_round_disable);
			}
			if(keyName.equals("2")){
				btn.setBackgroundResource(islearn ? R.drawable.keymap_tv_2_style : R.drawable.keymap_tv_round_disable);
			}
			if(keyName.equals("3")){
				btn.setBackgroundResource(islearn ? R.drawable.keymap_tv_3_style : R.drawable.keymap_tv_round_disable);
			}
			if(keyName.equals("4")){
				btn.setBackgroundResource(islearn ? R.drawable.keymap_tv_4_style : R.drawable.keymap_tv_round_disable);
			}
			if(keyName.equals("5")){
				btn.setBackgroundResource(islearn ? R.drawable.keymap_tv_5_style : R.drawable.keymap_tv_round_disable);
			}
			if(keyName.equals("6")){
				btn.setBackgroundResource(islearn ? R.drawable.keymap_tv_6_style : R.drawable.keymap_tv_round_disable);
			}
			if(keyName.equals("7")){
				btn.setBackgroundResource(islearn ? R.drawable.keymap_tv_7_style : R.drawable.keymap_tv_round_disable);
			}
			if(keyName.equals("8")){
				btn.setBackgroundResource(islearn ? R.drawable.keymap_tv_8_style : R.drawable.keymap_tv_round_disable);
			}
			if(keyName.equals("9")){
				btn.setBackgroundResource(islearn ? R.drawable.keymap_tv_9_style : R.drawable.keymap_tv_round_disable);
			}
			if(keyName.equals("0")){
				btn.setBackgroundResource(islearn ? R.drawable.keymap_tv_0_style : R.drawable.keymap_tv_round_disable);
			}
			//button -special
			if(keyName.equals("DISPLAY")){
				btn.setBackgroundResource(islearn ? R.drawable.keymap_tv_disp_style : R.drawable.keymap_tv_round_disable);
			}
			if(keyName.equals("EXTEND")){
				btn.setBackgroundResource(islearn ? R.drawable.keymap_tv_extend_style : tvRoundDisable);
			}
		}
	}
	
	/**
	 * show prompt
	 * @param txt show prompt string
	 */
	public void onShowPrompt(Activity activity,String txt){
		// The layout must contain prompt_txt. The toast is built on the application context and
		// shown for the long duration.
		final LayoutInflater inflater = activity.getLayoutInflater();
		final View toastRoot = inflater.inflate(R.layout.widget_prompt, null);
		final Toast toast = new Toast(this.getApplicationContext());
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(toastRoot);
		TextView tv = (TextView) toastRoot.findViewById(R.id.prompt_txt);
		tv.setText(txt);
		toast.show();
	}
	
	/**
	 * hide soft-keyboard
	 * @param v current focus view
	 */
	public void onHideSoftInput(View v){
		// v must be attached to a window, since its window token identifies the keyboard to hide.
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(),0);
	}
	
	/**
	 * add watermark in bitmap
	 * @param src watermark bitmap
	 * @param watermark watermark txt
	 * @return watermark bitmap
	 */
	public Bitmap onAddWaterMark(Bitmap src, String watermark) {
		Bitmap bmpTemp = null;
		Time t = new Time();
		t.setToNow();
		
		int w = src.getWidth();
		int h = src.getHeight();
		
		try {
			// The copy has the same size as src, and the text baseline sits 25 px above the bottom
			// edge, 10 px from the left. For a 500-high source the baseline is at y=475. Returns
			// null when the allocation runs out of memory.
			bmpTemp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			
			Canvas canvas = new Canvas(bmpTemp);
			
			Paint p = new Paint();
			
			Typeface font = Typeface.create("黑体", Typeface.ITALIC);
			// set texy color
			p.setColor(Color.parseColor("#7F7F7F"));
			// set font and size
			p.setTypeface(font);
			p.setTextSize(25);
			canvas.drawBitmap(src, 0, 0, p);
			// left-bootom is start point
			canvas.drawText(watermark, 10, h - 25, p);
			// save status
			canvas.save(Canvas.ALL_SAVE_FLAG);
			// restore canvas
			canvas.restore();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bmpTemp;
	}
	
	/**
	 * screen shot
	 * @param activity the screen I want to shot
	 * @return the screen shot bitmap
	 */
	public Bitmap onScreenShot(Activity activity){
		Bitmap b1 = null;
		try {
			View view = activity.getWindow().getDecorView();
			view.setDrawingCacheEnabled(true);
			view.buildDrawingCache();
			b1 = view.getDrawingCache();
			
			int width = b1.getWidth();
			int height = b1.getHeight();
			Matrix matrix = new Matrix();
			
			// Scales to a fixed 300x500 whatever the screen's aspect ratio. For example, 720x1280
			// gives factors 0.4167 and 0.3906, so the image is squeezed unevenly. A null drawing
			// cache makes getWidth throw, and the method then returns null.
			float scaleWidth = (float) (300) / width;  
	        float scaleHeight = (float) (500) / height;  
	        matrix.postScale(scaleWidth, scaleHeight);
	        // createBitmap produces a separate scaled bitmap, so the drawing cache can be turned
	        // off afterwards.
	        b1 = Bitmap.createBitmap(b1, 0, 0, width, height, matrix,true);
			view.setDrawingCacheEnabled(false);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return b1;
	}
	
	/**
	 * save shot screen
	 * @param bitmap screen shot
	 */
	public boolean onSaveScreenShot(Bitmap bitmap){
		boolean res = false;
		try {
		     FileOutputStream fos = new FileOutputStream(getDataPath() + GlobalDefine.WEIBO_IMAGE_NAME);
		     // The PNG is always written to the single file "weiboimage" in the data folder and
		     // replaces any earlier shot. PNG is lossless, so the quality value 100 has no effect.
		     if (null != fos) {
		      bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
		      fos.flush();
		      fos.close();
		      res = true;
		     }
		} catch (FileNotFoundException e) {
		    e.printStackTrace();
		    res = false;
		} catch (IOException e) {
		    e.printStackTrace();
		    res = false;
		}
		return res;
	}
	
	public Bitmap getScreenShotBitmap() {
		return screenShotBitmap;
	}

	public void setScreenShotBitmap(Bitmap screenShotBitmap) {
		this.screenShotBitmap = screenShotBitmap;
	}
	
	/**
	 * set air plane mode
	 * @param isOpen is open air plane mode
	 */
	public void onSetAirPlaneMode(boolean isOpen){
		// judge current air plane mode
    	boolean isEnabled =  Settings.System.getInt(getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) == 1;
    	// The setting is written and the broadcast sent only when the requested state differs from
    	// the current one. The "state" extra carries the new value.
    	if(isOpen != isEnabled){
    		Settings.System.putInt(getContentResolver(), Settings.System.AIRPLANE_MODE_ON, isOpen ? 1 : 0);
    		Intent airplaneIntent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
    		airplaneIntent.putExtra("state", isOpen);
    		sendBroadcast(airplaneIntent);
    	}
	}

	/**
	 * load favour
	 * @param lst favour list
	 */
	public void onLoadFavour(List<FavourModelEntity> lst){
		// Rows are appended to the caller's list without clearing it first, in ascending f_index
		// order. If an exception occurs partway, the rows read so far stay in the list.
		try{
			SQLiteDatabase db = this.openUserDB();
			Cursor cursor = db.rawQuery("select * from f_model order by f_index",null);
			while (cursor.moveToNext()) {
				FavourModelEntity entity = new FavourModelEntity();
				entity.setId(cursor.getInt(cursor.getColumnIndex("f_id")));
				entity.setFavourName(cursor.getString(cursor.getColumnIndex("f_name")));
				entity.setDevId(cursor.getInt(cursor.getColumnIndex("d_id")));
				entity.setDevName(cursor.getString(cursor.getColumnIndex("d_name")));
				entity.setBrandName(cursor.getString(cursor.getColumnIndex("mf_name")));
				entity.setModelId(cursor.getInt(cursor.getColumnIndex("m_id")));
				entity.setModelName(cursor.getString(cursor.getColumnIndex("m_name")));
				entity.setModeCode(cursor.getInt(cursor.getColumnIndex("m_code")));
				entity.setFavourIndex(cursor.getInt(cursor.getColumnIndex("f_index")));
				GlobalDebug.getInstance().debug("index = " + entity.getFavourIndex());
				lst.add(entity);
			}
			cursor.close();
			db.close();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * get kong name
	 * @return kong name
	 */
	public String getKongName(int index){
		// index is a position in the f_index order, not an f_index value. The whole f_model table
		// is reloaded on every call. An index past the end throws IndexOutOfBoundsException, as it
		// does when the load failed and left the list empty.
		FavourModelEntity entity = new FavourModelEntity();
		List<FavourModelEntity> kongList = new ArrayList<FavourModelEntity>();
		this.onLoadFavour(kongList);
		entity = kongList.get(index);
		return entity.getFavourName();
	}
	
	/**
	 * get kong dev id
	 * @return kong dev id
	 */
	public int getKongDevId(int index){
		// Same lookup as getKongName: a position in the f_index order, with the table reloaded
		// each call and IndexOutOfBoundsException on an out-of-range index.
		FavourModelEntity entity = new FavourModelEntity();
		List<FavourModelEntity> kongList = new ArrayList<FavourModelEntity>();
		this.onLoadFavour(kongList);
		entity = kongList.get(index);
		return entity.getDevId();
	}
	
	/**
	 * updata app widget
	 */
	public void updataAppWidget(){
		// The action string must match the widget receiver's intent filter.
		Intent appWidgetUpdata = new Intent("com.dalranix.phonectrlir.APPWIDGET_UPDATA");
		sendBroadcast(appWidgetUpdata);
	}
	
	// ********************************************************
	// multi-languages support	
	// ********************************************************
	/**
	 * Each screen reads its texts from its own resources, which onSetLanguage does not reach, so
	 * every screen takes the application's language before its onCreate builds its views.
	 */
	private ActivityLifecycleCallbacks languageFollower = new ActivityLifecycleCallbacks() {
		public void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {
			Resources resources = activity.getResources();
			Configuration config = resources.getConfiguration();
			config.locale = getResources().getConfiguration().locale;
			resources.updateConfiguration(config, resources.getDisplayMetrics());
		}
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
		public void onActivityStarted(Activity activity) {}
		public void onActivityResumed(Activity activity) {}
		public void onActivityPaused(Activity activity) {}
		public void onActivityStopped(Activity activity) {}
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
		public void onActivityDestroyed(Activity activity) {}
	};
	
	/**
	 * set local language
	 * @id 0 System, 1 Simplified Chinese, 2 Traditional Chinese, 3  English
	 */
	public void onSetLanguage(int id){
		// Ids outside 0 to 3 leave the locale unchanged, though the configuration is still
		// reapplied. The change affects this application's resources, and views already shown are
		// not refreshed.
		Resources resources = this.getResources();
		Configuration config = resources.getConfiguration();
		DisplayMetrics dm = resources.getDisplayMetrics();
		switch (id) {
		case GlobalDefine.LANGUAGE_DEFAULT:
			config.locale = Locale.getDefault();
			break;
		case GlobalDefine.LANGUAGE_SIMPLIFIED_CHINESE:
			config.locale = Locale.SIMPLIFIED_CHINESE;
			break;
		case GlobalDefine.LANGUAGE_TRADITIONAL_CHINESE:
			config.locale = Locale.TRADITIONAL_CHINESE;
			break;
		case GlobalDefine.LANGUAGE_ENGLISH:
			config.locale = Locale.ENGLISH;
			break;
		default:
			break;
		}
		resources.updateConfiguration(config, dm);
	}
	
	/**
	 * is or not show CNDB
	 * @return show CNDB
	 */
	public boolean isShowCNDB(){
		// Language 0 follows the system, and then true only when the locale's country is CN.
		// Language 1 is always true, and any other setting is false.
		boolean res = false;
		if(this.getLocalLanguage() == GlobalDefine.LANGUAGE_DEFAULT){
			if(this.getResources().getConfiguration().locale.getCountry().equals("CN"))
				res = true;
		}else if(this.getLocalLanguage() == GlobalDefine.LANGUAGE_SIMPLIFIED_CHINESE){
			res = true;
		}else{
			res = false;
		}
		return res;
	}
	
	/**
	 * 0 is the default, which means follow the system locale, as in onSetLanguage.
	 */
	public int getLocalLanguage(){
		return this.getIntConf("PrivaRiaLan", "Language", GlobalDefine.LANGUAGE_DEFAULT);
	}
	
	public void setLocalLanguage(int localLanguage){
		this.setIntConf("PrivaRiaLan", "Language", localLanguage);
	}
	
	/**
	 * get text
	 * @param id string id
	 * @return string
	 */
	public String getTxt(int id){
		return this.getResources().getString(id);
	}
	
	/**
	 * get current IR Device
	 * @return
	 */
	public int getCurIRDevice(){
		// Defaults to 0 when nothing has been stored under "IRDevice".
		return this.getIntConf("IRDevice", "CURDEV", GlobalDefine.KONG_DEV_NULL);
	}
	
	/**
	 * set current IR Device
	 * @param curdev
	 */
	public void setCurIRDevice(int curdev){
		setIntConf("IRDevice", "CURDEV", curdev);
	}
	
	/**
	 * 获取硕正设备服务接口
	 * @return 硕正服务接口
	 */
	public Object getSumSunService(){
		// getSystemService returns null when no service is registered under "irda".
		Object obj = this.getSystemService("irda");
		return obj;
	}
	
	/**
	 * 获取hTc设备服务接口
	 * @return hTC服务接口
	 */
	public CIRControl getHtcService(Handler hdl){
		// Each call builds a new control bound to hdl.
		return new CIRControl(getApplicationContext(), hdl);
	}
	
	/**
	 * 显示当前设备连接提示信息
	 */
	public void onShowDevConPrompt(Activity a,int irDevId){
		// irDevId 1 to 5 map to kongDev entries 0 to 4. Any other id shows an empty prompt.
		String[] mStrings = getResources().getStringArray(R.array.kongDev);
		String info = "";
		switch (irDevId) {
		case GlobalDefine.KONG_DEV_AUDIO:
			info = mStrings[0];
			break;
		case GlobalDefine.KONG_DEV_SUMSUNG:
			info = mStrings[1];
			break;
		case GlobalDefine.KONG_DEV_HTC:
			info = mStrings[2];
			break;
		case GlobalDefine.KONG_DEV_HW:
			info = mStrings[3];
			break;
		case GlobalDefine.KONG_DEV_LT:
			info = mStrings[4];
			break;
		}
		this.onShowPrompt(a, info);
	}
	
}
