/*
 * Shows evaluation progress for the session: the constructor builds a step display and three
 * buttons, then registers the panel with MeetSession, after which onResult turns each AuthResult
 * into changes on the StepProgressPanel and on the report buttons. Progress messages are
 * forwarded, toggle events rebuild the step list, run events complete or fail steps, and end
 * events append a colored summary. The report buttons are enabled only when ALL_DONE arrives for
 * an engine that has succeeded, and are disabled on start, cancel or failure. firstError carries
 * the first step failure of a run into the final summary.
 */
package com.ibm.extremeblue.meet.ui;

import com.ibm.extremeblue.meet.AppConstants;
import com.ibm.extremeblue.meet.AuthListener;
import com.ibm.extremeblue.meet.AuthResult;
import com.ibm.extremeblue.meet.Log;

import java.awt.Color;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Status panel for MEET.
 */
public final class StatusPanel extends JPanel implements AuthListener {

  /**
   * Create a new status panel.
   */
  public StatusPanel() {
    steps = new StepProgressPanel();
    showReportButton = new JButton();
    saveReportButton = new JButton();
    consoleLogButton = new JButton();

    setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createLineBorder(
        java.awt.Color.gray, 1), "Evaluation status")); // NOI18N

    showReportButton.setText("Show Report");
    showReportButton.addActionListener(new ViewReportListener(this));

    saveReportButton.setText("Save Report");
    saveReportButton.addActionListener(new SaveReportListener(this));

    consoleLogButton.setText("Console Log");
    consoleLogButton.addActionListener(new ConsoleLogListener(this));

    // Nothing has run yet, so the report buttons start disabled.
    setControlsEnabled(false);

    javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
    setLayout(layout);
    // Buttons sit in one right-aligned row below the steps at fixed widths of 110, 110 and 100
    // pixels.
    layout.setHorizontalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(
        layout.createSequentialGroup().addContainerGap().addGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING).addComponent(steps).addGroup(
                layout.createSequentialGroup().addComponent(showReportButton, javax.swing.GroupLayout.PREFERRED_SIZE,
                    110, 110).addComponent(saveReportButton,
                    javax.swing.GroupLayout.PREFERRED_SIZE, 110, 110).addComponent(
                    consoleLogButton, javax.swing.GroupLayout.PREFERRED_SIZE, 100,
                    100))).addContainerGap()));
    // Steps get a fixed 210-pixel height with a 15-pixel gap before the button row.
    layout.setVerticalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(
        layout.createSequentialGroup().addContainerGap().addGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING).addComponent(
                steps, javax.swing.GroupLayout.PREFERRED_SIZE, 210, 210)).addGap(
            15).addGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING).addComponent(showReportButton)
                .addComponent(saveReportButton).addComponent(consoleLogButton)).addContainerGap()));

    // Registration comes last so every component exists before the first event reaches onResult.
    MeetSession.getInstance().addListener(this);
  }

  /**
   * consoleLogButton is not touched here, so the log stays reachable in every state.
   */
  private void setControlsEnabled(boolean enabled) {
    super.setEnabled(enabled);
    showReportButton.setEnabled(enabled);
    saveReportButton.setEnabled(enabled);
  }

  private void populateSteps() {
    // The local list shadows the field, hence this.steps below.
    final ArrayList<String> steps = new ArrayList<String>();
    int stepCount = 1;
    // Numbers come from the post-increment, giving "1. ", "2. ", "3. "; the first two labels end
    // in a newline.
    steps.add(stepCount++ + ". " + "Parse SQL source file\n");
    steps.add(stepCount++ + ". " + "Analyze SQL source code\n");
    steps.add(stepCount++ + ". " + "Generate report");

    String[] stepsArray = new String[steps.size()];
    steps.toArray(stepsArray);
    this.steps.setSteps(stepsArray);
  }

  /**
   * Progress messages come from the evaluation's threads, Cancel and the end of a run from the
   * event thread; they are handled one at a time so neither overwrites the other half-way.
   */
  public final synchronized void onResult(AuthResult status) {
    switch (status.getStatus()) {

      // Progress messages are dropped once the status text ends with "Cancelled" or has a "Failed"
      // message appended, so late messages cannot overwrite the final state.
      case XQUERY_MESSAGE:
        if (steps.getStatusText().endsWith("Cancelled") || steps.getStatusText().contains("\nFailed"))
          return;
        steps.handleEvent(status, false);
        return;

      case PREPROCESSOR_MESSAGE:
        if (steps.getStatusText().endsWith("Cancelled") || steps.getStatusText().contains("\nFailed"))
          return;
        steps.handleEvent(status, false);
        return;

      case POSTPROCESSOR_MESSAGE:
        if (steps.getStatusText().endsWith("Cancelled") || steps.getStatusText().contains("\nFailed"))
          return;
        steps.handleEvent(status, false);
        return;

      case XCOMPILER_MESSAGE:
        if (steps.getStatusText().endsWith("Cancelled") || steps.getStatusText().contains("\nFailed"))
          return;
        steps.handleEvent(status, false);
        return;

      case REPORT_MESSAGE:
        if (steps.getStatusText().endsWith("Cancelled") || steps.getStatusText().contains("\nFailed"))
          return;
        // Only report messages pass true to handleEvent.
        steps.handleEvent(status, true);
        return;

      // All four toggle events rebuild the same fixed three-step list.
      case QUERY_DB_TOGGLE_OFF: {
        populateSteps();
        return;
      }

      case QUERY_DB_TOGGLE_ON: {
        populateSteps();
        return;
      }

      case ANALYZE_SOURCE_TOGGLE_OFF: {
        populateSteps();
        return;
      }

      case ANALYZE_SOURCE_TOGGLE_ON: {
        populateSteps();
        return;
      }

      // A new run clears the previous first error, resets the steps and disables the report
      // buttons.
      case EVALUATION_STARTED:
        firstError = null;
        steps.reset();
        steps.completeStep();
        setControlsEnabled(false);
        break;

      case STEP_DONE:
        steps.completeStep();
        break;

      case STEP_FAILED:
        steps.advanceStep(false);
        // Only the first failure is kept: if step 1 fails with x and step 2 with y, the summary
        // shows x.
        if (firstError == null) {
          firstError = status.getMessage();
        }
        break;

      case ALL_DONE:
        long endTime = System.currentTimeMillis();
        // Elapsed time runs from the engine's start time to this event.
        long elapsedTime = endTime - MeetSession.getEngine().getStartTime();
        String elapsedTimeString = AppConstants.elapsedFormat.format(elapsedTime);
        Log.info("\n------------------------------------------------------");
        String timeStamp = AppConstants.dateFormat.format(new java.util.Date(endTime)) + ": ";
        steps.completeStep();
        // Three outcomes: succeeded without failures gives a green Complete and enables reports;
        // succeeded with failures gives a black message, plus firstError on a new line when set,
        // and also enables reports; otherwise a red Failed with reports disabled.
        if (MeetSession.getEngine().hasSucceeded()) {
          if (MeetSession.getEngine().hasFailed()) {
            String message;
            if (firstError == null) {
              message = "Complete, but with errors. (Elapsed time " + elapsedTimeString + ")";
            } else {
              message = "Complete, but with errors: (Elapsed time " + elapsedTimeString + ")" + "\n" + firstError;
            }
            steps.appendMessage(message, Color.BLACK);
            Log.error(timeStamp + message);
            setControlsEnabled(true);
          } else {
            steps.appendMessage("Complete (Elapsed time " + elapsedTimeString + ")", AppConstants.greenColor);
            Log.info(timeStamp + "Complete (Elapsed time " + elapsedTimeString + ")");
            setControlsEnabled(true);
          }
        } else {
          steps.appendMessage("Failed (Elapsed time " + elapsedTimeString + ")", Color.RED);
          Log.error(timeStamp + "Failed (Elapsed time " + elapsedTimeString + ")");
          setControlsEnabled(false);
        }
        Log.info("------------------------------------------------------");
        return;

      case CANCEL:
        // The progress guard checks for this text at the end of the status text, so later progress
        // messages are dropped.
        steps.appendMessage("Cancelled", Color.GRAY);
        Log.info("Cancelled");
        setControlsEnabled(false);
        return;

      case FAILED: {
        long now = System.currentTimeMillis();
        long elapsedTime1 = now - MeetSession.getEngine().getStartTime();
        String elapsedTimeString1 = AppConstants.elapsedFormat.format(elapsedTime1);
        Log.info("\n------------------------------------------------------");
        // Unlike ALL_DONE, the failure reason comes from the event itself rather than firstError.
        steps.appendMessage("Failed (Elapsed time: " + elapsedTimeString1 + ") - " + status.getMessage(), Color.RED);
        Log.error("Failed (Elapsed time " + elapsedTimeString1 + ") - " + status.getMessage());
        setControlsEnabled(false);
        Log.info("------------------------------------------------------");
        return;
      }

      default:
        // Any other status is only logged; the panel is left unchanged.
        Log.info("Unhandled StatusMessage of type " + status.getStatus().toString());
        break;
    }
  }

  private StepProgressPanel steps;
  private javax.swing.JButton showReportButton;
  private javax.swing.JButton saveReportButton;
  private javax.swing.JButton consoleLogButton;
  /**
   * Set by the first STEP_FAILED of a run, cleared by EVALUATION_STARTED, read at ALL_DONE.
   */
  private String firstError = null;
}
