package com.inet.pdfc.model;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.image.BufferedImage;

/**
 * Stand-in for the font info of an AWT font.
 */
public class AWTFontInfo implements FontInfo
{
    private final Font font;

    /** @param font the font */
    public AWTFontInfo( Font font )
    {
        this.font = font;
    }

    @Override
    public FontMetrics getMetrics( int size )
    {
        return new BufferedImage( 1, 1, BufferedImage.TYPE_INT_RGB ).getGraphics().getFontMetrics( font.deriveFont( (float)size ) );
    }

    @Override
    public String toString()
    {
        return font.getFamily() + (font.isBold() ? " bold" : "") + (font.isItalic() ? " italic" : "");
    }
}
