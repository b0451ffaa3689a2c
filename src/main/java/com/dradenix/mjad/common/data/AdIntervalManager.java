/*
 * Keeps process-wide feed insertion rules keyed by an int position, plus a list of pending advert
 * ids. The single instance is created lazily by the holder class on the first getInstance call,
 * and every caller then shares the same map and list. Rule reads and writes take no lock, while
 * adding and clearing ids lock on the instance.
 */
package com.dradenix.mjad.common.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdIntervalManager {

	/**
	 * 控制feed流广告的插入规则
	 */
	private Map<Integer, List<AdFeedInterval>> feedIntervalMap = new HashMap<Integer, List<AdFeedInterval>>();

	/**
	 * 待处理的广告id
	 */
	private ArrayList<Long> pendingIds = new ArrayList<Long>();

	public static AdIntervalManager getInstance() {
		return SingletonHolder.instance;
	}

	private AdIntervalManager() {
		if (feedIntervalMap == null) {
			feedIntervalMap = new HashMap<Integer, List<AdFeedInterval>>();
		}
		if (pendingIds == null) {
			pendingIds = new ArrayList<Long>();
		}
	}

	private static class SingletonHolder {
		public static AdIntervalManager instance = new AdIntervalManager();
	}

	/**
	 * Replaces any rules already stored for the position; a null list is stored as is, so
	 * getIntervals then returns null just as for an unknown position.
	 */
	public void putIntervals(int position, List<AdFeedInterval> intervals) {
		if (feedIntervalMap == null) {
			feedIntervalMap = new HashMap<Integer, List<AdFeedInterval>>();
		}
		if (feedIntervalMap != null) {
			feedIntervalMap.put(position, intervals);
		}
	}

	/**
	 * Returns null both for a position never put and for one put with a null list.
	 */
	public List<AdFeedInterval> getIntervals(int position) {
		if (feedIntervalMap != null && feedIntervalMap.containsKey(position)) {
			return feedIntervalMap.get(position);
		}
		return null;
	}

	/**
	 * Hands out the same list object that addIds and clearIds change, not a copy.
	 */
	public ArrayList<Long> getIds() {
		synchronized (this) {
			return pendingIds;
		}
	}

	/**
	 * Appends in order and keeps duplicates; a null argument makes addAll throw
	 * NullPointerException.
	 */
	public void addIds(List<Long> ids) {
		synchronized (this) {
			synchronized (this) {
				if (pendingIds == null) {
					pendingIds = new ArrayList<Long>();
				}
				pendingIds.addAll(ids);
			}
		}
	}

	public void clearIds() {
		synchronized (this) {
			synchronized (this) {
				if (pendingIds != null) {
					pendingIds.clear();
				}
			}
		}
	}
}
