/*
 * Unity player activity that records itself in the static Inst while alive and forwards each
 * lifecycle callback to a GameHandler.
 */
package cn.lorvaren.flappyball;

import LorvoVo.Main.GameHandler;

import android.content.Intent;
import android.os.Bundle;

public class MainActivity extends UnityPlayerActivity {
	public static MainActivity Inst;

	private GameHandler Handler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		

		super.onCreate(savedInstanceState);

		// Inst is set after super.onCreate and cleared in onDestroy; LaunchActivity reads it to
		// avoid starting a second instance.
		Inst = this;
		Handler = new GameHandler(this);
		Handler.OnCreate();
	}

	@Override
	protected void onDestroy() {
		// The handler runs before super here and in the stop, pause, resume, start and restart
		// callbacks, but after super in onCreate and onNewIntent.
		Handler.OnDestroy();
		Inst = null;
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		Handler.OnStart();
		super.onStart();
	}

	@Override
	protected void onStop() {
		Handler.OnStop();
		super.onStop();
	}

	@Override
	protected void onPause() {
		Handler.OnPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		Handler.OnResume();

		super.onResume();
	}

	@Override
	protected void onRestart() {
		Handler.OnRestart();
		super.onRestart();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		Handler.OnNewIntent(intent);

	}
}
