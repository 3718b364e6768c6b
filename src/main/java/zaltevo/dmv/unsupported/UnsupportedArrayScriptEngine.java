/*
 * Runs a script that may only download controller firmware to a storage array, driving a
 * management layer it reaches entirely through reflection; every management class is loaded by
 * prefixing m_ManagementClassName to a fixed name. execute first calls checkSyntax, which pulls
 * commands from the reader one at a time through getCommands and split. It skips an optional
 * leading on-command, records an optional use-password command, and then requires a download
 * command that names the file. Unless only a syntax check was asked for, execute applies the
 * password and calls downloadControllerFirmware. That method builds a compatibility checker and a
 * package wrapper from the file, then hands the wrapper's stream, length and version to the
 * facade's loadControllerFirmware. Failures are printed and thrown through handleError, and a
 * successful download is reported by throwing a type-1 exception.
 */
package zaltevo.dmv.unsupported;

import zaltevo.shared.ScriptEngineControl;
import zaltevo.trace.Trace;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.StringTokenizer;

/**
 *	Script Engine for running external scripts.
 */
public class UnsupportedArrayScriptEngine implements ScriptEngineControl
{
	/**
	 * The script source; the constructor, initialize and reinitialize cast their Reader to
	 * BufferedReader, so any other Reader fails there with ClassCastException.
	 */
	BufferedReader m_Reader = null;
	Writer m_Writer = null;
	/**
	 * Auto-flushing wrapper around m_Writer that error messages are printed to; setWriter rebuilds
	 * it whenever the writer changes.
	 */
	PrintWriter m_Out = null;

	/**
	 * Current script line, starting at 1; getCommands increments it on each newline and each
	 * discarded comment line, and error exceptions report it.
	 */
	private int m_Line = 1;
	boolean m_StopOnError = false;
	/**
	 * Filled from a use-password command in checkSyntax or by usePassword; execute passes it to
	 * usePassword whenever it is non-null.
	 */
	private String m_Password = "";

	/**
	 * Set only when checkSyntax recognises a download command; while null, execute downloads
	 * nothing.
	 */
	private String m_DownloadFileName = null;

	/**
	 * Prefix joined to every relative class name below, e.g. prefix +
	 * "sam.jal.StorageArrayFacade".
	 */
	private String m_ManagementClassName = null;

	private Class m_StorageArrayFacadeClass = null;
	private Object m_StorageArrayFacade = null;

	private Class m_DownloadablePackageWrapperClass = null;
	private Object m_DownloadablePackageWrapper = null;

	private Class m_CompatibilityCheckerClass = null;
	private Object m_CompatibilityChecker = null;

	private static final String m_ReflectionStorageArrayFacadeClassName = "sam.jal.StorageArrayFacade";
	private static final String m_ReflectionStorageArrayInfoClassName = "sam.jal.StorageArrayInfo";
	private static final String m_ReflectionCompatibilityCheckerClassName = "sam.controllerdownload.CompatibilityChecker";
	private static final String m_ReflectionDownloadablePackageWrapperClassName = "sam.controllerdownload.DownloadablePackageWrapper";
	private static final String m_ReflectionManagementOperationFailedExceptionClassName = "sam.jal.ManagementOperationFailedException";
	private static final String m_ReflectionSamResourceClassName = "sam.SamResource";
	private static final String m_ReflectionJALReturnCodeClassName = "sam.jal.JALReturnCode";
	/**
	 * Unlike the names above, this one is loaded without the prefix.
	 */
	private static final String m_TargetExceptionClassName = "java.lang.reflect.InvocationTargetException";

	private static final String m_ReflectionMethodSpecifyPassword = "specifyPassword";
	private static final String m_ReflectionMethodGetErrorString = "getErrorString";
	private static final String m_ReflectionMethodGetJALReturnCode = "getJALReturnCode";
	private static final String m_ReflectionMethodGetStorageArrayInfo = "getStorageArrayInfo";
	private static final String m_ReflectionMethodGetUserAssignedLabel = "getUserAssignedLabel";
	private static final String m_ReflectionMethodGetFwVersionString = "getFwVersionString";

	int FIRMWARE_FILE = 55;

	/**
	 * Class constructor.
	 */
  public UnsupportedArrayScriptEngine(Object in_StorageArrayFacade, Reader reader, Writer writer, String managementClassName) throws Exception
	{
		m_ManagementClassName = managementClassName;
		m_StorageArrayFacade = in_StorageArrayFacade;
		// Class.forName failures propagate from the constructor, so all three management classes
		// must be loadable before the engine exists.
		m_StorageArrayFacadeClass = Class.forName(m_ManagementClassName + m_ReflectionStorageArrayFacadeClassName);
		m_CompatibilityCheckerClass = Class.forName(m_ManagementClassName + m_ReflectionCompatibilityCheckerClassName);
		m_DownloadablePackageWrapperClass = Class.forName(m_ManagementClassName + m_ReflectionDownloadablePackageWrapperClassName);
		m_Reader = (BufferedReader)reader;
		setWriter(writer);
	}

	/**
	 * The work horse. Will read in, check, parse and execute the script.
	 */
	public int execute(boolean syntaxCheckOnly) throws UnsupportedArrayScriptException
	{
		int result = 0;
		// checkSyntax throws for any script that is not a download, so even a syntax-only run
		// fails on other commands.
		checkSyntax();

		// A syntax-only run returns 0 here without touching the array.
		if(!syntaxCheckOnly && m_DownloadFileName != null)
		{
			if(m_Password != null)
				usePassword(m_Password);

			// downloadControllerFirmware returns 0 when the facade reports the download did not
			// succeed, throws a type-1 exception when it did, and throws through handleError on
			// errors.
			result = downloadControllerFirmware(m_DownloadFileName);
		}
		return result;
	}

	/**
	 * Cancel the execution; does nothing.
	 */
	public void cancel() { }

	/**
	 * Initialize the script engine.
	 *
	 * @param reader a handle to the source file
	 */
	public void initialize(Reader reader) { m_Reader = (BufferedReader)reader; }

	/**
	 * Reinitialize the script engine.
	 *
	 * @param reader a handle to the source file
	 * @param line the line to start from
	 * @param column unused
	 */
	public void reinitialize(Reader reader, int line, int column)
	{
		m_Reader = (BufferedReader)reader;
		// The line is stored so that later error messages continue counting from it.
		m_Line = line;

		try { for(int i = 0; i < m_Line; i++) m_Reader.readLine(); }
		catch(IOException e)
		{
			// The IOException is only traced, leaving the reader wherever reading stopped.
			Trace.println(79, "Reinitialization error in Script Engine.");
			Trace.printStackTrace(79, e);
		}
	}

	/**
	 * Set the output stream.
	 *
	 * @param writer the output stream
	 */
	public void setWriter(Writer writer)
	{
		m_Writer = writer;
		// Auto-flush is on, so each println reaches the writer immediately.
		m_Out = new PrintWriter(m_Writer, true);
	}

	/**
	 * Set to stop execution on error.
	 *
	 * @param enable true to enable
	 */
	public void setStopOnError(boolean enable) { }
                        /* Cannot change; stop on error stays false. */

	/**
	 * Determine if StopOnError is set.
	 *
	 * @return boolean true if StopOnError is set
	 */
	public boolean isStopOnErrorSet() { return m_StopOnError; }

	/**
	 * Set up the password to acces the array.
	 *
	 * @param passWord the password to use
	 */
	public void usePassword(String passWord)
	{
		Class[] classArgs = new Class[1];
		Object[] args = new Object[1];
		Method specifyPasswordMethod = null;

		// The parameter type comes from the argument's runtime class, so this looks up
		// specifyPassword(String); a null passWord throws NullPointerException here, outside the
		// try.
		classArgs[0] = passWord.getClass();
		args[0] = passWord;
		try
		{
			specifyPasswordMethod = m_StorageArrayFacadeClass.getDeclaredMethod(m_ReflectionMethodSpecifyPassword, classArgs);
			// getDeclaredMethod finds only methods declared on the facade class itself, not
			// inherited ones.
			specifyPasswordMethod.invoke(m_StorageArrayFacade, args);
		}
		catch(Exception e)
		{
			// Reflection failures are traced, not rethrown, so the password is still recorded
			// below.
			Trace.println(79, Resource.getString("REFLECTION_ERROR"));
 	 		Trace.printStackTrace(79, e);
		}
		m_Password = passWord;
	}

	/**
	 * Return the password used in this execution
	 */
	public String getPassword() { return m_Password; }

	/**
	 * Read the leading commands of the script and check that they form a
	 * firmware download; otherwise throw an error describing the array.
	 */
	private void checkSyntax() throws UnsupportedArrayScriptException
	{
		String[] tokens = null;
		Object storageArrayInfo = null;
		Class storageArrayInfoClass = null;
		Object[] messageArgs = new Object[3];

		// Any exception while reading commands becomes a type-0 SCRIPT_READ_ERROR exception, and
		// the cause is dropped.
		try
		{
			/*
			 * See if a password method is in order
			 */
			tokens = getCommands();
			// Only a first command with more than two tokens is tested for ON; a shorter command
			// goes straight to the download check, which needs eight tokens and so fails.
			if (tokens != null && tokens.length > 2)
			{
				if(tokens[0].compareToIgnoreCase(Resource.getString("ON")) == 0)
					tokens = getCommands();
				if(tokens != null && tokens.length > 2)
				{
					if((tokens[0].compareToIgnoreCase(Resource.getString("USE")) == 0)
						&& (tokens[1].compareToIgnoreCase(Resource.getString("PASSWORD")) == 0))
					{
						// Quoted text arrives as one token, e.g. use password "ab c"; gives tokens
						// use, password, ab c, so spaces survive in the password.
						m_Password = tokens[2];
						tokens = getCommands();
					}
				}
			}
		}
		catch (Exception e) { throw new UnsupportedArrayScriptException(0, Resource.getString("SCRIPT_READ_ERROR")); }

		/*
		 * Can the first command be recognized?
		 * Optional 'on storage array'
		 * 'download storage array file=array content=firmware'
		 */
		if (tokens != null && tokens.length >= 8
			&& (tokens[0].compareToIgnoreCase(Resource.getString("DOWNLOAD")) == 0
				&& tokens[1].compareToIgnoreCase(Resource.getString("STORAGE_ARRAY")) == 0
				&& tokens[2].compareToIgnoreCase(Resource.getString("FILE")) == 0
				&& tokens[3].compareTo("=") == 0)
			&& (tokens[5].compareToIgnoreCase(Resource.getString("CONTENT")) == 0
				&& tokens[6].compareTo("=") == 0
				&& tokens[7].compareToIgnoreCase(Resource.getString("FIRMWARE")) == 0))
		{
			// Tokens 0 to 7 must be DOWNLOAD, STORAGE_ARRAY, FILE, =, name, CONTENT, =, FIRMWARE,
			// and extra tokens are ignored. getCommands splits on '=', so file=x and file = x both
			// match.
			m_DownloadFileName = new String(tokens[4]);
			return;
		}
		else
		{
			try
			{
				// Fetches the array's info object and its label and firmware version to fill {0}
				// and {1} of the error message; if any reflective step fails, both are replaced by
				// the unknown-array strings.
				storageArrayInfo = m_StorageArrayFacadeClass.getDeclaredMethod(m_ReflectionMethodGetStorageArrayInfo, (Class[])null).invoke(m_StorageArrayFacade, (Object[])null);
				storageArrayInfoClass = Class.forName(m_ManagementClassName + m_ReflectionStorageArrayInfoClassName);
				messageArgs[0] = (String)storageArrayInfoClass.getDeclaredMethod(m_ReflectionMethodGetUserAssignedLabel, (Class[])null).invoke(storageArrayInfo, (Object[])null);
				messageArgs[1] = storageArrayInfoClass.getDeclaredMethod(m_ReflectionMethodGetFwVersionString, (Class[])null).invoke(storageArrayInfo, (Object[])null);
			}
			catch(Exception ex)
			{
				messageArgs[0] = Resource.getString("UNKNOWN_ARRAY_NAME");
				messageArgs[1] = Resource.getString("UNKNOWN_FIRMWARE_LEVEL");
				Trace.println(79, Resource.getString("REFLECTION_ERROR"));
 	 		Trace.printStackTrace(79, ex);
			}
			messageArgs[2] = Resource.getString("SUPPORTED_ARRAY_MINIMUM_FIRMWARE_LEVEL");
			// Every script not recognised as a download ends here with a type-0 exception.
			throw new UnsupportedArrayScriptException(0, MessageFormat.format(Resource.getString("SCRIPT_INVALID_METHOD_ERROR"), messageArgs));
		}
	}

	/**
	 * Get the next legit command from the script file.
	 */
	private String[] getCommands() throws Exception
  	{
		int currentChar = 0;
		char aChar = ' ';
		// Inside quotes every character, including spaces, '=', '#' and '/', is copied into the
		// current token.
		boolean inString = false;
		// True while a run of ordinary characters is open; a separator is added only when such a
		// run ends, so repeated blanks add no separators.
		boolean wasToken = false;
		boolean foundSlash = false;
		boolean commentLine = false;
		String comment = null;
		StringBuffer token = new StringBuffer();

		// Reads one character at a time until an unquoted ';' or end of input; at end of input
		// whatever was collected is returned, possibly as an empty array.
		for (currentChar = m_Reader.read(); currentChar != -1; currentChar = m_Reader.read())
		{
			aChar = (char)currentChar;

			if (inString)
			{
				switch (aChar)
				{
					case '"' :
						inString = false;
						// The closing quote ends the quoted token, e.g. "a b" becomes the token a
						// b.
						token.append(';');
						break;
					default :
						token.append(aChar);
						break;
				}
			}
			else
			{
				switch (aChar)
				{
					case ' ':
					case '\t':
					case '\b':
					case '\r':
						if (wasToken)
							token.append(';');
						wasToken = false;
						break;
					case '"':
						inString = true;
						if (wasToken)
							token.append(';');
						wasToken = false;
						break;
					// '=' always stands alone, e.g. file=a.b becomes file;=;a.b.
					case '=':
						if (wasToken)
							token.append(';');
						token.append(aChar);
						token.append(';');
						wasToken = false;
						break;
					case ';':
						return split(token);
					// Two slashes start a comment. A single slash is dropped, and foundSlash is
					// not reset by other characters, so a later slash in the same command also
					// starts a comment.
					case '/':
						if (foundSlash)
						{
							foundSlash = false;
							commentLine = true;
						}
						else
							foundSlash = true;
						wasToken = false;
						break;
					case '#':
						commentLine = true;
						break;
					// Newlines separate tokens like blanks and advance the line count.
					case '\n':
						if (wasToken)
							token.append(';');
						wasToken = false;
						m_Line++;
						break;
					default :
						wasToken = true;
						token.append(aChar);
						break;
				} // end switch
			} // end else
			// readLine discards the rest of the line together with its terminator, which is why
			// m_Line is advanced here rather than in the newline case.
			if (commentLine)
			{
				// End of input inside a comment returns the tokens collected so far.
				if ((comment = m_Reader.readLine()) == null)
					return split(token);
				comment = null;
				commentLine = false;
				m_Line++;
			}
		}
		return split(token);
	}

	/**
	 * Split the buffer into its ';'-separated tokens.
	 */
	private String[] split(StringBuffer buf)
	{
		// StringTokenizer skips empty pieces, e.g. "a;;b;" gives a and b; an empty buffer gives a
		// zero-length array, never null.
		StringTokenizer tokenizer = new StringTokenizer(new String(buf), ";");
		String[] result = new String[tokenizer.countTokens()];
		int count = 0;
		while (tokenizer.hasMoreTokens())
		{
			result[count] = tokenizer.nextToken();
			count++;
		}
		return result;
	}

	/****************************************************************************************
	 * Firmware download code.
	 ****************************************************************************************/


	/**
	 * Download new firmware to the array controllers.
 	 */
	private int downloadControllerFirmware(String downloadFile) throws UnsupportedArrayScriptException
	{
		// The path is taken exactly as written in the script, so a relative path resolves against
		// the working directory.
		File file = new File(downloadFile);
		boolean success = false;
		int result = -1;
		int argIndex = 0;
		Object[] messageArgs = new Object[2];
		UnsupportedArrayScriptException throwable = null;
		Trace.printf(15, "Download firmware command called with file %s.", downloadFile);
		// A missing path or a directory is reported as an opening error of type 4.
		if(file.exists() && file.isFile())
		{
			try
			{
				// The checker must exist before the field lookup and isCompatible, since both use
				// m_CompatibilityChecker.
				initializeCompatibilityChecker();
				// The checker's FIRMWARE field value tells isCompatible which kind of content to
				// test the file as.
				if(!isCompatible(file, getCompatibilityCheckerValueForName("FIRMWARE")))
				{
					messageArgs[0] = downloadFile;
					// Message arguments are {0} the file name and {1} the current script line.
					messageArgs[1] = new Integer(m_Line);
					String message = MessageFormat.format(Resource.getString("SE_FW_BOARD_ERROR"), messageArgs);
					Trace.printf(15, "Incompatible file: %s.", downloadFile);
					handleError(4, message, null);
					return 1;
				}
				else
				{
					Trace.println(15, "Compatibility passed, attempting download.");
					// The wrapper must be built from the file before loadControllerFirmware reads
					// its stream, length and version.
					initializeDownloadablePackageWrapper(file);
					Trace.println(15, "Downloading firmware.");
					success = loadControllerFirmware();
				}
			}
			catch(Exception e)
			{
				messageArgs[0] = downloadFile;
				messageArgs[1] = new Integer(m_Line);
				String message = MessageFormat.format(Resource.getString("SE_DOWNLOAD_ERROR_DOWNLOADING"), messageArgs);
				// The cause is passed on so handleError can extract the management layer's error
				// string.
				handleError(2, message, e);
				return 1;
			}
		}
		else
		{
			messageArgs[0] = downloadFile;
			messageArgs[1] = new Integer(m_Line);
			String message = MessageFormat.format(Resource.getString("SE_DOWNLOAD_ERROR_OPENING_FILE"), messageArgs);
			handleError(4, message, null);
			return 1;
		}
		if(success)
		{
			// The trace says a new management class is required; the caller learns this from a
			// type-1 exception carrying the current line.
			Trace.println(15, "New management class required, throwing restart script exception.");
			throwable = new UnsupportedArrayScriptException(1);
			throwable.setLine(m_Line);
			throw throwable;
		}
		return 0;
	}

	/**
	 * Print the error, add the management layer's error string if there is one,
	 * and throw it as a script exception.
   	 */
	private void handleError(int errorType, String message, Throwable t) throws UnsupportedArrayScriptException
	{
		UnsupportedArrayScriptException se = null;
		String errorString = null;
		Object sarc = null;
		Object jalReturnCode = null;
		Class interDownloadFailedClass = null;
		Method methodGetJALReturnCode = null;
		Method methodGetErrorString = null;
		Object[] args = new Object[1];
		Object[] emptyArgs = new Object[0];
		Class[] classArgs = new Class[1];

		// The message is printed before any attempt to add detail from the cause.
		m_Out.println(message);
		if(t != null)
		{
			try
			{
				// Exceptions from Method.invoke and Constructor.newInstance arrive wrapped, so the
				// target exception is unwrapped before the type test.
				interDownloadFailedClass = Class.forName(m_TargetExceptionClassName);
				if(interDownloadFailedClass.isInstance(t))
					t = (Throwable)((InvocationTargetException)t).getTargetException();

				interDownloadFailedClass = Class.forName(m_ManagementClassName + m_ReflectionManagementOperationFailedExceptionClassName);
				// Only a management-layer operation failure carries a return code from which an
				// error string can be looked up.
				if(interDownloadFailedClass.isInstance(t))
				{
					Class sarcClass = Class.forName(m_ManagementClassName + m_ReflectionSamResourceClassName);
					Class jalReturnCodeClass = Class.forName(m_ManagementClassName + m_ReflectionJALReturnCodeClassName);
					methodGetJALReturnCode = interDownloadFailedClass.getDeclaredMethod(m_ReflectionMethodGetJALReturnCode, (Class[])null);
					// getErrorString is looked up with JALReturnCode's superclass as its parameter
					// type, because getDeclaredMethod needs the exact declared type.
					classArgs[0] = jalReturnCodeClass.getSuperclass();
					args[0] = methodGetJALReturnCode.invoke(t, emptyArgs);
					methodGetErrorString = sarcClass.getDeclaredMethod(m_ReflectionMethodGetErrorString, classArgs);
					// SamResource's getErrorString turns the exception's return code into text,
					// which is printed after the message.
					errorString = (String)methodGetErrorString.invoke(sarcClass, args);
					m_Out.println(errorString);
				}
			}
			catch(Exception ex)
			{
				// Lookup failures are only traced; errorString stays null.
				Trace.println(79, "Reinitialization error in Script Engine.");
				Trace.printStackTrace(79, ex);
			}
		}
		// The thrown exception carries the type, message and current line; the error string is
		// attached only when a cause was given and may still be null.
		se = new UnsupportedArrayScriptException(errorType, message);
		se.setLine(m_Line);
		if(t != null)
			se.setErrorCodeString(errorString);
		throw se;
	}

	/**
	 * Creates the checker through its constructor taking the facade class; getDeclaredConstructor
	 * needs that exact parameter type.
	 */
	private void initializeCompatibilityChecker() throws Exception
	{
		Class[] argTypes = new Class[1];
		Object[] argValues = new Object[1];
		Constructor controllerConstructor = null;

		argTypes[0] = m_StorageArrayFacadeClass;
		argValues[0] = m_StorageArrayFacade;
		controllerConstructor = m_CompatibilityCheckerClass.getDeclaredConstructor(argTypes);
		m_CompatibilityChecker = controllerConstructor.newInstance(argValues);
	}

	/**
	 * Calls isCompatible(File, int) on the checker; Integer.TYPE matches the primitive parameter
	 * and invoke unboxes the Integer argument.
	 */
	private boolean isCompatible(File firmwareFile, int compatabilityCheckerValue) throws Exception
	{
		Class[] argTypes = new Class[2];
		Object[] argValues = new Object[2];
		Method isCompatibleMethod = null;
		Boolean isCompatible = null;

		argTypes[0] = firmwareFile.getClass();
		argTypes[1] = Integer.TYPE;
		argValues[0] = firmwareFile;
		argValues[1] = new Integer(compatabilityCheckerValue);
		isCompatibleMethod = m_CompatibilityCheckerClass.getDeclaredMethod("isCompatible", argTypes);
		isCompatible = (Boolean)isCompatibleMethod.invoke(m_CompatibilityChecker, argValues);
		return isCompatible.booleanValue();
	}

	/**
	 * Reads the named int field from the checker, e.g. "FIRMWARE"; getDeclaredField throws
	 * NoSuchFieldException for an unknown name.
	 */
	private int getCompatibilityCheckerValueForName(String compatibilityCheckerValueName) throws Exception
	{
		Field compatibilityCheckerValueField = null;
		int compatibilityChecherValue = -1;

		compatibilityCheckerValueField = m_CompatibilityCheckerClass.getDeclaredField(compatibilityCheckerValueName);
		compatibilityChecherValue = compatibilityCheckerValueField.getInt(m_CompatibilityChecker);
		return compatibilityChecherValue;
	}

	/**
	 * Wraps the firmware file through the wrapper's constructor taking a File.
	 */
	private void initializeDownloadablePackageWrapper(File fwFile) throws Exception
	{
		Class[] argTypes = new Class[1];
		Object[] argValues = new Object[1];
		Constructor wrapperConstructor = null;

		argTypes[0] = fwFile.getClass();
		argValues[0] = fwFile;

		wrapperConstructor = m_DownloadablePackageWrapperClass.getDeclaredConstructor(argTypes);
		m_DownloadablePackageWrapper = wrapperConstructor.newInstance(argValues);
	}

	/**
	 * Builds the facade's loadControllerFirmware signature from the declared return types of the
	 * three wrapper getters, so the lookup matches whatever types they declare, and passes their
	 * values in order: stream, length, version bytes.
	 */
	private boolean loadControllerFirmware() throws Exception
	{
		Class[] argTypes = new Class[4];
		Object[] argValues = new Object[4];
		Method method = null;
		Object returnValue = null;
		boolean success = false;

		method = m_DownloadablePackageWrapperClass.getDeclaredMethod("getDownloadableStream", (Class[])null);
		argTypes[0] = method.getReturnType();
		argValues[0] = method.invoke(m_DownloadablePackageWrapper, (Object[])null);

		method = m_DownloadablePackageWrapperClass.getDeclaredMethod("getDownloadableStreamLength", (Class[])null);
		argTypes[1] = method.getReturnType();
		argValues[1] = method.invoke(m_DownloadablePackageWrapper, (Object[])null);

		method = m_DownloadablePackageWrapperClass.getDeclaredMethod("getFirmwareVersionAsBytes", (Class[])null);
		argTypes[2] = method.getReturnType();
		argValues[2] = method.invoke(m_DownloadablePackageWrapper, (Object[])null);

		// The listener parameter type is loaded with the prefix; a null listener is passed for it.
		argTypes[3] = Class.forName(m_ManagementClassName + "sam.jal.DownloadEventListener");
		// no download event listener
		argValues[3] = null;

		method = m_StorageArrayFacadeClass.getDeclaredMethod("loadControllerFirmware", argTypes);
		success = ((Boolean)method.invoke(m_StorageArrayFacade, argValues)).booleanValue();
		return success;
	}
}
