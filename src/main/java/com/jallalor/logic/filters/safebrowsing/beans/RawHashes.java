/*
 * Holds a prefix size together with a raw hash string and serialises both into a JSONObject under
 * the keys rawHashes and prefixSize.
 */
package com.jallalor.logic.filters.safebrowsing.beans;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RawHashes implements JsonConvertible
{
    private static final Logger LOG = LoggerFactory.getLogger( RawHashes.class.getName());

    private int prefixSize;
    private String rawHashes;

    public int getPrefixSize()
    {
        return prefixSize;
    }

    public RawHashes( int prefixSize, String rawHashes)
    {
        this.prefixSize = prefixSize;
        this.rawHashes = rawHashes;
    }

    public void setRawHashes( String rawHashes)
    {
        this.rawHashes = rawHashes;
    }

    /**
     * Returns null rather than an object when rawHashes is unset or when JSONObject.put throws, so
     * callers must check the result for null.
     */
    @Override
    public JSONObject toJson()
    {
        if( rawHashes == null)
            return null;
        JSONObject json = new JSONObject();
        try
        {
            json.put("rawHashes", this.rawHashes);
            json.put("prefixSize", this.prefixSize);
            return json;
        }
        catch( JSONException ex)
        {
            return null;
        }
    }


    /**
     * Leaves rawHashes null and prefixSize 0 until the setters are called, which makes toJson
     * return null in that state.
     */
    public RawHashes()
    {
    }

    @Override
    public String toString()
    {
        return "RawHashes{" +
                "prefixSize=" + prefixSize +
                ", rawHashes='" + rawHashes + '\'' +
                '}';
    }
    public String getRawHashes()
    {
        return rawHashes;
    }
    public void setPrefixSize( int value)
    {
        this.prefixSize = value;
    }
}
