/*
 * Shows a hardware summary for one storage array: counts of controllers, trays, drives and hot
 * spares (split into in-use and standby), and an icon for each drive technology found. The
 * constructor stores the array info, facade, parent window and help broker, then constructPanel
 * lays out a fixed GridBagLayout grid, calls updatePanel to fill in the counts, registers this
 * object as listener on the three hyperlinks and passes the grid to setPanel. update replaces the
 * stored array info and reruns updatePanel, which recounts from that snapshot and rearranges the
 * hot-spare cell and the technology icons. Clicking a hyperlink opens either the profile dialog or
 * a drive-locating dialog, built from the same facade and parent.
 */
package zaltevo.v1035api01.sam.summary;

import zaltevo.shared.UserInterfaceConstants;
import zaltevo.v1060api09.sam.jal.ControllerInfo;
import zaltevo.v1060api09.sam.jal.DriveInfo;
import zaltevo.v1060api09.sam.jal.StorageArrayFacade;
import zaltevo.v1060api09.sam.jal.StorageArrayInfo;
import zaltevo.v1060api09.sam.profile.ProfileDialog;
import zaltevo.v1060api09.sam.samworks.locate.LocateDrivesDialogPanel;
import zaltevo.v1060api09.shared.HyperlinkButton;
import zaltevo.v1060api09.shared.ThemedPortletPanel;
import zaltevo.v1060api09.symbol.PhysicalDriveType;
import zaltevo.v1060api09.sam.summary.Resource;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Iterator;

import javax.help.HelpBroker;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;

/**
 * The class is its own ActionListener, so one actionPerformed serves all three hyperlinks and
 * tells them apart by event source.
 */
public class HardwareComponentsPortlet extends ThemedPortletPanel implements UserInterfaceConstants ,ActionListener
{
    /**
     * The divider is a panel 1 pixel high whose line border is also DIVIDER_HEIGHT thick, so the
     * border alone draws the line.
     */
    private static final int DIVIDER_HEIGHT    = 1;
    private static final int DIVIDER_WIDTH     = 200;

    /**
     * Snapshot that updatePanel reads every count from; it changes only through the constructor
     * and update.
     */
    private StorageArrayInfo m_StorageArrayInfo;

    private JPanel m_ContentPanel;
    private HyperlinkButton m_StorageArrayProfileHyperlink;
    private HyperlinkButton m_DrivesHyperlink;
    private HyperlinkButton m_HotSpareHyperlink;
    /**
     * Plain label with the same text and icon as m_HotSpareHyperlink; updatePanel shows it in the
     * hot-spare cell instead of the link when the hot-spare count is 0.
     */
    private JLabel m_HotSpareTextLabel;
    private JLabel m_ControllerCountTextLabel;
    private JLabel m_TrayCountTextLabel;
    private JLabel m_DriveCountTextLabel;
    private JLabel m_HotSpareCountTextLabel;
    private JLabel m_InUseCountTextLabel;
    private JLabel m_StandbyCountTextLabel;

    /**
     * Created once in constructPanel but placed only by updatePanel, which removes and re-adds
     * them on every refresh.
     */
    private JLabel m_SasTechnologiesLabel;
    private JLabel m_SataTechnologiesLabel;
    private JLabel m_FibreTechnologiesLabel;
    /**
     * Kept as a field so updatePanel can put whichever hot-spare component is current into the
     * same cell, row 6 column 0.
     */
    private GridBagConstraints m_HotSpareConstraints;

    /**
     * Parent, facade and help broker are not used for layout; they are only passed to the dialogs
     * opened in actionPerformed.
     */
    private Window               m_Parent;
    private StorageArrayFacade   m_Facade;
    private HelpBroker           m_HelpBroker;

    //what X index to put this on
    //this should be set after the text fields
    private int m_RaidListYLocation = 4;

    /**
     * Contructor
     *
     * @param storageArrayFacade a reference to the currently set StorageArrayFacade.
     * @param parent reference to the parent window.
     * @param helpBroker The help broker instance.
     */
    public HardwareComponentsPortlet(StorageArrayFacade storageArrayFacade,
                                     Window parent,
                                     HelpBroker helpBroker)
    {
        // The superclass gets gradient start and end colors, the localized title and the title
        // color, all looked up when the portlet is built.
        super(UIManager.getColor("summary.portletStartColor"),
              UIManager.getColor("summary.portletEndColor"),
              Resource.getString("SUMMARY_HARDWARE_PORTLET_TITLE"),
              UIManager.getColor("summary.portletTitleColor"));
        // These fields must be set before constructPanel runs, because constructPanel calls
        // updatePanel, which reads m_StorageArrayInfo.
        m_StorageArrayInfo = storageArrayFacade.getStorageArrayInfo();
        m_Facade = storageArrayFacade;
        m_Parent = parent;
        m_HelpBroker = helpBroker;

        constructPanel();
    }    

    /**
     * Handles ActionPerformed when hyperlink buttons are clicked.
     * @param e represents the action event object.
     */
    public void actionPerformed(ActionEvent e)
    {
        // Identity comparison against the stored buttons; any other source falls through all
        // branches and does nothing.
        if (e.getSource() == m_StorageArrayProfileHyperlink)
        {
            // A new dialog is created on each click and no reference to it is kept.
            ProfileDialog dlg = new ProfileDialog(m_Parent, m_Facade, m_HelpBroker);
            dlg.setVisible(true);
        }
        else if (e.getSource() == m_DrivesHyperlink)
        {
            // drive only panel
            LocateDrivesDialogPanel locateDrivesDialog = new LocateDrivesDialogPanel(m_Parent, m_Facade, false, true, false);
            // display with defaults
            locateDrivesDialog.showDialog(m_Parent, true);
        }
        else if (e.getSource() == m_HotSpareHyperlink)
        {
            // hot spare only panel
            LocateDrivesDialogPanel locateDrivesDialog = new LocateDrivesDialogPanel(m_Parent, m_Facade, false, true, true);
            // display with defaults
            locateDrivesDialog.showDialog(m_Parent, true);
        }
    }

    /**
     * Public method for externally updating the portlet with new information.
     */
    public void update(StorageArrayInfo storageArrayInfo)
    {
        // Counts shown on screen stay as they were until this is called with a new snapshot.
        m_StorageArrayInfo = storageArrayInfo;
        updatePanel();
    }

    /**
     * Construct the panel.
     */
    private void constructPanel()
    {
        // Static labels and icons are kept in locals since nothing changes them after layout.
        JLabel controllerIconLabel = new JLabel(Resource.getIcon(getClass(), "SUMMARY_HARDWARE_PORTLET_ICON_CONTROLLER"));
        JLabel trayIconLabel = new JLabel(Resource.getIcon(getClass(), "SUMMARY_HARDWARE_PORTLET_ICON_TRAY"));
        JLabel controllersTextLabel = new JLabel(Resource.getString("SUMMARY_HARDWARE_PORTLET_CONTROLLERS_TEXT"));
        JLabel traysTextLabel = new JLabel(Resource.getString("SUMMARY_HARDWARE_PORTLET_TRAYS_TEXT"));
        JLabel inUseTextLabel = new JLabel(Resource.getString("SUMMARY_HARDWARE_PORTLET_IN_USE_TEXT"));
        JLabel standbyTextLabel = new JLabel(Resource.getString("SUMMARY_HARDWARE_PORTLET_STANDBY_TEXT"));
        JLabel technologiesTextLabel = new JLabel(Resource.getString("SUMMARY_HARDWARE_PORTLET_DRIVE_TYPES_TEXT"));

        JPanel divider = new JPanel();
        ImageIcon sasIcon = Resource.getIcon(getClass(), "SUMMARY_HARDWARE_PORTLET_ICON_SAS");
        ImageIcon sataIcon = Resource.getIcon(getClass(), "SUMMARY_HARDWARE_PORTLET_ICON_SATA");
        ImageIcon fibreIcon = Resource.getIcon(getClass(), "SUMMARY_HARDWARE_PORTLET_ICON_FIBRE");

        // One constraints object is reused for each add; this works because GridBagLayout copies
        // the constraints when a component is added, and every block resets all fields so nothing
        // leaks from the previous one.
        GridBagConstraints constraints = new GridBagConstraints();

        // Define the profile hyperlink button 
        m_StorageArrayProfileHyperlink = new HyperlinkButton(Resource.getString("SUMMARY_HARDWARE_PORTLET_PROFILE_TEXT"));

        // Define the drive hyperlink button 
        m_DrivesHyperlink       = new HyperlinkButton(Resource.getString("SUMMARY_HARDWARE_PORTLET_DRIVES_TEXT"),
                                                      Resource.getIcon(getClass(), "SUMMARY_HARDWARE_PORTLET_ICON_DRIVES"));

        // Define the hot spare hyperlink button 
        m_HotSpareHyperlink  = new HyperlinkButton(Resource.getString("SUMMARY_HARDWARE_PORTLET_HOT_SPARES_TEXT"),
                                                   Resource.getIcon(getClass(), "SUMMARY_HARDWARE_PORTLET_ICON_HOTSPARE"));

        // Not added to the grid here; updatePanel decides which of them appear.
        m_SasTechnologiesLabel = new JLabel(sasIcon);
        m_SataTechnologiesLabel = new JLabel(sataIcon);
        m_FibreTechnologiesLabel = new JLabel(fibreIcon);

        // TRAILING places the text after the icon, matching the hot-spare hyperlink it replaces.
        m_HotSpareTextLabel = new JLabel( Resource.getString("SUMMARY_HARDWARE_PORTLET_HOT_SPARES_TEXT"),
                                          Resource.getIcon(getClass(), "SUMMARY_HARDWARE_PORTLET_ICON_HOTSPARE"), 
                                          SwingConstants.TRAILING);

        // Count labels start empty and get their text from the updatePanel call near the end of
        // this method.
        m_ControllerCountTextLabel = new JLabel();
        m_TrayCountTextLabel       = new JLabel();
        m_DriveCountTextLabel      = new JLabel();
        m_HotSpareCountTextLabel   = new JLabel();
        m_InUseCountTextLabel      = new JLabel();
        m_StandbyCountTextLabel    = new JLabel();
        m_HotSpareConstraints      = new GridBagConstraints();

        // Grid plan: row 0 profile link; rows 1 and 2 icon in column 0, text in columns 1 and 2,
        // count in column 3; row 3 divider; row 4 drives link and count; row 5 technology text and
        // icons; row 6 hot spares; rows 7 and 8 in-use and standby counts.
        m_ContentPanel = new JPanel(new GridBagLayout());
        m_ContentPanel.setBackground(UIManager.getColor("content.bkgColor"));

        constraints.gridx       = 0; // column
        constraints.gridy       = 0; // row
        constraints.weightx     = 0.0;
        constraints.weighty     = 0.0;
        // REMAINDER lets the profile link span the whole first row.
        constraints.gridwidth   = GridBagConstraints.REMAINDER;
        constraints.gridheight  = 1;
        constraints.anchor      = GridBagConstraints.WEST;
        constraints.fill        = GridBagConstraints.NONE;
        // 12-pixel left and right insets form the outer margin that the other rows repeat on their
        // first and last cells.
        constraints.insets      = new Insets(12, 12, 6, 12);
        m_ContentPanel.add(m_StorageArrayProfileHyperlink, constraints);

        constraints.gridx       = 0;
        constraints.gridy       = 1;
        constraints.weightx     = 0.0;
        constraints.weighty     = 0.0;
        constraints.gridwidth   = 1;
        constraints.gridheight  = 1;
        constraints.anchor      = GridBagConstraints.WEST;
        constraints.fill        = GridBagConstraints.NONE;
        constraints.insets      = new Insets(0, 12, 6, 6);
        m_ContentPanel.add(controllerIconLabel, constraints);

        constraints.gridx       = 1;
        constraints.gridy       = 1;
        constraints.weightx     = 0.0;
        constraints.weighty     = 0.0;
        // Spanning columns 1 and 2 keeps every count aligned in column 3.
        constraints.gridwidth   = 2;
        constraints.gridheight  = 1;
        constraints.anchor      = GridBagConstraints.WEST;
        constraints.fill        = GridBagConstraints.NONE;
        constraints.insets      = new Insets(0, 0, 6, 6);
        m_ContentPanel.add(controllersTextLabel, constraints);

        constraints.gridx       = 3;
        constraints.gridy       = 1;
        constraints.weightx     = 0.0;
        constraints.weighty     = 0.0;
        constraints.gridwidth   = GridBagConstraints.REMAINDER;
        constraints.gridheight  = 1;
        constraints.anchor      = GridBagConstraints.WEST;
        constraints.fill        = GridBagConstraints.NONE;
        constraints.insets      = new Insets(0, 0, 6, 12);
        m_ContentPanel.add(m_ControllerCountTextLabel, constraints);

        constraints.gridx       = 0;
        constraints.gridy       = 2;
        constraints.weightx     = 0.0;
        constraints.weighty     = 0.0;
        constraints.gridwidth   = 1;
        constraints.gridheight  = 1;
        constraints.anchor      = GridBagConstraints.WEST;
        constraints.fill        = GridBagConstraints.NONE;
        // Bottom inset of 9 instead of 6 leaves extra space above the divider.
        constraints.insets      = new Insets(0, 12, 9, 6);
        m_ContentPanel.add(trayIconLabel, constraints);

        constraints.gridx       = 1;
        constraints.gridy       = 2;
        constraints.weightx     = 0.0;
        constraints.weighty     = 0.0;
        constraints.gridwidth   = 2;
        constraints.gridheight  = 1;
        constraints.anchor      = GridBagConstraints.WEST;
        constraints.fill        = GridBagConstraints.NONE;
        constraints.insets      = new Insets(0, 0, 9, 6);
        m_ContentPanel.add(traysTextLabel, constraints);

        constraints.gridx       = 3;
        constraints.gridy       = 2;
        constraints.weightx     = 0.0;
        constraints.weighty     = 0.0;
        constraints.gridwidth   = GridBagConstraints.REMAINDER;
        constraints.gridheight  = 1;
        constraints.anchor      = GridBagConstraints.WEST;
        constraints.fill        = GridBagConstraints.NONE;
        constraints.insets      = new Insets(0, 0, 9, 12);
        m_ContentPanel.add(m_TrayCountTextLabel, constraints);

        // divider
        divider.setPreferredSize(new Dimension(DIVIDER_WIDTH, DIVIDER_HEIGHT));
        // Minimum size equals preferred size so the divider stays 200 by 1 when the portlet is
        // squeezed.
        divider.setMinimumSize(new Dimension(DIVIDER_WIDTH, DIVIDER_HEIGHT));
        divider.setBorder(new LineBorder(UIManager.getColor("summary.portletDividerColor"),
                                         DIVIDER_HEIGHT,
                                         false));
        constraints.gridx      = 0; // column
        constraints.gridy      = 3; // row
        // weightx 1.0 on this full-width row lets the grid spread extra width across columns,
        // while fill NONE keeps the divider itself at 200 pixels.
        constraints.weightx    = 1.0;
        constraints.weighty    = 0.0;
        constraints.gridwidth  = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.anchor     = GridBagConstraints.WEST;
        constraints.fill       = GridBagConstraints.NONE;
        constraints.insets     = new Insets(0, 12, 9, 12);
        m_ContentPanel.add(divider, constraints);

        constraints.gridx       = 0;
        constraints.gridy       = 4;
        constraints.weightx     = 0.0;
        constraints.weighty     = 0.0;
        constraints.gridwidth   = 2;
        constraints.gridheight  = 1;
        constraints.anchor      = GridBagConstraints.WEST;
        constraints.fill        = GridBagConstraints.NONE;
        constraints.insets      = new Insets(0, 12, 6, 6);
        // The drives link spans columns 0 and 1 so its count lands in column 3 like the rows
        // above.
        m_ContentPanel.add(m_DrivesHyperlink, constraints);

        constraints.gridx       = 3;
        constraints.gridy       = 4;
        constraints.weightx     = 0.0;
        constraints.weighty     = 0.0;
        constraints.gridwidth   = GridBagConstraints.REMAINDER;
        constraints.gridheight  = 1;
        constraints.anchor      = GridBagConstraints.WEST;
        constraints.fill        = GridBagConstraints.NONE;
        constraints.insets      = new Insets(0, 0, 6, 12);
        m_ContentPanel.add(m_DriveCountTextLabel, constraints);

        // row 5, technology text label for raid list
        constraints.gridx       = 1;
        // The technology text sits in column 1; updatePanel places the icons from column 4
        // (m_RaidListYLocation) onward.
        constraints.gridy       = 5;
        constraints.weightx     = 0.0;
        constraints.weighty     = 0.0;
        constraints.gridwidth   = 1;
        constraints.gridheight  = 1;
        constraints.anchor      = GridBagConstraints.WEST;
        constraints.fill        = GridBagConstraints.NONE;
        constraints.insets      = new Insets(0, 0, 6, 6);
        m_ContentPanel.add(technologiesTextLabel, constraints);

        //row 6, hot spare
        m_HotSpareConstraints.gridx      = 0;
        // Row 6 column 0 is filled here with the text label; updatePanel may swap it for the
        // hyperlink using these same constraints.
        m_HotSpareConstraints.gridy      = 6;
        m_HotSpareConstraints.weightx    = 0.0;
        m_HotSpareConstraints.weighty    = 0.0;
        m_HotSpareConstraints.gridwidth  = 2;
        m_HotSpareConstraints.gridheight = 1;
        m_HotSpareConstraints.anchor     = GridBagConstraints.WEST;
        m_HotSpareConstraints.fill       = GridBagConstraints.NONE;
        m_HotSpareConstraints.insets     = new Insets(0, 12, 6, 6);
        m_ContentPanel.add(m_HotSpareTextLabel, m_HotSpareConstraints);

        constraints.gridx       = 3;
        constraints.gridy       = 6;
        constraints.weightx     = 0.0;
        constraints.weighty     = 0.0;
        constraints.gridwidth   = GridBagConstraints.REMAINDER;
        constraints.gridheight  = 1;
        constraints.anchor      = GridBagConstraints.WEST;
        constraints.fill        = GridBagConstraints.NONE;
        // Zero bottom inset keeps the in-use and standby rows close under the hot-spare count.
        constraints.insets      = new Insets(0, 0, 0, 12);
        m_ContentPanel.add(m_HotSpareCountTextLabel, constraints);

        constraints.gridx       = 0;
        constraints.gridy       = 7;
        constraints.weightx     = 0.0;
        constraints.weighty     = 0.0;
        constraints.gridwidth   = 3;
        constraints.gridheight  = 1;
        // EAST anchor across columns 0 to 2 pushes the label right, next to its count in column 3.
        constraints.anchor      = GridBagConstraints.EAST;
        constraints.fill        = GridBagConstraints.NONE;
        constraints.insets      = new Insets(0, 12, 0, 6);
        m_ContentPanel.add(inUseTextLabel, constraints);

        constraints.gridx       = 3;
        constraints.gridy       = 7;
        constraints.weightx     = 0.0;
        constraints.weighty     = 0.0;
        constraints.gridwidth   = GridBagConstraints.REMAINDER;
        constraints.gridheight  = 1;
        constraints.anchor      = GridBagConstraints.WEST;
        constraints.fill        = GridBagConstraints.NONE;
        constraints.insets      = new Insets(0, 0, 0, 12);
        m_ContentPanel.add(m_InUseCountTextLabel, constraints);

        standbyTextLabel.setAlignmentX(JLabel.RIGHT_ALIGNMENT);
        constraints.gridx       = 0;
        constraints.gridy       = 8;
        constraints.weightx     = 0.0;
        // weighty 1.0 on the last row absorbs leftover height, and the NORTH anchors keep both
        // cells at the top of it, so the grid stays packed upward.
        constraints.weighty     = 1.0;
        constraints.gridwidth   = 3;
        constraints.gridheight  = 1;
        constraints.anchor      = GridBagConstraints.NORTHEAST;
        constraints.fill        = GridBagConstraints.NONE;
        constraints.insets      = new Insets(0, 12, 12, 6);
        m_ContentPanel.add(standbyTextLabel, constraints);

        constraints.gridx       = 3;
        constraints.gridy       = 8;
        constraints.weightx     = 0.0;
        constraints.weighty     = 1.0;
        constraints.gridwidth   = GridBagConstraints.REMAINDER;
        constraints.gridheight  = 1;
        constraints.anchor      = GridBagConstraints.NORTHWEST;
        constraints.fill        = GridBagConstraints.NONE;
        constraints.insets      = new Insets(0, 0, 12, 12);
        m_ContentPanel.add(m_StandbyCountTextLabel, constraints);

        // First fill of counts, hot-spare cell and icons, done before the listeners are attached
        // and before setPanel.
        updatePanel();

        // Register the hyperlink button listers
        m_StorageArrayProfileHyperlink.addActionListener(this);
        m_DrivesHyperlink.addActionListener(this);
        m_HotSpareHyperlink.addActionListener(this);


        // Grid is handed to the superclass only after it is fully built and populated.
        setPanel(m_ContentPanel);
    }

    /**
     * Re-read UIManager and update.
     */
    public void updateUI()
    {
        // updateUI may run before constructPanel has assigned m_ContentPanel, for example from a
        // superclass constructor; the check skips recoloring in that case.
        if (m_ContentPanel != null)
        {
            m_ContentPanel.setBackground(UIManager.getColor("content.bkgColor"));
            // Outer panel takes the content color so no different background shows around the
            // grid.
            setBackground(m_ContentPanel.getBackground());
        }
        super.updateUI();
    }
    
    /**
     * Update the panel when new information is generated.
     */
    private void updatePanel()
    {
        // Arrays are read fresh from the snapshot on each call, so counts always reflect the
        // latest update.
        ControllerInfo[]                  controllerInfo      = m_StorageArrayInfo.getControllerInfos();
        DriveInfo[]                       driveInfo           = m_StorageArrayInfo.getDriveInfos();
        DriveInfo[]                       removedDriveInfo    = m_StorageArrayInfo.getRemovedDriveInfos();
        // Keyed by the drive type's integer value, so each technology appears once however many
        // drives share it.
        HashMap                           physicalDriveTypes  = new HashMap();
        // Separate constraints for the icon row, starting at row 5.
        GridBagConstraints                constraints         = new GridBagConstraints();
        int controllerCount   = 0;
        int driveCount        = 0;
        int hotSpareCount     = 0;
        int inUseCount        = 0;
        int standbyCount      = 0;

        for (int i = 0; i < controllerInfo.length; i++)
        {
            // Controllers whose status value is 3 are left out of the count.
            if (controllerInfo[i].getStatus().getValue() != 3)
            {
                controllerCount++;
            }
        }

        for (int i = 0; i < driveInfo.length; i++)
        {
            // Drives whose status value is 6 are skipped entirely: not counted as drives, hot
            // spares, in use, standby or technology.
            if (driveInfo[i].getStatus().getValue() != 6)
            {
                driveCount++;
                // check if it's a current hot spare
                if (driveInfo[i].getHotSpare())
                {
                    hotSpareCount++;

                    // check if it's in use
                    if (driveInfo[i].getSparedForDriveInfo() != null)
                    {
                        // A hot spare with a spared-for drive counts as in use, otherwise as
                        // standby; for example 3 spares with one covering another drive give in
                        // use 1, standby 2.
                        inUseCount++;
                    }
                    else
                    {
                        standbyCount++;
                    }                    
                }

                // Add the physical drive type to its associated HashMap with the value of an integer
                // from the enum
                Integer key = new Integer((driveInfo[i].getPhyDriveType().getValue()));
                // Only the first drive of each type is stored; later drives of the same type leave
                // the map unchanged.
                if (!physicalDriveTypes.containsKey(key))
                {
                    physicalDriveTypes.put(key, driveInfo[i].getPhyDriveType());
                }
            }
        }

        // removed drives that are hot spares also count toward the hot spare total
        if (removedDriveInfo.length > 0)
        {
            // Removed hot spares raise the hot-spare total but neither in use nor standby; for
            // example 2 standby spares plus 1 removed spare show hot spares 3, in use 0, standby
            // 2.
            for (int i = 0; i < removedDriveInfo.length; i++)
            {
                if (removedDriveInfo[i].getHotSpare())
                {
                    hotSpareCount++;
                }
            }
        }

        m_ControllerCountTextLabel.setText(Integer.toString(controllerCount));
        m_DriveCountTextLabel.setText(Integer.toString(driveCount));
        m_HotSpareCountTextLabel.setText(Integer.toString(hotSpareCount));
        m_InUseCountTextLabel.setText(Integer.toString(inUseCount));
        m_StandbyCountTextLabel.setText(Integer.toString(standbyCount));
        // Tray count is the raw array length, with no status filter like the controllers and
        // drives have.
        m_TrayCountTextLabel.setText(Integer.toString(m_StorageArrayInfo.getTrayInfos().length));

        // Removing a component that is not in the container does nothing, so each branch can
        // remove the other component unconditionally and then add its own to the shared row 6
        // cell.
        if (hotSpareCount == 0)
        {
            m_ContentPanel.remove(m_HotSpareHyperlink);
            m_ContentPanel.add(m_HotSpareTextLabel, m_HotSpareConstraints);
        }
        else
        {
            m_ContentPanel.remove(m_HotSpareTextLabel);
            m_ContentPanel.add(m_HotSpareHyperlink, m_HotSpareConstraints);
        }

        // Remove all the drive technologies icons from the portlet.
        m_ContentPanel.remove(m_SasTechnologiesLabel);
        // All three icons are removed first so that a technology no longer present disappears and
        // re-adding one does not duplicate it.
        m_ContentPanel.remove(m_SataTechnologiesLabel);
        m_ContentPanel.remove(m_FibreTechnologiesLabel);

        constraints.gridx       = 4;
        constraints.gridy       = 5;
        // Each icon carries weightx 1.0 so the icon columns take spare width rather than the text
        // columns.
        constraints.weightx     = 1.0;
        constraints.weighty     = 0.0;
        constraints.gridwidth   = 1;
        constraints.gridheight  = 1;
        constraints.anchor      = GridBagConstraints.WEST;
        constraints.fill        = GridBagConstraints.NONE;
        constraints.insets      = new Insets(0, 0, 6, 6);

        Iterator iterator = physicalDriveTypes.values().iterator();
        int i = 0;
        while (iterator.hasNext())
        {
            // Icons go in consecutive columns from 4; two technologies land in columns 4 and 5.
            constraints.gridx = m_RaidListYLocation + i;
            if (i == physicalDriveTypes.size())
            {
                constraints.insets      = new Insets(0, 0, 6, 12);
                break;
            }
            else
            {
                // Cast is needed because the map is raw; its values are the PhysicalDriveType
                // objects put in above.
                PhysicalDriveType type = (PhysicalDriveType)iterator.next();
                // Type values 3, 6 and 2 show the SATA, SAS and fibre icons; any other value adds
                // nothing but still uses up a column, so with a SAS drive after an unknown type
                // the icon would sit in column 5 with column 4 empty. Order follows HashMap
                // iteration, not the order drives were found.
                switch (type.getValue())
                {
                    case 3 :
                        m_ContentPanel.add(m_SataTechnologiesLabel, constraints);
                        break;
                        
                    case 6 :
                        m_ContentPanel.add(m_SasTechnologiesLabel, constraints);
                        break;
                        
                    case 2 :
                        m_ContentPanel.add(m_FibreTechnologiesLabel, constraints);
                        break;
                        
                    default :
                        break;
                }
            }
            //need to move 1 space over as to not overwrite
            //the previous icon.
            i++;
        }
    }
}
