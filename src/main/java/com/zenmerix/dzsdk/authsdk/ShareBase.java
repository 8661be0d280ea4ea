/*
 * Serializable share request passed to ShareActivity. A socialType > 0 picks the platform
 * directly, and _localImage is filled in by ShareActivity.
 */
package com.zenmerix.dzsdk.authsdk;

import java.io.Serializable;

public class ShareBase implements Serializable {
	public enum ShareType{Normal,Video};

	/**
	 * shareType不能乱缺，请注意
	 * 0:普通，1：视屏
	 */
	public ShareType shareType = ShareType.Normal;
	public String title,content,cover,url;
	public Object trace;
	
	public int socialType;
	
	public String _localImage;
}
