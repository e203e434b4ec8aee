/*
 * Abstract getters that the host implements. No state is kept here, so each value is read from the
 * implementation whenever a caller asks.
 */
package com.cs.bd.dyload.update;

import android.content.Context;

/**
 * The client's own values sent with an A/B test request; the host app supplies them.
 */
public abstract class AbsClientParams {

	public abstract String getCid();

	public abstract String getEntranceId();

	public abstract String getBuyChannel();

	/** Days since install. */
	public abstract int getCDays(Context context);

	public abstract boolean getIsUpgrade();

	/** May be null, then no user_from is sent. */
	public abstract String getUserFrom();
}
