/*
 * Bridges JSON messages between Unity and Android through one shared instance. Outgoing text goes
 * to a fixed Unity object and method via UnitySendMessage. Incoming text arrives at Recept, is
 * parsed into InteractionData and handed to each registered non-null listener. The lock serialises
 * Receive calls, and the pending list is emptied at the end of each call.
 */
package LorvoVo.Util;

import com.google.gson.Gson;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**********************************************
 * Unity 和 Android 交互的器, (单例类)(Unity -> Android, Android -> Unity)
 **********************************************/
public class UnityInteractor implements ISystemInteractor
{
	// 用于处理类似于接收到未处理的Html5Message而感觉不知所错的数据
	private LinkedList<String> AllContents; // String为记录最先到来的消息
	// 接收到了来自Html5交互
	private ArrayList<ISystemInteractorMessageHandler> AllListener;
	/**
	 * Guards AllContents and the listener walk; because it is reentrant, the same thread can lock
	 * it again without blocking.
	 */
	private Lock lock;

	// Unity中的函数的对象名
	public static String UnityObjName = "AndroidReceiver";
	// Unity中的函数名
	public static String ObjFunctionName = "Receive";

	private static UnityInteractor _Inst = null;

	// 接收消息
	public static void Recept(String contents)
	{
		getInst().Receive(contents);
	}

	public UnityInteractor()
	{
		AllContents = new LinkedList<String>();
		AllListener = new ArrayList<ISystemInteractorMessageHandler>();
		lock = new ReentrantLock();
	}

	/**
	 * Creates the instance on the first call and returns that same one afterwards.
	 */
	public static UnityInteractor getInst()
	{
		if (_Inst == null)
		{
			_Inst = new UnityInteractor();
		}

		return _Inst;
	}

	public void AddListener(ISystemInteractorMessageHandler handler)
	{
		this.AllListener.add(handler);
	}

	public void RemoveListener(ISystemInteractorMessageHandler handler)
	{
		this.AllListener.remove(handler);
	}

	@Override
	public void Send(String contents)
	{
		UserLog.Info("发送消息到Unity, " + contents);
		UnityPlayer.UnitySendMessage(UnityObjName, // Unity中对象的名字, Java中在Activitiy中使用"UnityPlayer.currentActivity"来获取这个组件的引用
				ObjFunctionName, // 调用C#中对象的名字，注意大小写
				contents // 发送给C#组件方法的参数值		
		);
	}

	@Override
	public void Receive(String contents) 
	{
		UserLog.Info("UnityInteractor, Receive: " + contents);
		
		lock.lock();
		try
		{
			AllContents.push(contents);
			for (int index = 0; index < AllContents.size(); index++)
			{
				String curContents = AllContents.get(index);

				// Malformed JSON makes Gson throw; the finally block still clears the list and
				// releases the lock, and the exception reaches the caller.
				InteractionData dataObj = new Gson().fromJson(curContents, InteractionData.class);

				for (int lisIndex = 0; lisIndex < AllListener.size(); lisIndex++)
				{
					// 通知接收到消息
					ISystemInteractorMessageHandler handler = AllListener.get(lisIndex);
					if (handler != null)
					{
						handler.OnInteract(dataObj);
					}
				}
			}
		}
		finally
		{
			// Clearing here drops every stored message, handled or not, so nothing carries over to
			// the next call.
			AllContents.clear();
			lock.unlock();
		}
	}

}
