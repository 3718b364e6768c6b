package zaltevo.v1060api09.sam.scriptengine;

import java.io.Reader;
import java.io.Writer;

import zaltevo.shared.ScriptEngineControl;
import zaltevo.shared.ScriptExceptionControl;
import zaltevo.v1060api09.sam.jal.StorageArrayFacade;

/**
 * Runs scripts of commands on one storage array. Scripts are not available
 * yet: execute reports so. (The script engine work item replaces this class.)
 */
public class ScriptEngine implements ScriptEngineControl
{
    private StorageArrayFacade m_Facade;
    private Reader m_Reader;
    private Writer m_Writer;
    private boolean m_StopOnError = false;
    private String m_Password = "";

    public ScriptEngine(StorageArrayFacade facade, Reader reader, Writer writer)
    {
        m_Facade = facade;
        m_Reader = reader;
        m_Writer = writer;
    }

    /**
     * @throws ScriptExceptionControl always: scripts are not available yet
     */
    public int execute(boolean syntaxOnly) throws ScriptExceptionControl
    {
        throw new ScriptException("Scripts are not available yet.");
    }

    public void cancel()
    {
    }

    public void initialize(Reader reader)
    {
        m_Reader = reader;
    }

    public void reinitialize(Reader reader, int line, int column)
    {
        m_Reader = reader;
    }

    public void setWriter(Writer writer)
    {
        m_Writer = writer;
    }

    public void setStopOnError(boolean stopOnError)
    {
        m_StopOnError = stopOnError;
    }

    public boolean isStopOnErrorSet()
    {
        return m_StopOnError;
    }

    public void usePassword(String password)
    {
        m_Password = password;
    }

    public String getPassword()
    {
        return m_Password;
    }
}
