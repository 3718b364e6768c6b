package zaltevo.shared;

import zaltevo.trace.Trace;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Binds a handler object to the handler method called when a button is used.
 * 
 * 
 */
public class ButtonAction
{

    /**
     * @param handlerObject
     *            The object that will be handling the method call defined by
     *            handlerMethodName.
     * 
     * @param handlerMethodName
     *            The name of the method to call in the object passed in.
     * 
     * @param args
     *            The parameter types of the method, zero or more.
     *            Alternatively, an array can be passed into this parameter.
     */
    public ButtonAction(AbstractActionMenuHandler handlerObject, String handlerMethodName, Class... args)
    {
        // Stays null when lookup fails; callMethod then only logs rather than throwing.
        Method theMethod = null;
        try
        {
            // getMethod finds only public methods, including inherited ones, on the handler's
            // runtime class, and the parameter types must match exactly.
            theMethod = handlerObject.getClass().getMethod( handlerMethodName,
                            args );
        }
        catch ( NoSuchMethodException ex )
        {
            Trace.println( 81, "ButtonAction: No such method exception, name="
                               + handlerMethodName );
        }
        catch ( SecurityException ex )
        {
            Trace.println( 81, "ButtonAction.ctor(): security violation for method, name="
                               + handlerMethodName );
        }
        // Both fields are always assigned, even after a failed lookup, so a bad name surfaces only
        // at call time as a trace line.
        this.m_HandlerMethod = theMethod;
        this.m_Handler = handlerObject;
    }

    /**
     * @return AbstractActionMenuHandler
     */
    public AbstractActionMenuHandler getHandler()
    {
        return m_Handler;
    }



    /**
     * @return Method
     */
    public Method getHandlerMethod()
    {
        return m_HandlerMethod;
    }

    public void setHandler( AbstractActionMenuHandler handler )
    {
        m_Handler = handler;
    }

    public void setHandlerMethod( Method method )
    {
        m_HandlerMethod = method;
    }

    /**
     * Invokes with no arguments, so it only suits methods resolved with an empty parameter list.
     */
    public void callMethod()
    {
        if ( m_Handler != null
             && m_HandlerMethod != null )
        {
            // The selection event is saved before the invoke so the handler method sees the
            // selection current when the button was used.
            try
            {
                // Set the selection event in the handler.
                m_Handler.saveSelectionEvent();

                // Invoke the method.
                m_HandlerMethod.invoke( m_Handler );
            }
            catch ( IllegalAccessException ex )
            {
                Trace.println( 81, "ButtonAction.callMethod: IllegalAccessException "
                                   + ex);
            }
            catch ( IllegalArgumentException ex )
            {
                Trace.println( 81, "ButtonAction.callMethod: IllegalArgumentException "
                                   + ex );
            }
            catch ( InvocationTargetException ex )
            {
                // Exceptions thrown inside the handler method arrive wrapped here and are only
                // logged, never rethrown.
                Trace.println( 81, "ButtonAction.callMethod: InvocationTargetException "
                                   + ex );
            }
        }
        else
        {
            Trace.println( 81, "ButtonAction.callMethod: Handler or HandlerMethod are null" );
        }
    }

    /**
     * This is the associated handler object for this ButtonAction.
     */
    private AbstractActionMenuHandler m_Handler;

    /**
     * This is the method within a handler that this ButtonAction /
     * MenuItem combination will call in a handler.
     */
    private Method m_HandlerMethod;
}
