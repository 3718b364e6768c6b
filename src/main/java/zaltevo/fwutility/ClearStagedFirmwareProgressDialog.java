package zaltevo.fwutility;

import zaltevo.v1060api09.shared.GuiTaskSequencer;
import zaltevo.v1060api09.shared.ProgressTextPanelData;
import zaltevo.v1060api09.shared.StandardSequencerProgressDialog;

import java.awt.Dimension;
import java.awt.Window;
import java.text.MessageFormat;

import javax.swing.JTextPane;

/**
 * Progress dialog shown while staged firmware is being cleared.
 */
public class ClearStagedFirmwareProgressDialog extends StandardSequencerProgressDialog 
    implements ProgressTextPanelData
{

  private static final int MINIMUM_WIDTH = 350;
  private static final int MINIMUM_HEIGHT = 120;

  /**
   * @param owner Parent owner of this dialog
   * @param sequencer TaskSequencer that knows the operations to be performed.
   */
  public ClearStagedFirmwareProgressDialog(Window owner, 
                                     GuiTaskSequencer sequencer)
  {
    super(owner, sequencer);

    // Adjust the size of the progress window.
    int newHeight = this.getPreferredSize().height;
    // Each dimension is raised to its minimum separately; a preferred 300 by 150 becomes 350 by
    // 150.
    int newWidth  = this.getPreferredSize().width;
    
    if (newHeight < MINIMUM_HEIGHT)
    {
      newHeight = MINIMUM_HEIGHT;
    }
    if (newWidth < MINIMUM_WIDTH)
    {
      newWidth = MINIMUM_WIDTH;
    }
    
    setSize(new Dimension(newWidth, newHeight));

  } // constructor

  // Implementation of ProgressTextPanelData interface
  public String getStaticProgressNote()
  {
    return Resource.getString("CLEAR_STAGED_FIRMWARE_PROGRESS_STATIC_TEXT");
  }

  /**
   * @see ProgressTextPanelData
   */
  public void updateProgressText(javax.swing.JTextPane dynamicTextArea,
                                 int sourceType,
                                 int reportStatus)
  {
 
    // Pattern argument 0 is the source type code and argument 1 is the sequencer's argument count.
    dynamicTextArea.setText( MessageFormat.format(Resource.getString("CLEAR_STAGED_FIRMWARE_PROGRESS_DYNAMIC_TEXT"), 
                                                new Object[]
        {
        new Integer(sourceType),
        new Integer(getSequencer().getArgumentCount()) } )
        );

  } // updateProgressText()

  /**
   * @see ProgressTextPanelData
   */
  public void updateFinishedText(javax.swing.JTextPane dynamicTextArea,
                                 int sourceType,
                                 int operations,
                                 boolean cancelled)
  {
    // The dialog closes as soon as the sequence finishes, whether or not it was cancelled, so no
    // finished text is shown.
    closeWindow();
  } // updateFinishedText()

  /**
   * @see ProgressTextPanelData
   */
  public String getProgressTitle(int sourceType, int argumentCount)
  {
    return Resource.getString("CLEAR_STAGED_FIRMWARE_PROGRESS_TITLE");
  } // getProgressTitle()

} // ClearStagedFirmwareProgressDialog class
