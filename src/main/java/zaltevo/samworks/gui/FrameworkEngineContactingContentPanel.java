package zaltevo.samworks.gui;

import zaltevo.v1060api09.shared.TextAreaNoFocus;
import zaltevo.v1060api09.shared.wizard.ContentPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;

/**
 * Summary panel shown while the array is being contacted: a heading label with a please-wait
 * text beneath it.
 */
public class FrameworkEngineContactingContentPanel extends ContentPanel
{
    public FrameworkEngineContactingContentPanel(boolean isEmbedded)
    {
        super(isEmbedded);
        setLayout(new GridBagLayout());
        setOpaque(false);

        JLabel contactingJLabel = new JLabel(Resource.getString("TEXT_SUMMARY_CONTACTING"));
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(12, 0, 0, 0);
        add(contactingJLabel, gbc);

        TextAreaNoFocus waitMessage = new TextAreaNoFocus();
        // Disabled and transparent so the text area reads as static text on the panel background.
        waitMessage.setEnabled(false);
        waitMessage.setOpaque(false);
        waitMessage.setColumns(60);
        waitMessage.setText(Resource.getString("TEXT_SUMMARY_CONTACTING_WAIT"));

        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.insets = new Insets(12, 0, 0, 0);
        add(waitMessage, gbc);
    }
}
