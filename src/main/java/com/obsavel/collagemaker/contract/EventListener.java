/*
 * Callback through which EventBus hands each delivered EventMessage to a registered listener on
 * the main thread.
 */
package com.obsavel.collagemaker.contract;

/**
 事件回调接口
 */
public interface EventListener {
	public void onEvent(EventMessage msg);
}
