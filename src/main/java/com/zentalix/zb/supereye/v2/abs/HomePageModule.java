/*
 * Base class for home-page modules. A subclass supplies the click action and may override the
 * disabled and long-press actions, while the flags tell the page how to draw the module. All three
 * flags start false, so a module is enabled and unmarked until they are set.
 */
package com.zentalix.zb.supereye.v2.abs;

import android.view.View;

/**
 * 主页上的一个功能模块: 按钮, 图片, 名称, 是否可用, 是否显示HOT/NEW标记, 以及按下时的动作.
 */
public abstract class HomePageModule {

	private View moduleButton;
	private int moduleImage;
	private String moduleName;
	private boolean disableModuleOpera;
	private boolean hotModule;
	private boolean newModule;

	/**
	 * The button, image id and name are fixed at construction and have no setters.
	 */
	public HomePageModule(View moduleButton, int moduleImage, String moduleName) {
		this.moduleButton = moduleButton;
		this.moduleImage = moduleImage;
		this.moduleName = moduleName;
	}

	/** 单击模块 */
	public abstract void doClickAction();

	/** 模块不可用时按下 */
	public void disableAction() {
	}

	/** 长按模块. 返回true时不再触发单击 */
	public boolean doLongClickAction() {
		// The default leaves a long press unconsumed, so a normal click still follows.
		return false;
	}

	public View getModuleButton() {
		return moduleButton;
	}

	public int getModuleImage() {
		return moduleImage;
	}

	public String getModuleName() {
		return moduleName;
	}

	public boolean isDisableModuleOpera() {
		return disableModuleOpera;
	}

	public void setDisableModuleOpera(boolean disableModuleOpera) {
		this.disableModuleOpera = disableModuleOpera;
	}

	public boolean isHotModule() {
		return hotModule;
	}

	public void setHotModule(boolean hotModule) {
		this.hotModule = hotModule;
	}

	public boolean isNewModule() {
		return newModule;
	}

	public void setNewModule(boolean newModule) {
		this.newModule = newModule;
	}
}
