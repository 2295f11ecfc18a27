/*
 * Collects alert search criteria (device, key text, start and end dates and a result count) and
 * passes them on to AlertInfoListPage. The form is filled by setViewsInitValue only once the
 * shared device list in UserDataStatus is present, and that list is fetched first with a
 * devicelist task when it is empty. The date picker dialogs write into two Calendars, and
 * updateDateChooseView keeps both in one month and refreshes the date texts. On submit the
 * criteria are stored as the current AlertSearchVo in UserDataStatus, and the list page is started
 * with a "from" extra naming this class, which makes it run a history query.
 */
package com.zentalix.zb.supereye.v2;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.zentalix.zb.defaulted.constant.HttpCmd;
import com.zentalix.zb.defaulted.http.HttpClient;
import com.zentalix.zb.defaulted.msghandler.MessageHandler;
import com.zentalix.zb.http.services.HttpServices;
import com.zentalix.zb.http.services.Task;
import com.zentalix.zb.http.vo.DevicelistReq;
import com.zentalix.zb.http.vo.DevicelistResp;
import com.zentalix.zb.http.vo.Resp;
import com.zentalix.zb.supereye.gz.v2.R;
import com.zentalix.zb.supereye.v2.abs.SuperTopTitleActivity;
import com.zentalix.zb.supereye.v2.vo.AlertSearchVo;
import com.zentalix.zb.supereye.v2.vo.UserDataStatus;
import com.zentalix.zb.util.DateUtil;
import com.zentalix.zb.util.LogUtil;

import java.util.Calendar;
import java.util.Vector;

public class AlertSearchPage extends SuperTopTitleActivity {
	private Calendar startDateCal, endDateCal;
	private TextView startDate, endDate;
	private EditText key;
	private SeekBar count;
	/**
	 * Starts at 50 to match the seek bar's initial progress; the seek listener updates it and
	 * submit reads it.
	 */
	private int currentSelectCount = 50;
	private Spinner devices;
	private TextView textViewcount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alert_search_page);
		onSetedContentViewCallBack();
		setTopShowText("查询报警信息");
		initField4Views();
		initDatas();
		Button submit = (Button) findViewById(R.id.submit);
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertSearchVo vo = new AlertSearchVo();
				// Submit does nothing while the device list is null or empty, for example before
				// the devicelist response has arrived.
				if (UserDataStatus.getInstance().getAllDevices(
						AlertSearchPage.this) == null
						|| UserDataStatus.getInstance()
								.getAllDevices(AlertSearchPage.this).isEmpty())
					return;
				// Spinner position 0 is the "all devices" entry added at names[0] and maps to an
				// empty device id; other positions are shifted by one, so position 3 picks device
				// index 2.
				if (devices.getSelectedItemPosition() == 0) {
					vo.setDeviceid("");
				} else {
					DevicelistResp resp = (DevicelistResp) UserDataStatus
							.getInstance().getAllDevices(AlertSearchPage.this)
							.get(devices.getSelectedItemPosition() - 1);
					vo.setDeviceid(resp.getId());
				}
				vo.setKey(key.getText().toString());
				// The dates are sent as the displayed yyyy-MM-dd text, not taken from the
				// Calendars.
				vo.setSdate(startDate.getText().toString());
				vo.setEdate(endDate.getText().toString());
				vo.setCount(currentSelectCount);
				UserDataStatus.getInstance().setCurrentAlertSearchVo(vo);
				LogUtil.info(getClass(), vo.toString());
				Intent intent = new Intent();
				intent.setClass(AlertSearchPage.this, AlertInfoListPage.class);
				Bundle bundle = new Bundle();
				bundle.putString("from", AlertSearchPage.class.getName());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	private void initField4Views() {
		startDate = (TextView) findViewById(R.id.startDate);
		endDate = (TextView) findViewById(R.id.endDate);
		key = (EditText) findViewById(R.id.key);
		count = (SeekBar) findViewById(R.id.count);
		devices = (Spinner) findViewById(R.id.devices);
		textViewcount = (TextView) findViewById(R.id.textViewcount);
	}

	private void initDatas() {
		// With devices already loaded the form is filled at once; otherwise it is filled from the
		// devicelist handler after a successful response.
		if (UserDataStatus.getInstance().getAllDevices(this).size() > 0) {
			setViewsInitValue();
		} else {
			MessageHandler messageHandler = new MessageHandler() {

				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);

					switch (getHttpRespStatus()) {
					case 200:
						switch (getXmlRespStatus()) {
						case 200:
							Vector<Resp> datas = getDatas();
							// removeAll with the list itself empties the shared list in place
							// before the new devices are added.
							UserDataStatus.getInstance().getAllDevices(
									AlertSearchPage.this).removeAll(
									UserDataStatus.getInstance().getAllDevices(
											AlertSearchPage.this));
							UserDataStatus.getInstance()
									.getAllDevices(AlertSearchPage.this)
									.addAll(datas);
							setViewsInitValue();
							break;
						default:
							handleXmlNot200(getXmlRespStatus());
							break;
						}
						break;
					default:
						handleHttpNot200(getHttpRespStatus());
						break;
					}
				}

			};
			final Task task = new Task();
			task.setCmd(HttpCmd.devicelist.getValue());
			final DevicelistReq vo = new DevicelistReq();// 带过来参数
			vo.setUsername(getApp().getLoginUser().getUsername());
			vo.setPassword(getApp().getLoginUser().getPassword());
			vo.setOpcode(getApp().getLoginUser().getUsername());
			vo.setAccessUrl(getApp().getBaseinfo().getMobileUrl());
			task.setReqVo(vo);
			task.setHttpClient(HttpClient.getInstance());
			task.setHandler(messageHandler);

			HttpServices.getInstance().tasksQueues.put(task);

		}
	}

	private void setViewsInitValue() {
		// The start date defaults to the first day of the current month.
		startDateCal = Calendar.getInstance();
		startDateCal.set(Calendar.DATE, 1);
		startDate = (TextView) findViewById(R.id.startDate);
		startDate.setBackgroundResource(android.R.drawable.editbox_background_normal);
		startDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// startdialog is assigned later in this method, before the view can receive a
					// click.
					startdialog.show();
				} catch (Exception e) {
				}
			}
		});
		startDate.setText(DateFormat.format("yyyy-MM-dd", startDateCal));
		// 更新时间
		final DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener() {

			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				startDateCal.set(year, monthOfYear, dayOfMonth);
				updateDateChooseView();
			}
		};
		startdialog = new DatePickerDialog(this, startDateListener,
				startDateCal.get(Calendar.YEAR),
				startDateCal.get(Calendar.MONTH),
				startDateCal.get(Calendar.DAY_OF_MONTH));

		endDateCal = Calendar.getInstance();
		// Calendar months are zero-based, hence m + 1 below. For example, on the 15th the end date
		// becomes the 16th, while on a month's last day it stays on that day.
		int y = endDateCal.get(Calendar.YEAR);
		int m = endDateCal.get(Calendar.MONTH);
		int c = endDateCal.get(Calendar.DATE);
		// move the end date one day ahead unless it is already the last day of the month
		if (c >= DateUtil.LeapYearUtil.getMonthMaxDay(y, m + 1)) {

		} else
			c = c + 1;
		endDateCal.set(Calendar.DATE, c);
		endDate = (TextView) findViewById(R.id.endDate);
		endDate.setBackgroundResource(android.R.drawable.editbox_background_normal);
		endDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				enddialog.show();
			}
		});
		endDate.setText(DateFormat.format("yyyy-MM-dd", endDateCal));
		// 更新时间
		final DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener() {

			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				endDateCal.set(year, monthOfYear, dayOfMonth);
				updateDateChooseView();
			}
		};
		enddialog = new DatePickerDialog(this, endDateListener,
				endDateCal.get(Calendar.YEAR), endDateCal.get(Calendar.MONTH),
				endDateCal.get(Calendar.DAY_OF_MONTH));

		key.setText("");

		String deviceText = "请选择设备(默认全部)";
		// The array is one longer than the device list because index 0 holds the "all devices"
		// prompt; each other entry reads "name(id)".
		String[] names = new String[UserDataStatus.getInstance().getAllDevices(
				this).size() + 1];
		names[0] = deviceText;
		for (int i = 1; i < names.length; i++) {
			DevicelistResp resp = (DevicelistResp) UserDataStatus.getInstance()
					.getAllDevices(this).get(i - 1);
			names[i] = resp.getName() + "(" + resp.getId() + ")";
		}
		ArrayAdapter<String> chooseIDAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, names);
		chooseIDAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		devices.setAdapter(chooseIDAdapter);
		// The range 0 to 1000 never exceeds four digits, so the \d{1,4} pattern below always finds
		// the number again.
		count.setMax(1000);
		count.setProgress(50);
		// The first fill replaces the layout's "{count}" placeholder with "(50)"; later updates
		// locate the first parenthesised number with the regex and rewrite it.
		textViewcount
				.setText(textViewcount.getText().toString()
						.replace("{count}", "(" + count.getProgress() + ")"));
		count.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Repeats the same update as onProgressChanged for the final position.
				currentSelectCount = seekBar.getProgress();
				textViewcount.setText(textViewcount
						.getText()
						.toString()
						.replaceFirst("\\(\\d{1,4}\\)",
								"(" + currentSelectCount + ")"));
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// onProgressChanged also fires for changes not made by the user, so it keeps
				// currentSelectCount in step with the bar.
				currentSelectCount = progress;
				textViewcount.setText(textViewcount
						.getText()
						.toString()
						.replaceFirst("\\(\\d{1,4}\\)",
								"(" + currentSelectCount + ")"));
			}
		});
	}

	/**
	 * Both dialogs are created in setViewsInitValue and stay null until it runs.
	 */
	private DatePickerDialog startdialog, enddialog;

	/**
	 * Keeps both dates in one month. When the month or year differ, the start date takes the end
	 * date's month and year and keeps its own day, or that month's last day when the month is
	 * shorter. For example, a start on the 2nd of one month and an end in the next month move the
	 * start to the 2nd of the end's month.
	 */
	private void updateDateChooseView() {
		int sm = startDateCal.get(Calendar.MONTH);
		int em = endDateCal.get(Calendar.MONTH);
		int sy = startDateCal.get(Calendar.YEAR);
		int ey = endDateCal.get(Calendar.YEAR);
		if (sm != em || sy != ey) {
			showToolTipText("必须选择同一月份");
			int sd = startDateCal.get(Calendar.DAY_OF_MONTH);
			// Setting day 1 before the new month keeps the switch from rolling over: a start day
			// of 31 moved into a 30-day month would otherwise spill into the following month, but
			// here it becomes min(31, 30) = 30.
			startDateCal.set(endDateCal.get(Calendar.YEAR), endDateCal.get(Calendar.MONTH), 1);
			startDateCal.set(Calendar.DAY_OF_MONTH,
					Math.min(sd, startDateCal.getActualMaximum(Calendar.DAY_OF_MONTH)));
		}
		// Both texts are rewritten after every pick, so the displayed dates always match the
		// Calendars that submit reads through them.
		startDate.setText(DateFormat.format("yyyy-MM-dd", startDateCal));
		endDate.setText(DateFormat.format("yyyy-MM-dd", endDateCal));
	}

}
