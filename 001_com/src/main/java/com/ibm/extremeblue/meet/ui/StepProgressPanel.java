package com.ibm.extremeblue.meet.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import com.ibm.extremeblue.meet.AuthResult;

/** UI panel to present progress of XQuery evaluation and status messages /results. */
public final class StepProgressPanel extends JPanel {

  /** Message text. */
  private String preprocessorText = "";
  /** Status text. */
  private String postprocessorText = "";
  /** Status text. */
  private String xcompilerText = "";
  /** Status text. */
  private String xqueryText = "";
  /** Status text. */
  private String reportText = "";

  /** UI elements of the panel. */
  private JTextPane statusPane;
  /** Scrolling container. */
  private JScrollPane statusScroll;
  /** Displays a list of available processing steps. */
  private JTextPane stepsPane;
  /** List of steps. */
  private String[] steps;
  /** Single string of all steps. */
  private String stepsText;
  /** Offsets of the steps in the stepsTextPane. */
  private Integer[] stepOffsets;
  /** Last step index. */
  private int lastStep;
  /** Currently executing step index. */
  private int currentStep;

  /** Styles. */
  private MutableAttributeSet normalStyle;
  /** Styles. */
  private MutableAttributeSet currentStyle;
  /** Styles. */
  private MutableAttributeSet doneStyle;
  /** In case that the current step fails. */
  private MutableAttributeSet failedStyle;

  /** Constructor.
   */  
  public StepProgressPanel() {

    // init members
    this.steps = new String[0];
    this.stepsText = "";
    this.stepOffsets = null;
    this.lastStep = 0;
    this.currentStep = -1;

    // Init UI
    this.stepsPane = new JTextPane();
    this.stepsPane.setBorder(BorderFactory.createTitledBorder(BorderFactory
        .createLineBorder(Color.GRAY), "Steps"));
    this.stepsPane.setOpaque(false);
    this.stepsPane.setEditable(false);

    this.statusPane = new JTextPane();
    this.statusPane.setText("");
    this.statusPane.setOpaque(false);
    this.statusPane.setEditable(false);

    this.statusScroll = new JScrollPane(this.statusPane);
    this.statusScroll.setBorder(BorderFactory.createTitledBorder(BorderFactory
        .createLineBorder(Color.GRAY), "Status"));
    this.statusScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

    // define styles
    this.normalStyle = new SimpleAttributeSet();
    StyleConstants.setForeground(this.normalStyle, Color.GRAY);
    StyleConstants.setBold(this.normalStyle, true);

    this.doneStyle = new SimpleAttributeSet();
    StyleConstants.setForeground(this.doneStyle, Color.DARK_GRAY);
    StyleConstants.setBold(this.doneStyle, true);

    this.currentStyle = new SimpleAttributeSet();
    StyleConstants.setForeground(this.currentStyle, Color.BLUE);
    StyleConstants.setBold(this.currentStyle, true);

    this.failedStyle = new SimpleAttributeSet();
    StyleConstants.setForeground(this.failedStyle, Color.RED);
    StyleConstants.setBold(this.failedStyle, true);

    // layout components
    this.setLayout(new BorderLayout(0, 10));
    this.add(this.stepsPane, BorderLayout.NORTH);
    this.add(this.statusScroll, BorderLayout.CENTER);
  }

  /** Set the list of available processing step. 
   * Sets the list of available processing steps.
   * @param steps List of process steps to display.
   */
  public void setSteps(final String[] steps) {

    this.steps = steps;
    this.stepsText = "";
    this.stepOffsets = null;
    ArrayList<Integer> lengthAccumulator = new ArrayList<Integer>();

    int currentOffset = 0;
    for (int step = 0; step < steps.length; step++) {
      String text = steps[step];
      this.stepsText += text;
      lengthAccumulator.add(currentOffset);
      currentOffset += text.length();
    }

    this.stepOffsets = new Integer[lengthAccumulator.size()];
    lengthAccumulator.toArray(this.stepOffsets);

    // apply steps to document
    this.stepsPane.setText(this.stepsText);
    StyledDocument doc = this.stepsPane.getStyledDocument();
    doc.setCharacterAttributes(0, doc.getLength(), this.normalStyle, true);
    this.lastStep = steps.length - 1;
  }

  /** Complete the current process step. */
  public void completeStep() {

    this.advanceStep(true);
  }

  /** Advance to the next process step.
   * @param success If true the current step is shown as done, otherwise as failed.
   */
  public void advanceStep(final boolean success) {

    StyledDocument doc = this.stepsPane.getStyledDocument();

    if (this.currentStep >= 0 && this.currentStep <= this.lastStep) {
      if (success) {
        doc.setCharacterAttributes(this.stepOffsets[this.currentStep], this.steps[this.currentStep]
            .length(), this.doneStyle, true);
      } else {
        doc.setCharacterAttributes(this.stepOffsets[this.currentStep], this.steps[this.currentStep]
            .length(), this.failedStyle, true);
      }
    }

    this.currentStep++;
    if (this.currentStep <= this.lastStep) {
      doc.setCharacterAttributes(stepOffsets[this.currentStep], steps[this.currentStep].length(),
          this.currentStyle, true);
    }
  }

  /** Display a message. 
   * @param text Message text.
   * @param color Styling of the message.
   */
  public void appendMessage(final String text, final Color color) {

    StyledDocument doc = this.statusPane.getStyledDocument();
    SimpleAttributeSet boldText;
    // Set text to the given color and bold.
    boldText = new SimpleAttributeSet();
    StyleConstants.setForeground(boldText, color);
    StyleConstants.setBold(boldText, true);
    try {
      doc.insertString(doc.getLength(), "\n\n" + text, boldText);
    } catch (BadLocationException e) {
      e.printStackTrace();
    }
  }

  /** Display a message.
   * @param event Event carrying the message.
   * @param append Append the status text or not.
   */
  public void handleEvent(final AuthResult event, final boolean append) {

    switch (event.getStatus()) {
      case XQUERY_MESSAGE: 
        if (append) {
          this.xqueryText = this.xqueryText + '\n' + event.getMessage();

        } else {
          this.xqueryText = event.getMessage();
        }
        break;
      case PREPROCESSOR_MESSAGE: 
        if (append) {
          this.preprocessorText = this.preprocessorText + '\n' + event.getMessage();
        } else {
          this.preprocessorText = event.getMessage();
        }
        break;
      case POSTPROCESSOR_MESSAGE: 
        if (append) {
          this.postprocessorText = this.postprocessorText + '\n' + event.getMessage();
        } else {
          this.postprocessorText = event.getMessage();
        }
        break;  
      case XCOMPILER_MESSAGE: 
        if (append) {
          this.xcompilerText = this.xcompilerText + '\n' + event.getMessage();
        } else {
          this.xcompilerText = event.getMessage();
        }
        break;  
      case REPORT_MESSAGE: 
        if (append) {
          this.reportText = this.reportText + '\n' + event.getMessage();
        } else {
          this.reportText = event.getMessage();
        }
        break;        

      default:
        break; 
    }
    String msg = "";
    msg = this.preprocessorText + '\n'  
      + this.xcompilerText + '\n';
    if (!this.postprocessorText.equals("")) {
      msg += this.postprocessorText + '\n';
    }
    msg += this.xqueryText + '\n'
      + this.reportText.trim();
    msg = msg.trim();
    
    this.statusPane.setText(msg);
    SimpleAttributeSet plainText;
    // Set text to black and not bold.
    plainText = new SimpleAttributeSet();
    StyleConstants.setForeground(plainText, Color.BLACK);
    StyleConstants.setBold(plainText, false);
    Document doc = statusPane.getDocument();
    statusPane.select(doc.getLength(),doc.getLength());
    statusPane.setCharacterAttributes(plainText, true);
    
  }

  /** Retrieve the status report text.
   * @return Text displayed in status panel.
   */
  public String getStatusText() {

    return this.statusPane.getText();
  }

  /** Reset the UI. */
  public void reset() {

    this.statusPane.setText("");
    this.xqueryText = "";
    this.xcompilerText = "";
    this.preprocessorText = "";
    this.postprocessorText = "";
    this.reportText = "";
    this.currentStep = -1;
    // reset styles
    StyledDocument doc = this.stepsPane.getStyledDocument();
    doc.setCharacterAttributes(0, this.stepsText.length(), this.normalStyle, true);
  }
}
