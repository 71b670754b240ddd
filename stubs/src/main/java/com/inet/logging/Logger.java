package com.inet.logging;

/**
 * Stand-in for the host's logger. Debug output is written only with the system property "host.debug".
 */
public class Logger
{
    /**
     * @param message the error, a text or a throwable
     */
    public void error( Object message )
    {
        System.err.println( "ERROR " + message );
    }

    /**
     * @param message the warning, a text or a throwable
     */
    public void warn( Object message )
    {
        System.err.println( "WARN " + message );
    }

    /**
     * @param message the debug message
     */
    public void debug( Object message )
    {
        debug( message, null );
    }

    /**
     * @param message the debug message
     * @param cause the cause, may be null
     */
    public void debug( Object message, Throwable cause )
    {
        if( Boolean.getBoolean( "host.debug" ) )
        {
            System.err.println( "DEBUG " + message + (cause == null ? "" : " " + cause) );
        }
    }
}
