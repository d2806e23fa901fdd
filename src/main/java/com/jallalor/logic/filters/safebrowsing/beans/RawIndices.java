/*
 * Collects integer indices in insertion order in a list that starts empty. getIndices returns the
 * field itself, so changes made through it, or a list supplied via setIndices, act on this object
 * directly.
 */
package com.jallalor.logic.filters.safebrowsing.beans;

import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RawIndices
{
    private static final Logger LOG = LoggerFactory.getLogger( RawIndices.class.getName());

    private List<Integer> indices = new LinkedList<>();

    public void addIndex( int index)
    {
        indices.add( new Integer( index));
    }

    public RawIndices()
    {
    }

    @Override
    public String toString()
    {
        return "RawIndices{" +
                "indices=" + indices +
                '}';
    }

    public List<Integer> getIndices()
    {
        return indices;
    }

    public void setIndices( List<Integer> indices)
    {
        this.indices = indices;
    }
}
