/*
 * Forwards each received broadcast intent to the one registered listener. When no listener is set,
 * the broadcast is ignored.
 */
package com.sky.city.custom.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 城市切换后刷新数据的广播
 */
public class CityRefreshDataBroadcastTwoReceiver extends BroadcastReceiver {

	private MessageListener messageListener;

	public interface MessageListener {
		void onReceived(Intent intent);
	}

	/**
	 * Replaces any earlier listener. Passing null stops forwarding, and broadcasts that arrive
	 * before a listener is set are dropped, not queued.
	 */
	public void setOnReceivedMessageTwoListener(MessageListener messageListener) {
		this.messageListener = messageListener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (messageListener != null) {
			messageListener.onReceived(intent);
		}
	}
}
