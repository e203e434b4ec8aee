/*
 * Persists frequency-cap counters and reloads them as FreqRule objects. saveCap and saveCapRecords
 * write one preference per label and window, removeCap deletes one, and refresh rebuilds the
 * in-memory list from every stored key. getFreqRules returns that list, so a write shows up there
 * only after the next refresh.
 */
package com.elderix.sdk.storage.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.elderix.sdk.model.CapRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stored frequency-cap windows, one per label and window length, kept in SharedPreferences so
 * that counts survive a restart. Each entry holds "lastTime,impressions,capLimit".
 */
public class FreqConfig {
	private static final String PREFS_NAME = "elderix_freq_caps";
	private static final char SEPARATOR = '#';

	private final SharedPreferences prefs;
	private final List<FreqRule> rules = new ArrayList<FreqRule>();

	public FreqConfig(Context context)
	{
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Reads the stored windows again. Counts of ended windows are restarted by CapManager itself,
	 * so the time is not needed here.
	 */
	public void refresh(long now)
	{
		rules.clear();
		for(Map.Entry<String, ?> e : prefs.getAll().entrySet())
		{
			String key = e.getKey();
			// The label is everything before the last '#', so a label that itself contains '#'
			// still splits correctly. For example, "home#3600" gives label "home" and 3600
			// seconds.
			int cut = key.lastIndexOf(SEPARATOR);
			// For example, "120000,2,5" gives lastTime 120000, 2 impressions and a limit of 5. A
			// key without '#', or fewer than three numbers, makes parsing throw.
			String[] values = String.valueOf(e.getValue()).split(",");
			FreqRule r = new FreqRule();
			r.label = key.substring(0, cut);
			r.windowSeconds = Integer.parseInt(key.substring(cut + 1));
			r.lastTime = Long.parseLong(values[0]);
			r.impressions = Integer.parseInt(values[1]);
			r.capLimit = Integer.parseInt(values[2]);
			rules.add(r);
		}
	}

	/**
	 * The windows as of the last refresh.
	 */
	public Iterable<FreqRule> getFreqRules()
	{
		// This is the live list, not a copy: refresh clears and refills the same object a caller
		// may still hold.
		return rules;
	}

	public void saveCap(String label, Integer windowSeconds, long lastTime, int impressions, int capLimit)
	{
		// An entry with the same label and window overwrites the earlier one. apply updates the
		// in-memory preferences at once and writes to disk later, so a refresh right after already
		// sees the value.
		prefs.edit().putString(key(label, windowSeconds), lastTime + "," + impressions + "," + capLimit).apply();
	}

	public void removeCap(String label, Integer windowSeconds)
	{
		prefs.edit().remove(key(label, windowSeconds)).apply();
	}

	/**
	 * The delay type of a record is not stored.
	 */
	public void saveCapRecords(String label, List<CapRecord> records)
	{
		for(CapRecord r : records)
			saveCap(label, r.windowSeconds, r.lastTime, r.impressions, r.capLimit);
	}

	private static String key(String label, Integer windowSeconds)
	{
		return label + SEPARATOR + windowSeconds;
	}

	public static class FreqRule {
		public String label;
		public int windowSeconds;
		public int capLimit;
		public int impressions;
		public long lastTime;
	}
}
