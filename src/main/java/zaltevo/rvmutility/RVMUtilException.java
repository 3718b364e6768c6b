/*
 * Exceptions whose message begins with the current date and time. Every constructor funnels into
 * the String one, which builds the text.
 */
package zaltevo.rvmutility;

import java.text.DateFormat;
import java.util.Date;

public class RVMUtilException extends Exception {
    private static final String DOT = ".";
    private static final String EOL = System.getProperty("line.separator");
    private static final String INTERNAL_ERROR = "RVM Utility Internal Error";
    
    
    public RVMUtilException() {
        this(INTERNAL_ERROR);
    }
    
    
    public RVMUtilException(Exception exception) {
        // The cause's message is appended with no separator, and a null message yields the text
        // null.
        this(INTERNAL_ERROR + exception.getMessage());
    }
    
    
    public RVMUtilException(String errorMessage, Exception exception) {
        this(errorMessage + exception.getMessage());
    }
    
    
    public RVMUtilException(String errorMessage) {
        super(DateFormat.getDateTimeInstance().format(new Date()) + EOL + "   " + errorMessage + DOT + EOL);
    }
}
