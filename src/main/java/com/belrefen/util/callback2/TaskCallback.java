/*
 * Declares a callback that receives a short event code.
 */
package com.belrefen.util.callback2;

public interface TaskCallback {
	public void onTaskBack(short event);
}
