/*
 * Three independent static helpers for sizing views, with no shared state. One gives a ListView a
 * fixed height equal to all its rows plus dividers. One reads the system status bar height through
 * reflection. One loads an image with Glide and, once it arrives, sets the ImageView's height so
 * the image fills the view's current width at its own aspect ratio.
 */
package cn.melratro.dingwei.Util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.lang.reflect.Field;

public class ViewUtil {
    /**
     * Builds and measures every row through the adapter, so the cost grows with the item count;
     * the list's layout params must already exist because only their height is overwritten.
     * Example: three rows of 100 px with a 2 px divider give 300 + 2 × 2 = 304 px.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // Passing 0 for both specs means size 0 in UNSPECIFIED mode, so each row reports its
            // natural height instead of being limited by the list.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers only sit between rows, hence one fewer divider than rows.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    /**
     * Returns the height in pixels, or 0 when any reflective step or the resource lookup throws,
     * because the exception is only printed.
     */
    public static int getStatusBarHeight(Context context) {
        Class<?> c = null;
        Object dimenInstance = null;
        Field field = null;
        int resourceId = 0;

        int statusBarHeight = 0;
        try {
            c = Class.forName("com.android.internal.R$dimen");
            dimenInstance = c.newInstance();
            field = c.getField("status_bar_height");
            // The field is static, so the instance passed in is not used for the read; its value
            // is a resource id, which is then resolved to pixels for the current display.
            resourceId = Integer.parseInt(field.get(dimenInstance).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return statusBarHeight;
    }


    /**
     * The request runs asynchronously, so the resize happens later in the callback; on failure
     * errorImg is shown and no resize takes place.
     */
    public static void loadIntoUseFitWidth(final Context context, String url, final int errorImg, final ImageView imageView) {
        Glide.with(context)
                .load(url)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        if (imageView == null) {
                            return false;
                        }
                        if (imageView.getScaleType() != ImageView.ScaleType.FIT_XY) {
                            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        }
                        ViewGroup.LayoutParams params = imageView.getLayoutParams();
                        // Padding is removed from the width before scaling and added back to the
                        // height. Example: a 1080 px wide view with no padding and a 540 × 300
                        // image gives a scale of 2.0 and a height of 600 px.
                        int vw = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
                        float scale = (float) vw / (float) resource.getIntrinsicWidth();
                        int vh = Math.round(resource.getIntrinsicHeight() * scale) + imageView.getPaddingTop() + imageView.getPaddingBottom();
                        params.height = vh;
                        imageView.setLayoutParams(params);
                        // Returning false lets Glide still place the drawable into the view after
                        // the resize.
                        return false;
                    }

                })
                .error(errorImg)
                .into(imageView);
    }
}
