/*
 * Builds the main menu screen shown after login and starts the background requests that load the
 * account's data. onCreate wires nine HomePageModule tiles to their buttons, and each tile opens
 * another page or asks for confirmation. When the application is not offline, onCreate first
 * clears the cached group, device and user-info responses. It then puts up to three Task objects
 * on the shared HttpServices queue: media servers, the ADSL account and user info. Each Task
 * carries a MessageHandler that receives the reply and updates UserDataStatus or the screen.
 */
package com.zentalix.zb.supereye.v2;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentalix.zb.dbhelp.CacheHelper;
import com.zentalix.zb.defaulted.constant.HttpCmd;
import com.zentalix.zb.defaulted.http.HttpClient;
import com.zentalix.zb.defaulted.msghandler.MessageHandler;
import com.zentalix.zb.http.services.HttpServices;
import com.zentalix.zb.http.services.Task;
import com.zentalix.zb.http.vo.AdslAccountReq;
import com.zentalix.zb.http.vo.DevicelistResp;
import com.zentalix.zb.http.vo.GrouplistResp;
import com.zentalix.zb.http.vo.MediaServerlistReq;
import com.zentalix.zb.http.vo.MediaServerlistResp;
import com.zentalix.zb.http.vo.Resp;
import com.zentalix.zb.http.vo.UserInfoReq;
import com.zentalix.zb.http.vo.UserInfoResp;
import com.zentalix.zb.manager.MusicManeger;
import com.zentalix.zb.supereye.gz.v2.R;
import com.zentalix.zb.supereye.v2.abs.HomePageModule;
import com.zentalix.zb.supereye.v2.abs.SuperTopTitleActivity;
import com.zentalix.zb.supereye.v2.vo.UserDataStatus;
import com.zentalix.zb.util.ImageUtil;
import com.zentalix.zb.util.IntentUtil;
import com.zentalix.zb.util.LogUtil;
import com.zentalix.zb.util.MediaServerUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class HomePage extends SuperTopTitleActivity {
	SuperEyeV2Application app;
	/**
	 * One detector per module, in the same order as the tiles built in myregListener;
	 * MyOnTouchListener finds its detector by that position.
	 */
	final List<GestureDetector> detectors = new ArrayList<GestureDetector>();
	private String from;
	/**
	 * Copied from the application in onCreate; 0 means online, and only then are the caches
	 * cleared and the requests sent. 1 is reset to 0 when the user switches accounts.
	 */
	int offline=0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_home_page);
		// A failed version check is ignored so the home screen still loads.
		try{
			this.checkSoftVersion();
		}catch(Exception e){
			
		}
		this.app =(SuperEyeV2Application)this.getApplication();
		offline =this.app.getOffline();

			// Listeners and tile images are set up before the online-only work, so the menu works
			// in offline mode too.
			myregListener();
			if(offline==0){
				// Clears cached group, device and user-info replies, and the in-memory user info,
				// so the screens below load fresh data for the logged-in user.
				CacheHelper.getInstance(this).deleteAllCache(
						GrouplistResp.class);
				CacheHelper.getInstance(this).deleteAllCache(
						DevicelistResp.class);
				CacheHelper.getInstance(this).deleteAllCache(
						UserInfoResp.class);
				UserDataStatus.getInstance().setUserInfoResp(null);
				// Each request sits in its own try block, so an exception while building one does
				// not stop the others from being queued.
				try{
					initsUserMedioServer();
				}catch(Exception e){
					
				}
				try {
					submitAdslAccount();
				} catch (Exception e) {
				}
				try{
					initUserInfoDatas();
				}catch(Exception e){
					
				}
			}
			onSetedContentViewCallBack();
			setAccountBtn(this);
			// The greeting is "欢迎使用" followed by the app label from the manifest, for example
			// "欢迎使用" plus the label text.
			setTopShowText("欢迎使用"+this.getString(this.getApplication().getApplicationInfo().labelRes));
	}


	/**
	 * Requests the media server list only when UserDataStatus has no entry for the current
	 * username. A successful reply is stored under that name, so later calls for the same user
	 * send nothing.
	 */
	public void initsUserMedioServer()throws Exception
	{
		Vector<MediaServerlistResp> servers=UserDataStatus.getInstance().getCurrentAccoutMediaServers().get(this.getApp()
				.getLoginUser().getUsername());
		if(servers==null)
		{
			MessageHandler handler=new MessageHandler() 
			{
				@Override
				public void handleMessage(Message msg) 
				{		

					super.handleMessage(msg);
					// Two levels of status: the HTTP status first, then the status inside the XML
					// reply. Data is saved only when both are 200.
					switch (getHttpRespStatus()) {
					case 200:
						switch (getXmlRespStatus()) {
						case 200:
							Vector<Resp> datas = this.getDatas();
							// Duplicate servers in the reply are removed before the list is
							// stored.
							Vector<MediaServerlistResp> uniqueServers= MediaServerUtil.removeDuplicate(datas);
							UserDataStatus.getInstance().getCurrentAccoutMediaServers().put(HomePage.this.getApp().getLoginUser().getUsername(),uniqueServers);
							logByToolTipText("加载用户数据成功");
							break;
						default:
							logByToolTipText("加载用户数据XML："+getXmlRespStatus());
							break;
						}
						break;
					default:
						// A failure only shows a tooltip with the status code; the map stays
						// without an entry, so the next call will request again.
						logByToolTipText("加载用户数据HTTP:"+getHttpRespStatus());
						break;
					}
				}
			};
			Task task=new Task();	
			task.setCmd(HttpCmd.mediaserverList.getValue());
			MediaServerlistReq vo=new MediaServerlistReq();
			vo.setUsername(this.getApp().getLoginUser().getUsername());
			vo.setPassword(this.getApp().getLoginUser().getPassword());
			vo.setAccount(this.getApp().getLoginUser().getUsername());
			vo.setAccessUrl(this.getApp().getBaseinfo().getMobileUrl());
			task.setReqVo(vo);
			task.setHttpClient(HttpClient.getInstance());
			task.setHandler(handler);
			HttpServices.getInstance().tasksQueues.put(task);
		}
	}
	/**
	 * Loads the user's profile when UserDataStatus has none (onCreate deletes the cached
	 * UserInfoResp entries just before this). The reply decides whether the account button is
	 * shown.
	 */
	private void initUserInfoDatas(){
		if(UserDataStatus.getInstance().getCurrentUserInfoResp(HomePage.this)==null)
		{
			
			// One shared progressDialog is used; the submitAdslAccount handler also dismisses it,
			// so whichever reply arrives first closes it.
			this.progressDialog.setMessage("正在获取数据.请稍等....");
			MessageHandler handler = new MessageHandler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					try{
						// The dialog is dismissed on every reply, success or failure, so the
						// screen is never left blocked.
						HomePage.this.progressDialog.dismiss(); 
					}catch(Exception e){}
					switch (this.getHttpRespStatus()) {
					case 200:
						switch (this.getXmlRespStatus()) {
						case 200:
							if(HomePage.this.progressDialog.isShowing()){
								HomePage.this.progressDialog.dismiss(); 
							}
							
   						Vector<Resp> datas = this.getDatas();
						// Only the first element is used, as a UserInfoResp. If the list is empty,
						// nothing is stored and the account button keeps its current visibility.
						if(datas.size()>0){
							UserDataStatus.getInstance().setCurrentUserInfoResp((UserInfoResp)datas.get(0),HomePage.this);
							UserInfoResp userinfo=(UserInfoResp)datas.get(0);
							// The account button is shown only when istopaccount is exactly "1";
							// null or any other value hides it.
							if(userinfo.getIstopaccount()!=null&&userinfo.getIstopaccount().equals("1")){
								
								setAccountVisible();
							}else{
								
								setAccountGone();
							}
						}
							
							break;
						default:
							// Non-200 statuses are passed to handlers from the superclass.
							HomePage.this.handleXmlNot200(this
									.getXmlRespStatus());
							break;
						}
						break;
					default:
						HomePage.this.handleHttpNot200(this
								.getHttpRespStatus());
						break;
					}
				}
			};
			Task task = new Task();
			task.setCmd(HttpCmd.userinfo.getValue());
			UserInfoReq vo = new UserInfoReq();
			vo.setUsername(this.getApp().getLoginUser().getUsername());
			vo.setPassword(this.getApp().getLoginUser().getPassword());
			vo.setAccessUrl(this.getApp().getBaseinfo().getMobileUrl());
			task.setReqVo(vo);
			task.setHttpClient(HttpClient.getInstance());
			task.setHandler(handler);
			HttpServices.getInstance().tasksQueues.put(task);
			// The dialog is shown after the task is queued; a failure to show it is ignored and
			// does not cancel the request.
			try {
				progressDialog.show();
			} catch (Exception e) {
			}
		}
	}
	/**
	 * Builds the nine home tiles and links each one to its button. Position i in actionList must
	 * match position i in the disables, hots and news arrays, and in detectors.
	 */
	private void myregListener() {
		View home_btn1 = this.findViewById(R.id.home_btn1);
		View home_btn2 = this.findViewById(R.id.home_btn2);
		View home_btn3 = this.findViewById(R.id.home_btn3);
		View home_btn4 = this.findViewById(R.id.home_btn4);
		View home_btn5 = this.findViewById(R.id.home_btn5);
		View home_btn6 = this.findViewById(R.id.home_btn6);
		View home_btn7 = this.findViewById(R.id.home_btn7);
		View home_btn9 = this.findViewById(R.id.home_btn9);
		View home_btn8 = this.findViewById(R.id.home_btn8);

		// 监控设备
		final List<HomePageModule> actionList = new ArrayList<HomePageModule>(
				9);
		// Opening the device group list first clears the parent group, so Grouplist starts at the
		// top level.
		actionList.add(new HomePageModule(home_btn1,
				R.drawable.videogroup, "监控设备") {
			@Override
			public void doClickAction() {
				Bundle mBundle = new Bundle();
				mBundle.putString("from", HomePage.class.getName());
				UserDataStatus.getInstance().setParentGroup(null);
				IntentUtil.switchIntent(HomePage.this, Grouplist.class, mBundle);
			}
		});
		// 最近报警
		actionList.add(new HomePageModule(home_btn2, R.drawable.alertinfo,
				"最近报警") {
			@Override
			public void doClickAction() {
				Bundle mBundle = new Bundle();
				mBundle.putString("from", HomePage.class.getName());
				IntentUtil.switchIntent(HomePage.this, AlertInfoListPage.class,
						mBundle);
			}
		});
		// 历史报警
		actionList.add(new HomePageModule(home_btn3, R.drawable.alertsearch,
				"历史报警") {
			@Override
			public void doClickAction() {
				Bundle mBundle = new Bundle();
				mBundle.putString("from", HomePage.class.getName());
				IntentUtil.switchIntent(HomePage.this, AlertSearchPage.class,
						mBundle);
			}
		});
		// 软件信息
		actionList.add(new HomePageModule(home_btn4, R.drawable.aboutinfo,
				"软件信息") {
			@Override
			public void doClickAction() {
				Bundle mBundle = new Bundle();
				mBundle.putString("from", HomePage.class.getName());
				// The same AboutPage serves two tiles; the "type" extra ("about" or "help") tells
				// them apart.
				mBundle.putString("type", "about");
				IntentUtil.switchIntent(HomePage.this, AboutPage.class, mBundle);
			}
		});
		// 操作帮助
		actionList.add(new HomePageModule(home_btn5, R.drawable.helpinfo,
				"操作帮助") {
			@Override
			public void doClickAction() {
				Bundle mBundle = new Bundle();
				mBundle.putString("from", HomePage.class.getName());
				mBundle.putString("type", "help");
				IntentUtil.switchIntent(HomePage.this, AboutPage.class, mBundle);
			}
		});
		// 个人信息
		actionList.add(new HomePageModule(home_btn6, R.drawable.baseinfo,
				"个人信息") {
			@Override
			public void doClickAction() {
				Bundle mBundle = new Bundle();
				mBundle.putString("from", HomePage.class.getName());
				IntentUtil.switchIntent(HomePage.this, UserInfoPage.class,
						mBundle);
			}
		});
		// 找回密码
		actionList.add(new HomePageModule(home_btn7, R.drawable.editpwd,
				"找回密码") {
			@Override
			public void doClickAction() {
				Bundle mBundle = new Bundle();
				mBundle.putString("from", HomePage.class.getName());
				IntentUtil.switchIntent(HomePage.this, EditPwd.class, mBundle);
				// 如果模块不能用，在按下不要触发此方法.

			}

			// Called instead of doClickAction while this tile is disabled (disables[6] is 0), and
			// shows a "coming soon" tooltip.
			@Override
			public void disableAction() {
				super.disableAction();
				HomePage.this
						.showToolTipText("提示:此功能近期推出!谢谢!");
			}
		});
		// 软件配置
		actionList.add(new HomePageModule(home_btn8, R.drawable.configinfo,
				"软件配置") {
			@Override
			public void doClickAction() {
				Bundle mBundle = new Bundle();
				mBundle.putString("from", HomePage.class.getName());
				IntentUtil.switchIntent(HomePage.this, ConfigPage.class, mBundle);
			}
		});
		// 退出登陆
		actionList.add(new HomePageModule(home_btn9,
				R.drawable.userinfo, "切换用户") {
			@Override
			public void doClickAction() {
				HomePage.this
						.showConfirmDialog(
								"切换用户",
								"你确定要退出系统重新登陆吗?",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										Intent intent = new Intent();
										// Switching user also leaves offline mode, so the next
										// login starts online.
										if(offline==1){
											app.setOffline(0);
										}
										intent.setClass(HomePage.this, GdUnicomLoginPage.class);
										Bundle bundle = new Bundle();
										bundle.putString("from", HomePage.class
												.getName());
										intent.putExtras(bundle);
										startActivity(intent);
										// Plays the logout sound and finishes this page, so Back
										// from the login page does not return here.
										MusicManeger.getInstance().play(R.raw.logout, 0);
										HomePage.this.finish();
									}
								});

			}
		});

		// 设置模块或按钮的可操作性.
		final int[] disables = { 1, 1, 1, 1, 1, 1, 0, 1, 1 };
		// 设置模块显示的HOT.
		final int[] hots = { 0, 0, 0, 0, 0, 0, 0, 0, 0 };
		// 设置模块显示的new.
		final int[] news = { 0, 0, 0, 0, 0, 0, 0, 0, 0 };

		// For each tile: apply its flags, draw its image and badges, set its label, and attach the
		// touch, click and long-click listeners.
		for (int i = 0; i < actionList.size(); i++) {
			HomePageModule module = actionList.get(i);
			RelativeLayout rParentLayout = (RelativeLayout) module
					.getModuleButton().getParent();
			if (disables[i] == 0) {
				module.setDisableModuleOpera(true);
			}
			if (hots[i] == 1) {
				module.setHotModule(true);
			}
			if (news[i] == 1) {
				module.setNewModule(true);
			}

			// A disabled tile gets a grey copy of its image and a lock icon aligned to the
			// button's bottom-right corner in the parent layout.
			if (module.isDisableModuleOpera()) {// 如果该键不能用.
				Drawable drawable = HomePage.this.getResources().getDrawable(
						module.getModuleImage());
				module.getModuleButton().setBackgroundDrawable(
						ImageUtil.bitmap2Drawable(ImageUtil
								.toGrayImage(drawable)));
				RelativeLayout.LayoutParams vLP = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				vLP.addRule(RelativeLayout.ALIGN_BOTTOM, module
						.getModuleButton().getId());
				vLP.addRule(RelativeLayout.ALIGN_RIGHT, module.getModuleButton()
						.getId());
				ImageView disableImage = new ImageView(HomePage.this);
				disableImage.setBackgroundResource(android.R.drawable.ic_lock_idle_lock);
				rParentLayout.addView(disableImage, vLP);
			} else {
				module.getModuleButton().setBackgroundResource(
						module.getModuleImage());
			}

			// Hot and new badges go in the top-right and top-left corners. With all entries of
			// hots and news at 0, neither badge is added now.
			if (module.isHotModule()) {
				RelativeLayout.LayoutParams vLP = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				vLP.addRule(RelativeLayout.ALIGN_TOP, module.getModuleButton()
						.getId());
				vLP.addRule(RelativeLayout.ALIGN_RIGHT, module.getModuleButton()
						.getId());
				ImageView hotImage = new ImageView(HomePage.this);
				hotImage.setBackgroundResource(R.drawable.hot_module);
				rParentLayout.addView(hotImage, vLP);
			}
			if (module.isNewModule()) {
				RelativeLayout.LayoutParams vLP = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				vLP.addRule(RelativeLayout.ALIGN_TOP, module.getModuleButton()
						.getId());
				vLP.addRule(RelativeLayout.ALIGN_LEFT, module.getModuleButton()
						.getId());
				ImageView newImage = new ImageView(HomePage.this);
				newImage.setBackgroundResource(R.drawable.new_module);
				rParentLayout.addView(newImage, vLP);
			}

			MySimpleOnGestureListener gestureListener = new MySimpleOnGestureListener(
					(Button) module.getModuleButton());
			// Long press is turned off on the detector only; the button's own long-click listener
			// is still set below.
			GestureDetector detector = new GestureDetector(gestureListener);
			detector.setIsLongpressEnabled(false);
			detectors.add(detector);
			// Assumes the tile layout's second child (index 1) is its TextView label; the name
			// gets a space on each side.
			TextView view = (TextView) rParentLayout.getChildAt(1);
			view.setText(" " + module.getModuleName() + " ");
			view.setTextColor(HomePage.this.getResources().getColor(R.color.black));
			view.setTextSize(14);
			module.getModuleButton().setOnTouchListener(
					new MyOnTouchListener(i));
			MyHomePageOnClickListener listener = new MyHomePageOnClickListener(
					actionList.get(i));
			module.getModuleButton().setOnClickListener(listener);
			module.getModuleButton().setOnLongClickListener(listener);
			// The listener is also set on the parent layout, so tapping the label or the space
			// around the button acts like tapping the button.
			rParentLayout.setOnClickListener(listener);
			rParentLayout.setOnLongClickListener(listener);
		}

	}

	/**
	 * Sends clicks and long clicks from one tile to its module. After the action, it clears the
	 * pressed state that MySimpleOnGestureListener.onDown set.
	 */
	class MyHomePageOnClickListener implements View.OnClickListener,
			View.OnLongClickListener {
		HomePageModule action;

		MyHomePageOnClickListener(HomePageModule action) {
			this.action = action;
		}

		/**
		 * 处理单击事件.
		 */
		@Override
		public void onClick(View v) {
			// Disabled modules get disableAction instead of their normal action.
			if (action.isDisableModuleOpera()) {
				LogUtil
						.info(this.getClass(), "onClick isDisableModuleOpera:");
				action.disableAction();
				RelativeLayout moduleLayout = (RelativeLayout) action.getModuleButton()
						.getParent();
				moduleLayout.setPressed(false);
			} else if (action != null) {
				action.doClickAction();
				RelativeLayout moduleLayout = (RelativeLayout) action.getModuleButton()
						.getParent();
				moduleLayout.setPressed(false);
			}

		}

		/**
		 * 处理长按事件.
		 */
		@Override
		public boolean onLongClick(View v) {
			boolean returns = false;
			// Returning true for a disabled module consumes the long press, so no click follows
			// it.
			if (action.isDisableModuleOpera()) {
				action.disableAction();
				LogUtil.info(this.getClass(),
						"onLongClick isDisableModuleOpera:");
				RelativeLayout moduleLayout = (RelativeLayout) action.getModuleButton()
						.getParent();
				moduleLayout.setPressed(false);
				return true;
			} else if (action != null) {// 如果返回的是true不继续触发此事件，如果是返回false,则继续触发点击事件.
				LogUtil.info(this.getClass(),
						"onLongClick action is not null:");
				// The module's return value decides: true consumes the event and clears the
				// highlight, false lets Android perform the normal click on release.
				returns = action.doLongClickAction();
				if (returns) {
					RelativeLayout moduleLayout = (RelativeLayout) action
							.getModuleButton().getParent();
					moduleLayout.setPressed(false);
				}
			}
			return returns;
		}

	}

	/**
	 * 按钮被按下的时候改变背景为按下的背景.
	 */
	class MySimpleOnGestureListener extends GestureDetector.SimpleOnGestureListener {
		Button button;

		public MySimpleOnGestureListener(Button button) {
			this.button = button;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			LogUtil.info(this.getClass(), "onDown:");
			((RelativeLayout) this.button.getParent()).setPressed(true);
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			LogUtil.info(this.getClass(), "onScroll:");
			((RelativeLayout) this.button.getParent()).setPressed(false);
			return true;
		}
	}

	class MyOnTouchListener implements View.OnTouchListener {
		int index = -1;

		MyOnTouchListener(int index) {
			this.index = index;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (v instanceof Button) {
				return detectors.get(index).onTouchEvent(event);
			}
			return false;
		}
	}
	
	// 以下是继承自父类的方法的实现.

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here and replaced by an exit confirmation, so it does not just close
		// this activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBackButtonClickHandler();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 
	 * 功能:Back键事件处理的方法。确认后跳转到退出页面。
	 *      
	 */
	@Override
	public void goBackButtonClickHandler() {
		// On confirm, starts ExitPage with FLAG_ACTIVITY_CLEAR_TOP, which clears activities above
		// it if it is already in the stack, then finishes this page.
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				intent.setClass(HomePage.this, ExitPage.class);
				Bundle bundle = new Bundle();
				bundle.putString("from", ExitPage.class.getName());
				intent.putExtras(bundle);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				HomePage.this.finish();
			}
		};
		showConfirmDialog("退出", "你确定要退出程序吗?", listener);
	}
	/**
	 * Sends the ADSL account saved under the "ADSL_ACCOUNT" setting. With the default empty
	 * string, no request is made.
	 */
	private void submitAdslAccount() {
		String account = this.getApp().getSettings().getString("ADSL_ACCOUNT",
				"");
		if (!account.equals("")) {
			MessageHandler handler = new MessageHandler() {

				@Override
				public void handleMessage(Message msg) {

					super.handleMessage(msg);
					try {
						HomePage.this.progressDialog.dismiss();
					} catch (Exception e) {
					}
					// The reply is not used. The handler only dismisses the shared progress
					// dialog; every status falls through with no action.
					switch (this.getHttpRespStatus()) {
					case 200:
						switch (this.getXmlRespStatus()) {
						default:
							break;
						}
						break;
					default:
						break;
					}
				}

			};
			Task task = new Task();
			task.setCmd(HttpCmd.sumbitadslaccount.getValue());
			AdslAccountReq adslAccountReq = new AdslAccountReq();
			adslAccountReq.setUsername("supereye2.0");
			adslAccountReq.setPassword("PASSWORD_PLACEHOLDER");
			adslAccountReq.setAdsaccount(account);
			adslAccountReq.setAccessUrl(this.getApp().getBaseinfo()
					.getMobileUrl());
			task.setReqVo(adslAccountReq);
			task.setHttpClient(HttpClient.getInstance());
			task.setHandler(handler);
			HttpServices.getInstance().tasksQueues.put(task);
		}
	}

	
}
