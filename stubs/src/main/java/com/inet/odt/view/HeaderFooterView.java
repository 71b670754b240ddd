package com.inet.odt.view;

import com.inet.odt.view.render.RenderContainer;

/**
 * Stand-in for the laid out header or footer of a page.
 */
public class HeaderFooterView extends RenderContainer
{
}
