/*
 * Wraps Glide to load images into ImageViews with fixed placeholders, rounded corners or crops,
 * and to get downloaded image files as RxJava streams. fetchImageFile runs a blocking Glide
 * download on the io scheduler and feeds downloadShareImageFile, saveImageToFile and the download
 * aliases, which copy or map the cached file and deliver results on the main thread. Two helpers
 * build image-processing query strings for URLs. The methods after the divider comment are
 * alternate names that forward to the loaders above.
 */
package com.soldalin.mpa.util;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.soldalin.mpa.R;
import com.soldalin.mpa.model.Splash;
import com.soldalin.mpa.network.glide.GlideRequests;
import com.soldalin.mpa.network.glide.GlideRoundedCorners;

import java.io.File;
import java.util.concurrent.ExecutionException;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ImageLoader {

    /**
     * Black is shown both while loading and on failure; no disk cache strategy is set, so Glide's
     * default applies.
     */
    public static void loadWithBlackPlaceholder(Context context, ImageView imageView, String imgUrl) {
        GlideRequests.with(context)
                .load(imgUrl)
                .placeholder(R.color.black)
                .error(R.color.black)
                .into(imageView);
    }

    /**
     * Center-crops first, then rounds the corners with radius 8 through GlideRoundedCorners; DATA
     * caches only the original downloaded bytes, so the transforms are redone from them.
     */
    public static void loadRoundedCornersEight(Context context, ImageView imageView, String imgUrl) {
        GlideRequests.with(context)
                .load(imgUrl)
                .placeholder(2131165280)
                .error(2131165280)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .transform(new CenterCrop(), new GlideRoundedCorners(8, 0))
                .into(imageView);
    }

    /**
     * Applies centerCrop only, with no placeholder, error image or circular transform.
     */
    public static void loadCircleImage(Context context, ImageView imageView, String imgUrl) {
        GlideRequests.with(context)
                .load(imgUrl)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(imageView);
    }

    /**
     * 下载分享图片文件
     */
    public static Observable<File> downloadShareImageFile(Context context, String url) {
        // 创建目录文件
        String saveName = "share_" + System.currentTimeMillis() + ".jpg";
        // The target file is created as soon as this method runs, before any subscription, and the
        // time-stamped name keeps shares from overwriting each other.
        final File targetFile = DeviceSettings.createCacheFile(FileUtils.CacheDir.IMAGE_CACHE, saveName);

        // fetchImageFile ends on the main thread, so the stream moves back to io for the
        // FileMapFunc step and then returns to main for delivery.
        return fetchImageFile(context, url)
                .observeOn(Schedulers.io())
                .map(new FileMapFunc(targetFile))
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 保存图片到文件
     */
    public static Observable<String> saveImageToFile(Context context, String imgUrl, final File targetFile) {
        return fetchImageFile(context, imgUrl)
                .observeOn(Schedulers.io())
                .map(file -> {
                    FileUtils.copyFile(file, targetFile);
                    return targetFile.getAbsolutePath();
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 生成七牛图片处理参数
     */
    public static String buildImageMogrifyUrl(float rotate, float width, float height, float cropWidth, float cropHeight, float x, float y) {
        // Floats print with a decimal point: rotate 90, a 400x300 thumbnail and a 200x100 crop at
        // 10,20 give ?imageMogr2/rotate/90.0/thumbnail/400.0x300.0/crop/!200.0x100.0a10.0a20.0.
        StringBuffer buffer = new StringBuffer();
        buffer.append("?imageMogr2/");
        buffer.append("rotate/").append(rotate);
        buffer.append("/thumbnail/").append(width).append("x").append(height);
        buffer.append("/crop/").append("!").append(cropWidth).append("x").append(cropHeight).append("a").append(x).append("a").append(y);
        return buffer.toString();
    }

    public static Resources getResources(Context context) {
        return context.getResources();
    }

    public static int getScreenWidth(Context context) {
        return getResources(context).getDisplayMetrics().widthPixels;
    }

    /**
     * 增加七牛图片缩略标识
     */
    public static String appendThumbnailParam(String url) {
        // Only non-empty http or https URLs without a frame, thumbnail or processing marker get
        // the suffix, and the suffix itself contains imageMogr2/, so a second call leaves the URL
        // alone.
        if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
            if (!url.contains("vframe/") && !url.contains("/thumbnail/") && !url.contains("imageMogr2/")) {
                // Uses & when the URL already has a query: a.jpg becomes
                // a.jpg?imageMogr2/auto-orient/thumbnail/200x200, while a.jpg?v=1 becomes
                // a.jpg?v=1&imageMogr2/auto-orient/thumbnail/200x200.
                String mark = url.contains("?") ? "&" : "?";
                return url + mark + "imageMogr2/auto-orient" + "/thumbnail/" + 200 + "x" + 200;
            }
        }
        return url;
    }

    public static Observable<File> fetchImageFile(Context context, String url) {
        // just("") only serves as a trigger so the Glide call runs inside flatMap on the io
        // scheduler, where submit().get() blocks that thread until the file is in Glide's cache.
        return Observable.just("")
                .flatMap(input -> {
                    File target = null;
                    try {
                        // 注意 如果要得到一个路径的uri 需要在子线程进行加载
                        target = com.bumptech.glide.Glide.with(context)
                                .downloadOnly()
                                .load(url)
                                .submit()
                                .get();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                        return Observable.error(e);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return Observable.error(e);
                    }
                    // If the load fails or is interrupted, an error is emitted instead of a File.
                    return Observable.just(target);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * With neither a URL nor a placeholder the view is hidden; otherwise an empty URL loads the
     * placeholder resource itself as the image.
     */
    public static void loadImageOrPlaceholder(Context context, ImageView imageView, String imgUrl, @DrawableRes int placeholder) {
        if (TextUtils.isEmpty(imgUrl) && placeholder == 0) {
            imageView.setVisibility(View.GONE);
        } else {
            GlideRequests.with(context).load(TextUtils.isEmpty(imgUrl) ? placeholder : imgUrl)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .into(imageView);
        }
    }

    public static void loadRoundedCornersTen(Context context, ImageView imageView, String imgUrl) {
        GlideRequests.with(context)
                .load(imgUrl)
                .placeholder(2131165275)
                .error(2131165275)
                .transform(new CenterCrop(), new GlideRoundedCorners(10, 0))
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(imageView);
    }

    public static void loadCircleWithPlaceholder(Context context, ImageView imageView, String imgUrl) {
        GlideRequests.with(context)
                .load(imgUrl)
                .placeholder(2131165386)
                .error(2131165386)
                .circleCrop()
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(imageView);
    }

    public static void loadImageOrDefault(Context context, ImageView imageView, String imgUrl) {
        // Blank URLs, meaning null, empty or whitespace-only, load a fixed drawable resource
        // instead; both branches share the same placeholder and error image.
        if (imgUrl == null || TextUtils.isEmpty(imgUrl.trim())) {
            GlideRequests.with(context).load(2131165271).placeholder(2131165276).error(2131165276).diskCacheStrategy(DiskCacheStrategy.DATA).into(imageView);
        } else {
            GlideRequests.with(context).load(imgUrl).placeholder(2131165276).error(2131165276).diskCacheStrategy(DiskCacheStrategy.DATA).into(imageView);
        }
    }

    public static void loadGlidePlaceholder(Context context, ImageView imageView, String url) {
        com.bumptech.glide.Glide.with(context)
                .load(url)
                .placeholder(2131165279)
                .error(2131165279)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(imageView);
    }

    /**
     * Sets only an error image, with the same center-crop and radius-8 rounding as
     * loadRoundedCornersEight.
     */
    public static void loadNoCropImage(Context context, ImageView imageView, String imgUrl) {
        GlideRequests.with(context)
                .load(imgUrl)
                .error(2131034215)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .transform(new CenterCrop(), new GlideRoundedCorners(8, 0))
                .into(imageView);
    }

    public static void loadCenterCropSimple(Context context, ImageView imageView, String imgUrl) {
        GlideRequests.with(context)
                .load(imgUrl)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(imageView);
    }

    /**
     * Loads a Uri rather than a string, with the placeholder and centerCrop given through a
     * RequestOptions object.
     */
    public static void loadUriImage(Context context, ImageView imageView, Uri imgUri) {
        com.bumptech.glide.Glide.with(context)
                .load(imgUri)
                .apply(new RequestOptions().placeholder(2131165279).centerCrop())
                .into(imageView);
    }

    public static void loadCircleNoFade(Context context, ImageView imageView, String imgUrl) {
        GlideRequests.with(context)
                .load(imgUrl)
                .placeholder(2131165279)
                .error(2131165279)
                .centerCrop()
                .into(imageView);
    }

    /**
     * defaultRes serves as both placeholder and error image, around a center-crop with radius-10
     * corners.
     */
    public static void loadRoundedWithSize(final Context context, final ImageView imageView, String imgUrl, int defaultRes) {
        GlideRequests.with(context)
                .load(imgUrl)
                .placeholder(defaultRes)
                .error(defaultRes)
                .transform(new CenterCrop(), new GlideRoundedCorners(10, 0))
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(imageView);
    }

    public static void loadPlainPlaceholder(Context context, ImageView imageView, String imgUrl) {
        GlideRequests.with(context)
                .load(imgUrl)
                .placeholder(2131165279)
                .error(2131165279)
                .into(imageView);
    }

    public static void loadSplashImage(final Context context, final ImageView imageView, final Splash splash) {
        // A non-empty local file path is preferred over the remote URL.
        String imgUrl = !TextUtils.isEmpty(splash.filePath) ? splash.filePath : splash.imgUrl;

        GlideRequests.with(context)
                .load(imgUrl)
                .placeholder(2131558400)
                .error(2131558400)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .centerCrop()
                .into(imageView);
    }

    public static void loadRoundedCornersSeven(Context context, ImageView imageView, String imgUrl) {
        GlideRequests.with(context)
                .load(imgUrl)
                .placeholder(2131165277)
                .error(2131165277)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .transform(new CenterCrop(), new GlideRoundedCorners(8, 0))
                .into(imageView);
    }

    public static void loadCircleCenterCrop(Context context, ImageView imageView, String imgUrl) {
        GlideRequests.with(context)
                .load(imgUrl)
                .placeholder(2131165279)
                .error(2131165279)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .centerCrop()
                .into(imageView);
    }

    public static void loadImageNoPlaceholder(Context context, ImageView imageView, String imgUrl) {
        GlideRequests.with(context)
                .load(imgUrl)
                .into(imageView);
    }

    public static void loadRoundedCornersSix(Context context, ImageView imageView, String imgUrl) {
        GlideRequests.with(context)
                .load(imgUrl)
                .placeholder(2131165278)
                .error(2131165278)
                .transform(new CenterCrop(), new GlideRoundedCorners(8, 0))
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(imageView);
    }

    /*－－－－－－The names other screens use for the loads above－－－－－－*/
    public static void loadImage(Context context, ImageView imageView, String imgUrl) {
        // Forwards to loadImageOrDefault, so blank URLs get the default drawable.
        loadImageOrDefault(context, imageView, imgUrl);
    }

    public static void loadThumbnail(Context context, ImageView imageView, String path) {
        // Thumbnails and covers share the same center-crop load with no placeholder.
        loadCenterCropSimple(context, imageView, path);
    }

    public static void loadCover(Context context, ImageView imageView, String path) {
        loadCenterCropSimple(context, imageView, path);
    }

    public static void displayImage(Context context, ImageView imageView, String path) {
        loadImageNoPlaceholder(context, imageView, path);
    }

    public static Observable<File> download(Context context, String url) {
        // Both download names return the same fetchImageFile stream, delivered on the main thread.
        return fetchImageFile(context, url);
    }

    public static Observable<File> downloadImage(Context context, String url) {
        return fetchImageFile(context, url);
    }

    public static String buildCropParams(float rotate, float width, float height, float cropWidth, float cropHeight, float x, float y) {
        return buildImageMogrifyUrl(rotate, width, height, cropWidth, cropHeight, x, y);
    }
}
