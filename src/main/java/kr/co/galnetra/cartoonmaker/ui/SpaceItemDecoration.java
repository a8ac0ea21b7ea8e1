package kr.co.galnetra.cartoonmaker.ui;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/*
 * 그리드뷰에서 아이템 간의 공간 정의를 위한 클래스
 *
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration
{

    private final int space;

    public SpaceItemDecoration(int space)
    {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
    {
        // The bottom gap is twice the side gap; with adjacent items each contributing space,
        // horizontal gaps also total space*2.
        outRect.bottom = space * 2;

        // Can be NO_POSITION (-1) while an item is being removed; -1 < 2, so it also gets the top
        // gap.
        int pos = parent.getChildAdapterPosition(view);

        outRect.left = space;
        outRect.right = space;
        // 첫 줄의 두 아이템에만 위쪽 여백 적용
        if (pos < 2)
            outRect.top = space * 2;
    }
}
