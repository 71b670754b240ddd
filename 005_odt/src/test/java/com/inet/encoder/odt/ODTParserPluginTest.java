/*
 * Builds ODT packages in memory from XML strings and checks the ODT plugin end to end. The host
 * must register exactly one DocumentFactory, and its documents must give page estimates, metadata
 * and, per page, text, structure, image and shape elements. odt() zips pairs of name and content,
 * sample() adds a generated PNG to the three XML parts, and factory() loads a fresh host on each
 * call. strokePatterns bypasses documents and sends a single RenderShape through ElementConverter
 * into an ElementCollector to inspect the resulting BasicStroke.
 */
package com.inet.encoder.odt;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.inet.encoder.odt.pdfc.ElementCollector;
import com.inet.encoder.odt.pdfc.ElementConverter;
import com.inet.odt.api.RenderShape;
import com.inet.odt.document.elements.style.GraphicStyle;
import com.inet.pdfc.generator.continuous.structure.StructureElement;
import com.inet.pdfc.model.Document;
import com.inet.pdfc.model.DrawableElement;
import com.inet.pdfc.model.ElementID;
import com.inet.pdfc.model.ElementType;
import com.inet.pdfc.model.EnumerationProgress;
import com.inet.pdfc.model.ImageElement;
import com.inet.pdfc.model.ShapeElement;
import com.inet.pdfc.model.TextElement;
import com.inet.pdfc.plugin.interfaces.DocumentFactory;
import com.inet.plugin.host.PluginHost;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

public class ODTParserPluginTest {

  /**
   * Namespace declarations appended to every root element below, so that each prefixed element and
   * attribute resolves.
   */
  static final String NS = " xmlns:office='urn:oasis:names:tc:opendocument:xmlns:office:1.0' xmlns:style='urn:oasis:names:tc:opendocument:xmlns:style:1.0'"
      + " xmlns:text='urn:oasis:names:tc:opendocument:xmlns:text:1.0' xmlns:table='urn:oasis:names:tc:opendocument:xmlns:table:1.0'"
      + " xmlns:draw='urn:oasis:names:tc:opendocument:xmlns:drawing:1.0' xmlns:fo='urn:oasis:names:tc:opendocument:xmlns:xsl-fo-compatible:1.0'"
      + " xmlns:svg='urn:oasis:names:tc:opendocument:xmlns:svg-compatible:1.0' xmlns:xlink='http://www.w3.org/1999/xlink'"
      + " xmlns:meta='urn:oasis:names:tc:opendocument:xmlns:meta:1.0' xmlns:dc='http://purl.org/dc/elements/1.1/'";

  /**
   * Supplies each value the metadata assertion expects, with the generator as producer and
   * initial-creator as author. Its page-count of 2 gives the estimate before any layout.
   */
  static final String META = "<office:document-meta" + NS + "><office:meta><meta:generator>Gen/1.0</meta:generator><dc:title>Odt Title</dc:title>"
      + "<meta:initial-creator>Odt Author</meta:initial-creator><meta:creation-date>2024-01-02T03:04:05</meta:creation-date>"
      + "<dc:date>2024-02-03T04:05:06</dc:date><meta:document-statistic meta:page-count='2'/></office:meta></office:document-meta>";

  /**
   * Dash defines a dot of 300% and a gap of 200%, while Dot defines only a 100% gap. The page is
   * 21cm by 29.7cm with 2cm margins, and the master page adds a header text and a footer with a
   * page-number field.
   */
  static final String STYLES = "<office:document-styles" + NS + "><office:styles><draw:stroke-dash draw:name='Dash' draw:dots1='1' draw:dots1-length='300%'"
      + " draw:distance='200%'/><draw:stroke-dash draw:name='Dot' draw:dots1='1' draw:distance='100%'/></office:styles><office:automatic-styles>"
      + "<style:page-layout style:name='pm1'><style:page-layout-properties fo:page-width='21cm' fo:page-height='29.7cm' fo:margin-top='2cm'"
      + " fo:margin-bottom='2cm' fo:margin-left='2cm' fo:margin-right='2cm'/></style:page-layout></office:automatic-styles><office:master-styles>"
      + "<style:master-page style:name='Standard' style:page-layout-name='pm1'><style:header><text:p>Head</text:p></style:header>"
      + "<style:footer><text:p>Page <text:page-number>1</text:page-number></text:p></style:footer></style:master-page></office:master-styles>"
      + "</office:document-styles>";

  /**
   * Each of the text styles B, U, S and P sets one property for the span checks, and Break starts
   * the last paragraph on a second page. gDash, gDot and gFill style a line, a rectangle and an
   * ellipse in that order, and the test expects the ellipse's z-index of 3 to put it last.
   */
  static final String CONTENT = "<office:document-content" + NS + "><office:automatic-styles>"
      + "<style:style style:name='B' style:family='text'><style:text-properties fo:font-weight='bold'/></style:style>"
      + "<style:style style:name='U' style:family='text'><style:text-properties style:text-underline-style='solid'/></style:style>"
      + "<style:style style:name='S' style:family='text'><style:text-properties style:text-line-through-style='solid'/></style:style>"
      + "<style:style style:name='P' style:family='text'><style:text-properties style:text-position='super 58%'/></style:style>"
      + "<style:style style:name='Break' style:family='paragraph'><style:paragraph-properties fo:break-before='page'/></style:style>"
      + "<style:style style:name='gDash' style:family='graphic'><style:graphic-properties draw:stroke='dash' draw:stroke-dash='Dash'"
      + " svg:stroke-width='1pt' svg:stroke-color='#ff0000'/></style:style>"
      + "<style:style style:name='gDot' style:family='graphic'><style:graphic-properties draw:stroke='dash' draw:stroke-dash='Dot'/></style:style>"
      + "<style:style style:name='gFill' style:family='graphic'><style:graphic-properties draw:fill='solid' draw:fill-color='#00ff00'/></style:style>"
      + "</office:automatic-styles><office:body><office:text><text:p>Plain <text:span text:style-name='B'>bold</text:span> "
      + "<text:span text:style-name='U'>under</text:span> <text:span text:style-name='S'>struck</text:span><text:span text:style-name='P'>sup</text:span></text:p>"
      + "<table:table><table:table-row><table:table-cell><text:p>A1</text:p></table:table-cell><table:table-cell><text:p>B1</text:p>"
      + "</table:table-cell></table:table-row></table:table><text:p><draw:frame svg:x='0cm' svg:y='0cm' svg:width='2cm' svg:height='1cm'>"
      + "<draw:image xlink:href='Pictures/picture.png'/></draw:frame><draw:line draw:style-name='gDash' svg:x1='0cm' svg:y1='2cm' svg:x2='5cm' svg:y2='2cm'/>"
      + "<draw:rect draw:style-name='gDot' svg:x='6cm' svg:y='0cm' svg:width='3cm' svg:height='2cm'/><draw:ellipse draw:style-name='gFill'"
      + " draw:z-index='3' svg:x='10cm' svg:y='0cm' svg:width='3cm' svg:height='2cm'/></text:p>"
      + "<text:p text:style-name='Break'>Second page</text:p></office:text></office:body></office:document-content>";

  /**
   * Zips the entries, as name and content, into an ODT.
   */
  static byte[] odt( Object... entries ) throws Exception {
    // Entries alternate name and content. A String is stored as UTF-8 and anything else must be a
    // byte array; an odd count fails with an index error on the last name.
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try (ZipOutputStream zip = new ZipOutputStream( out )) {
      for( int i = 0; i < entries.length; i += 2 ) {
        zip.putNextEntry( new ZipEntry( (String)entries[i] ) );
        zip.write( entries[i + 1] instanceof String ? ((String)entries[i + 1]).getBytes( StandardCharsets.UTF_8 ) : (byte[])entries[i + 1] );
      }
    }
    // Read only after the try block, because closing the ZipOutputStream writes the central
    // directory a reader needs.
    return out.toByteArray();
  }

  static byte[] sample() throws Exception {
    // A default black 20 by 10 picture, stored under the path the image frame's xlink:href names.
    BufferedImage picture = new BufferedImage( 20, 10, BufferedImage.TYPE_INT_RGB );
    ByteArrayOutputStream png = new ByteArrayOutputStream();
    ImageIO.write( picture, "png", png );
    return odt( "mimetype", "application/vnd.oasis.opendocument.text", "meta.xml", META, "styles.xml", STYLES, "content.xml", CONTENT,
        "Pictures/picture.png", png.toByteArray() );
  }

  static DocumentFactory factory() throws Exception {
    PluginHost host = new PluginHost();
    host.load( ODTParserPlugin.class.getName() );
    // A new host on each call; the plugin must register exactly one factory.
    List<DocumentFactory> factories = host.getPluginManager().get( DocumentFactory.class );
    assertEquals( 1, factories.size() );
    return factories.get( 0 );
  }

  @Test
  public void registersOdtDocumentFactory() throws Exception {
    DocumentFactory factory = factory();
    assertTrue( factory.isSupported( "a.ODT" ) );
    assertFalse( factory.isSupported( "a.docx" ) );
  }

  @Test
  public void documentHasPagesElementsAndMetadata() throws Exception {
    Document document = factory().create( sample(), "sample.odt" );
    // Read before any page is laid out, so the 2 comes from meta:page-count. The fallback test
    // gets 1 without meta.xml.
    assertEquals( 2, document.getEstimatedPageNum() );
    assertEquals( Map.of( "title", "Odt Title", "author", "Odt Author", "creationDate", "2024-01-02T03:04:05", "modifiedDate", "2024-02-03T04:05:06",
        "producer", "Gen/1.0" ), document.getMetaData() );
    EnumerationProgress pages = document.getPages( null, 0 );
    List<DrawableElement> elements = pages.nextElement().getElementList().getList();
    // Collectors.toMap throws on duplicate keys, so every trimmed text directly on the page must
    // differ. Only the first paragraph's five words are expected, so texts of the table, header
    // and footer are not direct members of the list.
    Map<String, String> styles = elements.stream().filter( e -> e instanceof TextElement )
        .collect( Collectors.toMap( e -> ((TextElement)e).getText().trim(), e -> ((TextElement)e).getStyle().toString() ) );
    // Bold shows no flag in the style text and expects the same empty string as plain text. Each
    // other span adds its flag name after a space.
    assertEquals( Map.of( "Plain", "", "bold", "", "under", " underlined", "struck", " strikethrough", "sup", " superscript" ), styles );
    assertEquals( List.of( ElementType.Table, ElementType.Header, ElementType.Header ), elements.stream().filter( e -> e instanceof StructureElement )
        .map( e -> ((StructureElement)e).getType() ).collect( Collectors.toList() ) );
    assertEquals( 1, elements.stream().filter( e -> e instanceof ImageElement ).count() );
    List<ShapeElement> shapes = elements.stream().filter( e -> e instanceof ShapeElement ).map( e -> (ShapeElement)e ).collect( Collectors.toList() );
    // Shapes follow document order (line, rectangle, ellipse), which the index-based checks below
    // rely on.
    assertEquals( 3, shapes.size() );
    // 3 and 2 are 300% and 200% of gDash's 1pt stroke width.
    assertArrayEquals( new float[]{ 3, 2 }, ((BasicStroke)shapes.get( 0 ).getStroke()).getDashArray() );
    assertEquals( BasicStroke.CAP_ROUND, ((BasicStroke)shapes.get( 1 ).getStroke()).getEndCap() );
    assertEquals( elements.get( elements.size() - 1 ), shapes.get( 2 ), "the ellipse with z-index 3 is on top" );
    // Adds the children of structure elements one level deep and takes the second space-separated
    // token of toString as the id, so the check depends on that toString format.
    List<String> ids = elements.stream().flatMap( e -> e instanceof StructureElement ? Stream.concat( Stream.of( e ), ((StructureElement)e).getChildren().stream() ) : Stream.of( e ) )
        .map( e -> e.toString().split( " " )[1] ).collect( Collectors.toList() );
    assertEquals( ids.size(), ids.stream().distinct().count(), "each element has its own id: " + ids );
    // The Break paragraph opens the second page. The word keeps its trailing space.
    assertEquals( "Second ", ((TextElement)pages.nextElement().getElementList().getList().get( 0 )).getText() );
    assertFalse( pages.hasMoreElements() );
  }

  @Test
  public void pageCountEstimateFallsBackWithoutMetaCount() throws Exception {
    // This package has no meta.xml and no mimetype. The estimate starts at 1 and becomes 2 only
    // after getPages has laid the pages out.
    Document document = factory().create( odt( "content.xml", CONTENT, "styles.xml", STYLES ), "plain.odt" );
    assertEquals( 1, document.getEstimatedPageNum() );
    document.getPages( null, 0 );
    assertEquals( 2, document.getEstimatedPageNum() );
    // create accepts bytes that are no zip. The failure appears only in getPages, as a
    // RuntimeException, and the metadata is then an empty map.
    Document broken = factory().create( "no odt".getBytes(), "broken.odt" );
    assertThrows( RuntimeException.class, () -> broken.getPages( null, 0 ) );
    assertTrue( broken.getMetaData().isEmpty() );
  }

  @Test
  public void strokePatterns() {
    // The helper uses a stroke width of 2, so DASHED gives a dash of 6 and a gap of 4, three and
    // two times the width.
    assertArrayEquals( new float[]{ 6, 4 }, stroke( null, GraphicStyle.StrokePattern.DASHED ).getDashArray() );
    BasicStroke dotted = stroke( null, GraphicStyle.StrokePattern.DOTTED );
    // Zero-length dashes every 4 units, drawn with round caps, become dots of diameter 2, and the
    // round cap wins even though the helper asks for BUTT.
    assertArrayEquals( new float[]{ 0, 4 }, dotted.getDashArray() );
    assertEquals( BasicStroke.CAP_ROUND, dotted.getEndCap() );
    // The dots sit at x 0, 4 and 8 with radius 1, so they cover -1 to 1 and 3 to 5, and x 2 lies
    // in a gap.
    assertFalse( dotted.createStrokedShape( new Line2D.Double( 0, 0, 100, 0 ) ).contains( 2, 0 ), "a gap between the dots" );
    // An explicit dash array is used as given, even with the DOTTED pattern.
    assertArrayEquals( new float[]{ 5, 1 }, stroke( new float[]{ 5, 1 }, GraphicStyle.StrokePattern.DOTTED ).getDashArray() );
    assertNull( stroke( null, GraphicStyle.StrokePattern.SOLID ).getDashArray() );
  }

  /**
   * Converts a 100 by 100 rectangle with a black stroke of width 2, butt caps, miter joins and the
   * given dash and pattern. It returns the BasicStroke of the first collected element; the
   * collector numbers elements from ElementID 0.
   */
  private static BasicStroke stroke( float[] dash, GraphicStyle.StrokePattern pattern ) {
    RenderShape shape = new RenderShape( RenderShape.Kind.RECT, 0, 0, 100, 100 );
    shape.setStroke( Color.BLACK, 2, GraphicStyle.StrokeLineCap.BUTT, GraphicStyle.StrokeLineJoin.MITER, dash, pattern );
    ElementCollector collector = new ElementCollector( new ElementID( 0 ) );
    ElementConverter.convertObject( shape, 0, collector );
    return (BasicStroke)((ShapeElement)collector.getElements().get( 0 )).getStroke();
  }
}
