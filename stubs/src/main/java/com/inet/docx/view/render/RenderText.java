package com.inet.docx.view.render;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;

/**
 * Stand-in for a text of a DOCX page, placed by its transform at the start of its baseline.
 */
public class RenderText extends RenderObject
{
    /** the text of a field */
    public static final int BOUND = 1;

    /** spaces, a tab or a break */
    public static final int CONTROL = 2;

    /** subscript */
    public static final int SUBSCRIPT = 4;

    /** superscript */
    public static final int SUPERSCRIPT = 8;

    /** struck through */
    public static final int STRIKETHROUGH = 16;

    /** underlined */
    public static final int UNDERLINE = 32;

    private final String text;

    private final Font font;

    private final Paint fill;

    private final AffineTransform transform;

    private final int flags;

    /**
     * @param text the text
     * @param font the font in its size
     * @param fill the colour
     * @param transform the place of the baseline start in pt
     * @param flags the flags of the text
     */
    public RenderText( String text, Font font, Paint fill, AffineTransform transform, int flags )
    {
        this.text = text;
        this.font = font;
        this.fill = fill;
        this.transform = transform;
        this.flags = flags;
    }

    /** @return the text */
    public String getText()
    {
        return text;
    }

    /** @return the font */
    public Font getFont()
    {
        return font;
    }

    /** @return the colour */
    public Paint getFillPaint()
    {
        return fill;
    }

    /** @return null: the text has no outline */
    public Paint getStrokePaint()
    {
        return null;
    }

    /** @return the place of the baseline start */
    public AffineTransform getTransform()
    {
        return transform;
    }

    /** @return null: the widths come from the font */
    public double[] getCharWidths()
    {
        return null;
    }

    /** @return null: no kerning */
    public double[] getKerning()
    {
        return null;
    }

    /** @return true for the text of a field */
    public boolean isBound()
    {
        return (flags & BOUND) != 0;
    }

    /** @return true for spaces, a tab or a break */
    public boolean isControlElement()
    {
        return (flags & CONTROL) != 0;
    }

    /** @return true if subscript */
    public boolean isSubscript()
    {
        return (flags & SUBSCRIPT) != 0;
    }

    /** @return true if superscript */
    public boolean isSuperscript()
    {
        return (flags & SUPERSCRIPT) != 0;
    }

    /** @return true if struck through */
    public boolean isStrikethrough()
    {
        return (flags & STRIKETHROUGH) != 0;
    }

    /** @return true if underlined */
    public boolean hasUnderline()
    {
        return (flags & UNDERLINE) != 0;
    }

    @Override
    public void draw( Graphics2D g )
    {
        if( isControlElement() )
        {
            return;
        }
        float x = (float)transform.getTranslateX();
        float y = (float)transform.getTranslateY();
        g.setFont( font );
        g.setPaint( fill );
        g.drawString( text, x, y );
        float width = g.getFontMetrics().stringWidth( text );
        if( hasUnderline() )
        {
            g.draw( new Line2D.Float( x, y + 1.5f, x + width, y + 1.5f ) );
        }
        if( isStrikethrough() )
        {
            g.draw( new Line2D.Float( x, y - font.getSize2D() / 3, x + width, y - font.getSize2D() / 3 ) );
        }
    }
}
