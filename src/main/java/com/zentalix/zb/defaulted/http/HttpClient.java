/*
 * Runs one platform request per Task synchronously on the calling thread. It reads the request
 * object's accessUrl by reflection and posts cmd plus every other non-static, non-null field as a
 * UTF-8 form. For an HTTP 200 reply it fills new instances of the command's Resp class from the
 * XML. Whatever happens, it ends by sending one Message to the task's handler, so callers learn
 * the result only through MessageHandler. parse and field match XML element names to Java field
 * names exactly.
 */
package com.zentalix.zb.defaulted.http;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;

import android.os.Message;
import android.util.Xml;
import android.webkit.WebView;

import com.zentalix.zb.defaulted.constant.HttpCmd;
import com.zentalix.zb.http.services.Task;
import com.zentalix.zb.http.vo.Resp;
import com.zentalix.zb.util.LogUtil;

/**
 * 向平台发送请求: 以表单POST请求数据的各字段及命令到accessUrl,
 * 解析返回的XML(&lt;response status="200"&gt;&lt;row&gt;...&lt;/row&gt;&lt;/response&gt;)并把结果交给Handler.
 */
public class HttpClient {

	private static HttpClient instance;

	public static synchronized HttpClient getInstance() {
		if (instance == null) {
			instance = new HttpClient();
		}
		return instance;
	}

	private HttpClient() {
	}

	/** 执行任务, 结果以Message(arg1=HTTP状态, arg2=XML状态, obj=数据行)发给任务的Handler */
	public void execute(Task task) {
		int httpStatus = 0;
		int xmlStatus = 0;
		Vector<Resp> datas = new Vector<Resp>();
		try {
			Object vo = task.getReqVo();
			// accessUrl must be declared on the request class or a superclass. If it is absent,
			// field returns null and get throws NullPointerException, which is caught below and
			// leaves status 0.
			String accessUrl = (String) field(vo.getClass(), "accessUrl").get(vo);
			HttpURLConnection conn = (HttpURLConnection) new URL(accessUrl).openConnection();
			// Connect waits up to 10 s and read up to 20 s; a timeout is caught below like any
			// other failure.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(params(task.getCmd(), vo).getBytes("UTF-8"));
			out.close();
			// A status other than 200, e.g. 404, skips parsing and reports that code with XML
			// status 0 and no rows.
			httpStatus = conn.getResponseCode();
			if (httpStatus == 200) {
				InputStream in = conn.getInputStream();
				// valueOf throws IllegalArgumentException for a command not in HttpCmd. It is
				// caught with httpStatus already 200, which is then reset to 0.
				xmlStatus = parse(in, HttpCmd.valueOf(task.getCmd()).getRespClass(), datas);
				in.close();
			}
			conn.disconnect();
		} catch (Exception e) {
			LogUtil.info(HttpClient.class, task.getCmd() + " 请求失败:" + e);
			// A failure after a 200 reply is reported as 0, like a failed connection; rows parsed
			// before the error stay in datas.
			if (httpStatus == 200) {
				httpStatus = 0;
			}
		}
		// what is 0, arg1 the HTTP status, arg2 the XML status and obj the Vector. It is sent
		// after success and failure alike, so the handler runs once per execute.
		Message msg = task.getHandler().obtainMessage(0, httpStatus, xmlStatus, datas);
		task.getHandler().sendMessage(msg);
	}

	/** 发送用户登录统计的URL */
	public void sendSumUrl(String url, WebView webView) {
		webView.loadUrl(url);
	}

	private String params(String cmd, Object vo) throws Exception {
		StringBuilder sb = new StringBuilder("cmd=").append(URLEncoder.encode(cmd, "UTF-8"));
		// Fields of the request class come before those of its superclasses. For example, opcode
		// "a b" on a devicelist request gives cmd=devicelist&opcode=a+b; null fields are left out
		// and int fields are always sent.
		for (Class<?> c = vo.getClass(); c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (Modifier.isStatic(f.getModifiers()) || f.getName().equals("accessUrl")) {
					continue;
				}
				f.setAccessible(true);
				Object value = f.get(vo);
				if (value != null) {
					sb.append('&').append(f.getName()).append('=').append(URLEncoder.encode(value.toString(), "UTF-8"));
				}
			}
		}
		return sb.toString();
	}

	private int parse(InputStream in, Class<? extends Resp> respClass, Vector<Resp> datas) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(in, "UTF-8");
		int status = 0;
		Resp row = null;
		// Only START_TAG events matter: response sets the status, row starts a new object, and any
		// other tag inside a row becomes a field value.
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event != XmlPullParser.START_TAG) {
				continue;
			}
			String name = parser.getName();
			if (name.equals("response")) {
				// A missing status attribute makes trim throw, which aborts parsing and makes
				// execute report 0.
				status = Integer.parseInt(parser.getAttributeValue(null, "status").trim());
			} else if (name.equals("row")) {
				row = respClass.newInstance();
				datas.add(row);
			} else if (row != null) {
				Field f = field(respClass, name);
				// nextText runs even for unknown tags so the parser moves past their text; an
				// element holding child elements makes it throw.
				String text = parser.nextText();
				if (f == null) {
					continue;
				}
				if (f.getType() == int.class) {
					// Blank text becomes 0 and non-numeric text throws, ending the parse.
					f.setInt(row, text.trim().length() == 0 ? 0 : Integer.parseInt(text.trim()));
				} else {
					f.set(row, text);
				}
			}
		}
		return status;
	}

	private Field field(Class<?> c, String name) {
		// Subclass declarations are found first; null is returned when no class up to Object
		// declares the name.
		for (; c != null && c != Object.class; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
			}
		}
		return null;
	}
}
