package com.inet.odt.api;

import com.inet.odt.view.render.RenderObject;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.geom.Line2D;

/**
 * Stand-in for a text of an ODT page, placed at the start of its baseline.
 */
public class RenderText extends RenderObject
{
    private final String text;

    private final Font font;

    private final Paint fill;

    private final double x;

    private final double y;

    private final boolean subscript, superscript, strikethrough, underline;

    /**
     * @param text the text
     * @param font the font in its size
     * @param fill the colour
     * @param x the x of the baseline start in twips
     * @param y the y of the baseline in twips
     * @param styles whether subscript, superscript, strikethrough and underline, in this order
     */
    public RenderText( String text, Font font, Paint fill, double x, double y, boolean... styles )
    {
        this.text = text;
        this.font = font;
        this.fill = fill;
        this.x = x;
        this.y = y;
        subscript = styles[0];
        superscript = styles[1];
        strikethrough = styles[2];
        underline = styles[3];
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

    /** @return the x of the baseline start in twips */
    public double getxTwips()
    {
        return x;
    }

    /** @return the y of the baseline in twips */
    public double getyTwips()
    {
        return y;
    }

    /** @return 0: texts are laid out horizontally */
    public double getRotationRadians()
    {
        return 0;
    }

    /** @return the colour */
    public Paint getFillPaint()
    {
        return fill;
    }

    /** @return null: no outline */
    public Paint getStrokePaint()
    {
        return null;
    }

    /** @return null: the widths come from the font */
    public int[] getCharWidths()
    {
        return null;
    }

    /** @return null: no kerning */
    public int[] getKerning()
    {
        return null;
    }

    /** @return true if subscript */
    public boolean isSubscript()
    {
        return subscript;
    }

    /** @return true if superscript */
    public boolean isSuperscript()
    {
        return superscript;
    }

    /** @return true if struck through */
    public boolean isStrikethrough()
    {
        return strikethrough;
    }

    /** @return true if underlined */
    public boolean isUnderline()
    {
        return underline;
    }

    @Override
    public void draw( Graphics2D g )
    {
        float left = (float)(x / 20);
        float base = (float)(y / 20);
        g.setFont( font );
        g.setPaint( fill );
        g.drawString( text, left, base );
        float right = left + g.getFontMetrics().stringWidth( text );
        if( underline )
        {
            g.draw( new Line2D.Float( left, base + 1.5f, right, base + 1.5f ) );
        }
        if( strikethrough )
        {
            g.draw( new Line2D.Float( left, base - font.getSize2D() / 3, right, base - font.getSize2D() / 3 ) );
        }
    }
}
