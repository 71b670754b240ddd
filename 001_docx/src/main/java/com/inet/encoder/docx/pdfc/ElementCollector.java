/*
 * Lower z-orders come first in getSortedElements, and elements that share a z-order keep the order
 * in which they were added.
 */
package com.inet.encoder.docx.pdfc;

import com.inet.pdfc.model.DrawableElement;
import com.inet.pdfc.model.ElementID;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Collects drawable elements grouped by their z-order and hands out element ids.
 */
public class ElementCollector
{
    private LinkedHashMap<Long, LinkedList<DrawableElement>> elementsByZOrder = new LinkedHashMap<>();

    /**
     * Package-visible so ElementConverter can pass numbering into a nested collector and take it
     * back afterwards.
     */
    ElementID nextId;

    public ElementCollector( ElementID nextId )
    {
        this.nextId = nextId;
    }

    public void add( DrawableElement element, long zOrder )
    {
        // Z-orders below 1 are raised to 1, so 0 and -5 share the bucket of 1 and keep their
        // insertion order there.
        if( zOrder < 1 )
        {
            zOrder = 1;
        }

        elementsByZOrder.computeIfAbsent( zOrder, k -> new LinkedList<>() ).add( element );
    }

    public List<DrawableElement> getSortedElements()
    {
        List<DrawableElement> elements = new ArrayList<>();

        List<Long> zOrders = new ArrayList<>( elementsByZOrder.keySet() );
        Collections.sort( zOrders );

        for( Long z : zOrders )
        {
            List<DrawableElement> byOrder = elementsByZOrder.get( z );
            elements.addAll( byOrder );
        }

        return elements;
    }

    public ElementID takeNextId()
    {
        ElementID currentId = nextId;
        nextId = nextId.getNext();
        return currentId;
    }
}
