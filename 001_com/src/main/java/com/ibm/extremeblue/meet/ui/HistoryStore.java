/*
 * Keeps per-key string histories in memory and mirrors them to a text file: the constructor loads
 * the file, and every addItem ends, through HistoryEntry.addValue, with save rewriting the whole
 * file. Each line has the form key=v1;v2 with at most maxEntries values. A separate static helper
 * applies an XSLT stylesheet to an XML stream.
 */
package com.ibm.extremeblue.meet.ui;

import com.ibm.extremeblue.meet.Log;
import com.ibm.extremeblue.meet.MeetException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Set;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

public class HistoryStore {

  public HistoryStore(String filePath, int maxEntries) {
    entries = new HashMap();
    this.filePath = filePath;
    this.maxEntries = maxEntries;
    load();
  }

  public Object[] getItems(String key) {
    // Unknown keys yield an empty array, never null.
    Object oList[] = new Object[0];
    if (entries.get(key) == null)
      return oList;
    else
      return ((HistoryEntry) entries.get(key)).toArray();
  }

  // Reads lines of the form key=value1;value2;... until the first line without '='
  private void load() {
    File file = new File(filePath);
    // No file yet means starting with an empty history.
    if (!file.exists())
      return;
    try {
      String record;
      BufferedReader reader = new BufferedReader(new FileReader(filePath));
      while ((record = reader.readLine()) != null
          && record.contains("=")) {
        // Example: "src=a.sql;b.sql" gives key src with [a.sql, b.sql]; "src=" splits to ["src"]
        // because split drops trailing empty strings, so that entry stays empty.
        String values[] = record.split("=");
        HistoryEntry entry = new HistoryEntry(this);
        if (values != null && values.length >= 2)
          entry.setValues(values[1].split(";"));
        entries.put(values[0], entry);
      }

      reader.close();
    } catch (FileNotFoundException _ex) {
      Log.exception(_ex);
      return;
    } catch (IOException _ex) {
      Log.exception(_ex);
    }
  }

  public void addItem(String key, String item) {
    // Entries are created on first use; addValue then saves the file.
    if (entries.get(key) == null)
      entries.put(key, new HistoryEntry(this));
    ((HistoryEntry) entries.get(key)).addValue(item);
  }

  void save() {
    try {
      // FileWriter truncates the file, and lines follow HashMap key order, so line order is not
      // stable between saves.
      BufferedWriter writer = new BufferedWriter(new FileWriter(filePath));
      for (String key : (Set<String>) entries.keySet())
        writer.write(key + "=" + ((HistoryEntry) entries.get(key)).toString()
            + "\n");
      writer.close();

    } catch (FileNotFoundException _ex) {
      // Write errors are only logged; the in-memory history stays as it was.
      Log.exception(_ex);
      return;
    } catch (IOException _ex) {
      Log.exception(_ex);
    }
  }

  /**
   * Leaves filePath, maxEntries and entries unset and loads nothing.
   */
  public HistoryStore() {
  }

  static public void transformXml(InputStream inXml, File xslt, OutputStream outFile) throws MeetException {
    StreamSource in = new StreamSource(inXml);
    StreamSource xsl = new StreamSource(xslt);
    StreamResult out = new StreamResult(outFile);
    try {
      TransformerFactory factory = TransformerFactory.newInstance();
      Transformer tf = factory.newTransformer(xsl);
      tf.transform(in, out);
    } catch (TransformerException e) {
      // Transform failures surface as MeetException carrying the original message.
      throw new MeetException("Transform error: " + e.getMessage()); 
    }
  }
  
  String filePath;
  int maxEntries;
  HashMap entries;
}
