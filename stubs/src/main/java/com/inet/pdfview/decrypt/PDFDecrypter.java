package com.inet.pdfview.decrypt;

import java.io.IOException;

/**
 * Stand-in for the pdf library's decrypter, of which the plug-ins use the exception.
 */
public class PDFDecrypter
{
    /**
     * Thrown when a pdf cannot be opened without its password (spelled as the plug-ins spell it).
     */
    public static class DecryptionExcpetion extends IOException
    {
        /**
         * @param cause the cause
         */
        public DecryptionExcpetion( Throwable cause )
        {
            super( cause.getMessage(), cause );
        }
    }
}
