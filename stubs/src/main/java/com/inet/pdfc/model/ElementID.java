package com.inet.pdfc.model;

/**
 * Stand-in for the id of an element.
 */
public class ElementID
{
    private final int id;

    /** @param id the number of the id */
    public ElementID( int id )
    {
        this.id = id;
    }

    /** @return the id after this one */
    public ElementID getNext()
    {
        return new ElementID( id + 1 );
    }

    @Override
    public String toString()
    {
        return "#" + id;
    }
}
