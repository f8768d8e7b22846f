package com.ibm.extremeblue.meet;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * This class is used to provide logging services for info and error messages. By default all
 * messages are logged to files located in a "logs" sub-directory (relative to the current working
 * directory) with a filename of "log.txt" for information messages and "errors.txt" for error
 * messages. In addition messages can be displayed to the standard console output streams. Both of
 * the "logToFile" and "echoToConsole" properties can be controlled via class-level properties.
 */
public final class Log {

  /** If true then all messages are echoed to the <code>System.out</code> or <code>System.err</code> 
   *  streams. Default is true.
   */
  private static boolean echoToConsole = true;

  /** If true then all messages are logged to files located in a "logs" sub-directory (relative to
   *  the current working directory) with a filename of "log.txt" for information messages and 
   *  "errors.txt" for error messages. Default is true.
   */
  private static boolean logToFile = true;

  /** PrintWriter for output streams. */
  private PrintWriter logWriter;

  /** PrintWriter for output streams. */
  private PrintWriter errorWriter;

  /** File instance for error file. */
  private File errorFile;

  /** File instance for log file. */
  private File logFile;

  /** Optional listener for log events. All events are forwarded to the interface. */
  private LogListener listener;
  
  /* Singleton instance of this class. */
  private static Log instance;

  /** Default constructor for class is private to prevent direct instantiation. */
  private Log() {

    try {
      // create the log and error file objects
      File logDir = new File("logs");
      this.errorFile = new File("logs/errors.txt");
      this.logFile = new File("logs/log.txt");
      if (logDir.exists() == false) {
        logDir.mkdir();
      }
      if (this.errorFile.exists() == false) {
        errorFile.createNewFile();
      }
      if (this.logFile.exists() == false) {
        logFile.createNewFile();
      }
      this.logWriter = new PrintWriter(new BufferedWriter(new FileWriter(this.logFile)));
      this.errorWriter = new PrintWriter(new BufferedWriter(new FileWriter(this.errorFile)));
      
    } catch (Exception e) {
      System.err.println("ERROR: Failed to create log files. Redirecting output to defaults.");
      // if failed at this point default to output streams but do not log to file
      echoToConsole = true;
      logToFile = false;
    }
  }

  /**
   * Returns the singleton instance of the Log class.
   * @return Log object
   */
  private static synchronized Log getInstance() {

    if (instance == null) {
      instance = new Log();
    }
    return instance;
  }

  /**
   * Outputs specified information message to the appropriate file and/or console stream.
   * @param message Message to be output.
   */
  public static void info(String message) {

    // set up the writers before logToFile is checked
    getInstance();
    if (logToFile) {
      getInstance().logWriter.println(message);
      getInstance().logWriter.flush();
    }
    if (echoToConsole) {
      System.out.println(message);
    }
    if (getInstance().listener != null)
      getInstance().listener.onInfo(message);
  }
  
  /** Flush all log streams. */
  public static void flush() {

    // set up the writers before logToFile is checked
    getInstance();
    if (logToFile) {
      getInstance().logWriter.flush();
    }
    if (echoToConsole) {
      System.out.flush();
    }
  }

  /**
   * Outputs specified error message to the appropriate file and/or console stream.
   * @param message Message to be output.
   */
  public static void error(String message) {

    // set up the writers before logToFile is checked
    getInstance();
    if (logToFile) {
      getInstance().errorWriter.println(message);
      getInstance().errorWriter.flush();
    }
    if (echoToConsole) {
      System.err.println(message);
    }

    if (getInstance().listener != null)
      getInstance().listener.onError(message);
  }

  /**
   * Outputs stack trace for specified Exception to the appropriate log stream.
   * @param e Exception to have as stack trace logged.
   */
  public static void exception(Exception e) {

    // set up the writers before logToFile is checked
    getInstance();
    if (logToFile) {
      // dump stack trace to file but without message
      e.printStackTrace(getInstance().errorWriter);
      getInstance().errorWriter.flush();
    }
    if (echoToConsole) {
      e.printStackTrace();
    }
    if (getInstance().listener != null)
      getInstance().listener.onError(e.getMessage());
  }

  /**
   * Allows setting an event listener that will receive a callback for each info/error message that
   * is logged.
   * @param listener The listener interface.
   */
  public static void setListener(LogListener listener) {

    getInstance().listener = listener;
  }
}
