package com.inet.pdfview.command;

/**
 * Stand-in for a drawing command of a pdf page.
 */
public class PDFCmd
{
}
