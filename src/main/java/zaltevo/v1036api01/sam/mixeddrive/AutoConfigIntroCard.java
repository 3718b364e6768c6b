/*
 * Builds the first card of the auto-configuration wizard: an icon on the left and, to its right, a
 * column holding the localized introduction text and, when the wizard has a help broker, a
 * quick-help button. The card only lays out components and registers no listeners.
 */
package zaltevo.v1036api01.sam.mixeddrive;

import zaltevo.shared.UserInterfaceConstants;
import zaltevo.v1060api09.shared.QuickHelpButton;
import zaltevo.v1060api09.shared.TextAreaNoFocus;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This wizard card is displayed first - it simply places some text to instruct
 * the user on what will happen when they hit Next.
 * <p>The card doesn't generate any events.
 *
 *
 * @see AutoConfigWizard
 */
class AutoConfigIntroCard extends JPanel
    implements UserInterfaceConstants
{
    /**
     * Wizard that owns the card; the constructor reads it to decide whether the help button is
     * shown.
     */
    private AutoConfigWizard m_AutoConfigWizard = null;

    /**
     * Constructor.
     * @param autoConfigWizard the wizard the card is part of
     */
    AutoConfigIntroCard(AutoConfigWizard autoConfigWizard)
    {
        // panel holds the icon in column 0 and labelPanel in column 1, while labelPanel stacks the
        // text above the optional help button.
        JPanel panel = new JPanel();
        JPanel labelPanel = new JPanel();
        JLabel pictureLabel = new JLabel();
        // The text area is given the outer panel's background colour along with the localized
        // intro text.
        TextAreaNoFocus textArea = new TextAreaNoFocus(panel.getBackground(),
            Resource.getString("AUTO_CONFIG_INTRO_CARD_TEXT"));
            
        // Must be assigned before the help-broker check below reads it; a null wizard makes that
        // check throw NullPointerException.
        m_AutoConfigWizard = autoConfigWizard;
        
        setLayout(new BorderLayout());
        panel.setLayout(new GridBagLayout());
        labelPanel.setLayout(new GridBagLayout());
        pictureLabel.setIcon(Resource.getIcon(this.getClass(),
            "AUTO_CONFIG_INTRO_ICON"));
            
        // Icon on left.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.weightx = 0.0;
        gridBagConstraints.weighty = 0.0;
        // The 150-pixel top inset places the icon well below the top of the text column, whose own
        // top inset is only 12; the 12-pixel right inset separates the icon from the text.
        gridBagConstraints.insets = new Insets(150,
            0, 0, 12);
        panel.add(pictureLabel, gridBagConstraints);
        
        // Label filled
        gridBagConstraints = new GridBagConstraints();
        // REMAINDER with horizontal fill and weight 1.0 lets the text area span the full width
        // that labelPanel is given.
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 0.0;
        labelPanel.add(textArea, gridBagConstraints);
        
        // Now the help button.
        if (m_AutoConfigWizard.m_HelpBroker != null)
        {
            // Built only when the wizard has a help broker; without one the text column holds just
            // the text area.
            QuickHelpButton quickHelpButton = new QuickHelpButton(
                Resource.getString("QUICK_HELP_INTRO_CARD_JBUTTON_LABEL"),
                "fa_volgroupvolhotspare", m_AutoConfigWizard.m_HelpBroker);
            quickHelpButton.setEnabled(true);
            
            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
            gridBagConstraints.anchor = GridBagConstraints.WEST;
            gridBagConstraints.gridx = 0;
            // Row 1 puts the button under the text area, 12 pixels lower because of the top inset.
            gridBagConstraints.gridy = 1;
            gridBagConstraints.weightx = 0.0;
            gridBagConstraints.weighty = 0.0;
            gridBagConstraints.insets = new Insets(12,
                0, 0,
                0);
            labelPanel.add(quickHelpButton, gridBagConstraints);
            
        }
        
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        // Column 1 sits right of the icon; weightx 1.0 gives this column all extra horizontal
        // space, so the icon keeps its natural width.
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 0.0;
        gridBagConstraints.insets = new Insets(12,
            0, 0, 0);
        panel.add(labelPanel, gridBagConstraints);
        
        // In NORTH the panel keeps its preferred height at the top of the card and stretches only
        // horizontally, leaving any extra height empty below it.
        add(panel, BorderLayout.NORTH);
    }
}
