/*
 * Builds the run control panel, stacking the status panel, the SQL file panel, a row of Start,
 * Cancel and Help buttons and a progress row in one 400-pixel column. The panel registers with the
 * session so that authentication results switch the controls between an idle state and a running
 * state. When an evaluation starts, Start is disabled, Cancel is enabled, the bar animates and the
 * timer runs. A done, cancelled or failed result undoes this. After each switch the session frame
 * is repacked so its size follows the changed contents.
 */
package com.ibm.extremeblue.meet.ui;

import com.ibm.extremeblue.meet.AuthListener;
import com.ibm.extremeblue.meet.AuthResult;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/** A control panel containing the "Start", "Cancel" and "Status" controls etc. */
public final class RunPanel extends JPanel implements AuthListener {

	/**
	 * Child panel for choosing the SQL input; it registers for results itself, so this class only
	 * places it in the layout.
	 */
	private SqlFilePanel sqlPanel;
	private StatusPanel statusPanel;
	private JPanel buttonPanel;
	private JButton startButton;
	private JButton cancelButton;
	private JButton helpButton;
	private JPanel progressRow;
	private JProgressBar progressBar;
	private ElapsedTimePanel elapsedTimePanel;

	/** Creates a new panel with buttons and a progress indicator. */
	public RunPanel() {
		sqlPanel = new SqlFilePanel();
		statusPanel = new StatusPanel();
		buttonPanel = new JPanel();
		startButton = new JButton();
		cancelButton = new JButton();
		helpButton = new JButton();
		progressRow = new JPanel();
		progressBar = new JProgressBar();
		elapsedTimePanel = new ElapsedTimePanel();

		startButton.setText("Start");
		startButton.setFont(new Font("Tahoma", Font.BOLD, 14));
		startButton.addActionListener(new RerunListener(this));

		cancelButton.setText("Cancel");
		// Cancel starts disabled because nothing is running yet; onResult enables it only while an
		// evaluation is in progress.
		cancelButton.setEnabled(false);
		cancelButton.setFont(new Font("Tahoma", Font.BOLD, 14));
		cancelButton.addActionListener(new CancelListener(this));

		helpButton.setText("Help");
		helpButton.setFont(new Font("Tahoma", Font.BOLD, 14));
		helpButton.addActionListener(new HelpListener(this));

		// One row with as many columns as buttons and a 5-pixel horizontal gap, so the three
		// buttons share the width equally.
		buttonPanel.setLayout(new GridLayout(1, 0, 5, 0));
		buttonPanel.add(startButton);
		buttonPanel.add(cancelButton);
		buttonPanel.add(helpButton);

		progressRow.setLayout(new BorderLayout(10, 0));
		// A zero preferred height lets the BorderLayout row decide the bar's height while it asks
		// for 200 pixels of width; the elapsed time panel sits to its right after a 10-pixel gap.
		progressBar.setPreferredSize(new Dimension(200, 0));

		progressRow.add(progressBar, BorderLayout.CENTER);
		progressRow.add(elapsedTimePanel, BorderLayout.EAST);

		GroupLayout grouplayout = new GroupLayout(this);
		setLayout(grouplayout);
		// Each child has its preferred size as minimum and 400 as preferred and maximum width, so
		// the column is held at 400 pixels.
		grouplayout.setHorizontalGroup(
				grouplayout.createParallelGroup(Alignment.LEADING)
					.addGroup(grouplayout.createSequentialGroup()
						.addGroup(grouplayout.createParallelGroup(Alignment.LEADING)
							.addGroup(grouplayout.createParallelGroup(Alignment.LEADING)
								.addComponent(statusPanel, GroupLayout.PREFERRED_SIZE, 400, 400)
								.addComponent(sqlPanel, GroupLayout.PREFERRED_SIZE, 400, 400)
								.addComponent(buttonPanel, GroupLayout.PREFERRED_SIZE, 400, 400)
								.addComponent(progressRow, GroupLayout.PREFERRED_SIZE, 400, 400))))
				);
		// Vertically the children follow one another top to bottom, with gaps of 15, 15 and 5
		// pixels.
		grouplayout.setVerticalGroup(
						grouplayout.createParallelGroup(Alignment.LEADING)
							.addGroup(Alignment.TRAILING, grouplayout.createSequentialGroup()
								.addComponent(statusPanel)
								.addGap(15)
								.addComponent(sqlPanel)
								.addGap(15)
								.addComponent(buttonPanel)
								.addGap(5)
								.addComponent(progressRow))
			);

		// The session instance is fetched before the static registration, so onResult receives
		// every later authentication status change.
		MeetSession.getInstance();
		MeetSession.addListener(this);
	}

	/** Handles enabling/disabling bits and enabling the cancel button. */
	@Override
	public final void onResult(final AuthResult res) {
		// Statuses other than the four handled here leave the controls as they are.
		switch (res.getStatus()) {
		case EVALUATION_STARTED:
			cancelButton.setEnabled(true);
			startButton.setEnabled(false);
			// An indeterminate bar is used because no amount of progress is known during an
			// evaluation.
			progressBar.setIndeterminate(true);
			progressRow.setEnabled(true);
			elapsedTimePanel.start();
			// Repacking lets the frame resize after the progress row and timer change state.
			MeetSession.getFrame().pack();
			break;
		case ALL_DONE:
		case CANCEL:
		case FAILED:
			// The three finishing statuses share one path: the bar stops, the timer is reset and
			// the buttons return to their idle state.
			progressBar.setIndeterminate(false);
			progressRow.setEnabled(false);
			elapsedTimePanel.reset();
			startButton.setEnabled(true);
			cancelButton.setEnabled(false);
			MeetSession.getFrame().pack();
			break;
		default:
			break;

		}
	}
}
