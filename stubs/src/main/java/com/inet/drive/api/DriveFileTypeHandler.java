package com.inet.drive.api;

import com.inet.drive.api.feature.MetaKey;
import com.inet.drive.api.feature.Thumbnail;
import com.inet.persistence.PersistenceEntry;
import com.inet.plugin.image.PreviewGenerator;

import java.io.IOException;
import java.util.Map;

/**
 * Stand-in for the drive's extension that reads files of one type: search text, metadata and thumbnail.
 */
public interface DriveFileTypeHandler
{
    /**
     * @param entry the file
     * @return the readable name of the file type, or null
     */
    default String getFileTypeName( DriveEntry entry )
    {
        return null;
    }

    /**
     * @param pEntry the stored content
     * @param entry the file
     * @return the search text and metadata of the file
     */
    FileTypeDriveEntryHandler getFileTypeHandler( PersistenceEntry pEntry, DriveEntry entry );

    /**
     * @param entry the file
     * @param size the largest size
     * @param twoPagePreview whether two pages are wanted
     * @return the thumbnail, or null
     * @throws IOException if the file cannot be read
     */
    PreviewGenerator.ImagePreview getThumbnail( DriveEntry entry, Thumbnail.Size size, boolean twoPagePreview ) throws IOException;

    /**
     * @param orgEntry the file before
     * @param changedEntry the file after
     * @return the difference, or null
     */
    Object getFileSpecificDiff( DriveEntry orgEntry, DriveEntry changedEntry );

    /** @return the name of the extension */
    String getExtensionName();

    /**
     * @param entry the file
     * @return true if this handler reads the file
     */
    boolean acceptFileTyp( DriveEntry entry );

    /**
     * The search text and metadata of one file.
     */
    interface FileTypeDriveEntryHandler
    {
        /** @return the text for the search */
        String getTextForSearch();

        /** @return the metadata */
        Map<MetaKey<?>, Object> getMetaData();
    }
}
