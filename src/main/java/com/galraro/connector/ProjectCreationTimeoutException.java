/*
 * Exception for a project creation that gave up waiting, with the waited milliseconds in its
 * message.
 */
package com.galraro.connector;

public class ProjectCreationTimeoutException extends QualimetryConnectorException {
    
    public static final StringBuffer timeOutBegginingMessage = new StringBuffer("Project creation timed out: facade still locked after "); 
    public static final String timeOutEndMessage = " ms.";
    
    /**
     * Constructor for ProjectCreationTimeoutException.
     * @param time
     */
    public ProjectCreationTimeoutException(long time){
        // Appends to a copy so the shared static prefix never grows between calls; a time of 5000
        // yields "Project creation timed out: facade still locked after 5000 ms."
        super(new StringBuffer(timeOutBegginingMessage.toString()).append(new Long(time)).append(timeOutEndMessage).toString());
    }// end Constructor(long)
}// end ProjectCreationTimeoutException
