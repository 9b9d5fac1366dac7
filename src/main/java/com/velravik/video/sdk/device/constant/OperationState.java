/*
 * Mirrors the native session State as a Java enum of idle, starting, started and stopping phases.
 */
package com.velravik.video.sdk.device.constant;

import com.velravik.video.jni.DanaDevSession.State;

public enum OperationState {
	IDLE,
	STARTING,
	STARTED,
	STOPING;
	
	/**
	 * Compares the argument with each State constant by identity; any state that matches none of
	 * them, including null, leaves the result null.
	 */
	public static OperationState getOperationState(State state){
		OperationState operationState = null;
		if (state == State.idle) {
			operationState = IDLE;
		} else if (state == State.starting) {
			operationState = STARTING;
		} else if (state == State.started) {
			operationState = STARTED;
		} else if (state == State.stoping) {
			operationState = STOPING;
		}
		return operationState;
	}
}
