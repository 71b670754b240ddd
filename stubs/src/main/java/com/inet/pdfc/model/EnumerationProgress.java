package com.inet.pdfc.model;

import java.util.Enumeration;

/**
 * Stand-in for the comparison server's enumeration of pages with its progress.
 */
public interface EnumerationProgress extends Enumeration<Page>
{
    /** @return the progress from 0 to 1 */
    double getProgress();
}
