package com.inet.cache.image;

import java.awt.image.BufferedImage;

/**
 * Stand-in for an image with its raw bytes.
 */
public class SerializableImage
{
    private final BufferedImage image;

    private final byte[] rawData;

    /**
     * @param image the image
     * @param rawData the encoded image, or null
     */
    public SerializableImage( BufferedImage image, byte[] rawData )
    {
        this.image = image;
        this.rawData = rawData;
    }

    /** @return the image */
    public BufferedImage getImage()
    {
        return image;
    }

    /** @return the encoded image, or null */
    public byte[] getRawData()
    {
        return rawData;
    }
}
