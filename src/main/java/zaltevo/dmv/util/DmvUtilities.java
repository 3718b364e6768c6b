package zaltevo.dmv.util;

import zaltevo.dmv.internal.SADeviceNode;
import zaltevo.trace.Trace;
import zaltevo.v1060api09.shared.PreferenceKeys;
import zaltevo.v1060api09.symbol.SAData;

public class DmvUtilities
{
	public static String MANAGEMENT_APP_STARTUP_MODE = "MANAGEMENT_APP_STARTUP_MODE";

	/*
	 * System property; when it is set, every array is treated as manageable.
	 */
	private static String DISCOVER_APOLLO_STRING = "symsm.discoverApollo.zaltevo";

	// The following attributes represent certain client preference settings that are
	// used to determine whether to discover an array.
	private static final String FALSE = "FALSE";

	private static final int OEM_SPECIFIC_ARRAY_TYPE_SETTING = 1;

	// Separator between a file name and its extension
	private static final char FILE_EXTENSION_DELIMITER = '.';


	/**
	 * Returns true if the array should be managed.
	 *
	 * When the discover-Apollo system property is not set, the array is not manageable if
	 * 1) the preference is not FALSE and the array is not an Apollo array, or
	 * 2) the preference is FALSE, the array is an Apollo array and the mgmt application
	 *    type is not set in its SAData.
	 */
	public static boolean isArrayDiscoveryManageable(
				SAData saData, String showDiscoverApolloGui)
	{	boolean thisAnApolloArray = isThisAnApolloArray(saData);

		// When the discover-Apollo property is set to any value, both checks below are skipped and
		// every array is manageable.
		if(System.getProperty(DISCOVER_APOLLO_STRING) == null)
		{
			// Client is customized for Apollo but the array is not an Apollo array
			if ((showDiscoverApolloGui.equalsIgnoreCase(FALSE) == false) && (thisAnApolloArray == false))
			{
				if (Trace.isTracing(19))
				{   Trace.println(19, "Client is customized for Appollo and the array is not Appolo array.");
				}
				return false;
			}

			// Generic client and an Apollo array
			if (showDiscoverApolloGui.equalsIgnoreCase(FALSE) && thisAnApolloArray)
			{
				// If the array doesn't have the mgmt application type, it is not manageable.
				if (!isMgmtApplicationTypeExist(saData))
				{
					if (Trace.isTracing(19))
					{   Trace.println(19, "Client is generic client and the array is Appolo array.\n"+
									"mgmt application type is not set in SAData.");
					}
					return false;
				}
			}
		}
		// Reached when the property is set, when a customized client sees an Apollo array, or when
		// a generic client sees a non-Apollo array or an Apollo array with the mgmt application
		// type.
		return true;
	}

	/**
     * Determine if the management window should be initialized based on the arrayType.
     *
     * The array attributes are read as (code, value) pairs; the management window is
     * initialized if the pair (2, 2) or (2, 3) is present.
     */
    public static boolean shouldInitizlizeMgmtWindow(SAData saData)
    {
        int[] saDataCodes;
        boolean initMgmtWindow;

        saDataCodes = saData.getArrayAttributes();
        initMgmtWindow = false;

        // Codes are read as (code, value) pairs, so i steps by two; an odd-length array leaves a
        // last code with no value.
        for (int i = 0; i < saDataCodes.length; i=i+2)
        {
            try
            {
                // With an odd length, reading i+1 for the last code throws, and the catch below
                // logs it and lets the loop end normally.
                if (saDataCodes[i] == 2 && (saDataCodes[i+1] == 3 || saDataCodes[i+1] == 2) )
                {
                    initMgmtWindow = true;
                    break;
                }
            }
            catch (IndexOutOfBoundsException e)
            {
                // Forget it, don't crash, just continue on - try to get what we can.
                Trace.println(79, "IndexOutOfBoundsException occurred inside shouldInitizlizeMgmtWindow().");
                Trace.printStackTrace(79, e);
            }
        }

        return initMgmtWindow;
   }

    /*
     * If saDataCodes[i] == 1 && saDataCodes[i+1] == 1, then this is an Apollo array.
     */
    private static boolean isThisAnApolloArray(SAData saData)
    {
        int[] saDataCodes;
        boolean thisAnApolloArray;

        thisAnApolloArray = false;
        saDataCodes = saData.getArrayAttributes();

        // Same pair walk as shouldInitizlizeMgmtWindow; for example {3, 0, 1, 1} matches on the
        // second pair.
        for (int i = 0; i < saDataCodes.length; i=i+2)
        {
        	try
        	{
        		if (saDataCodes[i] == 1 && saDataCodes[i+1] == 1)
        		{
        			thisAnApolloArray = true;
					break;
        		}
        	}
			catch (IndexOutOfBoundsException e)
			{
				// Forget it, don't crash.
				Trace.println(79, "IndexOutOfBoundsException occurred while determining if array is Apollo");
				Trace.printStackTrace(79, e);
			}
    	}

        return thisAnApolloArray;
    }

    private static boolean isMgmtApplicationTypeExist(SAData saData)
    {
        int[] saDataCodes;
        boolean mgmtApplicationTypeExist;

        mgmtApplicationTypeExist = false;
        saDataCodes = saData.getArrayAttributes();

        // Only the code is tested, so i+1 is never read and an odd-length array cannot throw here.
        for (int i = 0; i < saDataCodes.length; i=i+2)
        {
            // The SET_MGMT_APPLICATION_TYPE attribute code is 2
        	if (saDataCodes[i] == 2)
        	{
        		mgmtApplicationTypeExist = true;
        		break;
        	}
       }
	   return mgmtApplicationTypeExist;
}

	public static String addExtensionIfNeeded(String fileName, String extension)
	{
		StringBuffer buff = new StringBuffer(fileName);

		/*
		 * If fileName contains no '.', append the delimiter and the extension.
		 */
		if (fileName.lastIndexOf(FILE_EXTENSION_DELIMITER) < 0)
		{
			buff.append(FILE_EXTENSION_DELIMITER);
			buff.append(extension);
		}
		return buff.toString();
	}

	/*
	 * Replace the versionId in the given path with the versionId
	 * of the management application used to discover this array.  (i.e.
	 * The version of the help file must match the version of management
	 * application being used).
	 */
	public static String replaceWithDeviceVersion(SADeviceNode deviceNode, String helpFile)
	{
		// Takes the second dot-separated segment of the package name, "v1060api09" for
		// PreferenceKeys.
		String versionId = (PreferenceKeys.class).getName().split("\\.")[1];
		// The management class name needs at least two dot-separated segments, or indexing [1]
		// throws ArrayIndexOutOfBoundsException.
		String managementClassNameVersion = (deviceNode.getManagementClassName()).split("\\.")[1];
		// Every occurrence of the version segment in the path is replaced, not only the first.
		String helpFilePath = helpFile.replace(versionId, managementClassNameVersion);
		return helpFilePath;
	}
}
