/*
 * Wraps a message string so that the object prints as that message.
 */
package com.zentalix.zb.defaulted.ex;

/**
 * 错误代码, toString()为提示信息.
 */
public class ExCode {

	private final String message;

	public ExCode(String message) {
		this.message = message;
	}

	@Override
	public String toString() {
		return message;
	}
}
