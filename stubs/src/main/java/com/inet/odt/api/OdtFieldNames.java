package com.inet.odt.api;

/**
 * Stand-in for the keys of an ODT document's metadata from meta.xml.
 */
public class OdtFieldNames
{
    /** dc:title */
    public static final String TITLE = "title";

    /** meta:initial-creator, else dc:creator */
    public static final String AUTHOR = "author";

    /** meta:creation-date */
    public static final String CREATEDATE = "creationDate";

    /** dc:date */
    public static final String MODIFIEDDATE = "modifiedDate";

    /** meta:generator */
    public static final String PRODUCER = "producer";
}
