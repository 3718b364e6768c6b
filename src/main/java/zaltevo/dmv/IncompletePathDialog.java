/*
 * Dialog shown over a parent window that lists path information for arrays in a table and offers
 * Add More, Close and Help buttons. Add More sets the result to ID_ADDMORE. Close, Escape and the
 * window close box all set ID_EXIT, and the caller reads the outcome with getResult. FocusRecoder
 * remembers the last button to gain focus while m_Lock is 0. Each time the window is activated,
 * focus is bounced through another button and back to the remembered one, with m_Lock lowered so
 * the bounce is not recorded.
 */
package zaltevo.dmv;

import zaltevo.dmv.internal.SAPathInfo;
import zaltevo.trace.Trace;
import zaltevo.v1060api09.shared.ParentModalDialog;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.help.HelpBroker;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

public class IncompletePathDialog  extends ParentModalDialog
                implements ActionListener
{
    //
    // Constants needed by others.
    //
    public static final int ID_UNKNOWN = 0;
    /**
     * Result codes: ID_UNKNOWN (0) remains if the dialog ends without Add More or an exit path,
     * ID_ADDMORE is 1 and ID_EXIT is 2.
     */
    public static final int ID_ADDMORE = ID_UNKNOWN + 1;
    public static final int ID_EXIT    = ID_UNKNOWN + 2;

    /**
     * Full size used only on HP-UX or UNIX_SV; other systems get 445 by 360.
     */
    public static final int WIDTH = 485;
    public static final int HEIGHT = 460;

    public static final String HP_OS = "HP-UX";
    public static final String MPRAS_OS = "UNIX_SV";

    private int m_Result = ID_UNKNOWN;

	private JButton m_AddMoreButton;
	private JButton m_CloseButton;
	private JButton m_HelpButton;

	private HelpBroker m_HelpBroker = null;
    private EscapeKeyListener m_EscapeKeyListener = new EscapeKeyListener();
    /**
     * Button that focus returns to on window activation; it starts as Add More.
     */
    private JButton m_CurrentFocusButton = null;
    private FocusRecoder m_FocusListener = new FocusRecoder();
    /**
     * 0 means focus gains are recorded; the activation runnable drops it to -1 while it moves
     * focus and restores it afterwards.
     */
    private int m_Lock = 0;

    //
    // Constructors
    //
    public IncompletePathDialog( HelpBroker hb,
                                 Window parent,
                                 SAPathInfo[] pathInfo )
    {
        super(parent);

        //initialize the dialog layout
        createIncompletePathDialog(hb, pathInfo);
    }

    //
    // Creates the main dialog frame
    //
    private void createIncompletePathDialog(HelpBroker helpBroker,
                                            SAPathInfo[] pathInfo )
    {
        m_HelpBroker = helpBroker;

        int indent = 15;

        //set the window layout
        Container content = this.getContentPane();
        content.setLayout(new BorderLayout(5, 5));

        // The OS check is a substring match on os.name, so for example "HP-UX" anywhere in the
        // name selects 485 by 460, while a name matching neither gives 485-40 by 460-100, that is
        // 445 by 360.
        String osName = System.getProperty("os.name");
        if (osName.indexOf(HP_OS) != -1)
            this.setSize(WIDTH, HEIGHT);
        else if (osName.indexOf(MPRAS_OS) != -1)
            this.setSize(WIDTH, HEIGHT);
        else
            this.setSize(WIDTH - 40, HEIGHT - 100);

        this.setResizable(false);
        JPanel label = new JPanel(new BorderLayout(10, 10));
        label.setBorder(new EmptyBorder(10, indent, 5, indent));

        JLabel ico = new JLabel(SalsaResource.getIcon(this.getClass(),
                                                        "ICON_INCOMPLETE_PATH"));
        ico.setText("");
        ico.setBounds(20, 30, 32, 32);
        label.add(ico, BorderLayout.WEST);

        JTextArea lmsg = new JTextArea(
                             SalsaResource.getString("LABEL_INCOMPLETE_PATH_DIALOG") )
        {
            // Returning false keeps a mouse click on the message text from taking focus away from
            // the buttons.
            public boolean isRequestFocusEnabled()
            {
                return false;
            }
        };
        // Control background, no editing, no highlighter and word wrapping make the text area read
        // as a wrapped label.
        lmsg.setBackground(UIManager.getColor("control"));
        lmsg.setBounds(65, 0, 360, 145);
        lmsg.setFont(label.getFont());
        lmsg.setEditable(false);
        lmsg.setHighlighter(null);
        lmsg.setLineWrap(true);
        lmsg.setWrapStyleWord(true);
        label.add(lmsg, BorderLayout.CENTER);

        content.add(label, BorderLayout.NORTH);

        //
		// Set up table header and cell renderers.
		//
		IncompletePathTableModel linkTableModel =
		new IncompletePathTableModel( pathInfo );

	    // The table also refuses click focus, and with row selection off it only displays the
	    // rows.
	    JTable arrayTable = new JTable( linkTableModel )
	    {
            public boolean isRequestFocusEnabled()
            {
                return false;
            }
        };
        arrayTable.setBackground( UIManager.getColor("window") );

		arrayTable.setShowGrid( false );
		arrayTable.setRowSelectionAllowed( false );

		// Only String-typed columns use the custom renderer; columns of other classes keep
		// JTable's defaults.
		arrayTable.setDefaultRenderer(String.class, new IncompletePathTableCellRenderer() );

        JScrollPane tp = new JScrollPane(arrayTable);
        tp.setBackground(UIManager.getColor("window"));
        JPanel lp = new JPanel( new BorderLayout( 0, 0 ) );
        lp.setBackground(getBackground());
        lp.add(tp, BorderLayout.CENTER);

        JLabel tableLabel = new JLabel( SalsaResource.getString("ARRAY_TABLE_LABEL") );
        tableLabel.setAlignmentX( ( float )0.1 );
        tableLabel.setDisplayedMnemonic( SalsaResource.getChar("ARRAY_TABLE_LABEL_MNEMONIC") );
        // The label's mnemonic targets the scroll pane around the table.
        tableLabel.setLabelFor( tp );

        JPanel tablepn = new JPanel( new BorderLayout() );
        tablepn.setSize( new Dimension(400,100) );
        tablepn.add( tableLabel, BorderLayout.NORTH );
        tablepn.add( lp, BorderLayout.CENTER );

        JPanel p = new JPanel();
        p.setBorder( new EmptyBorder(5, indent, 5, indent) );
		p.setLayout( new BorderLayout(10, 10) );
        p.add(tablepn, BorderLayout.CENTER );

        content.add(p, BorderLayout.CENTER);

        //create the bottom-panel layout
        p = new JPanel();
        p.setLayout(new FlowLayout(FlowLayout.CENTER, 10, 5));
        p.setBorder(new EmptyBorder(10, indent, 15, indent));

        //create the buttons
        m_AddMoreButton = new JButton( SalsaResource.getString("BUTTON_ADD_MORE") );
        m_AddMoreButton.setMnemonic( SalsaResource.getChar("BUTTON_ADD_MORE_MNEMONIC") );
        p.add( m_AddMoreButton );
        // Add More is the first remembered focus button, matching the initial focus set at the
        // end.
        m_CurrentFocusButton = m_AddMoreButton;

        m_CloseButton = new JButton( SalsaResource.getString("BUTTON_CLOSE") );
        m_CloseButton.setMnemonic( SalsaResource.getChar("BUTTON_CLOSE_MNEMONIC") );
        p.add( m_CloseButton );

        m_HelpButton = new JButton( SalsaResource.getString("BUTTON_HELP") );
        m_HelpButton.setMnemonic( SalsaResource.getChar("BUTTON_HELP_MNEMONIC") );

        // Tab from the Help button moves on to the table.
        m_HelpButton.setNextFocusableComponent( arrayTable );

		// Help is wired only when a broker was given; it binds both the Help button and the help
		// key on the root pane to the "incomplete_path" topic.
		if ( m_HelpBroker != null )
		{
            m_HelpBroker.enableHelpOnButton(m_HelpButton, "incomplete_path", null);
            m_HelpBroker.enableHelpKey(this.getRootPane(), "incomplete_path", null);
		}
        p.add(m_HelpButton);

        content.add(p, BorderLayout.SOUTH);

        //set the window title
        setTitle(SalsaResource.getString("TITLE_INCOMPLETE_PATH_DIALOG"));
        removeAllListeners();

        // Escape anywhere in the window ends the dialog with ID_EXIT through EscapeKeyListener.
        getRootPane().registerKeyboardAction(m_EscapeKeyListener, KeyStroke.getKeyStroke(
                                        KeyEvent.VK_ESCAPE, 0, false), JComponent.WHEN_IN_FOCUSED_WINDOW);

        //handle window close events
        addWindowListener(new WindowAdapter()
        {
            // Closing the window from its frame also records ID_EXIT.
            public void windowClosing(WindowEvent e)
            {
                Trace.println(35,
                                        "Incomplete path dialog closing event");
                mExitButton_Action();
            }

            public void windowOpened(WindowEvent e)
            {
                m_AddMoreButton.requestFocus();
            }

            public void windowActivated(WindowEvent e)
            {
                // Deferred with invokeLater so it runs after the activation event has been
                // handled. It sends focus to Help if Close is remembered, otherwise to Close, and
                // then back to the remembered button. For example, remembered Add More moves focus
                // to Close and then to Add More.
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        // While m_Lock is -1, FocusRecoder ignores focus gains, so the bounce does
                        // not overwrite m_CurrentFocusButton.
                        m_Lock--;
                        if( m_CurrentFocusButton == m_CloseButton )
                        {
                            m_HelpButton.requestFocus();
                        }
                        else
                        {
                            m_CloseButton.requestFocus();
                        }
                        m_CurrentFocusButton.requestFocus();
                        m_Lock++;
                    }
                });
            }
        });

        // add button listeners
        m_AddMoreButton.addActionListener(this);
        m_CloseButton.addActionListener(this);

        m_AddMoreButton.addFocusListener( m_FocusListener );
        m_CloseButton.addFocusListener( m_FocusListener );
        m_HelpButton.addFocusListener( m_FocusListener );

        super.setInitialFocusTo( m_AddMoreButton );
    }


    /**
     * Removes the Escape and F1 bindings from the root pane before the base class disposes the
     * window.
     */
    public void dispose()
    {
        JRootPane rp = this.getRootPane();
        if (rp != null)
        {
            rp.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,
                            0, false));
            rp.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_F1,
                            0, false));
        }

        super.dispose();
    }//end of dispose



    /**
     * Only Close and Add More are handled; any other source leaves m_Result and the window
     * unchanged.
     */
    public void actionPerformed(ActionEvent e)
    {
        if (e.getSource() == m_CloseButton)
            mExitButton_Action();
        else if (e.getSource() == m_AddMoreButton)
        {
                m_Result = ID_ADDMORE;
                super.closeWindow();
        }
    }

    public int getResult()
    {
        return m_Result;
    }

    /**
     * Shared by the Close button, Escape and the window-close event, so each of them yields
     * ID_EXIT.
     */
    private void mExitButton_Action()
    {
        m_Result = ID_EXIT;
        super.closeWindow();
    }

    private class FocusRecoder extends FocusAdapter
    {

        /**
         * Records the focused button only when m_Lock is 0; a component that is not one of the
         * three buttons leaves the record as it was.
         */
        public void focusGained( FocusEvent e )
        {
            if(0 == m_Lock)
            {
                if(e.getComponent().equals(m_AddMoreButton))
                {
                    m_CurrentFocusButton = m_AddMoreButton;
                }
                else if(e.getComponent().equals(m_CloseButton))
                {
                    m_CurrentFocusButton = m_CloseButton;
                } else if(e.getComponent().equals(m_HelpButton))
                {
                    m_CurrentFocusButton = m_HelpButton;
                }
            }
        }
    }

    private class EscapeKeyListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            mExitButton_Action();
        }
    }
}
