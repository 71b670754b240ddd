package com.inet.docx.view.render;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for a group of objects of a DOCX page, of a type such as "table", "header" or "footer".
 */
public class RenderContainer extends RenderObject
{
    private final String type;

    private final List<RenderObject> objects = new ArrayList<>();

    /** @param type the type of the container */
    public RenderContainer( String type )
    {
        this.type = type;
    }

    /** @return the type of the container */
    public String getContainerType()
    {
        return type;
    }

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
