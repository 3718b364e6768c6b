package zaltevo.shared;

import zaltevo.trace.Trace;

import java.lang.reflect.InvocationTargetException;

/**
 * Extends a button action with a boolean argument to the constructor and callMethod
 * 
 */
public class CheckboxButtonAction extends ButtonAction
{
    /**
	 * The handler method takes the checkbox state as a single boolean argument.
     * 
     * @param handlerObject - The object that will be handling the method call defined by handlerMethodName.
     * @param handlerMethodName - The name of the method to call in the object passed in.
	 */
    public CheckboxButtonAction(AbstractActionMenuHandler handlerObject, String handlerMethodName)
    {
        // Resolves a method taking the primitive boolean, not Boolean.
        super(handlerObject, handlerMethodName, Boolean.TYPE);
    }
    
    /**
	 * Only logs; checkboxes have to use callMethod(boolean) to pass their state.
	 */
    public void callMethod()
    {
        // Reached when a checkbox action is fired as a plain action, such as by performAction; the
        // handler is not called.
        Trace.println(81, "This method should not be called, since we need to pass the state information for the checkbox.");
    }
    
    public void callMethod(boolean isSelected)
    {
        if(getHandler() != null && getHandlerMethod() != null)
        {
            try 
            {
                // Set the selection event in the handler.
                getHandler().saveSelectionEvent();
                
                // Invoke the method, with the checkbox state...
                getHandlerMethod().invoke( getHandler(), isSelected );
            }
            catch (IllegalAccessException ex) 
            {
                Trace.println(81, "CheckboxButtonAction.callMethod: IllegalAccessException " + ex );
            }          
            catch (IllegalArgumentException ex) 
            {
                Trace.println(81, "CheckboxButtonAction.callMethod: IllegalArgumentException " + ex );
            }          
            catch (InvocationTargetException ex) 
            {
                Trace.println(81, "CheckboxButtonAction.callMethod: InvocationTargetException " + ex);
            }            
        }
        else
        {
            Trace.println(81, "CheckboxButtonAction.callMethod: Handler or HandlerMethod are null" );    
        }        
    }
}
