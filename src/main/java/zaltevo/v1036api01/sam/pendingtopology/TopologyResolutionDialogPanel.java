/*
 * Builds a dialog for resolving pending-host topology issues, with a recheck button and a close
 * button, plus a static check that reports whether the array's pending hosts have unresolved
 * issues. show creates the dialog and its content panel but leaves display to a ready listener,
 * which installs the content panel, shows the dialog and then unregisters itself. Recheck clicks
 * go to the content panel; every other action goes to the base dialog.
 */
package zaltevo.v1036api01.sam.pendingtopology;

import zaltevo.v1060api09.sam.jal.ManagementOperationFailedException;
import zaltevo.v1060api09.sam.jal.StorageArrayFacade;
import zaltevo.v1060api09.shared.wizard.ContentPanel;
import zaltevo.v1060api09.shared.wizard.DialogPanel;
import zaltevo.v1060api09.shared.wizard.ReadyToDisplayListener;
import zaltevo.v1060api09.symbol.CheckedPendingHost;
import zaltevo.v1060api09.symbol.MatchedPendingHost;
import zaltevo.v1060api09.symbol.UnmatchedPendingHost;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.help.HelpBroker;

public class TopologyResolutionDialogPanel extends DialogPanel
{
    /**
     * Used both as the button text and to recognise the button's action command in
     * actionPerformed, so both uses rely on this one string.
     */
    private final String m_RecheckLabel = Resource.getString("RESOLUTION_RECHECK_BUTTON");
    
    /**
     * Private, so instances come only from show, which supplies the content panel later through
     * the ready listener.
     */
    private TopologyResolutionDialogPanel()
    {
        super(6, false);
        // The dialog listens to its own recheck button, so clicks arrive in actionPerformed.
        createButton(m_RecheckLabel, null).addActionListener(this);
        setTitle(Resource.getString("RESOLUTION_TITLE"));
        addCloseButton();
    }

    /**
     * Returns once the listener is registered; the dialog appears later, when the content panel
     * reports it is ready, so callers cannot assume it is visible yet.
     */
    public static DialogPanel show(Window owningWindow, StorageArrayFacade storageArrayFacade,
                                   HelpBroker helpBroker)
    {
        TopologyResolutionDialogPanel rv = new TopologyResolutionDialogPanel();
        TopologyResolutionContentPanel contentPanel =
            new TopologyResolutionContentPanel(storageArrayFacade, owningWindow, false);
        // The listener keeps the dialog and owner window so it can install and show the panel once
        // it is ready.
        contentPanel.addReadyToDisplayListener(new ContentPanelReadyListener(rv, owningWindow));
        return rv;
    }
    
    /***********************************************************
     * Overrides {@link DialogPanel#actionPerformed(ActionEvent)}.  
     */    
    public void actionPerformed(ActionEvent ev)
    {
        // A command equal to the recheck label reruns the check in the content panel, which the
        // cast assumes is the TopologyResolutionContentPanel installed by the ready listener; any
        // other command goes to the base class.
        if (ev.getActionCommand().equals(m_RecheckLabel))
        {
            ((TopologyResolutionContentPanel)getContentPanel()).recheckTopology();
        }
        else
        {
            super.actionPerformed(ev);
        }
    }

    /**
     * This method looks at the existing Pending Host Topology and inspects it
     * for issues needing to be resolved.
     * 
     * @param storageArrayFacade the arraymanagement interface
     * 
     * @return true if there are existing pending hosts which need to be resolved before adding new ones.
     */
    public static boolean isExistingPendingHostAvailable(StorageArrayFacade storageArrayFacade)
    {
        CheckedPendingHost [] pendingHosts;
        int i;

        try
        {
            // Get host list.
            pendingHosts = storageArrayFacade.getPendingHosts();
        }
        catch(ManagementOperationFailedException e)
        {
            // A failed query counts as nothing to resolve, so callers carry on as if no pending
            // host needs attention.
            return false;
        }

        // Returns true at the first host with an issue; an empty list, or hosts whose type is
        // neither 1 nor 2, yields false.
        for (i = 0; i < pendingHosts.length; i ++)
        {
            int pendingHostType = pendingHosts[i].getType().getValue();
            
            // 2: unmatched pending host
            if (pendingHostType == 2)
            {
                UnmatchedPendingHost unmatchedPendingHost = pendingHosts[i].getUnmatchedPendingHost();
                
                // An unmatched host counts only with at least one conflicting port; a null array
                // is treated as none.
                if (unmatchedPendingHost.getConflictingPorts() != null && unmatchedPendingHost.getConflictingPorts().length > 0 )
                {
                    return true;
                }
            }
            // 1: matched pending host
            else if (pendingHostType == 1)
            {
                MatchedPendingHost mph = pendingHosts[i].getMatchedPendingHost();
                
                // A matched host counts when its host name changed or any of its conflicting,
                // missing or unconfigured port arrays is non-empty.
                if (mph.getHostNameChange() || mph.getConflictingPorts().length > 0 || mph.getMissingPorts().length > 0 ||
                        mph.getUnconfiguredPorts().length > 0)
                {
                    return true;
                }
            }
        }

         return false;
    }



    private static class ContentPanelReadyListener implements ReadyToDisplayListener
    {
        TopologyResolutionDialogPanel mi_DialogPanel;
        Window mi_OwningWindow;
        
        public ContentPanelReadyListener(TopologyResolutionDialogPanel dialogPanel, Window owningWindow)
        {
            mi_DialogPanel = dialogPanel;
            mi_OwningWindow = owningWindow;
        }
        
        /** 
         * Invoked when the specified <code>ContentPanel</code> is ready to be displayed.
         *
         * @param panel the contentPanel
         */
        public void readyToDisplay(ContentPanel panel)      
        {
            // The panel is installed before the dialog is shown, so the dialog opens with its
            // content in place.
            mi_DialogPanel.setContentPanel(panel);
            mi_DialogPanel.showDialog(mi_OwningWindow, false);
            // Removing itself means a later ready notification from the same panel will not
            // install and show the dialog again.
            panel.removeReadyToDisplayListener(this);
        }
    }

}
