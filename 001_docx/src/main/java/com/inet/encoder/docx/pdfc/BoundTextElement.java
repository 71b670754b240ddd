package com.inet.encoder.docx.pdfc;

import com.inet.pdfc.model.ElementID;
import com.inet.pdfc.model.FontInfo;
import com.inet.pdfc.model.TextElement;

import java.awt.Paint;
import java.awt.geom.AffineTransform;

/**
 * A text whose content comes from a field of the document, such as a page number or a date.
 */
public class BoundTextElement extends TextElement
{
    /**
     * Create a new bound text, with the arguments of {@link TextElement}.
     */
    public BoundTextElement( FontInfo fontInfo, double size, AffineTransform transform, String text, Paint fill, Paint stroke,
                             double[] charWidths, double[] kerning, boolean vertical, ElementID id )
    {
        super( fontInfo, size, transform, text, fill, stroke, charWidths, kerning, vertical, id );
    }
}
