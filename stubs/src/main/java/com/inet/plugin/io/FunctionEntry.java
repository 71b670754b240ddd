package com.inet.plugin.io;

/**
 * Stand-in for a value read by an {@link IOParserHandler}, with its type.
 */
public class FunctionEntry
{
    private final Object value;

    private final Type type;

    /**
     * @param value the value
     * @param type the type of the value
     */
    public FunctionEntry( Object value, Type type )
    {
        this.value = value;
        this.type = type;
    }

    /** @return the value */
    public Object getValue()
    {
        return value;
    }

    /** @return the type of the value */
    public Type getType()
    {
        return type;
    }
}
