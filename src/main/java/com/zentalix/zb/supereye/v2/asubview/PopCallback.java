/*
 * Receives a popup's result as an untyped Object, so each caller decides what it passes.
 */
package com.zentalix.zb.supereye.v2.asubview;

/**
 * 弹出窗口完成时的回调.
 */
public interface PopCallback {

	void callback(Object obj);
}
