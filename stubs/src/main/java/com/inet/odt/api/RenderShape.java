package com.inet.odt.api;

import com.inet.odt.document.elements.style.GraphicStyle;
import com.inet.odt.view.render.RenderObject;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

/**
 * Stand-in for a shape of an ODT page: a line from its start by its width and height, or a rectangle or ellipse in
 * its box, in twips, with the stroke and fill of its graphic style.
 */
public class RenderShape extends RenderObject
{
    /** The kind of shape. */
    public enum Kind
    {
        LINE, RECT, ELLIPSE
    }

    private final Kind kind;

    private final double x, y, width, height;

    private Color strokeColor;

    private float strokeWidth;

    private GraphicStyle.StrokeLineCap lineCap = GraphicStyle.StrokeLineCap.BUTT;

    private GraphicStyle.StrokeLineJoin lineJoin = GraphicStyle.StrokeLineJoin.MITER;

    private float[] dashPattern;

    private GraphicStyle.StrokePattern pattern = GraphicStyle.StrokePattern.SOLID;

    private Color fillColor;

    /**
     * @param kind the kind
     * @param x the left or start in twips
     * @param y the top or start in twips
     * @param width the width in twips, negative for a line that runs left
     * @param height the height in twips, negative for a line that runs up
     */
    public RenderShape( Kind kind, double x, double y, double width, double height )
    {
        this.kind = kind;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * Sets the stroke.
     * @param color the colour, null for none
     * @param width the width in pt
     * @param cap the line cap
     * @param join the line join
     * @param dash the dash lengths in pt, or null
     * @param strokePattern the pattern without dash lengths
     */
    public void setStroke( Color color, float width, GraphicStyle.StrokeLineCap cap, GraphicStyle.StrokeLineJoin join, float[] dash,
                           GraphicStyle.StrokePattern strokePattern )
    {
        strokeColor = color;
        strokeWidth = width;
        lineCap = cap;
        lineJoin = join;
        dashPattern = dash;
        pattern = strokePattern;
    }

    /** @param color the fill colour, null for none */
    public void setFillColor( Color color )
    {
        fillColor = color;
    }

    /** @return the kind */
    public Kind getKind()
    {
        return kind;
    }

    /** @return the left or start in twips */
    public double getxTwips()
    {
        return x;
    }

    /** @return the top or start in twips */
    public double getyTwips()
    {
        return y;
    }

    /** @return the width in twips */
    public double getWidthTwips()
    {
        return width;
    }

    /** @return the height in twips */
    public double getHeightTwips()
    {
        return height;
    }

    /** @return the stroke colour, or null */
    public Color getStrokeColor()
    {
        return strokeColor;
    }

    /** @return the stroke width in pt */
    public float getStrokeWidth()
    {
        return strokeWidth;
    }

    /** @return the line cap */
    public GraphicStyle.StrokeLineCap getStrokeLineCap()
    {
        return lineCap;
    }

    /** @return the line join */
    public GraphicStyle.StrokeLineJoin getStrokeLineJoin()
    {
        return lineJoin;
    }

    /** @return the dash lengths in pt, or null */
    public float[] getStrokeDashPattern()
    {
        return dashPattern;
    }

    /** @return the pattern of the stroke */
    public GraphicStyle.StrokePattern getStrokePattern()
    {
        return pattern;
    }

    /** @return the fill colour, or null */
    public Color getFillColor()
    {
        return fillColor;
    }

    @Override
    public void draw( Graphics2D g )
    {
        double left = x / 20, top = y / 20, w = width / 20, h = height / 20;
        Shape shape = kind == Kind.LINE ? new Line2D.Double( left, top, left + w, top + h )
                        : kind == Kind.ELLIPSE ? new Ellipse2D.Double( left, top, w, h ) : new Rectangle2D.Double( left, top, w, h );
        if( fillColor != null && kind != Kind.LINE )
        {
            g.setColor( fillColor );
            g.fill( shape );
        }
        if( strokeColor != null )
        {
            float[] dash = dashPattern != null ? dashPattern
                            : pattern == GraphicStyle.StrokePattern.DASHED ? new float[] { 3 * strokeWidth + 1, 2 * strokeWidth + 1 }
                            : pattern == GraphicStyle.StrokePattern.DOTTED ? new float[] { strokeWidth + 1, strokeWidth + 1 } : null;
            g.setColor( strokeColor );
            g.setStroke( new BasicStroke( Math.max( strokeWidth, 0.5f ), BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, dash, 0 ) );
            g.draw( shape );
        }
    }
}
