package com.inet.plugin.io;

/**
 * Stand-in for the kinds of value that an {@link IOParserHandler} reads.
 */
public enum Type
{
    /** a function object that the server calls for the value */
    FUNCTIONOBJECT
}
