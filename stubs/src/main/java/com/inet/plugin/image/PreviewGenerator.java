package com.inet.plugin.image;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Stand-in for the host's preview generator, of which the plug-ins use the image preview.
 */
public interface PreviewGenerator
{
    /**
     * A preview image.
     */
    abstract class ImagePreview
    {
        private final int width;

        private final int height;

        /**
         * @param width the width in pixels
         * @param height the height in pixels
         * @param format the image format
         * @param data a buffer for the data
         */
        public ImagePreview( int width, int height, String format, ByteArrayOutputStream data )
        {
            this.width = width;
            this.height = height;
        }

        /** @return the width in pixels */
        public int getWidth()
        {
            return width;
        }

        /** @return the height in pixels */
        public int getHeight()
        {
            return height;
        }

        /**
         * @param os the stream to write the image to
         * @throws IOException if writing fails
         */
        public abstract void writeTo( OutputStream os ) throws IOException;

        /** @return the encoded image */
        public abstract byte[] getData();
    }
}
