/*
 * Carries the four fields of a Rice-delta encoded block (first value, Rice parameter, entry count
 * and encoded data) and converts them to a JSONObject under keys with the same names. Fields are
 * filled either by the four-argument constructor or by the setters after the empty constructor.
 */
package com.jallalor.logic.filters.safebrowsing.beans;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RiceDeltaEncoding implements JsonConvertible
{
    private static final Logger LOG = LoggerFactory.getLogger( RiceDeltaEncoding.class.getName());

    private String firstValue;
    private int riceParameter;
    private int numEntries;
    private String encodedData;

    @Override
    public String toString()
    {
        return "RiceDeltaEncoding{" +
                "firstValue='" + firstValue + '\'' +
                ", riceParameter=" + riceParameter +
                ", numEntries=" + numEntries +
                ", encodedData='" + encodedData + '\'' +
                '}';
    }

    public RiceDeltaEncoding(String firstValue, int riceParameter, int numEntries, String encodedData) {
        this.firstValue = firstValue;
        this.riceParameter = riceParameter;
        this.numEntries = numEntries;
        this.encodedData = encodedData;
    }

    /**
     * Leaves both strings null, so toJson returns null until setFirstValue and setEncodedData have
     * been called.
     */
    public RiceDeltaEncoding()
    {
    }

    public String getFirstValue()
    {
        return firstValue;
    }

    /**
     * Returns null when firstValue or encodedData is unset, since those are the only reference
     * fields. The two int fields default to 0 and are always written when an object is returned.
     * Also returns null if put throws JSONException.
     */
    @Override
    public JSONObject toJson()
    {
        if( (firstValue == null) || (encodedData == null))
            return null;
        JSONObject json = new JSONObject();

        try
        {
            json.put("firstValue",    this.firstValue);
            json.put("riceParameter", this.riceParameter);
            json.put("numEntries",    this.numEntries);
            json.put("encodedData",   this.encodedData);
            return json;
        }
        catch( JSONException ex)
        {
            return null;
        }
    }

    public int getNumEntries()
    {
        return numEntries;
    }

    public void setNumEntries( int value)
    {
        this.numEntries = value;
    }

    public void setEncodedData( String data)
    {
        this.encodedData = data;
    }

    public String getEncodedData()
    {
        return encodedData;
    }

    public int getRiceParameter()
    {
        return riceParameter;
    }

    public void setRiceParameter(int riceParameter)
    {
        this.riceParameter = riceParameter;
    }

    public void setFirstValue(String firstValue)
    {
        this.firstValue = firstValue;
    }
}
