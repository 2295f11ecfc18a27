/*
 * Shows one device's live video and sends camera-control commands over the player's RTSP socket.
 * onCreate runs a fixed chain: bind views, lay out for the current orientation, build the control
 * template and spinners from the current play device, gate the PTZ buttons on the user's flag,
 * register listeners, start playback, then attach the fling gesture. Each control handler builds
 * an RtspReq4Ndisp from curDataSource, sets the device type and a command code, and hands it to
 * ControlUtil with the socket from getRtspSocket, then vibrates. resp_contol and playerCtrl are
 * set during playback setup and read by the handlers at event time. Pausing or stopping stops the
 * video and finishes the activity.
 */
package com.zentalix.zb.supereye.v2;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.livepoly.player.LivepolyPlayer;
import com.livepoly.player.PlayerCtrl;
import com.zentalix.rock.utils.CallBack;
import com.zentalix.zb.defaulted.vo.DataSource;
import com.zentalix.zb.device.control.ControlUtil;
import com.zentalix.zb.http.vo.DevicelistResp;
import com.zentalix.zb.http.vo.MediaServerlistResp;
import com.zentalix.zb.manager.VibratorManeger;
import com.zentalix.zb.ndsip.RtspReq4Ndisp;
import com.zentalix.zb.supereye.gz.v2.R;
import com.zentalix.zb.supereye.v2.abs.SuperTopTitleActivity;
import com.zentalix.zb.supereye.v2.vo.UserDataStatus;
import com.zentalix.zb.util.LogUtil;
import com.zentalix.zb.util.MediaServerUtil;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Vector;

/**
 * 可操控云台及播放视频
 */
public class NewEnadlePtzAndPlayDevice extends SuperTopTitleActivity {

	private Spinner channelSpinner;
	private Spinner modelSpinner;
	private View horizontalButton;
	private View verticalButton;
	private View zoomInButton;
	private View zoomOutButton;
	private View upButton;
	private View downButton;
	private View rightButton;
	private View leftButton;
	private View showMoreCtrl;
	private RelativeLayout cameraPageLayout;
	private RelativeLayout infoParent;
	private RelativeLayout ctrlParent;
	private RelativeLayout videoParent;
	private RelativeLayout showMoreCtrlParent;


	/**
	 * Built in initViewsValues and used only as the template for control requests; playback gets
	 * its own DataSource in displayVideoByPlay.
	 */
	private DataSource curDataSource;

	/**
	 * Assigned in displayVideoByPlay; the zoom, direction and fling handlers read its connection
	 * type, channel and UID on every event.
	 */
	DevicelistResp resp_contol;

	/**
	 * Position 0 is a prompt; the model listener's switch maps positions 1 to 9 to command codes,
	 * so reordering this array changes which code each label sends.
	 */
	String[] modelNames = { "模式选择", "单通道模式", "四通道A模式(1-4通道)", "四通道B模式(5-8通道)",
			"四通道C模式(9,1-3通道)", "画中画模式", "双画面模式", "1大5小6画面模式", "全部显示模式", "自动切换模式" };
	/**
	 * Position 0 is a prompt; positions 1 to 10 are passed unchanged to ControlUtil.changeChannel
	 * as the channel number.
	 */
	String[] channelNames = { "通道选择", "01通道", "02通道", "03通道", "04通道",
			"05通道", "06通道", "07通道", "08通道", "09通道", "10通道",};
	
	private GestureDetector detector;
	private LivepolyPlayer cameraView;
	
	private DevicelistResp currentPalyDevice;
	/**
	 * Created in displayVideoByPlay; the socket it exposes carries every control command sent from
	 * this screen.
	 */
	PlayerCtrl playerCtrl;
	Socket ptzSocket;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is added, so this precedes
		// super.onCreate and setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_activity_enableptz_playdevice_page);
        showToolTipText("正在连接……请耐心等待……");
		initViews();
		//设置横屏与竖屏
		Configuration cfg = this.getResources().getConfiguration();
		// Portrait shows the info and control panels, hides the show-more toggle and pushes the
		// video down by 60 pixels.
		if (cfg.orientation == Configuration.ORIENTATION_PORTRAIT) { //竖屏
			infoParent.setVisibility(View.VISIBLE);
			ctrlParent.setVisibility(View.VISIBLE);
			showMoreCtrlParent.setVisibility(View.GONE);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
			        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.topMargin = 60;
			cameraView.setLayoutParams(lp);
		} else {
			// Landscape locks the orientation, shows the controls and their toggle, then hides the
			// controls after a delay.
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			ctrlParent.setVisibility(View.VISIBLE);
			showMoreCtrlParent.setVisibility(View.VISIBLE);
			infoParent.setVisibility(View.GONE);	
			// Created on the main thread, so handleMessage runs on the UI thread; it re-checks
			// orientation so the controls stay visible if the screen is back in portrait when the
			// delay ends.
			Handler h = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					Configuration cfg = NewEnadlePtzAndPlayDevice.this.getResources().getConfiguration();
					if (cfg.orientation == Configuration.ORIENTATION_LANDSCAPE) {
						ctrlParent.setVisibility(View.INVISIBLE);
					}
				}
			};
			// Sleeps 3000 ms off the UI thread, then posts; an interrupt just posts early.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {
					}
					h.sendEmptyMessage(0);
				}
			}).start();			
			RelativeLayout.LayoutParams lp =new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.topMargin = 0;
			cameraView.setLayoutParams(lp);
		}
		onSetedContentViewCallBack();
		// Replaced by the device name when initViewsValues runs below.
		setTopShowText("视频及云台控制");
		

		initViewsValues();
		initCtrls();
		regViewListener();
		// displayVideoByPlay assigns resp_contol and playerCtrl, which the click and fling
		// handlers read when they fire.
		displayVideoByPlay();
		monitorTuchListener();
    }
	@Override
    protected void onStart() {
        super.onStart();

        
    }
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();

	}
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
    	// Portrait masks the fullscreen bit too, so it clears what landscape set.
    	if (newConfig.orientation==  Configuration.ORIENTATION_LANDSCAPE){ //横屏
    		// Android calls this only when the activity handles the change itself; otherwise it is
    		// recreated and onCreate lays it out again.
    		getWindow().setFlags(
    				WindowManager.LayoutParams.FLAG_FULLSCREEN, 
    				WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	}else{
    		getWindow().setFlags(
    				WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, 
    				WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
    						| WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	}
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
		// Toggles the control panel like the show-more button; returning false keeps any options
		// menu from being shown.
		if (ctrlParent.getVisibility() == View.INVISIBLE) {
			ctrlParent.setVisibility(View.VISIBLE);
		} else {
			ctrlParent.setVisibility(View.INVISIBLE);
		}
		return false;
    }
  
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return false;
    }
    private void initViews() {
    	cameraPageLayout = (RelativeLayout) findViewById(R.id.cameraPageLayout);
    	infoParent = (RelativeLayout)findViewById(R.id.infoParent);
    	ctrlParent = (RelativeLayout)findViewById(R.id.ctrlParent);
    	channelSpinner = (Spinner)findViewById(R.id.ctrl_c);
    	modelSpinner = (Spinner)findViewById(R.id.ctrl_m);
    	horizontalButton = findViewById(R.id.ctrl_h);
    	verticalButton = findViewById(R.id.ctrl_v);
    	zoomInButton = findViewById(R.id.ctrl_b);
    	zoomOutButton = findViewById(R.id.ctrl_s);
    	upButton = findViewById(R.id.ctrl_u);
    	downButton = findViewById(R.id.ctrl_d);
    	rightButton = findViewById(R.id.ctrl_r);
    	leftButton = findViewById(R.id.ctrl_l);
    	videoParent = (RelativeLayout)findViewById(R.id.videoParent);
    	// The player view doubles as the touch target for the fling gesture set up in
    	// monitorTuchListener.
    	cameraView = (LivepolyPlayer)findViewById(R.id.rock_view);
    	
    	showMoreCtrl = findViewById(R.id.showMoreCtrl);
    	showMoreCtrlParent= (RelativeLayout)findViewById(R.id.showMoreCtrlParent);
    }

    /**
     * PTZ is enabled only when the user's isptz value is exactly 1; if reading it throws, ptz
     * stays 0 and the six direction and zoom buttons are disabled. The channel, model and
     * orientation controls stay enabled either way.
     */
    private void initCtrls(){
    	int ptz = 0;
		try {
			ptz = UserDataStatus.getInstance().getCurrentUserInfoResp(this).getIsptz();
  		} catch (Exception e) {
  		}
		// These are static flags on ControlUtil, so the values set here are shared with other code
		// that reads them.
		ControlUtil.usePtzRtsp = true;
		ControlUtil.enablePtz = ptz == 1;
		if (!ControlUtil.enablePtz) {
			zoomInButton.setEnabled(false);
			zoomOutButton.setEnabled(false);
			upButton.setEnabled(false);
			downButton.setEnabled(false);
			rightButton.setEnabled(false);
			leftButton.setEnabled(false);
		}
    }
    /**
     * Copies URL, UID and channel from the current play device into curDataSource and fills both
     * spinners from the fixed label arrays.
     */
    private void initViewsValues(){
    	currentPalyDevice = UserDataStatus.getInstance().getCurrentPalyDevice(this);
    	setTopShowText(currentPalyDevice.getName());
    	curDataSource = new DataSource();
    	curDataSource.setRtspUrl(currentPalyDevice.getUrl());
    	curDataSource.setTutk_uid(currentPalyDevice.getTutk_uid());
    	curDataSource.setCh(currentPalyDevice.getCh());
		
    	// The MAC, connection type and auth code are copied only when the MAC is non-null and
    	// non-empty; otherwise they keep DataSource's defaults.
    	if(currentPalyDevice.getIpcammac() != null && !"".equals(currentPalyDevice.getIpcammac())){
    		curDataSource.setIpcammac(currentPalyDevice.getIpcammac());
			curDataSource.setConntype(currentPalyDevice.getConntype());
			curDataSource.setAuthocode(currentPalyDevice.getAuthocode());
    	}

    	ArrayAdapter<String> modelAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, modelNames);
    	modelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	modelSpinner.setAdapter(modelAdapter);
    	ArrayAdapter<String> channelAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, channelNames);
    	channelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	channelSpinner.setAdapter(channelAdapter);
    }
    private void regViewListener(){
    	
    	OnItemSelectedListener  channelListener = new OnItemSelectedListener (){

    		@Override
    		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    			// A Spinner reports its initial selection (position 0) after layout, so this guard
    			// keeps setup from sending a channel change.
    			if (position != 0) {
    				RtspReq4Ndisp req = ControlUtil.getRtspReq4Ndisp(curDataSource);
    		    	req.setDeviceCpuType(getCpuType());
    		    	// The position is the channel: picking "03通道" at position 3 sends 3.
    		    	ControlUtil.changeChannel(position, req,getRtspSocket(req)); 
    		    	VibratorManeger.getInstance().vibratorExecute(NewEnadlePtzAndPlayDevice.this);
    			}
    			
    		}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}};
			channelSpinner.setOnItemSelectedListener(channelListener);
			
			OnItemSelectedListener   modelListener = new OnItemSelectedListener (){

	    		@Override
	    		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	    			// An empty code means nothing to send; the default branch leaves it empty, so
	    			// only positions 1 to 9 produce a command.
	    			String changeModel = "";
	    			if (position != 0) {
	    				switch (position) {
		    			case 1:
		    				changeModel="msch";
		    				break;
		    			case 2:
		    				changeModel="mqda";
		    				break;
		    			case 3:
		    				changeModel="mqdb";
		    				break;
		    			case 4:
		    				changeModel="mqdc";
		    				break;
		    			case 5:
		    				changeModel="mpip";
		    				break;
		    			case 6:
		    				changeModel="mspt";
		    				break;
		    			case 7:
		    				changeModel="msix";
		    				break;
		    			case 8:
		    				changeModel="mall";
		    				break;
		    			case 9:
		    				changeModel="maut";
		    				break;
		    			default:
		    				break;
		    			}
	    				// For example, position 5 ("画中画模式") sets changeModel to "mpip" and sends
	    				// it; position 0 never reaches here.
	    				if (!changeModel.equals("")) {
	    					RtspReq4Ndisp req = ControlUtil.getRtspReq4Ndisp(curDataSource);
	    	    			req.setDeviceCpuType(getCpuType());
	    					ControlUtil.changeModel(changeModel, req,getRtspSocket(req)); 
	    					VibratorManeger.getInstance().vibratorExecute(NewEnadlePtzAndPlayDevice.this);
	    				}
					}
	    		}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					
				}};
				modelSpinner.setOnItemSelectedListener(modelListener);
    	
    	OnClickListener horizontalListener = new OnClickListener(){
			@Override
			public void onClick(View view) {
				switchScreen("h");
			}
    	};
    	horizontalButton.setOnClickListener(horizontalListener);
    	
    	OnClickListener verticalListener = new OnClickListener(){
			@Override
			public void onClick(View view) {
				switchScreen("v");
			}
    	};
    	verticalButton.setOnClickListener(verticalListener);
    	
    	OnClickListener zoomInListener = new OnClickListener(){
			@Override
			public void onClick(View view) {
				// Each direction and zoom handler rebuilds the request from curDataSource, then
				// overrides connection type and channel with resp_contol's values before sending.
				RtspReq4Ndisp req = ControlUtil.getRtspReq4Ndisp(curDataSource);
		    	req.setDeviceCpuType(getCpuType());
		    	req.setNdispCmd("zapr");
		        req.setConntype(resp_contol.getConntype());
		        req.setDeviceCh(resp_contol.getCh());
		        ControlUtil.zoomIn(req,getRtspSocket(req)); 
		        VibratorManeger.getInstance().vibratorExecute(NewEnadlePtzAndPlayDevice.this);
			}
    		
    	};
    	zoomInButton.setOnClickListener(zoomInListener);
    	
    	OnClickListener zoomOutListener = new OnClickListener(){
			@Override
			public void onClick(View view) {
				RtspReq4Ndisp req = ControlUtil.getRtspReq4Ndisp(curDataSource);
		    	req.setDeviceCpuType(getCpuType());
		    	req.setNdispCmd("zspr");
		        req.setConntype(resp_contol.getConntype());
		        req.setDeviceCh(resp_contol.getCh());
		        ControlUtil.zoomOut(req,getRtspSocket(req)); 
		        VibratorManeger.getInstance().vibratorExecute(NewEnadlePtzAndPlayDevice.this);
			}
    		
    	};
    	zoomOutButton.setOnClickListener(zoomOutListener);
    	
    	OnClickListener upListener = new OnClickListener(){
			@Override
			public void onClick(View view) {
				RtspReq4Ndisp req = ControlUtil.getRtspReq4Ndisp(curDataSource);
		    	req.setDeviceCpuType(getCpuType());
		    	req.setNdispCmd("uppr");
		        req.setConntype(resp_contol.getConntype());
		        req.setDeviceCh(resp_contol.getCh());
		        // The four direction handlers share this shape and go through ptzCtrl; they differ
		        // only in the command code set above.
		        ControlUtil.ptzCtrl(req,getRtspSocket(req)); 
		        VibratorManeger.getInstance().vibratorExecute(NewEnadlePtzAndPlayDevice.this);
			}
    		
    	};
    	upButton.setOnClickListener(upListener);
    	
    	OnClickListener downListener = new OnClickListener(){
			@Override
			public void onClick(View view) {
				RtspReq4Ndisp req = ControlUtil.getRtspReq4Ndisp(curDataSource);
		    	req.setDeviceCpuType(getCpuType());
		    	req.setNdispCmd("dnpr");
		        req.setConntype(resp_contol.getConntype());
		        req.setDeviceCh(resp_contol.getCh());
		        ControlUtil.ptzCtrl(req,getRtspSocket(req)); 
		        VibratorManeger.getInstance().vibratorExecute(NewEnadlePtzAndPlayDevice.this);
			}
    		
    	};
    	downButton.setOnClickListener(downListener);
    	
    	OnClickListener leftListener = new OnClickListener(){
			@Override
			public void onClick(View view) {
				RtspReq4Ndisp req = ControlUtil.getRtspReq4Ndisp(curDataSource);
		    	req.setDeviceCpuType(getCpuType());
		    	req.setNdispCmd("ltpr");
		        req.setConntype(resp_contol.getConntype());
		        req.setDeviceCh(resp_contol.getCh());
		        ControlUtil.ptzCtrl(req,getRtspSocket(req));
		        VibratorManeger.getInstance().vibratorExecute(NewEnadlePtzAndPlayDevice.this);
			}
    		
    	};
    	leftButton.setOnClickListener(leftListener);
    	
    	OnClickListener rightListener = new OnClickListener(){
			@Override
			public void onClick(View view) {
				RtspReq4Ndisp req = ControlUtil.getRtspReq4Ndisp(curDataSource);
		    	req.setDeviceCpuType(getCpuType());
		    	req.setNdispCmd("rtpr");
		        req.setConntype(resp_contol.getConntype());
		        req.setDeviceCh(resp_contol.getCh());
		        ControlUtil.ptzCtrl(req,getRtspSocket(req)); 	
		        VibratorManeger.getInstance().vibratorExecute(NewEnadlePtzAndPlayDevice.this);
			}
    		
    	};
    	rightButton.setOnClickListener(rightListener);
    	// INVISIBLE hides the controls but keeps their layout space, unlike GONE, so the video
    	// does not shift when toggled.
    	showMoreCtrl.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (ctrlParent.getVisibility() == View.INVISIBLE) {
					ctrlParent.setVisibility(View.VISIBLE);
				} else {
					ctrlParent.setVisibility(View.INVISIBLE);
				}
				
			}
		});
    }
    /**
     * Mirrors onCreate's two layouts: "h" (any case) selects landscape, and any other value
     * selects portrait.
     */
    private void switchScreen(String hv) {
    	if(hv.equalsIgnoreCase("h")){
    		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    		ctrlParent.setVisibility(View.VISIBLE);
    		showMoreCtrlParent.setVisibility(View.VISIBLE);
    		infoParent.setVisibility(View.GONE);
    		
    		Handler h = new Handler() {
    			@Override
    			public void handleMessage(Message msg) {
    				Configuration cfg = NewEnadlePtzAndPlayDevice.this.getResources().getConfiguration();
    				if (cfg.orientation == Configuration.ORIENTATION_LANDSCAPE) {
    					ctrlParent.setVisibility(View.INVISIBLE);
    				}
    			}
    		};
    		// Each landscape switch starts its own 3-second thread, so repeated taps queue several
    		// hide messages, each re-checking orientation.
    		new Thread(new Runnable() {
    			@Override
    			public void run() {
    				try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {
					}
    				h.sendEmptyMessage(0);
    			}
    		}).start();
    		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
    		        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    		lp.topMargin = 0;
    		cameraView.setLayoutParams(lp);
    	}else{
    		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    		ctrlParent.setVisibility(View.VISIBLE);
    		infoParent.setVisibility(View.VISIBLE);
    		showMoreCtrlParent.setVisibility(View.GONE);
    		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
    		        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    		lp.topMargin = 60;
    		cameraView.setLayoutParams(lp);
    	}
	}    
    /**
     * A fling on the video sends a move command aimed at the point where the gesture ended, scaled
     * against the view's current width and height.
     */
    private void monitorTuchListener(){
		class GestureListener extends SimpleOnGestureListener {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
					float velocityY) {
				RtspReq4Ndisp req = ControlUtil.getRtspReq4Ndisp(curDataSource);
		    	req.setDeviceCpuType(getCpuType());
		    	req.setTutk_uid(resp_contol.getTutk_uid());
		    	// The command code is fixed; fling direction and velocity are not used, only the
		    	// end point e2.
		    	req.setNdispCmd("right");
			    ControlUtil.gotoPosition(cameraView.getWidth(), cameraView.getHeight(), e2.getX(), e2.getY(), req,getRtspSocket(req));
			    VibratorManeger.getInstance().vibratorExecute(NewEnadlePtzAndPlayDevice.this);
				return true;
			}			
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true from onDown lets GestureDetector keep receiving the rest of the
				// gesture, without which onFling never fires.
				return true;
			}	
		}
		GestureListener gestureListener = new GestureListener();
		detector = new GestureDetector(gestureListener);
		cameraView.setFocusableInTouchMode(true);
		// Every touch on the video is routed through the detector, whose result decides whether
		// the event is consumed.
		cameraView.setOnTouchListener(new OnTouchListener() {			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return detector.onTouchEvent(event);
			}
		});
	}
    /**
     * Builds the playback DataSource from the current play device and the logged-in user, picks
     * device credentials by type, attaches the account's media servers and starts the player.
     */
    private void displayVideoByPlay(){
		DevicelistResp resp = UserDataStatus.getInstance().getCurrentPalyDevice(this);
		Log.i("data", "resp.getCh():" + resp.getCh());
		resp_contol = UserDataStatus.getInstance().getCurrentPalyDevice(this);
		DataSource ds = new DataSource();
		
		ds.setTutk_uid(resp.getTutk_uid());
		ds.setCpuType(resp.getType());
		ds.setConntype(resp.getConntype());
		ds.setUseraccount(getApp().getLoginUser().getUsername());
		ds.setUserpassword(getApp().getLoginUser().getPassword());
		
		if (ds.getCpuType().equals("")) {				
			ds.setUsername(resp.getId());
			ds.setPassword("<DEVICE_PASSWORD>");
		} else {
			ds.setUsername(resp.getDevice_username());
			ds.setPassword(resp.getDevice_password());
		}
		
		// IMAGIA and FEIR types log in with the device id and a fixed password; all other types
		// use the username and password stored for the device.
		if(ds.getCpuType().equalsIgnoreCase("IMAGIA")|| ds.getCpuType().equalsIgnoreCase("FEIR")){
			ds.setUsername(resp.getId());
			ds.setPassword("<DEVICE_PASSWORD>"); 
		}else{
			ds.setUsername(resp.getDevice_username());
			ds.setPassword(resp.getDevice_password());
		}

		// If the username is still null or empty, HXWS, FUHO and FUHODVR get fixed per-type
		// defaults; other types keep the empty username.
		if ( ds.getUsername()==null || ds.getUsername().equals("")) {
			if(ds.getCpuType().equalsIgnoreCase("IMAGIA")|| ds.getCpuType().equalsIgnoreCase("FEIR")){
				ds.setUsername(resp.getId());
				ds.setPassword("<DEVICE_PASSWORD>"); 
		    }else{
		    	if(ds.getCpuType().equalsIgnoreCase("HXWS")){
		    		ds.setUsername("user");
			    	ds.setPassword("user");
				}else{
					if(ds.getCpuType().equalsIgnoreCase("FUHO")){
						ds.setUsername("root");
				    	ds.setPassword("root");
					}else{
						if(ds.getCpuType().equalsIgnoreCase("FUHODVR")){
							ds.setUsername("root");
					    	ds.setPassword("root");
						}
					}
				}
		    }
		}
		
		ds.setCh(resp.getCh());
		String url = resp.getUrl();
		ds.setRtspUrl(url);
		
		// Same MAC-gated copy as in initViewsValues.
		if(resp.getIpcammac() != null && !"".equals(resp.getIpcammac())) {
			ds.setIpcammac(resp.getIpcammac());
			ds.setConntype(resp.getConntype());
			ds.setAuthocode(resp.getAuthocode());
		}
		
		//use the current account's media servers as rtsp servers
		try{
			String account=getApp().getLoginUser().getUsername();
			// Any exception while reading or converting the account's servers is swallowed below
			// and leaves rtspServers unset on ds.
			Vector<MediaServerlistResp> temps = UserDataStatus.getInstance().getCurrentAccoutMediaServers().get(account);
			Vector<MediaServerlistResp> mediaServerlistResps = MediaServerUtil.removeDuplicate2(temps);
	       // Servers go into the array in the order of the deduplicated list, one address per
	       // entry.
	       if(mediaServerlistResps!=null && mediaServerlistResps.size()>0){
	    		InetSocketAddress[] rtspServers=new InetSocketAddress[mediaServerlistResps.size()];
	    		int index=0;
	    		for (MediaServerlistResp mediaServerlistResp : mediaServerlistResps) {
	    			String ip=mediaServerlistResp.getIpaddress();
	    			int port=mediaServerlistResp.getPort();
	    			// InetSocketAddress resolves the host here and throws for a port outside 0 to
	    			// 65535; either failure is caught below.
	    			rtspServers[index]=new InetSocketAddress(ip,port);
	    			index++;
				}
	    		ds.setRtspServers(rtspServers);
	    		
	    	}
		  
		}catch(Exception e){
			
		}

		// Read from the inherited settings, with false as the default when the key is absent.
		boolean overTcp = this.settings.getBoolean("RTP_OVER_TCP", false);

		ds.setStreamUsingTCP(overTcp);
		playerCtrl=new PlayerCtrl(cameraView,new CallBack(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// A message whose what is 200 from the player closes this screen.
				if(msg.what==200){
					finish();
				}
			}});
		playerCtrl.initsVedioLoadProgress(true);
		playerCtrl.startPlay(ds);
    }
	/**
	 * Reads the type afresh from UserDataStatus on each call rather than from a cached field.
	 */
	private String getCpuType(){
		DevicelistResp resp = UserDataStatus.getInstance().getCurrentPalyDevice(this);
		return resp.getType();
	}
	/**
	 * Returns the player's current RTSP socket; the request argument is not used, and any
	 * exception yields null, which is passed straight to ControlUtil.
	 */
	public Socket getRtspSocket(RtspReq4Ndisp rtspReq) {
		Socket socket = null;
		try{
			socket = playerCtrl.getRtspSocket();
		}catch (Exception e) {
			
		}
		
		return socket;
	}
    /**
     * Dismisses the inherited progress dialog if it is showing, ignoring errors, then stops the
     * video and finishes, so leaving the foreground ends this screen instead of pausing it.
     */
    @Override
	protected void onPause() {
    	super.onPause();
    	try{
    		if(progressDialog.isShowing()){
    			progressDialog.dismiss();
    		}
    	}catch (Exception e) {
		}
		playerCtrl.stopVideo();
		finish();
	}
    /**
     * Also finishes, covering a stop that was not preceded by the finish in onPause.
     */
    @Override
	protected void onStop() {
		super.onStop();
		LogUtil.info(getClass(), "onStop");
		finish();
	}
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	LogUtil.info(getClass(), "onDestroy");
    }
    
}
