package com.inet.pdfc.model;

import com.inet.pdfc.config.IProfile;

import java.util.Map;

/**
 * Stand-in for a document of the comparison server.
 */
public interface Document
{
    /** The direction of the text. */
    enum TextOrientation
    {
        LEFTTORIGHT, RIGHTTOLEFT
    }

    /** Releases the document. */
    void close();

    /** @param profile the comparison settings */
    void setProfile( IProfile profile );

    /** @return the direction of the text */
    TextOrientation getTextOrientation();

    /** @return a quick estimate of the page count */
    int getEstimatedPageNum();

    /**
     * @param listener gets the progress, or null
     * @param startIndex the index of the first page
     * @return the pages, converted when taken
     */
    EnumerationProgress getPages( DocumentProgressListener listener, int startIndex );

    /** @return the metadata by name */
    Map<String, String> getMetaData();
}
