package com.inet.odt.api;

import com.inet.odt.view.RenderPage;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for a parsed ODT document: its laid out pages and its metadata.
 */
public class OdtParseResult
{
    private final List<RenderPage> pages;

    private final Map<String, String> metadata;

    /**
     * @param pages the pages
     * @param metadata the metadata by {@link OdtFieldNames}
     */
    public OdtParseResult( List<RenderPage> pages, Map<String, String> metadata )
    {
        this.pages = pages;
        this.metadata = metadata;
    }

    /** @return the pages */
    public List<RenderPage> getPages()
    {
        return pages;
    }

    /** @return the metadata by {@link OdtFieldNames} */
    public Map<String, String> getMetadata()
    {
        return metadata;
    }
}
