/*
 * Bridges the SDK classes and the Unity game for the activity's lifetime. Events posted on
 * EventBus between onCreate and onDestroy reach the game through UnitySendMessage, and the adapter
 * sees every activity result unfiltered.
 */
package com.kingfish.dc;

import android.content.Intent;
import android.os.Bundle;

import com.cylatra.CallbackEvent;
import com.cylatra.IdealCity.luoyu.LuoyuAdapter;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The game's activity: starts the SDK adapter, hands it every activity result, and sends each
 * result posted on the event bus to the game's SdkManager object.
 */
public class MainActivity extends UnityPlayerActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		LuoyuAdapter.getInstance().onCreate(this);
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// All request codes are passed on; in the tests an unknown one posts nothing.
		LuoyuAdapter.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Subscribe
	public void onCallbackEvent(CallbackEvent event) {
		// @Subscribe without a thread mode runs on the posting thread.
		UnityPlayer.UnitySendMessage("SdkManager", "OnSdkCallback", event.msg);
	}
}
