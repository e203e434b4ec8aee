/*
 * Single-method callback; its Player argument identifies whose playback completed.
 */
package com.elderix.sdk.player;

public interface CompletionListener {
	public void onCompletion(Player player);
}
