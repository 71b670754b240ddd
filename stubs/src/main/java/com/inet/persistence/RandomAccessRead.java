package com.inet.persistence;

import java.io.Closeable;
import java.io.IOException;

/**
 * Stand-in for the host's random access to stored data.
 */
public interface RandomAccessRead extends Closeable
{
    /**
     * @return the length in bytes
     * @throws IOException if the data cannot be read
     */
    long length() throws IOException;

    /**
     * @return the next byte, or -1 at the end
     * @throws IOException if the data cannot be read
     */
    int read() throws IOException;

    /**
     * @param b the buffer
     * @param off the offset in the buffer
     * @param len the most bytes to read
     * @return the count of bytes read, or -1 at the end
     * @throws IOException if the data cannot be read
     */
    int read( byte[] b, int off, int len ) throws IOException;

    /**
     * @param b the buffer
     * @return the count of bytes read, or -1 at the end
     * @throws IOException if the data cannot be read
     */
    default int read( byte[] b ) throws IOException
    {
        return read( b, 0, b.length );
    }

    /**
     * @param position the position to read next
     * @throws IOException if the data cannot be read
     */
    void seek( long position ) throws IOException;
}
