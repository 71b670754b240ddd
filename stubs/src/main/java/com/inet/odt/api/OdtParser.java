package com.inet.odt.api;

import com.inet.odt.document.elements.style.GraphicStyle;
import com.inet.odt.view.HeaderFooterView;
import com.inet.odt.view.PageProperties;
import com.inet.odt.view.RenderPage;
import com.inet.odt.view.render.RenderContainer;
import com.inet.odt.view.render.RenderObject;
import com.inet.odt.view.table.TableView;

import java.awt.Color;
import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.function.DoubleFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the ODT library's parser. It reads the zip of the document with java.util.zip and its XML with the
 * JDK's parser: the metadata from meta.xml, the page layout, header and footer of the first master page and the
 * named styles from styles.xml, the body from content.xml. The body gets a plain flow layout: paragraphs one below
 * the other as lines of words, a new page at fo:break-before="page" or when the body is full, tables with equal
 * columns, shapes and frames where their svg attributes place them (from the page for text:anchor-type="page",
 * else from the paragraph). Positions are in twips.
 */
public class OdtParser
{
    private static final Pattern TOKEN = Pattern.compile( "\t|[^\t ]+ *| +" );

    private static final Pattern LENGTH = Pattern.compile( "(-?[0-9.]+)(cm|mm|in|pt|pc|px)" );

    private static final FontRenderContext FONTS = new FontRenderContext( null, true, true );

    private final Map<String, byte[]> entries = new HashMap<>();

    private final Map<String, Element> styles = new HashMap<>();

    private final List<RenderPage> pages = new ArrayList<>();

    private PageProperties size = new PageProperties( 11906, 16838 );

    private double top = 1134, bottom = 1134, left = 1134, right = 1134;

    private RenderContainer target;

    private double y, frameLeft, frameRight, lineX, ascent, descent;

    private boolean breaks;

    private int pageNumber;

    private final List<DoubleFunction<RenderObject>> line = new ArrayList<>();

    /**
     * @param stream the ODT data
     * @return the laid out pages and the metadata
     * @throws IOException if the data is no ODT
     */
    public static OdtParseResult parse( InputStream stream ) throws IOException
    {
        OdtParser parser = new OdtParser();
        ZipInputStream zip = new ZipInputStream( stream );
        for( ZipEntry entry; (entry = zip.getNextEntry()) != null; )
        {
            parser.entries.put( entry.getName(), zip.readAllBytes() );
        }
        if( !parser.entries.containsKey( "content.xml" ) )
        {
            throw new IOException( "no ODT: content.xml is missing" );
        }
        try
        {
            return parser.read();
        }
        catch( Exception e )
        {
            throw new IOException( "no ODT: " + e.getMessage(), e );
        }
    }

    private Document xml( String name ) throws Exception
    {
        byte[] data = entries.get( name );
        return data == null ? null : DocumentBuilderFactory.newInstance().newDocumentBuilder().parse( new ByteArrayInputStream( data ) );
    }

    /**
     * @return the child elements of the node
     */
    private static List<Element> children( Node parent )
    {
        List<Element> list = new ArrayList<>();
        for( Node node = parent.getFirstChild(); node != null; node = node.getNextSibling() )
        {
            if( node instanceof Element )
            {
                list.add( (Element)node );
            }
        }
        return list;
    }

    private static List<Element> elements( Node parent, String name )
    {
        List<Element> list = new ArrayList<>();
        NodeList nodes = parent instanceof Document ? ((Document)parent).getElementsByTagName( name ) : ((Element)parent).getElementsByTagName( name );
        for( int i = 0; i < nodes.getLength(); i++ )
        {
            list.add( (Element)nodes.item( i ) );
        }
        return list;
    }

    private OdtParseResult read() throws Exception
    {
        Document content = xml( "content.xml" );
        Document styleXml = xml( "styles.xml" );
        Element master = null;
        for( Document document : styleXml == null ? List.of( content ) : List.of( styleXml, content ) )
        {
            for( String tag : new String[] { "style:style", "style:page-layout", "draw:stroke-dash" } )
            {
                for( Element style : elements( document, tag ) )
                {
                    styles.put( style.hasAttribute( "draw:name" ) ? "dash:" + style.getAttribute( "draw:name" ) : style.getAttribute( "style:name" ), style );
                }
            }
            List<Element> masters = elements( document, "style:master-page" );
            master = master != null || masters.isEmpty() ? master : masters.get( 0 );
        }
        if( master != null )
        {
            String layout = master.getAttribute( "style:page-layout-name" );
            size = new PageProperties( length( prop( layout, "fo:page-width" ), size.getPageWidth() ), length( prop( layout, "fo:page-height" ), size.getPageHeight() ) );
            top = length( prop( layout, "fo:margin-top" ), top );
            bottom = length( prop( layout, "fo:margin-bottom" ), bottom );
            left = length( prop( layout, "fo:margin-left" ), left );
            right = length( prop( layout, "fo:margin-right" ), right );
        }
        newPage();
        frameLeft = left;
        frameRight = size.getPageWidth() - right;
        breaks = true;
        for( Element body : elements( content, "office:text" ) )
        {
            blocks( body );
        }
        breaks = false;
        for( pageNumber = 1; pageNumber <= pages.size() && master != null; pageNumber++ )
        {
            for( Element part : children( master ) )
            {
                if( part.getNodeName().equals( "style:header" ) || part.getNodeName().equals( "style:footer" ) )
                {
                    target = new HeaderFooterView();
                    y = part.getNodeName().equals( "style:header" ) ? top / 3 : size.getPageHeight() - bottom * 3 / 4;
                    blocks( part );
                    pages.get( pageNumber - 1 ).getRenderObjectList().add( target );
                }
            }
        }
        Map<String, String> metadata = new HashMap<>();
        Document meta = xml( "meta.xml" );
        String[][] keys = { { OdtFieldNames.TITLE, "dc:title" }, { OdtFieldNames.AUTHOR, "dc:creator" }, { OdtFieldNames.AUTHOR, "meta:initial-creator" },
                            { OdtFieldNames.CREATEDATE, "meta:creation-date" }, { OdtFieldNames.MODIFIEDDATE, "dc:date" },
                            { OdtFieldNames.PRODUCER, "meta:generator" } };
        for( String[] key : meta == null ? new String[0][] : keys )
        {
            for( Element element : elements( meta, key[1] ) )
            {
                metadata.put( key[0], element.getTextContent().trim() );
            }
        }
        return new OdtParseResult( pages, metadata );
    }

    /**
     * @return the value of the attribute in the properties of the style or its parents, or null
     */
    private String prop( String style, String attribute )
    {
        for( Element s = styles.get( style ); s != null; s = styles.get( s.getAttribute( "style:parent-style-name" ) ) )
        {
            for( Element properties : children( s ) )
            {
                if( properties.hasAttribute( attribute ) )
                {
                    return properties.getAttribute( attribute );
                }
            }
        }
        return null;
    }

    private String prop( List<String> chain, String attribute )
    {
        for( String style : chain )
        {
            String value = prop( style, attribute );
            if( value != null )
            {
                return value;
            }
        }
        return null;
    }

    /**
     * @return the length in twips, or the default for none or a relative one
     */
    private static double length( String value, double defaultValue )
    {
        Matcher matcher = LENGTH.matcher( value == null ? "" : value );
        if( !matcher.matches() )
        {
            return defaultValue;
        }
        double factor = Map.of( "cm", 567.0, "mm", 56.7, "in", 1440.0, "pt", 20.0, "pc", 240.0, "px", 15.0 ).get( matcher.group( 2 ) );
        return Double.parseDouble( matcher.group( 1 ) ) * factor;
    }

    private static Color color( String value, Color defaultValue )
    {
        return value == null || !value.startsWith( "#" ) ? defaultValue : Color.decode( value );
    }

    private void newPage()
    {
        RenderPage page = new RenderPage( size );
        pages.add( page );
        pageNumber = pages.size();
        target = page;
        y = top;
    }

    private void blocks( Element parent )
    {
        for( Element block : children( parent ) )
        {
            switch( block.getNodeName() )
            {
                case "text:p", "text:h" -> paragraph( block );
                case "table:table" -> table( block );
                case "text:list", "text:list-item", "text:section" -> blocks( block );
                default -> {
                }
            }
        }
    }

    private void paragraph( Element paragraph )
    {
        String style = paragraph.getAttribute( "text:style-name" );
        if( breaks && "page".equals( prop( style, "fo:break-before" ) ) && !target.getRenderObjectList().isEmpty() )
        {
            newPage();
        }
        lineX = frameLeft;
        LinkedList<String> chain = new LinkedList<>( List.of( style ) );
        inline( paragraph, chain, y );
        endLine( fontSize( chain ) );
        y += length( prop( style, "fo:margin-bottom" ), 0 );
    }

    private double fontSize( List<String> chain )
    {
        return length( prop( chain, "fo:font-size" ), 240 ) / 20;
    }

    private void inline( Node parent, LinkedList<String> chain, double paragraphTop )
    {
        for( Node node = parent.getFirstChild(); node != null; node = node.getNextSibling() )
        {
            if( node.getNodeType() == Node.TEXT_NODE )
            {
                words( node.getNodeValue().replaceAll( "\\s+", " " ), chain );
            }
            else if( node instanceof Element )
            {
                Element element = (Element)node;
                switch( element.getNodeName() )
                {
                    case "text:span" -> {
                        chain.addFirst( element.getAttribute( "text:style-name" ) );
                        inline( element, chain, paragraphTop );
                        chain.removeFirst();
                    }
                    case "text:s" -> words( " ".repeat( element.hasAttribute( "text:c" ) ? Integer.parseInt( element.getAttribute( "text:c" ) ) : 1 ), chain );
                    case "text:tab" -> words( "\t", chain );
                    case "text:line-break" -> endLine( fontSize( chain ) );
                    case "text:page-number" -> words( String.valueOf( pageNumber ), chain );
                    case "draw:frame", "draw:line", "draw:rect", "draw:ellipse" -> drawing( element, paragraphTop );
                    default -> inline( element, chain, paragraphTop );
                }
            }
        }
    }

    private void words( String text, List<String> chain )
    {
        double size = fontSize( chain );
        String position = String.valueOf( prop( chain, "style:text-position" ) );
        boolean sup = position.startsWith( "super" ) || position.matches( "[1-9].*" );
        boolean sub = position.startsWith( "sub" ) || position.startsWith( "-" );
        double shift = sup ? -size * 20 / 3 : sub ? size * 20 / 6 : 0;
        String family = prop( chain, "style:font-name" );
        family = family != null ? family : prop( chain, "fo:font-family" );
        Font font = new Font( family == null ? "Serif" : family, ("bold".equals( prop( chain, "fo:font-weight" ) ) ? Font.BOLD : 0)
                                                                 | ("italic".equals( prop( chain, "fo:font-style" ) ) ? Font.ITALIC : 0), 1 )
                        .deriveFont( (float)(sup || sub ? size * 0.65 : size) );
        boolean[] styles = { sub, sup, isLine( prop( chain, "style:text-line-through-style" ) ), isLine( prop( chain, "style:text-underline-style" ) ) };
        Color color = color( prop( chain, "fo:color" ), Color.BLACK );
        Matcher token = TOKEN.matcher( text );
        while( token.find() )
        {
            String word = token.group();
            double width = word.equals( "\t" ) ? 720 - (lineX - frameLeft) % 720 : font.getStringBounds( word, FONTS ).getWidth() * 20;
            if( word.isBlank() )
            {
                lineX += width;
                continue;
            }
            if( lineX + width > frameRight && !line.isEmpty() )
            {
                endLine( size );
            }
            double x = lineX;
            add( width, size * 20, base -> new RenderText( word, font, color, x, base + shift, styles ) );
        }
    }

    private static boolean isLine( String style )
    {
        return style != null && !style.equals( "none" );
    }

    private void add( double width, double height, DoubleFunction<RenderObject> object )
    {
        line.add( object );
        lineX += width;
        ascent = Math.max( ascent, height );
        descent = Math.max( descent, height / 4 );
    }

    /**
     * Places the collected line below the last one, on a new page if the body is full.
     */
    private void endLine( double size )
    {
        if( line.isEmpty() )
        {
            ascent = size * 20;
            descent = size * 5;
        }
        if( breaks && y + ascent + descent > this.size.getPageHeight() - bottom && !target.getRenderObjectList().isEmpty() )
        {
            newPage();
        }
        double base = y + ascent;
        for( DoubleFunction<RenderObject> object : line )
        {
            target.getRenderObjectList().add( object.apply( base ) );
        }
        y = base + descent;
        line.clear();
        lineX = frameLeft;
        ascent = 0;
        descent = 0;
    }

    private void drawing( Element element, double paragraphTop )
    {
        boolean onPage = "page".equals( element.getAttribute( "text:anchor-type" ) );
        double x = (onPage ? 0 : frameLeft) + length( element.getAttribute( "svg:x" ), 0 );
        double y = (onPage ? 0 : paragraphTop) + length( element.getAttribute( "svg:y" ), 0 );
        double width = length( element.getAttribute( "svg:width" ), 0 );
        double height = length( element.getAttribute( "svg:height" ), 0 );
        RenderObject object;
        switch( element.getNodeName() )
        {
            case "draw:frame" -> {
                List<Element> images = elements( element, "draw:image" );
                byte[] data = images.isEmpty() ? null : entries.get( images.get( 0 ).getAttribute( "xlink:href" ) );
                BufferedImage image;
                try
                {
                    image = data == null ? null : ImageIO.read( new ByteArrayInputStream( data ) );
                }
                catch( IOException e )
                {
                    image = null;
                }
                if( image == null )
                {
                    return;
                }
                object = new RenderImage( image, x, y, width, height );
            }
            case "draw:line" -> {
                double x1 = length( element.getAttribute( "svg:x1" ), 0 );
                double y1 = length( element.getAttribute( "svg:y1" ), 0 );
                object = shape( new RenderShape( RenderShape.Kind.LINE, x + x1, y + y1, length( element.getAttribute( "svg:x2" ), 0 ) - x1,
                                                 length( element.getAttribute( "svg:y2" ), 0 ) - y1 ), element.getAttribute( "draw:style-name" ) );
            }
            default -> object = shape( new RenderShape( element.getNodeName().equals( "draw:ellipse" ) ? RenderShape.Kind.ELLIPSE : RenderShape.Kind.RECT,
                                                        x, y, width, height ), element.getAttribute( "draw:style-name" ) );
        }
        object.setZIndex( element.hasAttribute( "draw:z-index" ) ? Integer.parseInt( element.getAttribute( "draw:z-index" ) ) : 0 );
        target.getRenderObjectList().add( object );
    }

    /**
     * Gives the shape the stroke and fill of its graphic style. A stroke "dash" with absolute lengths gets them as
     * dash pattern; without, it is dotted if its dash has no dot length, else dashed.
     */
    private RenderShape shape( RenderShape shape, String style )
    {
        String stroke = prop( style, "draw:stroke" );
        float[] dash = null;
        GraphicStyle.StrokePattern pattern = GraphicStyle.StrokePattern.SOLID;
        if( "dash".equals( stroke ) )
        {
            Element dashStyle = styles.get( "dash:" + prop( style, "draw:stroke-dash" ) );
            String dots = dashStyle == null ? "" : dashStyle.getAttribute( "draw:dots1-length" );
            double distance = dashStyle == null ? -1 : length( dashStyle.getAttribute( "draw:distance" ), -1 );
            if( length( dots, -1 ) > 0 && distance > 0 )
            {
                dash = new float[] { (float)length( dots, -1 ) / 20, (float)distance / 20 };
            }
            else
            {
                pattern = dots.isEmpty() ? GraphicStyle.StrokePattern.DOTTED : GraphicStyle.StrokePattern.DASHED;
            }
        }
        String cap = prop( style, "svg:stroke-linecap" );
        String join = prop( style, "draw:stroke-linejoin" );
        shape.setStroke( "none".equals( stroke ) ? null : color( prop( style, "svg:stroke-color" ), Color.BLACK ),
                         (float)length( prop( style, "svg:stroke-width" ), 10 ) / 20,
                         cap == null ? GraphicStyle.StrokeLineCap.BUTT : GraphicStyle.StrokeLineCap.valueOf( cap.toUpperCase() ),
                         join == null || join.equals( "none" ) ? GraphicStyle.StrokeLineJoin.MITER : GraphicStyle.StrokeLineJoin.valueOf( join.toUpperCase() ),
                         dash, pattern );
        shape.setFillColor( "solid".equals( prop( style, "draw:fill" ) ) ? color( prop( style, "draw:fill-color" ), new Color( 0x729fcf ) ) : null );
        return shape;
    }

    private void table( Element table )
    {
        RenderContainer outer = target;
        double outerLeft = frameLeft, outerRight = frameRight;
        boolean outerBreaks = breaks;
        TableView view = new TableView();
        outer.getRenderObjectList().add( view );
        for( Element row : elements( table, "table:table-row" ) )
        {
            int laidOut = view.getRenderObjectList().size();
            double rowBottom = row( row, view, outerLeft, outerRight );
            if( outerBreaks && rowBottom > size.getPageHeight() - bottom && laidOut > 0 )
            {
                view.getRenderObjectList().subList( laidOut, view.getRenderObjectList().size() ).clear();
                newPage();
                outer = target;
                view = new TableView();
                outer.getRenderObjectList().add( view );
                rowBottom = row( row, view, outerLeft, outerRight );
            }
            y = rowBottom;
        }
        target = outer;
        frameLeft = outerLeft;
        frameRight = outerRight;
        breaks = outerBreaks;
    }

    /**
     * Lays out the cells of a row side by side from the current y.
     * @return the bottom of the row
     */
    private double row( Element row, TableView view, double rowLeft, double rowRight )
    {
        double rowTop = y;
        double rowBottom = rowTop;
        List<Element> cells = children( row );
        double width = (rowRight - rowLeft) / Math.max( 1, cells.size() );
        target = view;
        breaks = false;
        for( int i = 0; i < cells.size(); i++ )
        {
            frameLeft = rowLeft + i * width + 60;
            frameRight = rowLeft + (i + 1) * width - 60;
            y = rowTop + 40;
            blocks( cells.get( i ) );
            rowBottom = Math.max( rowBottom, y + 40 );
        }
        return rowBottom;
    }
}
