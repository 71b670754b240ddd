package com.inet.pdfc.model;

import com.inet.cache.image.SerializableImage;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

/**
 * Stand-in for an image of a page, kept with its key in the session's image store.
 */
public class ImageElement extends DrawableElement
{
    private final BufferedImage image;

    private final Object key;

    private final Shape area;

    private ImageMetaData metaData;

    /**
     * @param image the image
     * @param key the key of the image in the store, or null
     * @param transform the transform of the unit square to the image area
     * @param area the image area in pt
     * @param pageIndex the page index
     * @param clip whether the image is clipped
     * @param id the id
     */
    public ImageElement( BufferedImage image, Object key, AffineTransform transform, Shape area, int pageIndex, boolean clip, ElementID id )
    {
        super( pageIndex, id );
        this.image = image;
        this.key = key;
        this.area = area;
    }

    /**
     * @param image the image with its data
     * @param key the key of the image in the store, or null
     * @param transform the transform of the unit square to the image area
     * @param area the image area in pt
     * @param pageIndex the page index
     * @param clip whether the image is clipped
     * @param id the id
     */
    public ImageElement( SerializableImage image, Object key, AffineTransform transform, Shape area, int pageIndex, boolean clip, ElementID id )
    {
        this( image.getImage(), key, transform, area, pageIndex, clip, id );
    }

    /** @param metaData the metadata of the image */
    public void setImageMetaData( ImageMetaData metaData )
    {
        this.metaData = metaData;
    }

    @Override
    public Rectangle2D getBounds()
    {
        return area.getBounds2D();
    }

    @Override
    public String toString()
    {
        return super.toString() + " " + (image == null ? "no image" : image.getWidth() + "x" + image.getHeight() + "px") + " key " + key + " " + metaData;
    }
}
