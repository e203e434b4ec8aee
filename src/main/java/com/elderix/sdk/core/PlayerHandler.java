/*
 * A plain Handler bound to a Looper the caller chooses, with no behavior of its own.
 */
package com.elderix.sdk.core;

import android.os.Handler;
import android.os.Looper;

/**
 * The handler the player posts its commands to; they run on the given looper's thread.
 */
public class PlayerHandler extends Handler {

	public PlayerHandler(Looper looper) {
		super(looper);
	}
}
