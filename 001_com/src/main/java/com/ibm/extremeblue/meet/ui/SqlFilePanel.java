/*
 * Builds the input panel where the user picks an SQL file, a source type and a text encoding.
 * Earlier choices are restored from the session history, and the three combo boxes are handed to
 * the session so that other code reads the user's choices from them. The source type row is laid
 * out only when more than one mode is offered. When an evaluation starts, the panel records the
 * chosen path in the path history, reloads the path list and disables its controls. When the
 * evaluation finishes, is cancelled or fails, the controls are enabled again.
 */
package com.ibm.extremeblue.meet.ui;

import com.ibm.extremeblue.meet.AuthListener;
import com.ibm.extremeblue.meet.AuthResult;
import com.ibm.extremeblue.meet.Encoding;
import com.ibm.extremeblue.meet.EvaluationController;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * SqlFilePanel is a simple control panel for setting the files and such which are
 * to be processed for SQL evaluation.
 */
public final class SqlFilePanel extends JPanel implements AuthListener {

	/**
	 * Package-visible, unlike the other fields; the box is editable, so the selected item may be
	 * typed text rather than a history entry.
	 */
	JComboBox sourcePathBox;
	private JButton browseButton;
	private JLabel fileLabel;
	private JComboBox sourceTypeBox;
	private JLabel sourceTypeLabel;
	private JComboBox encodingBox;
	private JLabel encodingLabel;

	/** Create the panel. */
	public SqlFilePanel() {
		setBorder(BorderFactory.createTitledBorder(BorderFactory
		        .createLineBorder(Color.GRAY), "Select SQL file"));

		fileLabel = new JLabel();
		sourcePathBox = new JComboBox();
		browseButton = new JButton();
		sourceTypeLabel = new JLabel();
		sourceTypeBox = new JComboBox();
		encodingBox = new JComboBox();
		encodingLabel = new JLabel();

		fileLabel.setText("File:");
		// The path list comes from the session's source path history, the same history whose first
		// entry SaveReportListener uses for its default name.
		sourcePathBox.setModel(new DefaultComboBoxModel(MeetSession
		        .getHistory("SOURCE_PATH_HIST")));
		sourcePathBox.setEditable(true);
		browseButton.setText("...");
		browseButton.addActionListener(new SourceBrowseListener(this));

		sourceTypeLabel.setText("Source Type:");
		// Its items are the evaluation controller's modes, and its item count decides which of the
		// two layouts below is used.
		sourceTypeBox = new JComboBox(EvaluationController.getInstance().getModes());
		
		encodingLabel.setText("Encoding:");
		// The choices are every Encoding constant in declaration order, so a stored index refers
		// to that order.
		encodingBox.setModel(new DefaultComboBoxModel(Encoding.values()));
		
		// Each index defaults to 0, the first entry, when there is no history or its first entry
		// is null; a stored entry is a decimal string such as "2", and a non-numeric one makes
		// parseInt throw during construction.
		int encodingIndx = 0;
		Object[] encodingHist = MeetSession.getHistory("ENCODING_HIST");
		if ((encodingHist != null) && (encodingHist.length > 0))
                    if (encodingHist[0] != null)
            		encodingIndx = Integer.parseInt((String)encodingHist[0]);
		
		int sourceTypeIndx = 0;
		Object[] sourceTypeHist = MeetSession.getHistory("XCOMPILER_HIST");
		if ((sourceTypeHist != null) && (sourceTypeHist.length > 0))
		    if (sourceTypeHist[0] != null)
			sourceTypeIndx = Integer.parseInt((String)sourceTypeHist[0]);

		// setSelectedIndex throws if a stored index is outside the list, for example when fewer
		// modes or encodings are offered than when the index was saved.
		sourceTypeBox.setSelectedIndex(sourceTypeIndx);
		encodingBox.setSelectedIndex(encodingIndx);

		GroupLayout groupLayout = new GroupLayout(this);
		setLayout(groupLayout);
		// The source type row is only shown when there is more than one type to choose from
		if(sourceTypeBox.getItemCount() > 1) {
		// The three label and control rows share two columns: labels, a 20-pixel gap, then
		// controls held at 260 pixels wide, followed by a 10-pixel gap and the 22-pixel browse
		// button.
		groupLayout.setHorizontalGroup(
				groupLayout.createParallelGroup(Alignment.LEADING)
					.addGroup(groupLayout.createSequentialGroup()
						.addContainerGap()
						.addGroup(groupLayout.createParallelGroup(Alignment.LEADING)
							.addComponent(fileLabel)
							.addComponent(sourceTypeLabel)
							.addComponent(encodingLabel))
						.addGap(20)
						.addGroup(groupLayout.createParallelGroup(Alignment.LEADING)
							.addComponent(sourcePathBox, GroupLayout.PREFERRED_SIZE, 260, 260)
							.addComponent(sourceTypeBox, GroupLayout.PREFERRED_SIZE, 260, 260)
							.addComponent(encodingBox, GroupLayout.PREFERRED_SIZE, 260, 260))
        				    .addGap(10)
        				    .addComponent(browseButton, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
        				    .addContainerGap())
				);
		// Rows are aligned on their text baseline, and the browse button sits on the file row.
		groupLayout.setVerticalGroup(
				groupLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(groupLayout.createSequentialGroup()
				    .addContainerGap()
				    .addGroup(groupLayout.createParallelGroup(Alignment.BASELINE)
					.addComponent(browseButton)
					.addComponent(sourcePathBox, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
					.addComponent(fileLabel))
                                    .addGroup(groupLayout.createParallelGroup(Alignment.BASELINE)
					.addComponent(sourceTypeBox)
					.addComponent(sourceTypeLabel))
				    .addGroup(groupLayout.createParallelGroup(Alignment.BASELINE)
					.addComponent(encodingBox)
					.addComponent(encodingLabel))
					.addContainerGap())
			);
		} else {
		// Same arrangement without the source type row; the source type box and its label are not
		// added to the layout at all.
		groupLayout.setHorizontalGroup(
				groupLayout.createParallelGroup(Alignment.LEADING)
                .addGroup(groupLayout.createSequentialGroup()
				.addContainerGap()
				.addGroup(groupLayout.createParallelGroup(Alignment.LEADING)
				    .addComponent(fileLabel)
				    .addComponent(encodingLabel))
				.addGap(20)
				.addGroup(groupLayout.createParallelGroup(Alignment.LEADING)
				    .addComponent(sourcePathBox, GroupLayout.PREFERRED_SIZE, 260, 260)
				    .addComponent(encodingBox, GroupLayout.PREFERRED_SIZE, 260, 260))
				.addGap(10)
				.addComponent(browseButton, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
				.addContainerGap())
			         );
		groupLayout.setVerticalGroup(
                groupLayout.createParallelGroup(Alignment.LEADING)
                .addGroup(groupLayout.createSequentialGroup()
				.addContainerGap()
				.addGroup(groupLayout.createParallelGroup(Alignment.BASELINE)
				        .addComponent(browseButton)
					.addComponent(sourcePathBox, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
					.addComponent(fileLabel))
				.addGroup(groupLayout.createParallelGroup(Alignment.BASELINE)
				        .addComponent(encodingBox)
				        .addComponent(encodingLabel))
					.addContainerGap())
				
				);
		}
		
		// Registration makes onResult run on each authentication status change.
		MeetSession.getInstance();
		MeetSession.addListener(this);

		// The session keeps these three boxes as the place to read the user's file, source type
		// and encoding choices from.
		MeetSession.getInstance().setSourceCombo(sourcePathBox);
		MeetSession.getInstance().setXcompilerCombo(sourceTypeBox);
		MeetSession.getInstance().setEncodingCombo(encodingBox);
	}

	/** {@inheritDoc} */
	@Override
	public final void setEnabled(final boolean enabled) {
		// The source type box and label are not covered here, so onResult sets them separately;
		// calling setEnabled alone leaves them as they were.
		super.setEnabled(enabled);
		sourcePathBox.setEnabled(enabled);
		fileLabel.setEnabled(enabled);
		browseButton.setEnabled(enabled);
		encodingBox.setEnabled(enabled);
		encodingLabel.setEnabled(enabled);
	}

	/** Update our enable state when requested. {@inheritDoc} */
	@Override
	public final void onResult(final AuthResult res) {
		switch (res.getStatus()) {
		case EVALUATION_STARTED:
			// Add to history
			if (getSourcePath() != null) {
				MeetSession.setHistory("SOURCE_PATH_HIST", getSourcePath());
			}
			// A new model is built from the updated history so the list includes the path just
			// used.
			sourcePathBox.setModel(new DefaultComboBoxModel(MeetSession
			        .getHistory("SOURCE_PATH_HIST")));
			// All inputs are frozen while an evaluation runs, so the choices cannot change
			// mid-run.
			setEnabled(false);
			sourceTypeBox.setEnabled(false);
			sourceTypeLabel.setEnabled(false);
			break;
		case ALL_DONE:
		case CANCEL:
		case FAILED:
			// Any finishing status re-enables all inputs, including the source type row.
			setEnabled(true);
			sourceTypeBox.setEnabled(true);
			sourceTypeLabel.setEnabled(true);
			break;
		default:
			break;
		}
	}

	/** @return the currently-selected path for reading SQL. */
	private String getSourcePath() {
		// Text typed into the editable box comes back from getSelectedItem as a String.
		return (String) sourcePathBox.getSelectedItem();
	}
}
