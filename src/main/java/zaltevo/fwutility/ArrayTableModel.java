/*
 * Supplies a sortable table of storage arrays, where each row object is an ArrayTableRow and each
 * column index picks one of its values. The column names come from Resource once, when the class
 * loads. getColumnAt maps an index to a row getter, and getColumnClass marks only the
 * upgrade-status column with a specific class. getRowForStorageArrayFacade scans the rows to find
 * the one whose coupler has a given array WWN.
 */
package zaltevo.fwutility;

import zaltevo.v1060api09.shared.SortEnabledTableModel;

import java.util.Arrays;

/**
 * Table model that holds the array information.  Each ArrayTableRow
 * represents a row and its column values.
 */
public class ArrayTableModel extends SortEnabledTableModel
{
    // Column definitions
	public static final int COLUMN_ARRAY_NAME = 0;
	public static final int COLUMN_UPGRADE_STATUS = 1;
	public static final int COLUMN_CONTROLLER_TYPE = 2;
	public static final int COLUMN_CURRENT_FW_VERSION = 3;
	public static final int COLUMN_STAGED_FW_VERSION = 4;
	public static final int COLUMN_NVSRAM_VERSION = 5;
	public static final int COLUMN_SUPPORT_STAGING = 6;

	/**
	 * The order of these names must match the COLUMN_ indices 0 to 6, and the array length (7)
	 * becomes the column count.
	 */
	private static final String COLUMN_NAMES[] =
	{
		Resource.getString ("TABLE_COLUMN_1_NAME"),
		Resource.getString ("TABLE_COLUMN_2_NAME"),
		Resource.getString ("TABLE_COLUMN_3_NAME"),
		Resource.getString ("TABLE_COLUMN_4_NAME"),
		Resource.getString ("TABLE_COLUMN_5_NAME"),
		Resource.getString ("TABLE_COLUMN_6_NAME"),
		Resource.getString ("TABLE_COLUMN_7_NAME")
	};


	/**
	 * Only the upgrade-status column reports CFWUpgradeStatus; every other index, including
	 * unknown ones, falls back to Object.class.
	 */
	public Class getColumnClass (int columnIndex)
	{
		Class rval = Object.class;

		switch (columnIndex)
		{
			case COLUMN_UPGRADE_STATUS :
				rval = CFWUpgradeStatus.class;
				break;

			default : break;
		}

		return (rval);
	}


	public int getColumnCount ()
	{
		return (COLUMN_NAMES.length);
	}


	public String getColumnName (int columnIndex)
	{
		// An index outside 0 to 6 throws ArrayIndexOutOfBoundsException here.
		return (COLUMN_NAMES[columnIndex]);
	}


	protected Object getColumnAt (Object row, int columnIndex)
	{
		Object rval;
		ArrayTableRow tableRowData;

		// The cast assumes every stored row is an ArrayTableRow; any other object throws
		// ClassCastException.
		tableRowData = (ArrayTableRow)row;

		switch (columnIndex)
		{
			case COLUMN_ARRAY_NAME :
				rval = tableRowData.getArrayName ();
				break;

			case COLUMN_UPGRADE_STATUS :
				rval = tableRowData.getCFWUpgradeStatus ();
				break;

			case COLUMN_CONTROLLER_TYPE :
				rval = tableRowData.getBoardIds ();
				break;

			case COLUMN_CURRENT_FW_VERSION :
				rval = tableRowData.getCurrentFirmwareVersion ();
				break;

			case COLUMN_STAGED_FW_VERSION :
				rval = tableRowData.getStagedFirmwareVersion ();
				break;

			case COLUMN_NVSRAM_VERSION :
				rval = tableRowData.getCurrentNVSRAMVersion ();
				break;

			case COLUMN_SUPPORT_STAGING :
				rval = tableRowData.getStagingSupport ();
				break;

			// An unknown column index yields an empty string instead of throwing.
			default : 
				  rval = "";
				  break;			
		}

		return (rval);
	}


    /*
	 * Gets the ArrayTableRow object and all its values for the Coupler
	 * that matches the wwnIn - which should be a storage array 's wwn
	 */
    protected ArrayTableRow getRowForStorageArrayFacade (byte[] wwnIn)
    {
    	ArrayTableRow rval = null;
    	CFWDeviceCouplerInterfaceV2 coupler;
    	Object rows[];

		rows = getData ();
    	// Rows whose coupler is null are skipped. Arrays.equals compares contents, so a separately
    	// built WWN with the same bytes still matches. The first match wins, and the method
    	// returns null when no row matches.
    	for (int i=0; i<rows.length; ++i)
    	{    		
    		coupler = ((ArrayTableRow)rows[i]).getCoupler ();
    		if (coupler != null && Arrays.equals(coupler.getArrayWWN (), wwnIn))
    		{
    			rval = (ArrayTableRow)rows[i];
				break;
    		}
    	}

    	return (rval);
    }
}
