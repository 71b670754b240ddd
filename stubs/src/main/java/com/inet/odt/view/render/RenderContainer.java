package com.inet.odt.view.render;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for a group of objects of an ODT page.
 */
public class RenderContainer extends RenderObject
{
    private final List<RenderObject> objects = new ArrayList<>();

    /** @return the objects */
    public List<RenderObject> getRenderObjectList()
    {
        return objects;
    }

    @Override
    public void draw( Graphics2D g )
    {
        for( RenderObject object : objects )
        {
            object.draw( g );
        }
    }
}
