package com.inet.plugin.host;

import com.inet.drive.api.DriveEntry;
import com.inet.drive.api.feature.Content;
import com.inet.drive.api.feature.RandomAccess;
import com.inet.persistence.FileRandomAccessRead;
import com.inet.persistence.PersistenceEntry;
import com.inet.persistence.RandomAccessRead;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

/**
 * Stand-in for a file of the host's drive and persistence, backed by a local file. It offers the features
 * {@link RandomAccess} and {@link Content}.
 */
public class FileEntry implements DriveEntry, PersistenceEntry, RandomAccess, Content
{
    private final File file;

    /**
     * @param file the local file
     */
    public FileEntry( File file )
    {
        this.file = file;
    }

    @Override
    public String getName()
    {
        return file.getName();
    }

    @Override
    public boolean hasFeature( Class<?> feature )
    {
        return feature.isInstance( this );
    }

    @Override
    public <T> T getFeature( Class<T> feature )
    {
        return hasFeature( feature ) ? feature.cast( this ) : null;
    }

    @Override
    public InputStream getInputStream() throws IOException
    {
        return new FileInputStream( file );
    }

    @Override
    public RandomAccessRead getRandomAccess() throws IOException
    {
        return new FileRandomAccessRead( file );
    }

    @Override
    public RandomAccessRead getRandomAccessRead()
    {
        try
        {
            return getRandomAccess();
        }
        catch( IOException e )
        {
            throw new UncheckedIOException( e );
        }
    }
}
