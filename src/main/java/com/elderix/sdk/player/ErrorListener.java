/*
 * Single-method callback receiving the Player and a JSON object that describes its error.
 */
package com.elderix.sdk.player;

import org.json.JSONObject;

/**
 * error carries the MediaPlayer codes as "what" and "extra"; returning true means handled.
 */
public interface ErrorListener {
	public boolean onError(Player player, JSONObject error);
}
