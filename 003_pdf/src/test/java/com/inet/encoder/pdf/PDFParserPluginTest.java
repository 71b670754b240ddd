package com.inet.encoder.pdf;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.inet.drive.api.DriveFileTypeHandler;
import com.inet.drive.api.feature.MetaData;
import com.inet.plugin.ServerPluginManager;
import com.inet.plugin.host.FileEntry;
import com.inet.plugin.host.PluginHost;
import com.inet.report.encode.DecoderFactory;

import java.io.File;
import java.nio.file.Path;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class PDFParserPluginTest {

    @Test
    public void registersBothExtensionsThroughPlugInStructCreator(@TempDir Path dir) throws Exception {
        PluginHost host = new PluginHost();
        assertEquals("26.4.269", host.load(PDFParserPlugin.class.getName()).getClass()
                .getAnnotation(com.inet.plugin.PluginInfo.class).version());
        ServerPluginManager spm = host.getPluginManager();
        assertEquals(1, spm.get(DecoderFactory.class).size());
        assertEquals(1, spm.get(DriveFileTypeHandler.class).size());

        File pdf = dir.resolve("titled.pdf").toFile();
        try (PDDocument doc = new PDDocument()) {
            doc.addPage(new PDPage());
            doc.getDocumentInformation().setTitle("Title of 003");
            doc.save(pdf);
        }
        FileEntry entry = new FileEntry(pdf);
        assertEquals("Title of 003", spm.get(DriveFileTypeHandler.class).get(0).getFileTypeHandler(entry, entry)
                .getMetaData().get(MetaData.TITLE));
    }
}
