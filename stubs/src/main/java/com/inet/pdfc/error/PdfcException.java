package com.inet.pdfc.error;

import java.util.Arrays;

/**
 * Stand-in for the comparison server's exception.
 */
public class PdfcException extends Exception
{
    private PdfcException( String message, Throwable cause )
    {
        super( message, cause );
    }

    /**
     * @param code the error code
     * @param params the values of the message
     * @return the exception
     */
    public static PdfcException create( PdfcErrorCode code, Object... params )
    {
        return new PdfcException( code + " " + Arrays.toString( params ), null );
    }

    /**
     * @param cause the cause
     * @return the exception
     */
    public static PdfcException create( Throwable cause )
    {
        return new PdfcException( String.valueOf( cause ), cause );
    }
}
