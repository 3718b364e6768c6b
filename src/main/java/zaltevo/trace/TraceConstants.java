package zaltevo.trace;

/**
 * The trace components. TRACE_COMPONENTS[i].getComponentID() is i, so the table
 * can be indexed by id (the trace preferences keep one Level per id).
 */
public interface TraceConstants
{
	/** Every trace component, ids 0 to 107; 79 is the error component. */
	TraceComponent[] TRACE_COMPONENTS = TraceComponent.createTable(new Object[][]
	{
		{ 8, "EDIT", "Edit menu", "EMW" },
		{ 15, "SCRIPT", "Script engine", "Scripts" },
		{ 19, "NODES", "Device nodes and node provider", "Devices" },
		{ 20, "SANODE", "Storage array node status", "Devices" },
		{ 21, "SHUTDN", "Device coupler shutdown", "Devices" },
		{ 22, "PREFS", "Preference store", "Shared" },
		{ 23, "COUPLR", "Storage array device couplers", "Devices" },
		{ 25, "TBLEVT", "Device table events", "EMW" },
		{ 26, "EDGE", "Node provider edges", "Devices" },
		{ 27, "DOMAIN", "Domain change events", "EMW" },
		{ 29, "SNMP", "SNMP test notification", "Alerts" },
		{ 31, "TREE", "Device tree", "EMW" },
		{ 32, "TABLE", "Device table model", "EMW" },
		{ 33, "HEALTH", "Overall health status", "EMW" },
		{ 35, "ADD", "Add storage arrays", "EMW" },
		{ 36, "REMOVE", "Remove storage arrays", "EMW" },
		{ 37, "COMMNT", "Edit comment", "EMW" },
		{ 38, "DISCOV", "Automatic discovery", "Devices" },
		{ 39, "RESCAN", "Rescan arrays", "EMW" },
		{ 40, "TOOLS", "Tools menu", "EMW" },
		{ 43, "ALERTS", "Alert settings and email notification", "Alerts" },
		{ 46, "PM", "Persistent event monitor", "Monitor" },
		{ 53, "LAUNCH", "Array management window launch", "EMW" },
		{ 54, "UIFW", "Framework user interface and help", "Simplicity" },
		{ 55, "ENGINE", "Framework engine", "Simplicity" },
		{ 73, "LIC", "Launch-in-context adapter", "Other" },
		{ 79, "ERROR", "Errors", "General" },
		{ 80, "MEMORY", "Memory use", "Simplicity" },
		{ 81, "MENU", "Menu actions", "Shared" },
		{ 90, "DDC", "Data capture auto-save", "Devices" },
		{ 107, "TRCPRF", "Trace preferences", "Trace" },
	}, 108);
}
