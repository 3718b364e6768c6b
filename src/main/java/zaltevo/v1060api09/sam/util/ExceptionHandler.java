package zaltevo.v1060api09.sam.util;

import java.awt.Window;
import java.awt.event.WindowListener;

import javax.swing.JDialog;

import zaltevo.v1060api09.sam.jal.JALUtil;
import zaltevo.v1060api09.sam.jal.ManagementOperationFailedException;
import zaltevo.v1060api09.sam.jal.StorageArrayFacade;
import zaltevo.v1060api09.shared.GenericExceptionHandler;
import zaltevo.v1060api09.symbol.Convert;
import zaltevo.v1060api09.symbol.SAData;
import zaltevo.v1060api09.symbol.UnicodeTranslator;

/**
 * Shows an error dialog for a failed array operation, with the array's name,
 * firmware version and management class in its details.
 */
public class ExceptionHandler extends GenericExceptionHandler
{
    /**
     * @param facade the array the error concerns, or null
     */
    public ExceptionHandler(StorageArrayFacade facade)
    {
        // With no facade or no array data, the details stay unset and the dialog shows only the
        // error.
        SAData data = facade == null ? null : facade.getSaData();
        if (data != null)
        {
            setStorageArrayName(UnicodeTranslator.getString(data.getStorageArrayLabel().getValue()));
            setFirmwareVersion(Convert.toVersionString(data.getFwVersion()));
            setManagementClass(data.getManagementClassName());
        }
    }

    /**
     * Shows the error of an array operation, explained by its return code.
     */
    public static void showDialog(Window parent, ManagementOperationFailedException e, StorageArrayFacade facade)
    {
        // The message is the text of the array's return code; no window listener is added.
        showDialog(parent, e, JALUtil.getErrorString(e.getJALReturnCode()), Resource.getString("TITLE_OPERATION_FAILED"), facade, null);
    }

    /**
     * Shows an error dialog.
     * @param message the text shown to the user
     * @param operation the operation that failed; the dialog's title
     * @param facade the array the error concerns, or null
     * @param listener added to the dialog, or null
     */
    public static void showDialog(Window parent, Exception e, String message, String operation,
                                  StorageArrayFacade facade, WindowListener listener)
    {
        // A new handler for each dialog, so the array details of one error never carry into
        // another.
        ExceptionHandler handler = new ExceptionHandler(facade);
        handler.addException(e, message, operation);
        JDialog dialog = handler.showDetailsDialog(parent);
        // The listener is added only once showDetailsDialog has returned; events the dialog sent
        // before then do not reach it.
        if (listener != null)
        {
            dialog.addWindowListener(listener);
        }
    }
}
