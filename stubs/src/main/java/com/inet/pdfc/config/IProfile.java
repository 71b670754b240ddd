package com.inet.pdfc.config;

/**
 * Stand-in for the settings of a comparison.
 */
public interface IProfile
{
}
