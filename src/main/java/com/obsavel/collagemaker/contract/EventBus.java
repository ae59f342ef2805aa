/*
 * Delivers int-keyed events to listeners on the Android main thread. register and unregister keep
 * a map from event id to listener list, guarded by lock. publish starts a background thread that
 * polls until the id has a listener, then posts an EventMessage to a main-looper Handler. That
 * handler copies the id's listeners under the lock and calls onEvent on each one outside it. Ids
 * must be positive.
 */
package com.obsavel.collagemaker.contract;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obsavel.collagemaker.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 事件总线类
 实现类似于EventBus的消息通讯机制。
 */
public class EventBus {
	private static EventBus instance;
	/**
	 * This is a constant-initialised final field, so it can serve as the switch case label; it is
	 * the only what value the handler acts on.
	 */
	private final int messageType = 0;
	private Map<Integer, List<EventListener>> listeners = new HashMap<Integer, List<EventListener>>();
	private Handler handler;
	private final Object lock = new Object();

	private EventBus() {
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case messageType:
						EventMessage eventMsg = EventMessage.class.cast(msg.obj);
						int id = eventMsg.getId();
						List<EventListener> targets = null;
						synchronized (lock) {
							if (listeners.containsKey(id)) {
								// The copy lets a listener register or unregister inside onEvent
								// without changing the list being iterated, and the lock is not
								// held while callbacks run.
								targets = new ArrayList<EventListener>(listeners.get(id));
							}
						}
						if (targets != null) {
							for (EventListener listener : targets) {
								listener.onEvent(eventMsg);
							}
						}
						break;
				}
			}
		};
	}

	public static EventBus getInstance() {
		if (instance == null) {
			instance = new EventBus();
		}
		return instance;
	}

	private void publishAsync(final int id, final Object data) {
		new Thread() {

			@Override
			public void run() {
				super.run();
				Logger.logDebug("myIMsgListener", "publish  run");
				// An event published before anyone registers for its id waits here, polling every
				// three seconds, and is delivered once the first listener appears; an interrupt is
				// logged and the loop keeps polling.
				while (hasListeners(id) == false) {
					try {
						Logger.logDebug("myIMsgListener",
								"publish  run wait");
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				Logger.logDebug("myIMsgListener",
						"publish  run success");
				Message eventMsg = new Message();
				EventMessage message = new EventMessage(id, data);
				eventMsg.what = messageType;
				eventMsg.obj = message;
				handler.sendMessage(eventMsg);
			}
		}.start();
	}

	private boolean hasListeners(int id) {
		synchronized (lock) {
			return listeners.containsKey(id);
		}
	}

	/**
	 * 注销事件监听
	 *
	 * @param id       事件ID
	 * @param listener 事件监听对象
	 */
	public boolean unregister(int id, EventListener listener) {
		if (id > 0) {
			synchronized (lock) {
				if (listeners.containsKey(id)) {
					listeners.get(id).remove(listener);
					// Removing the empty list makes hasListeners false again, so later publishes
					// for this id wait.
					if (listeners.get(id).size() == 0) {
						listeners.remove(id);
					}
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 发布事件
	 *
	 * @param id   事件ID
	 * @param data 事件对象
	 */
	public boolean publish(final int id, final Object data) {
		if (id > 0) {
			synchronized (lock) {
				Logger.logDebug("myIMsgListener", "publish start");
				publishAsync(id, data);
			}
		}
		return false;
	}

	/**
	 * 注册事件监听
	 *
	 * @param id       事件ID
	 * @param listener 监听事件对象
	 */
	public boolean register(Integer id, EventListener listener) {
		if (id > 0 && listener != null) {
			synchronized (lock) {
				List<EventListener> list = null;
				if (listeners.containsKey(id)) {
					list = listeners.get(id);
					// A listener already in the list is not added twice, and the call still
					// returns true.
					if (!list.contains(listener)) {
						list.add(listener);
					} else {
						return true;
					}
				} else {
					list = new ArrayList<EventListener>();
					list.add(listener);
				}
				listeners.put(id, list);
				return true;
			}
		}
		return false;
	}
}
