package com.inet.pdfc.model;

/**
 * Stand-in for the types of structure elements.
 */
public enum ElementType
{
    Table, Header, Footer
}
