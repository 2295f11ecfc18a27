/*
 * Base activity that the app's screens extend. onCreate sets up the settings, one shared
 * AlertDialog.Builder and a spinner ProgressDialog. The showAlertDialog overloads then reuse that
 * builder. Every lifecycle callback calls the superclass first and then logs through info.
 * onResume and onPause also report the page to MobclickAgent. The other members are helpers:
 * toasts, logging tied to the runtime subclass, SMS sending, alerts for non-200 HTTP and XML
 * status codes, and a software version check built from the application's login user and base
 * info.
 */
package com.zentalix.zb.supereye.v2.abs;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.util.Log;
import android.widget.Toast;

import com.zentalix.zb.defaulted.constant.HttpStatus;
import com.zentalix.zb.defaulted.constant.XmlStatus;
import com.zentalix.zb.defaulted.ex.ExCode;
import com.zentalix.zb.http.vo.GetversionReq;
import com.zentalix.zb.supereye.v2.SuperEyeV2Application;
import com.zentalix.zb.util.LogUtil;
import com.zentalix.zb.util.PhoneUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 可继承的Activity，方便管理项目中Activity所需的属性及需要扩展的方法
 *
 */
public class SuperActivity extends ActivityGroup {

    /**
     * Always the simple name of SuperActivity itself, whereas info and debug use getClass() and so
     * log under the runtime subclass.
     */
    public final String tag = SuperActivity.class.getSimpleName();
    public SharedPreferences settings;
    public ProgressDialog progressDialog;

    /**
     * Holds the last dialog created by a showAlertDialog overload; each call replaces it.
     * showConfirmDialog never sets it.
     */
    public AlertDialog dialog;

    /**
     * One builder shared by all showAlertDialog overloads; each call overwrites its message and
     * positive button before create(), so earlier calls leave no visible trace.
     */
    public AlertDialog.Builder alertDialogBuilder;

    /**
     * @return SuperEyeV2Application
     */
    public SuperEyeV2Application getApp() {
        // The cast assumes the manifest declares SuperEyeV2Application as the application class;
        // any other class throws ClassCastException here.
        return (SuperEyeV2Application) this.getApplication();
    }

    /**
     * Builds the shared dialog builder and the progress dialog. The dialog helpers below use them,
     * so call those helpers only after this has run. Settings come from the "SETTING_Infos"
     * preferences file in private mode.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        info("calling  onCreate........");

        this.settings = this.getSharedPreferences("SETTING_Infos", MODE_PRIVATE);
        alertDialogBuilder = new AlertDialog.Builder(this);
        progressDialog = new ProgressDialog(this);

        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Cancelable, so the back key can dismiss the spinner while work is still running.
        progressDialog.setCancelable(true);

    }

    @Override
    protected void onStart() {
        super.onStart();
        info("calling  onStart........");
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        info("calling  onRestart........");
    }

    @Override
    protected void onResume() {
        super.onResume();
        /**
         * 设置为页面的统计时间
         */
        MobclickAgent.onResume(this);
        info("calling  onResume........");
    }

    @Override
    protected void onPause() {
        super.onPause();
        /**
         * 设置为页面的统计时间
         */
        MobclickAgent.onPause(this);
        info("calling  onPause........");
    }


    @Override
    protected void onStop() {
        super.onStop();
        info("calling  onStop........");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        info("calling  onDestroy........");
    }


    public void showToolTipText(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void logByToolTipText(String message) {
        LogUtil.logByToolTipText(this, message);
    }

    public void showToolTipText(int resId) {
        Toast.makeText(this, this.getString(resId), Toast.LENGTH_SHORT).show();
    }

    public void showAlertDialog(ExCode bopCode) {
        // The message text is whatever ExCode.toString() returns.
        this.showAlertDialog(bopCode.toString());
    }

    public void showAlertDialog(int id) {
        // The int is taken as a string resource id, not as a literal number to display.
        alertDialogBuilder.setMessage(id);
        alertDialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        dialog = alertDialogBuilder.create();
        // A failure to show is printed and dropped, so callers of these helpers never receive an
        // exception.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showAlertDialog(String msg) {
        alertDialogBuilder.setMessage(msg);
        alertDialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        dialog = alertDialogBuilder.create();
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The caller's listener replaces the cancel-only listener the other overloads install.
     */
    public void showAlertDialog(String msg, DialogInterface.OnClickListener listener) {
        alertDialogBuilder.setMessage(msg);
        alertDialogBuilder.setPositiveButton("确定", listener);
        dialog = alertDialogBuilder.create();
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses a fresh builder, so it neither disturbs alertDialogBuilder nor updates the dialog
     * field. The cancel button has no listener and only closes the dialog.
     */
    public void showConfirmDialog(String title, String msg, DialogInterface.OnClickListener listener) {
        try {
            new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(title)
                    .setMessage(msg)
                    .setPositiveButton("确定", listener)
                    .setNegativeButton("取消", null)
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showConfirmDialog(String title, int msgid, DialogInterface.OnClickListener listener) {
        try {
            new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(title)
                    .setMessage(msgid)
                    .setPositiveButton("确定", listener)
                    .setNegativeButton("取消", null)
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void info(Object message) {
        LogUtil.info(getClass(), message);
    }

    public void debug(Object message) {
        LogUtil.debug(getClass(), message);
    }

    public void sendSMS(String phoneNum, String message, PendingIntent pi) {
        SmsManager smsManager = SmsManager.getDefault();
        // Longer text is split with divideMessage and each part is sent on its own with the same
        // pi, so pi can fire once per part. A null message throws here.
        if (message.length() > 70) {
            ArrayList<String> msgs = smsManager.divideMessage(message);
            for (String msg : msgs) {
                smsManager.sendTextMessage(phoneNum, null, msg, pi, null);
            }
        } else {
            smsManager.sendTextMessage(phoneNum, null, message, pi, null);
        }
        // The log and the success toast run as soon as the parts are handed to SmsManager; they do
        // not wait for pi.
        this.info("发送信息:" + phoneNum + " " + message);
        showToolTipText("发送信息成功!");
    }

    /**
     * Looks up the text for xmlStatus in XmlStatus.map. A missing or empty entry falls back to
     * V_999's text. The alert is shown only while app.getOffline() returns 0, and any exception is
     * swallowed.
     */
    public void handleXmlNot200(int xmlStatus) {
        String str = XmlStatus.map.get(xmlStatus);
        // Same application-class assumption as getApp, reached through the application context.
        SuperEyeV2Application app = (SuperEyeV2Application) this.getApplicationContext();
        if (app.getOffline() == 0) {
            if (str == null || str.equals("")) {
                str = XmlStatus.V_999.toString();
            }
            try {

                this.showAlertDialog(str);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Same flow as handleXmlNot200, using HttpStatus.map and HttpStatus.V_999.
     */
    public void handleHttpNot200(int httpStatus) {
        String str = HttpStatus.map.get(httpStatus);
        SuperEyeV2Application app = (SuperEyeV2Application) this.getApplicationContext();
        if (app.getOffline() == 0) {
            if (str == null || str.equals("")) {
                str = HttpStatus.V_999.toString();
            }
            try {
                this.showAlertDialog(str);
            } catch (Exception e) {
            }
        }
    }


    /**
     * Needs getLoginUser() and getBaseinfo() to be non-null, or it throws NullPointerException.
     * The soft name is the app label followed by the fixed suffix, and PhoneUtil.checkSoftversion
     * receives the finished request.
     */
    public void checkSoftVersion() {
        GetversionReq vo = new GetversionReq();
        vo.setUsername(getApp().getLoginUser().getUsername());
        vo.setPassword(getApp().getLoginUser().getPassword());
        vo.setAccessUrl(getApp().getBaseinfo().getMobileUrl());
        vo.setClienttype("ANDROID");
        vo.setSoftname(this.getString(getApp().getApplicationInfo().labelRes) + "安卓客户端普通版");

        Log.i("data", "软件名称：" + this.getString(getApp().getApplicationInfo().labelRes) + "安卓客户端普通版");

        PhoneUtil.checkSoftversion(SuperActivity.this, vo);
    }
}
