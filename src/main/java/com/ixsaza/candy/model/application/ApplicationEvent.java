/*
 * Names an application-wide event and carries optional extra arguments that callers read back by
 * position and type through getArg.
 */
package com.ixsaza.candy.model.application;

import com.ixsaza.framework.utils.Preconditions;
import com.ixsaza.framework.utils.AppUtils;

public class ApplicationEvent {

	public enum Event {
		HEADSET_CHANGE, PHONE_STATE_CHANGE, FORCE_EXIT
	}

	public Event event;
	private Object[] args;

	/**
	 * Leaves args null, and calling ApplicationEvent(event) with no extra arguments picks this
	 * constructor, not the varargs one.
	 */
	public ApplicationEvent(Event event) {
		this.event = event;
	}

	public ApplicationEvent(Event event, Object... args) {
		this.event = event;
		this.args = args;
	}

	/**
	 * Checks index against args with Preconditions, then returns that element through
	 * AppUtils.castIfInstance for the requested type.
	 */
	public <T> T getArg(int index, Class<T> type) {
		Preconditions.checkIndex(args, index);
		return AppUtils.castIfInstance(type, args[index]);
	}

}
