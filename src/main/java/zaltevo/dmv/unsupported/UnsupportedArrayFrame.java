/*
 * Shows a resizable warning window telling the user that a storage array's firmware must be
 * upgraded, and can open an upgrade dialog from a separately loaded module. The constructor first
 * reads the array's label and firmware level through reflection, then builds the layout and
 * buttons, then sizes the text area, so each step can use what the one before it set up. Classes
 * in the other module are found by adding a package prefix to fixed names and are reached only
 * through reflection, so this class has no compile-time link to them. The host calls start,
 * isRunning and stop; the Upgrade and Cancel buttons drive everything else.
 */
package zaltevo.dmv.unsupported;

import zaltevo.shared.ManagementApp;
import zaltevo.trace.Trace;
import zaltevo.v1060api09.shared.MessageBox;
import zaltevo.v1060api09.shared.SharedResource;
import zaltevo.v1060api09.shared.TextAreaNoFocus;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.logging.Level;

import javax.help.HelpBroker;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * This frame is shown for an unsupported array when a user tries
 * to manage it through dmv.
 */

public class UnsupportedArrayFrame extends JFrame implements ManagementApp
{

    /**
     * Response codes; m_Response starts as ID_CANCEL and the shown code never gives it any other
     * value.
     */
    public     static final int ID_OK          = 1;
    public     static final int ID_CANCEL      = 2;

    /**
     * Starts true, so isRunning reports true even before start is called; only dispose clears it.
     */
    private boolean         m_IsRunning = true;
    /**
     * Kept as Object because its class is known only at run time; it is the target of
     * getStorageArrayInfo and is passed to the download dialog's constructor.
     */
    private Object  m_StorageArrayFacade;
    /**
     * Holds the download dialog created reflectively when Upgrade is pressed, and later serves as
     * the owner Window of the reminder message box.
     */
    private Object  m_DownloadMainscreenDialog;
    /**
     * Set to null in the constructor and in dispose and never assigned anything else here, so the
     * download dialog always gets a null help broker.
     */
    private HelpBroker      m_HelpBroker;
    private String  m_ManagementClassName = null;
    /**
     * Filled by buildMessage and used as the first part of both window titles.
     */
    private String  m_UserAssignedLabel = null;
    /**
     * Passed unchanged to the UnsupportedUpgradeParentDialog constructor when that class can be
     * loaded.
     */
    private Hashtable m_DeviceNodePreferences;

    /****************************************
     *      Reflective Code Section
     ****************************************/
    private static final String m_ReflectionMethodGetStorageArrayInfo = "getStorageArrayInfo";
    private static final String m_ReflectionMethodGetUserAssignedLabel = "getUserAssignedLabel";
    private static final String m_ReflectionMethodGetFwVersionString = "getFwVersionString";
    private static final String m_ReflectionMethodSetVisible = "setVisible";
    /**
     * These class names are used only after m_ManagementClassName is put in front of them with no
     * separator added, so that prefix must supply its own trailing dot if one is needed.
     */
    private static final String m_ReflectionStorageArrayFacadeClassName = "sam.jal.StorageArrayFacade";
    private static final String m_ReflectionStorageArrayInfoClassName = "sam.jal.StorageArrayInfo";
    private static final String m_ReflectionUnsupportedUpgradeParentDialogClassName = "sam.controllerdownload.UnsupportedUpgradeParentDialog";
    private static final String m_ReflectionDownloadMainscreenDialogClassName = "sam.controllerdownload.DownloadMainScreenDialog";
    /**
     * These two names are loaded with no prefix because they are platform or library classes.
     */
    private static final String m_ReflectionWindowClassName = "java.awt.Window";
    private static final String m_ReflectionHelpBrokerClassName = "javax.help.HelpBroker";
    /*****************************************/

    int                     m_Response = ID_CANCEL;
    GridBagLayout           m_IconTextPanelLayout = new GridBagLayout();
    /**
     * The icon and text insets also take part in the width sum in setTextAreaBounds, so changing
     * them changes the text area size as well as the padding.
     */
    Insets                  m_IconLabelInsets = new Insets(15, 15, 0, 5);
    Insets                  m_LogoLabelInsets = new Insets(15, 15, 0, 5);
    Insets                  m_TextAreaInsets = new Insets(15, 15, 0, 15);
    JPanel                  m_IconTextPanel;
    protected JLabel        m_IconLabel;
    protected JLabel        m_LogoLabel;
    JTextArea               m_Text;
    JPanel                  m_ButtonPanel;
    JButton                 m_UpgradeButton;
    JButton                 m_CancelButton;
    ButtonListener          m_ButtonListener = new ButtonListener();
    DialogWindowListener    m_DialogWindowListener;

    public UnsupportedArrayFrame(Object storageArrayFacade,
            String managementClassName,
            Hashtable deviceNodePreferences)
    {
        // Order matters: buildMessage sets m_UserAssignedLabel, which the title uses;
        // setupUpgradeRequiredDialog creates the labels and panels that setTextAreaBounds
        // measures; and the warning icon is set before the sizing so its width is counted.
        super();
        m_StorageArrayFacade = storageArrayFacade;
        m_ManagementClassName = managementClassName;
        m_DeviceNodePreferences = deviceNodePreferences;
        m_HelpBroker = null;
        String message = buildMessage();
        setupUpgradeRequiredDialog(Resource.getString("UPGRADE_REQUIRED_DIALOG_TITLE"));
        // Set the icon, and text.
        m_IconLabel.setIcon(UIManager.getIcon("OptionPane.warningIcon"));
        setTextAreaBounds(message);
        
        // Set frame icon.
        ImageIcon imageIcon = Resource.getIcon(this.getClass(), "ICON_MINIMIZED_DMV_IMAGE");
        // The icon lookup may return null, and in that case the default frame icon stays.
        if (null != imageIcon)
            setIconImage(imageIcon.getImage());
    }

    public void start(int xCoord, int yCoord) {
        // Calling start on a window that is already shown does nothing, not even a move.
        if (isVisible() == false) {
            setLocation(xCoord, yCoord);
            // Swing components should be shown on the event dispatch thread, so a call from any
            // other thread is queued there.
            if (SwingUtilities.isEventDispatchThread()) {
                setVisible(true);
            } else {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        setVisible(true);
                    }
                });
            }
        }
    }

    public void stop() {
        // Sends a closing event to the registered window listeners first, then disposes this frame
        // directly.
        dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
        dispose();
    }

    public void dispose() {
        // References are cleared one by one so a repeated dispose does no harm:
        // removeWindowListener ignores null, and the null checks skip buttons that are already
        // gone.
        removeWindowListener(m_DialogWindowListener);
        m_DialogWindowListener = null;
        if (m_UpgradeButton != null) {
            m_UpgradeButton.removeActionListener(m_ButtonListener);
            m_UpgradeButton = null;
        }
        if (m_CancelButton != null) {
            m_CancelButton.removeActionListener(m_ButtonListener);
            m_CancelButton = null;
        }
        m_ButtonListener = null;
        m_StorageArrayFacade = null;
        m_ManagementClassName = null;
        m_HelpBroker = null;
        m_IsRunning = false;

        super.dispose();
    }

    public boolean isRunning() {
        return m_IsRunning;
    }

    // Builds the Message to display to the user.
    private String buildMessage() {
        // Slots 0, 1 and 2 fill the message pattern's arguments 0, 1 and 2: array label, firmware
        // level and the minimum supported level.
        Object[] arguments = new Object[3];
        Object storageArrayInfo = null;
        Object objectReturned = null;
        Class storageArrayInfoClass = null;
        Class storageArrayFacadeClass = null;
        final Object EMPTY_ARRAY[] = new Object[0];
        // getDeclaredMethod finds only methods declared on that exact class, not inherited ones,
        // so each target method must be declared directly on the named class.
        try {
            // Get the storage array info.
            storageArrayFacadeClass = Class.forName(m_ManagementClassName + m_ReflectionStorageArrayFacadeClassName);
            // Invoke
            Method methodGetStorageArrayInfo = storageArrayFacadeClass.getDeclaredMethod(m_ReflectionMethodGetStorageArrayInfo, (Class[]) null);
            storageArrayInfo = methodGetStorageArrayInfo.invoke(m_StorageArrayFacade, EMPTY_ARRAY);
            storageArrayInfoClass = Class.forName(m_ManagementClassName + m_ReflectionStorageArrayInfoClassName);
            // Get label
            Method methodGetUserAssignedLabel = storageArrayInfoClass.getDeclaredMethod(m_ReflectionMethodGetUserAssignedLabel, (Class[]) null);
            objectReturned = methodGetUserAssignedLabel.invoke(storageArrayInfo, EMPTY_ARRAY);
            // A null label makes the String copy below throw, and like any other failure here it
            // goes to the catch.
            arguments[0] = (String) objectReturned;
            m_UserAssignedLabel = new String((String) arguments[0]);
            // Get Level
            Method methodGetFwVersionString = storageArrayInfoClass.getDeclaredMethod(m_ReflectionMethodGetFwVersionString, (Class[]) null);
            objectReturned = methodGetFwVersionString.invoke(storageArrayInfo, EMPTY_ARRAY);
            arguments[1] = objectReturned;
        } catch (Exception e) {
            // Use some fall back values.
            arguments[0] = Resource.getString("UNKNOWN_ARRAY_NAME");
            // Any failure in the chain replaces both the name and the firmware level with
            // fallbacks, even if the label had already been read.
            arguments[1] = Resource.getString("UNKNOWN_FIRMWARE_LEVEL");
            Trace.println(79, Resource.getString("REFLECTION_ERROR"));
            Trace.printStackTrace(79, e);
        }
        // The minimum level comes from the resource bundle in every case, so it appears even when
        // reflection fails.
        arguments[2] = Resource.getString("SUPPORTED_ARRAY_MINIMUM_FIRMWARE_LEVEL");
        String message = MessageFormat.format(Resource.getString("MESSAGE_UNSUPPORTED_ARRAY_UPGRADE_REQUIRED"), arguments);
        return message;
    }

    // Setup the dialog
    private void setupUpgradeRequiredDialog(String windowTitle) {
        BorderLayout borderLayout = new BorderLayout(0, 0);
        getContentPane().setLayout(borderLayout);
        setResizable(true);
        // This starting size of 400 by 200 is what setTextAreaBounds reads to work out the text
        // area's first bounds.
        setSize(400, 200);

        // Add the Icon Text Panel first
        m_IconTextPanel = new JPanel();
        m_IconTextPanel.setLayout(m_IconTextPanelLayout);
        // Add the icon label
        m_IconLabel = new JLabel();
        m_IconLabel.setText("");

        // Constraints for the Icon.
        GridBagConstraints gridBagConstraintsIcon = new GridBagConstraints();
        // The icon sits at column 0, row 0 anchored SOUTH, and the logo below it is anchored
        // NORTH, so both gather near the line between their rows.
        gridBagConstraintsIcon.gridx = 0;
        gridBagConstraintsIcon.gridy = 0;
        gridBagConstraintsIcon.gridheight = 1;
        gridBagConstraintsIcon.gridwidth = 1;
        gridBagConstraintsIcon.weightx = 1;
        gridBagConstraintsIcon.weighty = 1;
        gridBagConstraintsIcon.anchor = GridBagConstraints.SOUTH;
        gridBagConstraintsIcon.insets = m_IconLabelInsets;
        m_IconTextPanelLayout.setConstraints(m_IconLabel, gridBagConstraintsIcon);
        m_IconTextPanel.add(m_IconLabel);

        // Add the logo under the icon.
        m_LogoLabel = new JLabel();
        m_LogoLabel.setText("");

        // Contraints for the logo.
        GridBagConstraints gridBagConstraintsLogo = new GridBagConstraints();
        gridBagConstraintsLogo.gridx = 0;
        gridBagConstraintsLogo.gridy = 1;
        gridBagConstraintsLogo.gridheight = 1;
        gridBagConstraintsLogo.gridwidth = 1;
        gridBagConstraintsLogo.weightx = 1;
        gridBagConstraintsLogo.weighty = 1;
        gridBagConstraintsLogo.anchor = GridBagConstraints.NORTH;
        gridBagConstraintsLogo.insets = m_LogoLabelInsets;
        m_IconTextPanelLayout.setConstraints(m_LogoLabel, gridBagConstraintsLogo);
        m_IconTextPanel.add(m_LogoLabel);

        // Setup the text area
        m_Text = new TextAreaNoFocus();
        m_Text.setBorder(null);
        m_Text.setMargin(new Insets(0, 0, 0, 0));

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        // The text spans both rows of column 1 and fills across; the gridwidth of 1 set above is
        // overwritten by REMAINDER a few lines down.
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.weightx = 1;
        gridBagConstraints.weighty = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.insets = m_TextAreaInsets;
        m_IconTextPanelLayout.setConstraints(m_Text, gridBagConstraints);
        m_IconTextPanel.add(m_Text);

        // Add the Button Panel
        // These buttons should be horizontal centered
        // with Upgrade on the left and Cancel on the right.
        m_ButtonPanel = new JPanel();
        // FlowLayout places buttons left to right in the order they are added, with 20 pixels
        // between them and 12 pixels above and below.
        FlowLayout flowLayout = new FlowLayout(FlowLayout.CENTER, 20, 12);
        m_ButtonPanel.setLayout(flowLayout);
        // BorderLayout regions are given by name: icon and text at the top, buttons at the bottom.
        getContentPane().add("North", m_IconTextPanel);
        getContentPane().add("South", m_ButtonPanel);

        // Set the title here..
        setTitle(m_UserAssignedLabel + SharedResource.getString("TITLE_SEPARATOR") +  windowTitle);

        // Setup the buttons
        setButtons();
        // Listen for the window opening
        m_DialogWindowListener = new DialogWindowListener();
        addWindowListener(m_DialogWindowListener);
    }

    private void setButtons() {
        // Add buttons
        m_UpgradeButton = new JButton();
        // Upgrade is added before Cancel so it sits on the left; only Upgrade gets a mnemonic.
        m_UpgradeButton.setText(Resource.getString("BUTTON_UPGRADE"));
        m_UpgradeButton.setMnemonic(Resource.getChar("UPGRADE_MNEMONIC"));
        m_ButtonPanel.add(m_UpgradeButton);

        m_CancelButton = new JButton();
        m_CancelButton.setText(Resource.getString("BUTTON_CANCEL"));
        m_ButtonPanel.add(m_CancelButton);

        // Listen to button presses.
        m_UpgradeButton.addActionListener(m_ButtonListener);
        m_CancelButton.addActionListener(m_ButtonListener);
        // Both buttons share one listener, which tells them apart by the event source.
        m_Response = ID_CANCEL;
    }

    private void setTextAreaBounds(String message) {
        Dimension selfDimension = getSize();
        int width = 0;
        int height = 0;
        // The width reserved for everything except the text is the icon's preferred width plus 15
        // + 5 icon insets plus 15 + 15 text insets; with a 32-pixel icon that is 82, leaving 400 -
        // 82 = 318 for the text.
        width = width + m_IconLabel.getPreferredSize().width + m_IconLabelInsets.left +
        m_IconLabelInsets.right + m_TextAreaInsets.left + m_TextAreaInsets.right;
        Rectangle textBounds = m_Text.getBounds();
        // The height reserved is the button panel's preferred height plus the text insets of 15
        // top and 0 bottom; with 40-pixel buttons the text gets 200 - 55 = 145.
        height = height + m_ButtonPanel.getPreferredSize().height + m_TextAreaInsets.top +
        m_TextAreaInsets.bottom;
        textBounds.height = selfDimension.height - height;
        textBounds.width = selfDimension.width - width;
        m_Text.setBounds(textBounds);
        // Now set the text, so that the
        // text is laid out within these bounds.
        m_Text.setText(message);
        int extraWidth = 40;
        int extraHeight = 20;
        // Enforce some minimums.
        if (getPreferredSize().height < 100)
            setSize(getPreferredSize().width + 40, 120);
        else
            setSize(getPreferredSize().width + extraWidth, getPreferredSize().height + extraHeight);
    }

    private void openMainscreenDownloadWindow()
            throws Exception {
        Object UnsupportedUpgradeParentDialog = null;
        final int SIZE = 4;
        final int HELP_BROKER_INDEX = 3;
        final int CONSTRUCTOR_PARENT = 0;
        final int CONSTRUCTOR_STORAGE_ARRAY_FACADE = 1;
        final int CONSTRUCTOR_UNSUPPORTED_NVSRAM = 2;
        final int CONSTRUCTOR_HELP_BROKER = 3;
        Class[] constructorParameterType = new Class[SIZE];
        Object[] convertedArguments = new Object[SIZE];
        Class unsupportedUpgradeParentDialogClass = null;
        Class downloadMainscreenDialogClass = null;
        Constructor downloadMainscreenDialogConstructor = null;
        Constructor unsupportedUpgradeParentDialogConstructor = null;

        // This frame hides while the upgrade dialog is shown; the finally block hides it again,
        // and nothing in this path disposes it or clears m_IsRunning.
        setVisible(false);

        // Update the frame icon.
        ImageIcon imageIcon = Resource.getIcon(this.getClass(), "ICON_STORAGE_ARRAY_BASE");
        if (null != imageIcon)
            setIconImage(imageIcon.getImage());
        downloadMainscreenDialogClass = Class.forName(m_ManagementClassName + m_ReflectionDownloadMainscreenDialogClassName);

        // getDeclaredConstructor needs these exact parameter types: Window, the facade's own
        // runtime class, int and HelpBroker.
        constructorParameterType[CONSTRUCTOR_PARENT] = Class.forName(m_ReflectionWindowClassName);
        constructorParameterType[CONSTRUCTOR_STORAGE_ARRAY_FACADE] = m_StorageArrayFacade.getClass();
        constructorParameterType[CONSTRUCTOR_UNSUPPORTED_NVSRAM] = int.class;
        constructorParameterType[HELP_BROKER_INDEX] = Class.forName(m_ReflectionHelpBrokerClassName);
        // Try to create a sam UnsupportedUpgradeParentDialog to act as the parent
        // of the DownloadMainscreenDialog.  If that class doesn't exist, this is
        // caught and this frame is used as the parent instead.
        try {
            Class[] UnsupportedUpgradeParentDialogConstructorParameterType = new Class[] { Hashtable.class };
            unsupportedUpgradeParentDialogClass = Class.forName(m_ManagementClassName + m_ReflectionUnsupportedUpgradeParentDialogClassName);
            unsupportedUpgradeParentDialogConstructor = unsupportedUpgradeParentDialogClass.getDeclaredConstructor(UnsupportedUpgradeParentDialogConstructorParameterType);
            UnsupportedUpgradeParentDialog = unsupportedUpgradeParentDialogConstructor.newInstance(new Object[] { m_DeviceNodePreferences });
            convertedArguments[CONSTRUCTOR_PARENT] = UnsupportedUpgradeParentDialog;
            Trace.println(25, Level.INFO, "It's going the UnsupportedUgradeParentDialog route");
        } catch (ClassNotFoundException cnf) {
            convertedArguments[CONSTRUCTOR_PARENT] = this;
        }

        convertedArguments[CONSTRUCTOR_STORAGE_ARRAY_FACADE] = m_StorageArrayFacade;
        // Boxed because reflective calls take an Object array; it is unboxed to fill the int
        // parameter.
        convertedArguments[CONSTRUCTOR_UNSUPPORTED_NVSRAM] = new Integer(1);
        convertedArguments[CONSTRUCTOR_HELP_BROKER] = m_HelpBroker;

        downloadMainscreenDialogConstructor = downloadMainscreenDialogClass.getDeclaredConstructor(constructorParameterType);
        m_DownloadMainscreenDialog = downloadMainscreenDialogConstructor.newInstance(convertedArguments);

        // Display it visibly.
        Class[] setVisibleClasses = { boolean.class };
        Object setVisibleArguments[] = { new Boolean(true) };
        Method setVisibleMethod = downloadMainscreenDialogClass.getDeclaredMethod(m_ReflectionMethodSetVisible, setVisibleClasses);
        try {
            // Only after setVisible returns is the reminder box shown, owned by the download
            // dialog; the cast needs that dialog to be a Window.
            setVisibleMethod.invoke(m_DownloadMainscreenDialog, setVisibleArguments);

            String title = m_UserAssignedLabel + SharedResource.getString("TITLE_SEPARATOR") + Resource.getString("TITLE_NVSRAM_UPGRADE_REMINDER");
            MessageBox messageBox = new MessageBox((Window) m_DownloadMainscreenDialog,
                    title,
                    Resource.getString("MESSAGE_NVSRAM_UPGRADE_REMINDER"),
                    3,
                    4,
                    10);
            messageBox.setVisible(true);
        } finally {
            setVisible(false);
        }
    }

    /*****************************************************************
     *	ACTION LISTENER CLASS FOR DIALOG BUTTONS
     *****************************************************************/
    private class ButtonListener implements ActionListener
    {
        public void actionPerformed(ActionEvent actionEvent) {
            // Any exception thrown while opening the upgrade dialog is logged and leaves this
            // frame hidden.
            if (actionEvent.getSource() == m_UpgradeButton) {
                // handle upgrade
                try {
                    openMainscreenDownloadWindow();
                } catch (Exception e) {
                    Trace.println(79, Resource.getString("REFLECTION_ERROR"));
                    Trace.printStackTrace(79, e);
                    setVisible(false);
                }
            } else
                // handle Cancel button
                dispose();
        }
    }

    /*****************************************************************
     *	WINDOW LISTENER CLASS TO INITIALIZE THE DIALOG (ONLY ONCE!)
     *****************************************************************/
    class DialogWindowListener extends WindowAdapter
    {
        public void windowOpened(WindowEvent windowEvent) {
            // Copies the panel's background to the content pane and the text area so the message
            // blends into the window; m_UpgradeButton is still set here because dispose removes
            // this listener before it clears the buttons.
            getContentPane().setBackground(m_IconTextPanel.getBackground());
            m_Text.setBackground(m_IconTextPanel.getBackground());
            m_UpgradeButton.requestFocus();
        }
    }
}
