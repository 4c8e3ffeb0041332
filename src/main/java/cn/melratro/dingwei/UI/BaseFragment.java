/*
 * Gives tab fragments the same four-step setup as BaseActivity. setContentView must assign
 * rootView, because onCreateView returns that field.
 */
package cn.melratro.dingwei.UI;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * 所有标签页的基类：onCreateView 依次调用 setContentView、initUI、initEvent、initValue
 */
public abstract class BaseFragment extends Fragment {

    protected View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContentView(inflater, container);
        initUI();
        initEvent();
        initValue();
        // Returns null if a subclass leaves rootView unset.
        return rootView;
    }

    abstract void setContentView(LayoutInflater inflater, ViewGroup container);

    abstract void initUI();

    abstract void initEvent();

    abstract void initValue();
}
