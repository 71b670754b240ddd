package com.inet.drive.api.feature;

/**
 * Stand-in for the drive's metadata keys.
 */
public interface MetaData
{
    /** the title */
    MetaKey<String> TITLE = new MetaKey<>( "title" );

    /** the author */
    MetaKey<String> AUTHOR = new MetaKey<>( "author" );

    /** the keywords */
    MetaKey<String> KEYWORDS = new MetaKey<>( "keywords" );

    /** the program that made the file */
    MetaKey<String> PRODUCER = new MetaKey<>( "producer" );

    /** the file type */
    MetaKey<String> FILETYPE = new MetaKey<>( "filetype" );

    /** the creation time in millis */
    MetaKey<Long> CREATE = new MetaKey<>( "create" );

    /** the modification time in millis */
    MetaKey<Long> MODIFIED = new MetaKey<>( "modified" );
}
