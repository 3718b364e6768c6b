package zaltevo.dmv.util;

import zaltevo.dmv.internal.SADeviceNode;
import zaltevo.v1060api09.shared.GenericExceptionHandler;

import java.awt.Window;

import javax.help.HelpBroker;

public class ExceptionHandler extends GenericExceptionHandler
{
    private SADeviceNode	m_SADeviceNode;

    /**
     * Leaves the device node null, so no array name, firmware version or management class is set.
     */
    public ExceptionHandler()
    {
    }

    public ExceptionHandler(SADeviceNode sADeviceNode)
    {
        m_SADeviceNode = sADeviceNode;
       	// Copies the node's identity fields into the dialog data before any exception is added.
       	populateSADeviceNodeFields();
    }

    /**
     * Display a details dialog that uses the GenericExceptionHandler class
     * for the given exception and device node.
     */
    public static void showDialog(Window	parent,
    							  Exception exp,
    							  String	sa_operation,
    							  String 	message,
    							  SADeviceNode sADeviceNode)
    {
		ExceptionHandler excep_dialog = new ExceptionHandler(sADeviceNode);
		excep_dialog.addException(exp, sa_operation, message);
		excep_dialog.showDetailsDialog(parent);
    }

    /**
     * Display a details dialog that uses the GenericExceptionHandler class,
     * with help from the given help set and help broker.
     */
    public static void showDialog(Window	parent,
    							  Exception exp,
    							  String	sa_operation,
    							  String 	message,
    							  String 	helpSet,
    							  HelpBroker helpBroker,
    							  SADeviceNode sADeviceNode)
    {
		ExceptionHandler excep_dialog = new ExceptionHandler(sADeviceNode);
		excep_dialog.addException(exp, sa_operation, message);
		excep_dialog.showDetailsDialog(parent, helpSet, helpBroker);
    }

    /*
     * Populate the SADeviceNode fields
     */
    private void populateSADeviceNodeFields()
    {
        // A null node is allowed; the dialog then shows no array-specific fields.
        if (m_SADeviceNode != null)
        {
            setStorageArrayName(m_SADeviceNode.getName());
            setFirmwareVersion(m_SADeviceNode.getFWVersion());
            setManagementClass(m_SADeviceNode.getManagementClassName());
	    }
    }
}
