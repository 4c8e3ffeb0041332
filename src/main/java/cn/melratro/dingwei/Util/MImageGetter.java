/*
 * Resolves <img> tags for Html.fromHtml. getDrawable returns an empty LevelListDrawable at once,
 * and Glide loads the image URL as a bitmap in the background. When the bitmap is ready it goes
 * into that same drawable at level 1, sized to fit the TextView's content width. The TextView's
 * text is then set again so the layout is redone with the real image size.
 */
package cn.melratro.dingwei.Util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.Html;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Html.fromHtml里的<img>图片：先返回一个空的Drawable，用Glide下载图片后填进去，再刷新TextView
 */
public class MImageGetter implements Html.ImageGetter {

    /**
     * The TextView that shows the HTML. Its width caps the image width, and it is laid out again
     * after each image arrives.
     */
    private TextView container;
    private Context context;

    public MImageGetter(TextView text, Context context) {
        this.container = text;
        this.context = context;
    }

    @Override
    public Drawable getDrawable(String source) {
        // Handed back before the load finishes. Its bounds start empty, so the text first lays out
        // with no room for the image.
        final LevelListDrawable drawable = new LevelListDrawable();
        Glide.with(context).load(source).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                if (resource == null) {
                    return;
                }
                BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), resource);
                int width = resource.getWidth();
                int height = resource.getHeight();
                //比TextView宽的图片按TextView的宽度等比缩小
                int maxWidth = container.getWidth() - container.getPaddingLeft() - container.getPaddingRight();
                // maxWidth is 0 or less before the TextView has been laid out, and then the bitmap
                // keeps its own size.
                if (maxWidth > 0 && width > maxWidth) {
                    // Multiplies before dividing to keep integer precision. Example: a 1200x800
                    // bitmap in a view with 600 px of content width becomes 600x400.
                    height = height * maxWidth / width;
                    width = maxWidth;
                }
                // The bitmap answers only to level 1. The drawable starts at level 0, so it draws
                // nothing until setLevel(1) below.
                drawable.addLevel(1, 1, bitmapDrawable);
                drawable.setBounds(0, 0, width, height);
                drawable.setLevel(1);
                //重新设置文字，让TextView按图片的大小重新排版
                container.invalidate();
                // Setting the same text makes the TextView measure the image span again with the
                // new bounds; invalidate alone would only redraw the old layout.
                container.setText(container.getText());
            }
        });
        return drawable;
    }
}
