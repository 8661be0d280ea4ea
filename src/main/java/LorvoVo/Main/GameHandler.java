/*
 * Bridges Unity and the SDK: requests that reach OnInteract through UnityInteractor become
 * SDKFacade calls, and the SDK's answers come back through the IXLCallback methods and are sent to
 * Unity as JSON InteractionData. OnCreate has to run before any request, because it gives the SDK
 * its application, activity and callback and registers this handler with UnityInteractor.
 * LoginPlatform is set when a login starts and read back in onThirdLogin. An invite link from the
 * launch or a new intent is held in Invite and InviteRoomId. The link is handed to the SDK once
 * the service has accepted a login, and the matching onRoomJoin reports the result to Unity.
 */
package LorvoVo.Main;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.zenmerix.dzsdk.authsdk.ShareBase;
import com.zenmerix.dzsdk.authsdk.Social;
import com.zenmerix.dzsdk.authsdk.event.CommonEvent;
import com.zenmerix.dzsdk.authsdk.listener.IShareCallback;
import com.zenmerix.dzsdk.base.util.NumberParser;
import com.zenmerix.dzsdk.common.GameConfig;
import com.zenmerix.dzsdk.common.SDKContext;
import com.zenmerix.dzsdk.common.SDKFacade;
import com.zenmerix.dzsdk.common.bean.EventRet;
import com.zenmerix.dzsdk.net.bean.CreateRst;
import com.zenmerix.dzsdk.net.bean.JoinRst;
import com.zenmerix.dzsdk.net.bean.LeaveRst;
import com.zenmerix.dzsdk.net.bean.Login;
import com.zenmerix.dzsdk.net.bean.Offline;
import com.zenmerix.dzsdk.net.bean.Online;
import com.zenmerix.dzsdk.net.bean.P2P;
import com.zenmerix.dzsdk.net.bean.Plist;
import com.zenmerix.dzsdk.net.bean.Register;
import com.zenmerix.dzsdk.net.bean.RoomEnough;
import com.zenmerix.dzsdk.net.bean.TickRoom;
import com.zenmerix.dzsdk.net.core.NetClient;
import com.zenmerix.dzsdk.sdk.listener.IXLCallback;
import com.zenmerix.dzsdk.user.bean.LoginInfo;

import java.util.ArrayList;

import LorvoVo.Util.GsonHelper;
import LorvoVo.Util.ISystemInteractorMessageHandler;
import LorvoVo.Util.InteractionCode;
import LorvoVo.Util.InteractionData;
import LorvoVo.Util.InteractionType;
import LorvoVo.Util.PlatformType;
import LorvoVo.Util.UnityInteractor;
import LorvoVo.Util.Interaction.Push_SDKStart;
import LorvoVo.Util.Interaction.Push_Share;
import LorvoVo.Util.Interaction.Request_Initialize;
import LorvoVo.Util.Interaction.Request_PlatformLogin;
import LorvoVo.Util.Interaction.Request_Share;
import LorvoVo.Util.Interaction.Response_Initialize;
import LorvoVo.Util.Interaction.Response_PlatformLogin;
import LorvoVo.Util.Interaction.Response_Share;

/**********************************************
 * 游戏的SDK宿主, Unity请求的Android端 (MainActivity创建, 随其生命周期调用)
 * Hosts the SDK for MainActivity and answers Unity's requests; it is also the SDK's IXLCallback.
 **********************************************/
public class GameHandler implements ISystemInteractorMessageHandler, IXLCallback
{
	// 宿主Activity
	private Activity Owner;
	// 正在登录的平台, Response_PlatformLogin带回
	private String LoginPlatform = PlatformType.Unknow;
	// 邀请链接, 用户在服务登录后才发送其加入
	private Intent Invite;
	// 邀请的房间ID, 其加入结果 (onRoomJoin) 通知Unity
	private long InviteRoomId;

	public GameHandler(Activity activity)
	{
		Owner = activity;
	}

	public void OnCreate()
	{
		// Set first: GameConfig.getChannel, NetworkUtils and ToastUtils all read the application
		// from SDKContext.
		SDKContext.setApp(Owner.getApplication());
		SDKFacade.getInstance().setActivity(Owner);
		// With this callback set, onThirdLogin, onLoginResult and onRoomJoin below receive the
		// SDK's results.
		SDKFacade.getInstance().setCallback(this);
		// Registration lets OnInteract receive Unity's requests; OnDestroy removes it again.
		UnityInteractor.getInst().AddListener(this);

		// 通过邀请链接启动
		HandleInvite(Owner.getIntent());
	}

	public void OnDestroy()
	{
		// After this, Unity's later messages no longer reach this handler.
		UnityInteractor.getInst().RemoveListener(this);
	}

	public void OnStart()
	{
	}

	public void OnStop()
	{
	}

	public void OnPause()
	{
	}

	public void OnResume()
	{
	}

	public void OnRestart()
	{
	}

	public void OnNewIntent(Intent intent)
	{
		// A link opened while the activity is running; if it has a valid id, it replaces any
		// invite still pending.
		HandleInvite(intent);
	}

	/************************************
	 * 接收Unity的请求
	 *************************************/
	@Override
	public void OnInteract(InteractionData data)
	{
		// The type string picks the request class that Contents is parsed into; a type not listed
		// here is ignored without any reply.
		if (InteractionType.Request_Initialize.equals(data.Type))
		{
			Initialize(GsonHelper.Deserialize(data.Contents, Request_Initialize.class));
		} else if (InteractionType.Request_PlatformLogin.equals(data.Type))
		{
			PlatformLogin(GsonHelper.Deserialize(data.Contents, Request_PlatformLogin.class));
		} else if (InteractionType.Request_Share.equals(data.Type))
		{
			Share(GsonHelper.Deserialize(data.Contents, Request_Share.class));
		}
	}

	// 初始化: 服务地址, 游戏ID, 密钥, 测试模式, 连接服务
	private void Initialize(Request_Initialize request)
	{
		GameConfig.setServerUrl(request.Uri);
		GameConfig.setGameId(request.GameId);
		GameConfig.setAppKey(request.AppKey);
		if (request.TestMode)
		{
			SDKFacade.enableTestMode();
		}
		// 连接服务, 之后平台登录的验证就有连接可用
		SDKFacade.reconnect();

		// Both messages go out right after reconnect is called, without waiting for the link to
		// come up; the SDK start push always carries code _0.
		Send(InteractionType.Response_Initialize, new Response_Initialize());
		Send(InteractionType.Push_SDKStart, new Push_SDKStart(InteractionCode._0));
	}

	// 平台登录: 打开该平台的登录界面, 结果在onThirdLogin
	private void PlatformLogin(Request_PlatformLogin request)
	{
		// A null platform becomes "", so the equals checks below cannot throw and the failure
		// reply carries "" as its platform.
		String platform = request.Platform == null ? "" : request.Platform;
		// Here 0 marks "no match". For example, a null platform becomes "", matches none of the
		// three, and gets an immediate _10001 reply.
		int socialType = 0;
		if (platform.equals(PlatformType.WeiXin))
		{
			socialType = Social.TYPE_WX;
		} else if (platform.equals(PlatformType.QQ))
		{
			socialType = Social.TYPE_QQ;
		} else if (platform.equals(PlatformType.XinLangWeiBo))
		{
			socialType = Social.TYPE_WB;
		}

		if (socialType == 0)
		{
			Send(InteractionType.Response_PlatformLogin,
					new Response_PlatformLogin(InteractionCode._10001, platform, 0, "", "", ""));
			return;
		}

		// Recorded before the login screen opens so onThirdLogin can echo it back; a second
		// request before the result arrives overwrites it.
		LoginPlatform = platform;
		SDKFacade.startLogin(socialType);
	}

	// 平台分享: 由分享选择界面选择平台
	private void Share(Request_Share request)
	{
		ShareBase shareInfo = new ShareBase();
		shareInfo.title = request.Title;
		shareInfo.content = request.Content;
		shareInfo.url = request.Url;
		shareInfo.cover = request.Cover;
		shareInfo.socialType = 0;

		SDKFacade.share(shareInfo, new IShareCallback()
		{
			@Override
			public void onShare(CommonEvent commonEvent)
			{
				// Any nonzero share code is reported to Unity as _10001.
				long code = commonEvent.code == 0 ? InteractionCode._0 : InteractionCode._10001;
				Send(InteractionType.Response_Share, new Response_Share(code));
			}
		});
	}

	// 邀请链接 (…?id=房间ID): 保留, 用户在服务登录后加入该房间
	private void HandleInvite(Intent intent)
	{
		Uri uri = intent.getData();
		String roomId = uri == null ? null : uri.getQueryParameter("id");
		// Long.parseLong(null) throws NumberFormatException, so a missing id gives 0. For example,
		// "?id= 42 " trims to 42, while "?id=abc" and a link without data both give 0.
		long id = NumberParser.parseLongDef(roomId == null ? null : roomId.trim());
		// An id that is 0 or negative returns before Invite is touched, so any invite already
		// pending stays.
		if (id <= 0)
		{
			return;
		}

		Invite = intent;
		InviteRoomId = id;
		// If the service has already accepted a login, the join is sent now; otherwise
		// onLoginResult sends it later.
		if (NetClient.getInstance().isLoggedIn())
		{
			JoinInvite();
		}
	}

	// 发送保留的邀请的加入
	private void JoinInvite()
	{
		if (Invite != null)
		{
			SDKFacade.handleRpcIntent(Invite);
			// Cleared once handed over, so a later login does not join from the same link again;
			// InviteRoomId stays until onRoomJoin matches it.
			Invite = null;
		}
	}

	// 发送到Unity
	private void Send(String type, Object contents)
	{
		// The contents are serialized first and placed as a JSON string inside the serialized
		// envelope, so Unity parses twice.
		UnityInteractor.getInst().Send(GsonHelper.Serialize(new InteractionData(type, GsonHelper.Serialize(contents))));
	}

	/************************************
	 * SDK回调 (IXLCallback)
	 *************************************/
	@Override
	public void onThirdLogin(EventRet<LoginInfo> ret)
	{
		Response_PlatformLogin response;
		// A result of 1 means success; the user id, token, nick and head are read from GameConfig
		// when the callback arrives.
		if (ret.result == 1)
		{
			response = new Response_PlatformLogin(InteractionCode._0, LoginPlatform, GameConfig.getUserId(),
					GameConfig.getToken(), GameConfig.getNick(), GameConfig.getHead());
		} else
		{
			response = new Response_PlatformLogin(InteractionCode._10001, LoginPlatform, 0, "", "", "");
		}
		Send(InteractionType.Response_PlatformLogin, response);
	}

	@Override
	public void onLoginResult(EventRet<Login> ret)
	{
		if (ret.result == 1)
		{
			// Only an accepted login releases a pending invite.
			JoinInvite();
		}
	}

	@Override
	public void onRegResult(EventRet<Register> ret)
	{
	}

	@Override
	public void onRoomCreate(EventRet<CreateRst> ret)
	{
	}

	@Override
	public void onRoomJoin(EventRet<JoinRst> ret)
	{
		// 邀请的加入结果通知Unity
		if (InviteRoomId > 0 && ret.data != null && ret.data.roomId == InviteRoomId)
		{
			long code = ret.result == 1 ? InteractionCode._0 : InteractionCode._10001;
			// The platform is sent as Unknow because the join came from a link, not from a
			// platform login.
			Send(InteractionType.Push_Share, new Push_Share(code, PlatformType.Unknow, InviteRoomId));
			InviteRoomId = 0;
		}
	}

	@Override
	public void onRoomLeave(EventRet<LeaveRst> ret)
	{
	}

	@Override
	public void onRoomRefresh(EventRet<Plist> ret)
	{
	}

	@Override
	public void onRoomTick(EventRet<TickRoom> ret)
	{
	}

	@Override
	public void onRoomTicked(EventRet<TickRoom> ret)
	{
	}

	@Override
	public void onRoomLimit(EventRet<RoomEnough> ret)
	{
	}

	@Override
	public void onRoomEcho(EventRet<ArrayList> ret)
	{
	}

	@Override
	public void onRoomP2PRecv(EventRet<P2P> ret)
	{
	}

	@Override
	public void onRoomP2PSend(EventRet<String> ret)
	{
	}

	@Override
	public void onRoomCache(EventRet<String> ret)
	{
	}

	@Override
	public void onRoomUserOnline(EventRet<Online> ret)
	{
	}

	@Override
	public void onRoomUserOffline(EventRet<Offline> ret)
	{
	}

	@Override
	public void onGameStart()
	{
	}

	@Override
	public void onGameReady(long userId)
	{
	}
}
