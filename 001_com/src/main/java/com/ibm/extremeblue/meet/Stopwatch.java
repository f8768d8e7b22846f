package com.ibm.extremeblue.meet;

import java.util.Arrays;

/**
 * This class is used for simple performance testing of operations. A stopwatch instance records
 * its start time on creation. Laps can be recorded by calling the recordLap method and printed
 * by calling the printLaps method.
 */
public final class Stopwatch {
  /** Holds the start time followed by the recorded lap times. */
  private long[] laps;

  /** Tracks the seqeunce of laps recorded. */
  private int lapCount;

  /**
   * Default constructor. Records the start time.
   */
  public Stopwatch() {

    this.laps = new long[10];
    this.lapCount = 1;
    this.laps[0] = System.currentTimeMillis();
  }

  /** Records a lap at the current time. */
  public void recordLap() {

    if (this.lapCount == this.laps.length) {
      this.laps = Arrays.copyOf(this.laps, this.laps.length * 2);
    }
    this.laps[this.lapCount] = System.currentTimeMillis();
    this.lapCount++;
  }

  /**
   * Print the list of laps. Formatted as "lap #: time". time returned
   * is in milliseconds.
   * @param sinceLast Print time from last entry, otherwise print since start.
   */
  public void printLaps(boolean sinceLast) {

    for (int idx = 1; idx < laps.length; idx++) {
      if (this.laps[idx] > 0) {
        if (sinceLast) {
          Log.info("lap #" + idx + ": " + (this.laps[idx] - this.laps[idx - 1]));
        } else {
          Log.info("lap #" + idx + ": " + (this.laps[idx] - this.laps[0]));
        }
      }
    }
  }
}
