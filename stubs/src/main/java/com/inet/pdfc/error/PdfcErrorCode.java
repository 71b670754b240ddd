package com.inet.pdfc.error;

/**
 * Stand-in for the comparison server's error codes.
 */
public enum PdfcErrorCode
{
    /** a document can't be read: {0} */
    cannotReadDocument
}
