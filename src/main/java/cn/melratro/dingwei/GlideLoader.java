/*
 * Lets the image selector library load its images through Glide, showing a placeholder until each
 * image arrives, then center-cropping it to fill the ImageView.
 */
package cn.melratro.dingwei;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.yancy.imageselector.ImageLoader;

public class GlideLoader implements ImageLoader{
    @Override
    public void displayImage(Context context, String path, ImageView imageView) {
        Glide.with(context).load(path)
                .placeholder(R.mipmap.imageselector_photo)
                .centerCrop()
                .into(imageView);
    }
}
