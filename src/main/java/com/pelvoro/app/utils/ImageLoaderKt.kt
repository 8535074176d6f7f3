/*
 * Loads either an app icon, named by its package, or a drawable resource into an ImageView through
 * ImageManager's request chain, showing the placeholder until the image is ready. The two rounded
 * variants downsample to the requested size and round every corner with roundRadius.
 * loadPackageIcon skips both the size override and the rounding.
 */
package com.pelvoro.app.utils

import android.content.Context
import android.support.annotation.DrawableRes
import android.widget.ImageView
import app.core.ImageManager
import com.autotap.app.R
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy
import com.quaredex.glide.RoundedCornersTransformation

fun loadPackageIconRounder(context: Context, packageName: String, target: ImageView,
                           roundRadius: Int, size: Int,
                           @DrawableRes placeholder: Int = R.drawable.app_icon_default) {
    // CornerType.ALL applies the radius to all four corners alike.
    val transformation = RoundedCornersTransformation(roundRadius,
            0, RoundedCornersTransformation.CornerType.ALL);
    ImageManager
            .with(context)
            .load("data:packageName/$packageName")
            .downsample(DownsampleStrategy.CENTER_OUTSIDE)
            .placeholder(placeholder)
            .override(size)
            .transform(transformation)
            .into(target);
}

fun loadResRounder(context: Context, resId: Int, target: ImageView,
                   roundRadius: Int, size: Int,
                   @DrawableRes placeholder: Int = R.drawable.app_icon_default) {
    val transformation = RoundedCornersTransformation(roundRadius,
            0, RoundedCornersTransformation.CornerType.ALL);
    ImageManager
            .with(context)
            .load(resId)
            .downsample(DownsampleStrategy.CENTER_OUTSIDE)
            .placeholder(placeholder)
            .override(size)
            .transform(transformation)
            .into(target);
}

fun loadPackageIcon(context: Context, packageName: String, target: ImageView,
                           @DrawableRes placeholder: Int = R.drawable.app_icon_default) {
    ImageManager.with(context)
            .load("data:packageName/$packageName")
            .placeholder(placeholder)
            .into(target);
}
