/*
 * Abstract base for each social platform. Subclasses supply availability checks, sharing,
 * authorization, login and user-info lookup. The base holds one SocialListener and sends
 * onComplete, onCancel, onError and REQUEST_CODE activity results to it. UserInfoTask runs a
 * user-info lookup off the UI thread behind a cancellable progress dialog. It tags the result with
 * the share type and decides success by whether KEY_SUCC is present.
 */
package com.zenmerix.dzsdk.authsdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.zenmerix.dzsdk.base.util.UIRunner;

abstract public class Social {

	public static final int REQUEST_CODE			= 41101;

	public static final int TYPE_PHONE 			= 5;
	public static final int TYPE_YOUKE			= 0;
	public static final int TYPE_WX				= 1;
	public static final int TYPE_QQ				= 2;
	public static final int TYPE_WB				= 3;
	public static final int TYPE_WXCIRCLE		= 4;
	/**
	 * Shares the value 5 with TYPE_PHONE, so a switch cannot hold both as separate cases.
	 */
	public static final int TYPE_QZONE			= TYPE_PHONE;

	public static final String KEY_TYPE 			= "social_type";
	public static final String KEY_PORTRAIT 		= "portrait";
	public static final String KEY_NAME 			= "name";
	public static final String KEY_CITY 			= "city";
	public static final String KEY_PROVINCE 		= "province";
	public static final String KEY_COUNTRY 			= "country";
	public static final String KEY_GENDER 			= "gender";
	public static final String KEY_DESC 			= "description";
	public static final String KEY_UNION_ID 		= "unionId";
	public static final String KEY_ID 				= "id";
	public static final String KEY_SUCC 			= "succ";
	public static final String KEY_ERROR 			= "ex";
	
	public static final String KEY_ACCESS_TOKEN		= "access_token";
	public static final String KEY_THIRD_UID		= "thirdUid";

	
	public interface AuthorizeListener{
		void onComplete(Bundle bundle);
	}
	
	public interface SocialListener{
		void onComplete(Bundle bundle);
		void onCancel();
		void onError(Throwable throwable);
	}
	
	public SocialListener listener;
	public Activity mActivity;
	ProgressDialog progressDialog;
	private String shareName;

	private ShareBase.ShareType shareType = ShareBase.ShareType.Normal;
	
	public Social(Activity activity) {
		this.mActivity = activity;
	}

	public void setShareName(String shareName) {
		this.shareName = shareName;
	}

	public String getShareName(Activity activity) {
		// Falls back to the application label when no share name was set or it is empty.
		return (String) (TextUtils.isEmpty(shareName) ? activity.getApplicationInfo().loadLabel(activity.getPackageManager()) : shareName);
	}
	
	public ShareBase.ShareType getShareType() {
		return shareType;
	}
	
	public void setShareType(ShareBase.ShareType shareType) {
		this.shareType = shareType;
	}
	
	public abstract TPConfig.Platform getSocial();
	
	public abstract void authorize(AuthorizeListener listener);
	
	public abstract void login();
	
	/**
	 * get user info, in order to get user name portrait ,sex ,and so on
	 */
	public abstract void getUserInfo(Bundle values);
	
	public abstract boolean onPrepare(Activity activity);
	
	public abstract void postShare(String title,String content,String url,String imagePath);
	
	/**
	 * Completion from a platform callback carries no bundle; the listener receives null.
	 */
	public void onComplete() { 
		if(listener!=null)
		   listener.onComplete(null); 
	}
	
	public void onCancel() {
		if(listener!=null)
			listener.onCancel();
	}
	
	public void onError(Throwable throwable) {
		if(listener!=null)
			listener.onError(throwable);
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (REQUEST_CODE == requestCode){
			if (null != listener) {
				// Any result other than RESULT_OK, including RESULT_CANCELED, is reported as a
				// cancel.
				if (resultCode == Activity.RESULT_OK)
					listener.onComplete(null);
				else
					listener.onCancel();
			}
		}
	}
	
	public void onNewIntent(Activity activity, Intent intent) { }
	
	public void setListener(SocialListener listener){
		this.listener = listener;
	}
	
	
	/**
	 * Non-static inner class, so it reads and writes the enclosing Social's progressDialog and
	 * listener.
	 */
	public abstract class UserInfoTask extends AsyncTask<Bundle, Integer, Bundle> {
		
		Activity activity = null;
		public UserInfoTask(Activity activity){
			this.activity = activity;
		}
		
		public abstract Bundle inBackground(Bundle auth);
		public abstract Bundle postExecute(Bundle bundle);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(activity);
			progressDialog.setMessage("正在获取用户信息...");
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// Cancelling the dialog cancels the task. AsyncTask then skips onPostExecute,
					// so the listener receives nothing.
					UserInfoTask.this.cancel(true);
				}
			});
			progressDialog.show();
		}

		@Override
		protected Bundle doInBackground(Bundle... bundles) {
			// With no argument the task yields null. On an exception, onError is posted to the UI
			// thread and null is also returned.
			if (bundles != null && bundles.length > 0) {
				try {
					return inBackground(bundles[0]);
				} catch (final Exception e) {
					UIRunner.runOnUI(new Runnable() {
						@Override
						public void run() {
							listener.onError(e);
						}
					});
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(Bundle bundle) {
			try {
				if (progressDialog != null && progressDialog.isShowing())
					progressDialog.cancel();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Releases the dialog and activity once the task is done.
			progressDialog = null;
			activity = null;

			try {
				bundle = postExecute(bundle);
			} catch (Exception e) {
				if (listener != null)
					listener.onError(e);
				// A failing postExecute is reported once; the null bundle then suppresses the
				// checks below.
				bundle = null;
			}

			if (bundle != null && listener != null) {
				// KEY_TYPE holds the enum name, such as "Normal". Success needs only the presence
				// of KEY_SUCC, not its value; otherwise the KEY_ERROR text becomes the error
				// message.
				bundle.putString(Social.KEY_TYPE, String.valueOf(getShareType()));
				if (bundle.containsKey(Social.KEY_SUCC))
					listener.onComplete(bundle);
				else
					listener.onError(new Exception(bundle.getString(Social.KEY_ERROR)));
			}
		}
	}
	
}
