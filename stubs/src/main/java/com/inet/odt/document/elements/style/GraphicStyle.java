package com.inet.odt.document.elements.style;

/**
 * Stand-in for the ODT library's graphic style, of which the plug-in uses the kinds of strokes.
 */
public class GraphicStyle
{
    /** The pattern of a stroke without explicit dash lengths. */
    public enum StrokePattern
    {
        SOLID, DASHED, DOTTED
    }

    /** The cap of a line. */
    public enum StrokeLineCap
    {
        BUTT, ROUND, SQUARE
    }

    /** The join of lines. */
    public enum StrokeLineJoin
    {
        MITER, ROUND, BEVEL
    }
}
