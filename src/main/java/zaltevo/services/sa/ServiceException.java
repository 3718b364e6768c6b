/*
 * An exception identified by an integer code plus an array identifier. Its text is built from the
 * service string bundle only when getMessage is called. Codes 1 to 8 each select their own bundle
 * key, and any other code, including the default 0, falls back to a generic unknown-error key.
 */
package zaltevo.services.sa;

import java.text.MessageFormat;

/**
 * Exception carrying an error code and array identifier; the message is
 * taken from the service string resources.
 */
public class ServiceException extends Exception
{
  public static final int SERVICE_TYPE_UNKNOWN                      = 0;
  public static final int SERVICE_NON_UNIQUE_SA_NAME                = 1;
  public static final int SERVICE_SA_NAME_NOT_FOUND                 = 2;
  public static final int SERVICE_NO_MANAGEMENT_CLASS_ARRAY_NAME    = 3;
  public static final int SERVICE_MANAGEMENT_APP_CREATION_ERROR_ARRAY_NAME = 4;
  public static final int SERVICE_SA_WWN_NOT_FOUND                  = 5;
  public static final int SERVICE_NO_MANAGEMENT_CLASS_ARRAY_WWN     = 6;
  public static final int SERVICE_MANAGEMENT_APP_CREATION_ERROR_ARRAY_WWN = 7;
  public static final int SERVICE_INVALID_ARRAY_WWN                 = 8;
  /**
   * Starts at 0, so the no-argument constructor yields the unknown-error message with the array
   * text left at its initial value.
   */
  private int m_ErrorCode = 0;
  private String m_Array = "";
	/**
	 * Reused buffer for the single format argument, refilled on each getMessage call.
	 */
	private Object[] m_OneArgument = new Object[1];

  public ServiceException()
  {
    super();
  }

  public ServiceException(int errorCode, String array)
  {
    super();
    m_ErrorCode = errorCode;
    m_Array = array;
  }

  public int getErrorCode()
  {
    return m_ErrorCode;
  }

  public String getMessage()
  {
	  String msg = null;
	  int n = 0;

		// n is always 0 here, so the array text is always supplied as format argument 0.
		m_OneArgument[n++] = m_Array;

	  // For example, code SERVICE_SA_WWN_NOT_FOUND with array X formats key
	  // SA_WWN_NOT_IN_CONFIG_FILES with X as argument 0.
	  switch (m_ErrorCode)
	  {
			case SERVICE_NON_UNIQUE_SA_NAME:
				msg = MessageFormat.format(Resource.getString("NON_UNIQUE_SA_NAME_IN_CONFIG_FILES"), m_OneArgument);
				break;
			case SERVICE_SA_NAME_NOT_FOUND:
				msg = MessageFormat.format(Resource.getString("SA_NAME_NOT_IN_CONFIG_FILES"), m_OneArgument);
				break;
			case SERVICE_NO_MANAGEMENT_CLASS_ARRAY_NAME:
				msg = MessageFormat.format(Resource.getString("NO_MANAGEMENT_CLASS_ARRAY_NAME"), m_OneArgument);
				break;
			case SERVICE_MANAGEMENT_APP_CREATION_ERROR_ARRAY_NAME:
				msg = MessageFormat.format(Resource.getString("MANAGEMENT_APP_CREATION_ERROR_ARRAY_NAME"), m_OneArgument);
				break;
			case SERVICE_SA_WWN_NOT_FOUND:
				msg = MessageFormat.format(Resource.getString("SA_WWN_NOT_IN_CONFIG_FILES"), m_OneArgument);
				break;
			case SERVICE_NO_MANAGEMENT_CLASS_ARRAY_WWN:
				msg = MessageFormat.format(Resource.getString("NO_MANAGEMENT_CLASS_ARRAY_WWN"), m_OneArgument);
				break;
			case SERVICE_MANAGEMENT_APP_CREATION_ERROR_ARRAY_WWN:
				msg = MessageFormat.format(Resource.getString("MANAGEMENT_APP_CREATION_ERROR_ARRAY_WWN"), m_OneArgument);
				break;
			case SERVICE_INVALID_ARRAY_WWN:
				msg = MessageFormat.format(Resource.getString("INVALID_ARRAY_WWN"), m_OneArgument);
  			break;
			default:
			  // Reached for code 0 and for any value outside 1 to 8; the array text is still
			  // offered as argument 0.
			  msg = MessageFormat.format(Resource.getString("SE_UNKNOWN_ERROR"), m_OneArgument);
			 		break;
	  }

		return msg;
  }

}
