package com.inet.pdfc.model;

/**
 * Stand-in for the id of an element. {@link #DUMMY} is the id of elements inside a structure; its next id is itself.
 */
public class ElementID
{
    /** the id of elements that need none of their own */
    public static final ElementID DUMMY = new ElementID( -1 );

    private final int id;

    /** @param id the number of the id */
    public ElementID( int id )
    {
        this.id = id;
    }

    /** @return the id after this one */
    public ElementID getNext()
    {
        return this == DUMMY ? DUMMY : new ElementID( id + 1 );
    }

    @Override
    public String toString()
    {
        return "#" + id;
    }
}
