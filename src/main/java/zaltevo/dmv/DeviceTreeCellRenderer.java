/*
 * Draws each row of a JTree as a panel with two labels: an icon on the left, chosen from the
 * node's type, status and parent link status, and the display name in the centre, which also
 * carries an alert, firmware-ready or alarm badge. The constructor loads every icon once and
 * derives a fixed row height from their sizes. getTreeCellRendererComponent then reconfigures the
 * same panel for every row it paints, so each call must reset every label property it uses. A
 * static helper builds tooltip text for a node's network instances. It compresses IPv6 addresses
 * with checkForZeroGroups, which finds the longest run of zero groups, and rebuildIPv6Address,
 * which replaces that run with a double colon.
 */
package zaltevo.dmv;

import zaltevo.dmv.internal.AlertSetting;
import zaltevo.dmv.internal.DomainNode;
import zaltevo.dmv.internal.SADeviceNode;
import zaltevo.dmv.internal.SANicAndLocationInfo;
import zaltevo.v1060api09.shared.DoubleIcons;

import java.awt.BorderLayout;
import java.awt.Component;
import java.text.MessageFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.tree.TreeCellRenderer;

/**
 * One instance serves every row: the tree asks it for a component per row and gets the same panel
 * back each time, reconfigured for that row.
 */
class DeviceTreeCellRenderer extends JPanel
                            implements TreeCellRenderer
{
    /**
     * Extra pixels added to the tallest measured icon to give the fixed row height.
     */
    private static final int ROW_SEPARATOR_SPACE  = 4;
    /**
     * Index 0 is the label placed WEST and holds only the node icon.
     */
    private static final int NODE_DECORATOR_INDEX = 0;
    /**
     * Equal to NODE_DESCRIPTION_INDEX, so the alert badge is set on the same centre label that
     * holds the display name, and the badge and text appear together.
     */
    private static final int ALERT_DECORATOR_INDEX= 1;
    private static final int NODE_DESCRIPTION_INDEX = 1;
    private static final int LAYOUT_HGAP          = 2;
    private static final int LAYOUT_VGAP          = 2;
    /**
     * Icons are loaded once here and shared by every row; none is reloaded while painting except
     * the named icon in the default node-type branch.
     */
    private Icon m_SysImage;
    private Icon m_OptimalImage;
    private Icon m_RootImage;
    private Icon m_UnidentifiedDevImage;
    private Icon m_UnresponsiveImage;
    private Icon m_NeedsAttnImage;
    private Icon m_FixingImage;
    private Icon m_InitializingImage;
    private Icon m_UnsupportedArrayImage;
    private Icon m_FWUnsupportedArrayImage;
    private Icon m_SWUnsupportedArrayImage;
    private Icon m_AlertSetImage;
    private Icon m_AlertOnUnsupportedArrayImage;
    private Icon m_FirmwareReadyImage;
    private Icon m_AlertSetFirmwareReadyImage;
    private Icon m_AlertSetAlarmImage;
    private Icon m_AlertSetFirmwareReadyAlarmImage;
    private Icon m_FirmwareReadyAlarmImage;
    private Icon m_ArrayDirectAttachedOrganizerImage;
    private Icon m_ArrayHostAttachedOrganizerImage;
    private Icon m_ArrayAggregatedOrganizerImage;
    private Icon m_AlarmSoundingImage;
    private Icon m_ClientUnsupportedImage;
    private Icon m_CFWUnsupportedImage;
    /**
     * createLineBorder with only a colour is one pixel thick, matching the one-pixel empty border
     * below, so focused and unfocused rows have equal insets.
     */
    private Border m_FocusBorder = BorderFactory.createLineBorder (
        UIManager.getColor ("Tree.selectionBorderColor"));
    private Border m_NoFocusBorder = BorderFactory.createEmptyBorder (1, 1, 1, 1);
    /**
     * Set once in the constructor and never recomputed.
     */
    private int m_MaxRowHeight;
    /**
     * Holds exactly two labels; both loops that recolour them rely on the array length, so adding
     * a label here is enough to have it recoloured.
     */
    private JLabel[] m_NodeLabels = new JLabel[2];
    /**
     * When true, selected rows are painted in the normal window colours, but the focus border is
     * still drawn.
     */
    private boolean m_SelectionHidden = false;
    
    DeviceTreeCellRenderer()
    {
        super();
        // The labels must exist before they are added to the layout below.
        for (int i = 0; i < m_NodeLabels.length; i++)
            m_NodeLabels[i] = new JLabel();
        setAlignmentY (.5f);
        // The gaps are added between the WEST icon label and the CENTER text label.
        setLayout (new BorderLayout (LAYOUT_HGAP, LAYOUT_VGAP));
        add (BorderLayout.WEST, m_NodeLabels[NODE_DECORATOR_INDEX]);
        add (BorderLayout.CENTER,
                m_NodeLabels[NODE_DESCRIPTION_INDEX]);
        
        m_SysImage  = Resource.getIcon ("ICON_SERVER");
        m_OptimalImage           = Resource.getIcon (
            "ICON_STORAGE_ARRAY_OPTIMAL");
        m_RootImage                 = Resource.getIcon (
            "ICON_DMV_CLIENT");
        m_UnidentifiedDevImage      = Resource.getIcon (
            "ICON_UNIDENTIFIED_DEVICE");
        m_UnresponsiveImage         = Resource.getIcon (
            "ICON_STORAGE_ARRAY_NO_RESPONSE");
        m_NeedsAttnImage            = Resource.getIcon (
            "ICON_STORAGE_ARRAY_NEEDS_ATTENTION");
        m_FixingImage               = Resource.getIcon (
            "ICON_STORAGE_ARRAY_FIXING");
        m_InitializingImage         = Resource.getIcon (
            "ICON_INITIALIZATION");
        m_UnsupportedArrayImage     = Resource.getIcon (
            "ICON_UNSUPPORTED_ARRAY");
        m_FWUnsupportedArrayImage   = Resource.getIcon (
            "ICON_FIRMWARE_UNSUPPORTED_ARRAY");
        m_SWUnsupportedArrayImage   = Resource.getIcon (
            "ICON_SOFTWARE_UNSUPPORTED_ARRAY");
        m_AlertSetImage             = Resource.getIcon (
            "ICON_ALERT_SET");
        m_AlertOnUnsupportedArrayImage  = Resource.getIcon (
            "ICON_ALERT_SET_ON_UNSUPPORTED_ARRAY");
        m_FirmwareReadyImage        = Resource.getIcon (
            "ICON_STORAGE_ARRAY_FIRMWARE_READY");
        m_AlarmSoundingImage        = Resource.getIcon ("ICON_ALARM");
        // Each DoubleIcons combines two icons that are already loaded, so these lines must follow
        // the single-icon loads. m_AlertSetFirmwareReadyAlarmImage nests the composite built just
        // before it, so their order matters too.
        m_AlertSetFirmwareReadyImage    = new DoubleIcons  (m_AlertSetImage,
                                                            m_FirmwareReadyImage,
                                                            1);
        m_AlertSetAlarmImage            = new DoubleIcons  (m_AlertSetImage,
                                                            m_AlarmSoundingImage,
                                                            1);
        m_AlertSetFirmwareReadyAlarmImage = new DoubleIcons  (m_AlertSetFirmwareReadyImage,
                                                              m_AlarmSoundingImage,
                                                              1);
        m_FirmwareReadyAlarmImage       = new DoubleIcons (m_FirmwareReadyImage,
                                                           m_AlarmSoundingImage,
                                                           1);
        m_ClientUnsupportedImage        = new DoubleIcons  (m_UnsupportedArrayImage,
                                                            m_SWUnsupportedArrayImage,
                                                            1);
        m_CFWUnsupportedImage           = new DoubleIcons  (m_UnsupportedArrayImage,
                                                            m_FWUnsupportedArrayImage,
                                                            1);

        m_ArrayDirectAttachedOrganizerImage = Resource.getIcon (
            "ICON_DIRECT_MANAGED_STORAGE_ARRAY_ORGANIZER");
        m_ArrayHostAttachedOrganizerImage = Resource.getIcon (
            "ICON_HOST_MANAGED_STORAGE_ARRAY_ORGANIZER");
        m_ArrayAggregatedOrganizerImage = Resource.getIcon (
            "ICON_AGGREGATED_STORAGE_ARRAY_ORGANIZER");

        // Only the single icons listed here are measured; composites and the unsupported or
        // aggregated icons are not. For example, if the tallest of these is 16 pixels, the row
        // height becomes 16 + 4 = 20.
        m_MaxRowHeight = Math.max(m_SysImage.getIconHeight(),
                                  m_OptimalImage.getIconHeight());

        m_MaxRowHeight = Math.max(m_MaxRowHeight,
                                  m_RootImage.getIconHeight());
        m_MaxRowHeight = Math.max(m_MaxRowHeight,
                                  m_UnidentifiedDevImage.getIconHeight());
        m_MaxRowHeight = Math.max(m_MaxRowHeight,
                                  m_UnresponsiveImage.getIconHeight());
        m_MaxRowHeight = Math.max(m_MaxRowHeight,
                                  m_NeedsAttnImage.getIconHeight());
        m_MaxRowHeight = Math.max(m_MaxRowHeight,
                                  m_FixingImage.getIconHeight());
        m_MaxRowHeight = Math.max(m_MaxRowHeight,
                                  m_InitializingImage.getIconHeight());
        m_MaxRowHeight = Math.max(m_MaxRowHeight,
                                  m_AlertSetImage.getIconHeight());
        m_MaxRowHeight = Math.max(m_MaxRowHeight,
                                  m_FirmwareReadyImage.getIconHeight());
        m_MaxRowHeight = Math.max(m_MaxRowHeight,
                                  m_ArrayDirectAttachedOrganizerImage.getIconHeight());
        m_MaxRowHeight = Math.max(m_MaxRowHeight,
                                  m_ArrayHostAttachedOrganizerImage.getIconHeight());
        m_MaxRowHeight += ROW_SEPARATOR_SPACE;
        // Sets the unselected background before the first row is painted; each render call sets it
        // again anyway.
        setBackground (UIManager.getColor ("window"));
        m_SelectionHidden = false;
    }
    
    /**
     * Returns the height fixed in the constructor; it does not change with later icon choices.
     */
    public int getMaxRowHeight()
    {
        return m_MaxRowHeight;
    }

    /**
     * Takes effect the next time a row is rendered, since the colours are chosen per call.
     */
    public void hideSelection (boolean hide)
    {
        m_SelectionHidden = hide;
    }

    public Component getTreeCellRendererComponent (JTree tree,
                                                   Object value,
                                                   boolean selected, 
                                                   boolean expanded,
                                                   boolean leaf, 
                                                   int row, 
                                                   boolean hasFocus)
    {
        boolean firmwareReady = false;
        boolean unsupported   = false;
        boolean alarm = false;

        // Every value passed in must be a DeviceNode; any other type throws ClassCastException
        // here.
        DeviceNode node = (DeviceNode) value;
        DomainNode dnode = node.getDomainNode();

        if (hasFocus)
        {
            // Use a line for the selection border so that the
            // row height doesn't jump whenever the selected
            // row changes
            setBorder (m_FocusBorder);
        }
        else
        {
            setBorder (m_NoFocusBorder);
        }
        // Foreground is set on both labels in both branches, because the reused labels would
        // otherwise keep the previous row's colours.
        if (selected && !m_SelectionHidden)
        {
            setBackground (UIManager.getColor ("textHighlight"));
            for (int i = 0; i < m_NodeLabels.length; i++)
            {
                m_NodeLabels[i].setForeground (
                    UIManager.getColor ("textHighlightText"));
            }
        }
        else
        {
            setBackground (UIManager.getColor ("window"));
            for (int i = 0; i < m_NodeLabels.length; i++)
            {
                m_NodeLabels[i].setForeground (
                    UIManager.getColor ("textText"));
            }
        }
        // Node type codes are compared as plain ints; several codes share an icon, for example 1
        // and 9 both show the server icon.
        switch (dnode.getNodeType())
        {
            case 0:
                m_NodeLabels[NODE_DECORATOR_INDEX].setIcon (m_RootImage);
                break;
            case 1:
            case 9:
                m_NodeLabels[NODE_DECORATOR_INDEX].setIcon (m_SysImage);
                break;
            case 2:
            case 7:
                // Status 7 is checked first, so for that status the parent link status is not
                // consulted. Otherwise parent link status 4 wins over whatever getIcon would
                // return for the array status.
                if (dnode.getStatus() == 7)
                    m_NodeLabels[NODE_DECORATOR_INDEX].setIcon (
                        m_ClientUnsupportedImage);
                else
                {
                    // an unresponsive parent link overrides the array status
                    if (node.getParentLinkStatus() == 4)
                        m_NodeLabels[NODE_DECORATOR_INDEX].setIcon (
                            m_UnresponsiveImage);
                    else
                        m_NodeLabels[NODE_DECORATOR_INDEX].setIcon (
                            getIcon (dnode.getStatus()));
                }
                break;
            case 3:
                m_NodeLabels[NODE_DECORATOR_INDEX].setIcon (
                    m_UnidentifiedDevImage);
                break;
            case 4:
                m_NodeLabels[NODE_DECORATOR_INDEX].setIcon (
                    m_ArrayAggregatedOrganizerImage);
                break;
            case 5:
                m_NodeLabels[NODE_DECORATOR_INDEX].setIcon (
                    m_ArrayDirectAttachedOrganizerImage);
                break;
            case 6:
                m_NodeLabels[NODE_DECORATOR_INDEX].setIcon (
                    m_ArrayHostAttachedOrganizerImage);
                break;
            case 8:
                m_NodeLabels[NODE_DECORATOR_INDEX].setIcon (
                        m_UnidentifiedDevImage);
                break;
            case 10:
                m_NodeLabels[NODE_DECORATOR_INDEX].setIcon (
                       m_ArrayDirectAttachedOrganizerImage);
                break;
            default:
                // The named icon is looked up on every render of such a node, not cached like the
                // other icons.
                if (dnode.getOptimalIconName () != null)
                {
                    m_NodeLabels[NODE_DECORATOR_INDEX].setIcon (
                        Resource.getIcon (dnode.getOptimalIconName ()));
                }
                else
                {
                    m_NodeLabels[NODE_DECORATOR_INDEX].setIcon (
                        m_UnidentifiedDevImage);
                }
                break;
        }  
        String displayName = node.getDisplayName();
        // A null display name would throw here; an empty one is replaced by the localised unnamed
        // text.
        if (displayName.equals (""))
            displayName = Resource.getString ("NODE_UNNAMED_NAME");
        // The trailing space separates the text from the alert badge that may share this label.
        m_NodeLabels[NODE_DESCRIPTION_INDEX].setText (displayName + " ");
        
        // Only SADeviceNode instances can set firmwareReady or alarm; for other nodes both stay
        // false, so only the alert settings decide the badge.
        if (dnode instanceof SADeviceNode)
        {
            SADeviceNode sadnode = (SADeviceNode) dnode;
            // Firmware-ready is suppressed for status 4, the same rule the tooltip builder
            // applies.
            if (sadnode.isFirmwareStagedForDevice ()
                && (sadnode.getStatus() != 4))
            {
                firmwareReady = true;
            }
            // Check for alarm being sounded
            if (sadnode.isAlarmSounding()
                && sadnode.getStatus() != 4
                && sadnode.getStatus() != 3
                && sadnode.getStatus() != 5
                && sadnode.getStatus() != 7)
                alarm = true;
        }
        // A null array and an empty array are treated alike: no alert badge, and the firmware and
        // alarm branches below decide.
        AlertSetting alertSettings[] = dnode.getAlertSettings();

        if (alertSettings != null && alertSettings.length != 0)
        {
            if (dnode.isUnsupportedArray())
                unsupported = true;
            else
            {
                // The loop stops at the first unsupported from-node; a single one is enough to
                // mark this node unsupported.
                DomainNode dnodes[] = dnode.getFromNodes();
                for (int i = 0; i < dnodes.length && !unsupported; i++)
                {
                    if (dnodes[i].isUnsupportedArray())
                        unsupported = true;
                }
            }

            // Badge priority with alerts set: unsupported, then firmware ready, with or without
            // alarm, then alarm alone, then the plain alert icon.
            if (unsupported)
                m_NodeLabels[ALERT_DECORATOR_INDEX].setIcon (m_AlertOnUnsupportedArrayImage);
            else if (firmwareReady)
            {
                if (alarm)
                {
                    m_NodeLabels[ALERT_DECORATOR_INDEX].setIcon (m_AlertSetFirmwareReadyAlarmImage);
                }
                else
                {
                    m_NodeLabels[ALERT_DECORATOR_INDEX].setIcon (m_AlertSetFirmwareReadyImage);
                }
            }
            else if (alarm)
            {
                m_NodeLabels[ALERT_DECORATOR_INDEX].setIcon (m_AlertSetAlarmImage);
            }
            else
            {
                m_NodeLabels[ALERT_DECORATOR_INDEX].setIcon (m_AlertSetImage);
            }
        }
        else if (firmwareReady)
        {
            // Without alerts the same firmware-then-alarm order applies. The final else clears the
            // icon so a badge from a previously rendered row does not carry over.
            if (alarm)
                m_NodeLabels[ALERT_DECORATOR_INDEX].setIcon (m_FirmwareReadyAlarmImage);
            else
                m_NodeLabels[ALERT_DECORATOR_INDEX].setIcon (m_FirmwareReadyImage);
        }
        else if (alarm)
            m_NodeLabels[ALERT_DECORATOR_INDEX].setIcon (m_AlarmSoundingImage);
        else
            m_NodeLabels[ALERT_DECORATOR_INDEX].setIcon(null);

        // give accessible name and accessible description to this component
        getAccessibleContext().setAccessibleName(m_NodeLabels[ALERT_DECORATOR_INDEX].getAccessibleContext().getAccessibleName());
        // Both accessible values come from the centre label, which holds the display text and any
        // badge.
        getAccessibleContext().setAccessibleDescription(m_NodeLabels[ALERT_DECORATOR_INDEX].getAccessibleContext().getAccessibleDescription());
        // Returning the shared panel means the tree paints it immediately; the next call
        // overwrites all of the settings above.
        return this;
    }

    /**
     * Maps a status code to an icon. Any code without a case, for example 6, falls to the default
     * and shows the optimal icon, the same as status 3.
     */
    private Icon getIcon (int status)
    {
        Icon icon = null;
        switch (status)
        {
            case 0:
                icon = m_InitializingImage;
                break;
            case 1:
                icon = m_FixingImage;
                break;
            case 2:
                icon = m_NeedsAttnImage;
                break;
            case 3:
                icon = m_OptimalImage;
                break;
            case 4:
                icon = m_UnresponsiveImage;
                break;
            case 5:
                icon = m_CFWUnsupportedImage;
                break;
            case 7:
                icon = m_ClientUnsupportedImage;
                break;
            default:
                icon = m_OptimalImage;
                break;
        }
        return icon;
    }


    /**
     * Returns null when no node info exists, and otherwise a string that may be empty apart from
     * the suffixes if the info array is empty.
     */
    static String buildDirectAttachedArrayToolTipString (SADeviceNode dnode)
    {
        StringBuffer toolTipText = new StringBuffer();
        Object[] params = new Object[2];

        // getNodeInfo must return an SANicAndLocationInfo array for this cast to succeed.
        SANicAndLocationInfo[] instances = (SANicAndLocationInfo[]) dnode.getNodeInfo();

        // no node info available yet
        if (instances == null)
            return null;

        // InetAddress.getHostAddress gives IPv6 addresses in full group form such as
        // 2001:db8:0:0:0:0:2:1, which is why compression is done here.
        for (int i = 0; i < instances.length; i++)
        {
            // set up the parameters
            String ip = instances[i].getNicIp().getHostAddress();

            // An IPv6 address without "::" is not compressed yet;
            // compress its longest run of zero groups.
            if (ip.indexOf (':') != -1 && ip.indexOf("::") == -1)
                ip = checkForZeroGroups(ip);
            
            // The params array is reused for every instance; both slots are overwritten before
            // each format call.
            params[0] = instances[i].getHostName();
            params[1] = ip;

            // MessageFormat places the host name at {0} and the address at {1} of the resource
            // pattern.
            toolTipText.append(MessageFormat.format (Resource.getString("INET_ADDRESS_FORMAT"),
                                                     params));
            
            // The separator goes between entries only, never after the last one.
            if (i != instances.length - 1)
                toolTipText.append(Resource.getString("INET_ADDRESS_LIST_SEPARATOR"));
        }

        // check for partially managed status
        if (dnode.hasIncompletePath())
            toolTipText.append(Resource.getString("TOOL_TIP_PARTIALLY_MANAGED"));

        // check for "firmware ready" status
        if (dnode.isFirmwareStagedForDevice() && 
            (dnode.getStatus() != 4))
        {
            toolTipText.append(Resource.getString("TOOL_TIP_FIRMWARE_READY"));
        }
        
        // The partially managed and firmware-ready texts are appended after the whole address
        // list, not per address.
        return toolTipText.toString();
    }


    /**
     * Parses an IPv6 address and replaces its longest run of
     * all-zero groups with a double colon.
     * @param address String representing an IPv6 address with no prefix
     * @return String representing the compressed IPv6 address, or the
     * address unchanged if it has no zero groups
     */
    private static String checkForZeroGroups (String address)
    {
        // Tokens are cut from address by index, while argBuffer is trimmed in step and used only
        // to tell when the last token has been reached. Trace for 2001:db8:0:0:0:0:2:1: the zero
        // run starts at index 9 and lasts 4 groups, and is recorded when token 2 ends it.
        StringBuffer argBuffer = new StringBuffer();    // this serves as a copy to work with
        String compressedAddress = "";                  // the address after we compress it
        String currentToken = "";     // the current token being examined
        int tokenIndexStart = 0;      // the start of the current token in the address
        int tokenIndexEnd = 0;        // the end of the current token in the address
        // A character index into address, not a group number; rebuildIPv6Address relies on that.
        int startOfLongestSequence = 0;
        int startOfCurrentSequence = 0;
        int currentSequenceLength = 0;          // number of zero groups in the current run
        int longestSequenceOfZeros = 0;         // number of zero groups in the longest run
                                                // found so far
        Pattern p = Pattern.compile ("0+");     // the pattern for zeros
        // True until the first zero group of a run is seen, so only a run's first group records
        // its start.
        boolean starting = true;
        boolean done = false;



        argBuffer.insert (0, address);

        // One pass runs per group, plus one extra pass after the last group with an empty token,
        // which flushes a run that ends the address.
        while (argBuffer.length() != 0)
        {

            // if there's no more colons left:
            if (done)
            {
                // empty our StringBuffer to end the loop
                argBuffer.setLength (0);
            }
            else
            {
                // For the last group there is no further colon, so the token runs to the end of
                // the address.
                tokenIndexEnd = address.indexOf(":", tokenIndexStart);
                if (tokenIndexEnd != -1)
                    currentToken = address.substring (tokenIndexStart,
                        tokenIndexEnd);
                else
                    currentToken = address.substring (tokenIndexStart,
                        address.length());
                
            }

            // Captured before tokenIndexStart is advanced below, so it is the start of the current
            // token.
            int tindex = tokenIndexStart;

            
            Matcher m = p.matcher (currentToken);

            // if we have some zeros in a sequence, and the length of that 
            // particular sequence is greater than the longest one we've seen
            // before then we set the longest one seen before to the one we
            // just found
            if (m.matches())
            {
                // The pattern 0+ matches whole groups of zeros only, so a group such as 10 or an
                // empty token breaks a run.
                if (starting)
                {
                    startOfCurrentSequence = tindex;
                    starting = false;
                }
                currentSequenceLength++;

            }
            else
            {
                // A strict comparison means that among equal runs the first one is kept. A single
                // zero group also counts, so 2001:db8:1:0:2:3:4:5 becomes 2001:db8:1::2:3:4:5.
                if (currentSequenceLength > longestSequenceOfZeros)
                {
                    longestSequenceOfZeros = currentSequenceLength;

                    startOfLongestSequence = startOfCurrentSequence;
                }

                currentSequenceLength = 0;

                starting = true;

            }

            // After the last group tokenIndexEnd is -1, so this resets to 0, which the final flush
            // pass does not use.
            tokenIndexStart = tokenIndexEnd + 1;

            if (argBuffer.indexOf(":") != -1)
            {
                // Removes the token and its colon, keeping argBuffer aligned with tokenIndexStart.
                argBuffer.delete (0, currentToken.length() + 1);
            }
            else
            {
                // last token was found
                done = true;
                // The empty token fails the 0+ match on the extra pass, sending it through the
                // flush branch above.
                currentToken = "";
            }

        }

        // With no zero group found the input is returned unchanged.
        if (longestSequenceOfZeros != 0)
        {
            compressedAddress = rebuildIPv6Address (address,
                                         longestSequenceOfZeros,
                                         startOfLongestSequence);
        }
        else
            return address;

        return compressedAddress;
    }

    /**
     * Replaces a run of zero groups in an IPv6 address with a double colon.
     * @param origAddress the IPv6 address we are processing
     * @param numZeroChars the number of zero groups to remove
     * @param startOfSequence the index of the first character of the run
     * @return String IPv6 address
     */
    private static String rebuildIPv6Address (String origAddress,int numZeroChars,
                                                                int startOfSequence)
    {
        // Trace for start 9 and 4 groups in 2001:db8:0:0:0:0:2:1: the prefix is 2001:db8 and the
        // suffix 0:0:0:0:2:1. Four deletions leave 2:1, giving 2001:db8::2:1. For a run at index 0
        // the prefix is empty, so the result starts with ::.
        StringBuffer preSequence = new StringBuffer(origAddress);
        StringBuffer origBuffer = new StringBuffer ();
        StringBuffer postSequence = new StringBuffer ();
        String cutOffSequence = "";

        // leave out the colon preceding the run
        if (startOfSequence > 0)
                    cutOffSequence = preSequence.substring (0, startOfSequence - 1);
        else
            cutOffSequence = preSequence.substring (0, startOfSequence);
        
        // prefix portion of our string
        origBuffer.insert (0, cutOffSequence);
        // This colon and the one appended after the loop form the double colon, because the run's
        // own leading colon was cut off.
        origBuffer.append (":");

        // suffix portion of our string
        postSequence.insert (0, preSequence.substring(startOfSequence));

        // remove the zero groups from the suffix
        while (numZeroChars != 0)
        {
            // Each pass removes one zero group together with its trailing colon.
            if (postSequence.indexOf(":") != -1)
            {
                postSequence.delete (0, postSequence.indexOf(":") + 1);
            }
            else
            {
                // The last group has no trailing colon and is removed whole. For
                // 2001:db8:0:0:0:0:0:0 the suffix ends empty and the result is 2001:db8::.
                postSequence.delete (0, postSequence.substring(0).length());
            }
            
            numZeroChars--;
        }

        // The result is prefix, colon, colon, then whatever groups remain after the run.
        origBuffer.append (":");
        origBuffer.append (postSequence);

        return origBuffer.toString();
    }
}
