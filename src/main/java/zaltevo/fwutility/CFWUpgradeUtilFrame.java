/*
 * Builds the window that lists storage arrays from a node provider and drives firmware and NVSRAM
 * download, activation and clearing of staged firmware on the selected arrays. Each array becomes
 * an ArrayTableRow in m_ArrayTableModel. Rows that got a coupler are queued in
 * m_ArrayTableRowList, and processNewStorageArrays gives each one a PREFLIGHT check thread on the
 * shared CFWUpgradeConditionsChecker, with the row listening for property changes. Button handlers
 * first rerun checks on the selection. Then checkStatus and verifyActivationAllowed sort the rows
 * by their status codes and decide which dialog opens next. Row status changes fire table events,
 * and those events make enableDisableButtons recompute which buttons are usable.
 */
package zaltevo.fwutility;

import zaltevo.dmv.internal.DomainNode;
import zaltevo.dmv.internal.NodeProvider;
import zaltevo.dmv.internal.NodeProviderException;
import zaltevo.dmv.internal.SADeviceNode;
import zaltevo.dmv.internal.SALinkPathImpl;
import zaltevo.shared.DeviceCoupler;
import zaltevo.shared.UserInterfaceConstants;
import zaltevo.trace.CFWLoggerGeneric;
import zaltevo.trace.CommonLogFile;
import zaltevo.trace.Trace;
import zaltevo.v1060api09.shared.AbstractTaskAdapter;
import zaltevo.v1060api09.shared.BusyWindow;
import zaltevo.v1060api09.shared.EditorPaneForHTMLWithButtons;
import zaltevo.v1060api09.shared.HTMLDocumentWrapper;
import zaltevo.v1060api09.shared.MessageBox;
import zaltevo.v1060api09.shared.SimpleSortableJTable;
import zaltevo.v1060api09.shared.SortEnabledJTable;
import zaltevo.v1060api09.shared.ThemeFrame;
import zaltevo.dmv.VersionStamp;
import zaltevo.v1060api09.shared.wizard.DialogPanel;
import zaltevo.v1060api09.shared.wizard.MessagePanel;
import zaltevo.v1060api09.shared.wizard.MessagePanelWithMixedContents;
import zaltevo.v1060api09.symbol.Convert;
import zaltevo.v1060api09.symbol.UnicodeTranslator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;

import javax.help.HelpBroker;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

public class CFWUpgradeUtilFrame extends ThemeFrame implements ActionListener,
		ListSelectionListener, UserInterfaceConstants {

	/**
	 * Compared by setLookAndFeel with the system look-and-feel class name; when the system default
	 * is Metal, the Motif class below is used instead.
	 */
	private static final String METAL_LAF_CLASS_NAME = "javax.swing.plaf.metal.MetalLookAndFeel";

	private static final String MOTIF_LAF_CLASS_NAME = "com.sun.java.swing.plaf.motif.MotifLookAndFeel";

	private static final String MEL_FILE_EXTENSION = ".log";

	private static final String RLS_FILE_EXTENSION = ".csv";

	private static final String SCRIPT_FILE_EXTENSION = ".cfg";

	private static final String NEW_LINE = System
			.getProperty("line.separator");

	/**
	 * Help topic id that the help broker attaches to the Help button and to the help key of this
	 * frame's root pane; ActivateConfirmationDialog also sets it as its content panel help string.
	 */
	private static final String HELPTOPIC = "emw_upgrade_controller_firmware";

	/**
	 * Help topic that the activation confirmation dialog attaches to its own Help button and help
	 * key when a help broker is present.
	 */
	private static final String ACTIVATE_DIALOG_HELPTOPIC = "activate_fw_NVSRAM";

	// Margins for the buttons.
	private static final Insets BUTTON_MARGINS = new Insets(2, 5, 2, 5);

	/**
	 * Size applied in the constructor's success callback just before the frame is first made
	 * visible.
	 */
	private static final Dimension FRAME_SIZE = new Dimension(795, 550);

	/**
	 * Pixels added to the table's default row height in buildGUI; if the default were 16, rows
	 * would become 20 high.
	 */
	private static final int TABLE_ROW_PADDING = 4;

	/**
	 * Polling interval in milliseconds for the wait loops in checkStatus, checkUpgradeability and
	 * verifyActivationAllowed; refreshArrays polls every 500 ms instead.
	 */
	private static final int SLEEP_TIME = 250;

	/**
	 * Name of a system property; when it is set to any value, getMappedCouplerVersion skips the
	 * version mapping and tries only m_ForcedDeviceManager.
	 */
	private String m_DevelopmentModeProperty = "symsm.force.zaltevo";

	/**
	 * Fully qualified coupler class name that is loaded instead of the mapped one while the
	 * property above is set.
	 */
	private String m_ForcedDeviceManager = "zaltevo.v1060api09.fwutility.CFWDeviceCoupler";

	/**
	 * buildGUI creates these buttons again, so the instances made here are replaced before use;
	 * m_GatherDataButton is the only button that keeps its initial instance and only gets its text
	 * there.
	 */
	private JButton m_CloseButton = new JButton();

	private JButton m_HelpButton = new JButton();

	private JButton m_ViewLogButton;

	private JButton m_RefreshButton;

	private JButton m_FirmwareDownloadButton = new JButton();

	private JButton m_NVSRAMDownloadButton = new JButton();

	private JButton m_ActivateButton = new JButton();

	private JButton m_ClearButton = new JButton();

	private JButton m_GatherDataButton = new JButton();

	/**
	 * Sortable table over m_ArrayTableModel; its selected objects are the ArrayTableRow instances
	 * that every button handler works on.
	 */
	private SortEnabledJTable m_ArrayTable;

	/**
	 * Serves only as the initial view of m_DetailsAreaScrollPane; updateDetailsText swaps the
	 * viewport content for an HTML editor pane.
	 */
	private JTextArea m_DetailsTextArea = new JTextArea();

	private ArrayTableModel m_ArrayTableModel = new ArrayTableModel();

	private JScrollPane m_DetailsAreaScrollPane;

	private int m_TableRowHeight;

	/**
	 * Source of the DomainNode objects read by populateTable and refreshTable; only nodes of type
	 * 2 are treated as storage arrays.
	 */
	private NodeProvider m_NodeProvider;

	/**
	 * Rows waiting for their first or renewed preflight check; initializeDeviceNode and
	 * refreshTable add to it, and processNewStorageArrays takes a snapshot of it and then clears
	 * it.
	 */
	private Vector m_ArrayTableRowList = new Vector();
	
	/**
	 * Busy indicator handed to each AbstractTaskAdapter; several handlers replace it with a new
	 * one owned by this frame before starting their task.
	 */
	private BusyWindow m_BusyWindow;
	
	/**
	 * Holds the latest result of checkControllerTypeForFirmware or checkControllerTypeForNVSRAM,
	 * which also return it.
	 */
	private boolean m_CheckControllerType = false;
	
	/**
	 * Coupler most recently created by initializeDeviceNode; each call overwrites it, and each row
	 * keeps its own reference reachable through getCoupler.
	 */
	CFWDeviceCouplerInterfaceV2 m_CFWDeviceCoupler; 

	HelpBroker m_HelpBroker;

	/**
	 * Problem dialog from the last verifyActivationAllowed call that found issues; that dialog's
	 * close listener reads the response through this field.
	 */
	private CFWUpgradeProblemDialog m_UpgradeProblem;

	/**
	 * Couplers for which DACStoreChangeListener received an InvalidDACstoreRegion event;
	 * CFWUpgradeProblemDialog checks membership here to list problems.
	 */
	Vector<CFWDeviceCouplerInterfaceV2> m_DACStoreIncompatibleCouplers = new Vector<CFWDeviceCouplerInterfaceV2>();

	/**
	 * Couplers whose staged firmware isDowngrade judged older than the current firmware;
	 * verifyActivationAllowed fills it and CFWUpgradeProblemDialog reads it.
	 */
	Vector<CFWDeviceCouplerInterfaceV2> m_DowngradeCouplers = new Vector<CFWDeviceCouplerInterfaceV2>();

	/**
	 * Editor pane currently shown in the details area; updateDetailsText replaces it on each
	 * selection change, and the details label's focus listener acts on whichever pane is current.
	 */
	EditorPaneForHTMLWithButtons m_HTMLPane = new EditorPaneForHTMLWithButtons();

	/**
	 * Problem counts that CFWUpgradeProblemDialog shows when a coupler is in one or both of the
	 * problem vectors.
	 */
	private static int ONE_ERROR_COUNT = 1;

	private static int TWO_ERROR_COUNT = 2;



  /**
   * Steps run in a fixed order: buildGUI must create m_ArrayTable and its listeners before the
   * task fills the model. The frame is sized and made visible only from the task's success
   * callback, after populateTable has run. The first busy window is owned by ownerWindow rather
   * than by this frame.
   */
  public CFWUpgradeUtilFrame(NodeProvider npNodeProvider,
                             HelpBroker hb, Window ownerWindow) {
    super(MessageFormat.format(Resource.getString("APPLICATION_TITLE"),
                new Object[] {VersionStamp.getVersion()}));
    Trace.println(79, Level.INFO, "Entered the CFWUpgradeUtilFrame constructor");
    m_NodeProvider = npNodeProvider;
    m_HelpBroker = hb;

    m_BusyWindow = new BusyWindow(ownerWindow);

		buildGUI();

		ImageIcon appIcon = Resource.getIcon("APPLICATION_ICON");

		if (null != appIcon) {
			setIconImage(((ImageIcon) appIcon).getImage());
		}

		 // Populate the array list
                final AbstractTaskAdapter task = new
                    AbstractTaskAdapter(this, m_BusyWindow) {
           // Fills the table, then selects the first row when there is one; the selection fires
           // valueChanged and so enableDisableButtons for that row.
           public void performOp() throws Exception {
               populateTable();
               if ((m_ArrayTable.getSelectionModel() != null)
                       && (m_ArrayTable.getModel().getRowCount() > 0)) {
               		m_ArrayTable.getSelectionModel().setSelectionInterval(0, 0);
               	}
            }
            public void passwordCancel() {
            }
            public void success() {
                super.success();
                setSize(FRAME_SIZE);
                setVisible(true);
								Trace.println(79, Level.INFO, "Exiting Success method of CFWUpgradeUtilFrame constructor");
            }
        };
        task.start();


	}

	/**
	 * Populate the table with the storage arrays known to the node provider.
	 */
	public void populateTable() {

		 // Get the nodes.
        DomainNode[] nodes = m_NodeProvider.getNodes();

	// Iterate through the nodes to initialize each storage array.
	for (int lv_Index = 0; lv_Index < nodes.length; lv_Index++) {
			// Type 2 is the only node type cast to SADeviceNode here, and refreshTable filters by
			// the same value; after all nodes are added, processNewStorageArrays starts checks for
			// the rows that were queued.
			if (nodes[lv_Index].getNodeType() == 2) {
				initializeDeviceNode((SADeviceNode)nodes[lv_Index]);
			}
	}

	//Begin the Array refresh process
	processNewStorageArrays();
	}

	/**
	 * Adds one table row for the device. Unmanageable or unsupported arrays, and arrays whose
	 * setup throws NodeProviderException, get a row built from the SA data and are not queued for
	 * checks. Other arrays get a new coupler of the mapped class, initialized with every link
	 * path, and a row set to status 4 that is queued in m_ArrayTableRowList. Any other exception
	 * is only traced, and that device gets no row.
	 */
	public void initializeDeviceNode(SADeviceNode device) {

			String managementClassName = device.getManagementClassName();

			// Map the array to the appropriate API version CFWDeviceCoupler
			// class.
			Class couplerClass = getMappedCouplerVersion(managementClassName);

			Trace.println(79, Level.INFO, "Initialize Device Node method, Processing the Device Node:" + device.getName()
			+ "Management Class Name:" + managementClassName + "Coupler Class:"+ couplerClass);
			try {
				// A NodeProviderException thrown anywhere in this block lands in the fallback
				// branch below, which still adds a row.
				DeviceCoupler lv_DeviceCoupler =device.loadDeviceCoupler(false, false, false);

				// This branch returns before the coupler class is used, so these arrays get a row
				// even when no coupler class was found.
				if (device.isArrayUnmanageable() || device.isUnsupportedArray()) {
					ArrayTableRow unmanageableRow;
					unmanageableRow = ArrayTableRow.createArrayTableRow(device,device.getSAData(), m_ArrayTableModel);
					m_ArrayTableModel.addRow(unmanageableRow);
					return;
				}

				// Create an instance of this class.
				m_CFWDeviceCoupler = (CFWDeviceCouplerInterfaceV2) couplerClass.newInstance();
				// The CFWDeviceCoupler needs all link paths included.
				SALinkPathImpl[] linkPathList = device.getLinkPathList();

				// The coupler receives all link paths of the device together with the device
				// coupler loaded above; setPasswordEntry is then called before the row is built
				// from the coupler.
				m_CFWDeviceCoupler.initialization(linkPathList,lv_DeviceCoupler);
				m_CFWDeviceCoupler.setPasswordEntry();
				ArrayTableRow newRow;
				newRow = ArrayTableRow.createArrayTableRow(m_CFWDeviceCoupler,m_ArrayTableModel);
				// checkStatus waits while a row is in status 4, and enableDisableButtons disables
				// the action buttons for it, so the new row stays locked until its preflight check
				// changes the status.
				newRow.getCFWUpgradeStatus().setStatus(4);

				m_ArrayTableModel.addRow(newRow);
				// Only rows that have a coupler are queued, because processNewStorageArrays reads
				// getCoupler from each queued row.
				m_ArrayTableRowList.add(newRow);


			} catch (NodeProviderException lv_Exception) {
				// The fallback row is not queued, so no preflight check runs for it.
				Trace.println(79, Level.SEVERE, "CFWUpgradeUtilFrame - populateTable() - for array: "+ device.getName()+ " NodeProviderException");
			   ArrayTableRow newRow;
			   newRow = ArrayTableRow.createArrayTableRow(device,device.getSAData(), m_ArrayTableModel);
			   m_ArrayTableModel.addRow(newRow);
			} catch (InstantiationException lv_Exception) {
				Trace.println(79, Level.SEVERE, "CFWUpgradeUtilFrame - populateTable() - for array: "+ device.getName()+ " Instantiation Exception");
				Trace.printStackTrace(79, Level.SEVERE, lv_Exception);
			} catch (IllegalAccessException lv_Exception) {
				Trace.println(79, Level.SEVERE, "Unexpected access exception when creating coupler " +
				    "for array " + device.getName());
				Trace.printStackTrace(79, Level.SEVERE, lv_Exception);
                        } catch (NullPointerException lv_Exception) {
                                // This branch also catches the case where getMappedCouplerVersion
                                // found no class and newInstance was called on null.
                                Trace.println(79, Level.SEVERE, "CFWUpgradeUtilFrame - populateTable() - for array: "+ device.getName()+ " NullPointerException");
	        				Trace.printStackTrace(79, Level.SEVERE, lv_Exception);
			} catch (Exception lv_Exception) {
				Trace.println(79, Level.SEVERE, "Unexpected exception when initializing FWU coupler " +
				    "for array " + device.getName());
				Trace.printStackTrace(79, Level.SEVERE, lv_Exception);
			}
	}

	/**
	 * Starts checks for every queued row and then empties the queue. The loop works on a toArray
	 * snapshot, so it does not iterate the vector itself. Because the method is synchronized,
	 * calls from the constructor task and from refreshTable run one after another.
	 */
	private synchronized void processNewStorageArrays() {
			CFWUpgradeConditionsChecker lv_CFWUpgradeConditionsChecker = CFWUpgradeConditionsChecker.getCFWUpgradeConditionsChecker();
			Object[] lv_ArrayTableRowArrayList = m_ArrayTableRowList.toArray();
			Configuration lv_Configuration = Configuration.getGlobalConfiguration();

			for (int i = 0; i < lv_ArrayTableRowArrayList.length; i++) {
				ArrayTableRow lv_ArrayTableRow = (ArrayTableRow) lv_ArrayTableRowArrayList[i];
				CFWDeviceCouplerInterfaceV2 lv_CFWDeviceCoupler = lv_ArrayTableRow.getCoupler();

				// Rows without a coupler are skipped entirely and get neither data capture nor a
				// check thread.
				if(lv_CFWDeviceCoupler != null)
				{

					// Collect data from newly discovered arrays if automatic data
					// capture is enabled.
					if (lv_Configuration.isPropertyEnabled("AUTOMATIC_ARRAY_DATA_SAVING")) {
						try {
							// The null first argument goes where the Gather Data handler passes
							// this frame; a capture failure is traced and does not stop the check
							// thread for this row.
							lv_CFWDeviceCoupler.getArrayDataCapture().captureArrayData(null, lv_Configuration);

						} catch (Exception lv_Exception) {
						Trace.println(79, Level.SEVERE, "An exception occured during the collection of the Array Data:");
						Trace.printStackTrace(79, Level.SEVERE, lv_Exception);
						}
					}

				// Execute a thread to validate and gather information on the new array.
				AbstractCheckConditionsThread lv_CFWCheckConditionsThread = lv_CFWDeviceCoupler.
									getCheckConditionThread(AbstractCheckConditionsThread.CheckType.PREFLIGHT, null, null);
				// Both listeners are registered before execute hands the thread to the checker, so
				// the row is listening before the check can report anything.
				lv_CFWCheckConditionsThread.addPropertyChangeListener(lv_ArrayTableRow);
				lv_CFWDeviceCoupler.addStorageArrayListener(lv_ArrayTableRow);
				lv_CFWUpgradeConditionsChecker.execute(lv_CFWCheckConditionsThread);
				}
			}

			Trace.println(79, Level.INFO, "Exiting processNewStorageArrays() method");
			m_ArrayTableRowList.clear();
	}

	/**
	 * Builds an ordered list of candidate coupler class names and returns the first one that
	 * Class.forName can load, or null. Without the development property, an API version equal to
	 * the MANAGEMENT_CLASS_AURORA resource tries only the default version. Any other version first
	 * tries zaltevo.<version>.fwutility.CFWDeviceCoupler and then falls back to the default
	 * version.
	 */
	private Class<?> getMappedCouplerVersion(String logMgrFile) {
		Class<?> couplerClass = null;
		String[] couplerClassNames;
		// The API version is the text between the first and last dots of the management class
		// name. For example, "zaltevo.v1060api09.X" yields "v1060api09". A name with fewer than two
		// dots makes substring throw.
		String nvApiVersion = logMgrFile.substring(
				logMgrFile.indexOf('.') + 1, logMgrFile.lastIndexOf('.'));

		// Use the forced coupler if the development mode property is set.
		if (null == System.getProperty(m_DevelopmentModeProperty)) {
			if (nvApiVersion
					.equals(Resource.getString("MANAGEMENT_CLASS_AURORA"))) {
				couplerClassNames = new String[] { "zaltevo."
						+ Resource.getString("DEFAULT_CFW_COUPLER_API_VERSION")
						+ ".fwutility.CFWDeviceCoupler" };
			} else {
				couplerClassNames = new String[] {
						// Try to instantiate the proper coupler for the
						// NVSRAM version given this shipped code.
						"zaltevo." + nvApiVersion
								+ ".fwutility.CFWDeviceCoupler",
						// Just try using the latest api version
						"zaltevo."
								+ Resource
										.getString("DEFAULT_CFW_COUPLER_API_VERSION")
								+ ".fwutility.CFWDeviceCoupler" };
			}
		} else {
			couplerClassNames = new String[] { m_ForcedDeviceManager };
		}

		// Iterate over the possible class names until either we find one
		// that exists or we run out of possible candidates.
		for (int lv_Index = 0; lv_Index < couplerClassNames.length; lv_Index++) {
			try {
				// Breaking on the first success keeps the earlier candidate, so a version-specific
				// class wins over the default one when both exist.
				couplerClass = Class.forName(couplerClassNames[lv_Index]);
				break;
			} catch (ClassNotFoundException exc) {
				// Could not find the named class. Just continue to try
				// the next candidate class.
			}
		}

		// Verify that a proper CFWDeviceCoupler class for this API version was
		// found
		if (null == couplerClass) {
			// Unable to locate a valid CFWDeviceCoupler class for this array
			Trace.println(79, Level.SEVERE,
					"getMappedCouplerVersion(): Unable to locate a valid CFWDeviceCoupler instance for API version "
							+ nvApiVersion);
		}

		return couplerClass;
	}

	/**
	 * Only the final event of a selection change is handled; intermediate events while the
	 * selection is still adjusting are ignored, so buttons and details are rebuilt once.
	 */
	public void valueChanged(ListSelectionEvent e) {

		if (e.getValueIsAdjusting()) {
			return;
		}
		enableDisableButtons();
	}

	/**
	 * Dispatches on the source button. Every branch runs inside a catch of Throwable that rethrows
	 * through rethrow, so checked exceptions leave this listener unwrapped.
	 */
	public void actionPerformed(ActionEvent actionEvent) {
	  try {

		Object source = actionEvent.getSource();

		if (source == m_FirmwareDownloadButton) {

       	// A download starts only if all selected arrays report the same first controller model.
       	if(checkControllerTypeForFirmware())
				{
			initiateFirmwareDownload();
			}
	    }
		else if (source == m_NVSRAMDownloadButton) {
			if(checkControllerTypeForNVSRAM())
			{
				initiateNVSRAMDownload();
			}
	    }
		else if (source == m_ActivateButton) {
			// Activation has no model check here; initiateActivation runs its own checks.
			initiateActivation();
	    }
		else if (source == m_ClearButton) {
			// The dialog lists the name and staged firmware of the selected rows; its
			// performCommitAction does the clearing when the answer is Yes.
			ClearConfirmationDialog d = new ClearConfirmationDialog(Resource.getString("DIALOG_TITLE_CLEAR_STAGED_FW"),
																	Resource.getString("DIALOG_TEXT_CLEAR_STAGED_FW"),
																	Resource.getString("DIALOG_TEXT_1_CLEAR_STAGED_FW"),
																	2, 6,
																   	m_ArrayTable.getSelectedObjects());

			d.addYesButton();
			d.addNoButton();
			d.setSize(getPreferredSize());
			d.showDialog(this, true);
	    }
		else if (source == m_ViewLogButton) {
			Object[] selectedObjects = m_ArrayTable.getSelectedObjects();

			// View Log is disabled when nothing is selected, and this test guards the call as
			// well.
			if(selectedObjects.length>=1)
			{
			showLog(selectedObjects);
		    }
	    }
		else if (source == m_RefreshButton) {
			// The button stays disabled until the refresh task's success callback calls
			// enableDisableButtons, which sets it again from the selection.
			m_RefreshButton.setEnabled(false);
			// A new busy window owned by this frame replaces the one created in the constructor.
			m_BusyWindow = new BusyWindow(this);
                     final AbstractTaskAdapter task = new
                        AbstractTaskAdapter(this, m_BusyWindow) {
                   public void performOp() throws Exception {                	   
                       refreshTable();
                    }
                    public void passwordCancel() {
                    }
                    public void success() {
                        enableDisableButtons();
                    }
                };
                task.start();
		}
		else if (source == m_CloseButton) {
			// WINDOW_CLOSING is dispatched first so the frame's window listeners run as they would
			// for a user close; the frame is then hidden and its resources released.
			dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
			this.setVisible(false);
			this.dispose();
		}
		else if (source == m_GatherDataButton) {
			// The configuration is read when the button is pressed and captured by the anonymous
			// task.
			final Configuration config = Configuration.getGlobalConfiguration();
			AbstractTaskAdapter task = new AbstractTaskAdapter(this,
					m_BusyWindow) {
				File mi_Directory;

				@Override
				public void performOp() throws Exception {
					// Only the first selected row is captured; enableDisableButtons disables this
					// button unless a single row is selected.
					if (m_ArrayTable.getSelectedObjects().length > 0) {
						mi_Directory = ((ArrayTableRow) m_ArrayTable
								.getSelectedObjects()[0]).getCoupler()
								.getArrayDataCapture().captureArrayData(
										CFWUpgradeUtilFrame.this, config);
					}
				}

				// mi_Directory, set by performOp, names the capture folder shown in the success
				// message.
				public void success() {
					new MessagePanel(Resource.getString("SAVE_DATA_SUCCESSFUL_TITLE"), MessageFormat.format(Resource
									.getString("SAVE_DATA_SUCCESSFUL_TEXT"),
									new Object[] { mi_Directory
											.getAbsolutePath() }),
							3, 3, false)
							.showDialog(CFWUpgradeUtilFrame.this, true);
				}

				// The error text comes from the coupler of the first row selected when the failure
				// is reported.
				public String getErrorText(Exception e) {
					return ((ArrayTableRow) m_ArrayTable.getSelectedObjects()[0])
							.getCoupler().getExceptionOperationText(e);
				}

				public void passwordCancel() {
				}
			};

			task.start();
		}
	  } catch (Throwable t) {
		throw rethrow(t);
	  }
	}
	
        /**
         * Nested loops compare the first controller model of each selected row with that of rows 1
         * onward. They stop at the first mismatch, show a message box and return false. Example:
         * models X, X, Y fail when row 0 is compared with row 2. A single selected row skips the
         * inner loop and returns true.
         */
        public boolean checkControllerTypeForFirmware() {
        	Object[] selectedObjects = m_ArrayTable.getSelectedObjects();
        	ArrayTableRow[] selectedArrayTableRows = null;
        	m_CheckControllerType = true;

        	if(selectedObjects!=null) {
        		selectedArrayTableRows = new ArrayTableRow[selectedObjects.length];
        	}
        	for(int index=0; index<selectedObjects.length; index++) {
        		selectedArrayTableRows[index] = (ArrayTableRow) selectedObjects[index];
        	}
        	for(int index=0; index<selectedObjects.length; index++) {
				for(int counter=1; counter<selectedObjects.length; counter++){
					String controllerModel1 = selectedArrayTableRows[index].getCoupler().getControllerModels()[0];
					String controllerModel2 = selectedArrayTableRows[counter].getCoupler().getControllerModels()[0];
					if(!controllerModel1.equals(controllerModel2)) {
						MessageBox messageBox = new MessageBox(this, Resource.getString("DOWNLOAD_MESSAGE_BOX_TITLE"),
										       Resource.getString("FIRMWARE_DOWNLOAD_MESSAGE_BOX_TEXT"),
										       2, 4, 10);
						messageBox.setVisible(true);
						m_CheckControllerType = false;
						return m_CheckControllerType;
					}
				}
			}
        	return m_CheckControllerType;
	}
        
        /**
         * Same comparison as checkControllerTypeForFirmware; only the message text differs.
         */
        public boolean checkControllerTypeForNVSRAM() {
        	Object[] selectedObjects = m_ArrayTable.getSelectedObjects();
        	ArrayTableRow[] selectedArrayTableRows = null;
        	m_CheckControllerType = true;

        	if(selectedObjects!=null) {
        		selectedArrayTableRows = new ArrayTableRow[selectedObjects.length];
        	}
        	for(int index=0; index<selectedObjects.length; index++) {
        		selectedArrayTableRows[index] = (ArrayTableRow) selectedObjects[index];
        	}
        	for(int index=0; index<selectedObjects.length; index++) {
				for(int counter=1; counter<selectedObjects.length; counter++){
					String controllerModel1 = selectedArrayTableRows[index].getCoupler().getControllerModels()[0];
					String controllerModel2 = selectedArrayTableRows[counter].getCoupler().getControllerModels()[0];
					if(!controllerModel1.equals(controllerModel2)) {
						MessageBox messageBox = new MessageBox(this, Resource.getString("DOWNLOAD_MESSAGE_BOX_TITLE"),
										       Resource.getString("NVSRAM_DOWNLOAD_MESSAGE_BOX_TEXT"),
										       2, 4, 10);
						messageBox.setVisible(true);
						m_CheckControllerType = false;
						return m_CheckControllerType;
					}
				}
			}
        	return m_CheckControllerType;
	}

	/**
	 * Recomputes the enabled state of the action buttons and the details area from the selection.
	 * When rows are selected, each flag starts true and each selected row can only turn flags off,
	 * so a button ends enabled only if every selected row allows it.
	 */
	private void enableDisableButtons() {

		Object[] selectedObjects = m_ArrayTable.getSelectedObjects();

		// Set the default sensitiveness
		boolean firmwareDownloadEnable = true;
		boolean nvsramDownloadEnable = true;
		boolean activateEnable = true;
		boolean clearEnable = true;
		boolean viewLogEnable = true;
		boolean refreshEnable = true;
		boolean gatherData = true;

		// If nothing's selected then the selection dependent buttons are
		// disabled.
		if ((selectedObjects == null) || (selectedObjects.length == 0)) {
			// With nothing selected, Refresh stays usable and the details area is emptied.
			m_RefreshButton.setEnabled(true);
			m_ClearButton.setEnabled(false);
			m_FirmwareDownloadButton.setEnabled(false);
			m_NVSRAMDownloadButton.setEnabled(false);
			m_ActivateButton.setEnabled(false);
			m_ViewLogButton.setEnabled(false);
			m_GatherDataButton.setEnabled(false);
			updateDetailsText("");
		} else {
			// Details are only shown when a single array is selected.
			if (selectedObjects.length > 1) {
				// Gather Data works on one array only, so it is disabled for a multiple selection.
				gatherData = false;
				updateDetailsText(Resource
						.getString("DETAILS_AREA_SELECT_ONE_ARRAY"));
			} else {
				updateDetailsText(((ArrayTableRow) selectedObjects[0])
						.getCFWUpgradeStatus());
			}

			for (int index = 0; index < selectedObjects.length; index++) {
				CFWUpgradeStatus cfus;
				cfus = ((ArrayTableRow) selectedObjects[index])
						.getCFWUpgradeStatus();
				CFWDeviceCouplerInterfaceV2 coupler = ((ArrayTableRow) selectedObjects[index])
						.getCoupler();
				// Clear needs a coupler with valid staged firmware on every selected row.
				if (coupler != null) {
					clearEnable &= coupler.isStagedFirmwareValid();
				} else {
					clearEnable = false;
				}

				// Example: rows with statuses 1 and 8 leave both download buttons on and turn
				// Activate off. Adding a row in status 7 turns off the downloads, Activate, Clear,
				// Refresh and Gather Data for the whole selection.
				switch (cfus.getStatus()) {
				// Status 1 leaves every flag as it was.
				case 1:
					firmwareDownloadEnable &= true;
					nvsramDownloadEnable &= true;
					activateEnable &= true;
					break;
				// Statuses 8 and 9 allow downloads but not activation; checkStatus accepts the
				// same three statuses for downloading and only status 1 for activation.
				case 8:
				case 9:
					firmwareDownloadEnable &= true;
					nvsramDownloadEnable &= true;
					activateEnable = false;
					break;
				// These four statuses also fall through into the default branch, so its
				// restrictions apply to them as well.
				case 4:
				case 10:
				case 2:
				case 7:
					// Validation or upgrade running: only the log stays available.
					viewLogEnable = true;
					refreshEnable = false;
					gatherData = false;
					// fall through
				default:
					// Any status not listed above disables the downloads, Activate and Clear.
					firmwareDownloadEnable = false;
					nvsramDownloadEnable = false;
					activateEnable = false;
					// The following stanza disables the gatherData action if
					// the array is marked unmanageable (during initialization)
					if (!((ArrayTableRow) selectedObjects[index]).isManageable()) {
						gatherData = false;
					}

					// disabled clear option if upgrade in progress or
					// validation is in progress or
					// failed for any other reason

					clearEnable = false;
					break;
				}
			}

			// View Log stays enabled whenever something is selected.
			m_ViewLogButton.setEnabled(viewLogEnable);
			m_FirmwareDownloadButton.setEnabled(firmwareDownloadEnable);
			m_NVSRAMDownloadButton.setEnabled(nvsramDownloadEnable);
			m_RefreshButton.setEnabled(refreshEnable);
			m_ActivateButton.setEnabled(activateEnable);
			m_ClearButton.setEnabled(clearEnable);
			m_GatherDataButton.setEnabled(gatherData);
		}

	}

	/**
	 * Lays out the frame. The table label, table, details label, details area and Close/Help panel
	 * stack in column 0, rows 0 to 4. The action button panel sits in column 2 from row 1 down.
	 * All selection-dependent buttons start disabled, and the constructor's task selects the first
	 * row afterwards.
	 */
	private void buildGUI() {
		Container contentPane = getContentPane();
		JPanel buttonPanel = new JPanel();
		JPanel closePanel = new JPanel();

		// Set up for grid bag constraints.
		setLayout(new GridBagLayout());

		JLabel arrayTableLabel = new JLabel(Resource
				.getString("BUTTON_SECTION_1_LABEL"));
		// Bold copy of the table label's font, used for the section headers in the button panel.
		Font headerFont = new Font(arrayTableLabel.getFont().getFontName(),
				Font.BOLD, arrayTableLabel.getFont().getSize());

		arrayTableLabel.setDisplayedMnemonic(Resource
				.getChar("BUTTON_SECTION_1_LABEL_MNEMONIC"));

		// Create the button panel.
		buttonPanel.setLayout(new GridBagLayout());

    // Put the "Download" header at top
    JLabel detailsLabel = new JLabel(Resource.getString("BUTTON_SECTION_3_LABEL"));
    detailsLabel.setFont(headerFont);
    GridBagConstraints detailsLabelGBC = new GridBagConstraints();
    detailsLabelGBC.gridx = 0;
    detailsLabelGBC.gridy = 0;
    detailsLabelGBC.gridwidth = GridBagConstraints.REMAINDER;
    detailsLabelGBC.anchor = GridBagConstraints.NORTHEAST;
    detailsLabelGBC.insets = new Insets(0,6,6,0);
    detailsLabelGBC.fill = GridBagConstraints.HORIZONTAL;
    buttonPanel.add(detailsLabel, detailsLabelGBC);

    // Add the firmware download button.
    m_FirmwareDownloadButton = new JButton(Resource.getString("BUTTON_FIRMWARE_DOWNLOAD_LABEL"));
    m_FirmwareDownloadButton.setToolTipText(Resource.getString("BUTTON_FIRMWARE_DOWNLOAD_TOOLTIP"));
    m_FirmwareDownloadButton.addActionListener(this);
    m_FirmwareDownloadButton.setMnemonic(Resource.getChar("BUTTON_FIRMWARE_DOWNLOAD_MNEMONIC"));

    // Places the firmware download button at row 1; the button panel gives each item, headers
    // included, its own row from 0 to 9.
    GridBagConstraints gbcViewLog = new GridBagConstraints();
    gbcViewLog.gridx = 0;
    gbcViewLog.gridy = 1;
    gbcViewLog.anchor = GridBagConstraints.NORTHEAST;
    gbcViewLog.fill = GridBagConstraints.HORIZONTAL;
    gbcViewLog.insets = new Insets(0,6,6,6);
    buttonPanel.add(m_FirmwareDownloadButton, gbcViewLog);

    // Add the NVSRAM download button.
    m_NVSRAMDownloadButton = new JButton(Resource.getString("BUTTON_NVSRAM_DOWNLOAD_LABEL"));
    m_NVSRAMDownloadButton.setToolTipText(Resource.getString("BUTTON_NVSRAM_DOWNLOAD_TOOLTIP"));
    m_NVSRAMDownloadButton.addActionListener(this);
    m_NVSRAMDownloadButton.setMnemonic(Resource.getChar("BUTTON_NVSRAM_DOWNLOAD_MNEMONIC"));

    GridBagConstraints gbcNVSRAMDownload = new GridBagConstraints();
    gbcNVSRAMDownload.gridx = 0;
    gbcNVSRAMDownload.gridy = 2;
    gbcNVSRAMDownload.anchor = GridBagConstraints.NORTHEAST;
    gbcNVSRAMDownload.fill = GridBagConstraints.HORIZONTAL;
    gbcNVSRAMDownload.insets = new Insets(0,6,6,6);
    buttonPanel.add(m_NVSRAMDownloadButton, gbcNVSRAMDownload);

    // Put the "Activate" header at top
    JLabel activateLabel = new JLabel(Resource.getString("BUTTON_SECTION_4_LABEL"));
    activateLabel.setFont(headerFont);
    GridBagConstraints activateLabelGBC = new GridBagConstraints();
    activateLabelGBC.gridx = 0;
    activateLabelGBC.gridy = 3;
    activateLabelGBC.gridwidth = GridBagConstraints.REMAINDER;
    activateLabelGBC.anchor = GridBagConstraints.NORTHEAST;
    activateLabelGBC.insets = new Insets(6,6,6,0);
    activateLabelGBC.fill = GridBagConstraints.HORIZONTAL;
    buttonPanel.add(activateLabel, activateLabelGBC);

    // Add the activate firmware and NVSRAM button.
    m_ActivateButton = new JButton(Resource.getString("BUTTON_ACTIVATE_LABEL"));
    m_ActivateButton.setToolTipText(Resource.getString("BUTTON_ACTIVATE_TOOLTIP"));
    m_ActivateButton.addActionListener(this);
    m_ActivateButton.setMnemonic(Resource.getChar("BUTTON_ACTIVATE_MNEMONIC"));

    GridBagConstraints gbcActivateButton = new GridBagConstraints();
    gbcActivateButton.gridx = 0;
    gbcActivateButton.gridy = 4;
    gbcActivateButton.anchor = GridBagConstraints.NORTHEAST;
    gbcActivateButton.fill = GridBagConstraints.HORIZONTAL;
    gbcActivateButton.insets = new Insets(0,6,6,6);
    buttonPanel.add(m_ActivateButton, gbcActivateButton);

    // Add the clear button.
    m_ClearButton = new JButton(Resource.getString("BUTTON_CLEAR_LABEL"));
    m_ClearButton.setToolTipText(Resource.getString("BUTTON_CLEAR_TOOLTIP"));
    m_ClearButton.addActionListener(this);
    m_ClearButton.setMnemonic(Resource.getChar("BUTTON_CLEAR_MNEMONIC"));

    GridBagConstraints gbcClearButton = new GridBagConstraints();
    gbcClearButton.gridx = 0;
    gbcClearButton.gridy = 5;
    gbcClearButton.anchor = GridBagConstraints.NORTHEAST;
    gbcClearButton.fill = GridBagConstraints.HORIZONTAL;
    gbcClearButton.insets = new Insets(0,6,6,6);
    buttonPanel.add(m_ClearButton, gbcClearButton);

    // Put the "View" header at top
    JLabel viewLabel = new JLabel(Resource.getString("BUTTON_SECTION_5_LABEL"));
    viewLabel.setFont(headerFont);
    GridBagConstraints viewLabelGBC = new GridBagConstraints();
    viewLabelGBC.gridx = 0;
    viewLabelGBC.gridy = 6;
    viewLabelGBC.gridwidth = GridBagConstraints.REMAINDER;
    viewLabelGBC.anchor = GridBagConstraints.NORTHEAST;
    viewLabelGBC.insets = new Insets(6,6,6,0);
    viewLabelGBC.fill = GridBagConstraints.HORIZONTAL;
    buttonPanel.add(viewLabel, viewLabelGBC);

    // Add the refresh button.
    m_RefreshButton = new JButton(Resource.getString("BUTTON_REFRESH_LABEL"));
    m_RefreshButton.setToolTipText(Resource.getString("BUTTON_REFRESH_TOOLTIP"));
    m_RefreshButton.addActionListener(this);
    m_RefreshButton.setMnemonic(Resource.getChar("BUTTON_REFRESH_MNEMONIC"));

    GridBagConstraints gbcRefresh = new GridBagConstraints();
    gbcRefresh.gridx = 0;
    gbcRefresh.gridy = 7;
    gbcRefresh.anchor = GridBagConstraints.NORTHEAST;
    gbcRefresh.fill = GridBagConstraints.HORIZONTAL;
    gbcRefresh.insets = new Insets(0,6,6,6);
    buttonPanel.add(m_RefreshButton,gbcRefresh);

    // Add the view log button.
    m_ViewLogButton = new JButton(Resource.getString("BUTTON_VIEW_LOG_LABEL"));
    m_ViewLogButton.setToolTipText(Resource.getString("BUTTON_VIEW_LOG_TOOLTIP"));
    m_ViewLogButton.addActionListener(this);
    m_ViewLogButton.setMnemonic(Resource.getChar("BUTTON_VIEW_LOG_MNEMONIC"));

    GridBagConstraints gbcViewLogButton = new GridBagConstraints();
    gbcViewLogButton.gridx = 0;
    gbcViewLogButton.gridy = 8;
    gbcViewLogButton.anchor = GridBagConstraints.NORTHEAST;
    gbcViewLogButton.fill = GridBagConstraints.HORIZONTAL;
    gbcViewLogButton.insets = new Insets(0,6,6,6);
    buttonPanel.add(m_ViewLogButton,gbcViewLogButton);
    m_GatherDataButton.setText(Resource.getString("BUTTON_GATHER_DATA_LABEL"));
    m_GatherDataButton.setToolTipText(Resource.getString("BUTTON_GATHER_DATA_TOOLTIP"));
    m_GatherDataButton.addActionListener(this);
    // Reuses the View Log constraints with only gridy changed; GridBagLayout copies the
    // constraints when a component is added, so the View Log button keeps row 8.
    gbcViewLogButton.gridy = 9;
    buttonPanel.add(m_GatherDataButton,gbcViewLogButton);

    // Add the button panel to the main panel.
    contentPane.setLayout(new GridBagLayout());
    // gridheight REMAINDER lets the button panel span all remaining rows to the right of the table
    // and the details area.
    GridBagConstraints gbcOuterButtonPanel = new GridBagConstraints();
    gbcOuterButtonPanel.gridx = 2;
    gbcOuterButtonPanel.gridy = 1;
    gbcOuterButtonPanel.gridheight = GridBagConstraints.REMAINDER;
    gbcOuterButtonPanel.anchor = GridBagConstraints.NORTHEAST;
    gbcOuterButtonPanel.insets = new Insets(0,12,0,0);
    contentPane.add(buttonPanel,gbcOuterButtonPanel);

    // Add the table title.
    GridBagConstraints gbcArrayTableLabel = new GridBagConstraints();
    gbcArrayTableLabel.gridx = 0;
    gbcArrayTableLabel.gridy = 0;
    gbcArrayTableLabel.anchor = GridBagConstraints.NORTHWEST;
    gbcArrayTableLabel.insets = new Insets(0,0,6,0);
    gbcArrayTableLabel.fill = GridBagConstraints.HORIZONTAL;
    contentPane.add(arrayTableLabel,gbcArrayTableLabel);

    // Initialize the array table.
    m_ArrayTable = new SortEnabledJTable(m_ArrayTableModel);
    // The custom header renderer copies the header's colours and font and left-aligns the titles.
    m_ArrayTable.getTableHeader().setDefaultRenderer(new TableHeaderRenderer());
    // Update the buttons whenever the table data changes.
    m_ArrayTableModel.addTableModelListener(new TableModelListener(){
    	// Button state is recomputed after a model change only when the model is not empty and a
    	// row is selected; invokeLater runs the update on the event thread after the current event
    	// has been handled.
    	public void tableChanged(TableModelEvent event){
                if (event.getSource() instanceof ArrayTableModel) {
                    ArrayTableModel atm = (ArrayTableModel) event.getSource();
                    // An empty model returns early, before the selection is read.
                    if (atm.getRowCount() == 0) {
                        return;
                    }
                }
    		if(m_ArrayTable.getSelectedObjects().length > 0){
				SwingUtilities.invokeLater(new Runnable(){
					public void run(){
						enableDisableButtons();
					}
				});
    		}



    	}
    });
    m_ArrayTable.setRowSelectionAllowed(true);
    m_ArrayTable.setDefaultRenderer(Object.class, new CFWUpgradeTextCellRenderer());
    m_ArrayTable.setDefaultRenderer(CFWUpgradeStatus.class, new CFWUpgradeStatusCellRenderer());
    m_ArrayTable.setShowGrid(false);
	// Add padding to the default row height.
	m_TableRowHeight = m_ArrayTable.getRowHeight() + TABLE_ROW_PADDING;
	m_ArrayTable.setRowHeight(m_TableRowHeight);
	m_ArrayTable.getSelectionModel().addListSelectionListener(this);
    arrayTableLabel.setLabelFor(m_ArrayTable);

    // Put the array table into a scroll pane.
    JScrollPane arrayTableScrollPane = new JScrollPane(m_ArrayTable);
    arrayTableScrollPane.setBackground(m_ArrayTable.getBackground());
    arrayTableScrollPane.getViewport().setBackground(m_ArrayTable.getBackground());

    // Focus on the table label moves focus into the table and selects row 0, but only when no row
    // or row 0 is selected, so a selection further down is kept.
    arrayTableLabel.addFocusListener(new FocusAdapter(){
    	/**
    	 * Select the first row of the array list if nothing or the
    	 * first row is selected.
    	 */
    	public void focusGained(FocusEvent focusEvent){
    		if((m_ArrayTable.getSelectedRow() == -1) || (m_ArrayTable.getSelectedRow() == 0)){
	    		m_ArrayTable.requestFocusInWindow();
	    		m_ArrayTable.setRowSelectionInterval(0, 0);
    		}
    	}
    });
    // Add array table scroll pane to the GridBagLayout.
    GridBagConstraints gbcArrayTableScrollPane = new GridBagConstraints();
    gbcArrayTableScrollPane.gridx = 0;
    gbcArrayTableScrollPane.gridy = 1;
    gbcArrayTableScrollPane.anchor = GridBagConstraints.NORTHWEST;
    gbcArrayTableScrollPane.insets = new Insets(0,0,6,0);
    gbcArrayTableScrollPane.fill = GridBagConstraints.BOTH;
    gbcArrayTableScrollPane.weightx = 1.0;
    gbcArrayTableScrollPane.weighty = 1.0;
    contentPane.add(arrayTableScrollPane,gbcArrayTableScrollPane);

    // Add the details area.
    JLabel detailsAreaLabel = new JLabel(Resource.getString("BUTTON_SECTION_2_LABEL"));
    detailsAreaLabel.setDisplayedMnemonic(Resource.getChar("BUTTON_SECTION_2_LABEL_MNEMONIC"));
    GridBagConstraints gbcDetailsAreaLabel = new GridBagConstraints();
    gbcDetailsAreaLabel.gridx = 0;
    gbcDetailsAreaLabel.gridy = 2;
    gbcDetailsAreaLabel.anchor = GridBagConstraints.NORTHWEST;
    gbcDetailsAreaLabel.insets = new Insets(0,0,6,0);
    gbcDetailsAreaLabel.fill = GridBagConstraints.HORIZONTAL;
    contentPane.add(detailsAreaLabel,gbcDetailsAreaLabel);

    // Put the details area into a focusable scroll pane.
    m_DetailsAreaScrollPane = new JScrollPane(m_DetailsTextArea);
    GridBagConstraints gbcDetailsAreaScrollPane = new GridBagConstraints();
    gbcDetailsAreaScrollPane.gridx = 0;
    gbcDetailsAreaScrollPane.gridy = 3;
    gbcDetailsAreaScrollPane.anchor = GridBagConstraints.NORTHWEST;
    gbcDetailsAreaScrollPane.insets = new Insets(0,0,6,0);
    gbcDetailsAreaScrollPane.fill = GridBagConstraints.BOTH;
    gbcDetailsAreaScrollPane.weightx = 1.0;
    gbcDetailsAreaScrollPane.weighty = 1.0;
    contentPane.add(m_DetailsAreaScrollPane,gbcDetailsAreaScrollPane);
    m_DetailsAreaScrollPane.setFocusable(true);
		detailsAreaLabel.setLabelFor(m_DetailsAreaScrollPane);
    // The listener reads m_HTMLPane when focus arrives, so it acts on the pane that
    // updateDetailsText installed last and selects all its text; losing focus hides the selection
    // again.
    detailsAreaLabel.addFocusListener(new FocusAdapter(){
			public void focusGained(FocusEvent focusEvent){
						m_HTMLPane.setFocusable(true);
						m_HTMLPane.requestFocusInWindow();
						m_HTMLPane.getCaret().setSelectionVisible(true);
						m_HTMLPane.selectAll();
					}
					public void focusLost(FocusEvent focusEvent){
						m_HTMLPane.getCaret().setSelectionVisible(false);
					}
    });

    // Add the close panel at the bottom of the frame.
    closePanel.setLayout(new FlowLayout());

    m_HelpButton = new JButton(Resource.getString("BUTTON_HELP_LABEL"));
    m_HelpButton.addActionListener(this);

        m_HelpButton.setMnemonic(Resource.getChar("BUTTON_HELP_MNEMONIC"));
        // Without a help broker the Help button gets no handler, and actionPerformed has no branch
        // for it either.
        if(m_HelpBroker!=null) {
            m_HelpBroker.enableHelpOnButton(m_HelpButton, CFWUpgradeUtilFrame.HELPTOPIC, null);
            m_HelpBroker.enableHelpKey(getRootPane(), CFWUpgradeUtilFrame.HELPTOPIC, null);
           }
        // Inserting at index 0 puts each new button first, so Close, added after Help, ends up to
        // its left.
        closePanel.add(m_HelpButton,0);


	    m_CloseButton = new JButton(Resource.getString("BUTTON_CLOSE_LABEL"));
	    m_CloseButton.addActionListener(this);
	    m_CloseButton.setMnemonic(Resource.getChar("BUTTON_CLOSE_MNEMONIC"));
	    closePanel.add(m_CloseButton,0);

	    GridBagConstraints gbcClosePanel = new GridBagConstraints();
	    gbcClosePanel.gridx = 0;
	    gbcClosePanel.gridy = 4;
	    gbcClosePanel.anchor = GridBagConstraints.SOUTH;
	    gbcClosePanel.insets = new Insets(6, 0, 6, 0);
	    gbcClosePanel.fill = GridBagConstraints.HORIZONTAL;
	    contentPane.add(closePanel, gbcClosePanel);

	    // Refresh is the only action button left enabled here.
	    m_ClearButton.setEnabled(false);
	    m_FirmwareDownloadButton.setEnabled(false);
	    m_NVSRAMDownloadButton.setEnabled(false);
	    m_ActivateButton.setEnabled(false);
	    m_ViewLogButton.setEnabled(false);
	    m_GatherDataButton.setEnabled(false);
	}

	/**
	 * Shows a no-problems line when the status has no details. Otherwise the viewport content is
	 * replaced with the status's formatted HTML document, whose editor pane becomes m_HTMLPane.
	 */
	private void updateDetailsText(CFWUpgradeStatus status) {
		if (status.getStatusDetailsList().isEmpty()) {
			updateDetailsText(Resource.getString("DETAILS_AREA_NO_PROBLEMS"));
		} else {
				m_DetailsAreaScrollPane.getViewport().removeAll();
				HTMLDocumentWrapper hdw = status.createFormattedStatusDetailsDocument();
				m_HTMLPane = hdw.getEditorPane();
				m_DetailsAreaScrollPane.getViewport().add(m_HTMLPane);
		}
	}

	/**
	 * Wraps plain text in a fresh HTML document and swaps it in the same way; enableDisableButtons
	 * passes an empty string to blank the area.
	 */
	private void updateDetailsText(String newText)
	{
		HTMLDocumentWrapper hdw = new HTMLDocumentWrapper();
		hdw.addTextLine(newText);
		// The viewport is emptied before the new pane is added, so the previous pane does not
		// remain alongside the new one.
		m_DetailsAreaScrollPane.getViewport().removeAll();

		m_HTMLPane = hdw.getEditorPane();
		m_DetailsAreaScrollPane.getViewport().add(m_HTMLPane);
	}

	/**
	 * Brings the table in line with the node provider in passes. First, rows whose world wide name
	 * matches no type-2 node are dropped. Then, for each type-2 node, a new row is added, a row in
	 * status 7 or 2 is left alone, or an existing row gets the new link paths and is queued again.
	 * Example: a table with A, B and C and nodes A, C and D removes B, requeues A and C and adds
	 * D; processNewStorageArrays then checks them.
	 */
	private  void refreshTable() {

		boolean found = false;
										
		ArrayTableRow newRow = null;
		
		DomainNode[] nodes = m_NodeProvider.getNodes();

		byte[] arrayWWName = null;
		
		// The row count is read once, and rows are removed only after this scan, so the indices
		// stay stable while it runs.
		int numOfRows = m_ArrayTableModel.getRowCount();
		
		// Rows whose arrays are no longer known to the node provider.
		ArrayList rowToBeRemoved=new ArrayList();
		
		for(int y=0;y<numOfRows;y++){
			
			found=false;
			
			newRow = (ArrayTableRow)m_ArrayTableModel.getObjectList().get(y);
			String wwn= newRow.getWorldWideName();
			
			// The inner loop stops at the first node with a matching name.
			for(int x =0; x<nodes.length && !found;x++){
			
				if(nodes[x].getNodeType() == 2) {
					if(((SADeviceNode)nodes[x]).getWorldWideName().equals(wwn)){
						found=true;
					}
					
				}

			}
			
			if(!found){				
				rowToBeRemoved.add(Integer.valueOf(y));				
			}
		}

		// Remove the rows in reverse order so the indices stay valid.
		for (int y = rowToBeRemoved.size(); y > 0; y--) {
			
			Integer rowIndex = (Integer) rowToBeRemoved.get(y-1);
			m_ArrayTable.getSelectionModel().setSelectionInterval(0, 0);
			m_ArrayTableModel.removeRow(rowIndex.intValue()); 
			
		}
		
		for (int index = 0; index < nodes.length; index++) {
			if (nodes[index].getNodeType() == 2) {
				SADeviceNode device = (SADeviceNode) nodes[index];
				
				try {
					newRow = null;
					arrayWWName = device.getWorldWideNameBytes();
					// newRow is reset for each device. If the lookup is skipped or throws, the
					// device is treated as a new array.
					if (null != device.getSAData() && null != arrayWWName) {
						// This lookup matches by the byte form of the world wide name, while the
						// removal pass above compares the string form.
						newRow = m_ArrayTableModel.getRowForStorageArrayFacade(arrayWWName);
				    }
					
				} catch (NullPointerException lv_Exception) {
                    Trace.println(79, Level.SEVERE, "CFWUpgradeUtilFrame - refreshTable() - for array: "+ device.getName()+ " NullPointerException");
					Trace.printStackTrace(79, Level.SEVERE, lv_Exception);
		    	} catch(Exception lv_Exception){
					Trace.println(79, Level.SEVERE, "CFWUpgradeUtilFrame - refreshTable() - for array: "+ device.getName()+ " Exception");
					Trace.printStackTrace(79, Level.SEVERE, lv_Exception);
		    	}

				// Unsupported arrays are not added during a refresh, although populateTable adds
				// them with a fallback row.
				if (newRow == null) {
					if(!device.isUnsupportedArray()){
						initializeDeviceNode(device);
						Trace.println(79, Level.INFO, "Refresh method - row == null - creating new entry of the device node:"+ device.getName() + "in the table");
					}
				} else if (newRow.getCFWUpgradeStatus().getStatus() == 7 ||
						   newRow.getCFWUpgradeStatus().getStatus() == 2) {
					// Rows in status 7 or 2 are left untouched so a running operation is not reset
					// to status 4; showFirmwareDownloadDialog and the activation commit set these
					// two values.
					Trace.println(79, Level.INFO, "Refresh method - the device node:" + device.getName()+ "is already present in the table and the status is:"+ newRow.getCFWUpgradeStatus().getStatus());
					continue;
				} else {
					// The existing coupler is kept and receives the device's current link path
					// list.
					SALinkPathImpl[] linkPathList = device.getLinkPathList();
					newRow.getCoupler().addLinkPathList(linkPathList);
					// Mark the row for revalidation.
					newRow.getCFWUpgradeStatus().setStatus(4);
					m_ArrayTableRowList.add(newRow);
					int rowIndex = m_ArrayTableModel.getRowForObject(newRow);
					// The update event repaints the row and, through the model listener, refreshes
					// the buttons.
					m_ArrayTableModel.fireTableRowsUpdated(rowIndex, rowIndex);
					Trace
							.println(
									79,
									Level.INFO,
									"Refresh method - Updating the link path list of the device node:"
											+ device.getName()
											+ "in the table");
				}
			}
		}
		// Starts checks for new rows and revalidated rows alike.
		processNewStorageArrays();
	}

	/**
	 * Re-runs the preflight check on the given rows and blocks until the checker is idle. Window
	 * listeners call it through refreshArraysInBackground, so the wait stays off the event thread.
	 */
	private void refreshArrays(Object[] selectedTableRows) {
			CFWUpgradeConditionsChecker lv_CFWUpgradeConditionsChecker = CFWUpgradeConditionsChecker.getCFWUpgradeConditionsChecker();

			Trace.println(79, Level.INFO, "refreshArrays() method - Start");

			for (int i = 0; i < selectedTableRows.length; i++) {
					ArrayTableRow lv_ArrayTableRow = (ArrayTableRow) selectedTableRows[i];

					// Reset the row to the validation in progress state and clear its details.
					lv_ArrayTableRow.getCFWUpgradeStatus().setStatus(4);
					// The details list is cleared as well as the status, so old problems disappear
					// from the details area while the check runs.
					lv_ArrayTableRow.getCFWUpgradeStatus().getStatusDetailsList().clear();
					// Only column 1 is reported as changed, the same cell that every status change
					// in this class fires.
					m_ArrayTableModel.fireTableCellUpdated(m_ArrayTableModel.getRowForObject(lv_ArrayTableRow),1);

					// Get a thread from the factory and have it do its job.
					AbstractCheckConditionsThread lv_CFWCheckConditionsThread = lv_ArrayTableRow.getCoupler().getCheckConditionThread(AbstractCheckConditionsThread.CheckType.PREFLIGHT, null, null);
					// Only the property change listener is added here, whereas
					// processNewStorageArrays also registers the row as a storage array listener.
					lv_CFWCheckConditionsThread.addPropertyChangeListener(lv_ArrayTableRow);
					lv_CFWUpgradeConditionsChecker.execute(lv_CFWCheckConditionsThread);
			}

			// Wait for validation tasks to complete.
			while (true) {
					try {
							// Polls every 500 ms until the checker is idle; an interrupt restarts
							// the wait instead of ending it, so the method returns only once
							// isBusy is false.
							while (lv_CFWUpgradeConditionsChecker.isBusy()) {
									Thread.sleep(500);
							}
							break;
					} catch (InterruptedException lv_InterruptedException) {
							// Keep waiting until all tasks have been completed.
							continue;
					}
			}

			Trace.println(79, Level.INFO, "refreshArrays() method - End");
	}

	/**
	 * Runs refreshArrays on a new thread so its wait loop does not hold the caller, such as the
	 * dialogs' window listeners.
	 */
	private void refreshArraysInBackground(final Object[] selectedTableRows) {
		new Thread(new Runnable() {
			public void run() {
				refreshArrays(selectedTableRows);
			}
		}).start();
	}

	/**
	 * Builds one text from the log entries of every selected array, keyed by each row's WWN
	 * converted to bytes. The text is shown in a FileViewerDialog, together with a note naming the
	 * log location.
	 */
	private void showLog(Object[] selectedArrays) {
		JPanel labelPanel = new JPanel(new BorderLayout());
		JLabel noteLabel = new JLabel();
		StringBuffer buffer = new StringBuffer();

		noteLabel.setText(MessageFormat.format(Resource
				.getString("LOG_VIEWER_NOTE"),
				new Object[] { CommonLogFile.getLogLocation() }));
		labelPanel.add(noteLabel, BorderLayout.WEST);

		for (int index = 0; index < selectedArrays.length; index++) {
			buffer
					.append(CFWLoggerGeneric.getSpecificLogs(UnicodeTranslator
							.getBytes(((ArrayTableRow) selectedArrays[index])
									.getArrayWWN())));
		}

		new FileViewerDialog(this, MessageFormat.format(Resource
				.getString("LOG_VIEWER_TITLE"),
 new Object[] { "" }), labelPanel,
				Resource.getString("LOG_VIEWER_TEXT_AREA_LABEL"), Resource
						.getChar("LOG_VIEWER_TEXT_AREA_LABEL_MNEMONIC"),
				buffer.toString()).setVisible(true);
	}

	/**
	 * Starts preflight checks on the selection. A task then waits in checkStatus until no selected
	 * row is in status 4. With no issues the firmware download dialog opens directly; otherwise
	 * the issues dialog opens, and its Yes answer leads to the same download dialog.
	 */
	private void initiateFirmwareDownload() {
			final Object[] selectedTableRows = m_ArrayTable.getSelectedObjects();

			checkUpgradeability(selectedTableRows);

			m_BusyWindow = new BusyWindow(this);
		  new AbstractTaskAdapter(this, m_BusyWindow) {
		  	private ConditionsCheckIssuesDialog mi_ConditionsCheckIssuesDialog;
				public void performOp() throws Exception
				{
					// Passing true selects the download rules in checkStatus.
					mi_ConditionsCheckIssuesDialog = checkStatus(selectedTableRows, true);
				}

				public void success() {
					if (mi_ConditionsCheckIssuesDialog == null)
					{
						showFirmwareDownloadDialog();
					}
					else
					{
						mi_ConditionsCheckIssuesDialog.showDialog(CFWUpgradeUtilFrame.this, true);
					}
				}

				public String getErrorText(Exception e)
				{
					return ((ArrayTableRow) m_ArrayTable.getSelectedObjects()[0]).getCoupler().getExceptionOperationText(e);
				}

				@Override
				public void passwordCancel() {
				}
			}.start();
	}

	/**
	 * Starts the preflight checks but opens the NVSRAM download dialog at once, without waiting in
	 * checkStatus for their results.
	 */
	private void initiateNVSRAMDownload()
	{
		final Object[] selectedTableRows = m_ArrayTable.getSelectedObjects();
		checkUpgradeability(selectedTableRows);
		showNVSRAMDownloadDialog();			
	}

	/**
	 * Starts the same way as the firmware download, with checkStatus in activation mode. When no
	 * issues dialog is needed, verifyActivationAllowed runs, and only a false result opens the
	 * activation confirmation.
	 */
	private void initiateActivation()
	{
		final Object[] selectedTableRows = m_ArrayTable.getSelectedObjects();

		checkUpgradeability(selectedTableRows);

		m_BusyWindow = new BusyWindow(CFWUpgradeUtilFrame.this);
		new AbstractTaskAdapter(CFWUpgradeUtilFrame.this, m_BusyWindow) {
			private ConditionsCheckIssuesDialog mi_ConditionsCheckIssuesDialog;
			public void performOp() throws Exception
			{
				mi_ConditionsCheckIssuesDialog = checkStatus(selectedTableRows, false);
			}

			public void success() {
		    if (mi_ConditionsCheckIssuesDialog == null)
		    {
		    	// verifyActivationAllowed returns true when it has already opened its own problem
		    	// dialog.
		    	if(!verifyActivationAllowed(selectedTableRows)){
		    		showActivateConfirmationDialog();
		    	}
			}
			else
			{
				mi_ConditionsCheckIssuesDialog.showDialog(CFWUpgradeUtilFrame.this, true);
			}
			}

			@Override
			public String getErrorText(Exception e)
			{
				return ((ArrayTableRow) m_ArrayTable.getSelectedObjects()[0]).getCoupler().getExceptionOperationText(e);
			}

			public void passwordCancel() {
			}

		}.start();
	}

	/**
	 * Runs UPGRADE checks against each row's staged firmware, then preflight checks, then a
	 * downgrade test, and collects the flagged rows in incompatibleArrays. DACStoreChangeListener
	 * flags rows whose check reports an invalid DACstore region, and isDowngrade flags rows whose
	 * staged firmware is older. With no flagged row it returns false and the caller shows the
	 * confirmation; otherwise it opens CFWUpgradeProblemDialog and returns true. The waits block
	 * the calling thread until the checker is idle.
	 */
	public boolean verifyActivationAllowed(final Object[] selectedTableRows){
	final Set incompatibleArrays = new HashSet();
	ThreadGroup lv_ThreadGroup = new ThreadGroup("UpgradeCheckThreads");
	CFWUpgradeConditionsChecker lv_CFWUpgradeConditionsChecker = CFWUpgradeConditionsChecker.getCFWUpgradeConditionsChecker();
	for (int i = 0; i < selectedTableRows.length; i++) {
		ArrayTableRow lv_ArrayTableRow = (ArrayTableRow) selectedTableRows[i];
		// Reset the table row back to the validation in progress.
		lv_ArrayTableRow.getCFWUpgradeStatus().setStatus(4);
		m_ArrayTableModel.fireTableCellUpdated(m_ArrayTableModel.getRowForObject(lv_ArrayTableRow),1);
		// Get a thread from the factory and have it do its job.
		AbstractCheckConditionsThread lv_CFWCheckConditionsThread = lv_ArrayTableRow.getCoupler().getCheckConditionThread(AbstractCheckConditionsThread.CheckType.UPGRADE, lv_ArrayTableRow.getStagedFirmwareVersion(), null);
		// Flagged rows go into the set local to this call, and their couplers go into
		// m_DACStoreIncompatibleCouplers for the problem dialog.
		lv_CFWCheckConditionsThread.addPropertyChangeListener(new DACStoreChangeListener(incompatibleArrays, lv_ArrayTableRow));
		lv_CFWUpgradeConditionsChecker.execute(lv_CFWCheckConditionsThread);
	}


	// Wait for validation tasks to complete.
	while (true) {
		try {
			// Polls every SLEEP_TIME ms; an interrupt only restarts the wait.
			while (lv_CFWUpgradeConditionsChecker.isBusy()) {
				Thread.sleep(SLEEP_TIME);
			}
			// Once the UPGRADE checks are done, refreshArrays resets the rows, starts PREFLIGHT
			// checks and waits again, so the rows carry fresh statuses before any dialog appears.
			refreshArrays(selectedTableRows);
			break;
		}
		catch (InterruptedException lv_InterruptedException) {
				// Keep waiting until all tasks have been completed.
				continue;
		}
	}

		for (int i = 0; i < selectedTableRows.length; i++) {
		ArrayTableRow lv_ArrayTableRow = (ArrayTableRow)selectedTableRows[i];

		byte stagedFirmwareVersion[] = lv_ArrayTableRow.getCoupler().getStagedFirmwareByteArray();
		byte currentFirmwareVersion[] = lv_ArrayTableRow.getCoupler().getCurrentFirmwareByteArray();

		// Record arrays whose staged firmware is a downgrade.
		if(isDowngrade(currentFirmwareVersion, stagedFirmwareVersion)) {
			// The coupler is recorded for the problem dialog's details. The row joins the same set
			// as the DACstore cases, so a row with both problems counts only once.
			m_DowngradeCouplers.add(lv_ArrayTableRow.getCoupler());
			incompatibleArrays.add(lv_ArrayTableRow);
			Trace.println(79, Level.INFO, "verifyActivationAllowed - Event Downgrade Of Firmware:" + lv_ArrayTableRow.getArrayName());
		}
	}

if(incompatibleArrays.size()>0){

	JDialog dialog;
	// Example: with three rows selected and all three flagged, button type 3 is used. With two of
	// three flagged, type 5 is used, and that dialog adds a closing message.
	if (incompatibleArrays.size() == selectedTableRows.length) {
		m_UpgradeProblem = new CFWUpgradeProblemDialog(
		Resource.getString("TITLE_UPGRADE_FAILED"), Resource
		.getString("UPGRADE_PROBLEM_DIALOG_INITIAL_MESSAGE"),
		2, 3, false, selectedTableRows);
			// showDialog is called with false and returns the dialog, on which the close listener
			// is then registered.
			dialog = m_UpgradeProblem.showDialog(this, false);
			dialog.setPreferredSize(new Dimension(350, 500));

		} else {
			m_UpgradeProblem = new CFWUpgradeProblemDialog(Resource.getString("TITLE_UPGRADE_FAILED"), Resource
			.getString("UPGRADE_PROBLEM_DIALOG_INITIAL_MESSAGE"), 2, 5, false, selectedTableRows);
			dialog = m_UpgradeProblem.showDialog(this, false);
			dialog.setPreferredSize(new Dimension(350, 500));
		}

		dialog.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent e)
			{
		    String response = m_UpgradeProblem.getResponse();
		    // A Yes answer opens the activation confirmation for the selected rows that are not in
		    // incompatibleArrays; the set is read after the dialog closes.
		    if (response.equals(CFWUpgradeProblemDialog.YES_LABEL)) {
						Vector allArrays = new Vector();
							for (int i = 0; i < selectedTableRows.length; i++)
							{
								if (!incompatibleArrays.contains(selectedTableRows[i])) {
									allArrays.add(selectedTableRows[i]);
								}
							}
						showActivateConfirmationDialog(allArrays);
			}
			// Unless the dialog committed, the selection is rechecked on a background thread so
			// the rows get current statuses again.
			if (!m_UpgradeProblem.didCommit())
			{
					refreshArraysInBackground(selectedTableRows);
			}
		  }
	  });

	 return true;
  }
	  return false;
}

	/**
	 * Compares 4-byte versions field by field over the first three bytes; the fourth byte never
	 * affects the result. Both arrays must be non-null and of length 4, with a first byte from 0
	 * to 99, otherwise the answer is false. Example: current {8,40,10,0} and staged {8,30,50,0}
	 * share byte 0, and 30 < 40 makes it a downgrade. {8,40,10,5} to {8,40,10,1} is not a
	 * downgrade.
	 */
	public static boolean isDowngrade(byte[] currentFirmwareVersion, byte[] futureFirmwareVersion) {
		final int MAX_VERSION = 0x63; // Max value is 99
		final int MAX_VERSION_SIZE = 4;
		byte futureVersion = 0;
		byte currentVersion = 0;
		if (futureFirmwareVersion != null && currentFirmwareVersion != null) {
			if (futureFirmwareVersion.length == currentFirmwareVersion.length) {
				if (futureFirmwareVersion.length == MAX_VERSION_SIZE) {
					if(futureFirmwareVersion[0] >= 0 && futureFirmwareVersion[0] <= MAX_VERSION) {
						if(currentFirmwareVersion[0] >= 0 && currentFirmwareVersion[0] <= MAX_VERSION) {
							// The whole major byte is compared, so 27 -> 17 and 08 -> 07 are
							// both reported as downgrades.
							futureVersion = futureFirmwareVersion[0];
							currentVersion = currentFirmwareVersion[0];
							if (futureVersion < currentVersion) {
								return true;
							}
							else if (futureVersion == currentVersion && futureFirmwareVersion[1] < currentFirmwareVersion[1]) {
								return true;
							}
							else if (futureVersion == currentVersion && futureFirmwareVersion[1] == currentFirmwareVersion[1] &&
									 futureFirmwareVersion[2] < currentFirmwareVersion[2]) {
								return true;
							}
							else {
								return false;
							}
						} else {
							return false;
						}
					} else {
						return false;
					}
				} else {
					return false;
				}
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Resets every selected row to status 4 and starts a PREFLIGHT check for each, with the row
	 * listening for the results. initiateFirmwareDownload and initiateActivation then wait for
	 * those results in checkStatus.
	 */
	private void checkUpgradeability(Object[] selectedTableRows) {
			ThreadGroup lv_ThreadGroup = new ThreadGroup("UpgradePreCheckThreads");
			CFWUpgradeConditionsChecker lv_CFWUpgradeConditionsChecker = CFWUpgradeConditionsChecker.getCFWUpgradeConditionsChecker();

			for (int i = 0; i < selectedTableRows.length; i++) {
					ArrayTableRow lv_ArrayTableRow = (ArrayTableRow) selectedTableRows[i];

					// Reset the table row back to the validation in progress.
					lv_ArrayTableRow.getCFWUpgradeStatus().setStatus(4);
					m_ArrayTableModel.fireTableCellUpdated(m_ArrayTableModel.getRowForObject(lv_ArrayTableRow),1);

					// Get a thread from the factory and have it do its job.
					AbstractCheckConditionsThread lv_CFWCheckConditionsThread = lv_ArrayTableRow.getCoupler().getCheckConditionThread(AbstractCheckConditionsThread.CheckType.PREFLIGHT, null, null);
					lv_CFWCheckConditionsThread.addPropertyChangeListener(lv_ArrayTableRow);
					lv_CFWUpgradeConditionsChecker.execute(lv_CFWCheckConditionsThread);
			}

			// Wait for validation tasks to complete.
			while (lv_ThreadGroup.activeCount() > 0) {
					// Keep sleeping until all the preupgrade checks are completed.
					try {
							Thread.sleep(SLEEP_TIME);
					} catch (InterruptedException lv_InterruptedException) {
							;
					}
			}
	}

	/**
	 * Waits until each selected row has left status 4, then sorts the rows into problems and
	 * attention items. For downloading, statuses 8, 9 and 1 count as usable; for activation only
	 * status 1 does. Usable rows whose coupler needs attention become attention items, and every
	 * other row becomes a problem. Returns null when both lists are empty, so the callers go
	 * straight on.
	 */
	private ConditionsCheckIssuesDialog checkStatus(Object[] selectedArrays, boolean downloading)
	{
		int status;
		int type;
		ArrayList problemArrayNames = new ArrayList();
		ArrayList attentionArrayNames = new ArrayList();
		for (int i = 0; i < selectedArrays.length; i++)
		{
			ArrayTableRow row = (ArrayTableRow) selectedArrays[i];

			// Wait for any active validations to finish.
			while (row.getCFWUpgradeStatus().getStatus() == 4) {
					// Keep sleeping until any current preupgrade checks are completed.
					try {
							Thread.sleep(SLEEP_TIME);
					} catch (InterruptedException lv_InterruptedException) {
							;
					}
			}

			status = row.getCFWUpgradeStatus().getStatus();

			// Arrays ready for the operation are only reported if they need attention;
			// all others are reported as problems.
			if ((downloading && (status == 8 ||
					status == 9 ||
					status == 1)) ||
					(!downloading && (status == 1)))
			{
					if (row.getCoupler().getNeedsAttention()) {
							attentionArrayNames.add(row.getArrayName());
					}
			}
			else {
					problemArrayNames.add(row.getArrayName());
			}

		}

		if (downloading)
		{
			type = ConditionsCheckIssuesDialog.DOWNLOAD_TYPE;
		}
		else
		{
			type = ConditionsCheckIssuesDialog.ACTIVATE_TYPE;
		}

		// If there are no problems or attention items, there is nothing to report.
		if (problemArrayNames.size() == 0 && attentionArrayNames.size() == 0)
		{
		    return null;
		}

		ArrayList listData;

		String title;
		String message;
		int icon;
		int buttonType;

		// Problems take precedence: when any problem exists, attention items are not shown. More
		// than one problem gets a list of names, while a single problem gets only the single-array
		// message.
		if (problemArrayNames.size() > 1)
		{
		    listData = new ArrayList(problemArrayNames);
		    if (downloading)
		    {
					title = Resource.getString("DOWNLOAD_ERROR_DIALOG_TITLE");
			}
		    else
		    {
					title = Resource.getString("ACTIVATE_ERROR_DIALOG_TITLE");
		    }
		    message = Resource.getString("DOWNLOAD_ACTIVATE_ERROR_MULTIPLE_ARRAYS_DIALOG_TEXT");
		    icon = 4;
		    buttonType = 3;
		}
		else if (problemArrayNames.size() == 1)
		{
		    if (downloading)
		    {
					title = Resource.getString("DOWNLOAD_ERROR_DIALOG_TITLE");
			}
		    else
		    {
					title = Resource.getString("ACTIVATE_ERROR_DIALOG_TITLE");
		    }
		    message = Resource.getString("DOWNLOAD_ACTIVATE_ERROR_SINGLE_ARRAY_DIALOG_TEXT");
		    icon = 4;
		    buttonType = 3;
			listData = null;
		}
		else
		{
		    if (downloading)
		    {
			    title = Resource.getString("DOWNLOAD_WARNING_DIALOG_TITLE");
		    }
		    else
		    {
			    title = Resource.getString("ACTIVATE_WARNING_DIALOG_TITLE");
		    }
		    // Only attention items remain here, reported as a warning with button type 5, whose
		    // dialog adds the continue question; two or more attention rows get a list of names,
		    // one row gets the single-array warning.
		    icon = 2;
		    buttonType = 5;
			if (attentionArrayNames.size() > 1)
			{
				listData = new ArrayList(attentionArrayNames);
				message = Resource.getString("DOWNLOAD_ACTIVATE_WARNING_MULTIPLE_ARRAYS_DIALOG_TEXT");
		    }
		    else
		    {
				listData = null;
				message = Resource.getString("DOWNLOAD_ACTIVATE_WARNING_SINGLE_ARRAY_DIALOG_TEXT");
		    }
		}

		return new ConditionsCheckIssuesDialog(title, message, icon, buttonType, listData, type);
	}

	/**
	 * Confirmation for clearing staged firmware. It lists each selected array's name and staged
	 * firmware version, and on Yes clears them through a ClearStagedFirmwareTaskSequencer shown in
	 * a progress dialog.
	 */
	private class ClearConfirmationDialog extends MessagePanelWithMixedContents {

		public ClearConfirmationDialog(String title, String messageText, String lastMessageText, int icon, int buttonType,
				Object[] selectedRows) {
			super(title, messageText, icon, buttonType, false);
			SimpleSortableJTable table = new SimpleSortableJTable(new String[] {
					Resource.getString("CLEAR_TABLE_COLUMN_1_NAME"),
					Resource.getString("CLEAR_TABLE_COLUMN_2_NAME") });
			ArrayList data = new ArrayList();
			JScrollPane scrollPane = new JScrollPane();
			JPanel panel = new JPanel();
			JLabel lv_Label = new JLabel(Resource.getString("DOWNLOAD_ACTIVATE_ERROR_DIALOG_LIST_LABEL"));
			lv_Label.setDisplayedMnemonic(Resource.getChar("DOWNLOAD_ACTIVATE_ERROR_DIALOG_LIST_LABEL_MNEMONIC"));

			panel.setLayout(new BorderLayout());
			JPanel panelPrime = new JPanel(new FlowLayout(FlowLayout.LEFT));
			panelPrime.add(lv_Label);
			panel.add(panelPrime, BorderLayout.NORTH);

			for (int i = 0; i < selectedRows.length; i++) {
				ArrayTableRow row = (ArrayTableRow) selectedRows[i];
				ArrayList rowList = new ArrayList();
				rowList.add(row.getArrayName());
				rowList.add(row.getStagedFirmwareVersion());
				data.add(rowList);
			}
			table.setData(data);
			table.setRowSelectionAllowed(false);
			table.setShowVerticalLines(false);
			table.setShowHorizontalLines(false);
			// The table takes the dialog's background so it reads as part of the message.
			table.setBackground(getContentPanel().getBackground());
			lv_Label.setLabelFor(table);

			scrollPane.setViewportView(table);

			scrollPane.setPreferredSize(new Dimension(450, 100));

			panel.add(scrollPane, BorderLayout.CENTER);

			addMessageComponent(panel);
			addMessage(lastMessageText);
		}

		@Override
		public void performCommitAction() throws Exception {
			if (getResponse() == DialogPanel.YES_LABEL) {
				// The targets come from the table's selection at commit time, not from the rows
				// passed to the constructor.
				final Object[] selectedObjects = m_ArrayTable.getSelectedObjects();
				// Will be set up according to selection
				CFWDeviceCouplerInterfaceV2[] targets = null;

				//setup the targets
				targets = new CFWDeviceCouplerInterfaceV2[selectedObjects.length];
				for (int y = 0; y < selectedObjects.length; y++) {
					// Save off a copy of the coupler.
					targets[y] = ((ArrayTableRow) selectedObjects[y]).getCoupler();
					}
				ClearStagedFirmwareTaskSequencer mi_ClearSequencer = new ClearStagedFirmwareTaskSequencer(targets);
				mi_ClearSequencer.setStopOnError(false);
				ClearStagedFirmwareProgressDialog clearStagedFWProgress = new ClearStagedFirmwareProgressDialog(CFWUpgradeUtilFrame.this,
						mi_ClearSequencer);

				// Refresh the arrays as soon as the progress dialog closes.
				clearStagedFWProgress.addWindowListener(new WindowAdapter() {
					@Override
						public void windowClosed(WindowEvent event) {
							// The same selected arrays are rechecked on a background thread once
							// the progress dialog has closed.
							refreshArraysInBackground(selectedObjects);
						}
				});

				mi_ClearSequencer.start();
			}
			// Answering No closes only this dialog.
			if (getResponse() == DialogPanel.NO_LABEL) {
				setVisible(false);
			}
		}
	}

	/**
	 * Reports arrays that failed or need attention before a download or an activation; m_Type
	 * chooses what a Yes answer continues with.
	 */
	private class ConditionsCheckIssuesDialog extends MessagePanelWithMixedContents {
		private static final int DOWNLOAD_TYPE = 0;
		private static final int ACTIVATE_TYPE = 1;
		private int m_Type;

		public ConditionsCheckIssuesDialog(String title, String messageText,
				int iconIndex, int buttonType, ArrayList listData,
				int type)
		{
	    	super(title, messageText, iconIndex, buttonType, false);
		JPanel mainPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		m_Type = type;

		// Names are listed only when checkStatus passed a list, which happens for more than one
		// problem array or more than one attention array.
		if (null != listData)
		{
			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.insets = new Insets(12, 0, 6, 0);
			gbc.anchor = GridBagConstraints.NORTHWEST;

			JLabel lv_Label = new JLabel(Resource.getString("DOWNLOAD_ACTIVATE_ERROR_DIALOG_LIST_LABEL"));
			lv_Label.setDisplayedMnemonic(Resource.getChar("DOWNLOAD_ACTIVATE_ERROR_DIALOG_LIST_LABEL_MNEMONIC"));
			mainPanel.add(lv_Label, gbc);

			gbc = new GridBagConstraints();

			gbc.gridx = 0;
			gbc.gridy = 1;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.BOTH;
			gbc.weightx = 1.0;
			gbc.weighty = 1.0;

			JList problemArrayList = new JList(listData.toArray());
			lv_Label.setLabelFor(problemArrayList);
			mainPanel.add(new JScrollPane(problemArrayList), gbc);
			addMessageComponent(mainPanel);
		}

	    // Button type 5 is the warning case from checkStatus, which adds the continue question.
	    if (buttonType == 5)
	    {
			addMessageComponent(Box.createVerticalStrut(12));
			addMessage(Resource.getString("WARNING_DIALOG_CONTINUE_QUESTION"));
		}
	  }

		@Override
		public void performCommitAction() throws Exception
		{
			if (getResponse() == DialogPanel.YES_LABEL)
			{
				if (m_Type == DOWNLOAD_TYPE)
				{
					showFirmwareDownloadDialog();
				}
				else if (m_Type == ACTIVATE_TYPE)
				{
					// An activation continues through verifyActivationAllowed with the table's
					// current selection.
					if(!verifyActivationAllowed(m_ArrayTable.getSelectedObjects())){
						showActivateConfirmationDialog();
					}
				}
			}
		}
	}

	/**
	 * Final activation step: shows the current and staged versions of the rows and enables OK only
	 * after the user types the confirmation string. Committing with OK sets each row to status 2
	 * and runs an activation thread from each row's coupler on the shared download and activation
	 * pool.
	 */
	private class ActivateConfirmationDialog extends MessagePanelWithMixedContents {
		Object[] mi_SelectedRows;

		CFWDeviceCouplerInterfaceV2[] mi_SelectedRowsCouplers;

		JTextField mi_ConfirmationTextField;

		JPanel mi_ConfirmationPanel = null;

		JButton mi_DefaultButton = null;

		public ActivateConfirmationDialog(String title, String messageText, String exceptionText,
				int icon, int buttonType, Object[] selectedRows) {
			super(title, messageText, icon, buttonType, false);
			Trace.println(79, Level.INFO, "Entered the ActivateConfirmationDialog constructor");
			mi_SelectedRows = selectedRows;
			mi_SelectedRowsCouplers = new CFWDeviceCouplerInterfaceV2[selectedRows.length];
			String[][] listData = null;
			String[] columnLabels = { Resource.getString("ACTIVATE_CONFIRMATION_COLUMN_1_NAME"),
						  Resource.getString("ACTIVATE_CONFIRMATION_COLUMN_2_NAME"),
						  Resource.getString("ACTIVATE_CONFIRMATION_COLUMN_3_NAME"),
						  Resource.getString("ACTIVATE_CONFIRMATION_COLUMN_4_NAME"),
						  Resource.getString("ACTIVATE_CONFIRMATION_COLUMN_5_NAME") };
			listData = new String[selectedRows.length][columnLabels.length];
			for (int i = 0; i < selectedRows.length; i++) {
				ArrayTableRow row = (ArrayTableRow) selectedRows[i];
				listData[i][0] = row.getArrayName();			// Selected Storage Array Name
				listData[i][1] = row.getCurrentFirmwareVersion(); // Current Controller Firmware Version
				listData[i][2] = row.getCurrentNVSRAMVersion();	// Current Controller NVSRAM Version
				listData[i][3] = row.getStagedFirmwareVersion();  // New Controller Firmware Version
				listData[i][4] = row.getStagedNVSRAMVersion();    // New Controller NVSRAM Version
				mi_SelectedRowsCouplers[i] = row.getCoupler();
			}

			JPanel scrollPanel = new JPanel(new BorderLayout());
			JLabel table_title = new JLabel(Resource.getString("ACTIVATE_DIALOG_STORAGE_ARRAY_TABLE_LABEL"));
			table_title.setDisplayedMnemonic(Resource.getChar("ACTIVATE_DIALOG_STORAGE_ARRAY_TABLE_LABEL_MNEMONIC"));
			JPanel panelPrime = new JPanel(new FlowLayout(FlowLayout.LEFT));
			panelPrime.add(table_title);
			scrollPanel.add(panelPrime, BorderLayout.NORTH);
			JTable table = new JTable(listData, columnLabels);

			table.setRowSelectionAllowed(false);
			table.setEnabled(false);
			table_title.setLabelFor(table);

			JScrollPane scrollPane = new JScrollPane(table);
			scrollPane.setPreferredSize(new Dimension(500, 100));
			scrollPanel.add(scrollPane, BorderLayout.CENTER);
			addMessageComponent(scrollPanel);

			//check if any array in the list can be upgraded from RC1 to RC2
			Vector couplerList = getRC1ToRC2UpgradeableArrays(mi_SelectedRowsCouplers);
			// When any array's current-to-staged pair has QUIESCE_ARRAY_BEFORE_UPGRADE enabled,
			// the two messages for that case replace the online upgrade message.
			if (couplerList.size() > 0)
			{
				addMessage(Resource.getString("RC1_RC2_ACTIVATION_MSG"));
				addMessage(Resource.getString("WITHOUT_ONLINE_UPGRADE_MESSAGE"));
			}
			else
			{
				addMessage(Resource.getString("WITH_ONLINE_UPGRADE_MESSAGE"));
			}
			addMessage(exceptionText);

			// Must run before the confirmation panel below is built, because it creates
			// mi_ConfirmationTextField.
			initComponents();


			setLayout(new FlowLayout(FlowLayout.CENTER));
			mi_ConfirmationPanel = new JPanel();
			Box confirmationBox = Box.createVerticalBox();
			confirmationBox.add(Box.createVerticalStrut(8));
			confirmationBox.add(mi_ConfirmationTextField);
			mi_ConfirmationPanel.add(confirmationBox);

			addMessageComponent(mi_ConfirmationPanel);

		// The dialog itself listens to OK, Cancel and Help; OK is stored as mi_DefaultButton so
		// the caret and Enter key handlers can reach it.
		final JButton okButton = addOKButton();
		okButton.addActionListener(this);

		// Disabling OK is queued with invokeLater, so it takes effect after the current event has
		// been handled rather than at once.
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
			  okButton.setEnabled(false);
			}});

		  mi_DefaultButton = okButton;
		  JButton cancelButton = addCancelButton();
		  cancelButton.addActionListener(this);

		  JButton helpButton = addHelpButton(m_HelpBroker);
		  helpButton.addActionListener(this);
		  // The content panel gets the frame's main help topic, while the Help button gets the
		  // activation topic below.
		  getContentPanel().setHelpString(CFWUpgradeUtilFrame.HELPTOPIC);

		  if(m_HelpBroker!=null) {
                    m_HelpBroker.enableHelpOnButton(helpButton, CFWUpgradeUtilFrame.ACTIVATE_DIALOG_HELPTOPIC, null);
                    m_HelpBroker.enableHelpKey(helpButton, CFWUpgradeUtilFrame.ACTIVATE_DIALOG_HELPTOPIC, null);
                  }
		  Trace.println(79, Level.INFO, "Exiting the ActivateConfirmationDialog constructor");
		}

		private void initComponents() {
		    // The column count is the confirmation string's length times 1.3, truncated; a
		    // 10-character string gives 13 columns.
		    mi_ConfirmationTextField = new JTextField((int)(Resource.getString("CD_GENERIC_CONFIRM_MATCH_STRING").length() * 1.3));
		    mi_ConfirmationTextField.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
		    mi_ConfirmationTextField.setMaximumSize(mi_ConfirmationTextField.getPreferredSize());
		    mi_ConfirmationTextField.setMargin(new Insets(0, 1, 0, 0));
		    mi_ConfirmationTextField.addKeyListener(new EnterKeyListener());
		    mi_ConfirmationTextField.addCaretListener(new CaretListener() {
					public void caretUpdate(CaretEvent e) {
					confirmationTextFieldCaretUpdate();
					}
		    });
		}

		/**
		 *  Activate the staged firmware on the selected arrays.
		 * @throws Exception
		 */
		@Override
		public void performCommitAction() throws Exception {
				if(getResponse().equals(DialogPanel.OK_LABEL)){

					AbstractDownloadProgressThread lv_CFWActivateFirmwareThread = null;
					CFWDownloadAndActivateThreadPool lv_CFWDownloadAndActivateThreadPool =
							CFWDownloadAndActivateThreadPool.getCFWDownloadAndActivateThreadPool();

					for (int i = 0; i < mi_SelectedRows.length; i++) {
							ArrayTableRow lv_ArrayTableRow = (ArrayTableRow) mi_SelectedRows[i];
							// Status 2 is set before the thread starts; refreshTable and
							// enableDisableButtons both treat that status as a running operation.
							lv_ArrayTableRow.getCFWUpgradeStatus().setStatus(2);
							m_ArrayTableModel.fireTableCellUpdated(m_ArrayTableModel.getRowForObject(lv_ArrayTableRow),1);

							// Get a thread from the factory and have it do its job.
							lv_CFWActivateFirmwareThread = lv_ArrayTableRow.getCoupler().getDownloadProgressThread(1, null, null);
							// The progress listener is attached before execute, so it is in place
							// before the pool runs the thread.
							lv_CFWActivateFirmwareThread.addPropertyChangeListener(new CFWDownloadAndActivateProgressListener(m_ArrayTableModel, lv_ArrayTableRow));
							lv_CFWDownloadAndActivateThreadPool.execute(lv_CFWActivateFirmwareThread);

					}
				}
				// Cancelling closes only this dialog.
				if (getResponse().equals(DialogPanel.CANCEL_LABEL)) {
					setVisible(false);
				  }
			}
		private void confirmationTextFieldCaretUpdate() {
	    // Leading and trailing spaces and letter case are ignored when the text is compared with
	    // CD_GENERIC_CONFIRM_MATCH_STRING; every caret move repeats the check.
	    boolean confirmed = mi_ConfirmationTextField.getText().trim().equalsIgnoreCase(Resource.getString("CD_GENERIC_CONFIRM_MATCH_STRING"));
	    if (confirmed) {
	    	mi_DefaultButton.setEnabled(true);
	  	}
	    else {
	    	mi_DefaultButton.setEnabled(false);
		}
		validityChanged(confirmed);
		}

		/**
		 * Focus starts in the confirmation field when the dialog asks for its default focus
		 * component.
		 */
		public Component getDefaultFocusComponent()
		{
			return mi_ConfirmationTextField;
		}

		public void requestFocusOnTextField(){
			mi_ConfirmationTextField.requestFocus();
		}

		/**
		 * Called from the close listener when the dialog closed without a commit.
		 */
		public void clearConfirmationText(){
			mi_ConfirmationTextField.setText("");
		}

		/**
		 * Pressing Enter in the text field clicks OK only while the typed confirmation matches.
		 */
		private class EnterKeyListener extends KeyAdapter {
			@Override
			public void keyPressed(KeyEvent event) {
				if (KeyEvent.VK_ENTER == event.getKeyCode()) {
					// If the default button is active, activate it
					if (mi_DefaultButton.isEnabled()) {
						mi_DefaultButton.doClick();
					}
				}

			}
		}
	}

	/**
	 * Activates the whole current selection; verifyActivationAllowed uses the other overload to
	 * activate only the unflagged rows.
	 */
	private void showActivateConfirmationDialog()
	{
		Object[] selectedTableRows = m_ArrayTable.getSelectedObjects();
		Vector rows = new Vector();

		for (int i = 0; i < selectedTableRows.length; i++)
		{
			rows.add(selectedTableRows[i]);
		}

		showActivateConfirmationDialog(rows);
	}

	private void showActivateConfirmationDialog(Vector arrays)
	{
		final Object[] selectedTableRows = arrays.toArray();

		final ActivateConfirmationDialog confirmationDialog =  new ActivateConfirmationDialog(
				Resource.getString("ACTIVATE_DIALOG_TITLE"), Resource
						.getString("ACTIVATE_CONFIRMATION_TEXT1"), Resource
						.getString("CONFIRMATION_TEXT"), 2,
				6, selectedTableRows);
		confirmationDialog.setSize(520, 350);

		JDialog dialog = confirmationDialog.showDialog(CFWUpgradeUtilFrame.this, true);

		dialog.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent event)
			{
				// A close without a commit rechecks the rows in the background, so they get
				// current statuses again, and empties the confirmation field.
				if (!confirmationDialog.didCommit())
				{
					refreshArraysInBackground(selectedTableRows);
					confirmationDialog.clearConfirmationText();
				}
			}
		});
	}

  /**
   * Collects the selected rows' couplers and lets the first coupler build the download dialog for
   * all of them. When the dialog confirms, each download thread it returns is matched to its table
   * row by world wide name and given a progress listener. The thread is then run on the shared
   * pool and the row is set to status 7.
   */
  private void showFirmwareDownloadDialog(){

   //    keep track of the arrays selected.
    Object[] selectedObjects = m_ArrayTable.getSelectedObjects();
    // Will be set up according to selection
    CFWDeviceCouplerInterfaceV2[] targets = null;

    //setup the targets
    targets = new CFWDeviceCouplerInterfaceV2[selectedObjects.length];
    for(int y=0;y<selectedObjects.length;y++){
    //keep track of couplers
        targets[y]= ((ArrayTableRow)selectedObjects[y]).getCoupler();
    }


    // targets[0] needs at least one selected row; the download buttons are disabled when nothing
    // is selected.
    CFWFirmwareDownloadInterface lv_FirmwareDownloadDialog = targets[0].getFirmwareDownloadDialog(targets, CFWUpgradeUtilFrame.this);
    lv_FirmwareDownloadDialog.addPropertyChangeListener(new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent event) {

                    CFWDownloadAndActivateThreadPool lv_CFWDownloadAndActivateThreadPool =
							CFWDownloadAndActivateThreadPool.getCFWDownloadAndActivateThreadPool();

                    if (event.getPropertyName().equals("DOWNLOAD_CONFIRMED")) {

                    	// The event's new value carries the list of download threads to run.
                    	ArrayList threads = (ArrayList)event.getNewValue();
                    	Iterator i = threads.iterator();
                    	while(i.hasNext())
                    	{
                    		AbstractDownloadProgressThread lv_CFWDownloadThread = (AbstractDownloadProgressThread)i.next();
                    			ArrayTableRow lv_ArrayTableRow = (ArrayTableRow)m_ArrayTableModel.getRowForStorageArrayFacade(lv_CFWDownloadThread.getArrayWWN());
                    			lv_CFWDownloadThread.addPropertyChangeListener(new CFWDownloadAndActivateProgressListener(m_ArrayTableModel, lv_ArrayTableRow));
                    			lv_CFWDownloadAndActivateThreadPool.execute(lv_CFWDownloadThread);
                    			// Status 7 keeps the row out of refreshTable's revalidation and
                    			// disables the action buttons for it.
                    			lv_ArrayTableRow.getCFWUpgradeStatus().setStatus(7);
                    			m_ArrayTableModel.fireTableCellUpdated(m_ArrayTableModel.getRowForObject(lv_ArrayTableRow),1);
                    	}
                    }
      	}
	});

	lv_FirmwareDownloadDialog.setVisible(true);

    }


  /**
   * Same flow as showFirmwareDownloadDialog, using the NVSRAM download dialog from the first
   * coupler.
   */
  private void showNVSRAMDownloadDialog(){

  	//    keep track of the arrays selected.
      Object[] selectedObjects = m_ArrayTable.getSelectedObjects();
      // Will be set up according to selection
      CFWDeviceCouplerInterfaceV2[] targets = null;
      //setup the targets
      targets = new CFWDeviceCouplerInterfaceV2[selectedObjects.length];
      for(int y=0;y<selectedObjects.length;y++){
      //keep track of couplers
          targets[y]= ((ArrayTableRow)selectedObjects[y]).getCoupler();
      }

      CFWFirmwareDownloadInterface lv_NVSRAMDownloadDialog = targets[0].getNVSRAMDownloadDialog(targets, CFWUpgradeUtilFrame.this);
      lv_NVSRAMDownloadDialog.addPropertyChangeListener(new PropertyChangeListener() {
                  public void propertyChange(PropertyChangeEvent event) {

                      CFWDownloadAndActivateThreadPool lv_CFWDownloadAndActivateThreadPool =
							  CFWDownloadAndActivateThreadPool.getCFWDownloadAndActivateThreadPool();

                      if (event.getPropertyName() == "DOWNLOAD_CONFIRMED") {

                      	ArrayList threads = (ArrayList)event.getNewValue();
                      	Iterator i = threads.iterator();
                      	while(i.hasNext())
                      	{
                      		AbstractDownloadProgressThread lv_CFWDownloadThread = (AbstractDownloadProgressThread)i.next();
                      			ArrayTableRow lv_ArrayTableRow = (ArrayTableRow)m_ArrayTableModel.getRowForStorageArrayFacade(lv_CFWDownloadThread.getArrayWWN());
                      			lv_CFWDownloadThread.addPropertyChangeListener(new CFWDownloadAndActivateProgressListener(m_ArrayTableModel, lv_ArrayTableRow));
                      			lv_CFWDownloadAndActivateThreadPool.execute(lv_CFWDownloadThread);
                      			lv_ArrayTableRow.getCFWUpgradeStatus().setStatus(7);
                      			m_ArrayTableModel.fireTableCellUpdated(m_ArrayTableModel.getRowForObject(lv_ArrayTableRow),1);
                      	}
                      }
        	}
  	});

  	lv_NVSRAMDownloadDialog.setVisible(true);

    }

	/**
	 * Prefers the platform's look and feel but replaces Metal with Motif, and under Motif tree
	 * selection follows focus. A failure is traced only when tracing 79 is enabled and leaves the
	 * current look and feel in place.
	 */
	private static void setLookAndFeel() {
		try {
			// Get the system's Look and Feel
			String systemLaF = UIManager.getSystemLookAndFeelClassName();
			// Most platforms get their preferred L&F
			if (systemLaF.compareTo(METAL_LAF_CLASS_NAME) != 0) // Preferred L&F
			// is not Metal
			{
				UIManager.setLookAndFeel(systemLaF);
				if (systemLaF.compareTo(MOTIF_LAF_CLASS_NAME) == 0) {
					UIManager.put("Tree.changeSelectionWithFocus",
							Boolean.TRUE);
				}
			} else // System's L&F is Metal => we prefer Motif on this platform
			{
				UIManager.setLookAndFeel(MOTIF_LAF_CLASS_NAME);
				UIManager.put("Tree.changeSelectionWithFocus", Boolean.TRUE);
			}
		} catch (UnsupportedLookAndFeelException exc) {
			if (Trace.isTracing(79))
				Trace.printf(79, "L&F not allowed on this platform: %s\n",
						exc.toString());
		} catch (ClassNotFoundException exc) {
			if (Trace.isTracing(79))
				Trace.printf(79, "L&F class not found: %s\n",
						exc.toString());
		} catch (InstantiationException exc) {
			if (Trace.isTracing(79))
				Trace.printf(79, "Unable to instantiate L&F class: %s\n",
						exc.toString());
		} catch (IllegalAccessException exc) {
			if (Trace.isTracing(79))
				Trace.printf(79, "L&F class not accessible: %s\n",
						exc.toString());
		} catch (Exception exc) {
			if (Trace.isTracing(79))
				Trace.printf(79, "Unidentified error loading L&F: %s\n",
						exc.toString());
		}
	}

		// Returns the couplers whose upgrade configuration requires the
		// array to be quiesced before the upgrade.
		private Vector<CFWDeviceCouplerInterfaceV2> getRC1ToRC2UpgradeableArrays(CFWDeviceCouplerInterfaceV2[] couplerList) {
	  	Vector v = new Vector();

	  	for (int x = 0; x < couplerList.length ; x++){
	  		// The versions are compared as strings produced by Convert.toVersionString from the
	  		// byte arrays.
	  		String currentFirmware = Convert.toVersionString(couplerList[x].getCurrentFirmwareByteArray());
	  		String stagedFirmware = Convert.toVersionString(couplerList[x].getStagedFirmwareByteArray());

	  		if(isRC1ToRC2Upgrade(currentFirmware, stagedFirmware)){
	  			v.add(couplerList[x]);
	  		}
	  	}

	  	return v;
	  }

		// Returns true if the upgrade from the current to the staged
		// firmware requires the array to be quiesced.
		public boolean isRC1ToRC2Upgrade(String currentFirmware, String stagedFirmware) {
	      // Looks up the configuration for this pair of current and staged versions and reports
	      // whether QUIESCE_ARRAY_BEFORE_UPGRADE is enabled in it.
	      Configuration config = Configuration.getUpgradeCheckConfiguration(currentFirmware, stagedFirmware);
	      boolean rc1ToRc2Upgrade = false;

	      if (config.isPropertyEnabled("QUIESCE_ARRAY_BEFORE_UPGRADE"))
	      	rc1ToRc2Upgrade = true;

	      return rc1ToRc2Upgrade;
	    }

	/**
	 * Draws a status as a centered icon with no text, for the first column of the problem dialog.
	 */
	public class CFWUpgradeProblemStatusCellRenderer extends
			DefaultTableCellRenderer {
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			CFWUpgradeStatus status = (CFWUpgradeStatus) value;
			super.getTableCellRendererComponent(table, value, isSelected,
					hasFocus, row, column);

			setHorizontalAlignment(SwingConstants.CENTER);
			setIcon(status.getStatusIcon());
			setText(null);

			return this;
		}
	}





	    /**
	     * Dialog listing the selected arrays and the problems found for
	     * the selected one.
	     */
	    class CFWUpgradeProblemDialog extends MessagePanelWithMixedContents
	    implements ListSelectionListener
	    {
			/**
			 * The rows passed in; valueChanged searches them by array name to find the coupler for
			 * the selected line.
			 */
			Object[] mi_SelectedTableRows;
			
			JTable mi_StorageArrayTable;

	        JTextArea mi_ProblemsTextArea = new JTextArea();

	        JScrollPane mi_ProblemsScrollPane = new JScrollPane(mi_ProblemsTextArea);

	        /**
	         * Builds a single-selection table of status, name and current firmware for the given
	         * rows, plus a problem details area that valueChanged fills.
	         */
	        public CFWUpgradeProblemDialog(String title, String messageText, int iconIndex,
				int buttonType, boolean optionDialog, Object[] selectedTableRows)
	        {
	            super(title, messageText, iconIndex, buttonType, optionDialog);
				mi_SelectedTableRows = selectedTableRows;
				String[] columnLabels = null;
				Object[][] lv_Data = null;
				columnLabels = new String[] { Resource.getString("UPGRADE_PROBLEM_COLUMN_1_NAME"),
													Resource.getString("UPGRADE_PROBLEM_COLUMN_2_NAME"),
													Resource.getString("UPGRADE_PROBLEM_COLUMN_3_NAME") };
				lv_Data = new Object[selectedTableRows.length][columnLabels.length];
				for (int i = 0; i < selectedTableRows.length; i++) {
					ArrayTableRow row = (ArrayTableRow) selectedTableRows[i];
					lv_Data[i][0] = row.getCFWUpgradeStatus();
					lv_Data[i][1] = row.getArrayName();
					lv_Data[i][2] = row.getCurrentFirmwareVersion();
				}
				JPanel scrollPanel = new JPanel(new BorderLayout());
				JLabel table_title = new JLabel(Resource.getString("UPGRADE_PROBLEM_ARRAY_TABLE_NAME"));
				table_title.setDisplayedMnemonic(Resource.getChar("UPGRADE_PROBLEM_ARRAY_TABLE_NAME_MNEMONIC"));
				table_title.setLabelFor(mi_StorageArrayTable);
				JPanel panelPrime = new JPanel(new FlowLayout(FlowLayout.LEFT));
				panelPrime.add(table_title);
				scrollPanel.add(panelPrime, BorderLayout.NORTH);
				// Column 0 reports CFWUpgradeStatus as its class so that the status renderer
				// registered below draws it.
				mi_StorageArrayTable = new JTable(lv_Data, columnLabels){
					public Class<?> getColumnClass(int columnIndex){
					if(columnIndex==0){
						return CFWUpgradeStatus.class;
					}else{
						return super.getColumnClass(columnIndex);
						}
					}
				};
				mi_StorageArrayTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
				mi_StorageArrayTable.getSelectionModel().addListSelectionListener(this);


				mi_StorageArrayTable.setDefaultRenderer(CFWUpgradeStatus.class, new CFWUpgradeProblemStatusCellRenderer());
				mi_StorageArrayTable.setOpaque(false);
				mi_StorageArrayTable.setShowGrid(false);
				// Selecting row 0 here fires valueChanged, since the listener is already
				// registered, so the first array's problems show when the dialog opens.
				if((mi_StorageArrayTable.getSelectionModel() != null) && (mi_StorageArrayTable.getModel().getRowCount() > 0)){
					mi_StorageArrayTable.getSelectionModel().setSelectionInterval(0, 0);
				}
				table_title.setLabelFor(mi_StorageArrayTable);
				JScrollPane scrollPane = new JScrollPane(mi_StorageArrayTable);
				scrollPane.setPreferredSize(new Dimension(350, 100));
				scrollPane.getViewport().setBackground(Color.WHITE);

				scrollPanel.add(scrollPane, BorderLayout.CENTER);

				addMessageComponent(scrollPanel);

				JPanel problemDetailPanel = new JPanel(new BorderLayout());
				JLabel problemDetailLabel = new JLabel(Resource.getString("PROBLEM_DETAILS_LIST_LABEL"));
				problemDetailLabel.setDisplayedMnemonic(Resource.getChar("PROBLEM_DETAILS_LIST_LABEL_MNEMONIC"));
				problemDetailLabel.setLabelFor(mi_ProblemsTextArea);
				JPanel panelSecondary = new JPanel(new FlowLayout(FlowLayout.LEFT));
				panelSecondary.add(problemDetailLabel);
				problemDetailPanel.add(panelSecondary, BorderLayout.NORTH);

				problemDetailPanel.add(mi_ProblemsScrollPane, BorderLayout.CENTER);
				problemDetailPanel.setPreferredSize(new Dimension(350, 200));

				addMessageComponent(problemDetailPanel);

	        	// Button type 5 adds the final message; verifyActivationAllowed uses that type
	        	// when only some rows are flagged.
	        	if (buttonType == 5)
	        	{
		            addMessage(Resource.getString("UPGRADE_PROBLEM_DIALOG_FINAL_MESSAGE"));
				}
	 	}

		/**
		 * Finds the coupler behind the selected line and lists its DACstore and downgrade
		 * problems, or a no-problems line. Example: a coupler in both vectors shows a count of 2
		 * and both sections.
		 */
		public void valueChanged(ListSelectionEvent e) {
		HTMLDocumentWrapper hdw = new HTMLDocumentWrapper();
		Integer numProblems = 0;
		CFWDeviceCouplerInterfaceV2 selectedCoupler = null;
		String selectedArrayName;

	    if (e.getValueIsAdjusting()) {
		return;
		}

		if (mi_StorageArrayTable.getSelectedRow() != -1) {
			// Column 1 holds the array name; if two rows share a name, the last matching row
			// supplies the coupler.
			selectedArrayName = (String) mi_StorageArrayTable.getModel().getValueAt(mi_StorageArrayTable.getSelectedRow(), 1);//for getting array name
			for(int i=0; i<mi_SelectedTableRows.length; i++){
				ArrayTableRow selectedArrayTableRow = (ArrayTableRow) mi_SelectedTableRows[i];
				if(selectedArrayTableRow.getArrayName().equals(selectedArrayName)) {
					selectedCoupler = selectedArrayTableRow.getCoupler();
				}
			}

			if (m_DACStoreIncompatibleCouplers.contains(selectedCoupler) && m_DowngradeCouplers.contains(selectedCoupler)) {
				numProblems = TWO_ERROR_COUNT;
			} else if(m_DACStoreIncompatibleCouplers.contains(selectedCoupler) || m_DowngradeCouplers.contains(selectedCoupler)) {
				numProblems = ONE_ERROR_COUNT;
			}

			hdw.setFontSizeToDefault();
			hdw.addText(MessageFormat.format(Resource.getString("NUMBER_OF_PROBLEMS"), new Object[] {numProblems}), Font.BOLD);
			hdw.addNewLine();
			hdw.addNewLine();

			if(m_DACStoreIncompatibleCouplers.contains(selectedCoupler)) {
				hdw.addText(Resource.getString("DAC_STORE_PROBLEM_HEAD"), Font.BOLD);
				hdw.addNewLine();
				hdw.addText(Resource.getString("DAC_STORE_PROBLEM_MESSAGE"));
				hdw.addNewLine();
			}

			if(m_DowngradeCouplers.contains(selectedCoupler)) {
				hdw.addText(Resource.getString("FIRMWARE_DOWNGRADE_PROBLEM_HEAD"), Font.BOLD);
				hdw.addNewLine();
				hdw.addText(Resource.getString("FIRMWARE_DOWNGRADE_PROBLEM_MESSAGE"));
				hdw.addNewLine();
			}

			if(!m_DACStoreIncompatibleCouplers.contains(selectedCoupler) && !m_DowngradeCouplers.contains(selectedCoupler)) {
				hdw.addText(Resource.getString("NO_PROBLEMS_DETECTED"));
				hdw.addNewLine();
			}
		}

		// Adding the pane to the viewport replaces its previous view.
		mi_ProblemsScrollPane.getViewport().add(hdw.getEditorPane());
	    }
	}

	// Rethrows any throwable without wrapping it.
	private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
            // The unchecked cast to T is erased, so at throw rethrow(t) T is inferred as
            // RuntimeException and any Throwable, checked or not, propagates unchanged; the method
            // never returns normally.
            throw (T)e;
        }

    /**
     * Header cells take the header's colours and font when the table has a header, use a left
     * alignment and the standard header cell border, and show a null value as empty text.
     */
    private class TableHeaderRenderer extends DefaultTableCellRenderer{

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column){
			JTableHeader header = table.getTableHeader();
			if(header != null){
				setForeground(header.getForeground());
				setBackground(header.getBackground());
				setFont(header.getFont());

			}
			setText((value ==null) ? "" : value.toString());
			setBorder(UIManager.getBorder("TableHeader.cellBorder"));
			setHorizontalAlignment(SwingConstants.LEFT);
			return this;
		}
	}

	/**
	 * Watches one row's UPGRADE check thread and marks the row and its coupler when the thread
	 * reports InvalidDACstoreRegion; every other property name is ignored.
	 */
	class DACStoreChangeListener implements PropertyChangeListener
	{
		Set incompatibleArrays;
		ArrayTableRow tableRow;

		DACStoreChangeListener(Set incompatibleArrays, ArrayTableRow tableRow)
		{
			this.incompatibleArrays = incompatibleArrays;
			this.tableRow = tableRow;
		}

		public void propertyChange(PropertyChangeEvent event)
		{
			if (event.getPropertyName().equals("InvalidDACstoreRegion"))
			{
				// No valid DACstore region on this array.
				incompatibleArrays.add(tableRow);
				m_DACStoreIncompatibleCouplers.add(tableRow.getCoupler());
				Trace.println(79, Level.INFO, "DACStoreChangeListener - Event Invalid DACstore:"+tableRow.getArrayName()+ " has an invalid DACstore");
			}
		}
	}
}
