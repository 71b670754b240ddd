package com.inet.pdfview.command;

import java.util.List;

/**
 * Stand-in for the command that draws several texts.
 */
public class PDFDrawTextCmds extends PDFCmd
{
    private final List<PDFDrawTextCmd> commands;

    /**
     * @param commands the text commands
     */
    public PDFDrawTextCmds( List<PDFDrawTextCmd> commands )
    {
        this.commands = commands;
    }

    /** @return the text commands */
    public List<PDFDrawTextCmd> getTextCommands()
    {
        return commands;
    }
}
