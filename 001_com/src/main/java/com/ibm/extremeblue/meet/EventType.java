package com.ibm.extremeblue.meet;

/**
 * Enumeration defining all possible event types used within the application. Events include
 * process callbacks, UI actions or control coordination events.
 */
public enum EventType {

  /** Event indicating that the query db checkbox in ui was turned off. */
  QUERY_DB_TOGGLE_OFF,
  /** Event indicating that the query db checkbox in ui was turned on. */
  QUERY_DB_TOGGLE_ON,
  /** Event indicating that the analyze source checkbox in ui was turned off. */
  ANALYZE_SOURCE_TOGGLE_OFF,
  /** Event indicating that the analyze source checkbox in ui was turned on. */
  ANALYZE_SOURCE_TOGGLE_ON,
  /** Event indicating that the db is connected. */
  DB_CONNECTED, 
  /** Event indicating that the db is disconnected. */
  DB_DISCONNECTED, 
  /** Event indicating that the process is starting. */
  START,
  /** Event indicating that the evaluation has started. */
  EVALUATION_STARTED,
  /** Event indicating that the current step has completed successfully. */
  STEP_DONE,  
  /** Event indicating that the current step has failed. */
  STEP_FAILED, 
  /** Event indicating that the process is done. */
  ALL_DONE,
  /** Event indicating a recoverable error. The process can continue. */
  RECOVERABLE_ERROR,
  /**
   * Event indicating an irrecoverable error. The process should abort.
   */
  FAILED,
  /** Event indicating that the process has been cancelled. */
  CANCEL,  
  /** XQuery message available from message property. */  
  XQUERY_MESSAGE,      
  /** Preprocessor message available from message property. */  
  PREPROCESSOR_MESSAGE,
  /** Postprocessor message available from message property. */  
  POSTPROCESSOR_MESSAGE,
  /** XCompiler message available from message property. */  
  XCOMPILER_MESSAGE,
  /** Report message result available from message property. */  
  REPORT_MESSAGE  
}
