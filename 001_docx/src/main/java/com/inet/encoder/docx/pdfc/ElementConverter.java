/*
 * Turns a page's render tree into comparison model elements. convert recurses through containers
 * and passes text, images and shapes to their converters, which create one element each. Each such
 * element takes the next id from the collector and is filed under its object's z-order. Every
 * container gets its own child collector: tables, headers and footers become a single
 * StructureElement holding their children, while other containers merge their children into the
 * parent.
 */
package com.inet.encoder.docx.pdfc;

import com.inet.cache.image.SerializableImage;
import com.inet.docx.document.utilities.Util;
import com.inet.docx.view.render.RenderContainer;
import com.inet.docx.view.render.RenderImage;
import com.inet.docx.view.render.RenderObject;
import com.inet.docx.view.render.RenderShape;
import com.inet.docx.view.render.RenderText;
import com.inet.pdfc.generator.continuous.structure.StructureElement;
import com.inet.pdfc.model.AWTFontInfo;
import com.inet.pdfc.model.DrawableElement;
import com.inet.pdfc.model.ElementType;
import com.inet.pdfc.model.ImageElement;
import com.inet.pdfc.model.ImageMetaData;
import com.inet.pdfc.model.ShapeElement;
import com.inet.pdfc.model.TextElement;
import com.inet.pdfc.thread.PdfcSession;
import com.inet.pdfc.util.LocationUtils;
import com.inet.thread.SessionLocator;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Converts docx render objects to pdfc model elements.
 */
public class ElementConverter
{

    /**
     * If this is set to <code>true</code>, control elements are converted too. Otherwise, they are skipped.
     */
    public static boolean includeControlElements = false;

    /**
     * Convert the render object to pdfc model elements and add them to the collector.
     * 
     * @param renderObject the render object to convert
     * @param pageIndex the page index
     * @param collector collection of resulting model elements
     */
    public static void convert( RenderObject renderObject, int pageIndex, ElementCollector collector )
    {
        // Containers are checked first; an object of any type other than the four handled here
        // adds no element.
        if( renderObject instanceof RenderContainer )
        {
            RenderContainer container = (RenderContainer)renderObject;
            StructureElement structureElement = null;
            // make it ordered by zOrder, with ids that go on from those of the collector
            ElementCollector children = new ElementCollector( collector.nextId );
            for( RenderObject child : container.getRenderObjectList() )
            {
                convert( child, pageIndex, children );
            }
            // Copying the id back keeps numbering unique across siblings, and a structure element
            // takes its id after all of its children: with nextId 5, a table with two text runs
            // gives them 5 and 6 and itself 7.
            collector.nextId = children.nextId;
            // Only these three container types become structure elements; any other type leaves
            // structureElement null.
            switch( container.getContainerType() )
            {
                case "table" :
                {
                    // getSortedElements builds a new list on each call, so the bounds and the
                    // children come from two separate lists with equal content.
                    structureElement =
                        new StructureElement( ElementType.Table, LocationUtils.getJoinedBounds( children.getSortedElements() ),
                                              children.getSortedElements(), pageIndex, collector.takeNextId() );
                    break;
                }
                case "header" :
                {
                    structureElement =
                        new StructureElement( ElementType.Header, LocationUtils.getJoinedBounds( children.getSortedElements() ),
                                              children.getSortedElements(), pageIndex, collector.takeNextId() );
                    break;
                }
                case "footer" :
                {
                    structureElement =
                        new StructureElement( ElementType.Footer, LocationUtils.getJoinedBounds( children.getSortedElements() ),
                                              children.getSortedElements(), pageIndex, collector.takeNextId() );
                    break;
                }
            }

            // Children are filed under the container's z-order, so their own z-orders rank them
            // only inside the container, not against the container's siblings.
            if( structureElement == null )
            {
                // add as usual
                for( DrawableElement child : children.getSortedElements() )
                {
                    collector.add( child, renderObject.getzOrder() );
                }
            }
            else
            {
                collector.add( structureElement, renderObject.getzOrder() );
            }
        }
        else if( renderObject instanceof RenderText )
        {
            convertText( (RenderText)renderObject, pageIndex, collector );
        }
        else if( renderObject instanceof RenderImage )
        {
            convertImage( (RenderImage)renderObject, pageIndex, collector );
        }
        else if( renderObject instanceof RenderShape )
        {
            convertShape( (RenderShape)renderObject, pageIndex, collector );
        }
    }

    /**
     * Convert a RenderText object to a pdfc TextElement.
     */
    private static void convertText( RenderText renderText, int pageIndex, ElementCollector collector )
    {
        // Control elements are dropped unless includeControlElements is set, and a dropped run
        // takes no id.
        if( includeControlElements || !renderText.isControlElement() )
        {
            AWTFontInfo fontInfo = new AWTFontInfo( renderText.getFont() );
            // The transform built below negates only the y scale and keeps shears and translation:
            // the identity becomes scale (1, -1), and a translation of (72, 100) stays (72, 100).
            AffineTransform transform = new AffineTransform( renderText.getTransform() );
            // Flip the y-axis:
            transform = new AffineTransform( transform.getScaleX(), transform.getShearY(), transform.getShearX(),
                                             -transform.getScaleY(), transform.getTranslateX(),
                                             transform.getTranslateY() );
            TextElement element;
            // Bound runs become BoundTextElement, built from the same arguments as a plain
            // TextElement.
            if( renderText.isBound() )
            {
                element = new BoundTextElement( fontInfo, renderText.getFont().getSize(), transform, renderText.getText(),
                                          renderText.getFillPaint(), renderText.getStrokePaint(), renderText
                                              .getCharWidths(), renderText.getKerning(), false, collector
                                                  .takeNextId() );
            }
            else
            {
                element =
                    new TextElement( fontInfo, renderText.getFont().getSize(), transform, renderText.getText(),
                                     renderText.getFillPaint(), renderText.getStrokePaint(),
                                     renderText.getCharWidths(),
                                     renderText.getKerning(), false, collector.takeNextId() );
            }
            // The style flags are independent, so one run can carry several of them, such as
            // underline and strikethrough together.
            if( renderText.isSubscript() )
            {
                element.getStyle().setSubscript();
            }
            if( renderText.isSuperscript() )
            {
                element.getStyle().setSuperscript();
            }
            if( renderText.isStrikethrough() )
            {
                element.getStyle().setStrikethrough();
            }
            if( renderText.hasUnderline() )
            {
                element.getStyle().setUnderlined();
            }
            // The page index is set here because the text element constructors take none.
            element.setPageIndex( pageIndex );
            collector.add( element, renderText.getzOrder() );
        }
    }

    /**
     * Convert a RenderShape to a pdfc ShapeElement.
     */
    public static void convertShape( RenderShape renderShape, int pageIndex, ElementCollector collector )
    {
        Rectangle2D bounds = renderShape.getShape().getBounds2D();
        // Taking the smaller edge gives the top-left corner even for a negative width or height;
        // for example, x 10 with width -4 gives 6.
        double x = Math.min( bounds.getX(), bounds.getX() + bounds.getWidth() );
        double y = Math.min( bounds.getY(), bounds.getY() + bounds.getHeight() );
        collector.add( new ShapeElement( false, pageIndex, new Point2D.Double( x, y ),
                                                      renderShape.getShape(), renderShape.getStroke(), renderShape
                                                          .getStrokePaint(),
                                                      renderShape.getFillPaint(), collector.takeNextId() ), renderShape.getzOrder() );
    }

    /**
     * Convert a RenderImage to a pdfc ImageElement.
     */
    public static void convertImage( RenderImage renderImage, int pageIndex, ElementCollector collector )
    {
        // Images are converted only inside a PdfcSession, whose store map keeps the image and
        // returns the key the element refers to; otherwise a warning is logged and the image is
        // left out without taking an id.
        if( SessionLocator.exists() && SessionLocator.getCurrent() instanceof PdfcSession )
        {
            AffineTransform transform = renderImage.getTransform();
            // The unit square mapped through the image transform serves as the element's shape on
            // the page.
            Rectangle2D.Double r = new Rectangle2D.Double( 0, 0, 1, 1 );
            SerializableImage image = renderImage.getImage();

            Object imageKey = PdfcSession.getStoreMapFromSession().putImage( image );
            ImageElement newIE = new ImageElement( renderImage.getImage(), imageKey, transform,
                                                   transform.createTransformedShape( r ), pageIndex, false, collector
                                                       .takeNextId() );

            ImageMetaData imageMetaData = new ImageMetaData();
            // The format is set only when raw data exists; otherwise the metadata is attached in
            // its default state.
            if( renderImage.getImage().getRawData() != null )
            {
                imageMetaData.setFormat( renderImage.getImage().getRawData() );
            }
            newIE.setImageMetaData( imageMetaData );
            collector.add( newIE, renderImage.getzOrder() );
        }
        else
        {
            Util.LOGGER.warn( "K\u00f6nnte kein Imagekey f\u00fcr das Docx Bild erstellt werden!" );
        }
    }
}
