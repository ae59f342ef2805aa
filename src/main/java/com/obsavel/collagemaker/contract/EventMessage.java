/*
 * Carries an event id and an arbitrary payload from EventBus.publish to every listener's onEvent;
 * the id is fixed at construction while the payload can be replaced.
 */
package com.obsavel.collagemaker.contract;

/**
 事件消息类
 */
public class EventMessage {
	private int id;
	private Object data;

	public EventMessage(int id, Object data) {
		this.id = id;
		setData(data);
	}

	/**
	 * 获取消息id 消息id可以根据不同的需求自定义
	 */
	public int getId() {
		return id;
	}

	/**
	 * 设置消息的数据
	 */
	public void setData(Object data) {
		this.data = data;
	}

	/**
	 * 获取消息数据
	 */
	public Object getData() {
		return data;
	}
}
