/*
 * Lays out an Apache POI XWPFDocument on the first getPages call and keeps the result for later
 * calls, while getValue reads the core properties directly. The layout state lives in fields
 * shared by every helper. target is the container being filled and y the running top. frameLeft
 * and frameRight bound the current column. line buffers functions that build each object once
 * endLine knows the baseline. Page sizes and margins from the section properties are divided by
 * 20. table and row swap target, frame and breaks for each cell and restore them afterwards, and
 * headers and footers are laid out after the body with breaks off and pageNumber set per page.
 */
package com.inet.docx.document;

import com.inet.cache.image.SerializableImage;
import com.inet.docx.document.elements.subelements.Field;
import com.inet.docx.view.RenderPage;
import com.inet.docx.view.render.RenderContainer;
import com.inet.docx.view.render.RenderImage;
import com.inet.docx.view.render.RenderObject;
import com.inet.docx.view.render.RenderShape;
import com.inet.docx.view.render.RenderText;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.DoubleFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.apache.poi.ooxml.POIXMLProperties;
import org.apache.poi.xwpf.model.XWPFHeaderFooterPolicy;
import org.apache.poi.xwpf.usermodel.IBodyElement;
import org.apache.poi.xwpf.usermodel.UnderlinePatterns;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFFieldRun;
import org.apache.poi.xwpf.usermodel.XWPFHeaderFooter;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFPicture;
import org.apache.poi.xwpf.usermodel.XWPFRun;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.apache.poi.xwpf.usermodel.XWPFTableCell;
import org.apache.poi.xwpf.usermodel.XWPFTableRow;
import org.openxmlformats.schemas.officeDocument.x2006.sharedTypes.STVerticalAlignRun;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTBr;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTFldChar;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTPageMar;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTSectPr;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTText;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.STBrType;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.STFldCharType;

/**
 * Stand-in for the DOCX library's analyzer, handing on to Apache POI: the document's properties, and a plain layout
 * of the body into pages. Paragraphs flow as lines of words in the page's body area and end with a line feed; a page
 * break or a full body starts a new page. Tables get equal columns and a border for each cell, pictures stand inline,
 * and the default header and footer are laid out on every page. Positions are in pt.
 */
public class DocumentAnalyzer
{
    private static final FontRenderContext FONTS = new FontRenderContext( null, true, true );

    private static final Pattern TOKEN = Pattern.compile( "\t|\n|[^\t\n ]+ *| +" );

    private final XWPFDocument document;

    private List<RenderPage> pages;

    private int pageWidth = 11906, pageHeight = 16838, top = 1440, bottom = 1440, left = 1440, right = 1440, header = 708;

    private RenderContainer target;

    private double y, frameLeft, frameRight;

    private boolean breaks;

    private int pageNumber;

    private final List<DoubleFunction<RenderObject>> line = new ArrayList<>();

    private double lineX, ascent, descent;

    /**
     * @param document the document
     */
    public DocumentAnalyzer( XWPFDocument document )
    {
        this.document = document;
    }

    /**
     * @param field the name of a field of the document
     * @return the value from the document's properties, dates as {@link java.util.Date}; DATE and SAVEDATE give the
     *         modification date
     */
    public Object getValue( Field.FieldNames field )
    {
        POIXMLProperties.CoreProperties core = document.getProperties().getCoreProperties();
        switch( field )
        {
            case TITLE:
                return core.getTitle();
            case AUTHOR:
                return core.getCreator();
            case KEYWORDS:
                return core.getKeywords();
            case CREATEDATE:
                return core.getCreated();
            default:
                return core.getModified();
        }
    }

    /**
     * @return the laid out pages
     */
    public List<RenderPage> getPages()
    {
        if( pages == null )
        {
            pages = new ArrayList<>();
            CTSectPr section = document.getDocument().getBody().getSectPr();
            if( section != null && section.getPgSz() != null )
            {
                pageWidth = twips( section.getPgSz().getW(), pageWidth );
                pageHeight = twips( section.getPgSz().getH(), pageHeight );
            }
            CTPageMar margin = section == null ? null : section.getPgMar();
            if( margin != null )
            {
                top = twips( margin.getTop(), top );
                bottom = twips( margin.getBottom(), bottom );
                left = twips( margin.getLeft(), left );
                right = twips( margin.getRight(), right );
                header = twips( margin.getHeader(), header );
            }
            newPage();
            frameLeft = left / 20.0;
            frameRight = (pageWidth - right) / 20.0;
            breaks = true;
            layout( document.getBodyElements() );
            breaks = false;
            XWPFHeaderFooterPolicy policy = document.getHeaderFooterPolicy();
            for( pageNumber = 1; pageNumber <= pages.size() && policy != null; pageNumber++ )
            {
                headerFooter( "header", policy.getDefaultHeader(), pages.get( pageNumber - 1 ), header / 20.0 );
                headerFooter( "footer", policy.getDefaultFooter(), pages.get( pageNumber - 1 ), (pageHeight - bottom) / 20.0 + 6 );
            }
        }
        return pages;
    }

    private static int twips( Object value, int defaultValue )
    {
        return value instanceof Number ? ((Number)value).intValue() : defaultValue;
    }

    private void newPage()
    {
        RenderPage page = new RenderPage( new RenderPage.PageLayout( pageWidth, pageHeight ) );
        pages.add( page );
        pageNumber = pages.size();
        target = page.getContainer();
        y = top / 20.0;
    }

    private void headerFooter( String type, XWPFHeaderFooter part, RenderPage page, double startY )
    {
        if( part != null )
        {
            target = new RenderContainer( type );
            y = startY;
            layout( part.getBodyElements() );
            page.getContainer().getRenderObjectList().add( target );
        }
    }

    private void layout( List<IBodyElement> elements )
    {
        for( IBodyElement element : elements )
        {
            if( element instanceof XWPFParagraph )
            {
                paragraph( (XWPFParagraph)element );
            }
            else if( element instanceof XWPFTable )
            {
                table( (XWPFTable)element );
            }
        }
    }

    private void paragraph( XWPFParagraph paragraph )
    {
        if( breaks && paragraph.isPageBreak() && !target.getRenderObjectList().isEmpty() )
        {
            newPage();
        }
        lineX = frameLeft;
        boolean fieldResult = false;
        String instruction = "";
        double size = 11;
        for( XWPFRun run : paragraph.getRuns() )
        {
            for( CTFldChar fieldChar : run.getCTR().getFldCharList() )
            {
                STFldCharType.Enum type = fieldChar.getFldCharType();
                instruction = type == STFldCharType.BEGIN ? "" : instruction;
                fieldResult = type == STFldCharType.SEPARATE;
            }
            for( CTText text : run.getCTR().getInstrTextList() )
            {
                instruction += text.getStringValue();
            }
            boolean bound = fieldResult || run instanceof XWPFFieldRun;
            String field = run instanceof XWPFFieldRun ? ((XWPFFieldRun)run).getFieldInstruction() : instruction;
            size = run.getFontSizeAsDouble() == null ? 11 : run.getFontSizeAsDouble();
            run( run, size, bound, bound && field.trim().startsWith( "PAGE" ) && !run.text().isEmpty() ? String.valueOf( pageNumber ) : run.text() );
        }
        double x = lineX;
        add( 0, 0, base -> new RenderText( "\n", new Font( "Serif", Font.PLAIN, 11 ), Color.BLACK, AffineTransform.getTranslateInstance( x, base ),
                                           RenderText.CONTROL ) );
        endLine( size );
        y += Math.max( 0, paragraph.getSpacingAfter() ) / 20.0;
    }

    private void run( XWPFRun run, double size, boolean bound, String text )
    {
        STVerticalAlignRun.Enum align = run.getVerticalAlignment();
        int flags = (bound ? RenderText.BOUND : 0) | (run.isStrikeThrough() ? RenderText.STRIKETHROUGH : 0)
                    | (run.getUnderline() != UnderlinePatterns.NONE ? RenderText.UNDERLINE : 0)
                    | (align == STVerticalAlignRun.SUPERSCRIPT ? RenderText.SUPERSCRIPT : 0) | (align == STVerticalAlignRun.SUBSCRIPT ? RenderText.SUBSCRIPT : 0);
        double shift = (flags & RenderText.SUPERSCRIPT) != 0 ? -size / 3 : (flags & RenderText.SUBSCRIPT) != 0 ? size / 6 : 0;
        Font font = new Font( run.getFontFamily() == null ? "Serif" : run.getFontFamily(), (run.isBold() ? Font.BOLD : 0) | (run.isItalic() ? Font.ITALIC : 0), 1 )
                        .deriveFont( (float)(shift == 0 ? size : size * 0.65) );
        Color color = Color.BLACK;
        try
        {
            color = run.getColor() == null ? color : new Color( Integer.parseInt( run.getColor(), 16 ) );
        }
        catch( NumberFormatException e )
        {
            // "auto" stays black
        }
        boolean pageBreak = false;
        for( CTBr br : run.getCTR().getBrList() )
        {
            pageBreak |= br.getType() == STBrType.PAGE;
        }
        Matcher token = TOKEN.matcher( text );
        while( token.find() )
        {
            String word = token.group();
            double width = word.equals( "\t" ) ? 36 - (lineX - frameLeft) % 36 : word.equals( "\n" ) ? 0
                            : font.getStringBounds( word, FONTS ).getWidth();
            if( lineX + width > frameRight && !line.isEmpty() && !word.isBlank() )
            {
                endLine( size );
            }
            int kind = word.isBlank() ? RenderText.CONTROL : 0;
            Color paint = color;
            double x = lineX;
            add( width, size, base -> new RenderText( word, font, paint, AffineTransform.getTranslateInstance( x, base + shift ), flags | kind ) );
            if( word.equals( "\n" ) )
            {
                endLine( size );
                if( pageBreak && breaks )
                {
                    newPage();
                }
            }
        }
        for( XWPFPicture picture : run.getEmbeddedPictures() )
        {
            picture( picture );
        }
    }

    private void picture( XWPFPicture picture )
    {
        byte[] data = picture.getPictureData().getData();
        BufferedImage image;
        try
        {
            image = ImageIO.read( new ByteArrayInputStream( data ) );
        }
        catch( IOException e )
        {
            image = null;
        }
        if( image != null )
        {
            double width = picture.getWidth();
            double height = picture.getDepth();
            if( lineX + width > frameRight && !line.isEmpty() )
            {
                endLine( 11 );
            }
            SerializableImage serializable = new SerializableImage( image, data );
            double x = lineX;
            add( width, height, base -> new RenderImage( serializable, new AffineTransform( width, 0, 0, height, x, base - height ) ) );
        }
    }

    private void add( double width, double height, DoubleFunction<RenderObject> object )
    {
        line.add( object );
        lineX += width;
        ascent = Math.max( ascent, height );
        descent = Math.max( descent, height > 0 ? 3 : 0 );
    }

    /**
     * Places the collected line below the last one, on a new page if the body is full.
     */
    private void endLine( double size )
    {
        if( ascent == 0 )
        {
            ascent = size;
            descent = size / 4;
        }
        if( breaks && y + ascent + descent > (pageHeight - bottom) / 20.0 && !target.getRenderObjectList().isEmpty() )
        {
            newPage();
        }
        double base = y + ascent;
        for( DoubleFunction<RenderObject> object : line )
        {
            target.getRenderObjectList().add( object.apply( base ) );
        }
        y = base + descent * 1.2;
        line.clear();
        lineX = frameLeft;
        ascent = 0;
        descent = 0;
    }

    private void table( XWPFTable table )
    {
        RenderContainer outer = target;
        double outerLeft = frameLeft;
        double outerRight = frameRight;
        boolean outerBreaks = breaks;
        RenderContainer container = new RenderContainer( "table" );
        outer.getRenderObjectList().add( container );
        for( XWPFTableRow row : table.getRows() )
        {
            RenderContainer cells = new RenderContainer( "row" );
            double rowBottom = row( row, cells, outerLeft, outerRight );
            if( outerBreaks && rowBottom > (pageHeight - bottom) / 20.0 && !container.getRenderObjectList().isEmpty() )
            {
                newPage();
                outer = target;
                container = new RenderContainer( "table" );
                outer.getRenderObjectList().add( container );
                cells = new RenderContainer( "row" );
                rowBottom = row( row, cells, outerLeft, outerRight );
            }
            container.getRenderObjectList().addAll( cells.getRenderObjectList() );
            y = rowBottom;
        }
        target = outer;
        frameLeft = outerLeft;
        frameRight = outerRight;
        breaks = outerBreaks;
    }

    /**
     * Lays out the cells of a row side by side from the current y, each with its border.
     * @return the bottom of the row
     */
    private double row( XWPFTableRow row, RenderContainer cells, double rowLeft, double rowRight )
    {
        double rowTop = y;
        double rowBottom = rowTop;
        List<XWPFTableCell> rowCells = row.getTableCells();
        double width = (rowRight - rowLeft) / Math.max( 1, rowCells.size() );
        target = cells;
        breaks = false;
        for( int i = 0; i < rowCells.size(); i++ )
        {
            frameLeft = rowLeft + i * width + 3;
            frameRight = rowLeft + (i + 1) * width - 3;
            y = rowTop + 2;
            layout( rowCells.get( i ).getBodyElements() );
            rowBottom = Math.max( rowBottom, y + 2 );
        }
        for( int i = 0; i < rowCells.size(); i++ )
        {
            cells.getRenderObjectList().add( new RenderShape( new Rectangle2D.Double( rowLeft + i * width, rowTop, width, rowBottom - rowTop ),
                                                              new BasicStroke( 0.5f ), Color.BLACK, null ) );
        }
        return rowBottom;
    }
}
