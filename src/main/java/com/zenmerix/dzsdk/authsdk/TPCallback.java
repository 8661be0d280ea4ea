/*
 * Holds one static listener each for WeChat auth, login and share results. A setter replaces any
 * listener already held. Each on... method calls the current listener if one is set and then
 * clears it, so a listener gets at most one event. Later events are dropped until a new listener
 * is registered.
 */
package com.zenmerix.dzsdk.authsdk;

import com.zenmerix.dzsdk.authsdk.event.CommonEvent;
import com.zenmerix.dzsdk.authsdk.listener.ILoginCallback;
import com.zenmerix.dzsdk.authsdk.listener.IShareCallback;
import com.zenmerix.dzsdk.authsdk.listener.IWXAuthCallback;

public class TPCallback {
	private static IWXAuthCallback wxAuthCallback;
	private static ILoginCallback loginCallback;
	private static IShareCallback shareCallback;
	
	public static void setWXAuthCallback(IWXAuthCallback callback){
		wxAuthCallback = callback;
	}
	
	public static void setLoginCallback(ILoginCallback callback){
		loginCallback = callback;
	}
	
	public static void setShareCallback(IShareCallback callback){
		shareCallback = callback;
	}
	
	public static void onWXAuth(CommonEvent event){
		if(wxAuthCallback!=null){
			wxAuthCallback.onWXAuth(event);
			wxAuthCallback = null;
		}
	}
	
	public static void onLogin(CommonEvent event){
		if(loginCallback!=null){
			loginCallback.onLogin(event);
			loginCallback = null;
		}
	}
	
	public static void onShare(CommonEvent event){
		if(shareCallback!=null){
			shareCallback.onShare(event);
			shareCallback = null;
		}
	}
}
