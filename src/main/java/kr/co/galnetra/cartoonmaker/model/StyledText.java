/*
 * Describes one run of text with a colour string, an integer size and bold and italic flags, each
 * set and read independently. Nothing here checks the colour format or the size range.
 */
package kr.co.galnetra.cartoonmaker.model;

/**
 * 텍스트 스타일
 *
 */

public class StyledText
{
    private String str;
    private String color;
    private int size;
    private boolean isBold;
    private boolean isItalic;

    public String getStr()
    {
        return str;
    }

    public void setSize(int size)
    {
        this.size = size;
    }

    public void setStr(String str)
    {
        this.str = str;
    }

    /**
     * The boolean setters are named setBold and setItalic, while the getters are isBold and
     * isItalic.
     */
    public void setBold(boolean bold)
    {
        isBold = bold;
    }

    public String getColor()
    {
        return color;
    }

    public void setColor(String color)
    {
        this.color = color;
    }

    public void setItalic(boolean italic)
    {
        isItalic = italic;
    }

    public int getSize()
    {
        return size;
    }

    public boolean isBold()
    {
        return isBold;
    }

    public boolean isItalic()
    {
        return isItalic;
    }
}
