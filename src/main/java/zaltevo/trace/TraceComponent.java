package zaltevo.trace;

import java.util.logging.Logger;

/**
 * One trace component: an id, a short tag, a readable name and the core asset
 * it belongs to. Its messages go to the logger "zaltevo.&lt;core asset&gt;.&lt;id&gt;".
 */
public class TraceComponent
{
	private int m_ComponentID;
	private String m_ComponentTag;
	private String m_ComponentName;
	private String m_CoreAssetName;
	/** Held here so the LogManager, which keeps loggers weakly, does not lose its level. */
	private Logger m_Logger;

	TraceComponent(int id, String tag, String name, String coreAssetName)
	{
		m_ComponentID = id;
		m_ComponentTag = tag;
		m_ComponentName = name;
		m_CoreAssetName = coreAssetName;
	}

	public int getComponentID()
	{
		return m_ComponentID;
	}

	public String getComponentTag()
	{
		return m_ComponentTag;
	}

	public String getComponentName()
	{
		return m_ComponentName;
	}

	public String getCoreAssetName()
	{
		return m_CoreAssetName;
	}

	/**
	 * Moves the component under another core asset; its logger is looked up again.
	 */
	public synchronized void setCoreAssetName(String coreAssetName)
	{
		m_CoreAssetName = coreAssetName;
		// The reference is dropped instead of looked up here, so the next getLogger call builds
		// the new name; the old logger keeps whatever level it had.
		m_Logger = null;
	}

	/**
	 * Returns the java.util.logging logger of this component.
	 */
	synchronized Logger getLogger()
	{
		if (m_Logger == null)
		{
			// For example, id 43 of the core asset Alerts gives "zaltevo.Alerts.43".
			m_Logger = Logger.getLogger(Trace.ROOT_LOGGER + "." + m_CoreAssetName + "." + m_ComponentID);
		}
		return m_Logger;
	}

	/**
	 * Builds the dense component table: rows {id, tag, name, core asset}; every id
	 * below count that has no row is a reserved component of the "Other" asset.
	 */
	static TraceComponent[] createTable(Object[][] rows, int count)
	{
		TraceComponent[] table = new TraceComponent[count];
		for (int i = 0; i < rows.length; i++)
		{
			// Ids must be below count, otherwise the store throws; a repeated id replaces the
			// earlier row.
			int id = ((Integer) rows[i][0]).intValue();
			table[id] = new TraceComponent(id, (String) rows[i][1], (String) rows[i][2], (String) rows[i][3]);
		}
		for (int id = 0; id < count; id++)
		{
			if (table[id] == null)
			{
				// For example, id 0 becomes tag "RSV0", so every index below count holds a
				// component.
				table[id] = new TraceComponent(id, "RSV" + id, "Reserved", "Other");
			}
		}
		return table;
	}
}
