/*
 * Single-method hook, so each config row can supply its own behaviour as an anonymous class.
 */
package com.zentalix.zb.supereye.v2.abs;

/**
 * 配置页面中一行被按下时的动作.
 */
public interface ConfigAction {

	void doAction();
}
