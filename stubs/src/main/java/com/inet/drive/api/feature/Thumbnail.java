package com.inet.drive.api.feature;

/**
 * Stand-in for the drive feature of thumbnails, of which the plug-ins use the sizes.
 */
public interface Thumbnail
{
    /**
     * The sizes of a thumbnail.
     */
    enum Size
    {
        SMALL( 64 ), MEDIUM( 128 ), LARGE( 256 );

        private final int size;

        Size( int size )
        {
            this.size = size;
        }

        /** @return the largest side in pixels */
        public int getSize()
        {
            return size;
        }
    }
}
