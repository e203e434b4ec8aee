/*
 * Tracks frequency caps per label, with one counter per sliding window under each label, and keeps
 * them in step with FreqConfig storage. loadFromConfig fills the map from stored rules. isCapped
 * checks a label's windows before an impression, and persistCaps counts an impression and writes
 * the counters back. replaceCaps swaps in new window settings without losing running counts. The
 * map itself is the shared state: outer keys are labels, inner keys are window lengths.
 */
package com.elderix.sdk.frequency;

import com.elderix.sdk.storage.db.FreqConfig;
import com.elderix.sdk.util.Logger;
import com.elderix.sdk.model.CapRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CapManager extends HashMap<String, Map<Integer, CapManager.CapState>> {

	private FreqConfig config;
	
	public CapManager(FreqConfig c)
	{
		super();
		config = c;
	}
	
	/**
	 * Returns true as soon as any one window under the label is at its cap; a label with no entry
	 * is never capped.
	 */
	public boolean isCapped(String frequencyLabel, long impressionTime)
	{
		Map<Integer, CapState> sws = get(frequencyLabel);
		if(sws != null)
		{
			Iterator<Entry<Integer, CapState>> iterator = sws.entrySet().iterator();
			while(iterator.hasNext())
			{
				Entry<Integer, CapState> entry = iterator.next();
				if(entry.getValue().isCapReached(impressionTime))
					return true;
			}
		}
		
		return false;
	}
	
	public void loadFromConfig()
	{
		config.refresh(System.currentTimeMillis());
		Set<String> loaded = new HashSet<String>();
		for(FreqConfig.FreqRule r : config.getFreqRules())
		{
			// The first rule for a label in this load starts a fresh map, dropping what that label
			// held before, and later rules with the same label add to that map. A repeated window
			// length replaces the earlier state, and labels with no rule keep their old entries.
			Map<Integer, CapState> sws = loaded.add(r.label) ? new HashMap<Integer, CapState>() : get(r.label);
			CapState sw = new CapState(r.label, r.windowSeconds, r.capLimit);
			sw.setImpressions(r.impressions);
			sw.setLastTime(r.lastTime);
			sws.put(r.windowSeconds, sw);
			put(r.label, sws);
			Logger.log("FreqState label name[%s], sliding window[%s], Freq cap[%s]", r.label, r.windowSeconds, r.capLimit);
		}
	}
	
	/**
	 * Windows present before and after keep their last time and count, copied into the caller's
	 * new CapState objects, so a settings change does not reset counting; stored windows absent
	 * from states are removed before the map is swapped.
	 */
	public void replaceCaps(String frequencyLabel, Map<Integer, CapState> states)
	{
		Map<Integer, CapState> targetStates = get(frequencyLabel);
		for(Integer sw : states.keySet())
		{
			CapState s = states.get(sw);
			if(targetStates != null && targetStates.containsKey(s.getWindowSeconds()))
			{
				s.setLastTime(targetStates.get(s.getWindowSeconds()).getLastTime());
				s.setImpressions(targetStates.get(s.getWindowSeconds()).getImpressions());
			}
			config.saveCap(frequencyLabel, sw, s.getLastTime(), s.getImpressions(), s.getCapLimit());
		}
		
		if(targetStates != null)
		{
			for(Integer swDeleted : targetStates.keySet())
			{
				if(!states.containsKey(swDeleted))
					config.removeCap(frequencyLabel, swDeleted);
			}
		}
		put(frequencyLabel, states);
	}
	
	
	public void persistCaps(int delayType, Set<String> labels, long impressionTime)
	{
		for(String l : labels)
		{
			Map<Integer, CapState> sws = get(l);
			if(sws != null)
			{
				List<CapRecord> frs = new ArrayList<CapRecord>();
				for(CapState s : sws.values())
				{
					long firstTime = s.getLastTime();
					long rulewindow = s.getWindowMillis();
					// A window that has fully elapsed restarts at this impression: with a 60 s
					// window, start 0 and impression at 70000 ms, 70000 > 60000, so the count
					// drops to 0 and the start moves to 70000. A zero window never restarts.
					if(rulewindow != 0 && Math.abs(impressionTime - firstTime) > rulewindow)
					{
						s.setImpressions(0);
						s.setLastTime(impressionTime);
					}
					// The increment bumps the in-memory count and yields the stored value, so the
					// example above records 1; the last time is read before it.
					frs.add(new CapRecord(delayType, s.getWindowSeconds(), s.getLastTime(),
							                            s.incrementImpressions(), s.getCapLimit()));
				}

				config.saveCapRecords(l, frs);
			}
		}
	}
	
	public static class CapState {
		
		private int windowSeconds = 0;
		private int capLimit = 0;
		private int impressions = 0;
		private long lastTime = 0;
		private long windowMillis = 0;
		private String label = "";

		public CapState(String label, int windowSeconds, int capLimit)
		{
			this.label = label;
			this.windowSeconds = windowSeconds;
			this.capLimit = capLimit;
			// An empty label reads the window as hours, so 2 gives 7,200,000 ms; otherwise as
			// seconds, so 60 gives 60,000 ms. The long factor keeps the product from overflowing
			// int.
			if(this.label.isEmpty())
				this.windowMillis = windowSeconds * 3600000L; //Hour
			else
				this.windowMillis = windowSeconds * 1000L;	//Seconds
		}

		public int getWindowSeconds() {
			return windowSeconds;
		}

		public int getCapLimit() {
			return capLimit;
		}

		public void setImpressions(int i) {
			impressions = i;
		}
		
		public int incrementImpressions()
		{
			impressions++;
			return impressions;
		}

		public int getImpressions() {
			return impressions;
		}

		public long getLastTime() {
			return lastTime;
		}

		public void setLastTime(long lastTime) {
			this.lastTime = lastTime;
		}

		public long getWindowMillis() {
			return windowMillis;
		}

		public boolean isCapReached(long impressionTime)
		{
			long rulewindow = getWindowMillis();
			// Capped only strictly inside the window with the count at the limit: window 60,000,
			// start 1000 and impression 30,000 give 29,000 < 60,000, so 3 impressions against a
			// limit of 3 is capped. A zero window never caps.
			if(Math.abs(impressionTime - lastTime) < rulewindow)
			{
				if(impressions >= capLimit)
					return true;
			}

			return false;
		}
		
		@Override
		public String toString()
		{
			StringBuilder sb = new StringBuilder();
			sb.append("{");
			sb.append(" LB[").append(label);
			sb.append("]SW[").append(windowSeconds);
			sb.append("]SWMS[").append(windowMillis);
			sb.append("]CAP[").append(capLimit);
			sb.append("]FV[").append(lastTime);
			sb.append("]IMP[").append(impressions);
			sb.append("]");
			sb.append(" }");
			return sb.toString();
		}
	}
	
	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("CapManager [\r\n");
		// Labels are not printed on their own; each state line carries its own label.
		Iterator<Entry<String, Map<Integer, CapState>>> iterator = entrySet().iterator();
		while(iterator.hasNext())
		{
			Entry<String, Map<Integer, CapState>> e = iterator.next();
			for(CapState s : e.getValue().values())
				sb.append("\t").append(s).append(",").append("\r\n");
		}
		sb.append("]");
		return sb.toString();
	}
}
