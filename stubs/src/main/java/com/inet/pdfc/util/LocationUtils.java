package com.inet.pdfc.util;

import com.inet.pdfc.model.DrawableElement;

import java.awt.geom.Rectangle2D;
import java.util.List;

/**
 * Stand-in for the comparison server's helpers of locations.
 */
public class LocationUtils
{
    /**
     * @param elements the elements
     * @return the smallest rectangle that holds the bounds of all elements, empty for none
     */
    public static Rectangle2D getJoinedBounds( List<DrawableElement> elements )
    {
        Rectangle2D joined = null;
        for( DrawableElement element : elements )
        {
            if( joined == null )
            {
                joined = (Rectangle2D)element.getBounds().clone();
            }
            else
            {
                joined.add( element.getBounds() );
            }
        }
        return joined == null ? new Rectangle2D.Double() : joined;
    }
}
