package com.inet.plugin.io;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * Stand-in for the id of an entry that the server hands to an {@link IOParserHandler}: its name and its content.
 */
public class EntryId
{
    private final String id;

    private final byte[] content;

    /**
     * @param id the name of the entry
     * @param content the content of the entry
     */
    public EntryId( String id, byte[] content )
    {
        this.id = id;
        this.content = content;
    }

    /** @return the name of the entry */
    public String id()
    {
        return id;
    }

    /** @return the content of the entry */
    public InputStream getContent()
    {
        return new ByteArrayInputStream( content );
    }
}
