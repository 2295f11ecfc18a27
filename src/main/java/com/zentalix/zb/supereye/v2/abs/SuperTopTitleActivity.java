/*
 * Abstract base for screens that have a top title bar. After setting its content view, a subclass
 * calls onSetedContentViewCallBack, which looks up the title text, back button, account button and
 * menu button by id. The back button is wired to goBackButtonClickHandler and the menu button to
 * this class's onClick, which opens the options menu. setTopShowText and the account helpers use
 * those fields, so calling them before the callback throws NullPointerException.
 */
package com.zentalix.zb.supereye.v2.abs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zentalix.zb.supereye.gz.v2.R;
import com.zentalix.zb.supereye.v2.AccountUser;

public abstract class SuperTopTitleActivity extends SuperActivity implements View.OnClickListener {

    /**
     * Null until regSuperTopTitleActivityListener runs.
     */
    public Button account_user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    public TextView text_top_show;
    public ImageButton button_back;
    public ImageButton button_menu;
    public ImageButton button_hasanews;

    public void onSetedContentViewCallBack() {
        regSuperTopTitleActivityListener();
    }

    /**
     * The layout must contain text_top_show, button_back and button_menu, because listeners are
     * attached to the back and menu buttons right away. account_user is only looked up here and is
     * dereferenced later by the account helpers.
     */
    public void regSuperTopTitleActivityListener() {
        text_top_show = (TextView) this.findViewById(R.id.text_top_show);
        button_back = (ImageButton) this.findViewById(R.id.button_back);
        account_user = (Button) this.findViewById(R.id.account_user);
        // Calls an overridable method, so a subclass can change back behaviour by overriding
        // goBackButtonClickHandler.
        button_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                goBackButtonClickHandler();
            }
        });
        button_menu = (ImageButton) this.findViewById(R.id.button_menu);
        button_menu.setOnClickListener(this);
    }

    /**
     * 设置页面标题
     *
     * @param title
     */
    public void setTopShowText(String title) {
        text_top_show.setText(title);
    }

    /**
     * 顶部的【BACK】后退按钮单击计算函数，用于响应顶大【BACK】的后退功能
     */
    public void goBackButtonClickHandler() {
        this.finish();
    }

    /**
     * 设置顶部账户管理按钮可见
     */
    public void setAccountVisible() {
        account_user.setVisibility(View.VISIBLE);
    }

    /**
     * 设置顶部账户管理按钮不可见
     */
    public void setAccountGone() {
        account_user.setVisibility(View.GONE);
    }

    public void setAccountBtn(Activity activity) {
        // The passed activity only supplies the Intent's context; startActivity is called on this
        // activity.
        final Activity a = activity;
        account_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(a, AccountUser.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // A subclass that overrides onClick without calling super loses the menu button's
        // behaviour.
        switch (v.getId()) {
            case R.id.button_menu:
                openOptionsMenu();
                break;
            default:
                break;
        }
    }

    @Override
    public void openOptionsMenu() {
        // 当用户手工点击menu键弹出菜单时提示函数
        super.openOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // 创建菜单并为菜单添加菜单项
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // 菜单项选择处理事件函数

        return super.onOptionsItemSelected(item);
    }

    /**
     * SuperActivity.onResume and onPause already report the page to MobclickAgent.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
