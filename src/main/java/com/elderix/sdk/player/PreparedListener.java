/*
 * Single-method callback receiving the Player once it has been prepared.
 */
package com.elderix.sdk.player;

public interface PreparedListener {
	public void onPrepared(Player player);
}
