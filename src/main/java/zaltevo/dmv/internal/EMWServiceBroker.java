package zaltevo.dmv.internal;

import zaltevo.services.sa.ServiceBroker;
import zaltevo.services.sa.ServiceBrokerSupport;
import zaltevo.services.sa.ServiceBrokerV2;
import zaltevo.services.sa.ServiceBrokerV3;
import zaltevo.services.sa.ServiceException;
import zaltevo.shared.BytesToHexString;
import zaltevo.shared.DeviceCoupler;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Services are kept per coupler: m_ServiceDictionary maps each DeviceCoupler to a Hashtable of
 * service name to service object.
 */
public class EMWServiceBroker implements ServiceBroker, ServiceBrokerV2, ServiceBrokerV3
{
   private NodeProvider m_NodeProvider;
   private Hashtable m_ServiceDictionary;


/**
  * This class is the implementation of the service broker service.  This class
  * communicates with the NodeProvider placed in the construction.
  *
  * @param nodeProvider - The nodeProvider used for device handling.
  */
	public EMWServiceBroker(NodeProvider nodeProvider)
	{
		m_NodeProvider = nodeProvider;
		m_ServiceDictionary = new Hashtable();
	}


   public DeviceCoupler[] devicesSupportingService(String serviceName)
	{
		Vector couplers = new Vector();
		DeviceCoupler coupler;

		Object service;
		Hashtable services;

		Enumeration keys;

		keys = m_ServiceDictionary.keys();

		while (keys.hasMoreElements())
		{
			service = keys.nextElement();

			//--- If the key is not a DeviceCoupler, we don't want it
			if	(service instanceof DeviceCoupler)
			{
				coupler = (DeviceCoupler)service;
				services = (Hashtable)m_ServiceDictionary.get(coupler);
				if((services != null) && (services.containsKey(serviceName)))
				{
					couplers.add((Object)coupler);
				}
			}
		}

		DeviceCoupler[] couplersArray = new DeviceCoupler[couplers.size()];
		couplers.toArray(couplersArray);
		return couplersArray;
	}

	public DeviceCoupler getDeviceWithWWN(byte[] wwn)
	{
		DeviceCoupler retValue = null;
		ServiceBrokerSupport coupler;
		Object couplerObject;
		Enumeration keys;

		keys = m_ServiceDictionary.keys();

		while (keys.hasMoreElements())
		{
			couplerObject = keys.nextElement();

			//--- If the key is not a DeviceCoupler, we don't want it
			if	(couplerObject instanceof DeviceCoupler)
			{
				// The cast is valid here only if every coupler stored as a key implements
				// ServiceBrokerSupport, which connectCouplerServices ensures for the entries it
				// adds.
				coupler = (ServiceBrokerSupport)couplerObject;

				//--- Does this device match?
				if	(InternalUtilities.areByteArraysEqual(wwn, coupler.getDeviceID()))
				{
				    return (DeviceCoupler)coupler;
				}
			}
		}


		return retValue;
	}

	public DeviceCoupler getDeviceWithName(String deviceName)
	{
		DeviceCoupler retValue = null;
		DeviceCoupler coupler;
		Object couplerObject;
		Enumeration keys;

		keys = m_ServiceDictionary.keys();

		//(: step through all the keys in the ServiceDictionary and compare their
		//	  Device Names with the requested name.
		while (keys.hasMoreElements())
		{
			couplerObject = keys.nextElement();

			//--- If the key is not a DeviceCoupler, we don't want it
			if	(couplerObject instanceof DeviceCoupler)
			{
				coupler = (DeviceCoupler)couplerObject;

				//(: ServiceBrokerSupport is checked internally by getDeviceName(DeviceCoupler)
				if	(deviceName.equalsIgnoreCase(getDeviceName(coupler)))
					return coupler;
			}
		}

		return retValue;
	}

	public Object getServiceForDevice(String serviceName, DeviceCoupler coupler)
	{
		Hashtable services = (Hashtable)m_ServiceDictionary.get(coupler);
		if(services != null)
		{
			return services.get(serviceName);
		}
		else
		{
			return null;
		}
	}

	public String getDeviceName(DeviceCoupler coupler)
	{
		String retValue = null;

		if	(isCouplerSupported(coupler))
			retValue = ((ServiceBrokerSupport)coupler).getDeviceName();

		return retValue;
	}

	public byte[] getDeviceIdentifier(DeviceCoupler coupler)
	{
		byte[] retValue = null;

		if	(isCouplerSupported(coupler))
			retValue = ((ServiceBrokerSupport)coupler).getDeviceID();

		return retValue;
	}

	public void connectCouplerServices(DeviceCoupler coupler)
	{
		if(isCouplerSupported(coupler))
		{
			// Connecting again replaces the coupler's table with an empty one, dropping any
			// services already defined for it.
			m_ServiceDictionary.put(coupler, new Hashtable());
			((ServiceBrokerSupport)coupler).initializeServices(this);
		}

	}

	public boolean isCouplerSupported(DeviceCoupler coupler)
	{
		boolean retValue = false;

		// Throws NullPointerException on a null coupler.
		if	(ServiceBrokerSupport.class.isAssignableFrom(coupler.getClass()))
			retValue = true;
		return retValue;
	}

	/**
	 * This method is to allow subsystems to map a unique string containing the name of the
	 * service to an object that is internally referenced so that <i>Service</i>
	 * capable subsystems can obtain a Reference to a Service that is required.
	 * This method should only be called by subsystems that are a member of the
	 * "Service Framework"
	 * <p>
	 * The associated calls to this method should happen during initialization of the subsystem
	 */
	public void defineService(String serviceName, DeviceCoupler coupler, Object service)
	{
		//(: the coupler's table is normally set up by connectCouplerServices,
		//		we just need to get it and update it
		Hashtable services = (Hashtable)m_ServiceDictionary.get(coupler);
		// A coupler that was never connected is connected here first; if the coupler is
		// unsupported there is still no table and the service is silently dropped.
		if(services == null)
		{
			//(: defineService was called before the services of the coupler
			//		were connected, so connect them now.
			connectCouplerServices(coupler);
			services = (Hashtable)m_ServiceDictionary.get(coupler);
		}

		if(services != null)
			services.put(serviceName, service);
	}

	public void disconnectCouplerServices(DeviceCoupler coupler)
	{

		Hashtable services = (Hashtable)m_ServiceDictionary.get(coupler);
		if(services != null)
		{
			services.clear();
			// Clearing before removal also empties the table for anyone still holding a reference
			// to it.
			m_ServiceDictionary.remove(coupler);
		}
	}

	public DeviceCoupler getDeviceCouplerForArrayName(String name) throws ServiceException
	{
		boolean		foundOne;
		DomainNode	nodes[];

		DeviceCoupler	coupler;

		SADeviceNode saDevice;

		foundOne = false;
		saDevice = null;
		coupler = null;


		//--------------------------------------------------------------------------------------------
		// If there already a DeviceCoupler available, there's no need to load one.
		//--------------------------------------------------------------------------------------------
		coupler = getDeviceWithName(name);

		if (coupler != null)
			return coupler;


		//(: Try to find a matching array device name
		//		If there are two array with the same name in the nodes, we can't
		//		pick the name up reliably anyway, so throw an appropriate exception.
		nodes = m_NodeProvider.getNodes();
		// Names match case-insensitively, and two matches raise an error rather than picking one.
		for(int index = 0; index < nodes.length; index++)
		{
			if(nodes[index] instanceof SADeviceNode)
			{
				if(name.equalsIgnoreCase(nodes[index].getName()))
				{
					//(: found match, test for multiple
					if(foundOne)
					{
						//(: Found multiple arrays with same name
						throw new ServiceException(1, name);
					}
					else
					{
						foundOne = true;
						saDevice = (SADeviceNode)nodes[index];
					}
				}
			}
		}

		//(: if we haven't found the device throw an exception
		if(!foundOne)
		{
			throw new ServiceException(2, name);
		}

		try
		{
			//(: Get the deviceCoupler for the SADeviceNode
			coupler = saDevice.loadDeviceCoupler(false, false, true);
		}
		catch(NodeProviderException ex)
		{
			//(: We need to classify the Node Provider exception in to a more appropriate ServiceException type
			int errorCode;
			switch(ex.getErrorCode())
			{
				case 5:
				{
					errorCode = 4;
					break;
				}
				case 10:
				{
					errorCode = 3;
					break;
				}
				default:
				{
					errorCode = 0;
					break;
				}
			}
			throw new ServiceException(errorCode, name);
		}

		return coupler;
	}

  public DeviceCoupler getDeviceCouplerForArrayWwn(String arrayWwn) throws ServiceException
  {
    boolean		foundOne;
    DomainNode	nodes[];

    DeviceCoupler	coupler;
    SADeviceNode saDevice;
    byte[]	wwnArray;

    foundOne = false;
    saDevice = null;
    coupler = null;


    //--------------------------------------------------------------------------------------------
    // If there already a DeviceCoupler available, there's no need to load one.
    //--------------------------------------------------------------------------------------------

    try
    {
      // A string that cannot be parsed as hex is reported as service error 8.
      wwnArray = BytesToHexString.getByteArray(arrayWwn);
    }
    catch(Exception ex)
    {
      throw new ServiceException(8, arrayWwn);
    }

    coupler = getDeviceWithWWN(wwnArray);
    if (coupler != null)
      return coupler;


    //(: Take the first array device whose WWN matches
    nodes = m_NodeProvider.getNodes();
    // Unlike the lookup by name, the first WWN match wins and duplicates are not checked.
    for(int index = 0; index < nodes.length; index++)
    {
      if(nodes[index] instanceof SADeviceNode)
      {
        if(arrayWwn.equalsIgnoreCase(nodes[index].getWorldWideName()))
        {
          foundOne = true;
          saDevice = (SADeviceNode)nodes[index];
          break;
        }
      }
    }

    //(: if we haven't found the device throw an exception
    if(!foundOne)
    {
      throw new ServiceException(5, arrayWwn);
    }

    try
    {
      //(: Get the deviceCoupler for the SADeviceNode
      coupler = saDevice.loadDeviceCoupler(false, false, true);
    }
    catch(NodeProviderException ex)
    {
      //(: We need to classify the Node Provider exception in to a more appropriate ServiceException type
      int errorCode;
      // The codes map differently from the name lookup: provider error 5 becomes 7, 10 becomes 6,
      // and any other code becomes 0.
      switch(ex.getErrorCode())
      {
        case 5:
        {
          errorCode = 7;
          break;
        }
        case 10:
        {
          errorCode = 6;
          break;
        }
        default:
        {
          errorCode = 0;
          break;
        }
      }
      throw new ServiceException(errorCode, arrayWwn);
    }

    return coupler;
  }

}
