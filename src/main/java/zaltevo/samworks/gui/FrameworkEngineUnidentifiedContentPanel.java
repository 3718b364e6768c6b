/*
 * Builds the content panel for an unidentified framework device. It stacks a summary label in row
 * 0 above a disabled, see-through text area of causes in row 1, both anchored top-left with a
 * 12-pixel top gap.
 */
package zaltevo.samworks.gui;

import zaltevo.v1060api09.shared.TextAreaNoFocus;
import zaltevo.v1060api09.shared.wizard.ContentPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;

public class FrameworkEngineUnidentifiedContentPanel extends ContentPanel
{

    public FrameworkEngineUnidentifiedContentPanel(boolean isLocaleRightToLeft)
    {
        super(isLocaleRightToLeft);
        setLayout(new GridBagLayout());

        setOpaque(false);

        JLabel unidentifiedJLabel =  new JLabel(Resource.getString("TEXT_SUMMARY_UNIDENTIFIED"));
    	GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE ;
        gbc.insets = new Insets(12,0,0,0);
		add(unidentifiedJLabel, gbc);
        
        // The text area is disabled and not opaque so it reads as plain text on the panel
        // background. The setting of 60 columns gives it its preferred width.
        TextAreaNoFocus noticeMessage = new TextAreaNoFocus();
        noticeMessage.setEnabled(false);
        noticeMessage.setOpaque(false);
        noticeMessage.setColumns(60);
        noticeMessage.setText(Resource.getString("TEXT_SUMMARY_UNIDENTIFIED_POSSIBLE_CAUSES"));

		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE ;
        // REMAINDER makes the causes text the last component in its row.
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.insets = new Insets(12,0,0,0);
		add(noticeMessage, gbc);
    }

}
