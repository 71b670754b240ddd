package com.inet.docx.view.render;

import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;

/**
 * Stand-in for a shape of a DOCX page, such as a cell border, in pt.
 */
public class RenderShape extends RenderObject
{
    private final Shape shape;

    private final Stroke stroke;

    private final Paint strokePaint;

    private final Paint fillPaint;

    /**
     * @param shape the shape
     * @param stroke the stroke
     * @param strokePaint the colour of the stroke, or null
     * @param fillPaint the fill, or null
     */
    public RenderShape( Shape shape, Stroke stroke, Paint strokePaint, Paint fillPaint )
    {
        this.shape = shape;
        this.stroke = stroke;
        this.strokePaint = strokePaint;
        this.fillPaint = fillPaint;
    }

    /** @return the shape */
    public Shape getShape()
    {
        return shape;
    }

    /** @return the stroke */
    public Stroke getStroke()
    {
        return stroke;
    }

    /** @return the colour of the stroke, or null */
    public Paint getStrokePaint()
    {
        return strokePaint;
    }

    /** @return the fill, or null */
    public Paint getFillPaint()
    {
        return fillPaint;
    }

    @Override
    public void draw( Graphics2D g )
    {
        if( fillPaint != null )
        {
            g.setPaint( fillPaint );
            g.fill( shape );
        }
        if( strokePaint != null )
        {
            g.setPaint( strokePaint );
            g.setStroke( stroke );
            g.draw( shape );
        }
    }
}
