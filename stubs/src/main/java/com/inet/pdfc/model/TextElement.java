package com.inet.pdfc.model;

import java.awt.Paint;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

/**
 * Stand-in for a text of a page: drawn with the transform from its baseline start, y pointing up.
 */
public class TextElement extends DrawableElement
{
    private final FontInfo fontInfo;

    private final double size;

    private final AffineTransform transform;

    private final String text;

    private final double[] charWidths;

    private final Style style = new Style();

    /**
     * @param fontInfo the font
     * @param size the font size
     * @param transform the transform of the text
     * @param text the text
     * @param fill the fill paint
     * @param stroke the stroke paint
     * @param charWidths the widths of the characters, or null to take them from the font
     * @param kerning the kerning, or null
     * @param vertical whether the text runs vertically
     * @param id the id
     */
    public TextElement( FontInfo fontInfo, double size, AffineTransform transform, String text, Paint fill, Paint stroke, double[] charWidths,
                        double[] kerning, boolean vertical, ElementID id )
    {
        super( 0, id );
        this.fontInfo = fontInfo;
        this.size = size;
        this.transform = transform;
        this.text = text;
        this.charWidths = charWidths;
    }

    /** @return the text */
    public String getText()
    {
        return text;
    }

    /** @return the style of the text */
    public Style getStyle()
    {
        return style;
    }

    @Override
    public Rectangle2D getBounds()
    {
        double width = 0;
        if( charWidths != null )
        {
            for( double w : charWidths )
            {
                width += w;
            }
        }
        else
        {
            width = fontInfo.getMetrics( (int)Math.round( size ) ).stringWidth( text );
        }
        return new Rectangle2D.Double( transform.getTranslateX(), transform.getTranslateY() - size, width, size );
    }

    @Override
    public String toString()
    {
        return super.toString() + " \"" + text + "\" " + fontInfo + " " + size + style;
    }

    /**
     * The style of a text.
     */
    public static class Style
    {
        private boolean subscript;

        private boolean superscript;

        private boolean strikethrough;

        private boolean underlined;

        /** Marks the text as subscript. */
        public void setSubscript()
        {
            subscript = true;
        }

        /** Marks the text as superscript. */
        public void setSuperscript()
        {
            superscript = true;
        }

        /** Marks the text as struck through. */
        public void setStrikethrough()
        {
            strikethrough = true;
        }

        /** Marks the text as underlined. */
        public void setUnderlined()
        {
            underlined = true;
        }

        @Override
        public String toString()
        {
            return (subscript ? " subscript" : "") + (superscript ? " superscript" : "") + (strikethrough ? " strikethrough" : "")
                   + (underlined ? " underlined" : "");
        }
    }
}
