/*
 * Wraps one parsed ODT render page as a Pdfc page: the page enumeration fills its element list,
 * while drawing, including raster images, is forwarded to the wrapped page until releaseResources
 * drops it.
 */
package com.inet.encoder.odt.pdfc;

import com.inet.odt.view.RenderPage;
import com.inet.pdfc.model.Page;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

/**
 * Page implementation for Pdfc translate module.
 * Render operation will be forwarded.
 */
public class OdtPage extends Page {

  private RenderPage page;

  /**
   * See {@link Page} for constructor arguments.
   * 
   * @param page the render page
   */
  public OdtPage( int pageIndex, float width, float height, int rotation, RenderPage page ) {
    super( pageIndex, width, height, rotation );
    this.page = page;
  }

  @Override
  public BufferedImage getImage( int width, int height, Rectangle2D crop, boolean useBackgroundColor, boolean wait ) {
    // Crop, background colour and wait are not used; the whole page is drawn into a transparent
    // ARGB image of exactly the requested pixel size.
    BufferedImage img = new BufferedImage( width, height, BufferedImage.TYPE_INT_ARGB );
    Graphics2D g2d = (Graphics2D)img.getGraphics();
    Rectangle2D bounds = new Rectangle( width, height );
    renderPage( g2d, bounds );
    g2d.dispose();
    return img;
  }

  @Override
  public void renderPage( Graphics2D graphics, Rectangle2D bounds ) {
    page.renderPage( graphics, bounds );
  }

  @Override
  public Exception getRecentError() {
    return null;
  }

  @Override
  public void releaseResources() {
    // Rendering calls must come before this, because they go through the dropped reference.
    page = null;
  }

}
