package com.inet.plugin.io;

import java.util.function.BiFunction;
import java.util.function.Predicate;

/**
 * Stand-in for the server's parser of entries: built with the entries it is responsible for and the reader of an
 * entry, and then asked both by the server.
 */
public class IOParserHandler
{
    private Predicate<EntryId> responsible = id -> false;

    private BiFunction<EntryId, byte[], FunctionEntry> reader;

    /**
     * @param responsible tells which entries this parser reads
     * @return this handler
     */
    public IOParserHandler isResponsible( Predicate<EntryId> responsible )
    {
        this.responsible = responsible;
        return this;
    }

    /**
     * @param reader reads an entry from its id and data
     * @return this handler
     */
    public IOParserHandler read( BiFunction<EntryId, byte[], FunctionEntry> reader )
    {
        this.reader = reader;
        return this;
    }

    /**
     * @param id the id of an entry
     * @return true if this parser reads the entry
     */
    public boolean isResponsibleFor( EntryId id )
    {
        return responsible.test( id );
    }

    /**
     * @param id the id of an entry
     * @param data the data of the entry
     * @return the value read
     */
    public FunctionEntry readEntry( EntryId id, byte[] data )
    {
        return reader.apply( id, data );
    }
}
