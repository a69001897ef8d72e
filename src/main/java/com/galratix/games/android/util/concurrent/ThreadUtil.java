/*
 * Checks whether the calling thread is the main Looper's thread, by comparing thread object
 * identities.
 */
package com.galratix.games.android.util.concurrent;

import android.os.Looper;

public class ThreadUtil {


	private ThreadUtil(){}
	/**
	 * UIスレッドで動かしているかを調べる
	 * @return true : UIスレッドで動かしている false : UIスレッドで動かしていない
	 */
	public static boolean isUIThread(){
		Looper looper = Looper.getMainLooper();
		Thread thread = looper.getThread();
		// Reference equality is enough here, since both sides refer to live Thread objects.
		return thread == Thread.currentThread();
	}
}
