/*
 * Drop-down of previously logged-in accounts shown under the login page's account box. The
 * constructor copies each ACCOUNT and PASSWORD row from the page's dbLoginedUserList into
 * itemList, and showPopWindows sizes the popup for at most save_user_count rows. Tapping a row
 * fills the page's username and password fields and closes the popup. The row's delete icon
 * removes the account from the USERLOGIN table, then removes the same index from both itemList and
 * the page's list, then shrinks or closes the popup. itemList and the page's list must stay
 * index-aligned for that removal to stay correct.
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
import com.zentalix.zb.supereye.v2.GdUnicomLoginPage;
import com.zentalix.zb.util.LogUtil;
import com.zentalix.zb.util.MapUtil;
import com.zentalix.zb.util.PhoneUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 广东联通登录模块-用户账号浮动显示窗口视图类
 *
 */
public class GdunicomPoPWindownUserlogin {

    /**
     * Caps the popup height only, not the number of entries; any extra accounts scroll inside the
     * list. It is static, so changing it affects every instance.
     */
    public static int save_user_count = 3;

    PopupWindow popWindown;
    ListView a_list;
    /**
     * Filled once in the constructor. Afterwards it changes only through the deletions made here.
     */
    List<Map<String, String>> itemList = new ArrayList<Map<String, String>>();
    GdUnicomLoginPage activity;
    List dbLoginedUserList;

    public GdunicomPoPWindownUserlogin(GdUnicomLoginPage activity) {
        this.activity = activity;
        dbLoginedUserList = activity.getDbLoginedUserList();
        initAccountList();
    }

    public void showPopWindows() {
        View view = activity.getLayoutInflater().inflate(
                R.layout.pop_show_userlogin, null);
        view.setBackgroundResource(R.drawable.xml_rounded_corners_view);
        EditText parentView = (EditText) this.activity.findViewById(R.id.login_edit_account);
        // An empty list shows no popup; itemList is never null because the field is initialised.
        if (itemList == null || itemList.size() == 0) {
            return;
        }
        int size = itemList.size() > save_user_count ? save_user_count : itemList.size();
        // The popup matches the account box's width, which is 0 until that view has been laid out.
        int w = parentView.getWidth();
        Object[] dimensions = PhoneUtil.getDisplayMetrics(activity);
        // Density is the first entry of the Integer[] at index 2 of getDisplayMetrics; dividing by
        // 160.0 turns 42 dp rows into pixels.
        int density = ((Integer[]) dimensions[2])[0];
        LogUtil.info(getClass(), "density:" + density);
        // Example: 5 saved accounts at density 240 give size 3, so h = (int)(3 × 42 × 1.5) + 24 =
        // 213 pixels.
        int h = (int) (size * 42 * (density / 160.0)) + 24;
        Log.i(this.getClass().getName(), "parentView.getWidth():" + parentView.getWidth());
        // Focusable, so key events such as back go to the popup while it is open.
        popWindown = new PopupWindow(view, w, h, true);
        popWindown.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.xml_rounded_corners_pop));
        a_list = (ListView) view.findViewById(R.id.userlogin_list);
        addItemListListener(a_list);
        // The from/to mapping is passed, but MySimpleAdapter.getView fills each row itself.
        MySimpleAdapter lstAdapter = new MySimpleAdapter(activity, itemList, R.layout.pop_show_userlogin_item, new String[]{"ItemAccount"}, new int[]{R.id.ItemTextAccount});
        a_list.setAdapter(lstAdapter);
        int[] xy = new int[2];
        parentView.getLocationInWindow(xy);

        // NO_GRAVITY with window coordinates puts the popup's top-left corner directly below the
        // account box.
        popWindown.showAtLocation(parentView, Gravity.NO_GRAVITY, xy[0], xy[1] + parentView.getHeight());
    }


    /**
     * 取出用户相关帐号信息
     */
    public void initAccountList() {
        for (Iterator iterator = dbLoginedUserList.iterator(); iterator.hasNext(); ) {
            // Rows are raw maps; MapUtil.getString reads the ACCOUNT and PASSWORD keys from each
            // one.
            Map<String, Object> map = (Map) iterator.next();
            Map<String, String> itemMap = new HashMap<String, String>();
            itemMap.put("ItemAccount", MapUtil.getString(map, "ACCOUNT"));
            itemMap.put("ItemPassword", MapUtil.getString(map, "PASSWORD"));
            itemList.add(itemMap);
        }
    }

    /**
     * 设置List视图点击事件
     *
     * @param a_list
     */
    public void addItemListListener(ListView a_list) {
        a_list.setOnItemClickListener(new ListView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes itemList directly, because the adapter shows itemList in order
                // and has no headers.
                Map<String, String> item = itemList.get(position);
                String password = item.get("ItemPassword");
                String account = item.get("ItemAccount");
                activity.getUsername_edit().setText(account);
                activity.getPassword_edit().setText(password);
                try {
                    popWindown.dismiss();
                } catch (Exception e) {
                    //如果该浮动视图不存在，可直接丢弃?
                }
            }
        });
    }


    /**
     * Non-static, so the rows can reach activity, itemList and popWindown.
     */
    class MySimpleAdapter extends SimpleAdapter {

        public MySimpleAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
        }

        /**
         * Recycled rows are reset in full here: text, both images and a new delete listener bound
         * to this position.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.pop_show_userlogin_item, null);
            }

            TextView ItemTextAccount = (TextView) convertView.findViewById(R.id.ItemTextAccount);
            ImageView ItemDeleteImage = (ImageView) convertView.findViewById(R.id.ItemDeleteImage);
            ImageView ItemHeadImage = (ImageView) convertView.findViewById(R.id.ItemHeadImage);
            ItemTextAccount.setText(itemList.get(position).get("ItemAccount"));
            ItemDeleteImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.delete));
            ItemHeadImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.user));
            ItemDeleteImage.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    // Uses the position captured at bind time. The notifyDataSetChanged call after
                    // each removal rebinds rows, so captured positions stay current.
                    String account = itemList.get(position).get("ItemAccount");
                    LogUtil.info(getClass(), "delete account :" + account);
                    //删除数据库
                    DBUtil.bopDB(activity).execSql("DELETE FROM USERLOGIN where ACCOUNT = ? ", new String[]{account});

                    // Removes one entry from each list at the same index, while the SQL above
                    // deletes every USERLOGIN row with that account. For example, deleting row 1
                    // of 3 leaves 2 entries in both lists.
                    itemList.remove(position);
                    activity.getDbLoginedUserList().remove(position);
                    LogUtil.info(getClass(), "Username_edit account :" + activity.getUsername_edit().getText().toString().trim());
                    // Compares against the trimmed text in the username box.
                    if (account.equals(activity.getUsername_edit().getText().toString().trim())) {
                        //判断是否与当前要删除的帐号内容相同,如是，则删除编辑框的内容
                        activity.getUsername_edit().setText("");
                        activity.getPassword_edit().setText("");
                    }
                    // Clears both fields once no saved accounts remain, even if the typed account
                    // was a different one.
                    if (activity.getDbLoginedUserList().size() == 0) {
                        //判断删除的数据如果等于0则清空编辑框内容
                        activity.getUsername_edit().setText("");
                        activity.getPassword_edit().setText("");
                    }
                    if (itemList == null || itemList.size() == 0) {

                    } else {
                        // Same height rule as showPopWindows. Going from 4 to 3 entries keeps a
                        // 3-row height; going from 3 to 2 shrinks the popup.
                        int y_size = itemList.size() > save_user_count ? save_user_count : itemList.size();
                        Object[] dimension = PhoneUtil.getDisplayMetrics(activity);
                        int density = ((Integer[]) dimension[2])[0];
                        int h = (int) (y_size * 42 * (density / 160.0)) + 24;
                        popWindown.setHeight(h);
                        // setHeight alone waits for the next show; update resizes it now.
                        popWindown.update(popWindown.getWidth(), h);
                        // The adapter's count comes from itemList, so the removed row disappears
                        // on this refresh.
                        notifyDataSetChanged();
                        return;
                    }
                    // Reached only when the last account was deleted; the empty popup is closed if
                    // it is still showing.
                    if (popWindown.isShowing()) {
                        try {
                            popWindown.dismiss();
                        } catch (Exception e) {
                            //如果该浮动视图不存在，可直接丢弃?
                        }
                    }
                }
            });

            return convertView;
        }


    }

}
