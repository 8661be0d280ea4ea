/*
 * Shows a share panel, or goes straight to one platform when the incoming ShareBase has socialType
 * > 0. It then builds the matching Social, downloads an http cover image on a worker thread if
 * needed, and asks the Social to post. Platform results reach the Social in three ways: WeChat
 * through the one-shot TPCallback auth listener registered in onCreate, Weibo through onResponse,
 * and QQ through onActivityResult. The Social's listener turns each result into a CommonEvent (0
 * success, 1 error, -1 cancel or failure). callback then re-enables the tapped view, passes the
 * event to TPCallback.onShare and finishes.
 */
package com.zenmerix.dzsdk.authsdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.zenmerix.dzsdk.authsdk.event.CommonEvent;
import com.zenmerix.dzsdk.authsdk.listener.ILoginCallback;
import com.zenmerix.dzsdk.authsdk.listener.IWXAuthCallback;
import com.zenmerix.dzsdk.authsdk.qq.QqSocial;
import com.zenmerix.dzsdk.authsdk.qq.QzoneSocial;
import com.zenmerix.dzsdk.authsdk.weibo.SWBSocial;
import com.zenmerix.dzsdk.authsdk.wx.WXSocial;
import com.zenmerix.dzsdk.base.util.ToastUtils;
import com.zenmerix.dzsdk.common.GameConfig;

public class ShareActivity extends Activity implements IWeiboHandler.Response{
	View 					rootRl;
	ProgressDialog 			progressDialog;
	ShareBase 				share;
	Social 					social;
	View 					outsideV,currentClickView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT)
		    getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		
		setContentView(GameConfig.getLayout("dzsdk_user_activity_share"));
		outsideV = findViewById(GameConfig.getId("outsideV"));
		rootRl = findViewById(GameConfig.getId("rootRl"));
		
		// The intent must carry a ShareBase under "share", because the next line dereferences it.
		share = (ShareBase)getIntent().getSerializableExtra("share");
		
		//指定分享平台
		if(share.socialType>0){
			// With a preset platform the chooser panel is kept hidden and the share starts at
			// once.
			rootRl.setVisibility(View.INVISIBLE);
			onSocialClick(share.socialType);
		}
		else
			showBackground();
		
		TPCallback.setWXAuthCallback(new IWXAuthCallback(){
			@Override
			public void onWXAuth(CommonEvent event) {
				if(social==null)
					return;
				
				// For example, code -3 gives a message ending in "(-3)". Only 0 counts as success
				// and -2 as cancel; every other code becomes an error.
				String errorInfo = String.format("微信授权失败!(%d)", event.code);
				if(event.code==0)
					social.onComplete();
				else if(event.code==-2)//取消
					social.onCancel();
				else if(event.code==-3)//失败
					social.onError(new Exception(errorInfo));
				else if(event.code==-4)//失败
					social.onError(new Exception(errorInfo));
				else//失败
					social.onError(new Exception(errorInfo));
			}
		});
		
		TPCallback.setLoginCallback(new ILoginCallback(){
			@Override
			public void onLogin(CommonEvent event) {
				// The success toast appears only for code 0, but RESULT_OK is set and the activity
				// finishes for any code.
				if(event.code == 0)
					ToastUtils.showToast("登录成功");
				setResult(Activity.RESULT_OK);
				ShareActivity.this.finish();
			}
		});
	}
	
	/**
	 * Public with a single View parameter, the form android:onClick handlers take; each platform
	 * button below follows the same pattern.
	 */
	public void weiboTxt(View view){
		clickPre(view);
		onSocialClick(Social.TYPE_WB);
	}
	
	public void wechatTxt(View view){
		clickPre(view);
		onSocialClick(Social.TYPE_WX);
	}
	
	public void wechatCircleTxt(View view){
		clickPre(view);
		onSocialClick(Social.TYPE_WXCIRCLE);
	}
	
	public void qqTxt(View view){
		clickPre(view);
		onSocialClick(Social.TYPE_QQ);
	}
	
	public void qzoneTxt(View view){
		clickPre(view);
		onSocialClick(Social.TYPE_QZONE);
	}
	
	/**
	 * Disables the tapped view so it cannot be tapped twice until callback re-enables it.
	 * Recording the view also tells onResume that an external share has begun.
	 */
	void clickPre(View clickView){
		clickView.setEnabled(false);
		showProgressDialog("加载中...");
		currentClickView = clickView;
	}
	
	void dismissProgressDialog(){
		if(progressDialog!=null)
			progressDialog.dismiss();
	}
	
	void showProgressDialog(String message){
		// The dialog is built once and reused, so only the first message passed in is ever shown.
		if(progressDialog==null){
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(message);
			progressDialog.setCanceledOnTouchOutside(false);
			// The empty cancel listener means cancelling just closes the dialog without ending the
			// share.
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					
				}
			});
		}
		
		progressDialog.show();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps the dialog window from outliving the activity.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		// Uses the same "dzsdk_nothing" animation for enter and exit in place of the default
		// transition.
		overridePendingTransition(GameConfig.getAnim("dzsdk_nothing"), GameConfig.getAnim("dzsdk_nothing"));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Lets the Social handle results returned to this activity; the base class acts only on
		// REQUEST_CODE 41101.
		if (social != null)
			social.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (social != null)
			social.onNewIntent(this, intent);
	}
	
	/**
	 * Only Weibo receives the ShareBase shareType (Normal or Video). An unknown type leaves social
	 * unchanged; if social is still null, handleSocial returns and no event is sent.
	 */
	void onSocialClick(int type){
		switch (type) {
		case Social.TYPE_WX:
			social = new WXSocial(this,SendMessageToWX.Req.WXSceneSession);
			break;
		case Social.TYPE_QQ:
			social = new QqSocial(this);
			break;
		case Social.TYPE_WB:
			social = new SWBSocial(this);
			social.setShareType(share.shareType);
			break;
		case Social.TYPE_WXCIRCLE:
			social = new WXSocial(this,SendMessageToWX.Req.WXSceneTimeline);
			break;
		case Social.TYPE_QZONE:
			social = new QzoneSocial(this);
			break;
		default:
			break;
		}
		
		handleSocial(social);
	}
	
	void handleSocial(Social social){
		if(social==null)
			return;
		
		// When onPrepare fails, the user is told the client is missing and a -1 event ends the
		// activity before any listener is set.
		if(!social.onPrepare(this)){//未安装手机客户端
			Util.missClient(this,social.getSocial().NAME);
			callback(new CommonEvent(-1, "不支持"));
			return;
		}
		
		social.setListener(new Social.SocialListener() {
			@Override
			public void onError(Throwable throwable) {
				CommonEvent event = new CommonEvent(1, throwable.getMessage());
				callback(event);
				
				ToastUtils.showToast(throwable.getMessage());
				dismissProgressDialog();
			}
			
			@Override
			public void onComplete(Bundle bundle) {
				// A toast is shown only when the platform has a non-empty EVENT, but the success
				// event is sent in every case.
				if(social!=null&&!TextUtils.isEmpty(social.getSocial().EVENT))
					ToastUtils.showToast("分享成功");
				
				CommonEvent event = new CommonEvent(0,"分享成功");
				// Returns the caller's trace object with the success event so the caller can match
				// it to its request.
				event.trace = share.trace;
				callback(event);
				
				dismissProgressDialog();
			}
			
			@Override
			public void onCancel() {
				CommonEvent event = new CommonEvent(-1,"取消");
				dismissProgressDialog();
				callback(event);
			}
		});
		
		postShare();
	}
	
	void postShare(){
		// A cover starting with "http" is downloaded first. In that case doShare, and so
		// social.postShare, runs on the worker thread.
		if(!TextUtils.isEmpty(share.cover)&&share.cover.startsWith("http")){//需要下载
			new Thread(){
				@Override
				public void run() {
					try {
						share._localImage = Util.saveImageHttpUrl(ShareActivity.this,share.cover);
						doShare();
					} catch (final Exception e) {
						// The error is reported on the UI thread because callback touches views
						// and finishes the activity.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								callback(new CommonEvent(-1, e.getMessage()));
								ToastUtils.showToast("分享出错了");
							}
						});
					}
				}
			}.start();
		}
		else {//本地图片
			// Any other cover, including null or empty, is passed through as the local image path.
			share._localImage = share.cover;
			doShare();
		}
	}
	
	void doShare(){
		// Only exceptions thrown during the call itself are caught here; later results arrive
		// through the listener.
		try {
			social.postShare(share.title,share.content,share.url,share._localImage);
		} catch (Exception e) {
			callback(new CommonEvent(-1, e.getMessage()));
			ToastUtils.showToast("分享出错了");
		}
	}
	
	void callback(CommonEvent event){
		if(currentClickView!=null)
			currentClickView.setEnabled(true);
		// TPCallback clears its share listener after one event, so later calls here are dropped
		// unless a new listener is registered.
		TPCallback.onShare(event);
		finish();
	}
	
	void showBackground(){
		Animation anim = AnimationUtils.loadAnimation(this, GameConfig.getAnim("dzsdk_fade_in"));
		// The fade lasts 500 ms; outsideV stays invisible while it plays and becomes visible when
		// it ends.
		anim.setDuration(500);
		anim.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				outsideV.setVisibility(View.INVISIBLE);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				outsideV.setVisibility(View.VISIBLE);
			}
		});
		
		outsideV.setAnimation(anim);
	}
	
	void hideBackground(){
		outsideV.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Tapping outside the panel counts as cancel, as back does: the share listener gets -1.
	 */
	public void outsideV(View view){
		cancelTxt(view);
	}
	
	public void cancelTxt(View view){
		onBackPressed();
	}
	
	@Override
	public void onBackPressed() {
		hideBackground();
		// Sends cancel (-1) before the default back handling.
		callback(new CommonEvent(-1,"取消"));
		super.onBackPressed();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// currentClickView is set only by a panel tap, so returning from the external app closes
		// the screen. With a preset platform, clickPre never runs, so this path is skipped.
		if(currentClickView!=null)
		{
			dismissProgressDialog();
			finish();
		}
	}

	@Override
	public void onResponse(BaseResponse baseResponse) {
		if(social==null)
			return;
		
		// A null response and any errCode other than 0, 1 or 2 are ignored.
		if (baseResponse!= null) {
			switch (baseResponse.errCode) {
			case 0://成功
				social.onComplete();
				break;
			case 1://取消
				social.onCancel();
				break;
			case 2://失败
				
				// When Weibo returns no message, a fallback text naming error code 2 is used.
				if(!TextUtils.isEmpty(baseResponse.errMsg))
					social.onError(new Throwable(baseResponse.errMsg));
				else
					social.onError(new Throwable("错误码：2"));
				break;
			}
		}
	}
}
