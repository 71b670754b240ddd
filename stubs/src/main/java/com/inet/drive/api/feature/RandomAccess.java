package com.inet.drive.api.feature;

import com.inet.persistence.RandomAccessRead;

import java.io.IOException;

/**
 * Stand-in for the drive feature that gives random access to a file.
 */
public interface RandomAccess
{
    /**
     * @return random access to the content
     * @throws IOException if it cannot be read
     */
    RandomAccessRead getRandomAccess() throws IOException;
}
