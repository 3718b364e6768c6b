/*
 * Lays out one storage-array server cell as a left-aligned row: a label with the connection type
 * and an opening parenthesis, a hyperlink button, a warning icon when a parent link is down, and a
 * closing parenthesis. The three-argument constructor builds this row for rendering. The
 * four-argument one chains to it, then forces the selection colours and keeps the editor. Pressing
 * the hyperlink opens the connections dialog for the node, using the main screen reached through
 * the table. Every action, and every mouse press on the labels or the panel, ends editing through
 * the stored editor.
 */
package zaltevo.dmv;

import zaltevo.dmv.internal.DomainNode;
import zaltevo.dmv.internal.SADeviceNode;
import zaltevo.v1060api09.shared.HyperlinkButton;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;

//
//  Class DeviceTableServerPanel
//
//  This panel will layout the server table cell.
//
//
public class DeviceTableServerPanel extends JPanel
    implements ActionListener
{

    /**
     * Set only by the editor constructor, so it stays null on renderer instances.
     */
    private DeviceTableServerEditor m_TableEditor;
    private JLabel m_DetailsPrefix;
    private HyperlinkButton m_RemoveHyperLinkButton;
    private JLabel m_DetailsSuffix;
    /**
     * The button's own link colour, captured before any selection colouring so that unselected
     * cells can restore it.
     */
    private Color m_LinkColor;
    private SADeviceNode saNode = null;
    private JTable m_DeviceTable = null;
    private DeviceModel m_DeviceModel; //the device model passed to the connections dialog
    private static final int LINK_STATUS_DOWN = 3;

    /*
     * constructor for editors
     */
    DeviceTableServerPanel(SADeviceNode saNodeIn, JTable deviceTableIn,
        boolean isSelectedIn, DeviceTableServerEditor editorIn)
    {
        // Build the full layout first; editor cells then always take the selection colours,
        // whatever isSelectedIn was.
        this(saNodeIn, deviceTableIn, isSelectedIn);
        m_TableEditor = editorIn;
        setBackground(deviceTableIn.getSelectionBackground());
        m_DetailsPrefix.setForeground(deviceTableIn.getSelectionForeground());
        m_RemoveHyperLinkButton.setForeground(
            deviceTableIn.getSelectionForeground());
        m_DetailsSuffix.setForeground(deviceTableIn.getSelectionForeground());
    }

    /*
     * constructor for renderers
     */
    DeviceTableServerPanel(SADeviceNode saNodeIn, JTable table,
        boolean isSelectedIn)
    {
        super();
        saNode = saNodeIn;
        m_DeviceTable = table;
        m_RemoveHyperLinkButton =
            new HyperlinkButton(
                Resource.getString("CONNECTION_DETAILS_HYPERLINK"));
        m_LinkColor = m_RemoveHyperLinkButton.getForeground();
        m_DetailsPrefix = new JLabel("");
        m_DetailsSuffix = new JLabel(")");
        // The table must be a DeviceTable, otherwise this cast throws ClassCastException.
        m_DeviceModel =
            (
                (DeviceTable)
                    m_DeviceTable
            ).getDeviceView().getMainScreen().getDeviceModel();
            setLayout(new FlowLayout(FlowLayout.LEFT, 2, 0));
            removeAll();
            m_RemoveHyperLinkButton.addActionListener(this);
            String details = saNode.getConnectionType();
            // For a connection type such as "X", the row reads "X(", then the link, then ")".
            m_DetailsPrefix.setText(details + "(");
            JLabel alertLabel = new JLabel();
            alertLabel.setIcon(
                Resource.getIcon("ICON_STORAGE_ARRAY_CONNECTION_WARNING"));
            add(m_DetailsPrefix);
            add(m_RemoveHyperLinkButton);
            // The warning icon sits between the link and the closing parenthesis, and the
            // unresponsive tooltip is set only in that case; otherwise any tooltip is cleared.
            if (isAnyLinkDown())
            {
                add(alertLabel);
                this.setToolTipText(
                    Resource.getString("TOOLTIP_UNRESPONSIVE_CONNECTION"));
            }
            else
            {
                this.setToolTipText(null);
            }
            add(m_DetailsSuffix);
            // One listener serves both labels and the panel background; the button is not included
            // because its clicks arrive through actionPerformed.
            MouseLinker mLinker = new MouseLinker();
            m_DetailsPrefix.addMouseListener(mLinker);
            m_DetailsSuffix.addMouseListener(mLinker);
            addMouseListener(mLinker);
            if (isSelectedIn)
            {
                setBackground(m_DeviceTable.getSelectionBackground());
                m_DetailsPrefix.setForeground(
                    m_DeviceTable.getSelectionForeground());
                m_RemoveHyperLinkButton.setForeground(
                    m_DeviceTable.getSelectionForeground());
                m_DetailsSuffix.setForeground(
                    m_DeviceTable.getSelectionForeground());
            }
            else
            {
                setBackground(m_DeviceTable.getBackground());
                setForeground(m_DeviceTable.getForeground());
                m_DetailsPrefix.setForeground(m_DeviceTable.getForeground());
                m_RemoveHyperLinkButton.setForeground(m_LinkColor);
            }
    }

    public void actionPerformed(ActionEvent e)
    {
        Object methodToInvoke = null;
        Object connectionInfo = null;
        Object owner = null;
        if (e.getSource() == m_RemoveHyperLinkButton)
        {
            MainScreen mscr =
                (
                    (DeviceTable)
                        m_DeviceTable
                ).getDeviceView().getMainScreen();
            Window parentWindow = mscr.getContainingWindow();
            ManagementConnectionsDialogPanel mCDP =
                new ManagementConnectionsDialogPanel(parentWindow,
                    mscr.getHelpBroker(), saNode, m_DeviceModel);
            Window jdialog =
                mCDP.showDialog(parentWindow, true);
            // The dialog panel's removeDomainChangeListener is called only once the dialog window
            // has closed.
            jdialog.addWindowListener(
                new WindowAdapter()
                {
                    public void windowClosed(WindowEvent e)
                    {
                        mCDP.removeDomainChangeListener();
                    }
                }
            );
        } 
        // Editing ends for any action event, not only for one from the hyperlink.
        m_TableEditor.stopCellEditing();
    }

    /**
     * check if the link to any direct parent of node type 5 or 1 is
     * reported down by the storage array
     * @return true if such a link is down
     */
    public boolean isAnyLinkDown()
    {
        // Scans the direct parents in order and stops at the first one of node type 5 or 1 whose
        // edge status from this node equals LINK_STATUS_DOWN; parents of other types are never
        // checked. With parents of types 2 and 5 and status 3 to the type-5 parent, the result is
        // true; an empty parent array gives false.
        boolean isFound = false;
        DomainNode[] parentNodes = saNode.getDirectParentNodes();
        for (int i = 0, ubound = parentNodes.length; i < ubound; i++)
        {
            if (parentNodes[i].getNodeType() == 5 ||
                parentNodes[i].getNodeType() == 1)
            {
                if (saNode.checkEdgeStatusTo(parentNodes[i]) ==
                    LINK_STATUS_DOWN)
                {
                    isFound = true;
                    break;
                }
            }
        }

        return isFound;
    }

    //----------------------------------------------------------------------
    // Internal class
    //----------------------------------------------------------------------
    class MouseLinker extends MouseAdapter
    {
        /**
         * A press on the labels or the background ends editing, so the cell does not stay in edit
         * mode after a click outside the link.
         */
        public void mousePressed(MouseEvent e)
        {
            m_TableEditor.stopCellEditing();
        }
    }
}
