package com.inet.docx.document.elements.subelements;

/**
 * Stand-in for a field of the DOCX library, of which the plug-in uses the names of the document's fields.
 */
public class Field
{
    /**
     * The names of the document's fields.
     */
    public enum FieldNames
    {
        TITLE, AUTHOR, KEYWORDS, CREATEDATE, SAVEDATE, DATE
    }
}
