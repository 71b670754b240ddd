package com.inet.encoder.pdf;

import com.inet.drive.api.DriveFileTypeHandler;
import com.inet.encoder.pdf.drive.PDFDocumentTypeHandler;
import com.inet.encoder.pdf.reporting.PDFDecoder;
import com.inet.plugin.ServerPluginManager;
import com.inet.report.encode.DecoderFactory;

/**
 * Creates the structure plugins of the pdf parser and registers them at the server.
 */
public class PlugInStructCreator {

    /**
     * Registers the pdf decoder at the report encoder, selected by the pdf magic.
     *
     * @param spm the plugin manager
     */
    public void register(ServerPluginManager spm) {
        spm.register(DecoderFactory.class, new DecoderFactory(PDFDecoder.class, DecoderFactory.DataType.DOCUMENT, "pdf",
                new DecoderFactory.MagicCondition[] {new DecoderFactory.MagicCondition("%25PDF")}));
    }

    /**
     * Registers the pdf file type handler at the drive.
     *
     * @param spm the plugin manager
     */
    public void registerAPIs(ServerPluginManager spm) {
        spm.register(DriveFileTypeHandler.class, new PDFDocumentTypeHandler());
    }
}
