/*
 * Declares the app's custom push-message permission string as a nested constant.
 */
package com.jalvabex.android;

/**
 * 集中管理app所有的权限
 */
public final class Manifest {

	public static final class permission {
		/** 极光推送权限 */
		public static final String JPUSH_MESSAGE = "com.jalvabex.android.permission.JPUSH_MESSAGE";
	}
}
