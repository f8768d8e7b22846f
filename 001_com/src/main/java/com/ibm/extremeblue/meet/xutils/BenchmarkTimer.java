/*
 * Measures each lap as the milliseconds since the previous lap, or since the single instance was
 * created for the first lap. recordLap stores an entry and resets the start point.
 */
package com.ibm.extremeblue.meet.xutils;

import java.util.Vector;

/**
 * Singleton that records the time elapsed between successive laps.
 */
public final class BenchmarkTimer {

	private Vector entries = new Vector(100);
	private long lastTime;

	private static BenchmarkTimer instance;

	public static BenchmarkTimer getInstance() {
		if (instance == null) {
			instance = new BenchmarkTimer();
		}
		return instance;
	}

	private BenchmarkTimer() {
		super();
		lastTime = System.currentTimeMillis();
	}

	public final void recordLap(String id) {
		BenchmarkEntry entry = new BenchmarkEntry(this);
		entry.label = id;
		entry.elapsedMillis = System.currentTimeMillis() - this.lastTime;
		entries.add(entry);
		lastTime = System.currentTimeMillis();
	}

	/**
	 * Call only after at least one recordLap, because with no entries get(-1) throws.
	 */
	public final void printLastEntry() {
		System.out.println(entries.get(entries.size() - 1));
	}

}
