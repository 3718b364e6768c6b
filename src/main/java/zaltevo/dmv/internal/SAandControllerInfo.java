/*
 * Holds one SAData together with one AccessibleController so the two travel as a pair; either half
 * can be replaced on its own through its setter, and values, including null, are stored and
 * returned as given with no checks or copying.
 */
package zaltevo.dmv.internal;

import zaltevo.v1060api09.symbol.AccessibleController;
import zaltevo.v1060api09.symbol.SAData;

class SAandControllerInfo
{

    private SAData 		   m_SAData;
    private AccessibleController   m_AccessibleController;

    SAandControllerInfo(SAData saData, AccessibleController accessibleController)
    {
        m_SAData 		= saData;
	m_AccessibleController 	= accessibleController;
    }

    void setSAData(SAData saData)
    {
	m_SAData = saData;
    }

    void setAccessibleController(AccessibleController accessibleController)
    {
	m_AccessibleController = accessibleController;
    }
    
    SAData getSAData()
    {
        return m_SAData;
    }

    AccessibleController getAccessibleController()
    {
	return m_AccessibleController;
    }
}
