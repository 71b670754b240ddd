package com.inet.pdfc.generator.continuous.structure;

import com.inet.pdfc.model.DrawableElement;
import com.inet.pdfc.model.ElementID;
import com.inet.pdfc.model.ElementType;

import java.awt.geom.Rectangle2D;
import java.util.List;

/**
 * Stand-in for a structure of a page, such as a table or a header, with the elements it holds.
 */
public class StructureElement extends DrawableElement
{
    private final ElementType type;

    private final Rectangle2D bounds;

    private final List<DrawableElement> children;

    /**
     * @param type the type
     * @param bounds the joined bounds of the children
     * @param children the elements of the structure
     * @param pageIndex the page index
     * @param id the id
     */
    public StructureElement( ElementType type, Rectangle2D bounds, List<DrawableElement> children, int pageIndex, ElementID id )
    {
        super( pageIndex, id );
        this.type = type;
        this.bounds = bounds;
        this.children = children;
    }

    /** @return the type */
    public ElementType getType()
    {
        return type;
    }

    /** @return the elements of the structure */
    public List<DrawableElement> getChildren()
    {
        return children;
    }

    @Override
    public Rectangle2D getBounds()
    {
        return bounds;
    }

    @Override
    public String toString()
    {
        return super.toString() + " " + type;
    }
}
