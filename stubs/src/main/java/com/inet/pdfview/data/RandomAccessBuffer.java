package com.inet.pdfview.data;

import com.inet.persistence.RandomAccessRead;

import java.io.IOException;

/**
 * Stand-in for the pdf library's buffer: holds the whole data of a pdf in memory.
 */
public class RandomAccessBuffer implements AutoCloseable
{
    private final byte[] data;

    private final RandomAccessRead source;

    /**
     * @param data the pdf data
     */
    public RandomAccessBuffer( byte[] data )
    {
        this.data = data;
        this.source = null;
    }

    /**
     * Reads all of the given data; closing the buffer closes the source.
     * @param source the pdf data
     * @throws IOException if it cannot be read
     */
    public RandomAccessBuffer( RandomAccessRead source ) throws IOException
    {
        this.source = source;
        source.seek( 0 );
        data = new byte[(int)source.length()];
        int pos = 0;
        int read;
        while( pos < data.length && (read = source.read( data, pos, data.length - pos )) > 0 )
        {
            pos += read;
        }
    }

    /** @return the data */
    public byte[] getData()
    {
        return data;
    }

    @Override
    public void close() throws IOException
    {
        if( source != null )
        {
            source.close();
        }
    }
}
