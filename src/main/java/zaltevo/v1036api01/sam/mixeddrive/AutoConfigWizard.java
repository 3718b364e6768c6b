/*
 * Runs the storage array's automatic configuration from a two-card dialog. The constructor counts
 * the drives that are neither hot spares nor in a volume group and totals their capacity for the
 * summary card. It then wires one listener to all four buttons. Back and Next switch cards through
 * showCard, which also keeps the button states in step. Finish calls performCommitAction and
 * closes the dialog only if the array accepts the request; on failure it traces the error, shows
 * it, and leaves the dialog open.
 */
package zaltevo.v1036api01.sam.mixeddrive;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.help.HelpBroker;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

import zaltevo.shared.UserInterfaceConstants;
import zaltevo.trace.Trace;
import zaltevo.v1060api09.sam.jal.DriveInfo;
import zaltevo.v1060api09.sam.jal.ManagementOperationFailedException;
import zaltevo.v1060api09.sam.jal.StorageArrayFacade;
import zaltevo.v1060api09.sam.util.ExceptionHandler;
import zaltevo.v1060api09.shared.MessageBox;
import zaltevo.v1060api09.shared.ParentModalDialog;

/**
 * Automatic configuration: the storage array makes a volume group with a volume of its
 * unassigned drives (those in no volume group and no hot spare). The first card explains it,
 * the second names the drives; Finish asks the array to do it.
 */
public class AutoConfigWizard extends ParentModalDialog implements UserInterfaceConstants
{
    HelpBroker m_HelpBroker;
    private StorageArrayFacade m_Facade;
    /**
     * The card names "intro" and "summary" given when the cards are added are the ones showCard
     * passes to this layout.
     */
    private CardLayout m_Cards = new CardLayout();
    private JPanel m_CardPanel = new JPanel(m_Cards);
    private JButton m_Back = new JButton(Resource.getString("BACK"));
    private JButton m_Next = new JButton(Resource.getString("NEXT"));
    private JButton m_Finish = new JButton(Resource.getString("FINISH"));

    public AutoConfigWizard(JFrame parent, StorageArrayFacade facade, HelpBroker helpBroker)
    {
        super(parent);
        m_Facade = facade;
        m_HelpBroker = helpBroker;
        setTitle(Resource.getString("AUTO_CONFIG_TITLE"));
        // The drives are read once, here, so the summary does not follow later changes on the
        // array while the dialog is open.
        DriveInfo[] drives = facade.getStorageArrayInfo().getDriveInfos();
        int unassigned = 0;
        long capacity = 0;
        for (int i = 0; i < drives.length; i++)
        {
            // A drive counts as unassigned only when it is not a hot spare and its volume group
            // reference is empty.
            if (!drives[i].getHotSpare() && drives[i].getVolumeGroupRef().length == 0)
            {
                unassigned++;
                capacity += drives[i].getCapacity();
            }
        }
        JPanel summary = new JPanel(new BorderLayout());
        // Passing Strings keeps MessageFormat from applying number grouping: 1500 appears as 1500,
        // not 1,500. The capacity is divided by 1,000,000,000 and truncated, so a total of
        // 2,599,999,999,999 appears as 2599.
        summary.add(MessageBox.createMessageArea(MessageFormat.format(Resource.getString("AUTO_CONFIG_SUMMARY"),
            new Object[] {String.valueOf(unassigned), String.valueOf(capacity / 1000000000L)})), BorderLayout.NORTH);
        m_CardPanel.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        // The intro card is added first, so CardLayout shows it until showCard switches cards.
        m_CardPanel.add(new AutoConfigIntroCard(this), "intro");
        m_CardPanel.add(summary, "summary");
        m_Back.setMnemonic(Resource.getChar("BACK_MNEMONIC"));
        m_Next.setMnemonic(Resource.getChar("NEXT_MNEMONIC"));
        m_Finish.setMnemonic(Resource.getChar("FINISH_MNEMONIC"));
        JButton cancel = new JButton(CANCEL_LABEL);
        cancel.setMnemonic(CANCEL_MNEMONIC);
        // The listener tells the buttons apart by source; any source other than Back, Next or
        // Finish is Cancel and closes the dialog.
        ActionListener buttons = new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                if (e.getSource() == m_Next || e.getSource() == m_Back)
                {
                    showCard(e.getSource() == m_Next);
                }
                else if (e.getSource() == m_Finish)
                {
                    finish();
                }
                else
                {
                    closeWindow();
                }
            }
        };
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton[] all = {m_Back, m_Next, m_Finish, cancel};
        for (int i = 0; i < all.length; i++)
        {
            all[i].addActionListener(buttons);
            buttonPanel.add(all[i]);
        }
        // Sets the intro state: Back and Finish are disabled and Next is the default button.
        showCard(false);
        // This must follow showCard(false), which enables Next. With no unassigned drives the user
        // cannot reach the summary card, so Finish cannot be reached either.
        m_Next.setEnabled(unassigned > 0);
        getContentPane().add(m_CardPanel, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        setSize(560, 420);
        setLocationRelativeTo(parent);
    }

    /** Shows the summary card (true) or the first card. */
    private void showCard(boolean summary)
    {
        m_Cards.show(m_CardPanel, summary ? "summary" : "intro");
        // Finish is enabled only on the summary card. The default button follows the card, so
        // Enter moves on from the intro and then finishes.
        m_Back.setEnabled(summary);
        m_Next.setEnabled(!summary);
        m_Finish.setEnabled(summary);
        getRootPane().setDefaultButton(summary ? m_Finish : m_Next);
    }

    /**
     * Asks the array to configure its unassigned drives.
     * @throws ManagementOperationFailedException if it refuses or cannot be reached
     */
    public void performCommitAction() throws ManagementOperationFailedException
    {
        // Any failure propagates to finish, which reports it.
        m_Facade.autoSAConfiguration();
    }

    private void finish()
    {
        try
        {
            performCommitAction();
            // The dialog closes only if the commit returned normally.
            closeWindow();
        }
        catch (ManagementOperationFailedException e)
        {
            // The error is traced and then shown with the facade, so the user can try again or
            // cancel.
            Trace.println(81, "AutoConfigWizard: " + e);
            ExceptionHandler.showDialog(this, e, m_Facade);
        }
    }
}
