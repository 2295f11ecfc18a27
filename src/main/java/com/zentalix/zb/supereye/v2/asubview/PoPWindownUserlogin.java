/*
 * Shows a dropdown of previously logged-in accounts directly below the login account field, so the
 * user can pick one to fill the username and password fields or delete one. The constructor turns
 * the activity's stored login rows into itemList, a list of maps keyed "ItemAccount" and
 * "ItemPassword". showPopWindows sizes and shows the popup over that list, and MySimpleAdapter
 * draws each row with a delete icon. itemList and the activity's dbLoginedUserList must stay
 * index-aligned, because a delete removes the same position from both lists as well as from the
 * USERLOGIN table.
 */
package com.zentalix.zb.supereye.v2.asubview;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zentalix.zb.common.sqllite.DBUtil;
import com.zentalix.zb.supereye.gz.v2.R;
import com.zentalix.zb.supereye.v2.LoginPage;
import com.zentalix.zb.util.LogUtil;
import com.zentalix.zb.util.MapUtil;
import com.zentalix.zb.util.PhoneUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PoPWindownUserlogin {
	/**
	 * Limits how many rows the popup height is sized for, so saved accounts beyond this count are
	 * reached by scrolling the list. The field is public and static, so changing it affects every
	 * instance.
	 */
	static public int save_user_count = 3;
	LoginPage activity;
	PopupWindow popWindown;
	ListView a_list;

	public PoPWindownUserlogin(LoginPage activity) {
		this.activity = activity;
		this.dbLoginedUserList = activity.getDbLoginedUserList();
		// This call must come after dbLoginedUserList is assigned, because initAccountList
		// iterates that list; a null list throws here.
		initAccountList();
	}

	List dbLoginedUserList;
	List<Map<String, String>> itemList = new ArrayList<Map<String, String>>();

	public void showPopWindows() {
		View popView = activity.getLayoutInflater().inflate(
						R.layout.pop_show_userlogin, null);
		popView.setBackgroundResource(R.drawable.xml_rounded_corners_view);
		EditText edit_account = ((EditText) activity
				.findViewById(R.id.login_edit_account));
		// With no saved accounts the method returns before any PopupWindow is created.
		if (itemList == null || itemList.size() == 0) {
			return;
		}
		int popHeight = 0;
		int size = 0;
		
		if (itemList.size() > save_user_count) {
			size = save_user_count;
		} else {
			size = itemList.size();
		}
		int width = edit_account.getWidth();
		// The first element of the third entry returned by getDisplayMetrics is used as the
		// dots-per-inch value, as the log line shows.
		int dpi = ((Integer[]) PhoneUtil.getDisplayMetrics(activity)[2])[0];
		LogUtil.info(getClass(), "density:"+dpi);
		// Each row gets 42 dp converted to pixels, plus 24 pixels. For example, 5 accounts capped
		// to 3 at 240 dpi gives 3*42*1.5 = 189, plus 24 = 213. Dividing by 160.0 keeps fractional
		// densities from being truncated.
		popHeight = (int) (size * 42 * (dpi/160.0)) + 24;
		
		Log.i(getClass().getName(),"parentView.getWidth():"+edit_account.getWidth());
		// The popup is as wide as the account field and is created focusable.
		popWindown = new PopupWindow(popView,
				width, popHeight, true);

		popWindown.setBackgroundDrawable(activity.getResources()
				.getDrawable(R.drawable.xml_rounded_corners_pop));
		a_list = ((ListView) popView.findViewById(R.id.userlogin_list));
		addItemListListener(a_list);
		MySimpleAdapter adapter = new MySimpleAdapter(activity 
				, itemList,// 数据源
				R.layout.pop_show_userlogin_item,// ListItem的XML布局实现
				new String[] { "ItemAccount" },// 与下面数组元素要一一对应
				new int[] { R.id.ItemTextAccount });
		a_list.setAdapter(adapter);
		int[] location = new int[2];
		edit_account.getLocationInWindow(location);

		// getLocationInWindow gives the field's top-left corner in window coordinates, and adding
		// the field's height places the popup flush beneath it.
		popWindown.showAtLocation(edit_account, Gravity.NO_GRAVITY,
				location[0], location[1] + edit_account.getHeight());
	}

	public void initAccountList() {
		// Every element is cast to a Map with ACCOUNT and PASSWORD keys, and a different type
		// throws ClassCastException.
		for (Object object : dbLoginedUserList) {
			@SuppressWarnings("unchecked")
			Map<String, Object> linhaMap = (Map<String, Object>) object;
			Map<String, String> item = new HashMap<String, String>();
			item.put("ItemAccount",
					MapUtil.getString(linhaMap, "ACCOUNT"));
			item.put("ItemPassword",
					MapUtil.getString(linhaMap, "PASSWORD"));
			itemList.add(item);
		}
	}

	public void addItemListListener(ListView a_list) {
		
		
		a_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// position indexes itemList directly, which relies on the adapter being built over
				// this same list.
				Map<String, String> item = itemList.get(position);
				String password = item.get("ItemPassword");
				String account = item.get("ItemAccount");
				activity.getUsername_edit().setText(account);
				activity.getPassword_edit().setText(password);
				 try{
					 popWindown.dismiss();
					 }catch(Exception e){
					
					 }
				
			}
		});

	}

	/**
	 * getView reuses convertView when one is given and binds the account text, the two icons and a
	 * fresh delete handler. The from/to mapping passed to the superclass therefore plays no part
	 * in drawing rows.
	 */
	class MySimpleAdapter extends SimpleAdapter {

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {



			
			if (convertView == null) {

			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
				convertView = inflater.inflate(
						R.layout.pop_show_userlogin_item, null);

			}
			TextView ItemTextAccount = (TextView) convertView
					.findViewById(R.id.ItemTextAccount);
			ImageView ItemDeleteImage = (ImageView) convertView
					.findViewById(R.id.ItemDeleteImage);
			ImageView ItemHeadImage = (ImageView) convertView
					.findViewById(R.id.ItemHeadImage);

			ItemTextAccount.setText(itemList.get(position).get("ItemAccount"));
			ItemDeleteImage.setImageDrawable(activity
					.getResources().getDrawable(R.drawable.delete));
			ItemHeadImage.setImageDrawable(activity
					.getResources().getDrawable(R.drawable.user));

			// The handler captures the position at bind time and is replaced on every getView, so
			// a recycled row always carries the position it currently shows.
			ItemDeleteImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String account = itemList.get(position).get("ItemAccount");
					LogUtil.info(getClass(), "delete account :" + account);
					// The delete binds the account as a parameter and removes every USERLOGIN row
					// with that account.
					DBUtil.bopDB(activity).execSql(
							"DELETE FROM USERLOGIN where ACCOUNT = ? ", new String[]{account});

					// The same index is removed from both lists so that they stay aligned for
					// later clicks and deletes.
					itemList.remove(position);
					activity.getDbLoginedUserList().remove(position);
					LogUtil.info(getClass(),
							"Username_edit account :"
									+ activity.getUsername_edit().getText()
											.toString().trim());

					// The login fields are cleared only when the deleted account matches the
					// trimmed text in the username field.
					if (account.equals(activity.getUsername_edit().getText()
							.toString().trim())) {
						activity.getUsername_edit().setText("");
						activity.getPassword_edit().setText("");
					}

					if (activity.getDbLoginedUserList().size() == 0) {
						activity.getUsername_edit().setText("");
						activity.getPassword_edit().setText("");
					}

					if (itemList == null || itemList.size() == 0) {

						if (popWindown.isShowing()) {
							try{
							 popWindown.dismiss();
							}catch(Exception e){
								
							}
						}
					} else {

						int popHeight = 0;
						int size = 0;
				
						// This repeats the height formula from showPopWindows, and the two copies
						// must change together. For example, going from 4 accounts to 3 keeps the
						// height at 3 rows, while going from 2 to 1 shrinks it.
						if (itemList.size() > save_user_count) {
							size = save_user_count;
						} else {
							size = itemList.size();
						}
						int dpi = ((Integer[]) PhoneUtil.getDisplayMetrics(activity)[2])[0];
						popHeight = (int) (size * 42
								* (dpi/ 160.0)) + 24;
						popWindown.setHeight(popHeight);
						// setHeight alone waits for the next show; update resizes it now.
						popWindown.update(popWindown.getWidth(), popHeight);
						// notifyDataSetChanged redraws the rows from the shortened itemList.
						MySimpleAdapter.this.notifyDataSetChanged();
					}
				}

			});
			return convertView;
		}

		public MySimpleAdapter(Context context,
				List<? extends Map<String, ?>> data, int resource,
				String[] from, int[] to) {
			super(context, data, resource, from, to);
		}

	}

}
