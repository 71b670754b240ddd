package com.inet.persistence;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for an entry of the host's persistence.
 */
public interface PersistenceEntry
{
    /** @return the name of the entry */
    String getName();

    /**
     * @return the content
     * @throws IOException if the content cannot be read
     */
    InputStream getInputStream() throws IOException;

    /** @return random access to the content */
    RandomAccessRead getRandomAccessRead();
}
