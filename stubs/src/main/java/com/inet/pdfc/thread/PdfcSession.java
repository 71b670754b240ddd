package com.inet.pdfc.thread;

import com.inet.cache.PersistenceKey;
import com.inet.cache.image.SerializableImage;
import com.inet.thread.SessionLocator;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for a session of the comparison server, with its store of images.
 */
public class PdfcSession
{
    private final StoreMap store = new StoreMap();

    /** @return the image store of the current session */
    public static StoreMap getStoreMapFromSession()
    {
        return ((PdfcSession)SessionLocator.getCurrent()).store;
    }

    /**
     * The images of a session.
     */
    public static class StoreMap
    {
        private final Map<PersistenceKey, SerializableImage> images = new HashMap<>();

        /**
         * @param image the image
         * @return the key of the image
         */
        public PersistenceKey putImage( SerializableImage image )
        {
            PersistenceKey key = new PersistenceKey( "image" + images.size() );
            images.put( key, image );
            return key;
        }
    }
}
