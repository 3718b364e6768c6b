package zaltevo.dmv;

import zaltevo.dmv.internal.DomainChangeEvent;
import zaltevo.dmv.internal.DomainChangeListener;
import zaltevo.dmv.internal.DomainNode;
import zaltevo.dmv.internal.NodeProvider;
import zaltevo.dmv.internal.NodeStateChangeEvent;
import zaltevo.dmv.internal.NodeStateChangeListener;
import zaltevo.trace.Trace;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.text.MessageFormat;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;

/**
 * Provides the panel that contains the Overall health status.
 */
public class OverallHealthStatusPanel extends JPanel
{

    /**
     * Counts are rebuilt from zero on every refresh; they are never adjusted incrementally from a
     * single event.
     */
    private int m_NumberNeedsAttentionDevices = 0;
    private int m_NumberUnresponsiveDevices = 0;
    private int m_NumberUnsupportedDevices = 0;
    private int m_NumberUnmanageableDevices = 0;
    /**
     * Starts true, so the panel shows only the initialization icon until
     * showInitializationLabel(false) is called and a later display update runs.
     */
    private boolean m_ShowInitLabel = true;

    private JLabel m_OptimalLabel;
    private JLabel m_NeedsAttentionLabel;
    private JLabel m_UnresponsiveLabel;
    private JLabel m_InitializationLabel;
    private JLabel m_UnsupportedArrayLabel;

    /**
     * The preferred size fits three icons in one row; with more labels visible, FlowLayout may not
     * show them all.
     */
    private static final int WIDTH_3_ICONS = 72;
    private static final int HEIGHT_1_ICON = 24;

    private Frame m_ParentFrame = null;

    private OverallHealthDomainChangeListener m_DomainChangeListener = null;
    private OverallHealthStateChangeListener m_NodeStateChangeListener = null;
    private NodeProvider m_NodeProvider = null;

    /**
     * A null node provider is accepted: no listeners are added and all counters stay zero, but the
     * display update still runs.
     */
    public OverallHealthStatusPanel(Frame frame, NodeProvider nodeProvider)
    {
        m_NodeProvider = nodeProvider;
        m_ParentFrame = frame;

        // The bevel border, centered flow layout and fixed preferred size keep the panel a compact
        // strip of icons.
        setBorder(new BevelBorder(BevelBorder.LOWERED));
        setLayout(new FlowLayout(FlowLayout.CENTER, 4, 2));
        setPreferredSize(new Dimension(WIDTH_3_ICONS,HEIGHT_1_ICON));


        //Load the icons
        m_OptimalLabel = new JLabel(SalsaResource.getIcon(this.getClass(), "ICON_STORAGE_ARRAY_OPTIMAL"));
        // Only the optimal and initialization labels get tooltips here; the other three get theirs
        // from updateTooltips once their counts are nonzero.
        m_NeedsAttentionLabel = new JLabel(SalsaResource.getIcon(this.getClass(), "ICON_STORAGE_ARRAY_NEEDS_ATTENTION"));
        m_UnresponsiveLabel = new JLabel(SalsaResource.getIcon(this.getClass(), "ICON_STORAGE_ARRAY_NO_RESPONSE"));
        m_UnsupportedArrayLabel = new JLabel(SalsaResource.getIcon(this.getClass(), "ICON_UNSUPPORTED_ARRAY"));
        m_InitializationLabel = new JLabel(SalsaResource.getIcon(this.getClass(), "ICON_INITIALIZATION"));

        //Set Tooltips
        m_OptimalLabel.setToolTipText(SalsaResource.getString("TOOL_TIP_OVERALL_HEALTH_STATUS_OPTIMAL"));
        m_InitializationLabel.setToolTipText(SalsaResource.getString("TOOL_TIP_INITIALIZATION"));

        // The add order fixes the left-to-right order of whichever icons are visible.
        add(m_OptimalLabel);
        add(m_NeedsAttentionLabel);
        add(m_UnresponsiveLabel);
        add(m_UnsupportedArrayLabel);
        add(m_InitializationLabel);


        if (m_NodeProvider != null)
        {
            m_DomainChangeListener = new OverallHealthDomainChangeListener();
            m_NodeProvider.addDomainChangeListener(m_DomainChangeListener);

            m_NodeStateChangeListener = new OverallHealthStateChangeListener();
            m_NodeProvider.addNodeStateChangeListener( m_NodeStateChangeListener );
            // Counters are filled right away, so the first display update below reflects existing
            // nodes, not just later events.
            refreshNodeStateCounters();
        }

        // The visibility update is queued on the event dispatch thread, because labels must not be
        // changed from the constructing thread.
        SwingUtilities.invokeLater(new OverallHealthStatusUpdate());
    }

    /**
     * Refreshes the OverallHealth panel when new nodeProvider is retrieved.
     *
     * @param newNodeProvider
     */
    public void refreshOverallHealth(NodeProvider newNodeProvider)
    {
        // The old listeners are removed from the previous provider before the new one is stored.
        // The remove call must come before the new listeners are created, because it nulls the
        // listener fields.
        removeOverallHealthListeners(m_NodeProvider);
        m_NodeProvider = newNodeProvider;
        m_DomainChangeListener = new OverallHealthDomainChangeListener();
        m_NodeProvider.addDomainChangeListener(m_DomainChangeListener);

        m_NodeStateChangeListener = new OverallHealthStateChangeListener();
        m_NodeProvider.addNodeStateChangeListener( m_NodeStateChangeListener );
        // Counters are recounted here, so the display reflects the new provider's nodes right away.
        refreshNodeStateCounters();
        SwingUtilities.invokeLater(new OverallHealthStatusUpdate());
    }

    /**
     * Removes the overall health listeners from the given node provider.
     *
     * @param nodeProvider
     */
    public void removeOverallHealthListeners(NodeProvider nodeProvider)
    { 
        // Each listener field is null after removal, so a second call does nothing.
        if( m_DomainChangeListener != null )
        {
            nodeProvider.removeDomainChangeListener(m_DomainChangeListener);
            m_DomainChangeListener = null;
        }
        if( m_NodeStateChangeListener != null )
        {
            nodeProvider.removeNodeStateChangeListener(m_NodeStateChangeListener);
            m_NodeStateChangeListener = null;
        }
    }

    /**
     * Sets the visible state of the the appropriate icons in the panel based on the
     * number of devices in various states.
     *
     */
    public void updateOverallHealthStatusDisplay()
    {
        if( Trace.isTracing( 33 ) )
        {
            Trace.printf( 33, "Overall health update, #unresponsive = %d\n",
                new Integer(m_NumberUnresponsiveDevices));
            Trace.printf( 33, "...#need attn = %d\n",
                new Integer(m_NumberNeedsAttentionDevices));
            Trace.printf( 33, "...#unsupported = %d\n",
                new Integer(m_NumberUnsupportedDevices));
            Trace.printf( 33, "...#unmanageable = %d\n",
                new Integer(m_NumberUnmanageableDevices));
        }
        // While initialization is pending, the counts are ignored and every status icon except the
        // init icon is hidden.
        if (m_ShowInitLabel)
        {
            // Data not initialized, leave on Init icon and turn everything else off
            m_InitializationLabel.setVisible( true );
            m_UnresponsiveLabel.setVisible( false );
            m_NeedsAttentionLabel.setVisible( false );
            m_OptimalLabel.setVisible( false );
            m_UnsupportedArrayLabel.setVisible( false );
            // Changing visibility changes the FlowLayout, so the panel must be revalidated.
            revalidate(); // refresh the panel's layout
            return;
        }

        // Several status icons can show at once; for example, one unresponsive array and two
        // needing attention show both icons.
        m_InitializationLabel.setVisible( false );

        if (m_NumberUnresponsiveDevices > 0)
        {
            m_UnresponsiveLabel.setVisible( true );
        }
        else
        {
            m_UnresponsiveLabel.setVisible( false );
        }

        if (m_NumberNeedsAttentionDevices > 0)
        {
            m_NeedsAttentionLabel.setVisible( true );
        }
        else
        {
            m_NeedsAttentionLabel.setVisible( false );
        }

        // Unsupported and unmanageable devices share one icon.
        if (m_NumberUnsupportedDevices > 0 || m_NumberUnmanageableDevices > 0)
        {
            m_UnsupportedArrayLabel.setVisible( true );
        }
        else
        {
            m_UnsupportedArrayLabel.setVisible( false );
        }

        //Show the green icon only when no other state icon is showing.
        if (m_NumberNeedsAttentionDevices == 0 && m_NumberUnresponsiveDevices == 0 &&
                m_NumberUnsupportedDevices == 0 && m_NumberUnmanageableDevices == 0)
        {
            m_OptimalLabel.setVisible( true );
        }
        else
        {
            m_OptimalLabel.setVisible( false );
        }
        revalidate(); // refresh the panel's layout
    }

    /**
     * Sets the flag indicating that the initialization icon is to be shown until
     * all domain data has been retrieved
     *
     * @param showInitLabel
     *            whether the initialization icon is shown
     */
    public void showInitializationLabel(boolean showInitLabel)
    {
        // This only sets the flag; callers must trigger a display update for it to take effect.
        m_ShowInitLabel = showInitLabel;
    }

    /**
     * Iterates through all domain nodes that are Storage Arrays and counts the number
     * of devices with each node state.  Sets counters accordingly.
     */
    private void refreshNodeStateCounters()
    {
        //Reset counters before recounting.
        m_NumberNeedsAttentionDevices = 0;
        m_NumberUnresponsiveDevices = 0;
        m_NumberUnsupportedDevices = 0;
        m_NumberUnmanageableDevices = 0;

        // Only nodes of type 2 are counted; all other node types are skipped.
        DomainNode[] nodes = m_NodeProvider.getNodes();
        for( int index = 0; index < nodes.length; index++ )
        {
            if( nodes[index].getNodeType() == 2)
            {
                incrementNodeStateCounters(nodes[index].getStatus());
            }
        }
        // Tooltips are refreshed right after recounting, so their numbers match the counters that
        // the display update uses.
        updateTooltips();
    }

    /**
     * Increments counter according to node state
     *
     * @param nodeState
     */
    private void incrementNodeStateCounters(int nodeState)
    {
        switch ( nodeState )
        {
            // States 1 and 3 are counted in no bucket; the optimal icon shows when all four
            // counters are zero.
            case 1:
            case 3:
                break;
            case 2:
            {
                m_NumberNeedsAttentionDevices++;
                if(Trace.isTracing(33))
                    Trace.printf(33, "Increment needs attn count to %d\n",new Integer(m_NumberNeedsAttentionDevices));
                break;
            }
            case 4:
            {
                m_NumberUnresponsiveDevices++;
                if(Trace.isTracing(33))
                    Trace.printf(33, "Increment unresponsive count to %d\n",new Integer(m_NumberUnresponsiveDevices));
                break;
            }
            case 5:
            {
                m_NumberUnsupportedDevices++;
                if(Trace.isTracing(33))
                    Trace.printf(33, "Increment unsupported count to %d\n",new Integer(m_NumberUnsupportedDevices));
                break;
            }
            case 7:
            {
                m_NumberUnmanageableDevices++;
                if(Trace.isTracing(33))
                    Trace.printf(33, "Increment ununmanageable count to %d\n",new Integer(m_NumberUnmanageableDevices));
                break;
            }
            // An unknown state is only traced and not counted, so it cannot hide the optimal icon.
            default:
            {
                if(Trace.isTracing(79)) // no match, just break with error
                    Trace.println(79,"Unexpected DomainNode status of : "+nodeState);
                break;
            }
        }
    }

    /**
     * Update all of the overall health tooltips using the current values of the counters.
     */
    private void updateTooltips()
    {
        // One argument array is reused for each tooltip, because every message takes a single
        // count.
        Object messageArgs[] = new Object[1];

        //Needs Attention
        String tooltip;
        // A label's tooltip is only updated when its count is nonzero. The old text stays, but the
        // label is hidden at zero anyway.
        if (m_NumberNeedsAttentionDevices > 0)
        {
            // The singular message is a fixed string; the plural one gets the count, for example 3
            // gives the message with 3 filled in.
            if (m_NumberNeedsAttentionDevices > 1)
            {
                messageArgs[0] = String.valueOf( m_NumberNeedsAttentionDevices );
                tooltip = MessageFormat.format( SalsaResource.getString( "TOOL_TIP_OVERALL_HEALTH_STATUS_NEEDS_ATTENTION" ), messageArgs );
                m_NeedsAttentionLabel.setToolTipText( tooltip );
            }
            else
            {
                m_NeedsAttentionLabel.setToolTipText( SalsaResource.getString( "TOOL_TIP_OVERALL_HEALTH_STATUS_ONE_NEEDS_ATTENTION" ) );
            }
        }
        // Unresponsive
        if (m_NumberUnresponsiveDevices > 0)
        {
            if( m_NumberUnresponsiveDevices > 1)
            {
                messageArgs[0] = String.valueOf( m_NumberUnresponsiveDevices );
                tooltip = MessageFormat.format( SalsaResource.getString( "TOOL_TIP_OVERALL_HEALTH_STATUS_UNRESPONSIVE" ), messageArgs );
                m_UnresponsiveLabel.setToolTipText( tooltip );
            }
            else
            {
                m_UnresponsiveLabel.setToolTipText( SalsaResource.getString( "TOOL_TIP_OVERALL_HEALTH_STATUS_ONE_UNRESPONSIVE" ) );
            }
        }
        // Unsupported or Unmanageable Arrays
        if (m_NumberUnsupportedDevices > 0 || m_NumberUnmanageableDevices > 0)
        {
            // The combined count drives the text; for example, 1 unsupported and 1 unmanageable
            // gives the plural message with 2.
            if( m_NumberUnsupportedDevices + m_NumberUnmanageableDevices > 1 )
            {
                messageArgs[0] = String.valueOf( m_NumberUnsupportedDevices + m_NumberUnmanageableDevices );
                tooltip = MessageFormat.format( SalsaResource.getString( "TOOL_TIP_UNSUPPORTED_ARRAY" ), messageArgs );
                m_UnsupportedArrayLabel.setToolTipText( tooltip );
            }
            else
            {
                m_UnsupportedArrayLabel.setToolTipText( SalsaResource.getString( "TOOL_TIP_ONE_UNSUPPORTED_ARRAY" ) );
            }
        }
    }

    /**
     * Calls updateOverallHealthStatusDisplay to update the status of the local overall health
     * panel.
     */
    class OverallHealthStatusUpdate implements Runnable
    {
        // default constructor
        //
        public OverallHealthStatusUpdate()
        {
        }

        /**
         * Runs on the event dispatch thread through invokeLater.
         */
        public void run()
        {
            updateOverallHealthStatusDisplay();
        }
    }

    /**
     * Adjusts the OverallHealthPanel after the domain has changed.
     *
     */
    private class OverallHealthDomainChangeListener implements DomainChangeListener
    {
        // default constructor
        //
        public OverallHealthDomainChangeListener()
        {
        }

        /**
         * Listens for domain change events
         *
         * @param event -
         *            The event that fired.
         */
        public void domainChanged(DomainChangeEvent event)
        {
            // Listener callbacks may come from any thread, so counting happens here but label
            // changes are queued on the event dispatch thread.
            refreshNodeStateCounters();
            SwingUtilities.invokeLater( new OverallHealthStatusUpdate() );
        }
    }

    /**
     * Adjusts the OverallHealthPanel after the state of a node has changed.
     *
     */
    private class OverallHealthStateChangeListener implements NodeStateChangeListener
    {
        //Default constructor
        public OverallHealthStateChangeListener()
        {
        }

        /**
         * Listens for node state change events and refreshes the counters
         * for state change event types.
         *
         * @param event -
         *            The event that fired.
         */
        public void nodeStateChanged(NodeStateChangeEvent event)
        {
            // Only event type 2 causes a recount; all other node state events are ignored.
            if( event.getEventType() == 2 )
            {
                refreshNodeStateCounters();
                SwingUtilities.invokeLater( new OverallHealthStatusUpdate() );
            }
        }
    }
}
