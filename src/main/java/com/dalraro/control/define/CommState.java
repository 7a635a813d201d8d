package com.dalraro.control.define;

/**
 * State of a send: Normal while it runs, Finish or Error when it ends.
 */
public enum CommState {
	Normal, Finish, Error
}
