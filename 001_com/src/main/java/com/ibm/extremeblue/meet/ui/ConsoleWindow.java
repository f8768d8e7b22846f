package com.ibm.extremeblue.meet.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/** Console window used for accumulation of the log. */
public final class ConsoleWindow extends JFrame { 

  /** UI elements. */
  private JScrollPane scrollPane;
  private JTextPane textPane;
  private MutableAttributeSet errorStyle;
  private MutableAttributeSet infoStyle;
  
  
  /** Constructor.
   */  
  public ConsoleWindow() {
    
    super();
    
    // init UI    
    this.setDefaultCloseOperation(HIDE_ON_CLOSE);
    this.setTitle("MEET DB2 Console Log");
    this.setResizable(true);
    
    // scroll pane
    this.scrollPane = new JScrollPane(); 
    this.textPane = new JTextPane();    
    this.textPane.setEditable(false);     
    this.textPane.setText("");
    this.scrollPane.getViewport().add(textPane);
    this.scrollPane.setPreferredSize(new Dimension(500, 300));
    
    this.setLayout(new BorderLayout());
    this.add(this.scrollPane, BorderLayout.CENTER);
    
    errorStyle = new SimpleAttributeSet();
    StyleConstants.setForeground(errorStyle, Color.RED);
    infoStyle = new SimpleAttributeSet();
    StyleConstants.setForeground(infoStyle, Color.BLACK);
    
    // finish
    this.pack();
    // center the dialog
    int screenHeight = (int)(Toolkit.getDefaultToolkit().getScreenSize().getHeight());
    int yLoc = (int)(screenHeight / 1.4);
    this.setLocation((int)(Toolkit.getDefaultToolkit().getScreenSize().getWidth()) / 2 
                     - this.getWidth() / 2, yLoc / 2 - this.getHeight() / 2);
  }
  
/** Append an information string to the console area. 
 * @param message The information to append.
 */
public void appendInfo(final String message) { 
    
    appendText(message + "\n", this.infoStyle);
  }

/** Append an error string to the console area. 
 * @param message The error to append.
 */
public void appendError(final String message) { 
    
    appendText(message + "\n", this.errorStyle);
  }
  
  /**
   * Append styled text to the console area.
   */
  private void appendText(final String message, final MutableAttributeSet style) {
    
    try {
      StyledDocument doc = this.textPane.getStyledDocument();
      doc.insertString(doc.getLength(), message, style);
    } catch (BadLocationException e) {
      e.printStackTrace();
    }
    
    this.textPane.setCaretPosition(this.textPane.getDocument().getLength());
  }  
}
