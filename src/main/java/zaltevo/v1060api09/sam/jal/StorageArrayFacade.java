package zaltevo.v1060api09.sam.jal;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.Vector;

import zaltevo.services.sa.ServiceBroker;
import zaltevo.trace.Trace;
import zaltevo.v1060api09.jrpc.RPCError;
import zaltevo.v1060api09.jrpc.XDROutputStream;
import zaltevo.v1060api09.jrpc.XDRType;
import zaltevo.v1060api09.jrpc.XDRvoid;
import zaltevo.v1060api09.symbol.ArraySettings;
import zaltevo.v1060api09.symbol.CheckedPendingHost;
import zaltevo.v1060api09.symbol.FeatureState;
import zaltevo.v1060api09.symbol.HostCreationDescriptor;
import zaltevo.v1060api09.symbol.ArrayEventList;
import zaltevo.v1060api09.symbol.ArrayProfile;
import zaltevo.v1060api09.symbol.ControllerDescriptor;
import zaltevo.v1060api09.symbol.ControllerLoopIdChange;
import zaltevo.v1060api09.symbol.ControllerNetworkSettings;
import zaltevo.v1060api09.symbol.ControllerPropertiesChange;
import zaltevo.v1060api09.symbol.ControllerTime;
import zaltevo.v1060api09.symbol.EventQuery;
import zaltevo.v1060api09.symbol.ErrorCounter;
import zaltevo.v1060api09.symbol.ErrorCounterList;
import zaltevo.v1060api09.symbol.Mirror;
import zaltevo.v1060api09.symbol.MirrorList;
import zaltevo.v1060api09.symbol.ObjectRefList;
import zaltevo.v1060api09.symbol.PackageSegment;
import zaltevo.v1060api09.symbol.ReturnCode;
import zaltevo.v1060api09.symbol.SAData;
import zaltevo.v1060api09.symbol.SAPasswordChange;
import zaltevo.v1060api09.symbol.SYMbolAPIClientV1;
import zaltevo.v1060api09.symbol.SYMbolProcedures;
import zaltevo.v1060api09.symbol.UnicodeTranslator;
import zaltevo.v1060api09.symbol.UserAssignedLabel;
import zaltevo.v1060api09.symbol.VolumeCreationDescriptor;
import zaltevo.v1060api09.symbol.VolumeLabelList;

/**
 * The way in to one storage array: it keeps a connection bound to one of the
 * array's controllers (moving to another controller when that one stops
 * answering), holds what the array last reported, and carries out the
 * management operations. Operations throw ManagementOperationFailedException
 * when the array refuses them or cannot be reached.
 */
public class StorageArrayFacade
{
    /**
     * Apart from the constructor, this list is only read and changed under the facade's lock.
     */
    private Vector<DiscoveredController> m_Controllers = new Vector<DiscoveredController>();
    /**
     * Null while no connection is bound; only touched under the facade's lock.
     */
    private SYMbolAPIClientV1 m_Client = null;
    /** What was last read; read without the lock, so a window never waits for a call to the array. */
    private volatile SAData m_SaData;
    private volatile StorageArrayInfo m_StorageArrayInfo;
    /** The last state read, encoded, to tell whether a new reading differs. */
    private byte[] m_StateBytes = new byte[0];
    private ServiceBroker m_ServiceBroker = null;
    private PasswordEntry m_PasswordEntry = null;
    /** The password every connection gives the array; empty for none. */
    private String m_Password = "";
    /**
     * Changed without the facade's lock; refresh() works on a copy.
     */
    private Vector<StorageArrayListener> m_Listeners = new Vector<StorageArrayListener>();
    /**
     * Once true, connect() refuses to open a connection.
     */
    private boolean m_Closed = false;

    /**
     * One call over the bound connection.
     */
    private interface Operation<T>
    {
        T call(SYMbolAPIClientV1 client) throws IOException, RPCError;
    }

    /**
     * Connects to one of the controllers and reads the array's state.
     * @param controllers the array's controllers as discovery found them
     * @throws ManagementOperationFailedException if no controller answers
     */
    public StorageArrayFacade(DiscoveredController[] controllers) throws ManagementOperationFailedException
    {
        // connect() tries controllers in this order.
        m_Controllers.addAll(Arrays.asList(controllers));
        // Listeners cannot be registered before the constructor returns, so this first reading
        // notifies nobody. It throws if no controller answers.
        refresh();
    }

    /**
     * Adds controllers (paths) the array can also be reached through.
     */
    public synchronized void addDiscoveredControllers(DiscoveredController[] controllers)
    {
        // Added controllers go after the existing ones, and duplicates are kept. The lock keeps
        // the list from changing while connect() walks it by index.
        m_Controllers.addAll(Arrays.asList(controllers));
    }

    public void setServiceBroker(ServiceBroker serviceBroker)
    {
        m_ServiceBroker = serviceBroker;
    }

    /** @return the service broker of the program using the facade, or null */
    public ServiceBroker getServiceBroker()
    {
        return m_ServiceBroker;
    }

    public void setPasswordEntry(PasswordEntry passwordEntry)
    {
        m_PasswordEntry = passwordEntry;
    }

    /**
     * Sets the array's password, which is sent with the requests from now on.
     */
    public synchronized void specifyPassword(String password)
    {
        // The password takes effect at the next connection, which sends it when it binds, so the
        // current connection is dropped. An empty string means no password.
        m_Password = password;
        disconnect();
    }

    /** @return what asks the user for the array's password, or null */
    public PasswordEntry getPasswordEntry()
    {
        return m_PasswordEntry;
    }

    public void addStorageArrayListener(StorageArrayListener listener)
    {
        m_Listeners.add(listener);
    }

    public void removeStorageArrayListener(StorageArrayListener listener)
    {
        m_Listeners.remove(listener);
    }

    /**
     * Closes the connection; the facade is not used again.
     */
    public synchronized void close()
    {
        // Set first so that nothing reconnects afterwards: every later call to the array fails
        // with a communication error.
        m_Closed = true;
        disconnect();
        m_Listeners.clear();
    }

    /** @return the array's summary as last read */
    public SAData getSaData()
    {
        return m_SaData;
    }

    /** @return the array's parts and state as last read */
    public StorageArrayInfo getStorageArrayInfo()
    {
        return m_StorageArrayInfo;
    }

    /** @return true while the array's controllers are locked down */
    public boolean isLockedDown()
    {
        // Answers from the last reading, without asking the array.
        return getStorageArrayInfo().isLockedDown();
    }

    /**
     * Reads the array's summary and parts again; if they changed, tells the
     * StorageArrayListeners.
     * @throws ManagementOperationFailedException if the array cannot be reached
     */
    public void refresh() throws ManagementOperationFailedException
    {
        boolean changed;
        synchronized (this)
        {
            // Both readings are taken under the lock, so no other call to the array runs between
            // them. Each may still reconnect, so the two can come from different controllers.
            SAData data = call(new Operation<SAData>()
            {
                public SAData call(SYMbolAPIClientV1 client) throws IOException, RPCError
                {
                    return client.getSAData();
                }
            });
            ArrayProfile profile = call(new Operation<ArrayProfile>()
            {
                public ArrayProfile call(SYMbolAPIClientV1 client) throws IOException, RPCError
                {
                    return client.getArrayProfile();
                }
            });
            // The summary and the profile are encoded one after the other into one stream, so a
            // change in either part changes the bytes compared below.
            XDROutputStream state = new XDROutputStream();
            data.xdrEncode(state);
            profile.xdrEncode(state);
            // When the bytes match nothing is replaced: readers keep the same StorageArrayInfo
            // object and listeners hear nothing.
            changed = !Arrays.equals(state.toByteArray(), m_StateBytes);
            if (changed)
            {
                m_StateBytes = state.toByteArray();
                m_SaData = data;
                m_StorageArrayInfo = new StorageArrayInfo(data, profile);
            }
        }
        if (changed)
        {
            // Listeners run after the lock is released, on a snapshot of the list, so a listener
            // can call back into the facade or remove itself during the loop.
            StorageArrayListener[] listeners = m_Listeners.toArray(new StorageArrayListener[0]);
            for (int i = 0; i < listeners.length; i++)
            {
                listeners[i].storageArrayChanged(this);
            }
        }
    }

    /**
     * @param afterSequenceNumber the number of the last event log entry already seen (0 for all)
     * @return the array's event log entries after it
     * @throws ManagementOperationFailedException if the array cannot be reached
     */
    public ArrayEventList getEvents(long afterSequenceNumber) throws ManagementOperationFailedException
    {
        final EventQuery query = new EventQuery();
        query.setAfterSequenceNumber(afterSequenceNumber);
        return call(new Operation<ArrayEventList>()
        {
            public ArrayEventList call(SYMbolAPIClientV1 client) throws IOException, RPCError
            {
                return client.getEvents(query);
            }
        });
    }

    /**
     * Renames the array.
     * @param name the new name
     * @throws ManagementOperationFailedException if the array refuses the name or cannot be reached
     */
    public void setSAUserLabel(String name) throws ManagementOperationFailedException
    {
        UserAssignedLabel label = new UserAssignedLabel();
        label.setValue(UnicodeTranslator.getUnicodeArray(name));
        callArrayProcedure(SYMbolProcedures.PROC_SET_SA_USER_LABEL, label);
    }

    /**
     * Turns on the array's identification (locate) lights.
     * @throws ManagementOperationFailedException if the array refuses or cannot be reached
     */
    public void startSAIdentification() throws ManagementOperationFailedException
    {
        callArrayProcedure(SYMbolProcedures.PROC_START_SA_IDENTIFICATION, new XDRvoid());
    }

    /**
     * Turns the array's identification lights off.
     * @throws ManagementOperationFailedException if the array refuses or cannot be reached
     */
    public void stopIdentification() throws ManagementOperationFailedException
    {
        callArrayProcedure(SYMbolProcedures.PROC_STOP_IDENTIFICATION, new XDRvoid());
    }

    /**
     * Changes the network settings of a controller.
     * @param controller the controller
     * @param hostName its new host name, or null to keep it
     * @param ipAddress its new address, or null to keep it
     * @param remoteAccessEnabled whether remote login to the controller is allowed
     * @throws ManagementOperationFailedException if the controller refuses or cannot be reached
     */
    public void setControllerProperties(ControllerInfo controller, String hostName, String ipAddress, boolean remoteAccessEnabled)
        throws ManagementOperationFailedException
    {
        ControllerNetworkSettings settings = new ControllerNetworkSettings();
        // An empty string is what asks the array to keep the current value.
        settings.setHostName(hostName == null ? "" : hostName);
        settings.setIpAddress(ipAddress == null ? "" : ipAddress);
        settings.setRemoteAccessEnabled(remoteAccessEnabled);
        ControllerPropertiesChange change = new ControllerPropertiesChange();
        change.setControllerRef(controller.getControllerRef());
        change.setNetworkSettings(settings);
        callArrayProcedure(SYMbolProcedures.PROC_SET_CONTROLLER_PROPERTIES, change);
    }

    /**
     * Sends one piece of a controller firmware or NVSRAM package (see
     * controllerdownload.DownloadablePackageWrapper). Pieces go in order from
     * offset 0; after the last one the array has staged the firmware (or taken
     * the NVSRAM), and the array is read again.
     * @param nvsram true for an NVSRAM package, false for controller firmware
     * @param offset where the piece starts in the package
     * @param totalLength the length of the whole package
     * @param data the piece
     * @throws ManagementOperationFailedException if the array refuses the piece or cannot be reached
     */
    public void downloadPackageSegment(boolean nvsram, int offset, int totalLength, byte[] data)
        throws ManagementOperationFailedException
    {
        PackageSegment segment = new PackageSegment();
        segment.setOffset(offset);
        segment.setTotalLength(totalLength);
        segment.setData(data);
        // runProcedure rather than callArrayProcedure, so the array is not read after every piece.
        runProcedure(nvsram ? SYMbolProcedures.PROC_DOWNLOAD_NVSRAM_SEGMENT : SYMbolProcedures.PROC_DOWNLOAD_FIRMWARE_SEGMENT, segment);
        // Only the last piece triggers a reading. Example: a 3000-byte package sent in 1024-byte
        // pieces ends with offset 2048 and 952 bytes, and 2048 + 952 = 3000.
        if (offset + data.length == totalLength)
        {
            refresh();
        }
    }

    /**
     * Makes the array run its staged firmware.
     * @throws ManagementOperationFailedException if no firmware is staged or the array cannot be reached
     */
    public void activateStagedFirmware() throws ManagementOperationFailedException
    {
        callArrayProcedure(SYMbolProcedures.PROC_ACTIVATE_STAGED_FIRMWARE, new XDRvoid());
    }

    /**
     * Discards the array's staged firmware.
     * @throws ManagementOperationFailedException if the array cannot be reached
     */
    public void clearStagedFirmware() throws ManagementOperationFailedException
    {
        callArrayProcedure(SYMbolProcedures.PROC_CLEAR_STAGED_FIRMWARE, new XDRvoid());
    }

    /**
     * Turns on the identification lights of drives.
     * @throws ManagementOperationFailedException if the array refuses or cannot be reached
     */
    public void startDriveIdentification(DriveInfo[] drives) throws ManagementOperationFailedException
    {
        byte[][] refs = new byte[drives.length][];
        for (int i = 0; i < drives.length; i++)
        {
            refs[i] = drives[i].getDriveRef();
        }
        startComponentIdentification(refs);
    }

    /**
     * Turns on the identification light of a controller.
     * @throws ManagementOperationFailedException if the array refuses or cannot be reached
     */
    public void startControllerIdentification(ControllerInfo controller) throws ManagementOperationFailedException
    {
        startComponentIdentification(new byte[][] {controller.getControllerRef().getRefToken()});
    }

    private void startComponentIdentification(byte[][] refs) throws ManagementOperationFailedException
    {
        ObjectRefList list = new ObjectRefList();
        list.setRefs(refs);
        callArrayProcedure(SYMbolProcedures.PROC_START_COMPONENT_IDENTIFICATION, list);
    }

    /**
     * @return the clocks of the array's controllers, read now
     * @throws ManagementOperationFailedException if the array cannot be reached
     */
    public ControllerTime getControllerTime() throws ManagementOperationFailedException
    {
        return call(new Operation<ControllerTime>()
        {
            public ControllerTime call(SYMbolAPIClientV1 client) throws IOException, RPCError
            {
                return client.getControllerTime();
            }
        });
    }

    /**
     * Sets the clocks of the array's controllers to this machine's clock.
     * @throws ManagementOperationFailedException if the array refuses or cannot be reached
     */
    public void setControllerTime() throws ManagementOperationFailedException
    {
        ControllerTime time = new ControllerTime()
        {
            // the clock is read as the request is sent, so a request asked again after the
            // password prompt sends the time of that request
            public void xdrEncode(XDROutputStream out)
            {
                // Whole seconds: 12,345 ms becomes 12. Both controllers get the same value.
                long now = System.currentTimeMillis() / 1000;
                setControllerATime(now);
                setControllerBTime(now);
                super.xdrEncode(out);
            }
        };
        // No refresh follows. The clocks are read with getControllerTime().
        runProcedure(SYMbolProcedures.PROC_SET_CONTROLLER_TIME, time);
    }

    /**
     * Changes the array's password.
     * @param currentPassword the password it has now (empty when it has none)
     * @param newPassword the new password (empty to remove it)
     * @throws ManagementOperationFailedException RETCODE_INVALID_PASSWORD if the current password is wrong
     */
    public void setSAPassword(String currentPassword, String newPassword) throws ManagementOperationFailedException
    {
        SAPasswordChange change = new SAPasswordChange();
        change.setCurrentPassword(currentPassword);
        change.setNewPassword(newPassword);
        runProcedure(SYMbolProcedures.PROC_SET_SA_PASSWORD, change);
        // Reached only when the array accepted the change, because runProcedure throws otherwise.
        // A refused change therefore leaves the facade on the old password. The connection is
        // dropped, and the next call binds with the new password.
        specifyPassword(newPassword);
    }

    /**
     * Changes the preferred loop ID of a controller's host ports.
     * @param loopId 0 to 125, or Controller.SOFT_ADDRESSING
     * @throws ManagementOperationFailedException if the controller refuses or cannot be reached
     */
    public void setControllerLoopId(ControllerInfo controller, int loopId) throws ManagementOperationFailedException
    {
        ControllerLoopIdChange change = new ControllerLoopIdChange();
        change.setControllerRef(controller.getControllerRef());
        change.setLoopId(loopId);
        callArrayProcedure(SYMbolProcedures.PROC_SET_CONTROLLER_LOOP_ID, change);
    }

    /**
     * Creates a volume.
     * @throws ManagementOperationFailedException RETCODE_INVALID_LABEL for a bad or taken name,
     *         RETCODE_ERROR if the volume does not fit, or if the array cannot be reached
     */
    public void createVolume(VolumeCreationDescriptor descriptor) throws ManagementOperationFailedException
    {
        callArrayProcedure(SYMbolProcedures.PROC_CREATE_VOLUME, descriptor);
    }

    /**
     * @param sasPhys true for the SAS PHY error counters, false for the read link status counters
     * @return the error counters of the array's devices, read now
     * @throws ManagementOperationFailedException if the array cannot be reached
     */
    public ErrorCounter[] getErrorCounters(final boolean sasPhys) throws ManagementOperationFailedException
    {
        return call(new Operation<ErrorCounterList>()
        {
            public ErrorCounterList call(SYMbolAPIClientV1 client) throws IOException, RPCError
            {
                return sasPhys ? client.getSASPHYCounts() : client.getRLSCounts();
            }
        }).getCounters();
    }

    /**
     * @return the remote mirrors whose primaries are volumes of the array, read now
     * @throws ManagementOperationFailedException if the array cannot be reached
     */
    public Mirror[] getMirrors() throws ManagementOperationFailedException
    {
        return call(new Operation<MirrorList>()
        {
            public MirrorList call(SYMbolAPIClientV1 client) throws IOException, RPCError
            {
                return client.getMirrors();
            }
        }).getMirrors();
    }

    /**
     * Makes the remote mirrors of volumes write synchronously or asynchronously.
     * @throws ManagementOperationFailedException RETCODE_ERROR if a volume has no mirror
     */
    public void setMirrorWriteMode(String[] localVolumes, boolean synchronous) throws ManagementOperationFailedException
    {
        changeVolumes(synchronous ? SYMbolProcedures.PROC_SET_MIRRORS_SYNCHRONOUS : SYMbolProcedures.PROC_SET_MIRRORS_ASYNCHRONOUS,
            localVolumes);
    }

    /**
     * Suspends or resumes the remote mirrors of volumes.
     * @throws ManagementOperationFailedException RETCODE_ERROR if a volume has no mirror
     */
    public void setMirrorsSuspended(String[] localVolumes, boolean suspended) throws ManagementOperationFailedException
    {
        changeVolumes(suspended ? SYMbolProcedures.PROC_SUSPEND_MIRRORS : SYMbolProcedures.PROC_RESUME_MIRRORS, localVolumes);
    }

    /**
     * Recreates flash copy volumes from their base volumes as they are now.
     * @throws ManagementOperationFailedException RETCODE_ERROR if a volume is not a flash copy
     */
    public void recreateFlashCopies(String[] flashCopies) throws ManagementOperationFailedException
    {
        changeVolumes(SYMbolProcedures.PROC_RECREATE_FLASH_COPIES, flashCopies);
    }

    /**
     * Labels keep the order of the names, and an empty array sends an empty list. The array is not
     * read again afterwards, so getStorageArrayInfo() shows the change only after a refresh().
     */
    private void changeVolumes(int procedure, String[] volumes) throws ManagementOperationFailedException
    {
        VolumeLabelList list = new VolumeLabelList();
        UserAssignedLabel[] labels = new UserAssignedLabel[volumes.length];
        for (int i = 0; i < labels.length; i++)
        {
            labels[i] = new UserAssignedLabel();
            labels[i].setValue(UnicodeTranslator.getUnicodeArray(volumes[i]));
        }
        list.setLabels(labels);
        runProcedure(procedure, list);
    }

    /**
     * Configures the array's unassigned drives automatically: a volume group with one volume.
     * @throws ManagementOperationFailedException RETCODE_ERROR if there are too few unassigned drives
     */
    public void autoSAConfiguration() throws ManagementOperationFailedException
    {
        callArrayProcedure(SYMbolProcedures.PROC_AUTO_CONFIGURE, new XDRvoid());
    }

    /**
     * Activates remote volume mirroring, which takes a host port of each controller.
     * @throws ManagementOperationFailedException RETCODE_ERROR if the feature is not enabled or the array is simplex
     */
    public void activateMirroring() throws ManagementOperationFailedException
    {
        // Copied so that the held StorageArrayInfo is not altered. The copy holds the settings as
        // last read, so anything changed on the array since the last refresh is sent back as it
        // was then.
        ArraySettings settings = getStorageArrayInfo().getArraySettings().copy();
        settings.setMirroringActive(true);
        setArraySettings(settings);
    }

    /**
     * Deactivates remote volume mirroring; the host ports it took serve hosts again.
     */
    public void deactivateMirroring() throws ManagementOperationFailedException
    {
        ArraySettings settings = getStorageArrayInfo().getArraySettings().copy();
        settings.setMirroringActive(false);
        setArraySettings(settings);
    }

    /**
     * Changes the array-wide settings: start from a copy of getStorageArrayInfo().getArraySettings().
     * @throws ManagementOperationFailedException RETCODE_ERROR if a setting is out of range or not allowed
     */
    public void setArraySettings(ArraySettings settings) throws ManagementOperationFailedException
    {
        callArrayProcedure(SYMbolProcedures.PROC_SET_ARRAY_SETTINGS, settings);
    }

    /**
     * Enables a premium feature or a feature pack from its key file.
     * @throws ManagementOperationFailedException if the array refuses the key file
     */
    public void enableFeature(byte[] keyFile) throws ManagementOperationFailedException
    {
        // The key file goes as one segment at offset 0, with its own length as the total.
        PackageSegment segment = new PackageSegment();
        segment.setOffset(0);
        segment.setTotalLength(keyFile.length);
        segment.setData(keyFile);
        callArrayProcedure(SYMbolProcedures.PROC_ENABLE_FEATURE, segment);
    }

    /**
     * Disables an enabled premium feature.
     * @throws ManagementOperationFailedException RETCODE_ERROR if it is not enabled
     */
    public void disableFeature(int featureId) throws ManagementOperationFailedException
    {
        FeatureState feature = new FeatureState();
        feature.setFeatureId(featureId);
        callArrayProcedure(SYMbolProcedures.PROC_DISABLE_FEATURE, feature);
    }

    /**
     * @return the performance counters of each volume, read now (device: the volume's name)
     * @throws ManagementOperationFailedException if the array cannot be reached
     */
    public ErrorCounter[] getPerformanceCounters() throws ManagementOperationFailedException
    {
        return call(new Operation<ErrorCounterList>()
        {
            public ErrorCounterList call(SYMbolAPIClientV1 client) throws IOException, RPCError
            {
                ErrorCounterList counters = new ErrorCounterList();
                // This procedure answers with the counter list itself instead of a ReturnCode, so
                // no check() is made and no password is asked for.
                client.callArrayProcedure(SYMbolProcedures.PROC_GET_PERFORMANCE_COUNTERS, new XDRvoid(), counters);
                return counters;
            }
        }).getCounters();
    }

    /**
     * @return the pending hosts, as the array has checked them against its topology, read now
     * @throws ManagementOperationFailedException if the array cannot be reached
     */
    public CheckedPendingHost[] getPendingHosts() throws ManagementOperationFailedException
    {
        // Read again first, because the pending hosts come from the array settings of the last
        // reading.
        refresh();
        return getStorageArrayInfo().getArraySettings().getPendingHosts();
    }

    /**
     * Takes a pending host into the array's topology.
     * @throws ManagementOperationFailedException RETCODE_ERROR if there is no pending host by that name
     */
    public void acceptPendingHost(String hostName) throws ManagementOperationFailedException
    {
        UserAssignedLabel label = new UserAssignedLabel();
        label.setValue(UnicodeTranslator.getUnicodeArray(hostName));
        callArrayProcedure(SYMbolProcedures.PROC_ACCEPT_PENDING_HOST, label);
    }

    /**
     * Defines a host.
     * @param hostType its index in getStorageArrayInfo().getArraySettings().getHostTypes()
     * @throws ManagementOperationFailedException RETCODE_INVALID_LABEL for an empty or taken name,
     *         RETCODE_ERROR for an unknown host type
     */
    public void createHost(String name, int hostType) throws ManagementOperationFailedException
    {
        HostCreationDescriptor host = new HostCreationDescriptor();
        host.setLabel(name);
        host.setHostType(hostType);
        callArrayProcedure(SYMbolProcedures.PROC_CREATE_HOST, host);
    }

    /** Runs a procedure that answers a ReturnCode, then reads the array again. */
    private void callArrayProcedure(int procedure, XDRType argument) throws ManagementOperationFailedException
    {
        runProcedure(procedure, argument);
        refresh();
    }

    /**
     * Runs a procedure that answers a ReturnCode. While the array refuses it for want of its
     * password, the password entry (if any) asks the user for it and the procedure is tried again.
     */
    private void runProcedure(final int procedure, final XDRType argument) throws ManagementOperationFailedException
    {
        ReturnCode code;
        // Each pass is a fresh call. After askPassword has set a password and dropped the
        // connection, the procedure goes out over a new connection that carries it. There is no
        // limit on passes: the user is asked again for as long as the array answers
        // RETCODE_NEEDS_PASSWORD and a password is given.
        do
        {
            code = call(new Operation<ReturnCode>()
            {
                public ReturnCode call(SYMbolAPIClientV1 client) throws IOException, RPCError
                {
                    ReturnCode code = new ReturnCode();
                    client.callArrayProcedure(procedure, argument, code);
                    return code;
                }
            });
        }
        while (code.getValue() == ReturnCode.RETCODE_NEEDS_PASSWORD && askPassword());
        // After a cancelled prompt the code is still RETCODE_NEEDS_PASSWORD, and it is thrown like
        // any other refusal.
        check(code);
    }

    /**
     * Asks the user for the array's password through the password entry, and uses it.
     * @return false if there is no password entry or the user cancelled
     */
    private boolean askPassword()
    {
        // Read once into a local so that a concurrent setPasswordEntry cannot swap the entry
        // between the null test and the call. The prompt shows the array's name from the last
        // reading. runProcedure does not hold the facade's lock here, so other threads' calls to
        // the array are not held up while the user types.
        PasswordEntry entry = m_PasswordEntry;
        String password = entry == null ? null : entry.getPassword(getStorageArrayInfo().getUserAssignedLabel());
        if (password != null)
        {
            specifyPassword(password);
        }
        return password != null;
    }

    private static void check(ReturnCode code) throws ManagementOperationFailedException
    {
        if (code.getValue() != ReturnCode.RETCODE_OK)
        {
            throw new ManagementOperationFailedException(code);
        }
    }

    /**
     * Runs one call; if the connection fails, connects again (to any
     * controller) and tries once more.
     */
    private synchronized <T> T call(Operation<T> operation) throws ManagementOperationFailedException
    {
        // Two attempts. The first failure drops the connection, so the second attempt goes through
        // connect() again and may land on another controller. A procedure whose answer was lost in
        // the first attempt is sent a second time, so the array can receive it twice.
        for (int attempt = 0; attempt < 2; attempt++)
        {
            try
            {
                return operation.call(connect());
            }
            catch (IOException | RPCError e)
            {
                Trace.println(23, "StorageArrayFacade: call failed: " + e);
                // Dropped before retrying so that connect() does not hand back the failed client.
                disconnect();
            }
        }
        // Both attempts failed with an I/O or RPC error. The caller sees only a communication
        // error; the cause goes to the trace.
        throw new ManagementOperationFailedException(new ReturnCode(ReturnCode.RETCODE_COMMUNICATION_ERROR));
    }

    /** @return the bound connection, opened to the first controller that answers */
    private SYMbolAPIClientV1 connect() throws ManagementOperationFailedException
    {
        // Reuse the bound connection. It is set only after a successful bind and is cleared by
        // disconnect().
        if (m_Client != null)
        {
            return m_Client;
        }
        // Checked after the reuse test. close() has already cleared m_Client, so a closed facade
        // always ends here and never opens a new connection.
        if (m_Closed)
        {
            throw new ManagementOperationFailedException(new ReturnCode(ReturnCode.RETCODE_COMMUNICATION_ERROR));
        }
        // Controllers are tried in the order they were added, and each controller's addresses in
        // their order. The first address whose bind answers RETCODE_OK wins. With no controllers,
        // or none answering, the loop falls through to the communication error below.
        for (int i = 0; i < m_Controllers.size(); i++)
        {
            DiscoveredController controller = m_Controllers.get(i);
            InetAddress[] addresses = controller.getIPAddresses();
            for (int a = 0; a < addresses.length; a++)
            {
                SYMbolAPIClientV1 client = null;
                try
                {
                    client = new SYMbolAPIClientV1(addresses[a], SYMbolProcedures.PORT, true);
                    ControllerDescriptor descriptor = new ControllerDescriptor();
                    descriptor.setSaId(controller.getSAIdentifier());
                    descriptor.setControllerRef(controller.getControllerRef());
                    if (client.bindToController(descriptor).getValue() == ReturnCode.RETCODE_OK)
                    {
                        // The password reaches the array only here, when a connection is bound.
                        // That is why specifyPassword drops the current connection.
                        client.setSessionPassword(m_Password);
                        m_Client = client;
                        return client;
                    }
                    // The controller answered but refused the bind, so its connection is closed
                    // and the next address is tried.
                    client.close();
                }
                catch (IOException | RPCError e)
                {
                    Trace.println(23, "StorageArrayFacade: cannot reach " + addresses[a].getHostAddress() + ": " + e);
                    if (client != null)
                    {
                        try
                        {
                            client.close();
                        }
                        catch (IOException ignored)
                        {
                        }
                    }
                }
            }
        }
        throw new ManagementOperationFailedException(new ReturnCode(ReturnCode.RETCODE_COMMUNICATION_ERROR));
    }

    private void disconnect()
    {
        if (m_Client != null)
        {
            try
            {
                m_Client.close();
            }
            catch (IOException ignored)
            {
            }
            // Cleared even when close fails, so the next call opens a new connection.
            m_Client = null;
        }
    }
}
