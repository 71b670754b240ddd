package com.inet.odt.view.table;

import com.inet.odt.view.render.RenderContainer;

/**
 * Stand-in for a laid out table with its cell texts.
 */
public class TableView extends RenderContainer
{
}
