/*
 * Holds one key's history as a most-recent-first list of distinct strings capped at the store's
 * maxEntries, and saves the whole store after each addition.
 */
package com.ibm.extremeblue.meet.ui;

import java.util.LinkedList;

final class HistoryEntry {

  HistoryEntry(HistoryStore historystore) {
    store = historystore;
    values = new LinkedList();
  }

  // Moves the value to the front; drops the oldest one when the list is full
  public final void addValue(String value) {
    if (value == null)
      return;
    // Example with maxEntries 3 and [b, a, c]: adding a gives [a, b, c]; adding d drops c and
    // gives [d, a, b].
    if (values.contains(value))
      values.remove(values.indexOf(value));
    else if (values.size() >= store.maxEntries)
      values.removeLast();
    values.addFirst(value);
    store.save();
  }

  public final Object[] toArray() {
    return values.toArray();
  }

  public final String toString() {
    String s = "";
    Object oValues[] = values.toArray();
    for (int i = 0; i < oValues.length; i++) {
      s = s.concat((String) oValues[i]);
      if (i < oValues.length - 1)
        s = s.concat(";");
    }

    return s;
  }

  /**
   * Load-time fill: truncates to maxEntries and skips save.
   */
  void setValues(String values[]) {
    this.values.clear();
    for (int i = 0; i < values.length && i < store.maxEntries; i++)
      this.values.add(values[i]);

  }

  HistoryStore store;
  LinkedList values;
}
