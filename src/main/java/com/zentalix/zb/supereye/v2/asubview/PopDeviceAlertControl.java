/*
 * Shows a centred popup for one device that arms or disarms its motion-detection and GPIO alarms.
 * showPopWindows inflates and shows the popup, then initsView labels it with the device name and
 * id and addButtonListener wires the set button. Both of those read popView, so they work only
 * after the popup has been inflated. A click sends two alarm commands built from the device URL,
 * reports whether both were sent, and closes the popup.
 */
package com.zentalix.zb.supereye.v2.asubview;

import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zentalix.zb.device.control.ControlUtil;
import com.zentalix.zb.device.control.RtspControlUtil;
import com.zentalix.zb.http.vo.DevicelistResp;
import com.zentalix.zb.ndsip.RtspReq4Ndisp;
import com.zentalix.zb.supereye.gz.v2.R;
import com.zentalix.zb.supereye.v2.abs.SuperActivity;
import com.zentalix.zb.util.LogUtil;

public class PopDeviceAlertControl{
	SuperActivity activity;
	PopupWindow popWindown;
	View popView;
	DevicelistResp devicelistResp;
	PopCallback callback;
	int parentResource;

	public PopDeviceAlertControl(SuperActivity activity,
			DevicelistResp devicelistResp, PopCallback callback,
			int parentResource) {
		this.activity = activity;
		if (devicelistResp == null) {
			activity.showToolTipText("没有信息");
		}
		this.devicelistResp = devicelistResp;
		this.callback = callback;
		this.parentResource = parentResource;
	}

	public void showPopWindows() {

		popView = activity.getLayoutInflater().inflate(
				R.layout.pop_device_alert_control, null);
		popView.setBackgroundResource(R.drawable.xml_rounded_corners_view);

		// parentResource must be a view id in the activity's current layout, and it is used only
		// as the window token for showing the popup.
		View parentView = activity.findViewById(parentResource);

		popWindown = new PopupWindow(popView, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, true);
		popWindown.setBackgroundDrawable(activity.getResources().getDrawable(
				R.drawable.xml_rounded_corners_pop));

		// Gravity.CENTER with zero offsets centres the popup in the window, whatever the parent
		// view's position.
		popWindown.showAtLocation(parentView, Gravity.CENTER, 0,0);

		initsView();
		addButtonListener();

	}

	public void initsView() {
		TextView ipcamOsd = (TextView) popView.findViewById(R.id.ipcamOsd);
		ipcamOsd.setText("设备:" + devicelistResp.getName() + "("
				+ devicelistResp.getId() + ")");

	}

	public void addButtonListener() {
		final ToggleButton monitor_radio = (ToggleButton) popView
				.findViewById(R.id.monitor_radio);
		final ToggleButton gpio_radio = (ToggleButton) popView
				.findViewById(R.id.gpio_radio);
		final ToggleButton rs485_radio = (ToggleButton) popView
				.findViewById(R.id.rs485_radio);

		Button setAlert = (Button) popView.findViewById(R.id.setAlert);
		setAlert.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				RtspReq4Ndisp req4Disp = null;
				// sent starts true and is cleared by any failing command, so one failure shows the
				// failure text. The second command is still tried even if the first one failed.
				boolean sent = true;
				try {
					// A fresh request is built from the device URL for each command.
					req4Disp = ControlUtil.getRtspReq4Ndisp(devicelistResp
							.getUrl());
					LogUtil.info(getClass(), "发送打开移动帧测报警NDISP指令");
					// The "almd" command carries "01" when the monitor toggle is checked and "00"
					// otherwise.
					RtspControlUtil.getInstance().deviceAlertControl(
							"almd",
							monitor_radio.isChecked() ? "01" : "00", req4Disp);
				} catch (Exception e) {
					sent = false;
				}

				try {
					req4Disp = ControlUtil.getRtspReq4Ndisp(devicelistResp
							.getUrl());
					LogUtil.info(getClass(), "发送打开GPIO NDISP指令");

					// The "alio" command carries the GPIO toggle state in the same "01"/"00" form.
					RtspControlUtil.getInstance().deviceAlertControl(
							"alio",
							gpio_radio.isChecked() ? "01" : "00", req4Disp);
				} catch (Exception e) {
					sent = false;
				}

				activity.showToolTipText(sent ? "布/撤防指令已经发送" : "布/撤防指令发送失败");
				
				 try{
				 // The popup closes whether or not the commands were sent.
				 popWindown.dismiss();
				 }catch(Exception e){
				
				 }

			}

		});

	}

}
