/*
 * Pairs a cartoon index with a member heart value, both held as Strings and reached through plain
 * getters and setters.
 */
package kr.co.galnetra.cartoonmaker.model;

public class CartoonHeart
{
    private String cartoon_idx;
    private String mb_heart;

    public String getCartoonIdx()
    {
        return cartoon_idx;
    }

    public void setCartoonIdx(String cartoon_idx)
    {
        this.cartoon_idx = cartoon_idx;
    }

    public String getMbHeart()
    {
        return mb_heart;
    }

    public void setMbHeart(String mb_heart)
    {
        this.mb_heart = mb_heart;
    }
}
