/*
 * Builds the content panel shown for an unresponsive storage array. It stacks a summary label, a
 * notice text and a hyperlink button that opens the help for recovering an unresponsive array.
 * Below them it lists the array's link addresses, out-of-band first and then in-band, each group
 * under its own header. Link types are found in one pass over the paths before addIPInformation is
 * called once for each type present.
 */
package zaltevo.samworks.gui;

import zaltevo.shared.SALinkPath;
import zaltevo.v1060api09.shared.HyperlinkButton;
import zaltevo.v1060api09.shared.TextAreaNoFocus;
import zaltevo.v1060api09.shared.wizard.ContentPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;

import javax.help.HelpBroker;
import javax.swing.JLabel;

//
// This panel will contain the informative text describing the unresponsive condition. 
// in addition there will be a HyperLink Button with a stock message. 
// Pressing on this button will launch the help for recovering an
// unresponsive storage array. 
//
public class FrameworkEngineUnresponsiveContentPanel extends ContentPanel
{
    private HelpBroker m_HelpBroker;
    private HyperlinkButton m_HelpButton;
    /**
     * Read in the constructor and again in each addIPInformation call. A null array fails at the
     * first length check.
     */
    private SALinkPath[] m_SALinkPaths;

    public FrameworkEngineUnresponsiveContentPanel(HelpBroker helpBroker, SALinkPath[] saLinkPaths, boolean isLocaleRightToLeft)
    {
        super(isLocaleRightToLeft);
        m_HelpBroker = helpBroker;
        m_SALinkPaths = saLinkPaths;
        // The button set up at 679 shows the topic named by this help string, so it has to be set
        // before enableHelpOnButton runs.
        setHelpString("recover_unresp_SA");
        setLayout(new GridBagLayout());

        setOpaque(false);

        JLabel unResponsiveJLabel =  new JLabel(Resource.getString("TEXT_SUMMARY_UNRESPONSIVE"));
    	GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE ;
		add(unResponsiveJLabel, gbc);
        
        TextAreaNoFocus noticeMessage = new TextAreaNoFocus();
        noticeMessage.setEnabled(false);
        noticeMessage.setOpaque(false);
        noticeMessage.setColumns(60);
        noticeMessage.setText(Resource.getString("TEXT_SUMMARY_USE_REFRESH_LINK"));
    	
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE ;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.insets = new Insets(12,0,0,0);
		add(noticeMessage, gbc);

		m_HelpButton = new HyperlinkButton(
	                Resource.getString("UNRESPONSIVE_BUTTON_LABEL"));
		
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(12,0,12,0);
		// Row 2, with 12 pixels above and below, separating the button from the address list that
		// follows.
		add(m_HelpButton, gbc);

        // enable help on the button using the help
        // string of this panel
        m_HelpBroker.enableHelpOnButton(m_HelpButton, getHelpString(), null);
    
        //
        // add IP Information
        //
        boolean hasServerLink = false;
        boolean hasNonServerLink = false;
        
        // Only records which link types exist. With an empty array both flags stay false and no
        // address section is added.
        for (int i= 0; i < m_SALinkPaths.length; i++) {
            if (m_SALinkPaths[i].isServerLink()) {
                hasServerLink = true;
            }
            else {
                hasNonServerLink = true;
            }
        }
        
        // The order of these two calls sets the display order: non-server (out-of-band) links come
        // before server (in-band) links.
        if (hasNonServerLink) {
            addIPInformation(Resource.getString("OUT_OF_BAND_HEADER"), false);
        }
        
        if (hasServerLink) {
            addIPInformation(Resource.getString("IN_BAND_HEADER"), true);
        }
        
    }
    
    /**
     * Adds a header label followed by one label for each link whose isServerLink() equals
     * serverLink. RELATIVE for gridy puts each label in the row below the component added just
     * before it, which is what stacks them under row 2.
     */
    private void addIPInformation(String associationName, boolean serverLink) {

        JLabel associationLabel =  new JLabel(associationName);
    	GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE ;
        gbc.insets = new Insets(0,0,0,0);
		add(associationLabel, gbc);

        for (int i = 0; i < m_SALinkPaths.length; i++) {
            SALinkPath linkPath = m_SALinkPaths[i];
            
            // Each call shows only the links that match the type its header names.
            if (linkPath.isServerLink() == serverLink) {
                String hostAddress = linkPath.getIPAddress().getHostAddress();
                String hostName = linkPath.getIPAddress().getHostName();
                
                String hostDisplayString = hostAddress;
                
                if (!hostAddress.equals(hostName)) {
                    Object[] args = new Object[2];
                    args[0] = hostName;
                    args[1] = hostAddress;
                    hostDisplayString = 
                    	MessageFormat.format(Resource.getString("IP_HOST_ADDRESS"), args);
                }
                
                JLabel hostLabel =  new JLabel(hostDisplayString);
            	gbc = new GridBagConstraints();
        		gbc.gridx = 0;
        		gbc.gridy = GridBagConstraints.RELATIVE;
        		gbc.weightx = 0.0;
        		gbc.weighty = 0.0;
                gbc.anchor = GridBagConstraints.NORTHWEST;
                gbc.fill = GridBagConstraints.NONE ;
                gbc.insets = new Insets(0,0,0,0);
        		add(hostLabel, gbc);
            }
        }

    }
}
