package com.inet.encoder.docx;

import com.inet.docx.document.DocumentAnalyzer;
import com.inet.docx.document.elements.subelements.Field;
import com.inet.docx.view.RenderPage;
import com.inet.docx.xwpf.XWPFDocumentOwnImpl;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

public class DocxReader
{

    public static class ParsedDocument
    {
        private final List<RenderPage> pages;

        private final HashMap<Field.FieldNames, Object> fieldValues;

        /**
         * Get the pages from the document.
         * 
         * @return a list of the pages
         */
        public List<RenderPage> getPages()
        {

            return pages;
        }

        /**
         * Get all document field values
         * 
         * @return a mapping of field names to values
         */
        public HashMap<Field.FieldNames, Object> getFieldValues()
        {
            return fieldValues;
        }

        private ParsedDocument( List<RenderPage> pages, HashMap<Field.FieldNames, Object> fieldValues )
        {
            this.pages = pages;
            this.fieldValues = fieldValues;
        }
    }

    /**
     * Parse a Document from an InputStream. The stream is closed afterwards.
     * 
     * @param is the stream with the docx data
     * @return the pages and field values of the document
     * @throws IOException if the document cannot be read
     */
    public static ParsedDocument parse( InputStream is ) throws IOException
    {
        DocumentAnalyzer analyzer;
        try( is )
        {
            XWPFDocumentOwnImpl document = new XWPFDocumentOwnImpl( is );
            analyzer = new DocumentAnalyzer( document );
        }

        HashMap<Field.FieldNames, Object> fieldValues = new HashMap<>();
        for( Field.FieldNames field : Field.FieldNames.values() )
        {
            fieldValues.put( field, analyzer.getValue( field ) );
        }
        return new ParsedDocument( analyzer.getPages(), fieldValues );
    }
}
