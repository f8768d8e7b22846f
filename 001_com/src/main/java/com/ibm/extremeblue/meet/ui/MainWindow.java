/*
 * Builds the application's fixed-size main frame, titled with the version read from the shared
 * settings. A RunPanel, an UpdatePanel and a status label are stacked in a GroupLayout, and the
 * frame is placed centered horizontally and above the screen's middle. When the settings disable
 * the DDL or PLSQL defaults, the constructor posts the matching toggle-off result to the
 * MeetSession instance. It then registers itself with MeetSession through setFrame; setStatus
 * replaces the status bar text.
 */
package com.ibm.extremeblue.meet.ui;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.GroupLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.LayoutStyle;
import javax.swing.border.BevelBorder;

import com.ibm.extremeblue.meet.EventType;
import com.ibm.extremeblue.meet.AuthResult;
import com.ibm.extremeblue.meet.EvaluationController;

/** Main application window and entry point for all functionality. */
public final class MainWindow extends JFrame {

  /** Tool panel UI element. */
  private RunPanel toolPanel;
  /** Update panel UI element. */
  private UpdatePanel updatePanel;
  /** Status bar UI element. */
  private JLabel statusLabel;
  
  /** Constructor. 
   */  
  public MainWindow() {
    
    super();
    
    // init UI
    
    this.setDefaultCloseOperation(EXIT_ON_CLOSE);
    this.setResizable(false);
    
    // set version number in the window title
    String version = EvaluationController.settings.getValue("DB2_VERSION");
    // The text before the first '.' is parsed as the major number, so "0.9" gets " BETA" and "1.2"
    // does not; the version is expected to contain a '.'.
    if (Float.valueOf(version.substring(0, version.indexOf('.'))) == 0) {
      version += " BETA";
    }
    this.setTitle("MEET DB2 - v" + version);
    
    // the panels
    this.toolPanel = new RunPanel();
    this.updatePanel = new UpdatePanel();
    // Starts with a single space rather than empty text, the same padding setStatus adds.
    this.statusLabel = new JLabel(" ");
    this.statusLabel.setBorder(new BevelBorder(BevelBorder.LOWERED));
    
    // layout
    GroupLayout layout = new GroupLayout(this.getContentPane());
    this.getContentPane().setLayout(layout);    
    // The two panels each sit between container gaps, while the status label is added with no gaps
    // around it.
    layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
        .addGroup(layout.createSequentialGroup()
          .addContainerGap()
          .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
              .addComponent(this.toolPanel)
            )
          )
          .addContainerGap()
        ).addGroup(layout.createSequentialGroup()
          .addContainerGap()
          .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
              .addComponent(this.updatePanel)
            )
          )
          .addContainerGap()
        )
        .addGroup(layout.createSequentialGroup()
          .addComponent(this.statusLabel) 
        )
    );
    // Top to bottom: a container gap, a related gap and 15 pixels, the tool panel, 15 pixels, the
    // update panel, then the status label directly after it.
    layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)      
        .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
          .addContainerGap()
          .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
          .addGap(15)
          .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(this.toolPanel))
          .addGap(15)
          .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(this.updatePanel))
          .addComponent(this.statusLabel)
          
      ));
    
    this.pack(); 
    // Runs after pack so the packed frame width is known; the label's minimum width matches it.
    this.statusLabel.setMinimumSize(new Dimension(this.getSize().width, 0));
    // center the dialog
    int screenHeight = (int)(Toolkit.getDefaultToolkit().getScreenSize().getHeight());
    // With a 1080-pixel screen, yLoc is 771, so the frame's center sits at 385, about 36% down the
    // screen.
    int yLoc = (int)(screenHeight / 1.4);
    this.setLocation((int)(Toolkit.getDefaultToolkit().getScreenSize().getWidth()) / 2 
                     - this.getWidth() / 2, yLoc / 2 - this.getHeight() / 2);
    
    // Disable DB and/or Source components if INI settings say so
    if (EvaluationController.settings.isEnabled("DEFAULT_RUN_DDL") == false) {
      // These results are posted before setFrame below registers this frame with the session.
      MeetSession.getInstance().onResult(new AuthResult(EventType.QUERY_DB_TOGGLE_OFF));
    }
    if (EvaluationController.settings.isEnabled("DEFAULT_RUN_PLSQL") == false) {
      MeetSession.getInstance().onResult(new AuthResult(EventType.ANALYZE_SOURCE_TOGGLE_OFF));
    }
        
    // register this frame for events
    MeetSession.setFrame(this);
 }
  
  /** Set the text of the status bar. 
   * @param status New status text to display in bar.
   */
  public void setStatus(final String status) {
  
    this.statusLabel.setText(" " + status);
  }
}
