package com.inet.report.encode;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Stand-in for the report encoder's document decoder: reads a document into one image per page.
 */
public interface Decoder
{
    /**
     * @param data the document
     * @return one image per page
     * @throws IOException if the document cannot be read
     */
    List<BufferedImage> decode( InputStream data ) throws IOException;
}
