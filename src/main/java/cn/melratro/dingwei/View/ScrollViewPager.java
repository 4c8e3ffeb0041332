/*
 * A ViewPager whose swipe handling can be turned off. While the flag is false, both touch hooks
 * return false without calling ViewPager, so drags neither turn pages nor get consumed.
 * setCurrentItem still switches pages.
 */
package cn.melratro.dingwei.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 可以禁止左右滑动翻页的ViewPager，禁止后只能用setCurrentItem切换页面
 */
public class ScrollViewPager extends ViewPager {

    private boolean isCanScroll = true;

    public ScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置是否可以滑动翻页
     */
    public void setScanScroll(boolean isCanScroll) {
        this.isCanScroll = isCanScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        //不能滑动时不拦截，触摸事件交给页面里的控件
        return isCanScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false here as well stops a drag that reached the pager itself from moving
        // pages.
        return isCanScroll && super.onTouchEvent(ev);
    }
}
