package com.inet.docx.view.render;

import com.inet.cache.image.SerializableImage;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

/**
 * Stand-in for a picture of a DOCX page; its transform maps the unit square to the picture's area in pt.
 */
public class RenderImage extends RenderObject
{
    private final SerializableImage image;

    private final AffineTransform transform;

    /**
     * @param image the picture with its data
     * @param transform maps the unit square to the area of the picture
     */
    public RenderImage( SerializableImage image, AffineTransform transform )
    {
        this.image = image;
        this.transform = transform;
    }

    /** @return the picture */
    public SerializableImage getImage()
    {
        return image;
    }

    /** @return the transform of the unit square to the area */
    public AffineTransform getTransform()
    {
        return transform;
    }

    @Override
    public void draw( Graphics2D g )
    {
        AffineTransform toArea = new AffineTransform( transform );
        toArea.scale( 1.0 / image.getImage().getWidth(), 1.0 / image.getImage().getHeight() );
        g.drawImage( image.getImage(), toArea, null );
    }
}
