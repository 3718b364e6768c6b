package zaltevo.dmv;

import zaltevo.dmv.internal.InternalUtilities;
import zaltevo.trace.Trace;
import zaltevo.v1060api09.shared.AbstractTaskAdapter;
import zaltevo.v1060api09.shared.FixedLengthDocument;
import zaltevo.v1060api09.shared.TextAreaNoFocus;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.UnknownHostException;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.text.BadLocationException;

/**
 * Panel for the alert mail settings: SMTP server, sender address and sender contact text. It keeps
 * the values it was opened with, so that cancel can push them back to the AlertManager once OK has
 * written new ones.
 */
public class AlertUIMailServerPanel extends JPanel 
{	
	/**
	 * Constants related to the Component's components, placement and attributes. 
	 */

    /**
     * Sender's default contact information
     */
  	// Set the defaults for the mail sender contact information
    // initially the default value is set to the following string.
  	protected static final String SENDER_CONTACT_DEFAULT_TEXT = 
  	SalsaResource.getString("ALERT_SENDER_INFORMATION_TEMPLATE");
  	
  	/**
	 * Maximum length of server names and sender addresses, in characters.
	 */
	protected static final int MAX_SERVER_SENDER_LENGTH = 50;
	
	/**
	 * Length of the line displayed in the contact information text area
	 */
	protected static final int CONST_LENGTH = 71;
	
	/**
	 * Email address validation
	 */
	private static final String VALID_EMAIL_PATTERN = ".+@.+\\.[a-z]+";
	
	
	/*
	 * Instance variables - Text Fields
	 */
	
	/**
	 * The mail server name text field
 	 */ 
 	protected JTextField m_MailServerTextField;
 		 	
 	/**
 	 * The default sender's address
 	 */
 	protected JTextField m_MailSenderTextField;
 	
 	
 	/* 
 	 * Instance non-visual variables 
 	 */	
	/**
	 * An instance variable referring to the AlertManager object
	 * This instance is used to get/set the general data from those
	 * fields, which include mail server name, mail sender's address
	 * and the sender contact information.
	 */
 	protected AlertManager m_AlertManager = null;
 	
 	/*
 	 * Instance variables - TextAreas
 	 */
 	
	/**
 	 * The default sender's contact information
 	 */
 	protected JTextArea m_SenderContactInformation;
 	
 	/**
 	 * The checkbox to disable/enable the sender contact information
 	 */
 	protected JCheckBox m_IncludeSenderInfo;
 	
 	/**
 	 * UserData.txt file info
 	 */
 	protected JTextField m_ContactInfoSource;
 	
 	/**
 	 * The defaultScroll pane for the purpose of displaying the inital 
 	 * set of data and allow to scroll thru it.
 	 * This scroll pane will enable the JTextArea "m_SenderContactInformation"
 	 */
 	protected JScrollPane m_SenderContactScrollPane;
 	
 	/**
 	 * The parent window
 	 */
 	protected Window m_Parent;
 	
 	/*
 	 * Variables used by the Alert config dialog. These hold the original data
 	 * so that if the user hits cancel all the global values can be reset.
 	 */
 	private String m_OriginalMailServerName;
 	private String m_OriginalMailSenderAddress;
 	private String m_OriginalMailSenderContact; 
 	private String m_OriginalIncludeSenderInfo; 
 	
 	// instance variables for userdata.txt
 	private File m_UserDataTextFile           = InternalUtilities.getUserDataTextFile();
	/**
	 * Checked once, when the panel is built. If the file is created or removed while the panel is
	 * open, the read-only or editable contact area stays as it was first chosen.
	 */
	private boolean m_UserDataTextFileExists = m_UserDataTextFile.exists();
	/**
	 * Becomes true as soon as setMailServerGlobalValues starts. From then on, handleCancelButton
	 * writes the original values back.
	 */
	private boolean m_MailServerGlobalsUpdated = false;
 	
 
	/*
	 * Creates new form MailServerPanel
	 */
	public AlertUIMailServerPanel(Window p_Parent, AlertManager p_AlertManager) 
	{
		// The name of the AlertManager to which this instance belongs to.
		// This instance will be used to update and fetch the global values as well.
		m_AlertManager = p_AlertManager;
		
		m_Parent = p_Parent;
		
		// Null values from the AlertManager are stored as empty strings. This lets isDataChanged
		// and the cancel path compare them without null checks.
		m_OriginalMailServerName = 
			(m_AlertManager.getMailServerName() == null ? new String(): m_AlertManager.getMailServerName());
		
		m_OriginalMailSenderAddress = 
			(m_AlertManager.getMailSenderAddr() == null ? new String(): m_AlertManager.getMailSenderAddr());
		
		m_OriginalMailSenderContact = 
			(m_AlertManager.getMailSenderContact() == null ? new String(): m_AlertManager.getMailSenderContact());
		
		// Kept as the text of a Boolean, or as empty when none is set. On cancel, Boolean.valueOf
		// turns an empty value back into false, not null.
		m_OriginalIncludeSenderInfo = 
			(m_AlertManager.getIncludeSenderInformation() == null ? new String(): m_AlertManager.getIncludeSenderInformation().toString());
		
		
		initComponents();
	}
	
	
	
	/*
	 * Utility methods provided by this class.
	 */
	
	/**
	 * Sets the focus to the first empty field.
	 * If all the fields are not empty, then sets focus to the first field.
	 */
	public void setFocusOnEmptyField()
	{
		// The server field comes first, so it takes focus both when it is empty and when no field
		// is empty.
		if (m_MailServerTextField.getText().length() == 0)
			m_MailServerTextField.requestFocus();
		else if (m_MailSenderTextField.getText().length() == 0)
			m_MailSenderTextField.requestFocus();		
		else
			m_MailServerTextField.requestFocus();		
	}
	
	
	/**
	 * This method checks to see if any of the data held in this panel, i.e., "the Global values"
	 * were changed.
	 * First check if the default values have been changed or not.
	 * Then check to see if the user had restored to the original values   
	 * @return true if the data is changed, false if the data has not been changed
	 */
	public boolean isDataChanged()
	{
		boolean is_changed = false;
		
		Boolean l_IncludeSender = new Boolean (m_IncludeSenderInfo.isSelected());
		// If any stored value is null, the panel counts as changed. This is true even when the
		// fields match what was first shown.
		if ( m_AlertManager.getMailServerName() != null
		     &&
		     m_AlertManager.getMailSenderAddr() != null
		     &&
		     m_AlertManager.getSenderContactInformation() != null
		     &&
		     m_AlertManager.getIncludeSenderInformation() != null)
		{
		  // The fields are compared against both the current manager values and the values at
		  // construction. A difference from either one counts as a change.
		  is_changed =  (!m_MailServerTextField.getText().equals(m_AlertManager.getMailServerName())
	                   ||
	                   !m_MailSenderTextField.getText().equals(m_AlertManager.getMailSenderAddr())
	                   
	                   ||
	                   !m_SenderContactInformation.getText().equals(m_AlertManager.getSenderContactInformation())
		                   ||
	                   !m_MailServerTextField.getText().equals(m_OriginalMailServerName)
	                   ||
	                   !m_MailSenderTextField.getText().equals(m_OriginalMailSenderAddress)
	                   ||
	                   !m_SenderContactInformation.getText().equals(m_OriginalMailSenderContact) 
	                   || 
	                   !l_IncludeSender.equals(m_AlertManager.getIncludeSenderInformation()) 
	                   ||
	                   !l_IncludeSender.toString().equals(m_OriginalIncludeSenderInfo));
		}
		else
			is_changed = true;
		
		return (is_changed);
	}
	
	
	/**
	 * Gives the initial focus to the first field in this panel.
	 * The initial focus is always on the server name field.
	 */
	public void setInitialFocus()
	{
		m_MailServerTextField.requestFocus();
	}
	 
	/**
	 * This method checks to see if the data is valid or not.
	 * The data is valid if both the server name and a well-formed sender
	 * address are present, or if neither is present. If only one of them
	 * is present, then return false.
	 */
	public boolean validateData()
	{
		boolean l_Valid = true;
		
		//First check if the mail server name field has some data in it
		String l_MailServerText = m_MailServerTextField.getText().trim();
		// An empty server name becomes null, so that the check below only asks "present or
		// absent".
		if (l_MailServerText.length() == 0)
		{
			l_MailServerText = null;
		}
		
		//Then check if the mail sender text holds a single-@ address
		String l_MailSenderText = m_MailSenderTextField.getText().trim();
		if (l_MailSenderText.length() != 0
		    &&
		    l_MailSenderText.indexOf("@") != -1
		    &&
		    l_MailSenderText.indexOf("@") == l_MailSenderText.lastIndexOf("@"))
		{
			Pattern l_Pattern = Pattern.compile(VALID_EMAIL_PATTERN);
			Matcher l_Matcher = l_Pattern.matcher(l_MailSenderText);
			if (!l_Matcher.matches())
				l_MailSenderText = null;
		}
		else
		{
			l_MailSenderText = null;
		}
		
		// Valid when both a server and a well-formed sender are present, or neither is. A server
		// with a malformed address is invalid. An empty server with a malformed address is valid.
		if ((l_MailServerText != null && l_MailSenderText == null)
		     ||
		    (l_MailServerText == null && l_MailSenderText != null))
		{
			l_Valid = false;
		}
		return (l_Valid);
	}
	
	/**
	 * Returns the mail sender address as a String
	 * @return A String, which has the address of the sender
	 */
	public String getMailSenderAddress()
	{
		String l_SenderAddress = m_MailSenderTextField.getText();
		// An empty field is returned as null, not "".
		if (l_SenderAddress.length() == 0)
		{
			l_SenderAddress = null;
		}
		return (l_SenderAddress);
	}
	
	/**
	 * Returns the name of the mail server
	 * @return A String, which has the name of the mail server
	 */	
	public String getMailServerName()
	{
		String l_MailServerName = m_MailServerTextField.getText();
		if (l_MailServerName.length() == 0)
		{
			l_MailServerName = null;
		}
		return (l_MailServerName);
	}
	
	
	/**
	 * Returns the JTextField to which the mail sender address can be set to. 
	 */
	public JTextField getMailSenderAddressJTextField()
	{
		return (m_MailSenderTextField);
	}
	
	/**
	 * Returns the JTextField to which the mail server name can be set to.
	 */ 
	public JTextField getMailServerNameJTextField()
	{
		return (m_MailServerTextField);
	}
	
	/**
	 * Handles the Cancel button click.
	 *
	 */
	public void handleCancelButton()
	{
		//restore the original data only if the mailserver global values have been updated.
		if (m_MailServerGlobalsUpdated)
		{
			// The restore runs on a separate task, so the cancel call returns before the values
			// are written back.
			AbstractTaskAdapter mailServerGlobalsTask     = new AbstractTaskAdapter(null, null)
		  	{
			  	public void performOp()
			  	{
			  		try
				    {
			  			// Use the original values
			  			AlertManager.setMailSenderAddr(m_OriginalMailSenderAddress, true);
						
						// Contact text from the user data file is never written by this panel, so
						// it is not restored here.
						if (!m_UserDataTextFileExists)
							AlertManager.setMailSenderContact(m_OriginalMailSenderContact, true);
					
						AlertManager.setIncludeSenderInfo(Boolean.valueOf(m_OriginalIncludeSenderInfo), true);
						
						// The server name is restored last, after the sender and contact values.
						AlertManager.setMailServerName(m_OriginalMailServerName, true);
				    }
			  		catch (Exception p_Exception)
			   		{
			    		// Consume the exception as no feasible action to 
			    		// be taken
			    	}
		    	}
		  	
				// Left empty so that a password prompt from the task does nothing on cancel.
				public void passwordCancel()
					{}
		  	}; // end of "mailServerGlobalsTask"	
			mailServerGlobalsTask.start();
		}
	}
	
 
	/**
	 * Checks if (1) the contact info is copied from non-empty user data file 
	 * and (2) before setting the mailserver, sender, contact information.
	 * 
	 * First check to see if the validated contact information needs to be set in the
	 * AlertManager instance. If required, then set the information.
	 * Before setting the information, add a line break character [\n] to the
	 * contact information string for each 71 characters displayed in the 
	 * contact information text frame.
	 * Then set the values to the AlertManager instance.
	 */
	protected boolean setMailServerGlobalValues() throws UnknownHostException
	{
		// The manager's static setters are called only for values that differ from the current
		// manager state. The server name is always cleared when its field is empty.
		String l_ContactInformationText = m_SenderContactInformation.getText();
		int l_TotalLinesInTextArea = m_SenderContactInformation.getLineCount();
		
		int  l_OffsetLineStart        = 0;
		int  l_OffsetDocumentLineEnd  = 0;
		int  l_LineCharLength         = 0;
		// The capacity allows one extra character per line, for the newline the wrapping may add.
		StringBuffer  l_ContactInformationStringBuffer = new StringBuffer (l_ContactInformationText.length() + l_TotalLinesInTextArea);
		
		String l_TmpContactInfo     = null;
		String l_SenderAddressToken = null;
		String l_IfWordFits         = null;
		String l_IfWordDoesNotFit   = null;

		/*
		 * Remember that the global values were set, so that cancel
		 * restores the original values.
		 */
		m_MailServerGlobalsUpdated = true;
		
		// Set before any write. If a setter throws part way through, cancel still restores the
		// originals.
		if(Trace.isTracing(43))
			Trace.println(43, "Setting alert global values in the alert manager.\nMail Server : "+ m_MailServerTextField.getText() +" , Mail Sender : "+ m_MailSenderTextField.getText()+" , Contact Info : " + m_SenderContactInformation.getText() +"Include Contact Info: "+ m_IncludeSenderInfo.isSelected());
	    //Check if the sender has changed from the previous one
		if (!m_MailSenderTextField.getText().equals(m_AlertManager.getMailSenderAddr()))	
			AlertManager.setMailSenderAddr(m_MailSenderTextField.getText(), true);
		if (m_AlertManager.getIncludeSenderInformation()==null || m_IncludeSenderInfo.isSelected() != m_AlertManager.getIncludeSenderInformation().booleanValue())
			AlertManager.setIncludeSenderInfo(new Boolean(m_IncludeSenderInfo.isSelected()), true); 
		//Check if the contact information has changed from the previous one	
		if (!m_UserDataTextFileExists && !m_SenderContactInformation.getText().equals(m_AlertManager.getSenderContactInformation()))
		{
			//Check the content of the text area
			try
			{
				// Each line here is a line as laid out by the text area. With wrap on, a long
				// paragraph spans several layout lines.
				for (int i = 0; i < l_TotalLinesInTextArea; i++)
				{
					// getLineEndOffset points just past the line's last character. For the final
					// line this is the document length, so the line carries no trailing newline.
					l_OffsetDocumentLineEnd = m_SenderContactInformation.getLineEndOffset(i);
					
					// This guards against empty ranges, so the substring below never gets a
					// negative length.
					if (l_OffsetDocumentLineEnd > l_OffsetLineStart)
					{
						// The last character is dropped only when it is a newline, so a final line
						// with no newline keeps all of its characters.
						l_TmpContactInfo = l_ContactInformationText.substring(l_OffsetLineStart, l_OffsetDocumentLineEnd - (l_ContactInformationText.charAt(l_OffsetDocumentLineEnd - 1) == '\n' ? 1 : 0));	// get rid of the newline chars
						l_LineCharLength = l_TmpContactInfo.length();
						// For lines under 71 characters, the full range including its own line
						// break is copied as it is.
						if (l_LineCharLength < CONST_LENGTH)
						{
							l_ContactInformationStringBuffer.append(l_ContactInformationText.substring(l_OffsetLineStart, l_OffsetDocumentLineEnd));
						}
						else
						{
							l_TmpContactInfo  = l_ContactInformationText.substring(l_OffsetLineStart, l_OffsetDocumentLineEnd - (l_ContactInformationText.charAt(l_OffsetDocumentLineEnd - 1) == '\n' ? 1 : 0));	// get rid of the newline char
							l_IfWordFits      = null;
							l_IfWordDoesNotFit= null;
							// Words are split on single spaces only. Runs of spaces are merged,
							// and tabs stay inside words.
							StringTokenizer l_SenderAddressTokens = new StringTokenizer(l_TmpContactInfo, " ");
							while (l_SenderAddressTokens.hasMoreTokens())
							{
								l_SenderAddressToken = l_SenderAddressTokens.nextToken();
								if (l_IfWordFits == null)
								{
									l_IfWordFits = l_SenderAddressToken;
									continue;
								}
								//if the word does not fit with the rest of the line, start a new one
								l_IfWordDoesNotFit = l_IfWordFits;
								// The line is broken when the current line plus the next word
								// reaches 71. For example, a 60-character line and a 12-character
								// word give 72, so a newline is added first. The joining space is
								// not counted.
								if ((l_IfWordDoesNotFit != null) && ((l_IfWordDoesNotFit.length() + l_SenderAddressToken.length()) >= CONST_LENGTH))
								{
     								l_ContactInformationStringBuffer.append (l_IfWordFits + "\n");	
									l_IfWordFits         = l_SenderAddressToken;
									continue;
								}
								//if the word fits with the rest of the line
								l_IfWordFits = l_IfWordFits + " " + l_SenderAddressToken;
							}
    						// The last partial line of a wrapped paragraph is flushed with a
    						// newline, even when the source line had none.
    						l_ContactInformationStringBuffer.append(l_IfWordFits  + "\n");
						}
						// The next line starts where this one ended, so the line break is not read
						// twice.
						l_OffsetLineStart = l_OffsetDocumentLineEnd;
					}
				}
			}
			catch (BadLocationException l_BadLocationException)
			{
				Trace.println(79, "AlertUIMailServerPanel error adding line breaks to the sender contact text, re-set.");
				// If a layout offset is bad, the unwrapped text is saved instead of a partial
				// buffer.
				l_ContactInformationStringBuffer = new StringBuffer(m_SenderContactInformation.getText());
			}
			
			AlertManager.setMailSenderContact(l_ContactInformationStringBuffer.toString(), true);
		}
		
		// As this method is invoked when the OK button is pressed, this check will set
		// the null value if the name of the server is set to null.
		if (m_MailServerTextField.getText().length() == 0)
		{
			// An emptied server field clears the setting in the manager, not just leaving it
			// alone.
			AlertManager.setMailServerName(null, true);
		}
		else if (!m_MailServerTextField.getText().equals(m_AlertManager.getMailServerName()))	
			AlertManager.setMailServerName(m_MailServerTextField.getText(), true);
		

		return (true);
	}
	
	/**
	 * Initializes the MailServerPanel UI.
	 */
	protected void initComponents() 
	{
		Dimension fieldMaxSize = new Dimension(400,120);
		
	    javax.swing.JLabel       l_MailSenderLabel;
	    javax.swing.JLabel       l_MailServerLabel;
		 GridBagLayout gridBag                  = new GridBagLayout();
	    GridBagConstraints gridBagConstraints  = new GridBagConstraints();
	   
		String l_MailServerName  = m_AlertManager.getMailServerName();
		String l_MailSenderName  = m_AlertManager.getMailSenderAddr();
	

		//	Set the spacing between rows and columns
		gridBagConstraints.insets = new Insets(3, 0, 3, 0);
		//	Set the initial anchor for the elements on the page (position within box)
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		//	Indicate which direction to expand if the component's display area is
		//  greater than the component's requested size
		gridBagConstraints.fill   = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.gridheight     = 1;
		gridBagConstraints.gridwidth      = GridBagConstraints.REMAINDER;
		gridBagConstraints.gridx      = 0;
		gridBagConstraints.gridy      = 0;
		//	If the grid was resized, then these values indicate how to 
		//  redistribute the extra space (if needed).  
	 	gridBagConstraints.weightx = 1.0;
	 	gridBagConstraints.weighty = 0.0;
		

		setLayout(gridBag);
		setBorder(new EmptyBorder(15, 15, 15, 15));

		l_MailServerLabel = new JLabel(SalsaResource.getString("SMTP_MAILSERVER_TEXT"));
		l_MailServerLabel.setDisplayedMnemonic(SalsaResource.getChar("ALERT_MAILSERVER_MNEMONIC"));
		m_MailServerTextField = new JTextField();
		// Both fields are capped at 50 characters by their document, whatever is typed or pasted.
		m_MailServerTextField.setDocument(new FixedLengthDocument(MAX_SERVER_SENDER_LENGTH));
		m_MailServerTextField.setMargin(new Insets(0,3,0,0));
		m_MailServerTextField.setAlignmentX(JComponent.LEFT_ALIGNMENT);
		m_MailServerTextField.setMaximumSize(fieldMaxSize);

		l_MailServerLabel.setLabelFor(m_MailServerTextField);
		// setText comes after setDocument, so the loaded value also passes the 50-character cap.
		m_MailServerTextField.setText(l_MailServerName);
		
		gridBagConstraints.gridy        = 1;
		gridBagConstraints.anchor				= GridBagConstraints.SOUTHWEST;
		gridBag.setConstraints(l_MailServerLabel, gridBagConstraints);
 		add(l_MailServerLabel);
 		gridBagConstraints.gridy        = 2;
 		gridBagConstraints.anchor				= GridBagConstraints.NORTHWEST;
 		gridBag.setConstraints(m_MailServerTextField, gridBagConstraints);
 		add(m_MailServerTextField);
 		
 		//Add a Spacer
 		add(Box.createVerticalStrut(30));
 		
		l_MailSenderLabel = new JLabel(SalsaResource.getString("SMTP_SENDER_ADDRESS"));
		l_MailSenderLabel.setDisplayedMnemonic(SalsaResource.getChar("ALERT_MAILSENDER_MNEMONIC"));
		m_MailSenderTextField = new JTextField();
		m_MailSenderTextField.setDocument(new FixedLengthDocument(MAX_SERVER_SENDER_LENGTH));
		m_MailSenderTextField.setMargin(new Insets(0,3,0,0));
		m_MailSenderTextField.setAlignmentX(JComponent.LEFT_ALIGNMENT);
		m_MailSenderTextField.setMaximumSize(fieldMaxSize);

		l_MailSenderLabel.setLabelFor(m_MailSenderTextField);
		m_MailSenderTextField.setText(l_MailSenderName);
		
		gridBagConstraints.gridy        = 3;
 		gridBagConstraints.anchor				= GridBagConstraints.SOUTHWEST;
 		gridBag.setConstraints(l_MailSenderLabel, gridBagConstraints);
 		add(l_MailSenderLabel);
 		gridBagConstraints.gridy        = 4;
 		gridBagConstraints.anchor				= GridBagConstraints.NORTHWEST;
 		gridBag.setConstraints(m_MailSenderTextField, gridBagConstraints);
 		add(m_MailSenderTextField);
 		
 		//Add a Spacer
 		add(Box.createVerticalStrut(30));
 		
 		// checkbox to include the sender contact information
 			m_IncludeSenderInfo = new JCheckBox(SalsaResource.getString("ALERT_SENDER_INCLUDE_CONTACT_INFORMATION"));
 		
	    /*
		 * Set the mail sender contact information
		 * First, check if the userdata.txt file exists or not.
		 * If the userdata.txt file does not exist, then allow the user 
		 * to enter their own contact information.
		 */
		if (m_UserDataTextFileExists)
		{
			// When the user data file exists, its text is shown read-only and inclusion is forced
			// on. The checkbox is disabled so it cannot be turned off.
			m_SenderContactInformation = new TextAreaNoFocus();
			m_SenderContactInformation.setBackground(getBackground());
			m_SenderContactInformation.setText(InternalUtilities.getUserDataText());
			m_IncludeSenderInfo.setSelected(true);
			m_IncludeSenderInfo.setEnabled(false);
		}
		else
		{
		    m_IncludeSenderInfo.setMnemonic(SalsaResource.getChar("ALERT_SENDER_INCLUDE_CONTACT_INFORMATION_MNEMONIC"));
			m_SenderContactInformation = new JTextArea();
			m_SenderContactInformation.setLineWrap(true);
			m_SenderContactInformation.setWrapStyleWord(true);
			// The template text is shown only when no contact is stored. An empty stored string is
			// shown as it is.
			if (m_AlertManager.getMailSenderContact() == null)		
				m_SenderContactInformation.setText(SENDER_CONTACT_DEFAULT_TEXT);
			else		
				m_SenderContactInformation.setText(m_AlertManager.getMailSenderContact());
			
			// A missing include setting means the box is ticked. Only an explicit false disables
			// the contact area.
			if (m_AlertManager.getIncludeSenderInformation() == null)
				m_IncludeSenderInfo.setSelected(true);	
			else if (m_AlertManager.getIncludeSenderInformation())
				m_IncludeSenderInfo.setSelected(true);
			else
				{
				 m_IncludeSenderInfo.setSelected(false);
				 m_SenderContactInformation.setEnabled(false);
				}
		}
		
		m_SenderContactScrollPane = new JScrollPane(m_SenderContactInformation);
		
		/*
		 * Sender contact information
		 */
		gridBagConstraints.gridy        = 5;
 		gridBagConstraints.anchor				= GridBagConstraints.SOUTHWEST;
 		gridBag.setConstraints(m_IncludeSenderInfo, gridBagConstraints);
 		add(m_IncludeSenderInfo);
 		
 		// change the enabled status of the contact information on 
 		// change of the checkbox state.
 		m_IncludeSenderInfo.addActionListener(new ActionListener(){
			
 			public void actionPerformed(ActionEvent e){
 				// Enabling follows the box, so the contact text stays saved but cannot be edited
 				// while it is excluded.
 				m_SenderContactInformation.setEnabled(m_IncludeSenderInfo.isSelected());
			}
		});
 		

		gridBagConstraints.gridy        = 6;
		// Only the contact area takes extra vertical space. Later rows set weighty back to 0.
		gridBagConstraints.weighty      = 100;
		gridBagConstraints.anchor				= GridBagConstraints.NORTHWEST;
		gridBagConstraints.fill				  = GridBagConstraints.BOTH;
		gridBag.setConstraints(m_SenderContactScrollPane, gridBagConstraints);
		add(m_SenderContactScrollPane);
		
		if (m_UserDataTextFileExists)
		{
			add(Box.createVerticalStrut(30));
			
			JLabel l_SourceLabel = new JLabel(SalsaResource.getString("ALERT_CONTACT_INFORMATION_SOURCE"));
			gridBagConstraints.gridy        = 7;
			gridBagConstraints.weighty         = 0.0;
			gridBagConstraints.fill    = GridBagConstraints.NONE;
			gridBagConstraints.anchor  = GridBagConstraints.SOUTHWEST;
			gridBag.setConstraints(l_SourceLabel, gridBagConstraints);
			add(l_SourceLabel);
						
			// Make source a text field so user can mouse over to see full path.
			gridBagConstraints.gridy    = 8;
			gridBagConstraints.weighty   = 0.0;
			gridBagConstraints.fill   = GridBagConstraints.HORIZONTAL;
			gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
			String l_DirectoryPath     = m_UserDataTextFile.getAbsolutePath();
			m_ContactInfoSource        = new JTextField(l_DirectoryPath);
			m_ContactInfoSource.setMaximumSize(fieldMaxSize);
			m_ContactInfoSource.setToolTipText(l_DirectoryPath);
			m_ContactInfoSource.setEditable(false);
			gridBag.setConstraints(m_ContactInfoSource, gridBagConstraints);
			add(m_ContactInfoSource);
			
			// Add a label that would explain that the text is non-editable.
			TextAreaNoFocus l_Note   = new TextAreaNoFocus(SalsaResource.getString("ALERT_USERDATA_FILE_NOTE"));
			l_Note.setBackground(getBackground());
			gridBagConstraints.gridy   = 9;
			gridBagConstraints.anchor = GridBagConstraints.SOUTHWEST;
			gridBag.setConstraints(l_Note, gridBagConstraints);
			add(l_Note);
		}
		
		add(Box.createVerticalGlue());
	}
}
