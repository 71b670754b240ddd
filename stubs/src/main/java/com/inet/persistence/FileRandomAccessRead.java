package com.inet.persistence;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Stand-in for the host's file-backed random access.
 */
public class FileRandomAccessRead implements RandomAccessRead
{
    private final RandomAccessFile file;

    /**
     * @param file the file to read
     * @throws IOException if the file cannot be opened
     */
    public FileRandomAccessRead( File file ) throws IOException
    {
        this.file = new RandomAccessFile( file, "r" );
    }

    @Override
    public long length() throws IOException
    {
        return file.length();
    }

    @Override
    public int read() throws IOException
    {
        return file.read();
    }

    @Override
    public int read( byte[] b, int off, int len ) throws IOException
    {
        return file.read( b, off, len );
    }

    @Override
    public void seek( long position ) throws IOException
    {
        file.seek( position );
    }

    @Override
    public void close() throws IOException
    {
        file.close();
    }
}
