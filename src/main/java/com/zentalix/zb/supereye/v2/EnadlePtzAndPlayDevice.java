/*
 * Plays the current device's video stream and sends camera and display commands to the device over
 * short-lived sockets. onCreate builds the page in a fixed order: it binds views and shows the
 * buffering dialog, adjusts layout for portrait, loads the device and spinner entries, sets which
 * PTZ buttons work, registers listeners, and then starts the stream. The PlayCallBack drives the
 * buffering dialog, and only a successful load turns on fling control over the video. Every
 * command builds an RtspReq4Ndisp from rtspUrl and gets a fresh socket from getRtspSocket. Pausing
 * or stopping stops playback and finishes the page.
 */
package com.zentalix.zb.supereye.v2;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.widget.VideoView;

import com.zentalix.zb.device.control.ControlUtil;
import com.zentalix.zb.http.vo.DevicelistResp;
import com.zentalix.zb.manager.VibratorManeger;
import com.zentalix.zb.ndsip.RtspReq4Ndisp;
import com.zentalix.zb.play.Play;
import com.zentalix.zb.play.PlayCallBack;
import com.zentalix.zb.supereye.gz.v2.R;
import com.zentalix.zb.supereye.v2.abs.SuperTopTitleActivity;
import com.zentalix.zb.supereye.v2.vo.UserDataStatus;
import com.zentalix.zb.util.LogUtil;

import java.net.Socket;
import java.util.Vector;
import java.util.concurrent.Callable;

public class EnadlePtzAndPlayDevice extends SuperTopTitleActivity {

	PlayCallBack playCallBack;
	/**
	 * Stays null until displayVideoByPlay runs, which is why the first cancel listener checks it
	 * before cancelling.
	 */
	Play play;
	/**
	 * Created and shown in initViews, then shared by both cancel listeners and every PlayCallBack
	 * method.
	 */
	public ProgressDialog vedioLoadProgress;
	// 控件
	private RelativeLayout cameraPageLayout;
	private VideoView cameraView;
	// 设备列表对象
	private DevicelistResp currentPalyDevice;
	private GestureDetector detector;
	// 摄像头的URL地址
	private String rtspUrl = "";
	private RelativeLayout infoParent;
	private RelativeLayout ctrlParent;
	private RelativeLayout videoParent;
	private RelativeLayout showMoreCtrlParent;

	// 控制控件
	private Spinner ctrlChannelSpinner;
	private Spinner ctrlModelSpinner;
	private View ctrlHorizontal;
	private View ctrlVertical;

	private View ctrlZoomIn;
	private View ctrlZoomOut;
	private View ctrlUp;
	private View ctrlDown;
	private View ctrlLeft;
	private View ctrlRight;

	private View showMoreCtrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 设置无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_enableptz_playdevice_page);

		// Must run first, since the orientation block and every later setup step use the fields it
		// assigns.
		initViews();
		Configuration cfg = getResources().getConfiguration();
		// 根据屏幕方向改变控件显示
		if (cfg.orientation == Configuration.ORIENTATION_PORTRAIT) {
			infoParent.setVisibility(View.VISIBLE);
			ctrlParent.setVisibility(View.VISIBLE);

			showMoreCtrlParent.setVisibility(View.GONE);

			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);

			// The same margin switchScreen applies for portrait, while its landscape branch uses
			// 0.
			lp.topMargin = 60;

			cameraView.setLayoutParams(lp);
		}

		onSetedContentViewCallBack();
		setTopShowText("视频及云台控制");

		// Must precede displayVideoByPlay, which reads rtspUrl. It also replaces the fixed title
		// set just above with the device name.
		initViewsValues();
		initCtrls();

		regViewListener();

		displayVideoByPlay();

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
	protected void onPause() {
		super.onPause();
		try {
			// Failures while dismissing are swallowed so that playback is still stopped and the
			// page is still finished.
			if (vedioLoadProgress.isShowing()) {
				vedioLoadProgress.dismiss();
			}
		} catch (Exception e) {
		}
		// The page finishes whenever it loses the foreground, so coming back always needs a new
		// instance of the activity.
		if (cameraView != null) {
			try {
				cameraView.stopPlayback();
			} catch (Exception e) {
			}
		}
		//destroy page
		finish();
	}

	@Override
	protected void onStop() {
		super.onStop();
		try {
			// This is the inherited progressDialog, not vedioLoadProgress; any failure is ignored
			// so the steps after it still run.
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		} catch (Exception e) {
		}
		if (cameraView != null) {
			try {
				cameraView.stopPlayback();
			} catch (Exception e) {
			}
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 配置文件改变
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Landscape hides the status bar to give the video the full screen.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			//全屏
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			
			
		} else {
			// With FLAG_FULLSCREEN in the mask but not in the value, setFlags clears fullscreen
			// and sets FLAG_LAYOUT_IN_SCREEN.
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
					WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
							| WindowManager.LayoutParams.FLAG_FULLSCREEN);
			
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The menu key toggles the control panel. A GONE panel is not INVISIBLE, so it becomes
		// INVISIBLE. Returning false means no options menu is shown.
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

	/**
	 * 初始化控件
	 */
	private void initViews() {
		cameraPageLayout = (RelativeLayout) findViewById(R.id.cameraPageLayout);
		infoParent = (RelativeLayout) findViewById(R.id.infoParent);
		ctrlParent = (RelativeLayout) findViewById(R.id.ctrlParent);

		ctrlChannelSpinner = (Spinner) findViewById(R.id.ctrl_c);
		ctrlModelSpinner = (Spinner) findViewById(R.id.ctrl_m);
		ctrlHorizontal = findViewById(R.id.ctrl_h);
		ctrlVertical = findViewById(R.id.ctrl_v);

		ctrlZoomIn = findViewById(R.id.ctrl_b);
		ctrlZoomOut = findViewById(R.id.ctrl_s);

		ctrlUp = findViewById(R.id.ctrl_u);
		ctrlDown = findViewById(R.id.ctrl_d);
		ctrlRight = findViewById(R.id.ctrl_r);
		ctrlLeft = findViewById(R.id.ctrl_l);

		videoParent = (RelativeLayout) findViewById(R.id.videoParent);
		cameraView = (VideoView) findViewById(R.id.cameraView);

		showMoreCtrl = findViewById(R.id.showMoreCtrl);
		showMoreCtrlParent = (RelativeLayout) findViewById(R.id.showMoreCtrlParent);

		vedioLoadProgress = new ProgressDialog(this);
		vedioLoadProgress
				.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		vedioLoadProgress.setMessage("正在缓冲数据.请稍等...");
		// Cancelling the dialog (back key) abandons loading and closes the page. The null check
		// covers a cancel before displayVideoByPlay has created play.
		vedioLoadProgress.setOnCancelListener(new OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				if (play != null) {
					play.cancel();
				}
				finish();
			}
		});

		try {
			vedioLoadProgress.show();
		} catch (Exception e) {
		}

	}

	/**
	 * 初始化控制控件
	 */
	private void initCtrls() {
		int ptz;
		try {
			// Any failure while reading the user info falls back to 0, which turns PTZ off.
			ptz = UserDataStatus.getInstance()
					.getCurrentUserInfoResp(this).getIsptz();
		} catch (Exception e) {
			ptz = 0;
		}
		// 开关PTZ
		// These are static fields, so every ControlUtil user sees the values this page sets.
		ControlUtil.usePtzRtsp = true;
		// 控制全局是否开启PTZ
		ControlUtil.enablePtz = ptz == 1;

		// Only the zoom and direction buttons are disabled; the spinners and the orientation
		// buttons keep working without PTZ.
		if (!ControlUtil.enablePtz) {
			ctrlZoomIn.setEnabled(false);
			ctrlZoomOut.setEnabled(false);

			ctrlUp.setEnabled(false);
			ctrlDown.setEnabled(false);

			ctrlRight.setEnabled(false);
			ctrlLeft.setEnabled(false);
		}
	}

	/**
	 * 初始化控件值
	 */
	private void initViewsValues() {
		// The device is used without a null check, so a missing current device stops onCreate with
		// an exception.
		currentPalyDevice = UserDataStatus.getInstance()
				.getCurrentPalyDevice(this);

		setTopShowText(currentPalyDevice.getName());

		rtspUrl = currentPalyDevice.getUrl();

		// Spinner positions line up with the switch in regViewListener, and index 0 of each array
		// is a prompt entry that sends nothing.
		ArrayAdapter<String> modelAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, modelNames);
		modelAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		ctrlModelSpinner.setAdapter(modelAdapter);

		ArrayAdapter<String> channelAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, channelNames);
		channelAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		ctrlChannelSpinner.setAdapter(channelAdapter);
	}

	/**
	 * 注册控件监听
	 */
	private void regViewListener() {
		// 通道切换
		OnItemSelectedListener channelListener = new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the prompt, which a Spinner also reports when it first lays out,
				// so nothing is sent for it. Position 3 (the third channel) calls changeChannel(3,
				// ...).
				if (position != 0) {
					RtspReq4Ndisp req = ControlUtil
							.getRtspReq4Ndisp(rtspUrl);
					ControlUtil.changeChannel(position, req,
							getRtspSocket(req));
					VibratorManeger.getInstance().vibratorExecute(
							EnadlePtzAndPlayDevice.this);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		};
		ctrlChannelSpinner.setOnItemSelectedListener(channelListener);

		// 模式切换
		OnItemSelectedListener modelListener = new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				String changeModel = "";
				// Position 2 maps to "mqda". A position outside 1 to 9 leaves changeModel empty,
				// so no request is built.
				if (position != 0) {
					switch (position) {
					case 1:
						changeModel = "msch";
						break;
					case 2:
						changeModel = "mqda";
						break;
					case 3:
						changeModel = "mqdb";
						break;
					case 4:
						changeModel = "mqdc";
						break;
					case 5:
						changeModel = "mpip";
						break;
					case 6:
						changeModel = "mspt";
						break;
					case 7:
						changeModel = "msix";
						break;
					case 8:
						changeModel = "mall";
						break;
					case 9:
						changeModel = "maut";
						break;
					default:
						break;
					}
					if (!changeModel.equals("")) {
						RtspReq4Ndisp req = ControlUtil
								.getRtspReq4Ndisp(rtspUrl);
						ControlUtil.changeModel(changeModel, req,
								getRtspSocket(req));
						VibratorManeger.getInstance().vibratorExecute(
								EnadlePtzAndPlayDevice.this);
					}
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		};
		ctrlModelSpinner.setOnItemSelectedListener(modelListener);

		// 横屏
		OnClickListener horizontalListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				switchScreen("h");
			}
		};
		ctrlHorizontal.setOnClickListener(horizontalListener);

		// 竖屏
		OnClickListener verticalListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				switchScreen("v");

			}
		};
		ctrlVertical.setOnClickListener(verticalListener);

		// 拉近
		OnClickListener zoomInListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each click builds a new request and opens its own socket. If the socket can't be
				// opened, getRtspSocket has already shown a tip, and the vibration still happens.
				RtspReq4Ndisp req = ControlUtil.getRtspReq4Ndisp(rtspUrl);
				ControlUtil.zoomIn(req, getRtspSocket(req));
				VibratorManeger.getInstance().vibratorExecute(
						EnadlePtzAndPlayDevice.this);
			}
		};
		ctrlZoomIn.setOnClickListener(zoomInListener);

		// 拉远
		OnClickListener zoomOutListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				RtspReq4Ndisp req = ControlUtil.getRtspReq4Ndisp(rtspUrl);
				ControlUtil.zoomOut(req, getRtspSocket(req));
				VibratorManeger.getInstance().vibratorExecute(
						EnadlePtzAndPlayDevice.this);
			}
		};
		ctrlZoomOut.setOnClickListener(zoomOutListener);

		// 向上
		OnClickListener upListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				RtspReq4Ndisp req = ControlUtil.getRtspReq4Ndisp(rtspUrl);
				// All four direction buttons call ptzCtrl and differ only in the command code set
				// on the request.
				req.setNdispCmd("uppr");
				ControlUtil.ptzCtrl(req, getRtspSocket(req));
				VibratorManeger.getInstance().vibratorExecute(
						EnadlePtzAndPlayDevice.this);
			}
		};
		ctrlUp.setOnClickListener(upListener);

		// 向下
		OnClickListener downListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				RtspReq4Ndisp req = ControlUtil.getRtspReq4Ndisp(rtspUrl);
				req.setNdispCmd("dnpr");
				ControlUtil.ptzCtrl(req, getRtspSocket(req));
				VibratorManeger.getInstance().vibratorExecute(
						EnadlePtzAndPlayDevice.this);
			}
		};
		ctrlDown.setOnClickListener(downListener);

		// 向左
		OnClickListener leftListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				RtspReq4Ndisp req = ControlUtil.getRtspReq4Ndisp(rtspUrl);
				req.setNdispCmd("ltpr");
				ControlUtil.ptzCtrl(req, getRtspSocket(req));
				VibratorManeger.getInstance().vibratorExecute(
						EnadlePtzAndPlayDevice.this);
			}
		};
		ctrlLeft.setOnClickListener(leftListener);

		// 向右
		OnClickListener rightListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				RtspReq4Ndisp req = ControlUtil.getRtspReq4Ndisp(rtspUrl);
				req.setNdispCmd("rtpr");
				ControlUtil.ptzCtrl(req, getRtspSocket(req));
				VibratorManeger.getInstance().vibratorExecute(
						EnadlePtzAndPlayDevice.this);
			}
		};
		ctrlRight.setOnClickListener(rightListener);

		// 显示更多控制
		showMoreCtrl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same toggle as onCreateOptionsMenu, reachable while the more-controls group is
				// shown.
				if (ctrlParent.getVisibility() == View.INVISIBLE) {
					ctrlParent.setVisibility(View.VISIBLE);
				} else {
					ctrlParent.setVisibility(View.INVISIBLE);
				}
			}
		});

	}

	/**
	 * 切换屏幕 h 横屏,v 竖屏
	 */
	private void switchScreen(String hv) {
		// Any value other than "h" (case ignored) takes the portrait branch.
		if (hv.equalsIgnoreCase("h")) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			// 设置显示控件控制界面
			ctrlParent.setVisibility(View.VISIBLE);
			// 设置显示更多控制的组
			showMoreCtrlParent.setVisibility(View.VISIBLE);
			// 设置不需要显示信息界面
			infoParent.setVisibility(View.GONE);

			// Created on the UI thread, so handleMessage runs there. The panel is hidden only if
			// the screen is still landscape, so returning to portrait within the delay keeps it
			// visible.
			final Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {

					Configuration cfg = getResources().getConfiguration();
					if (cfg.orientation == Configuration.ORIENTATION_LANDSCAPE) {
						ctrlParent.setVisibility(View.INVISIBLE);
					}
				}
			};
			new Thread(new Runnable() {
				@Override
				public void run() {
					// 延迟3秒后取消显示
					try {
						// 3000 ms matches the three-second delay described above. An interrupt
						// only cuts the wait short, and the message is still sent.
						Thread.sleep(3000);
					} catch (InterruptedException e) {
					}
					handler.sendEmptyMessage(0);

				}
			}).start();

			// 调整摄像头显示顶部边距
			// 设置摄像头界面顶部间距
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);

			lp.topMargin = 0;

			cameraView.setLayoutParams(lp);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			// 设置显示控件控制界面
			ctrlParent.setVisibility(View.VISIBLE);
			// 设置显示信息界面
			infoParent.setVisibility(View.VISIBLE);
			// 不显示更多控制的组
			showMoreCtrlParent.setVisibility(View.GONE);
			// 调整摄像头显示顶部边距
			// 设置摄像头界面顶部间距
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);

			lp.topMargin = 60;

			cameraView.setLayoutParams(lp);
		}
	}

	/**
	 * 使用Play加载并显示视频
	 */
	private void displayVideoByPlay() {

		// 播放回调接口实现
		playCallBack = new PlayCallBack() {
			@Override
			public void startLoadStream() {
				LogUtil.info(getClass(), "playCallBack.startLoadStream");
				// initViews has normally shown the dialog already, so this branch may be skipped.
				// When it does run, it replaces the first cancel listener with this one.
				if (!vedioLoadProgress.isShowing()) {
					try {
						vedioLoadProgress.show();
					} catch (Exception e) {
					}
					vedioLoadProgress.setCancelable(true);
					vedioLoadProgress
							.setOnCancelListener(new OnCancelListener() {
								public void onCancel(DialogInterface dialog) {
									play.cancel();
									finish();
								}
							});
				}
			}

			@Override
			public void loadingProgressPercentage(int perc) {
				LogUtil.info(getClass(), "playCallBack.loadingProgressPercentage " + perc);

				// At 100 percent or more the dialog is dismissed, but setProgress below still
				// receives the value.
				if (perc >= 100) {
					try {
						vedioLoadProgress.dismiss();
					} catch (Exception e) {
					}
				}
				try {
					vedioLoadProgress.setProgress(perc);
				} catch (Exception e) {
				}
			}

			@Override
			public void loadedOk() {
				if (vedioLoadProgress.isShowing()) {
					try {
						vedioLoadProgress.dismiss();
					} catch (Exception e) {
					}
				}

				// The touch listener is attached only here, so flings on the video do nothing
				// until a load succeeds.
				play.showVideo();

				monitorTuchListener();
			}

			@Override
			public void loadedError() {
				if (vedioLoadProgress.isShowing()) {
					try {
						vedioLoadProgress.dismiss();
					} catch (Exception e) {
					}
				}
				LogUtil.info(getClass(), "playCallBack.loadedError");
				// Pressing the error dialog's button stops playback and closes the page.
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface,
							int index) {
						play.realStopPaly();
						finish();
					}
				};
				showAlertDialog("对不起:无法播放视频流,请检查网络和监视器是否正常.", listener);
			}

			@Override
			public void switchRtspUrl(String rtspurl) {
				LogUtil.info(getClass(), "playCallBack.switchRtspUrl " + rtspurl);
			}
		};
		// Media servers are looked up by the logged-in username.
		play = new Play((VideoView) findViewById(R.id.cameraView), rtspUrl,
				(Vector) UserDataStatus.getInstance()
						.getCurrentAccoutMediaServers()
						.get((getApp().getLoginUser().getUsername())),
				playCallBack);
		// Loading progress and outcome come back through playCallBack.
		play.startLoadStreamData();
	}

	/**
	 * 监听触摸事件
	 */
	class GestureListener extends SimpleOnGestureListener {
		/**
		 * Only the end point e2, together with the view's size, is passed on. A fling ending at
		 * the centre of a 640×480 view sends 320, 240. The command code is "right" whatever the
		 * fling's direction.
		 */
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			RtspReq4Ndisp req = ControlUtil.getRtspReq4Ndisp(rtspUrl);
			req.setNdispCmd("right");
			ControlUtil.gotoPosition(cameraView.getWidth(),
					cameraView.getHeight(), e2.getX(), e2.getY(), req,
					getRtspSocket(req));
			VibratorManeger.getInstance().vibratorExecute(
					EnadlePtzAndPlayDevice.this);
			return true;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			// Returning true here makes onTouch consume the down event, so the later move and up
			// events reach the detector and a fling can be recognised.
			return true;
		}
	}

	/**
	 * 监听屏幕触屏
	 */
	private void monitorTuchListener() {
		GestureListener gestureListener = new GestureListener();
		detector = new GestureDetector(gestureListener);
		cameraView.setFocusableInTouchMode(true);
		cameraView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return detector.onTouchEvent(event);
			}
		});
	}

	/**
	 * 创建新的流连接套接字
	 */
	public Socket getRtspSocket(final RtspReq4Ndisp rtspReq) {
		// Opens a new socket for every command, connecting on the command thread, as the UI
		// thread may not. It returns null if the connection throws, and tells the user.
		Socket socket = null;
		try {
			// The caller blocks on get() until the sender thread has connected or failed. Any
			// failure, including one inside call(), ends in the catch, and null is returned.
			socket = ControlUtil.sender.submit(new Callable<Socket>() {
				public Socket call() throws Exception {
					return new Socket(rtspReq.getRtspIp(), rtspReq.getRtspPort());
				}
			}).get();
		} catch (Exception e) {
			showToolTipText("无法连接设备,指令没有发送");
		}
		return socket;
	}

	// 模式名称
	String[] modelNames = { "模式选择", "单通道模式", "四通道A模式(1-4通道)", "四通道B模式(5-8通道)",
			"四通道C模式(9,1-3通道)", "画中画模式", "双画面模式", "1大5小6画面模式", "全部显示模式", "自动切换模式" };

	// 通道名称
	String[] channelNames = { "通道选择", "01通道", "02通道", "03通道", "04通道", "05通道",
			"06通道", "07通道", "08通道", "09通道", "10通道" };

}
