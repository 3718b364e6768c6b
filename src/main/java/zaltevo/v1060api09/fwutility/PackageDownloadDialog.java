package zaltevo.v1060api09.fwutility;

import zaltevo.fwutility.AbstractDownloadProgressThread;
import zaltevo.fwutility.CFWDeviceCouplerInterface;
import zaltevo.fwutility.CFWFirmwareDownloadInterface;
import zaltevo.shared.UserInterfaceConstants;
import zaltevo.v1060api09.sam.controllerdownload.DownloadablePackageWrapper;
import zaltevo.v1060api09.shared.MessageBox;
import zaltevo.v1060api09.symbol.Convert;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;

import javax.swing.JFileChooser;

/**
 * The firmware or NVSRAM download dialog: a file chooser for the package, then a confirmation
 * that names the package's version. On confirmation it fires DOWNLOAD_CONFIRMED with one download
 * thread per selected array; the utility runs them.
 */
class PackageDownloadDialog implements CFWFirmwareDownloadInterface, UserInterfaceConstants
{
    private CFWDeviceCouplerInterface[] m_Couplers;

    private Window m_Parent;

    private boolean m_NVSRAM;

    private PropertyChangeSupport m_PropertyChangeSupport = new PropertyChangeSupport(this);

    /**
     * @param couplers the arrays to download to (all CFWDeviceCouplers)
     * @param nvsram   true for an NVSRAM package, false for controller firmware
     */
    PackageDownloadDialog(CFWDeviceCouplerInterface[] couplers, Window parent, boolean nvsram)
    {
        m_Couplers = couplers;
        m_Parent = parent;
        m_NVSRAM = nvsram;
    }

    public void addPropertyChangeListener(PropertyChangeListener listener)
    {
        m_PropertyChangeSupport.addPropertyChangeListener(listener);
    }

    /**
     * Showing asks for the package, then shows the confirmation; hiding does nothing.
     */
    public void setVisible(boolean visible)
    {
        if (!visible)
        {
            return;
        }
        String title = Resource.getString(m_NVSRAM ? "NVSRAM_DIALOG_TITLE" : "FIRMWARE_DIALOG_TITLE");
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle(title);
        // A cancelled or failed chooser ends the flow here, and no event is fired.
        if (chooser.showDialog(m_Parent, Resource.getString("CHOOSER_APPROVE_BUTTON")) != JFileChooser.APPROVE_OPTION)
        {
            return;
        }
        final File packageFile = chooser.getSelectedFile();
        DownloadablePackageWrapper downloadable;
        try
        {
            downloadable = new DownloadablePackageWrapper(packageFile);
        }
        catch (IOException e)
        {
            // A file that cannot be read as a package only shows this error; no confirmation
            // appears and no event is fired.
            new MessageBox(m_Parent, title, MessageFormat.format(Resource.getString("ERROR_NOT_A_PACKAGE"),
                new Object[] {packageFile.getAbsolutePath(), e.getLocalizedMessage()}),
                ERROR_MESSAGE, OK_BUTTON, FIRST_BUTTON_DEFAULT).setVisible(true);
            return;
        }
        // The text gets the file name, the package's version and the number of arrays, as its
        // arguments 0, 1 and 2.
        final MessageBox confirmation = new MessageBox(m_Parent, title,
            MessageFormat.format(Resource.getString(m_NVSRAM ? "CONFIRM_NVSRAM_TEXT" : "CONFIRM_FIRMWARE_TEXT"),
                new Object[] {packageFile.getName(), Convert.toVersionString(downloadable.getFirmwareVersionAsBytes()),
                    Integer.valueOf(m_Couplers.length)}),
            WARNING_MESSAGE, YES_NO_BUTTONS, FIRST_BUTTON_DEFAULT);
        // The box blocks only its parent, so its answer is read when it closes.
        confirmation.addWindowListener(new WindowAdapter()
        {
            public void windowClosed(WindowEvent event)
            {
                // Any answer but yes, including closing the box, ends the flow without firing an
                // event.
                if (confirmation.getResponse() == YES_RESPONSE)
                {
                    confirmDownload(packageFile);
                }
            }
        });
        confirmation.setVisible(true);
    }

    /**
     * Fires DOWNLOAD_CONFIRMED with one download thread per array.
     */
    private void confirmDownload(File packageFile)
    {
        ArrayList<AbstractDownloadProgressThread> threads = new ArrayList<AbstractDownloadProgressThread>();
        for (int i = 0; i < m_Couplers.length; i++)
        {
            // Every coupler must be a CFWDeviceCoupler. Any other type throws ClassCastException
            // here, before anything is fired.
            threads.add(new DownloadProgressThread((CFWDeviceCoupler) m_Couplers[i],
                AbstractDownloadProgressThread.DOWNLOAD_PROGRESS, packageFile, m_NVSRAM));
        }
        // The old value is null, so the event always fires, even when there are no couplers and
        // the list is empty.
        m_PropertyChangeSupport.firePropertyChange(DOWNLOAD_CONFIRMED, null, threads);
    }
}
