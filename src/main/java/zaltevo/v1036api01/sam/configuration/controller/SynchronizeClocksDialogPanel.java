/*
 * Shows each controller's clock next to the management station's current time and, on confirm,
 * asks the storage array facade to set the controller time. The constructor either builds the
 * contents at once from a supplied ControllerTime, or first fetches one through a background task
 * and builds them on success. addContent reads m_ControllerTime without a null check, so it must
 * run only after that field is set. The redundancy mode read from the facade decides the message
 * text and whether a second controller row appears.
 */
package zaltevo.v1036api01.sam.configuration.controller;

import zaltevo.shared.UserInterfaceConstants;
import zaltevo.v1036api01.sam.jal.ControllerInfo;
import zaltevo.v1036api01.sam.jal.ManagementOperationFailedException;
import zaltevo.v1036api01.sam.jal.StorageArrayFacade;
import zaltevo.v1036api01.sam.util.BackgroundTaskAdapter;
import zaltevo.v1036api01.shared.TextAreaNoFocus;
import zaltevo.v1036api01.shared.wizard.ContentPanel;
import zaltevo.v1036api01.shared.wizard.DialogPanel;
import zaltevo.v1036api01.symbol.ControllerTime;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JLabel;

/**
 * The SYNCHRONIZE - CLOCKS dialog panel.
 */
public class SynchronizeClocksDialogPanel extends DialogPanel implements UserInterfaceConstants {  
  /** Milliseconds in a second */
  static private final long MS_IN_A_SECOND = 1000;

  private StorageArrayFacade m_Facade;
  /**
   * Null until supplied by the caller or assigned in fetchControllerTime's performOp; addContent
   * depends on it being set.
   */
  private ControllerTime m_ControllerTime;
  private Window m_ParentWindow;
  private ContentPanel m_ContentPanel;
  /**
   * The constructor for if the panel is managed outside this class.
   * @param parent Parent window.
   * @param f Facade of the storage array whose clocks are synchronized.
   * @param embedded If true, the dialog is to be embedded
   * @param time Time structure containing synchronization information.
   */
  public SynchronizeClocksDialogPanel(Window parent, StorageArrayFacade f, boolean embedded, ControllerTime time) {
    super(6, embedded);  
    
    // Only a standalone dialog gets its own title; an embedded one is shown inside another
    // container.
    if (!embedded) {
      setTitle(Resource.getString("SYNCHRONIZE_CLOCKS_DIALOG_TITLE"));
    }
    
    m_ParentWindow = parent;
    m_Facade = f;
    // The content panel gets the same embedded flag as the dialog, so both agree on how they are
    // presented.
    m_ContentPanel = new ContentPanel(embedded);
    m_ControllerTime = time;
     
    m_ContentPanel.setHelpString("faq_tools_synchclocks");    
    setContentPanel(m_ContentPanel);
    m_ContentPanel.setOpaque(false);
    
    // Chooses between building the contents now and deferring them until the controller time has
    // been fetched.
    if (m_ControllerTime != null) {
      addContent();
    }
    else {
      // On this path the constructor returns with an empty content panel; contents appear only
      // when the fetch succeeds.
      fetchControllerTime();
    }
  }
  
  /**
   * Callback for when the user clicks OK.  Performs the operation to 
   * synchronize the controller times.
   * @throws ManagementOperationFailedException Synchronization failed. 
   */
  @Override
  public void performCommitAction() throws ManagementOperationFailedException {
    // The call takes no arguments, so none of the times displayed in the panel are passed to the
    // operation.
    m_Facade.setControllerTime();
  }
  
  /**
   * Puts the appropriate contents in the panel.
   */
  private void addContent() {
    TextAreaNoFocus messageArea = new TextAreaNoFocus();
    /* date strings to display */
    JLabel controllerATimeLabel = new JLabel(Resource.getString("UNKNOWN"));
    JLabel controllerBTimeLabel = new JLabel(Resource.getString("UNKNOWN"));
    
    GridBagConstraints gbc = new GridBagConstraints();
    // Taken once while the contents are built, so the management station time shown is a snapshot
    // and does not update.
    Date mgmtDate = new Date();
    /* first column of the contents; shifted right when the icon is shown */
    int contentsColumn = 0;
    JLabel contentWarningLabel = new JLabel();
    // Dates use MEDIUM style and times use LONG style, in the default locale.
    DateFormat df = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.LONG);
    // Any mode other than 1 or 2 shows the two-controller message but no controller B row.
    int mode = m_Facade.getStorageArrayInfo().getFeatureParameters().getRedundancyMode().getValue();
    
    /* place components in content panel */
    m_ContentPanel.setLayout(new GridBagLayout());

    JButton synchronizeButton = new JButton(Resource.getString("SYNCHRONIZE_BUTTON_LABEL"));
    // Using OK_LABEL as the action command makes this button act as the dialog's OK, which leads
    // to performCommitAction.
    synchronizeButton.setActionCommand(OK_LABEL);
    synchronizeButton.setMnemonic(Resource.getChar("SYNCHRONIZE_BUTTON_MNEMONIC"));
    addButton(synchronizeButton);
    addCancelButton();
    synchronizeButton.requestFocus();

    /* message text area; mode 2 is a single-controller array */
    if (mode == 2) {
      messageArea.setText(Resource.getString("ONE_CONTROLLER_SYNCHRONIZE"));
    }
    else {
      messageArea.setText(Resource.getString("TWO_CONTROLLERS_SYNCHRONIZE"));
    }
    
    if (!isEmbedded()) {
      contentWarningLabel.setIcon(Resource.getIcon("MB_ICON_SET_CLOCKS"));
      gbc.gridx = contentsColumn;
      gbc.gridy = 0;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.insets = new Insets(0, 0, 0, 12);
      m_ContentPanel.add(contentWarningLabel, gbc); 
      // Moves every later component one column right. Standalone: labels in column 1, times in
      // column 2. Embedded: columns 0 and 1.
      contentsColumn++;
    }
    
    messageArea.setOpaque(false);
    messageArea.setColumns(60);

    gbc.weightx = 1;
    gbc.weighty = 1;
    gbc.gridx = contentsColumn;
    gbc.gridy = 0;
    gbc.gridwidth = 2;
    // The message spans both the label and the value columns and, with weight 1, takes up any
    // extra space.
    gbc.fill = GridBagConstraints.BOTH;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    m_ContentPanel.add(messageArea, gbc);
    
    // Weights are reset so that the time rows keep their preferred size and do not share the extra
    // space.
    gbc.weightx = 0;
    gbc.weighty = 0;

    /* controller A date/time */
    JLabel controllerATimeInfo = new JLabel(
                                     MessageFormat.format(Resource.getString("CONTROLLER_X_COLON"),
                                                          ControllerInfo.getControllerSlotName(1)));
    gbc.gridx = contentsColumn;
    gbc.gridy = 1;
    gbc.gridwidth = 1;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    // The 12-pixel top inset separates the first time row from the message; the following rows use
    // 0.
    gbc.insets = new Insets(12, 0, 0, 6);
    m_ContentPanel.add(controllerATimeInfo, gbc);
    // Controller times are in seconds; for example, 86400 becomes 86,400,000 ms. A value of zero
    // or below leaves the label at "UNKNOWN".
    if (m_ControllerTime.getControllerATime() > 0) {
      controllerATimeLabel.setText(df.format(new Date(m_ControllerTime.getControllerATime() *
                                                      MS_IN_A_SECOND)));
    }
    
    /* controller A date/time string */
    gbc.gridx = contentsColumn + 1;
    gbc.gridy = 1;
    gbc.gridwidth = 1;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.insets = new Insets(12, 0, 0, 0);
    m_ContentPanel.add(controllerATimeLabel, gbc);
    
    /* controller B date/time; mode 1 is a two-controller array */
    if (mode == 1) {
      JLabel controllerBTimeInfo = new JLabel(
                                       MessageFormat.format(Resource.getString("CONTROLLER_X_COLON"),
                                                            ControllerInfo.getControllerSlotName(2)));
      gbc.gridx = contentsColumn;
      gbc.gridy = 2;
      gbc.gridwidth = 1;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.insets = new Insets(0, 0, 0, 6);
      m_ContentPanel.add(controllerBTimeInfo, gbc);
      // Same seconds-to-milliseconds conversion and "UNKNOWN" fallback as for controller A.
      if (m_ControllerTime.getControllerBTime() > 0) {
        controllerBTimeLabel.setText(df.format(new Date(m_ControllerTime.getControllerBTime() * 
                                                        MS_IN_A_SECOND)));
      }
      
      /* controller B date/time string */
      gbc.gridx = contentsColumn + 1;
      gbc.gridy = 2;
      gbc.gridwidth = 1;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.insets = new Insets(0, 0, 0, 0);
      m_ContentPanel.add(controllerBTimeLabel, gbc);
    }
    
    /* management station date/time */
    JLabel serverTimeInfo = new JLabel(Resource.getString("MANAGEMENT_STATION"));
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.gridx = contentsColumn;
    // Row 3 is used even when row 2 is empty; GridBagLayout gives an empty row no height, so no
    // gap appears.
    gbc.gridy = 3;
    gbc.gridwidth = 1;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.insets = new Insets(0, 0, 0, 6);
    m_ContentPanel.add(serverTimeInfo, gbc);
    
    /* management station date/time string */
    JLabel serverTime = new JLabel(df.format(mgmtDate));
    gbc.gridx = contentsColumn + 1;
    gbc.gridy = 3;
    gbc.gridwidth = 1;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.insets = new Insets(0, 0, 0, 0);
    m_ContentPanel.add(serverTime, gbc); 
    setLayoutConstraints(m_ContentPanel);
    
    // Needed because on the background path the components are added after the panel may already
    // be showing.
    validate();
  }
  
  /**
   * Fetches the time structure if it is not already been set.
   */
  private void fetchControllerTime() {
    new BackgroundTaskAdapter(m_ParentWindow) {
      @Override
      public void performOp() throws Exception {
        m_ControllerTime = m_Facade.getControllerTime();
      }
      @Override
      public void success() {
        // Builds the contents only after performOp has stored the fetched time.
        addContent();
      }
      @Override
      public void passwordCancel() {
      }
      @Override
      public void handleException(Exception ex) {
        // If the fetch fails, the dialog closes and the exception is not passed on.
        close();
      }
    }.start();
  }
}
