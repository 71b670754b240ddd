package com.inet.encoder.odt.pdfc;

import com.inet.pdfc.model.DrawableElement;
import com.inet.pdfc.model.ElementID;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Collects {@link DrawableElement} by z-index.
 */
public class ElementCollector {

  /**
   * One bucket per z-index. Within a bucket, elements keep their insertion order.
   */
  private LinkedHashMap<Long,LinkedList<DrawableElement>> elementsByZIndex = new LinkedHashMap<>();

  ElementID nextId;

  /**
   * @param nextId first id for new element
   */
  public ElementCollector( ElementID nextId ) {
    this.nextId = nextId;
  }

  /**
   * Add the give element for the give z-index.
   * 
   * @param element to add
   * @param zIndex depth information for render order, values lower than 1 will be converted to z-index 1
   */
  public void add( @Nonnull DrawableElement element, long zIndex ) {
    // Clamp. Values like -5 and 0 share bucket 1 with elements added at 1.
    if( zIndex < 1 ) {
      zIndex = 1;
    }
    LinkedList<DrawableElement> elements = elementsByZIndex.computeIfAbsent( zIndex, k -> new LinkedList<>() );
    if( elements != null ) {
      elements.add( element );
    }
  }

  /**
   * @return all added elements sorted from bottom to top by there z-index value
   */
  public @Nonnull List<@Nonnull DrawableElement> getElements() {
    List<DrawableElement> result = new ArrayList<>();
    // Sort the keys explicitly, because the map iterates in insertion order, not numeric order.
    List<Long> zIndexOrder = new ArrayList<>( elementsByZIndex.keySet() );
    Collections.sort( zIndexOrder );
    for( Long zIndex : zIndexOrder ) {
      LinkedList<DrawableElement> elements = elementsByZIndex.get( zIndex );
      if( elements != null ) {
        result.addAll( elements );
      }
    }
    return result;
  }

  /**
   * @return an unique element id.
   */
  public ElementID takeNextId() {
    // Hands out the current id and advances to its successor, so each call yields a different id.
    ElementID nextIdBackup = nextId;
    nextId = nextId.getNext();
    return nextIdBackup;
  }

}
