package zaltevo.dmv.scriptframe;

import zaltevo.dmv.VersionStamp;
import zaltevo.dmv.internal.NodeProvider;
import zaltevo.dmv.internal.NodeProviderException;
import zaltevo.dmv.internal.NodeStateChangeEvent;
import zaltevo.dmv.internal.NodeStateChangeListener;
import zaltevo.dmv.internal.SADeviceNode;
import zaltevo.dmv.util.ExceptionHandler;
import zaltevo.shared.ActionHandlerRedirector;
import zaltevo.shared.PreferenceStore;
import zaltevo.shared.ScriptEngineControl;
import zaltevo.shared.ScriptExceptionControl;
import zaltevo.trace.Trace;
import zaltevo.v1060api09.shared.BackgroundTask;
import zaltevo.v1060api09.shared.BackgroundTaskComplete;
import zaltevo.v1060api09.shared.BusyWindow;
import zaltevo.v1060api09.shared.ExtensionFileFilter;
import zaltevo.v1060api09.shared.MessageBox;
import zaltevo.v1060api09.shared.PMJFileChooser;
import zaltevo.v1060api09.shared.SamSourceProvider;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.io.Writer;
import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;

import javax.help.CSH;
import javax.help.HelpBroker;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.Document;

/******************************************************************************
 * User interface for the ScriptEngine type object. One ScriptEngineJFrame can
 * interact with one ScriptEngine type object.
 ******************************************************************************/
public class ScriptEngineJFrame extends JFrame implements SamSourceProvider
{
	/***************************************************************************
	 * Indicates a script type file.
	 **************************************************************************/
	static final int FILE_TYPE_SCRIPT = 0;

	/***************************************************************************
	 * Indicates an output type file.
	 **************************************************************************/
	static final int FILE_TYPE_OUTPUT = 1;

	/***************************************************************************
	 * The ScriptEngineControl object this UI represents.
	 **************************************************************************/
	private ScriptEngineControl m_ScriptEngine = null;

	/***************************************************************************
	 * The ScriptEngines device node object.
	 **************************************************************************/
	private SADeviceNode m_DeviceNode = null;

	/***************************************************************************
	 * Object used to listen for state changes of the device node.
	 **************************************************************************/
	private NodeProvider m_NodeProvider = null;

	/***************************************************************************
	 * The thread that processes the contents of the script editor text area and
	 * commands the ScriptEngine object.
	 **************************************************************************/
	private ScriptParserThread m_ParserThread = null;

	/***************************************************************************
	 * The file containing the currently opened script.
	 **************************************************************************/
	private File m_CurrentFile = null;

	/***************************************************************************
	 * The Document object used to access the text content of m_EditTextArea and
	 * to add non-editing listeners.
	 **************************************************************************/
	private Document m_ScriptEditorDoc;

	/***************************************************************************
	 * Splash screen indicating a time consuming operation is being performed
	 **************************************************************************/
	private BusyWindow m_BusyWindow = null;

	/***************************************************************************
	 * Indicates the script text area has been modified since the last file
	 * operation.
	 **************************************************************************/
	private boolean m_IsScriptModified = false;

	/***************************************************************************
	 * If true the current script's syntax has already been verified.
	 **************************************************************************/
	private boolean m_SyntaxValid = false;

	/***************************************************************************
	 * Prevents syntax checking from occurring.
	 **************************************************************************/
	private boolean m_SkipSyntaxCheck = false;

	/***************************************************************************
	 * A dialog that appears during script execution to allow the user to cancel
	 * the operation.
	 **************************************************************************/
	private MessageBox m_CancelMessageBox = null;

	/***************************************************************************
	 * A Writer that outputs to the output text area.
	 **************************************************************************/
	private OutputAreaWriter m_OutputWriter = new OutputAreaWriter();

	/***************************************************************************
	 * The resetable reader containing the implicit contents of the script for
	 * the ScriptEngineControl object.
	 **************************************************************************/
	private BufferedReader m_BufferedScriptReader;

	/***************************************************************************
	 * Handles closing the window with the escape key.
	 **************************************************************************/
	private EscapeListener m_EscapeKeyListener = new EscapeListener();

	/***************************************************************************
	 * Window close dialog handler.
	 **************************************************************************/
	private ScriptWindowAdapter m_WindowAdapter = new ScriptWindowAdapter();

	/***************************************************************************
	 * Listens for changes to the state of device node.
	 **************************************************************************/
	private NodeListener m_NodeListener = new NodeListener();

	private JSplitPane m_DisplayJSplitPane;
	private JScrollPane m_TopPane;
	private JTextArea m_EditTextArea;

	private JScrollPane m_BottomPane;
	private JTextArea m_OutputTextArea;
	private JTextArea m_FocusedTextArea;

	private JMenuBar m_MenuBar;
	private FileMenu m_MenuFile;
	private EditMenu m_MenuEdit;
	private ToolsMenu m_MenuTools;
	private HelpMenu m_MenuHelp;

	/***************************************************************************
	 * The redirector that all menu items send their actions to.
	 **************************************************************************/
	private ActionHandlerRedirector m_Redirector;

	/***************************************************************************
	 * This instances parent frame or container.
	 **************************************************************************/
	private Frame m_ParentFrame;

	/***************************************************************************
	 * If true this object represents a Runnable Scripts UI.
	 **************************************************************************/
	private boolean m_IsScriptEngine = true;

	/***************************************************************************
	 * If true the edit or execute dialog has been displayed.
	 **************************************************************************/
	private boolean m_EditOrExecuteDialogShowed = false;

	/***************************************************************************
	 * The help broker to provide help for this object.
	 **************************************************************************/
	private HelpBroker m_HelpBroker;

	private ScriptCaretListener m_ScriptCaretListener;
	private OutputAreaMouseAdapter m_OutputAreaMouseAdapter;
	private ScriptEditorDocumentListener m_ScriptEditorDocumentListener;
	private boolean m_FileSavedSuccessfully;

	/***************************************************************************
	 * ScriptEngineJFrame constructor.
	 *
	 * @param aDeviceNode   The SADeviceNode object corresponding to the
	 * ScriptEngine.
	 * @param aParentFrame  The parent window to this UI.
	 * @param aNodeProvider The object used to listen for device node changes.
	 * @param aHelpBroker   The help broker to provide help for this object.
	 **************************************************************************/
	public ScriptEngineJFrame(SADeviceNode aDeviceNode, Frame aParentFrame,
			NodeProvider aNodeProvider, HelpBroker aHelpBroker)
	{
		Trace.println(15, "Creating ScriptEngineJFrame.");

		m_DeviceNode = aDeviceNode;
		m_ParentFrame = aParentFrame;
		m_NodeProvider = aNodeProvider;
		m_HelpBroker = aHelpBroker;

		getContentPane().setLayout(new BorderLayout(0, 0));

		//======== this ========
		setSize(581, 444);

		//======== m_TopPane ========
		{
			m_TopPane = new JScrollPane();
			m_TopPane.setOpaque(true);
			m_TopPane.setBounds(12, 12, 538, 108);

			//---- m_EditTextArea ----
			m_EditTextArea = new JTextArea();
			m_EditTextArea.setMargin(new Insets(3, 3, 3, 3));
			m_EditTextArea.setBounds(12, 12, 517, 92);
			m_EditTextArea.setBackground(UIManager.getColor("window"));
			m_EditTextArea.setForeground(UIManager.getColor("textText"));
			m_EditTextArea.setLineWrap(true);
			m_EditTextArea.setWrapStyleWord(true);
			m_EditTextArea.addFocusListener(new FocusAdapter()
			{
				@Override
				public void focusGained(FocusEvent e)
				{
					m_FocusedTextArea = m_EditTextArea;
					enableDisableEditItems();
				}
			});
			m_EditTextArea.requestFocus();

			m_ScriptEditorDoc = m_EditTextArea.getDocument();
			m_ScriptEditorDocumentListener = new ScriptEditorDocumentListener();
			m_ScriptEditorDoc.addDocumentListener(m_ScriptEditorDocumentListener);

			m_ScriptCaretListener = new ScriptCaretListener();
			m_EditTextArea.addCaretListener(m_ScriptCaretListener);

			m_TopPane.getViewport().add(m_EditTextArea);

			m_TopPane.getVerticalScrollBar().addFocusListener(new FocusAdapter()
			{
				@Override
				public void focusGained(FocusEvent e)
				{
					m_FocusedTextArea = null;
					enableDisableEditItems();
				}
			});
		}

		//======== m_BottomPane ========
		{
			m_BottomPane = new JScrollPane();
			m_BottomPane.setOpaque(true);
			m_BottomPane.setBounds(12, 156, 532, 125);

			//---- m_OutputTextArea ----
			m_OutputTextArea = new JTextArea();
			m_OutputTextArea.setBackground(UIManager.getColor("window"));
			m_OutputTextArea.setForeground(UIManager.getColor("textText"));
			m_OutputTextArea.setMargin(new Insets(3, 3, 3, 3));
			m_OutputTextArea.setBounds(12, 12, 515, 110);
			m_OutputTextArea.setLineWrap(true);
			m_OutputTextArea.setWrapStyleWord(true);
			m_OutputTextArea.addFocusListener(new FocusAdapter()
			{
				@Override
				public void focusGained(FocusEvent e)
				{
					m_FocusedTextArea = m_OutputTextArea;
					enableDisableEditItems();
				}
			});
			m_OutputTextArea.addCaretListener(m_ScriptCaretListener);

			m_OutputAreaMouseAdapter = new OutputAreaMouseAdapter();
			m_OutputTextArea.addMouseListener(m_OutputAreaMouseAdapter);
			m_OutputTextArea.setEditable(false);
			m_OutputTextArea.setAutoscrolls(true);
			m_BottomPane.getViewport().add(m_OutputTextArea);

			m_BottomPane.getVerticalScrollBar().addFocusListener(new FocusAdapter()
			{
				@Override
				public void focusGained(FocusEvent e)
				{
					m_FocusedTextArea = null;
					enableDisableEditItems();
				}
			});
		}

		//======== m_MenuBar ========
		{
			m_MenuBar = new JMenuBar();
			setJMenuBar(m_MenuBar);

			m_Redirector = new ActionHandlerRedirector();
			m_MenuFile = new FileMenu(m_Redirector, this);
			m_MenuEdit = new EditMenu(m_Redirector, this);
			m_MenuTools = new ToolsMenu(m_Redirector, this);
			m_MenuHelp = new HelpMenu(m_Redirector);
			m_MenuBar.add(m_MenuFile);
			m_MenuBar.add(m_MenuEdit);
			m_MenuBar.add(m_MenuTools);
			m_MenuBar.add(m_MenuHelp);
			m_MenuFile.m_MenuItemSaveScript.setEnabled(false);
			m_MenuTools.m_MenuItemExecuteOnly.setEnabled(false);
			m_MenuTools.m_MenuItemVerifyAndExecute.setEnabled(false);
			m_MenuTools.m_MenuItemVerifySyntax.setEnabled(false);
			m_MenuEdit.m_MenuItemCopy.setEnabled(false);
			m_MenuEdit.m_MenuItemCut.setEnabled(false);
		}

		//======== m_MenuHelp ========
		{
			if (null != m_HelpBroker)
			{
				m_HelpBroker.enableHelpOnButton(m_MenuHelp.m_MenuItemOverview,
						"script_engine", null);
				m_HelpBroker.enableHelpOnButton(m_MenuHelp.m_MenuItemCommandReference,
						"use_script_commands", null);
				JRootPane rootPane = getRootPane();

				m_HelpBroker.enableHelpKey(rootPane, "script_engine", null);
			}

			CSH.setHelpIDString(m_MenuHelp.m_MenuItemOverview, "script_engine");
			CSH.setHelpIDString(m_MenuHelp.m_MenuItemCommandReference, "use_script_commands");

		}

		//======== m_DisplayJSplitPane ========
		{
			m_DisplayJSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, m_TopPane, m_BottomPane);
			m_DisplayJSplitPane.setDividerLocation(225);
			m_DisplayJSplitPane.setResizeWeight(0.5);
			m_DisplayJSplitPane.setBounds(0, 24, 550, 350);
		}
		getContentPane().add(m_DisplayJSplitPane, BorderLayout.CENTER);
		// Closing is handled by ScriptWindowAdapter, which can prompt to save, so the default
		// close is turned off.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		addWindowListener(m_WindowAdapter);

		//Register the Escape key to close the window
		getRootPane().registerKeyboardAction(
				m_EscapeKeyListener,
				KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false),
				JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	/***************************************************************************
	 * Shows the dialog asking whether a configuration file should be loaded.
	 * If accepted this frame is shown, otherwise it is closed.
	 **************************************************************************/
	public void loadConfiguration()
	{
		// A frame used for loading a configuration is marked as not a script engine, which changes
		// the load, the close behaviour and the prompts elsewhere.
		m_IsScriptEngine = false;

		Object[] theArgs = { m_DeviceNode.getName() };
		MessageBox anInitialMessageBox = new MessageBox(
				m_ParentFrame,
				MessageFormat.format(Resource.getString("INITIAL_DIALOG_TITLE"), theArgs),
				Resource.getString("INITIAL_DIALOG_MESSAGE"),
				2,
				23,
				10);

		anInitialMessageBox.setHelpID(m_HelpBroker, "load_config");
		anInitialMessageBox.addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosed(WindowEvent anEvent)
			{
				MessageBox aDialog = (MessageBox) anEvent.getSource();

				// Response 14 is the accepting button in every dialog in this class; any other
				// response closes the frame.
				if (aDialog.getResponse() == 14)
				{
					ScriptEngineJFrame.this.setVisible(true);
				}
				else
				{
					ScriptEngineJFrame.this.dispatchEvent(
							new WindowEvent(ScriptEngineJFrame.this, WindowEvent.WINDOW_CLOSING));
				}

				// The listener removes itself so that a later close event on the same box does not
				// run it again.
				anEvent.getWindow().removeWindowListener(this);
			}
		});

		anInitialMessageBox.setVisible(true);
	}

	/***************************************************************************
	 * Displays a message box asking if the current configuration should be
	 * edited or run.
	 **************************************************************************/
	private void showEditOrExecuteDialog()
	{
		MessageBox anEditOrExecuteDialog = new MessageBox(
				this,
				Resource.getString("EDIT_OR_EXECUTE_DIALOG_TITLE"),
				Resource.getString("EDIT_OR_EXECUTE_DIALOG_MESSAGE"),
				2,
				27,
				10);

		anEditOrExecuteDialog.addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosed(WindowEvent anEvent)
			{
				MessageBox aDialog = (MessageBox) anEvent.getSource();

				m_MenuFile.setEnabled(true);
				m_MenuEdit.setEnabled(true);
				m_MenuTools.setEnabled(true);
				m_MenuHelp.setEnabled(true);

				// Response 29 runs the loaded configuration and 15 closes the frame; any other
				// response leaves it open for editing.
				if (aDialog.getResponse() == 29)
					ScriptEngineJFrame.this.executeScript();
				else if (aDialog.getResponse() == 15)
					ScriptEngineJFrame.this.dispatchEvent(
							new WindowEvent(ScriptEngineJFrame.this, WindowEvent.WINDOW_CLOSING));
			}
		});

		// The menus stay disabled until the edit-or-execute dialog closes, so nothing can be
		// chosen in the frame first.
		m_MenuFile.setEnabled(false);
		m_MenuEdit.setEnabled(false);
		m_MenuTools.setEnabled(false);
		m_MenuHelp.setEnabled(false);
		anEditOrExecuteDialog.setVisible(true);
		anEditOrExecuteDialog.toFront();
	}

	/***************************************************************************
	 * Call this method to notify this object that it's services are no longer
	 * needed. Releases system resources and auxiliary object made by this
	 * object.
	 **************************************************************************/
	@Override
	public void dispose()
	{
		JRootPane rootPane = getRootPane();

		// Every listener added in the constructor and in showScriptEngineJFrame is removed before
		// the frame is released, so the node provider and text areas keep no reference to it.
		m_NodeProvider.removeNodeStateChangeListener(m_NodeListener);
		m_NodeListener = null;
		m_OutputTextArea.removeMouseListener(m_OutputAreaMouseAdapter);
		m_OutputAreaMouseAdapter = null;

		m_OutputTextArea.removeCaretListener(m_ScriptCaretListener);
		m_EditTextArea.removeCaretListener(m_ScriptCaretListener);
		m_ScriptCaretListener = null;

		m_ScriptEditorDoc.removeDocumentListener(m_ScriptEditorDocumentListener);
		m_ScriptEditorDocumentListener = null;

		removeWindowListener(m_WindowAdapter);
		m_WindowAdapter = null;

		if (null != rootPane)
		{
			rootPane.unregisterKeyboardAction(
					KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false));
			m_EscapeKeyListener = null;
			Container aFrameContainer = rootPane.getContentPane();

			if (null != aFrameContainer)
				removeComponents(aFrameContainer);
		}

		super.dispose();
	}

	/***************************************************************************
	 * Gets the value of this UI's m_CurrentFile member.
	 *
	 * @return The value of this UI's m_CurrentFile member.
	 **************************************************************************/
	File getCurrentFile()
	{
		return m_CurrentFile;
	}

	/***************************************************************************
	 * Sets the value of this UI's m_CurrentFile member.
	 *
	 * @param aCurrentFile The value to set this UI's m_CurrentFile member to.
	 **************************************************************************/
	void setCurrentFile(File aCurrentFile)
	{
		m_CurrentFile = aCurrentFile;
	}

	/***************************************************************************
	 * Gets the value of this UI's m_IsScriptModified member.
	 *
	 * @return The value of this UI's m_IsScriptModified member.
	 **************************************************************************/
	boolean getIsScriptModified()
	{
		return m_IsScriptModified;
	}

	/***************************************************************************
	 * Saves the modifications to the currently loaded file and then closes this
	 * window through the method saveModifications().
	 **************************************************************************/
	void saveModsCloseAfter()
	{
		saveModifications(new CloseWindowTask());
	}

	/***************************************************************************
	 * Performs the cut method on the currently focused text area.
	 **************************************************************************/
	void doCut()
	{
		m_FocusedTextArea.cut();
	}

	/***************************************************************************
	 * Performs the copy method on the currently focused text area.
	 **************************************************************************/
	void doCopy()
	{
		m_FocusedTextArea.copy();
	}

	/***************************************************************************
	 * Performs the paste method on the currently focused text area.
	 **************************************************************************/
	void doPaste()
	{
		m_FocusedTextArea.paste();
	}

	/***************************************************************************
	 * Clears the contents of the output JTextArea.
	 **************************************************************************/
	void clearOutputTextArea()
	{
		m_OutputTextArea.setText("");
	}

	/***************************************************************************
	 * Removes all contents of the m_EditTextArea.
	 **************************************************************************/
	void clearEditTextArea()
	{
		m_EditTextArea.setText("");
	}

	/***************************************************************************
	 * Selects all of the text in the currently focused text area.
	 **************************************************************************/
	void selectAll()
	{
		m_FocusedTextArea.requestFocus();
		m_FocusedTextArea.selectAll();
	}

	/***************************************************************************
	 * Sets the value of this UI's m_SkipSyntaxCheck member.
	 *
	 * @param aSkipCheck The value to set this UI's m_SkipSyntaxCheck member to.
	 **************************************************************************/
	void setSkipSyntaxCheck(boolean aSkipCheck)
	{
		m_SkipSyntaxCheck = aSkipCheck;
	}

	/***************************************************************************
	 * Finishes initialization by setting the title and icon of this frame and
	 * makes it visible.
	 **************************************************************************/
	private void showScriptEngineJFrame()
	{
		// Listen for state changes of the device node.
		m_NodeProvider.addNodeStateChangeListener(m_NodeListener);

		updateTitleBar();
		ImageIcon icon = (ImageIcon) Resource.getIcon(this.getClass(),
				"ICON_MINIMIZED_DMV_IMAGE");

		if (null != icon)
			setIconImage(icon.getImage());

		super.setVisible(true);
	}

	/***************************************************************************
	 * Removes every component in the container passed in.
	 *
	 * @param aContainer The container object to remove all of the components from.
	 **************************************************************************/
	private void removeComponents(Container aContainer)
	{
		Component[] theComponentArray = aContainer.getComponents();

		for (int i = 0; i < theComponentArray.length; i++)
		{
			Component theComponent = theComponentArray[i];

			if (null != theComponent)
			{
				aContainer.remove(theComponent);

				if (theComponent instanceof Container)
					removeComponents((Container) theComponent);
			}
		}
	}

	/***************************************************************************
	 * Updates this object's caption bar to display the current storage array and
	 * script name.
	 **************************************************************************/
	void updateTitleBar()
	{
		Object[] theFormatArguments = new Object[2];

		theFormatArguments[0] = m_DeviceNode.getName();

		if (m_CurrentFile == null)
		{
			theFormatArguments[1] = Resource.getString("SE_DEFAULT_SCRIPT_NAME");
		}
		else
		{
			theFormatArguments[1] = m_CurrentFile.getName();
		}

		setTitle(MessageFormat.format(Resource.getString("SE_TITLE_BAR"),
				theFormatArguments));
	}

	/***************************************************************************
	 * Initialize the script reader with the text contained in the top text area.
	 **************************************************************************/
	private void initializeScriptReader()
	{
		StringReader scriptReader = new StringReader(m_EditTextArea.getText());

		m_BufferedScriptReader = new BufferedReader(scriptReader);
	}

	/***************************************************************************
	 * (non-Javadoc)
	 *
	 * @see java.awt.Component#setVisible(boolean)
	 **************************************************************************/
	@Override
	public void setVisible(boolean aVisibleFlag)
	{
		// Showing the frame is deferred: a busy window appears and the engine is fetched in the
		// background, and the frame is only really made visible from GetScriptEngineComplete.done
		// via showScriptEngineJFrame.
		if (aVisibleFlag == true)
		{
			m_BusyWindow = new BusyWindow(m_ParentFrame);
			m_BusyWindow.setVisible(true);
			new GetScriptEngineTask(new GetScriptEngineComplete()).start();

			if (null != m_ParentFrame)
			{
				Rectangle aRectangle = m_ParentFrame.getBounds();

				// The frame is centred on the parent. For example, a parent at x 100 with width
				// 800 and this frame's width 581 gives 100 + 400 - 290 = 210. A negative result
				// falls back to the parent's own corner.
				int aMidPointX = aRectangle.x + (aRectangle.width / 2);
				int aMidPointY = aRectangle.y + (aRectangle.height / 2);
				Dimension aDimension = this.getSize();
				int aLocationX = aMidPointX - (aDimension.width / 2);
				int aLocationY = aMidPointY - (aDimension.height / 2);

				if (aLocationX < 0)
					aLocationX = aRectangle.x;

				if (aLocationY < 0)
					aLocationY = aRectangle.y;

				this.setLocation(aLocationX, aLocationY);
			}
		}
		else
		{
			super.setVisible(aVisibleFlag);
		}
	}

	/***************************************************************************
	 * Closes this script engine UI window and the busy window. If the cancel
	 * dialog is showing it is brought to the front instead.
	 **************************************************************************/
	void scriptEngineWindowClosing()
	{
		//If the cancel dialog is showing bring it to the top.
		if (null != m_CancelMessageBox && m_CancelMessageBox.isVisible() == true)
		{
			m_CancelMessageBox.toFront();
		}
		else
		{
			Trace.println(15, "ScriptEngineJFrame closing.");

			if (null != m_BusyWindow)
			{
				m_BusyWindow.dispatchEvent(
						new WindowEvent(m_BusyWindow, WindowEvent.WINDOW_CLOSING));
			}

			this.setVisible(false);
			this.dispose();
		}
	}

	/***************************************************************************
	 * Saves the text document in m_EditTextArea to aFile.
	 *
	 * @param aFile A File handle of the file to be saved.
	 **************************************************************************/
	void saveFile(File aFile)
	{
		FileWriter aFileWriter;
		BufferedWriter aWriter;

		try
		{
			// The success flag is cleared first so that a failure leaves it false.
			m_FileSavedSuccessfully = false;
			aFileWriter = new FileWriter(aFile);
			aWriter = new BufferedWriter(aFileWriter);
			m_EditTextArea.write(aWriter);
			// The modified flag is cleared before close(), so it stays false even if close fails.
			m_IsScriptModified = false;
			aFileWriter.close();
			m_FileSavedSuccessfully = true;
		}
		catch (IOException anException)
		{
			ExceptionHandler.showDialog(
					this,
					anException,
					Resource.getString("ERROR_WRITING_FILE"),
					Resource.getString("OPERATION_SAVE_SCRIPT"));
		}
	}

	/***************************************************************************
	 * Opens a file browser to save the current script or output specified by
	 * aFileType.
	 *
	 * @param aFileType int representing the file type to be saved.
	 * @param postFileSaveRun A Runnable invoked after a successful save, or null.
	 **************************************************************************/
	void saveFileAs(int aFileType, Runnable postFileSaveRun)
	{
		final ScriptEngineJFrame parent = this;
		final int theFileType = aFileType;
		final int dialogType = 28;
		final Runnable postSaveTask = postFileSaveRun;
		ExtensionFileFilter scriptFileFilter;

		if (aFileType == FILE_TYPE_SCRIPT)
		{
			final String theScriptExtension =
					Resource.getString("SE_SCRIPT_FILE_FILTER_EXT");
			final String theScriptFilterString =
					Resource.getString("SE_SCRIPT_FILE_FILTER_DESCRIPTION");
			scriptFileFilter = new ExtensionFileFilter(theScriptExtension, theScriptFilterString);
		}
		else // aFileType == FILE_TYPE_OUTPUT
		{
			final String theScriptExtension =
					Resource.getString("SE_OUTPUT_FILE_FILTER_EXT");
			final String theScriptFilterString =
					Resource.getString("SE_OUTPUT_FILE_FILTER_DESCRIPTION");
			scriptFileFilter = new ExtensionFileFilter(theScriptExtension, theScriptFilterString);
		}

		PreferenceStore pStore = PreferenceStore.getInstance();
		File startDir;

		// Without a preference store the chooser starts in the working directory.
		if (pStore != null)
			startDir = (File) pStore.get("zaltevo.dmv.scriptframe.ScriptEngineJFrameSave_DIR");
		else
			startDir = new File(".");

		PMJFileChooser theSaveScriptFileChooser =
				new PMJFileChooser(this, null, startDir, dialogType);
		WindowAdapter saveScriptFileAdapter = new WindowAdapter()
		{
			@Override
			public void windowClosing(WindowEvent anEvent)
			{
				PMJFileChooser theFileChooser = (PMJFileChooser) anEvent.getSource();
				File theSaveFile = theFileChooser.getFile();
				FileWriter theFileWriter;
				BufferedWriter theFileBuffer;

				m_FileSavedSuccessfully = false;
				//Enable the ScriptEngineJFrame.
				((Window) parent).setEnabled(true);

				//If the user pressed the save approve button.
				if (theFileChooser.getResponse() == 14)
				{
					// The chosen directory is remembered as the start point for the next save.
					PreferenceStore.getInstance().put("zaltevo.dmv.scriptframe.ScriptEngineJFrameSave_DIR", theFileChooser.getPMJFileChooser().getCurrentDirectory());

					try
					{
						theFileWriter = new FileWriter(theSaveFile);
						theFileBuffer = new BufferedWriter(theFileWriter);

						if (theFileType == FILE_TYPE_SCRIPT)
						{
							m_EditTextArea.write(theFileBuffer);
							// Only a saved script becomes the current file; saving the output
							// leaves the current file and the modified flag alone.
							m_CurrentFile = theSaveFile;
							updateTitleBar();
							m_MenuFile.m_MenuItemSaveScript.setEnabled(true);
							m_IsScriptModified = false;
						}
						else
						{
							m_OutputTextArea.write(theFileBuffer);
						}

						theFileBuffer.flush();
						theFileWriter.close();

						theFileChooser.setVisible(false);
						theFileChooser.dispose();

						m_FileSavedSuccessfully = true;
						// The follow-up task, such as closing the window, runs only after a
						// successful save; a cancelled or failed save skips it.
						if (postSaveTask != null)
							SwingUtilities.invokeLater(postSaveTask);
					}
					catch (IOException anException)
					{
						ExceptionHandler.showDialog(
								ScriptEngineJFrame.this,
								anException,
								Resource.getString("ERROR_WRITING_FILE"),
								Resource.getString("OPERATION_SAVE_SCRIPT"));
					}
				} // Approve Option
				else
				{
					theFileChooser.setVisible(false);
					theFileChooser.dispose();
				} // Cancel
			} // End windowClosing
		}; // End WindowAdapter

		theSaveScriptFileChooser.removeAllListeners();
		theSaveScriptFileChooser.addWindowListener(saveScriptFileAdapter);
		theSaveScriptFileChooser.getPMJFileChooser().addChoosableFileFilter(scriptFileFilter);
		theSaveScriptFileChooser.getPMJFileChooser().setFileSelectionMode(JFileChooser.FILES_ONLY);

		if (aFileType == FILE_TYPE_SCRIPT)
			theSaveScriptFileChooser.setTitle(Resource.getString("SE_SAVE_SCRIPT_TITLE"));
		else
			theSaveScriptFileChooser.setTitle(Resource.getString("SE_SAVE_OUTPUT_TITLE"));

		theSaveScriptFileChooser.setVisible(true);
	}

	/***************************************************************************
	 * Open a file browser to obtain a name for the script files to load and
	 * execute.
	 *
	 * @param aFileFilter An ExtensionFileFilter to apply to the file browser.
	 **************************************************************************/
	public void loadFile(ExtensionFileFilter aFileFilter)
	{
		final Frame parent;

		// The parent is chosen by visibility, since in configuration mode the frame is still
		// hidden during the first load.
		if (isVisible())
			parent = ScriptEngineJFrame.this;
		else
			parent = ScriptEngineJFrame.this.m_ParentFrame;

		final PMJFileChooser theLoadScriptFileChooser =
				new PMJFileChooser(this,
						null,
						(File) PreferenceStore.getInstance().get("zaltevo.dmv.scriptframe.ScriptEngineJFrameLoad_DIR"),
						29);

		//Reactivate the parent window once the dialog has closed.

		WindowAdapter loadScriptFileAdapter = new WindowAdapter()
		{
			@Override
			public void windowClosing(WindowEvent anEvent)
			{
				PMJFileChooser theFileChooser = (PMJFileChooser) anEvent.getSource();
				parent.setEnabled(true);

				//If the user pressed the load approve button.
				if (theFileChooser.getResponse() == 14)
				{
					PreferenceStore.getInstance().put("zaltevo.dmv.scriptframe.ScriptEngineJFrameLoad_DIR", theFileChooser.getPMJFileChooser().getCurrentDirectory());

					m_BusyWindow = new BusyWindow(ScriptEngineJFrame.this);
					m_BusyWindow.setVisible(true);
					m_BusyWindow.toFront();
					new LoadFileTask(
							new LoadFileTaskComplete(theFileChooser), theFileChooser.getFile()).start();

					// The flag is cleared before loading starts; the document listener does not
					// fire for read(), so it stays clear after the load.
					m_IsScriptModified = false;
				} // Approved
				else
				{
					theFileChooser.setVisible(false);
					theFileChooser.dispose();
					// A cancelled load sends a close event with the chooser as its source.
					// ScriptWindowAdapter acts only on this frame or the parent frame as source,
					// so it ignores this event.
					ScriptEngineJFrame.this.dispatchEvent(
							new WindowEvent(theFileChooser, WindowEvent.WINDOW_CLOSING));
				}
			}
		};

		theLoadScriptFileChooser.removeAllListeners();
		theLoadScriptFileChooser.addWindowListener(loadScriptFileAdapter);
		theLoadScriptFileChooser.setTitle(Resource.getString("SE_LOAD_SCRIPT_TITLE"));
		theLoadScriptFileChooser.getPMJFileChooser().addChoosableFileFilter(aFileFilter);
		theLoadScriptFileChooser.getPMJFileChooser().setFileSelectionMode(JFileChooser.FILES_ONLY);
		theLoadScriptFileChooser.getPMJFileChooser().setDialogType(JFileChooser.CUSTOM_DIALOG);
		theLoadScriptFileChooser.getPMJFileChooser().setApproveButtonText(
				Resource.getString("BUTTON_OK"));

		theLoadScriptFileChooser.setVisible(true);
	}

	/***************************************************************************
	 * Enables or disables the Execute Only, Verify Syntax and Execute and Verify
	 * Syntax menu items in the tools menu.
	 **************************************************************************/
	private void enableDisableToolItems(boolean enableItems)
	{
		m_MenuTools.m_MenuItemVerifySyntax.setEnabled(enableItems);
		m_MenuTools.m_MenuItemVerifyAndExecute.setEnabled(enableItems);
		m_MenuTools.m_MenuItemExecuteOnly.setEnabled(enableItems);
	}

	/***************************************************************************
	 * Disables any features that would allow a user to modify the file contents.
	 *
	 * @param anEnableFlag Indicates if the modification features should be
	 * disabled or enabled.
	 **************************************************************************/
	private void setScriptModificationEnabled(boolean anEnableFlag)
	{
		//Disable ability to interact with output text area and edit text area.
		m_EditTextArea.setEditable(anEnableFlag);
		m_OutputTextArea.setEditable(anEnableFlag);

		//Disable all menu items.
		m_MenuBar.setEnabled(anEnableFlag);
		m_MenuFile.setEnabled(anEnableFlag);
		m_MenuEdit.setEnabled(anEnableFlag);
		m_MenuTools.setEnabled(anEnableFlag);
		m_MenuHelp.setEnabled(anEnableFlag);
	}

	/***************************************************************************
	 * Resets the script editor interface by setting the current file to null,
	 * disabling the save menu and clearing all contents of the editor and output
	 * text areas.
	 **************************************************************************/
	void newScript()
	{
		m_CurrentFile = null;
		updateTitleBar();
		m_MenuFile.m_MenuItemSaveScript.setEnabled(false);
		m_EditTextArea.setText("");
		m_OutputTextArea.setText("");
		m_IsScriptModified = false;
	}

	/***************************************************************************
	 * Displays a message box indicating that a script engine could not be
	 * obtained.
	 **************************************************************************/
	private void showDialogNoScriptEngine()
	{
		String theMessage;
		MessageBox aMessageBox;
		Object[] theFormatArguments = new Object[5];

		theFormatArguments[0] = VersionStamp.getVersion();
		theFormatArguments[1] = m_DeviceNode.getName();
		theFormatArguments[2] = m_DeviceNode.getFWVersion();
		theFormatArguments[3] = m_DeviceNode.getAppVersion();
		theFormatArguments[4] = m_DeviceNode.getManagementClassName();

		theMessage = MessageFormat.format(Resource.getString("SE_ERROR_OBTAINING_ENGINE2"), theFormatArguments);

		aMessageBox = new MessageBox(this,
				Resource.getString("SE_DEFAULT_WINDOW_TITLE"),
				theMessage,
				18,
				4, 10);

		aMessageBox.setVisible(true);

		// The listener is added after setVisible; if the box is modal, setVisible returns only
		// once it has closed, and the save prompt would then never run.
		aMessageBox.addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosed(WindowEvent anEvent)
			{
				saveScript();
			}
		});
	}

	/***************************************************************************
	 * Displays a prompt to save the current script if it has been modified.
	 **************************************************************************/
	private void saveScript()
	{
		String fileName = Resource.getString("SE_DEFAULT_SCRIPT_NAME");

		Object[] aFormatArgument = new Object[1];

		if (m_IsScriptModified)
		{
			if (m_CurrentFile != null)
				fileName = m_CurrentFile.getName();

			aFormatArgument[0] = fileName;

			MessageBox aConfirmQuitMessage = new MessageBox(this,
					Resource.getString("SE_DEFAULT_WINDOW_TITLE"),
					MessageFormat.format(Resource.getString("SE_LOSE_CHANGES"), aFormatArgument),
					3,
					8, 10);

			aConfirmQuitMessage.setVisible(true);

			// The listener is added after setVisible here too, with the same effect if the box is
			// modal.
			aConfirmQuitMessage.addWindowListener(new WindowAdapter()
			{
				@Override
				public void windowClosed(WindowEvent anEvent)
				{
					if (((MessageBox) anEvent.getSource()).getResponse() == 14)
					{
						if (m_CurrentFile != null)
						{
							saveFile(m_CurrentFile);
						}
						else
						{
							saveFileAs(ScriptEngineJFrame.FILE_TYPE_SCRIPT, null);
						}
					} // Yes
				} // Confirm Dialog Closed
			}); // Confirm Dialog WindowAdapter
		} // True
	} // saveScript()

	/***************************************************************************
	 * Displays a message box asking if modifications to the opened file should
	 * be saved.
	 *
	 * @param postLoseTask A Runnable object to be invoked once the prompt has
	 * been handled, or null.
	 */
	void saveModifications(Runnable postLoseTask)
	{
		String theFileName;

		final Runnable postLoseRun = postLoseTask;

		if (m_CurrentFile != null)
			theFileName = m_CurrentFile.getName();
		else
			theFileName = Resource.getString("SE_DEFAULT_SCRIPT_NAME");

		final Object[] theArguments1 = { theFileName };
		MessageBox aConfirmQuitMessage = new MessageBox(
				this,
				Resource.getString("SE_DEFAULT_WINDOW_TITLE"),
				MessageFormat.format(Resource.getString("SE_LOSE_CHANGES"), theArguments1),
				3,
				19,
				10);

		WindowAdapter confirmDialogAdapter = new WindowAdapter()
		{
			@Override
			public void windowClosed(WindowEvent anEvent)
			{
				MessageBox confirmDialog = (MessageBox) anEvent.getSource();

				if (confirmDialog.getResponse() == 14)
				{
					if (m_CurrentFile != null)
					{
						// With a known file the script is saved in place and the follow-up runs
						// only if saving worked. Without a file, the save dialog runs the
						// follow-up only after a successful save.
						saveFile(m_CurrentFile);
						if (m_FileSavedSuccessfully && postLoseRun != null)
							SwingUtilities.invokeLater(postLoseRun);
					}
					else
					{
						saveFileAs(FILE_TYPE_SCRIPT, postLoseRun);
					}
				} // Yes
				else if (confirmDialog.getResponse() == 16)
				{
					ScriptEngineJFrame.this.toFront();
					if (postLoseRun != null)
						SwingUtilities.invokeLater(postLoseRun);
				} // No
				anEvent.getWindow().removeWindowListener(this);
			}
		}; // Confirm Dialog WindowAdapter
		aConfirmQuitMessage.addWindowListener(confirmDialogAdapter);

		aConfirmQuitMessage.setVisible(true);
	} // saveModifications()

	/***************************************************************************
	 * Returns the device node object this UI is for.
	 *
	 * @return The device node object this UI is for.
	 **************************************************************************/
	public SADeviceNode getDeviceNode()
	{
		return m_DeviceNode;
	}

	/***************************************************************************
	 * Returns true if this object represents a Run Script UI, false otherwise.
	 *
	 * @return True if this object represents a Run Script UI, false otherwise.
	 **************************************************************************/
	public boolean isScriptEngineFrame()
	{
		return m_IsScriptEngine;
	}

	/***************************************************************************
	 * Executes ScriptEngineControl's process method. This method results in a
	 * thread being started to perform the operation.
	 **************************************************************************/
	void executeScript()
	{
		m_ParserThread = new ScriptParserThread();
		m_ParserThread.setSyntaxCheckOnly(false);
		initializeScriptReader();
		m_ScriptEngine.initialize(m_BufferedScriptReader);
		Trace.println(15, "Starting parser thread from executeScript().");
		m_ParserThread.start();
	}

	/***************************************************************************
	 * Restarts script execution after a file download has occurred. Method sets
	 * the m_SkipSyntaxCheck flag since the parse has already occurred once.
	 **************************************************************************/
	private void restartScript()
	{
		// The script is not parsed again after a download, because the reader was already
		// positioned by reinitialize and parsed before.
		m_SkipSyntaxCheck = true;
		m_ParserThread = new ScriptParserThread();
		m_ParserThread.setSyntaxCheckOnly(false);
		Trace.println(15, "Starting parser thread from restartScript().");

		m_ParserThread.start();
	}

	/***************************************************************************
	 * Executes the ScriptEngineControl's check syntax method. This may be
	 * invoked because the script has been modified.
	 **************************************************************************/
	void syntaxCheck()
	{
		m_ParserThread = new ScriptParserThread();
		m_ParserThread.setSyntaxCheckOnly(true);
		initializeScriptReader();
		m_ScriptEngine.initialize(m_BufferedScriptReader);
		Trace.println(15, "Starting parser thread from syntaxCheck().");
		m_ParserThread.start();
	}

	/***************************************************************************
	 * Returns the user-supplied label for the array that this object represents.
	 *
	 * @return The user-supplied label for the array that this object represents.
	 **************************************************************************/
	public String getStorageArrayName()
	{
		return m_DeviceNode.getName();
	}

	/***************************************************************************
	 * Enables or disables the menu items related to editing the text in both
	 * text areas based on the contents of the focused text area.
	 **************************************************************************/
	private void enableDisableEditItems()
	{
		Caret theCaret;

		if (m_FocusedTextArea == null)
		{
			m_MenuEdit.m_MenuItemCopy.setEnabled(false);
			m_MenuEdit.m_MenuItemCut.setEnabled(false);
			m_MenuEdit.m_MenuItemPaste.setEnabled(false);
			m_OutputTextArea.getHighlighter().removeAllHighlights();
			m_EditTextArea.getHighlighter().removeAllHighlights();
		}
		else if (m_FocusedTextArea.equals(m_EditTextArea))
		{
			m_MenuEdit.m_MenuItemPaste.setEnabled(true);
			theCaret = m_EditTextArea.getCaret();

			// When dot equals mark there is no selection, so Copy and Cut are disabled.
			if (theCaret.getDot() == theCaret.getMark())
			{
				m_MenuEdit.m_MenuItemCopy.setEnabled(false);
				m_MenuEdit.m_MenuItemCut.setEnabled(false);
			}
			else
			{
				m_MenuEdit.m_MenuItemCopy.setEnabled(true);
				m_MenuEdit.m_MenuItemCut.setEnabled(true);
			}

			m_OutputTextArea.getHighlighter().removeAllHighlights();
		}
		else if (m_FocusedTextArea.equals(m_OutputTextArea))
		{
			// The output area is read-only, so only Copy can be enabled there.
			m_MenuEdit.m_MenuItemCut.setEnabled(false);
			m_MenuEdit.m_MenuItemPaste.setEnabled(false);
			theCaret = m_OutputTextArea.getCaret();

			if (theCaret.getDot() == theCaret.getMark())
			{
				m_MenuEdit.m_MenuItemCopy.setEnabled(false);
			}
			else
			{
				m_MenuEdit.m_MenuItemCopy.setEnabled(true);
			}

			m_EditTextArea.getHighlighter().removeAllHighlights();
		}
	} // enableDisableEditItems()

	/******************************************************************************
	 * Loads the contents of the file in aFile into the script edit text area.
	 *
	 * @param aFile A File handle of the file to be loaded.
	 * @throws Exception There was an error opening aFile.
	 **************************************************************************/
	public void loadFileAction(File aFile) throws Exception
	{
		FileReader aFileReader = new FileReader(aFile);

		// Loading replaces the document without firing insert events, so the tool items are set
		// explicitly below.
		m_EditTextArea.read(
				new BufferedReader(aFileReader),
				null);

		m_CurrentFile = aFile;
		updateTitleBar();

		m_ScriptEditorDoc = m_EditTextArea.getDocument();
		// read() gives the text area a new Document, so the listener is attached again; the
		// listener kept in m_ScriptEditorDocumentListener is still registered on the old document,
		// and that is the one dispose removes.
		m_ScriptEditorDoc.addDocumentListener(new ScriptEditorDocumentListener());

		m_MenuFile.m_MenuItemSaveScript.setEnabled(true);

		if (m_ScriptEditorDoc.getLength() > 0)
			enableDisableToolItems(true);
		else
			enableDisableToolItems(false);

		// The reader is closed only when read succeeds; if read throws, the exception reaches the
		// caller first.
		aFileReader.close();
	}

	/*************************************************************************
	 * Task used to load file content into the script area and then update the
	 * title bar.
	 *************************************************************************/
	private class LoadFileTask extends BackgroundTask
	{
		private File m_File;

		public LoadFileTask(LoadFileTaskComplete aCompleteObject, File aFile)
		{
			super(aCompleteObject);

			m_File = aFile;
		}

		/***********************************************************************
		 * Performs the loading of the file to be operated on using m_File passed
		 * into the constructor.
		 **********************************************************************/
		@Override
		public void performOp() throws Exception
		{
			loadFileAction(m_File);
		}
	}

	/*************************************************************************
	 * A task that performs clean up actions on the UI. This method should only
	 * be invoked from a background thread's complete task.
	 *************************************************************************/
	private class LoadFileTaskComplete implements BackgroundTaskComplete
	{
		PMJFileChooser m_Chooser;

		public LoadFileTaskComplete(PMJFileChooser aChooser)
		{
			m_Chooser = aChooser;
		}

		/***********************************************************************
		 * If an exception occurred loading the file show an exception message box.
		 **********************************************************************/
		public void handleException(Exception anException)
		{
			Frame parent;

			if (isVisible())
				parent = ScriptEngineJFrame.this;
			else
				parent = ScriptEngineJFrame.this.m_ParentFrame;

			//Open file operation failed, nullify the current file.
			m_CurrentFile = null;
			updateTitleBar();
			m_MenuFile.m_MenuItemSaveScript.setEnabled(false);

			//Remove the busy window from display.
			if (m_BusyWindow != null)
				m_BusyWindow.dispatchEvent(
						new WindowEvent(m_BusyWindow, WindowEvent.WINDOW_CLOSING));

			ExceptionHandler.showDialog(
					parent,
					anException,
					Resource.getString("ERROR_OPENING_FILE"),
					Resource.getString("OPERATION_LOAD_FILE"),
					new WindowAdapter()
					{
						@Override
						public void windowClosed(WindowEvent anEvent)
						{
							// In configuration mode, a failed load before the frame was ever shown
							// closes the frame instead of leaving it hidden.
							if (!ScriptEngineJFrame.this.m_IsScriptEngine)
								if (ScriptEngineJFrame.this.isVisible() == false)
									ScriptEngineJFrame.this.dispatchEvent(new WindowEvent(
											ScriptEngineJFrame.this,
											WindowEvent.WINDOW_CLOSING));
						}
					});
		}

		/***********************************************************************
		 * Completion actions for a background thread.
		 **********************************************************************/
		public void done()
		{
			// The chooser is closed only after loading, so it stays up while the busy window is
			// shown.
			if (m_Chooser != null)
			{
				m_Chooser.setVisible(false);
				m_Chooser.dispose();
			}

			if (m_BusyWindow != null)
				m_BusyWindow.dispatchEvent(
						new WindowEvent(m_BusyWindow, WindowEvent.WINDOW_CLOSING));

			// When loading a configuration, show the edit or execute dialog once
			if (m_IsScriptEngine == false && m_EditOrExecuteDialogShowed == false)
			{
				m_EditOrExecuteDialogShowed = true;
				showEditOrExecuteDialog();
			}
		}
	}

	/*************************************************************************
	 * An operation to close the busy window and bring this frame to the front.
	 *************************************************************************/
	private class CloseBusyWindow implements Runnable
	{
		public void run()
		{
			if (m_BusyWindow != null)
			{
				m_BusyWindow.dispatchEvent(
						new WindowEvent(m_BusyWindow, WindowEvent.WINDOW_CLOSING));

				ScriptEngineJFrame.this.toFront();
				ScriptEngineJFrame.this.repaint();
			}
		}
	}

	/*************************************************************************
	 * An operation to pop up a busy window.
	 *************************************************************************/
	private class ShowBusyWindow implements Runnable
	{
		public void run()
		{
			m_BusyWindow = new BusyWindow(ScriptEngineJFrame.this);
			m_BusyWindow.setVisible(true);
			m_BusyWindow.toFront();
		}
	}

	/*************************************************************************
	 * The thread that performs the syntax check and/or the execution of the
	 * script outside of the Swing GUI event servicing thread. After a syntax
	 * check the script reader is reinitialized before execution.
	 *************************************************************************/
	private class ScriptParserThread extends Thread
	{
		/**
		 * If true only the syntax of the script is checked if false only the script
		 * is executed.
		 */
		boolean m_SyntaxCheckOnly = true;

		boolean m_StopOnError = false;
		String m_Password = null;

		/**
		 * Constructs this ScriptParserThread.
		 */
		public ScriptParserThread()
		{

		}

		/**
		 * Sets the value of this class's m_SyntaxCheckOnly flag.
		 *
		 * @param syntaxCheckOnly
		 */
		public void setSyntaxCheckOnly(boolean syntaxCheckOnly)
		{
			m_SyntaxCheckOnly = syntaxCheckOnly;
		}

		/**
		 * Start method for the thread.
		 */
		public void run()
		{
			// Disable editing while the script is processed
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					setScriptModificationEnabled(false);
				}
			});

			setName("ScriptParserThread");

			int aReturnCode;
			boolean anObtainScriptEngineSuccess = true;

			try
			{
				// The three flags decide whether this run parses first: a syntax-only request
				// always parses; an execute request parses only when the text has not been
				// verified since its last edit and no restart after a download asked to skip the
				// check.
				Trace.printf(15, "m_SyntaxCheckOnly = %b", new Boolean(m_SyntaxCheckOnly));
				Trace.printf(15, "m_SyntaxValid = %b", new Boolean(m_SyntaxValid));
				Trace.printf(15, "m_SkipSyntaxCheck = %b", new Boolean(m_SkipSyntaxCheck));

				if (m_SyntaxCheckOnly == true ||
						(m_SyntaxValid == false && m_SkipSyntaxCheck == false))
				{
					// The busy window is created on the event thread; the short sleep gives it a
					// chance to appear before the parse starts.
					SwingUtilities.invokeLater(new ShowBusyWindow());

					try
					{
						Thread.sleep(800);
					}
					catch (InterruptedException anException)
					{
					}

					//Write to the output text area that a syntax check is beginning.
					m_OutputWriter.write(Resource.getString("SE_PERFORMING_SYNTAX_CHECK"));

					//Perform the syntax check.
					Trace.println(15, "Beginning syntax check.");
					aReturnCode = m_ScriptEngine.execute(true);
					// Reaching this line means execute(true) returned without a
					// ScriptExceptionControl, so the script is marked verified until the next edit
					// or the end of this run.
					m_SyntaxValid = true;
					// Close the BusyWindow
					SwingUtilities.invokeLater(new CloseBusyWindow());
					//Write to the output text area that a syntax check has been completed.
					m_OutputWriter.write(Resource.getString("SE_SYNTAX_CHECK_COMPLETE"));

					//Reinitialize the script reader.
					Trace.println(15, "Reinitializing script reader.");
					// The syntax pass has consumed the reader, so a fresh reader over the current
					// editor text is built and handed to the engine before the execute pass;
					// without it execution would start at end of input.
					initializeScriptReader();
					m_ScriptEngine.initialize(m_BufferedScriptReader);
				}

				// The skip request set by restartScript covers exactly one run, so it is cleared
				// once the decision above has been made.
				m_SkipSyntaxCheck = false;

				if (!m_SyntaxCheckOnly)
				{
					// Swing objects are touched only on the event thread; this thread goes
					// straight on to execute while the cancel dialog is shown asynchronously.
					SwingUtilities.invokeLater(new Runnable()
					{
						public void run()
						{
							//Show the dialog allowing the user to cancel the script.
							m_CancelMessageBox = new MessageBox(ScriptEngineJFrame.this,
									Resource.getString("SE_DEFAULT_WINDOW_TITLE"),
									Resource.getString("SE_CANCEL_SCRIPT"),
									Resource.getIcon(this.getClass(), "SE_ICON_SCRIPT_EXECUTING"),
									20,
									10);

							// The dialog's default parent listener is wrapped so that closing this
							// frame while the cancel dialog is visible only brings the dialog
							// forward.
							CancelDialogParentListener aWindowListener =
									new CancelDialogParentListener(m_CancelMessageBox.getParentListener());
							m_CancelMessageBox.setParentListener(aWindowListener);
							m_CancelMessageBox.addWindowListener(new CancelDialogListener());
							m_CancelMessageBox.setVisible(true);
							ScriptEngineJFrame.this.setEnabled(true);
						}
					});
					m_OutputWriter.write(Resource.getString("SE_EXECUTING_SCRIPT"));

					//Execute the script.
					Trace.println(15, "Beginning script execution.");
					aReturnCode = m_ScriptEngine.execute(false);
					Trace.printf(15, "Script execution return code = %d", new Integer(aReturnCode));

					if (aReturnCode == 0)
					{
						//Write to the output text area that the script execution is complete.
						m_OutputWriter.write(Resource.getString("SE_EXECUTING_SCRIPT_COMPLETE"));
					}
					else if (aReturnCode == 1)
					{
						//Write to the output text area that the script executionh is stopped.
						m_OutputWriter.write(Resource.getString("SE_EXECUTING_SCRIPT_CANCELED"));
					}
				}

				// Verification lasts only for this run; the next execute or check starts with the
				// syntax pass again.
				m_SyntaxValid = false;
			}
			catch (ScriptExceptionControl anException)
			{
				if (Trace.isTracing(79))
				{
					Trace.printf(79, "Caught script exception type = %d", new Integer(anException.getType()));
				}

				Trace.printStackTrace(79, anException);

				// Close the BusyWindow
				SwingUtilities.invokeLater(new CloseBusyWindow());

				// Exception type 0 is a script error: the script is no longer marked verified and
				// the engine's message goes to the output area.
				if (anException.getType() == 0)
				{
					m_SyntaxValid = false;
					m_OutputWriter.write(anException.getMessage());
				} // An error exception occurred.
				else if (anException.getType() == 1)
				{
					// Exception type 1 means a file download interrupted execution; the password
					// and stop-on-error setting are kept so they can be applied to the replacement
					// engine.
					m_Password = anException.getPassword();
					m_StopOnError = anException.isStopOnErrorSet();

					//File download encountered during script execution.
					m_OutputWriter.write(Resource.getString("SE_DOWNLOAD_ENCOUNTERED"));

					try
					{
						//Attempt to obtain a new ScriptEngineControl object.
						Trace.println(15, "Attempting to obtain new script engine.");
						// The old engine is replaced. The existing buffered reader is passed along
						// so execution can resume where it stopped rather than from the start.
						m_ScriptEngine = m_DeviceNode.getScriptEngine(m_BufferedScriptReader, m_OutputWriter, true, true);

					} // Try
					catch (NodeProviderException aNodeException)
					{
						if (Trace.isTracing(79))
						{
							Trace.printf(79, "NodeProviderException obtaining script engine, type = %d",
									new Integer(aNodeException.getErrorCode()));
						}

						Trace.printStackTrace(79, aNodeException);

						anObtainScriptEngineSuccess = false;

						SwingUtilities.invokeLater(new HandleNodeException(aNodeException));
					}

					if (anObtainScriptEngineSuccess == true)
					{
						Trace.println(15, "Script engine obtained restarting script.");
						m_ScriptEngine.setStopOnError(m_StopOnError);

						if (m_Password != null)
							m_ScriptEngine.usePassword(m_Password);

						//Reinitialize the script engine and restart script operation.
						m_ScriptEngine.reinitialize(
								m_BufferedScriptReader,
								anException.getLine(),
								anException.getColumn());

						//Write to the output text area that script execution is restarting.
						m_OutputWriter.write(Resource.getString("SE_RESTARTING_SCRIPT"));
						// restartScript sets m_SkipSyntaxCheck so the new thread does not parse
						// again, and it leaves the reader alone because reinitialize has already
						// positioned it.
						restartScript();
					} // Obtain Successful.
					else
					{
						// If no replacement engine could be obtained, this frame is closed from
						// the worker thread, while HandleNodeException is queued to report the
						// failure on the event thread.
						scriptEngineWindowClosing();
					}
				} // DOWNLOAD Exception
				else
				{
					//Any other exception type halts the script.
					m_OutputWriter.write(Resource.getString("SE_EXECUTING_SCRIPT_HALTED"));
				}
			} //catch ScriptExceptionControl

			// Reactivate the input JTextAreas
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					setScriptModificationEnabled(true);

					if (null != m_CancelMessageBox)
					{
						m_CancelMessageBox.setVisible(false);
						m_CancelMessageBox.dispose();
					}

					m_EditTextArea.requestFocus();
					setEnabled(true);
					toFront();
					repaint();
				}
			});
		} // End run()
	} // End ScriptParserThread


	/*************************************************************************
	 * Handles the failure to obtain a new ScriptEngineControl object after a
	 * file download halted script execution.
	 *************************************************************************/
	private class HandleNodeException implements Runnable
	{
		/**
		 * The exception previously thrown.
		 */
		NodeProviderException m_NodeException;

		/**
		 * Constructs a new HandleNodeException object.
		 *
		 * @param aNodeException
		 */
		public HandleNodeException(NodeProviderException aNodeException)
		{
			m_NodeException = aNodeException;
		}

		/**
		 * Removes the cancel dialog and reports that no script engine could be
		 * obtained.
		 */
		public void run()
		{
			// Remove the cancel dialog
			if (m_CancelMessageBox != null)
				m_CancelMessageBox.dispose();

			ScriptEngineJFrame.this.toFront();
			showDialogNoScriptEngine();
		}
	}

	/*************************************************************************
	 * The worker object that invokes the DeviceNode object's getScriptEngine
	 * method in a different thread than the Swing GUI event servicing thread.
	 *************************************************************************/
	private class GetScriptEngineTask extends BackgroundTask
	{
		public GetScriptEngineTask(BackgroundTaskComplete aCompleteObject)
		{
			super(aCompleteObject);
		}

		/***********************************************************************
		 * Attempts to obtain a ScriptEngineControl object used to perform this
		 * objects operations.
		 **********************************************************************/
		@Override
		public void performOp() throws Exception
		{
			Trace.println(15, "In background thread requesting script engine.");
			// At this point m_BufferedScriptReader is still null unless a script was prepared
			// earlier; executeScript and syntaxCheck give the engine its reader later through
			// initialize.
			m_ScriptEngine = m_DeviceNode.getScriptEngine(m_BufferedScriptReader, m_OutputWriter, false, true);
			Trace.println(15, "In background thread requesting node provider.");
		}
	}

	/*************************************************************************
	 * The completion handler for obtaining the script engine. Shows this frame
	 * on success or an error dialog on failure.
	 *************************************************************************/
	private class GetScriptEngineComplete implements BackgroundTaskComplete
	{
		public void handleException(Exception anException)
		{
			String message;
			Object[] theFormatArguments = new Object[5];

			if (m_BusyWindow != null)
				m_BusyWindow.dispatchEvent(
						new WindowEvent(m_BusyWindow, WindowEvent.WINDOW_CLOSING));

			if (anException instanceof NodeProviderException)
			{
				theFormatArguments[0] = VersionStamp.getVersion();
				theFormatArguments[1] = m_DeviceNode.getName();
				theFormatArguments[2] = m_DeviceNode.getFWVersion();
				theFormatArguments[3] = m_DeviceNode.getAppVersion();
				theFormatArguments[4] = m_DeviceNode.getManagementClassName();

				message = MessageFormat.format(Resource.getString("SE_ERROR_OBTAINING_ENGINE"), theFormatArguments);
			}// NodeProviderException
			else
			{
				message = Resource.getString("SE_ERROR_OBTAINING_ENGINE3");
			}// Other Exception

			ExceptionHandler.showDialog(m_ParentFrame,
					anException,
					message,
					Resource.getString("OPERATION_GET_SCRIPT_ENGINE"),
					new WindowAdapter()
					{
						@Override
						public void windowClosed(WindowEvent anEvent)
						{
							scriptEngineWindowClosing();
						}
					});
		}

		public void done()
		{
			Trace.println(15, "Script engine obtained displaying ScriptEngineJFrame.");

			if (m_BusyWindow != null)
			{
				m_BusyWindow.dispatchEvent(
						new WindowEvent(m_BusyWindow, WindowEvent.WINDOW_CLOSING));
				m_BusyWindow = null;
			}

			// In configuration mode the file chooser opens before the frame is shown; loadFile
			// parents its dialogs on m_ParentFrame while this frame is not yet visible.
			if (m_IsScriptEngine == false)
			{
				loadFile(new ExtensionFileFilter(Resource.getString("CFG_FILE_DEFAULT_EXTENTION"),
						Resource.getString("FILE_FILTER_DESCRIPTION")));
			}

			showScriptEngineJFrame();
		}
	}

	/*************************************************************************
	 * Cancels the running script when the cancel dialog is closed.
	 *************************************************************************/
	private class CancelDialogListener extends WindowAdapter
	{
		/***********************************************************************
		 * Invoked when the cancel dialog has been closed.
		 *
		 * @param anEvent A WindowEvent object passed to every WindowListener object.
		 **********************************************************************/
		public void windowClosed(WindowEvent anEvent)
		{
			// Closing the cancel dialog in any way, whether by button or window close, cancels the
			// running script.
			m_ScriptEngine.cancel();
		}
	}

	/*************************************************************************
	 * If m_CancelMessageBox is visible when the user attempts to close this UI's
	 * window prevent it from closing.
	 *************************************************************************/
	private class CancelDialogParentListener implements WindowListener
	{
		/**
		 * The default parent window listener assigned to the message box.
		 */
		private WindowListener m_DefaultParentListener = null;

		/**
		 * Constructs a new CancelDialogParentListener object.
		 *
		 * @param aWindowListener The original window listener of the dialog.
		 */
		public CancelDialogParentListener(WindowListener aWindowListener)
		{
			m_DefaultParentListener = aWindowListener;
		}

		/**
		 * If m_CancelMessageBox is displayed bring it to the top. PRevents
		 * closing.
		 */
		public void windowClosing(WindowEvent anEvent)
		{
			if (m_CancelMessageBox != null && m_CancelMessageBox.isVisible() == true)
			{
				m_CancelMessageBox.toFront();
			}
			else
			{
				Trace.println(15, "ScriptEngineJFrame closing.");

				if (m_BusyWindow != null)
				{
					m_BusyWindow.dispatchEvent(
							new WindowEvent(m_BusyWindow, WindowEvent.WINDOW_CLOSING));
				}
			}
		}

		/**
		 * Call the default windowActivated method.
		 *
		 * @param event
		 */
		public void windowActivated(WindowEvent event)
		{
			m_DefaultParentListener.windowActivated(event);
		}

		/**
		 * Call the default windowClosed method.
		 *
		 * @param event
		 */
		public void windowClosed(WindowEvent event)
		{
			m_DefaultParentListener.windowClosed(event);
		}

		/**
		 * Call the default windowDeactivated method.
		 *
		 * @param event
		 */
		public void windowDeactivated(WindowEvent event)
		{
			m_DefaultParentListener.windowDeactivated(event);
		}

		/**
		 * Call the default windowDeiconified method.
		 *
		 * @param event
		 */
		public void windowDeiconified(WindowEvent event)
		{
			m_DefaultParentListener.windowDeiconified(event);
		}

		/**
		 * Call the default windowIconified method.
		 */
		public void windowIconified(WindowEvent event)
		{
			m_DefaultParentListener.windowIconified(event);
		}

		/**
		 * Call the default windowOpened method.
		 */
		public void windowOpened(WindowEvent event)
		{
			m_DefaultParentListener.windowOpened(event);
		}
	} // CancelDialogParentListener

	/*************************************************************************
	 * If the user attempts to close the window give them a chance to save any
	 * modifications.
	 *************************************************************************/
	class ScriptWindowAdapter extends WindowAdapter
	{
		/***********************************************************************
		 * Prompts to save modifications, if any, before closing this window.
		 *
		 * @param anEvent A WindowEvent object passed to every WindowListener object.
		 **********************************************************************/
		@Override
		public void windowClosing(WindowEvent anEvent)
		{
			Object source = anEvent.getSource();

			// Only closing this frame or its parent triggers the save prompt.
			if (source == ScriptEngineJFrame.this || source == ScriptEngineJFrame.this.m_ParentFrame)
			{
				if (m_IsScriptModified)
					saveModifications(new CloseWindowTask());
				else
					scriptEngineWindowClosing();
			}
		}
	}

	/***************************************************************************
	 * Closes this window.
	 **************************************************************************/
	private class CloseWindowTask implements Runnable
	{
		public void run()
		{
			scriptEngineWindowClosing();
		}
	}

	/***************************************************************************
	 * Handles the escape key by closing the window, first offering to save any
	 * modifications.
	 **************************************************************************/
	class EscapeListener implements ActionListener
	{
		public void actionPerformed(ActionEvent anEvent)
		{
			if (m_IsScriptModified)
			{
				saveModifications(new CloseWindowTask());
			}
			else
			{
				scriptEngineWindowClosing();
			}
		}
	}

	/*************************************************************************
	 * Implementation of Writer that writes directly to the m_OutputTextArea.
	 * <p/>
	 * Write methods in this class do not synchronize on the lock object.
	 *************************************************************************/
	class OutputAreaWriter extends Writer
	{
		/***********************************************************************
		 * A runnable object passed into the write methods, sent via a synchronous
		 * call to the event servicing thread, appends the write method argument to
		 * the output text area.
		 **********************************************************************/
		OutputAreaUpdater m_TextAreaUpdater = null;

		/***********************************************************************
		 * Flush method does nothing.
		 **********************************************************************/
		public void flush() throws IOException
		{
		}

		/***********************************************************************
		 * Close method does nothing.
		 **********************************************************************/
		public void close() throws IOException
		{
		}

		/***********************************************************************
		 * Writes cbuf to the end of m_OutputTextArea and updates the document to
		 * visually indicate the contents have changed.
		 *
		 * @param cbuf   The character array containing the data to write to the
		 * JTextArea.
		 * @param off    The index in cbuf to begin writing contents to the
		 * JTextArea.
		 * @param len    The number of characters to write to the JTextArea from
		 * cbuf.
		 * @throws IOException If an IOException occurs which is unlikely.
		 **********************************************************************/
		public void write(char cbuf[], int off, int len) throws IOException
		{
			m_TextAreaUpdater = new OutputAreaUpdater(new String(cbuf, off, len));
			invoke(m_TextAreaUpdater);
		}

		/***********************************************************************
		 * Writes c to the end of m_OutputTextArea and updates the document to
		 * visually indicate the contents have changed.
		 *
		 * @param c The character to write to the JTextArea.
		 * @throws IOException If an IOException occurs which is unlikely.
		 **********************************************************************/
		public void write(int c) throws IOException
		{
			char[] theBuffer = new char[1];

			theBuffer[0] = (char) c;
			m_TextAreaUpdater = new OutputAreaUpdater(new String(theBuffer));
			invoke(m_TextAreaUpdater);
		}

		/***********************************************************************
		 * Writes c to the end of m_OutputTextArea and updates the document to
		 * visually indicate the contents have changed.
		 *
		 * @param c The character array containing data to write to the JTextArea.
		 * @throws IOException If an IOException occurs which is unlikely.
		 **********************************************************************/
		public void write(char[] c) throws IOException
		{
			m_TextAreaUpdater = new OutputAreaUpdater(new String(c));
			invoke(m_TextAreaUpdater);
		}

		/***********************************************************************
		 * Appends the contents of str to the JTextArea.
		 *
		 * @param str The string to write to the m_OutputTextArea.
		 **********************************************************************/
		public void write(String str)
		{
			m_TextAreaUpdater = new OutputAreaUpdater(str);
			invoke(m_TextAreaUpdater);
		}

		/***********************************************************************
		 * Appends off - (off + len) characters of str to the end of the
		 * m_OutputTextArea.
		 *
		 * @param str The string to write to the JTextArea.
		 * @param off The beginning offset in str.
		 * @param len The number of characters to write.
		 * @throws IOException If an IOException occurs which is unlikely.
		 **********************************************************************/
		public void write(String str, int off, int len) throws IOException
		{
			// The argument to substring is an end index, so off + len is used; for example off 2,
			// len 3 covers characters 2 to 4.
			m_TextAreaUpdater = new OutputAreaUpdater(str.substring(off, off + len));
			invoke(m_TextAreaUpdater);
		}

		/***********************************************************************
		 * Invokes aTextAreaUpdater on the AWT event queue in sync mode.
		 *
		 * @param aTextAreaUpdater An OutputAreaUpdater object to invoke.
		 **********************************************************************/
		private void invoke(OutputAreaUpdater aTextAreaUpdater)
		{
			try
			{
				// invokeAndWait blocks the script thread until the text has been appended, so
				// output keeps its order. It must not be called from the event thread, which would
				// throw; that exception is swallowed, so such a write would be lost. Interruption
				// is also swallowed.
				SwingUtilities.invokeAndWait(aTextAreaUpdater);
			}
			catch (InvocationTargetException anException)
			{
			}
			catch (InterruptedException anException)
			{
			}
		}
	} // OutputAreaWriter

	/*************************************************************************
	 * Implementation of Runnable meant to be passed to OutputAreaWriter's invoke
	 * method which appends this object's knowledge of string to the output text
	 * area.
	 *************************************************************************/
	private class OutputAreaUpdater implements Runnable
	{
		String displayString = null;

		/***********************************************************************
		 * Constructs a new OutputAreaUpdater object used with OutputAreaWriter.
		 *
		 * @param aString The string to append to the output text area.
		 **********************************************************************/
		public OutputAreaUpdater(String aString)
		{
			displayString = aString;
		}

		/***********************************************************************
		 * Appends displayString to m_OutputTextArea.
		 **********************************************************************/
		public void run()
		{
			m_OutputTextArea.append(displayString);
		}
	} // OutputAreaUpdater

	/***************************************************************************
	 * Responsible for highlighting lines that have errors when double clicked in
	 * the output text area.
	 **************************************************************************/
	private class OutputAreaMouseAdapter extends MouseAdapter
	{
		public void mouseClicked(MouseEvent e)
		{
			String theLocationString = Resource.getString("SE_ERROR_LINE_LOCATOR_STRING");
			int theLocationLength = theLocationString.length();
			int aClickCount = e.getClickCount();
			int aCaretPosition = 0;
			int aLineNumber = 0;
			int aLineStartPosition = 0;
			int aLineEndPosition = 0;
			int aLineLength = 0;
			String theCurrentLineString = null;
			int aLocatorStringPosition = -1;

			if (aClickCount == 2)
			{
				aCaretPosition = m_OutputTextArea.getCaretPosition();

				try
				{
					aLineNumber = m_OutputTextArea.getLineOfOffset(aCaretPosition);
					aLineStartPosition = m_OutputTextArea.getLineStartOffset(aLineNumber);
					aLineEndPosition = m_OutputTextArea.getLineEndOffset(aLineNumber);
					aLineLength = aLineEndPosition - aLineStartPosition;
					theCurrentLineString = m_OutputTextArea.getText(aLineStartPosition, aLineLength);
					aLocatorStringPosition = theCurrentLineString.indexOf(theLocationString);

					if (aLocatorStringPosition >= 0)
					{
						// The line number is the run of digits right after the locator text; for
						// example "...12: x" gives 12, and parsing stops at the first non-digit.
						char[] theBuffer = theCurrentLineString.substring(aLocatorStringPosition + theLocationLength).toCharArray();
						aLineNumber = 0;

						for (int i = 0; i < theBuffer.length; i++)
						{
							if (Character.isDigit(theBuffer[i]) == true)
								aLineNumber = aLineNumber * 10 + Character.getNumericValue(theBuffer[i]);
							else
								break;
						}

						// Reported line numbers start at 1, while getLineStartOffset counts from
						// 0, so 12 selects editor line index 11. A value of 0 or no digits selects
						// nothing.
						if (aLineNumber > 0)
						{
							aLineNumber--;
							aLineStartPosition = m_EditTextArea.getLineStartOffset(aLineNumber);
							aLineEndPosition = m_EditTextArea.getLineEndOffset(aLineNumber);
							m_EditTextArea.setSelectionStart(aLineStartPosition);
							m_EditTextArea.setSelectionEnd(aLineEndPosition);
							// The editor takes the focus so its selection is shown.
							m_EditTextArea.requestFocus();
						}
					}
				}
				catch (BadLocationException anException)
				{
				}
			}
		} // End mouseClicked
	} // OutputAreaMouseAdapter

	/***************************************************************************
	 * Responsible for enabling and disabling the edit menu items based on any
	 * focused text areas caret selection.
	 **************************************************************************/
	private class ScriptCaretListener implements CaretListener
	{
		public void caretUpdate(CaretEvent anEvent)
		{
			enableDisableEditItems();
		}
	}

	/*************************************************************************
	 * Sets the m_IsScriptModified flag each time any characters in
	 * m_ScriptEditorDoc are inserted or removed.
	 *************************************************************************/
	class ScriptEditorDocumentListener implements DocumentListener
	{
		/***********************************************************************
		 * Sets the m_IsScriptModified member equal to true. This is invoked when
		 * the attributes of m_EditTextAreas text change.
		 *
		 * @param anEvent A DocumentEvent object representing a change to the text
		 * area.
		 **********************************************************************/
		public void changedUpdate(DocumentEvent anEvent)
		{
			// Any change clears verification so the next execute parses again.
			m_SyntaxValid = false;
			m_IsScriptModified = true;
		}//End changedUpdate()


		/***********************************************************************
		 * Sets the m_IsScriptModified member equal to true. This is invoked when
		 * content is inserted into m_EditTextAreas text.
		 *
		 * @param anEvent A DocumentEvent object representing a change to the text
		 * area.
		 **********************************************************************/
		public void insertUpdate(DocumentEvent anEvent)
		{
			// The tool menu items are enabled only while the editor holds at least one character.
			if (anEvent.getDocument().getLength() > 0)
				enableDisableToolItems(true);
			else
				enableDisableToolItems(false);

			m_SyntaxValid = false;
			m_IsScriptModified = true;
		}//End insertUpdate()

		/***********************************************************************
		 * Sets the m_IsScriptModified member equal to true. This is invoked when
		 * content is removed from m_EditTextAreas text.
		 *
		 * @param anEvent A DocumentEvent object representing a change to the text
		 * area.
		 **********************************************************************/
		public void removeUpdate(DocumentEvent anEvent)
		{
			if (anEvent.getDocument().getLength() > 0)
				enableDisableToolItems(true);
			else
				enableDisableToolItems(false);

			m_SyntaxValid = false;
			m_IsScriptModified = true;
		}//End removeUpdate()
	}

	/***************************************************************************
	 * Listens for state changes of the device node.
	 **************************************************************************/
	private class NodeListener implements NodeStateChangeListener
	{
		/***********************************************************************
		 * Handles changes to device nodes and invokes actions based on it's event
		 * type.
		 *
		 * @param anEvent The event object created by the SADevicenode class.
		 **********************************************************************/
		public void nodeStateChanged(NodeStateChangeEvent anEvent)
		{
			// Update the title bar if the name of the node has changed
			if (anEvent.getEventType() == 1 &&
					m_DeviceNode.equals(anEvent.getSource()) == true)
				updateTitleBar();
		}
	}
} // ScriptEngineJFrame
