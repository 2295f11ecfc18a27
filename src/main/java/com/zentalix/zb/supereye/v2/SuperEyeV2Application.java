/*
 * Holds the state that the activities share through getApp(). This covers an offline flag and a
 * preferences handle kept in fields. The logged-in user and the base info are not kept in fields:
 * their accessors read and write CacheHelper and AppidDBUtil, so every call goes to storage.
 * startApplication must run before getSettings is used and before HTTP tasks are queued, because
 * it opens the preferences, starts HttpServices and sets up the error-view, sound and vibration
 * managers. destroyApplication undoes part of this.
 */
package com.zentalix.zb.supereye.v2;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.zentalix.zb.dbhelp.AppidDBUtil;
import com.zentalix.zb.dbhelp.CacheHelper;
import com.zentalix.zb.http.services.HttpServices;
import com.zentalix.zb.http.vo.GetbaseinfoResp;
import com.zentalix.zb.manager.MusicManeger;
import com.zentalix.zb.manager.ShowErrorViewManager;
import com.zentalix.zb.manager.VibratorManeger;
import com.zentalix.zb.supereye.gz.v2.R;
import com.zentalix.zb.supereye.v2.vo.User;
import com.zentalix.zb.supereye.v2.vo.UserDataStatus;

public class SuperEyeV2Application extends Application {

	/**
	 * Starts at 0, and destroyApplication puts it back to 0.
	 */
	private int offline = 0;

	public int getOffline() {
		return offline;
	}

	public void setOffline(int offline) {
		this.offline = offline;
	}
	public void setSettings(SharedPreferences settings) {
		this.settings = settings;
	}
	@Override
	public void onCreate() {
		super.onCreate();
	}
	public void startApplication(){
		// Until this runs, settings is null and getSettings returns null.
		settings=getSharedPreferences("SETTING_Infos", MODE_PRIVATE);
		
		HttpServices.getInstance().startServices();
		ShowErrorViewManager.getInstance().inits(this);
		MusicManeger.getInstance().inits(this);
		VibratorManeger.getInstance().inits(this);
		// Sound and vibration are switched on after their managers get this context.
		MusicManeger.getInstance().setMusicAble(true);
		VibratorManeger.getInstance().setVibratorAble(true);
		
		
		// Preloads the login, logout and error sounds, passing each resource id in both arguments.
		MusicManeger.getInstance().loadSfx(this, R.raw.login,R.raw.login);
		MusicManeger.getInstance().loadSfx(this, R.raw.logout,R.raw.logout);
		MusicManeger.getInstance().loadSfx(this, R.raw.error,R.raw.error);
		
		
		
	}
	/**
	 * Clears the offline flag, stops the HTTP services and resets the cached user data status.
	 */
	public void destroyApplication(){
		offline = 0;
		HttpServices.getInstance().stopServices();
		
		UserDataStatus.getInstance().reset(this);
		
		// killBackgroundProcesses acts only on processes of these package names that are in the
		// background, and needs the KILL_BACKGROUND_PROCESSES permission.
		ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		mActivityManager.killBackgroundProcesses("com.zentalix.rock.gdtraffic.activity");
		mActivityManager.killBackgroundProcesses("com.zentalix.rock.gdtraffic.activity.business");
		
	}
	private SharedPreferences settings;
	
	public SharedPreferences getSettings() {
		return settings;
	}
	private User loginUser=new User();

	public User getLoginUser() {
		// Returns the user that setLoginUser last marked as current in the cache, not the
		// loginUser field.
		return CacheHelper.getInstance(this).getCurrentResp(User.class);
	}
	public void setLoginUser(User loginUser) {
		// Inserts the user, then marks the row whose username matches as the current one.
		CacheHelper.getInstance(this).insertCache(loginUser);
		CacheHelper.getInstance(this).setCurrentResp(loginUser, " username = ? ", new String []{loginUser.getUsername()});
	}
	
	public GetbaseinfoResp getBaseinfo() {
		// Looks up the base info by the default_app_id string resource.
		return AppidDBUtil.getInstance(this).getBaseinfoResp(getString(R.string.default_app_id)) ;
	}
	public void setBaseinfo(GetbaseinfoResp baseinfo) {
		AppidDBUtil.getInstance(this).UpdateOrCreatBaseinfoResp(baseinfo);
	}
	
	
	
	
	
}
