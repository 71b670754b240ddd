/*
 * Checks a PDF parser plugin through two services taken from the plugin manager after the plugin
 * is loaded. start() builds one two-page PDF with PDFBox and keeps its bytes in the static pdf
 * field, which both tests share, so JUnit must run it first as a BeforeAll method. One test reads
 * the bytes through the first IOParserHandler and inspects the properties map from the entry's
 * supplier, including the error map for bytes that are no PDF. The other streams the bytes through
 * the first ServerProtocolHandler and compares the JSON text.
 */
package com.inet.encoder.pdf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.inet.plugin.ServerPluginManager;
import com.inet.plugin.ServerProtocolHandler;
import com.inet.plugin.host.PluginHost;
import com.inet.plugin.io.EntryId;
import com.inet.plugin.io.FunctionEntry;
import com.inet.plugin.io.IOParserHandler;
import com.inet.plugin.io.Type;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.function.Supplier;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class PDFParserPluginTest
{
    static ServerPluginManager spm;

    static byte[] pdf;

    @BeforeAll
    static void start() throws Exception
    {
        PluginHost host = new PluginHost();
        host.load( PDFParserPlugin.class.getName() );
        spm = host.getPluginManager();
        try( PDDocument doc = new PDDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream() )
        {
            doc.addPage( new PDPage() );
            doc.addPage( new PDPage() );
            // The quote in the title forces the JSON answer to escape it, as the expected text in
            // serviceAnswersWithJson shows.
            doc.getDocumentInformation().setTitle( "T\"itle" );
            doc.getDocumentInformation().setAuthor( "Author" );
            // Set as a raw COS string in PDF date form. Applying the +01'00' offset turns 03:04:05
            // local time into 02:04:05 UTC, which is what the expected epoch milliseconds encode.
            doc.getDocumentInformation().getCOSObject().setString( "CreationDate", "D:20240102030405+01'00'" );
            doc.save( out );
            pdf = out.toByteArray();
        }
    }

    @Test
    public void ioParserYieldsFunctionObjectOfPdf()
    {
        IOParserHandler handler = spm.get( IOParserHandler.class ).get( 0 );
        // The upper-case extension is accepted, and the same bytes under a .txt name are refused,
        // so here the name decides responsibility.
        assertTrue( handler.isResponsibleFor( new EntryId( "x.PDF", pdf ) ) );
        assertFalse( handler.isResponsibleFor( new EntryId( "x.txt", pdf ) ) );
        FunctionEntry entry = handler.readEntry( new EntryId( "a.pdf", pdf ), pdf );
        assertEquals( Type.FUNCTIONOBJECT, entry.getType() );
        // The entry's value is a Supplier, cast unchecked, and the properties come from calling
        // get(). The page count must be an Integer and the creation date a Long, because
        // assertEquals compares the boxed values with equals.
        Map<?, ?> properties = ((Supplier<Map<?, ?>>)entry.getValue()).get();
        assertEquals( 2, properties.get( "pages" ) );
        assertEquals( "T\"itle", properties.get( "title" ) );
        assertEquals( "Author", properties.get( "author" ) );
        assertEquals( 1704161045000L, properties.get( "creationDate" ) );
        byte[] noPdf = "no pdf".getBytes();
        // Bytes that are no PDF do not make readEntry throw. The supplier instead gives a one-key
        // map that names the file and carries PDFBox's parse message.
        Map<?, ?> error = ((Supplier<Map<?, ?>>)handler.readEntry( new EntryId( "x.pdf", noPdf ), noPdf ).getValue()).get();
        assertEquals( Map.of( "error", "Can't read the pdf 'x.pdf': Error: End-of-File, expected line at offset 6" ), error );
    }

    @Test
    public void serviceAnswersWithJson() throws Exception
    {
        ServerProtocolHandler service = spm.get( ServerProtocolHandler.class ).get( 0 );
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        service.handle( new ByteArrayInputStream( pdf ), answer );
        // The producer and modification date, which the PDF lacks, come out as JSON null, and the
        // key order is fixed.
        assertEquals( "{\"pages\":2,\"title\":\"T\\\"itle\",\"author\":\"Author\",\"producer\":null,"
                      + "\"creationDate\":1704161045000,\"modificationDate\":null}", answer.toString() );
        // Clears the buffer so the second answer is not appended to the first.
        answer.reset();
        // An empty stream still gets a JSON object with an error key. The answer text serves as
        // the failure message.
        service.handle( new ByteArrayInputStream( new byte[0] ), answer );
        assertTrue( answer.toString().startsWith( "{\"error\":" ), answer.toString() );
    }
}
