/*
 * Reads phone and package facts and sends three platform commands through the shared HTTP queue.
 * Each command method builds a MessageHandler subclass and wraps it in a Task with the command
 * name, the request vo and the HttpClient singleton. It then puts the Task on
 * HttpServices.tasksQueues. When the result arrives, the handler calls super.handleMessage and
 * then reads the HTTP and XML statuses and the data rows.
 */
package com.zentalix.zb.util;

import java.util.HashMap;
import java.util.Map;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.zentalix.zb.defaulted.callback.GetAppIdCallBack;
import com.zentalix.zb.defaulted.constant.HttpCmd;
import com.zentalix.zb.defaulted.http.HttpClient;
import com.zentalix.zb.defaulted.msghandler.MessageHandler;
import com.zentalix.zb.defaulted.vo.AppIdDefaulValue;
import com.zentalix.zb.http.services.HttpServices;
import com.zentalix.zb.http.services.Task;
import com.zentalix.zb.http.vo.GetbaseinfoReq;
import com.zentalix.zb.http.vo.GetbaseinfoResp;
import com.zentalix.zb.http.vo.GetversionReq;
import com.zentalix.zb.http.vo.GetversionResp;
import com.zentalix.zb.http.vo.ReportactiveuserReq;

/**
 * 手机信息(屏幕, 版本, IMSI, 号码)以及与之相关的平台请求.
 */
public class PhoneUtil {

	/** [0] {高, 宽} 像素, [1] {density}, [2] {densityDpi} */
	public static Object[] getDisplayMetrics(Activity activity) {
		DisplayMetrics dm = getDisplayMetricsObject(activity);
		// The values are boxed arrays inside an Object[], so callers must cast, for example
		// ((Integer[]) r[0])[1] is the width in pixels.
		return new Object[] { new Integer[] { dm.heightPixels, dm.widthPixels },
				new Float[] { dm.density }, new Integer[] { dm.densityDpi } };
	}

	public static DisplayMetrics getDisplayMetricsObject(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm;
	}

	/** version_name, version_code */
	public static Map<String, Object> getVersion(Context ctx) {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
			map.put("version_name", info.versionName);
			// versionCode is autoboxed, so callers get an Integer; on failure the map is empty and
			// both lookups return null.
			map.put("version_code", info.versionCode);
		} catch (Exception e) {
			LogUtil.info(PhoneUtil.class, "getVersion " + e);
		}
		return map;
	}

	/** IMSI, 无卡或无权限时为null */
	public static String getPhoneImsiWillNull(Context ctx) {
		try {
			// A denied permission raises SecurityException, which is caught here as null; the call
			// itself may also return null when there is no SIM.
			return ((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
		} catch (Exception e) {
			return null;
		}
	}

	/** 本机号码, 取不到时为null */
	public static String getPhoneNumber(Context ctx) {
		try {
			// Any exception, such as a denied permission, becomes null.
			return ((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
		} catch (Exception e) {
			return null;
		}
	}

	/** 上报登录的手机信息(reportactiveuser), 结果只记日志 */
	public static void submitPhoneInfo(Context ctx, SharedPreferences settings, final String account,
			ReportactiveuserReq vo) {
		MessageHandler handler = new MessageHandler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Only logs the outcome; the reply rows are never read.
				LogUtil.info(PhoneUtil.class, "reportactiveuser " + account + " HTTP:" + getHttpRespStatus()
						+ " XML:" + getXmlRespStatus());
			}
		};
		Task task = new Task();
		task.setCmd(HttpCmd.reportactiveuser.getValue());
		task.setReqVo(vo);
		task.setHttpClient(HttpClient.getInstance());
		task.setHandler(handler);
		// Only queues the request; the HTTP exchange and the handler call happen later, not inside
		// this method.
		HttpServices.getInstance().tasksQueues.put(task);
	}

	/** 检查新版本(getversion), 平台的版本较新时提示下载 */
	public static void checkSoftversion(final Activity ctx, GetversionReq vo) {
		MessageHandler handler = new MessageHandler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Stops on any non-200 status or an empty reply; only the first row is used below.
				if (getHttpRespStatus() != 200 || getXmlRespStatus() != 200 || getDatas().size() == 0) {
					LogUtil.info(PhoneUtil.class, "getversion HTTP:" + getHttpRespStatus() + " XML:"
							+ getXmlRespStatus());
					return;
				}
				final GetversionResp r = (GetversionResp) getDatas().get(0);
				// Null when getVersion failed, which skips the prompt.
				String current = (String) getVersion(ctx).get("version_name");
				// The isFinishing guard avoids showing a dialog on a closing Activity, which would
				// throw a window token error.
				if (r.getVersion() == null || current == null || !isNewer(r.getVersion(), current)
						|| ctx.isFinishing()) {
					return;
				}
				new AlertDialog.Builder(ctx).setTitle("软件更新")
						.setMessage("发现新版本V" + r.getVersion() + "(当前V" + current + "),是否下载?")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Hands the download URL to whichever app handles ACTION_VIEW,
								// usually a browser.
								ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(r.getUrl())));
							}
						}).setNegativeButton("取消", null).show();
			}
		};
		Task task = new Task();
		task.setCmd(HttpCmd.getversion.getValue());
		task.setReqVo(vo);
		task.setHttpClient(HttpClient.getInstance());
		task.setHandler(handler);
		HttpServices.getInstance().tasksQueues.put(task);
	}

	/** 按"."分段逐段比较数字, latest较新时为true */
	private static boolean isNewer(String latest, String current) {
		String[] a = latest.split("\\.");
		String[] b = current.split("\\.");
		// Loops over the longer length and pads the shorter one with 0. isNewer("1.10", "1.9")
		// compares 1 with 1, then 10 with 9, and returns true; "2.0" against "2" is equal and
		// returns false.
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			long x = i < a.length ? toNumber(a[i]) : 0;
			long y = i < b.length ? toNumber(b[i]) : 0;
			if (x != y) {
				return x > y;
			}
		}
		// Equal versions are not treated as newer.
		return false;
	}

	private static long toNumber(String s) {
		// Non-digits are dropped before parsing, so "3b" counts as 3 and "beta" as 0.
		String digits = s.replaceAll("\\D", "");
		return digits.length() == 0 ? 0 : Long.parseLong(digits);
	}

	/**
	 * 取应用的基本信息(getbaseinfo). 平台返回停用(state 0)时回调0; 否则以默认应用标识保存并回调1.
	 * 平台无法访问或没有数据时使用默认资源中的基本信息.
	 */
	public static void setApplicationId(final Activity ctx, final SharedPreferences settings,
			final AppIdDefaulValue defaults, final GetAppIdCallBack callback) {
		// Resolved once before queueing, so the request and the handler both use the same default
		// id.
		final String defaultAppId = ctx.getString(defaults.getDefault_app_id());
		MessageHandler handler = new MessageHandler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (getHttpRespStatus() == 200 && getXmlRespStatus() == 200 && getDatas().size() > 0) {
					GetbaseinfoResp row = (GetbaseinfoResp) getDatas().get(0);
					// State 0 is reported with code 0, and nothing is saved.
					if (row.getState() == 0) {
						callback.callback(row, 0);
						return;
					}
					// 应用的基本信息以默认标识保存(SuperEyeV2Application.getBaseinfo按它查找)
					row.setSystemid(defaultAppId);
					// commit writes synchronously before the callback, so K_MOBILE_URL already
					// holds the new value when the callback runs.
					settings.edit().putString("K_MOBILE_URL", row.getMobileUrl()).commit();
					callback.callback(row, 1);
					return;
				}
				LogUtil.info(PhoneUtil.class, "getbaseinfo HTTP:" + getHttpRespStatus() + " XML:"
						+ getXmlRespStatus() + ", 使用默认基本信息");
				// The fallback row is built entirely from resources with state 1, so the callback
				// code 1 looks the same as a real enabled reply; K_MOBILE_URL is not changed on
				// this path.
				GetbaseinfoResp row = new GetbaseinfoResp();
				row.setSystemid(defaultAppId);
				row.setApplicationName(ctx.getString(defaults.getDefault_app_name()));
				row.setMobileUrl(ctx.getString(defaults.getDefault_app_url()));
				row.setSubmitUrl(ctx.getString(defaults.getDefault_submit_url()));
				row.setState(1);
				callback.callback(row, 1);
			}
		};
		GetbaseinfoReq vo = new GetbaseinfoReq();
		// Uses a saved K_APP_ID when present, otherwise the default id; the request always goes to
		// the default app url.
		vo.setSystemid(settings.getString("K_APP_ID", defaultAppId));
		vo.setAccessUrl(ctx.getString(defaults.getDefault_app_url()));
		Task task = new Task();
		task.setCmd(HttpCmd.getbaseinfo.getValue());
		task.setReqVo(vo);
		task.setHttpClient(HttpClient.getInstance());
		task.setHandler(handler);
		HttpServices.getInstance().tasksQueues.put(task);
	}
}
