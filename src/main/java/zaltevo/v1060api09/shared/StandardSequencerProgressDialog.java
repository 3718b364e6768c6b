/*
 * Shows the run of a GuiTaskSequencer in a dialog that blocks its owner's document. The
 * constructor registers the dialog with the sequencer, which then calls operationProgressed for
 * each step and sequenceFinished once at the end. Both calls pass the text pane to the subclass's
 * ProgressTextPanelData methods, and the progress bar counts the operations.
 */
package zaltevo.v1060api09.shared;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextPane;

/**
 * The dialog that shows the run of a GuiTaskSequencer: a note, a progress bar, a line of text per
 * step (from the subclass, see ProgressTextPanelData) and a Cancel button. It blocks its owner,
 * is shown by the sequencer's start(), and shows the failures of the run at its end.
 */
public abstract class StandardSequencerProgressDialog extends JDialog implements ProgressTextPanelData
{
    private GuiTaskSequencer m_Sequencer;
    private JProgressBar m_ProgressBar;
    private JTextPane m_DynamicText = new JTextPane();
    private JButton m_CancelButton = new JButton(SharedResource.getString("SEQUENCER_CANCEL_BUTTON"));

    public StandardSequencerProgressDialog(Window owner, GuiTaskSequencer sequencer)
    {
        // DOCUMENT_MODAL blocks the owner's window and the other windows of its document, but not
        // the rest of the application.
        super(owner, ModalityType.DOCUMENT_MODAL);
        m_Sequencer = sequencer;
        setTitle(getProgressTitle(0, sequencer.getArgumentCount()));
        // The close box does nothing, so the run ends through Cancel or when the sequencer
        // finishes.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

        // The bar's range is 0 to the number of operations, one unit for each finished operation.
        m_ProgressBar = new JProgressBar(0, sequencer.getArgumentCount());
        m_DynamicText.setEditable(false);
        m_DynamicText.setFocusable(false);
        m_DynamicText.setOpaque(false);
        m_CancelButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Cancel only asks the sequencer to stop. The button is then disabled so the
                // request is not sent twice while the current step ends.
                m_Sequencer.cancel();
                m_CancelButton.setEnabled(false);
            }
        });

        JPanel progressPanel = new JPanel(new BorderLayout(0, 6));
        progressPanel.add(m_ProgressBar, BorderLayout.NORTH);
        progressPanel.add(m_DynamicText, BorderLayout.CENTER);
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(m_CancelButton);
        JPanel content = new JPanel(new BorderLayout(0, 6));
        content.setBorder(BorderFactory.createEmptyBorder(12, 12, 6, 12));
        content.add(new TextAreaNoFocus(getStaticProgressNote()), BorderLayout.NORTH);
        content.add(progressPanel, BorderLayout.CENTER);
        content.add(buttonPanel, BorderLayout.SOUTH);
        setContentPane(content);

        // The dialog is handed to the sequencer here because the sequencer's progress calls need
        // it.
        sequencer.setProgressDialog(this);
        pack();
        setLocationRelativeTo(owner);
    }

    public GuiTaskSequencer getSequencer()
    {
        return m_Sequencer;
    }

    /**
     * Hides and disposes of the dialog.
     */
    protected void closeWindow()
    {
        setVisible(false);
        dispose();
    }

    void operationProgressed(int operationNumber, int reportStatus)
    {
        // With 4 operations, "started" on operation 3 shows 2 of 4, since two are done. Success or
        // failure of operation 3 shows 3 of 4.
        m_ProgressBar.setValue((reportStatus == GuiTaskSequencer.STATUS_STARTED) ? operationNumber - 1 : operationNumber);
        setTitle(getProgressTitle(operationNumber, m_Sequencer.getArgumentCount()));
        updateProgressText(m_DynamicText, operationNumber, reportStatus);
    }

    void sequenceFinished(int operationNumber, int operations, boolean cancelled, List errors)
    {
        // The run is over, so Cancel no longer applies, even if it was never pressed.
        m_CancelButton.setEnabled(false);
        updateFinishedText(m_DynamicText, operationNumber, operations, cancelled);
        if (!errors.isEmpty())
        {
            StringBuffer message = new StringBuffer();
            for (Iterator i = errors.iterator(); i.hasNext();)
            {
                message.append(i.next()).append('\n');
            }
            // Each error is put on its own line, so errors "a" and "b" give "a\nb\n". After
            // closeWindow has disposed of the dialog, the owner is used as the message's parent.
            JOptionPane.showMessageDialog(isDisplayable() ? this : getOwner(), message.toString(),
                                          SharedResource.getString("SEQUENCER_ERROR_TITLE"),
                                          JOptionPane.ERROR_MESSAGE);
        }
    }
}
