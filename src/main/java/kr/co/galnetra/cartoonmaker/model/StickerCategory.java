/*
 * Describes a sticker category by index, name, path and a user-loading flag, all set once through
 * the constructor because the class has no setters.
 */
package kr.co.galnetra.cartoonmaker.model;

/*
 * 스티커 카테고리 정보 클래스
 *
 */
public class StickerCategory
{
    private int sticker_category_idx;
    private String sticker_category_name;
    private String sticker_category_path;
    private boolean isUserLoading;

    /**
     * Takes every field at once, since no setter exists to fill them later.
     */
    public StickerCategory(int sticker_category_idx, String sticker_category_name, String sticker_category_path, boolean isUserLoading)
    {
        this.sticker_category_idx = sticker_category_idx;
        this.sticker_category_name = sticker_category_name;
        this.sticker_category_path = sticker_category_path;
        this.isUserLoading = isUserLoading;
    }

    public int getStickerCategoryIdx()
    {
        return sticker_category_idx;
    }

    public String getStickerCategoryPath()
    {
        return sticker_category_path;
    }
}
