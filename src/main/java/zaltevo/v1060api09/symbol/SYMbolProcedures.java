package zaltevo.v1060api09.symbol;

/**
 * The numbers of the SYMbol protocol, shared by {@link SYMbolAPIClientV1} and
 * the stand-in array: the RPC program, its version, its port and the procedures
 * with their argument and result types.
 */
public interface SYMbolProcedures
{
    /** RPC program number, "SYMB". */
    int PROGRAM = 1398361410;
    /** RPC program version. */
    int VERSION = 1;
    /** TCP and UDP port. */
    int PORT = 2463;

    /** void : void. Answered on UDP for discovery broadcasts. */
    int PROC_NULL = 0;
    /** void : DiscoveryResponse. */
    int PROC_DISCOVER_CONTROLLERS = 1;
    /** ControllerDescriptor : ReturnCode. Binds the connection to the controller. */
    int PROC_BIND_TO_CONTROLLER = 2;
    /** void : ReturnCode. Pings the bound controller. */
    int PROC_PING_CONTROLLER = 3;
    /** void : SAData of the bound controller's array; SYSTEM_ERR if none is bound. */
    int PROC_GET_SA_DATA = 4;
    /** UserAssignedLabel : ReturnCode. Renames the bound controller's array; RETCODE_INVALID_LABEL if the name is refused. */
    int PROC_SET_SA_USER_LABEL = 5;
    /** void : ReturnCode. Turns on the array's identification (locate) lights. */
    int PROC_START_SA_IDENTIFICATION = 6;
    /** void : ReturnCode. Turns the identification lights off. */
    int PROC_STOP_IDENTIFICATION = 7;
    /** void : ArrayProfile of the bound controller's array; SYSTEM_ERR if none is bound. */
    int PROC_GET_ARRAY_PROFILE = 8;
    /** EventQuery : ArrayEventList. The array's event log entries after the given number. */
    int PROC_GET_EVENTS = 9;
    /** ControllerPropertiesChange : ReturnCode. Changes a controller's network settings. */
    int PROC_SET_CONTROLLER_PROPERTIES = 10;
    /** VolumeCreationDescriptor : ReturnCode. Creates a volume; RETCODE_INVALID_LABEL for a bad or taken name, RETCODE_ERROR if it does not fit. */
    int PROC_CREATE_VOLUME = 20;
    /** void : ErrorCounterList. The read link status counters of the array's devices. */
    int PROC_GET_RLS_COUNTS = 21;
    /** void : ErrorCounterList. The error counters of the array's SAS PHYs. */
    int PROC_GET_SAS_PHY_COUNTS = 22;
    /** void : MirrorList. The remote mirrors whose primaries are volumes of the array. */
    int PROC_GET_MIRRORS = 23;
    /** VolumeLabelList : ReturnCode. Makes the mirrors of the named volumes write synchronously; RETCODE_ERROR if one has no mirror. */
    int PROC_SET_MIRRORS_SYNCHRONOUS = 24;
    /** VolumeLabelList : ReturnCode. Makes the mirrors of the named volumes write asynchronously; RETCODE_ERROR if one has no mirror. */
    int PROC_SET_MIRRORS_ASYNCHRONOUS = 25;
    /** VolumeLabelList : ReturnCode. Suspends the mirrors of the named volumes; RETCODE_ERROR if one has no mirror. */
    int PROC_SUSPEND_MIRRORS = 26;
    /** VolumeLabelList : ReturnCode. Resumes the mirrors of the named volumes; RETCODE_ERROR if one has no mirror. */
    int PROC_RESUME_MIRRORS = 27;
    /** VolumeLabelList : ReturnCode. Recreates the named flash copy volumes from their bases; RETCODE_ERROR if one is not a flash copy. */
    int PROC_RECREATE_FLASH_COPIES = 28;
    /** ObjectRefList : ReturnCode. Turns on the identification lights of the listed drives and controllers. */
    int PROC_START_COMPONENT_IDENTIFICATION = 40;
    /** void : ControllerTime. The clocks of the bound array's controllers. */
    int PROC_GET_CONTROLLER_TIME = 41;
    /** ControllerTime : ReturnCode. Sets the clocks of the controllers (A and B) to the given times. */
    int PROC_SET_CONTROLLER_TIME = 42;
    /** SAPasswordChange : ReturnCode. Changes the array's password; RETCODE_INVALID_PASSWORD if the current one is wrong. */
    int PROC_SET_SA_PASSWORD = 43;
    /** ControllerLoopIdChange : ReturnCode. Changes a controller's preferred loop ID. */
    int PROC_SET_CONTROLLER_LOOP_ID = 44;
    /** string : ReturnCode. The password for the connection's later requests: while an array has a password, a request
     *  that changes it (all but identification and the password change) answers RETCODE_NEEDS_PASSWORD unless it was given. */
    int PROC_SET_SESSION_PASSWORD = 45;
    /** PackageSegment : ReturnCode. A piece of a controller firmware package; the last piece stages the firmware (version: the package's first 4 bytes). */
    int PROC_DOWNLOAD_FIRMWARE_SEGMENT = 60;
    /** PackageSegment : ReturnCode. A piece of an NVSRAM package; the last piece makes its version (first 4 bytes) the NVSRAM version. */
    int PROC_DOWNLOAD_NVSRAM_SEGMENT = 61;
    /** void : ReturnCode. The staged firmware becomes the running firmware; RETCODE_ERROR if none is staged. */
    int PROC_ACTIVATE_STAGED_FIRMWARE = 62;
    /** void : ReturnCode. Discards the staged firmware. */
    int PROC_CLEAR_STAGED_FIRMWARE = 63;
    /** ArraySettings : ReturnCode. Changes the array-wide settings (pending hosts are ignored); RETCODE_ERROR if one is out of range or not allowed. */
    int PROC_SET_ARRAY_SETTINGS = 90;
    /** PackageSegment (the whole key file) : ReturnCode. Enables a premium feature or feature pack from its key file. */
    int PROC_ENABLE_FEATURE = 91;
    /** FeatureState : ReturnCode. Disables the premium feature; RETCODE_ERROR if it is not enabled. */
    int PROC_DISABLE_FEATURE = 92;
    /** void : ErrorCounterList. The performance counters of each volume (device = volume name). */
    int PROC_GET_PERFORMANCE_COUNTERS = 93;
    /** void : ReturnCode. Makes a volume group with one volume of the unassigned drives; RETCODE_ERROR if there are too few. */
    int PROC_AUTO_CONFIGURE = 94;
    /** UserAssignedLabel (host name) : ReturnCode. Takes the pending host into the topology; RETCODE_ERROR if there is none by that name. */
    int PROC_ACCEPT_PENDING_HOST = 95;
    /** HostCreationDescriptor : ReturnCode. Defines a host; RETCODE_INVALID_LABEL for an empty or taken name, RETCODE_ERROR for an unknown host type. */
    int PROC_CREATE_HOST = 96;
}
