package com.inet.drive.api.feature;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the drive feature that gives the content of a file.
 */
public interface Content
{
    /**
     * @return the content
     * @throws IOException if it cannot be read
     */
    InputStream getInputStream() throws IOException;
}
