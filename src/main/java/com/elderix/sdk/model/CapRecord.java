/*
 * An immutable value for one window's counters: window length in seconds, last impression time,
 * impressions so far and the limit. FreqConfig stores every field except delayType.
 */
package com.elderix.sdk.model;

/**
 * One frequency-cap window's state as stored after an impression.
 */
public class CapRecord {
	public final int delayType;
	public final int windowSeconds;
	public final long lastTime;
	public final int impressions;
	public final int capLimit;

	public CapRecord(int delayType, int windowSeconds, long lastTime, int impressions, int capLimit)
	{
		this.delayType = delayType;
		this.windowSeconds = windowSeconds;
		this.lastTime = lastTime;
		this.impressions = impressions;
		this.capLimit = capLimit;
	}
}
