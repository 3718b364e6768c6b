/*
 * Sends a firmware or NVSRAM package to one array through the coupler's facade and/or activates
 * the staged firmware. The run method chooses the steps from the mode. In every mode except
 * activate-only it downloads first, and a failed download stops the run before activation. Every
 * mode except download-only then activates. Each step logs through the coupler and reports start,
 * progress, completion or error as property changes.
 */
package zaltevo.v1060api09.fwutility;

import zaltevo.fwutility.AbstractDownloadProgressThread;
import zaltevo.v1060api09.sam.controllerdownload.DownloadablePackageWrapper;
import zaltevo.v1060api09.sam.jal.ManagementOperationFailedException;
import zaltevo.v1060api09.symbol.Convert;

import java.beans.PropertyChangeSupport;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;

/**
 * Downloads a firmware or NVSRAM package to one storage array and/or activates the array's staged
 * firmware, telling its listeners how it goes through the AbstractDownloadProgressThread
 * properties. A firmware download stages the firmware; an NVSRAM download takes effect at once,
 * so it ends with FW_ACTIVATION_COMPLETE.
 */
class DownloadProgressThread extends AbstractDownloadProgressThread
{
    /**
     * Bytes sent to the array in one call.
     */
    private static final int SEGMENT_SIZE = 64 * 1024;

    private CFWDeviceCoupler m_Coupler;

    /**
     * This selects the steps that run performs: download, activate, or both.
     */
    private int m_Mode;

    private File m_PackageFile;

    private boolean m_NVSRAM;

    /**
     * @param mode        DOWNLOAD_PROGRESS, ACTIVATE_ONLY_PROGRESS or DOWNLOAD_AND_ACTIVATE_PROGRESS
     * @param packageFile the package to download; null to activate only
     * @param nvsram      true when the package is NVSRAM
     */
    DownloadProgressThread(CFWDeviceCoupler coupler, int mode, File packageFile, boolean nvsram)
    {
        setName("DownloadProgressThread - " + coupler.getArrayUserLabel());
        // Property changes fired by this thread carry the thread itself as their source.
        m_PropertyChangeSupport = new PropertyChangeSupport(this);
        m_Coupler = coupler;
        m_Mode = mode;
        m_PackageFile = packageFile;
        m_NVSRAM = nvsram;
    }

    public byte[] getArrayWWN()
    {
        return m_Coupler.getArrayWWN();
    }

    public void run()
    {
        // In activate-only mode the short-circuit skips the download altogether. Otherwise a false
        // result ends the run with no activation.
        if (m_Mode != ACTIVATE_ONLY_PROGRESS && !download())
        {
            return;
        }
        // DOWNLOAD_PROGRESS stops once the package is staged; DOWNLOAD_AND_ACTIVATE_PROGRESS goes
        // on to activate.
        if (m_Mode != DOWNLOAD_PROGRESS)
        {
            activate();
        }
    }

    /**
     * Sends the package piece by piece.
     *
     * @return false if the download failed
     */
    private boolean download()
    {
        String kind = Resource.getString(m_NVSRAM ? "KIND_NVSRAM" : "KIND_FIRMWARE");
        m_PropertyChangeSupport.firePropertyChange(FW_DOWNLOAD_START, null, null);
        try
        {
            DownloadablePackageWrapper downloadable = new DownloadablePackageWrapper(m_PackageFile);
            // The version read from the package is used only in the log lines.
            String version = Convert.toVersionString(downloadable.getFirmwareVersionAsBytes());
            m_Coupler.log(MessageFormat.format(Resource.getString("LOG_DOWNLOAD_STARTED"),
                new Object[] {kind, m_PackageFile.getAbsolutePath(), version}));
            int total = downloadable.getDownloadableStreamLength();
            InputStream in = downloadable.getDownloadableStream();
            try
            {
                for (int offset = 0; offset < total;)
                {
                    // readNBytes waits for the full count or the end of the stream. The min keeps
                    // the last piece short: a 150,000-byte package goes out as 65,536, 65,536 and
                    // 18,928 bytes.
                    byte[] data = in.readNBytes(Math.min(SEGMENT_SIZE, total - offset));
                    // An empty read means the stream ended before total bytes were sent. The
                    // EOFException takes the failure path below.
                    if (data.length == 0)
                    {
                        throw new EOFException(m_PackageFile.getAbsolutePath());
                    }
                    // Each piece carries its start offset and the package total so the array can
                    // place it in the whole.
                    m_Coupler.getFacade().downloadPackageSegment(m_NVSRAM, offset, total, data);
                    offset += data.length;
                    // The product is taken in long so offset*100 cannot overflow on large
                    // packages. For 150,000 bytes the reports are 43, 87 and 100. A total of zero
                    // skips the loop, so no division happens.
                    m_PropertyChangeSupport.firePropertyChange(FW_DOWNLOAD_PERCENT_COMPLETE, null,
                        Integer.valueOf((int) (offset * 100L / total)));
                }
            }
            finally
            {
                // The stream is closed on success and on failure alike.
                in.close();
            }
            m_Coupler.log(MessageFormat.format(Resource.getString("LOG_DOWNLOAD_COMPLETE"), new Object[] {kind, version}));
        }
        catch (IOException | ManagementOperationFailedException e)
        {
            m_Coupler.log(MessageFormat.format(Resource.getString("LOG_DOWNLOAD_FAILED"),
                new Object[] {kind, m_Coupler.getExceptionDescriptionText(e)}));
            // Read errors and array errors are handled the same way: logged, reported with their
            // description, and answered with false so run skips activation.
            m_PropertyChangeSupport.firePropertyChange(FW_DOWNLOAD_ERROR, null, m_Coupler.getExceptionDescriptionText(e));
            return false;
        }
        // An NVSRAM download takes effect at once, so it reports activation complete; a firmware
        // download is only staged and reports download complete.
        m_PropertyChangeSupport.firePropertyChange(m_NVSRAM ? FW_ACTIVATION_COMPLETE : FW_DOWNLOAD_COMPLETE, null, null);
        return true;
    }

    /**
     * Makes the array run its staged firmware.
     */
    private void activate()
    {
        m_PropertyChangeSupport.firePropertyChange(FW_ACTIVATION_START, null, null);
        // The staged version is logged before the array is asked to run it.
        m_Coupler.log(MessageFormat.format(Resource.getString("LOG_ACTIVATION_STARTED"),
            new Object[] {Convert.toVersionString(m_Coupler.getStagedFirmwareByteArray())}));
        try
        {
            m_Coupler.getFacade().activateStagedFirmware();
        }
        catch (ManagementOperationFailedException e)
        {
            m_Coupler.log(MessageFormat.format(Resource.getString("LOG_ACTIVATION_FAILED"),
                new Object[] {m_Coupler.getExceptionDescriptionText(e)}));
            m_PropertyChangeSupport.firePropertyChange(FW_ACTIVATION_ERROR, null, m_Coupler.getExceptionDescriptionText(e));
            // A failed activation reports an error and never fires activation complete.
            return;
        }
        // The log names the version the coupler now reports as current.
        m_Coupler.log(MessageFormat.format(Resource.getString("LOG_ACTIVATION_COMPLETE"),
            new Object[] {Convert.toVersionString(m_Coupler.getCurrentFirmwareByteArray())}));
        m_PropertyChangeSupport.firePropertyChange(FW_ACTIVATION_COMPLETE, null, null);
    }
}
