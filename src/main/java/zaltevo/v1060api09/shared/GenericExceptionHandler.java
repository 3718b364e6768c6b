package zaltevo.v1060api09.shared;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowListener;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;

import javax.help.HelpBroker;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

import zaltevo.shared.UserInterfaceConstants;
import zaltevo.trace.Trace;

/**
 * GenericExceptionHandler tells the user about an exception: a dialog with the message, whose
 * Details button shows a report of the operation, the storage array and the stack trace. The
 * report can also be appended to a file without any dialog.
 */
public class GenericExceptionHandler implements UserInterfaceConstants
{
    /**
     * The file that error reports are appended to when no other is named.
     */
    public static final String DEFAULT_FILE = "ErrorReport.txt";

    /**
     * Any of these fields may be null. A null field is left out of the report.
     */
    private Exception m_Exception;

    private String m_Message;

    private String m_Operation;

    private String m_StorageArrayName;

    private String m_FirmwareVersion;

    private String m_ManagementClass;

    public GenericExceptionHandler()
    {
    }

    /**
     * Sets the exception to report.
     *
     * @param message the text shown to the user
     * @param operation the operation that failed; also the dialog's title
     */
    public void addException(Exception e, String message, String operation)
    {
        // Replaces the exception set before, so only one is ever reported.
        m_Exception = e;
        m_Message = message;
        m_Operation = operation;
    }

    public void setStorageArrayName(String name)
    {
        m_StorageArrayName = name;
    }

    public void setFirmwareVersion(String version)
    {
        m_FirmwareVersion = version;
    }

    public void setManagementClass(String className)
    {
        m_ManagementClass = className;
    }

    /**
     * Shows the error dialog and returns it.
     */
    public JDialog showDetailsDialog(Window parent)
    {
        return showDetailsDialog(parent, null, null);
    }

    /**
     * Shows the error dialog, with a Help button for the given help topic when there is a broker.
     */
    public JDialog showDetailsDialog(Window parent, String helpID, HelpBroker helpBroker)
    {
        Trace.println(79, "Error shown: " + m_Operation + ": " + m_Message);
        ErrorDialog dialog = new ErrorDialog(parent, helpID, helpBroker);
        dialog.setVisible(true);
        return dialog;
    }

    /**
     * Shows an error dialog for the exception.
     */
    public static void showDialog(Window parent, Exception e, String message, String operation)
    {
        showDialog(parent, e, message, operation, null);
    }

    /**
     * Shows an error dialog for the exception; the listener, if any, is added to the dialog before
     * it shows.
     */
    public static void showDialog(Window parent, Exception e, String message, String operation,
                                  WindowListener listener)
    {
        GenericExceptionHandler handler = new GenericExceptionHandler();
        handler.addException(e, message, operation);
        // ErrorDialog is an inner class, so it needs a handler instance to read the report fields
        // from.
        ErrorDialog dialog = handler.new ErrorDialog(parent, null, null);
        if (listener != null)
        {
            // Added before setVisible, so the listener also sees the dialog open.
            dialog.addWindowListener(listener);
        }
        dialog.setVisible(true);
    }

    /**
     * Appends a report of the exception to the file, with the command's arguments.
     */
    public static void saveReport(String file, Exception e, String message, String arguments)
    {
        GenericExceptionHandler handler = new GenericExceptionHandler();
        // With no operation, the report has no operation line.
        handler.addException(e, message, null);
        PrintWriter out = null;
        try
        {
            // true appends, so the reports of earlier runs stay in the file.
            out = new PrintWriter(new FileWriter(file, true));
            out.println(handler.getReport());
            // The arguments follow the report, and a blank line separates one report from the
            // next.
            out.println(SharedResource.getString("REPORT_ARGUMENTS") + arguments);
            out.println();
        }
        catch (IOException ioe)
        {
            // A failed write is only traced, and the caller gets no exception.
            Trace.println(79, "Cannot write the error report to " + file + ": " + ioe);
        }
        finally
        {
            // out is still null when the file could not be opened.
            if (out != null)
            {
                out.close();
            }
        }
    }

    /**
     * The text of the report: time, operation, message, storage array and stack trace.
     */
    protected String getReport()
    {
        StringWriter text = new StringWriter();
        PrintWriter out = new PrintWriter(text);
        // The time is when the report is built, not when the exception was thrown.
        out.println(SharedResource.getString("REPORT_TIME") + new Date());
        addLine(out, "REPORT_OPERATION", m_Operation);
        addLine(out, "REPORT_MESSAGE", m_Message);
        addLine(out, "REPORT_ARRAY", m_StorageArrayName);
        addLine(out, "REPORT_FIRMWARE", m_FirmwareVersion);
        addLine(out, "REPORT_CLASS", m_ManagementClass);
        if (m_Exception != null)
        {
            // The stack trace includes the causes.
            m_Exception.printStackTrace(out);
        }
        out.flush();
        return text.toString();
    }

    /**
     * A null value leaves the whole line out, label included.
     */
    private static void addLine(PrintWriter out, String key, String value)
    {
        if (value != null)
        {
            out.println(SharedResource.getString(key) + value);
        }
    }

    /**
     * The error dialog: message, OK, Details (shows or hides the report) and maybe Help.
     */
    private class ErrorDialog extends ParentModalDialog
    {
        private JScrollPane m_DetailsPane;

        ErrorDialog(Window parent, String helpID, HelpBroker helpBroker)
        {
            super(parent, false, true, true);
            // The operation is the title. With no operation, the generic error title is used.
            setTitle((m_Operation != null) ? m_Operation : SharedResource.getString("TITLE_ERROR"));

            JPanel body = new JPanel(new BorderLayout(12, 12));
            body.setBorder(BorderFactory.createEmptyBorder(12, 12, 6, 12));
            body.add(new JLabel(UIManager.getIcon("OptionPane.errorIcon")), BorderLayout.WEST);
            String message = m_Message;
            // With no message, the exception's own text is shown.
            if (message == null && m_Exception != null)
            {
                message = m_Exception.toString();
            }
            body.add(MessageBox.createMessageArea(message), BorderLayout.CENTER);

            // The report is built once here, so values set after the dialog is made do not appear
            // in it.
            JTextArea report = new JTextArea(getReport());
            report.setEditable(false);
            m_DetailsPane = new JScrollPane(report);
            m_DetailsPane.setPreferredSize(new Dimension(450, 200));
            // Hidden at first. Details toggles it.
            m_DetailsPane.setVisible(false);
            body.add(m_DetailsPane, BorderLayout.SOUTH);

            JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
            JButton ok = new JButton(OK_LABEL);
            ok.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    closeWindow();
                }
            });
            buttons.add(ok);
            JButton details = new JButton(SharedResource.getString("BUTTON_DETAILS"));
            details.setMnemonic(BaseResource.getCharacter("BUTTON_DETAILS_MNEMONIC", BaseResource.SHARED_BUNDLE, null));
            details.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    m_DetailsPane.setVisible(!m_DetailsPane.isVisible());
                    // pack resizes the dialog to take in or drop the 450 by 200 details area.
                    pack();
                }
            });
            buttons.add(details);
            // Help needs both a broker and a topic.
            if (helpBroker != null && helpID != null)
            {
                JButton help = new JButton(HELP_LABEL);
                help.setMnemonic(HELP_MNEMONIC);
                helpBroker.enableHelpOnButton(help, helpID, null);
                buttons.add(help);
            }

            getContentPane().add(body, BorderLayout.CENTER);
            getContentPane().add(buttons, BorderLayout.SOUTH);
            // Enter presses OK.
            getRootPane().setDefaultButton(ok);
            setInitialFocusTo(ok);
            pack();
            // Placed after pack, so the final size is used to centre it over the parent.
            setLocationRelativeTo(parent);
        }
    }
}
