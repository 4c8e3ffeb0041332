/*
 * Lets a view report whether it can currently be pulled down or up.
 */
package cn.melratro.dingwei.Interface;

/**
 * <p>判断控件当前能否下拉或上拉</p>
 */
public interface Pullable {

    boolean canPullDown();

    boolean canPullUp();
}
