/*
 * Draws a filled bar under one of two equal-width slots that span the view's width. move sets the
 * 1-based slot and requests a redraw; any index outside 1..2 draws nothing. When the layout leaves
 * the height open, the view measures itself 2dp tall.
 */
package cn.melratro.dingwei.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 排序栏下面的指示线：move(1)画在第1个排序按钮（综合）下面，move(2)画在第2个（区域）下面，
 * 还没选时不画。控件本身横贯整个排序栏，也是下拉窗的锚点。
 */
public class JumpLineView extends View {

    //排序栏上的按钮个数
    private static final int TAB_COUNT = 2;

    /**
     * 1-based slot. It starts at 0, so nothing is drawn until move is called with 1 or 2.
     */
    private int index = 0;
    private Paint paint;

    public JumpLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setColor(Color.rgb(0, 122, 255));
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * 把指示线移到第index个按钮下面（从1开始）
     */
    public void move(int index) {
        this.index = index;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //高度没写死时默认2dp
        int defaultHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        // resolveSize keeps an exact layout height, caps the 2dp default at an AT_MOST limit, and
        // uses 2dp when the height is unspecified.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(defaultHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (index < 1 || index > TAB_COUNT) {
            return;
        }
        // Example: a 1080 px wide view has 540 px slots, so move(2) fills x from 540 to 1080 over
        // the full height.
        float tabWidth = (float) getWidth() / TAB_COUNT;
        float left = tabWidth * (index - 1);
        canvas.drawRect(left, 0, left + tabWidth, getHeight(), paint);
    }
}
