/*
 * Wraps a single payload string behind a getter and setter.
 */
package kr.co.galnetra.cartoonmaker.model;

public class Payload
{
    private String payload;

    public String getPayload()
    {
        return payload;
    }

    public void setPayload(String payload)
    {
        this.payload = payload;
    }
}
