/*
 * Holds one timing lap as a label and elapsed milliseconds, printed tab-separated.
 */
package com.ibm.extremeblue.meet.xutils;

public final class BenchmarkEntry {

	public String label;
	public long elapsedMillis;

	public BenchmarkEntry(BenchmarkTimer timer) {
	}

	@Override
	public final String toString() {
		return label + "\t" + elapsedMillis;
	}
}
