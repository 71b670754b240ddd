package com.inet.pdfc.model;

/**
 * Stand-in for the comparison server's listener of the progress of reading a document.
 */
public interface DocumentProgressListener
{
    /** @param percent the progress in percent */
    void progress( int percent );
}
