package com.inet.pdfc.model;

import java.awt.BasicStroke;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;

/**
 * Stand-in for a shape of a page with its stroke and fill.
 */
public class ShapeElement extends DrawableElement
{
    private final Shape shape;

    private final Stroke stroke;

    private final Paint strokePaint;

    private final Paint fillPaint;

    /**
     * @param pageIndex the page index
     * @param location the top left corner
     * @param shape the shape in pt
     * @param stroke the stroke, or null
     * @param strokePaint the stroke paint, or null
     * @param fillPaint the fill paint, or null
     * @param id the id
     */
    public ShapeElement( int pageIndex, Point2D location, Shape shape, Stroke stroke, Paint strokePaint, Paint fillPaint, ElementID id )
    {
        super( pageIndex, id );
        this.shape = shape;
        this.stroke = stroke;
        this.strokePaint = strokePaint;
        this.fillPaint = fillPaint;
    }

    /**
     * @param clip whether the shape is a clip
     * @param pageIndex the page index
     * @param location the top left corner
     * @param shape the shape in pt
     * @param stroke the stroke, or null
     * @param strokePaint the stroke paint, or null
     * @param fillPaint the fill paint, or null
     * @param id the id
     */
    public ShapeElement( boolean clip, int pageIndex, Point2D location, Shape shape, Stroke stroke, Paint strokePaint, Paint fillPaint, ElementID id )
    {
        this( pageIndex, location, shape, stroke, strokePaint, fillPaint, id );
    }

    /** @return the stroke, or null */
    public Stroke getStroke()
    {
        return stroke;
    }

    @Override
    public Rectangle2D getBounds()
    {
        return shape.getBounds2D();
    }

    @Override
    public String toString()
    {
        String line = stroke instanceof BasicStroke
                        ? " stroke " + ((BasicStroke)stroke).getLineWidth() + " dash " + Arrays.toString( ((BasicStroke)stroke).getDashArray() ) : "";
        return super.toString() + " " + shape.getClass().getSimpleName() + line + " " + strokePaint + " fill " + fillPaint;
    }
}
