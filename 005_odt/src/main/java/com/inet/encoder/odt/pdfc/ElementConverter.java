package com.inet.encoder.odt.pdfc;

import com.inet.cache.PersistenceKey;
import com.inet.cache.image.SerializableImage;
import com.inet.odt.api.RenderImage;
import com.inet.odt.api.RenderShape;
import com.inet.odt.api.RenderText;
import com.inet.odt.document.elements.style.GraphicStyle;
import com.inet.odt.view.HeaderFooterView;
import com.inet.odt.view.render.RenderContainer;
import com.inet.odt.view.render.RenderObject;
import com.inet.odt.view.table.TableView;
import com.inet.pdfc.generator.continuous.structure.StructureElement;
import com.inet.pdfc.model.AWTFontInfo;
import com.inet.pdfc.model.DrawableElement;
import com.inet.pdfc.model.ElementType;
import com.inet.pdfc.model.FontInfo;
import com.inet.pdfc.model.ImageElement;
import com.inet.pdfc.model.ImageMetaData;
import com.inet.pdfc.model.ShapeElement;
import com.inet.pdfc.model.TextElement;
import com.inet.pdfc.thread.PdfcSession;
import com.inet.pdfc.util.LocationUtils;
import com.inet.report.util.UnitUtils;
import com.inet.thread.SessionLocator;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

/**
 * Converter for render objects.
 */
public class ElementConverter {

  /**
   * Add converted element to collector
   * 
   * @param object the object to convert
   * @param pageIndex the page index
   * @param collector the z-index separated container
   */
  public static void convertObject( RenderObject object, int pageIndex, ElementCollector collector ) {
    // Containers recurse. Children are gathered in their own collector so they can be wrapped or
    // re-added at the container's z-index.
    if( object instanceof RenderContainer ) {
      RenderContainer container = (RenderContainer) object;

      // Conversion for objects inside container
      StructureElement structureElement = null;
      // Child ids go on from the ids of the outer collector, which then goes on after them.
      ElementCollector containerElements = new ElementCollector( collector.nextId );
      for( RenderObject ro : container.getRenderObjectList() ) {
        convertObject( ro, pageIndex, containerElements );
      }
      collector.nextId = containerElements.nextId;

      // Special cases
      if( container instanceof TableView ) {
        // A table becomes one structure element holding all child elements, with their joined
        // bounds and an id from the outer collector.
        structureElement = new StructureElement( ElementType.Table, LocationUtils.getJoinedBounds( containerElements.getElements() ),
            containerElements.getElements(), pageIndex, collector.takeNextId() );
      } else if( container instanceof HeaderFooterView ) {
        // Header and footer views both become a structure element of type Header.
        structureElement = new StructureElement( ElementType.Header, LocationUtils.getJoinedBounds( containerElements.getElements() ),
            containerElements.getElements(), pageIndex, collector.takeNextId() );
      }

      // create associated elements if no structure element is created
      if( structureElement == null ) {
        // Other containers are flattened. Children are added in their sorted order, all at the
        // container's z-index, so their relative order is kept.
        for( DrawableElement element : containerElements.getElements() ) {
          collector.add( element, container.getZIndex() );
        }
      } else {
        collector.add( structureElement, container.getZIndex() );
      }
    } else if( object instanceof RenderText ) {
      convertText( (RenderText)object, pageIndex, collector );
    } else if( object instanceof RenderImage ) {
      convertImage( (RenderImage)object, pageIndex, collector );
    } else if( object instanceof RenderShape ) {
      // Objects of any other type produce no element.
      convertShape( (RenderShape)object, pageIndex, collector );
    }
  }

  /**
   * Convert render text to text element
   * 
   * @param text the render text
   * @param pageIndex page index
   * @param collector the z-index separated container
   */
  private static void convertText( RenderText text, int pageIndex, ElementCollector collector ) {
    AWTFontInfo fontInfo = new AWTFontInfo( text.getFont() );

    double posX = UnitUtils.twipsToPixels( text.getxTwips() );
    double posY = UnitUtils.twipsToPixels( text.getyTwips() );
    // Without rotation the matrix is (1, 0, 0, -1, x, y), which flips the y axis at the text
    // position.
    double scaleX = 1;
    double scaleY = 0;
    double rotation = -text.getRotationRadians();
    // Angles within 1e-9 of zero keep the exact values 1 and 0 instead of rounded cos and sin.
    if( Math.abs( rotation ) > 1e-9 ) {
      scaleX = Math.cos( rotation );
      scaleY = Math.sin( rotation );
    }
    // Arguments are m00, m10, m01, m11, m02, m12. Rotation r gives cos r, sin r, sin r and -cos r.
    AffineTransform at = new AffineTransform( scaleX, scaleY, scaleY, -scaleX, posX, posY );

    double[] widths = computeCharWidths( text, fontInfo );
    double[] kerning = computeKerning( text );

    TextElement element = new TextElement( fontInfo, text.getFont().getSize(), at, text.getText(), text.getFillPaint(), text.getStrokePaint(), widths, kerning, false,
        collector.takeNextId() );

    if( text.isSubscript() ) {
      element.getStyle().setSubscript();
    }
    if( text.isSuperscript() ) {
      element.getStyle().setSuperscript();
    }
    if( text.isStrikethrough() ) {
      element.getStyle().setStrikethrough();
    }
    if( text.isUnderline() ) {
      element.getStyle().setUnderlined();
    }
    element.setPageIndex( pageIndex );
    collector.add( element, text.getZIndex() );
  }

  /**
   * Compute character widths of text if absents from RenderText.
   * 
   * @param text the render text with potential content and CharWidths
   * @param fontInfo the fontInfo to approximate the width of the text, only used if no
   *          CharWidth are available in RenderText
   * @return the character widths array
   */
  private static double[] computeCharWidths( RenderText text, FontInfo fontInfo ) {
    // Widths from the render text take precedence, converted from twips to pixels.
    int[] widths = text.getCharWidths();
    if( widths != null ) {
      double[] dw = new double[widths.length];
      for( int i = 0; i < widths.length; i++ ) {
        dw[i] = UnitUtils.twipsToPixels( widths[i] );
      }
      return dw;
    }

    String s = text.getText();
    // Empty text gets an empty array without loading font metrics.
    if( s.isEmpty() ) {
      return new double[0];
    }

    // Metrics use the font size rounded to an integer (10.6 becomes 11), so these widths are
    // approximate.
    FontMetrics metrics = fontInfo.getMetrics( Math.round( text.getFont().getSize() ) );
    double[] dw = new double[s.length()];
    for( int i = 0; i < s.length(); i++ ) {
      dw[i] = metrics.charWidth( s.charAt( i ) );
    }
    return dw;
  }

  /**
   * Compute the kerning array from a RenderText, 
   * 
   * @param text the render text with potential kerning information
   * @return kerning array
   */
  private static double[] computeKerning( RenderText text ) {
    int[] kerning = text.getKerning();
    if( kerning == null ) {
      // No kerning is passed on as null, unlike widths, which always give an array.
      return null;
    }
    double[] dkerning = new double[kerning.length];
    for( int i = 0; i < dkerning.length; i++ ) {
      dkerning[i] = UnitUtils.twipsToPixels( kerning[i] );
    }
    return dkerning;
  }

  /**
   * Convert render image to image element
   * 
   * @param image RenderImage to convert
   * @param pageIndex page index
   * @param collector the z-index separated container
   */
  private static void convertImage( RenderImage image, int pageIndex, ElementCollector collector ) {
    BufferedImage img = image.getImage();
    double x = UnitUtils.twipsToPixels( image.getxTwips() );
    double y = UnitUtils.twipsToPixels( image.getyTwips() );
    double width = UnitUtils.twipsToPixels( image.getWidthTwips() );
    double height = UnitUtils.twipsToPixels( image.getHeightTwips() );
    // Maps the unit square onto the image box with y flipped. With x=10, y=20, width=100,
    // height=50, (0,0) goes to (10,70) and (1,1) goes to (110,20).
    AffineTransform at = new AffineTransform( width, 0.0, 0.0, -height, x, y + height );
    // The unit square under that transform, which is the image's area in page pixels.
    Shape defaultBox = at.createTransformedShape( new Rectangle2D.Double( 0, 0, 1, 1 ) );
    // Inside a PdfcSession the image is put into the session store and the element keeps its key.
    // Otherwise the raw image is kept with no key.
    if( SessionLocator.exists() && SessionLocator.getCurrent() instanceof PdfcSession ) {
      SerializableImage serializableImage = new SerializableImage( img, null );
      PersistenceKey persistenceKey = PdfcSession.getStoreMapFromSession().putImage( serializableImage );
      ImageElement element = new ImageElement( serializableImage, persistenceKey, at, defaultBox, pageIndex, false, collector.takeNextId() );
      element.setImageMetaData( new ImageMetaData() );
      collector.add( element, image.getZIndex() );
    } else {
      ImageElement element = new ImageElement( img, null, at, defaultBox, pageIndex, false, collector.takeNextId() );
      element.setImageMetaData( new ImageMetaData() );
      collector.add( element, image.getZIndex() );
    }
  }

  /**
   * Convert a render shape to an shape element.
   * 
   * @param shape RenderShape to convert
   * @param pageIndex page index
   * @param collector the z-index separated container
   */
  private static void convertShape( RenderShape shape, int pageIndex, ElementCollector collector ) {
    double x = UnitUtils.twipsToPixels( shape.getxTwips() );
    double y = UnitUtils.twipsToPixels( shape.getyTwips() );
    double width = UnitUtils.twipsToPixels( shape.getWidthTwips() );
    double height = UnitUtils.twipsToPixels( shape.getHeightTwips() );

    Shape shapeToAdd;
    RenderShape.Kind kind = shape.getKind();
    if( kind == RenderShape.Kind.LINE ) {
      // A line runs from the box's start corner to the opposite corner, so negative width or
      // height change its direction.
      shapeToAdd = new Line2D.Double( x, y, x + width, y + height );
    } else if( kind == RenderShape.Kind.ELLIPSE ) {
      shapeToAdd = new Ellipse2D.Double( x, y, width, height );
    } else {
      // default to rectangle handling
      shapeToAdd = new Rectangle2D.Double( x, y, width, height );
    }

    // Stroke
    Color strokeColor = shape.getStrokeColor();
    float strokeWidth = shape.getStrokeWidth();
    BasicStroke stroke = null;
    // No stroke when the color is missing or the width is zero or negative. The element then gets
    // a null stroke.
    if( strokeColor != null && strokeWidth > 0.0f ) {
      int cap = toLineCap( shape.getStrokeLineCap() );
      int join = toLineJoin( shape.getStrokeLineJoin() );
      float[] rawDash = shape.getStrokeDashPattern();
      // An explicit dash pattern wins over the stroke pattern style. 10 is the usual BasicStroke
      // miter limit.
      if( rawDash != null && rawDash.length > 0 ) {
        stroke = new BasicStroke( strokeWidth, cap, join, 10f, rawDash, 0f );
      } else if( shape.getStrokePattern() == GraphicStyle.StrokePattern.DASHED ) {
        // For example, width 2 gives dash 6 and gap 4.
        float dash = strokeWidth * 3f;
        float gap = strokeWidth * 2f;
        stroke = new BasicStroke( strokeWidth, cap, join, 10f, new float[]{ dash, gap }, 0f );
      } else if( shape.getStrokePattern() == GraphicStyle.StrokePattern.DOTTED ) {
        // Dotted uses round caps on dashes of length 0, so each dot is as wide as the line, and the
        // dots are two widths apart. Width 2 gives 2 on, 2 off.
        stroke = new BasicStroke( strokeWidth, BasicStroke.CAP_ROUND, join, 10f, new float[]{ 0f, strokeWidth * 2f }, 0f );
      } else {
        stroke = new BasicStroke( strokeWidth, cap, join, 10f );
      }
    }

    // Fill
    Color fillColor = shape.getFillColor();

    // Location
    Rectangle2D shapeBounds = shapeToAdd.getBounds2D();
    // Top-left corner of the bounds. The min also handles a negative width or height.
    double px = Math.min( shapeBounds.getX(), shapeBounds.getX() + shapeBounds.getWidth() );
    double py = Math.min( shapeBounds.getY(), shapeBounds.getY() + shapeBounds.getHeight() );
    Point2D loc = new Point2D.Double( px, py );

    // Create Element
    ShapeElement element = new ShapeElement( pageIndex, loc, shapeToAdd, stroke, strokeColor, fillColor, collector.takeNextId() );
    collector.add( element, shape.getZIndex() );
  }

  /**
   * Maps the ODT line cap to the matching {@link BasicStroke} constant.
   */
  private static int toLineCap( GraphicStyle.StrokeLineCap strokeLineCap ) {
    // BUTT and any other value map to CAP_BUTT.
    switch( strokeLineCap ) {
      case ROUND:
        return BasicStroke.CAP_ROUND;
      case SQUARE:
        return BasicStroke.CAP_SQUARE;
      default:
        return BasicStroke.CAP_BUTT;
    }
  }

  /**
   * Maps the ODT line join to a BasicStroke constant. Values other than ROUND and BEVEL map to
   * JOIN_MITER.
   */
  private static int toLineJoin( GraphicStyle.StrokeLineJoin strokeLineJoin ) {
    switch( strokeLineJoin ) {
      case ROUND:
        return BasicStroke.JOIN_ROUND;
      case BEVEL:
        return BasicStroke.JOIN_BEVEL;
      default:
        return BasicStroke.JOIN_MITER;
    }
  }

}
