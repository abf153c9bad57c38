/*
 * Serializable holder of a user name, a user code and a checked flag, with no accessors.
 */
package com.yz.rc.task.activity;

import java.io.Serializable;

public class Person implements Serializable {
	private static final long serialVersionUID = 1L;
	private String userName;
	private String userCode;
	@SuppressWarnings("unused")
	private boolean checked;
}
