package com.inet.drive.api;

/**
 * Stand-in for a file of the drive, with the features it offers.
 */
public interface DriveEntry
{
    /** @return the file name */
    String getName();

    /**
     * @param feature the feature type
     * @return true if the entry offers the feature
     */
    boolean hasFeature( Class<?> feature );

    /**
     * @param feature the feature type
     * @param <T> the feature type
     * @return the feature, or null
     */
    <T> T getFeature( Class<T> feature );
}
