/*
 * Decodes, downsamples, rotates, rescales, blurs, compresses and saves Android bitmaps. Most
 * decoding is done in two passes: a bounds-only decode reads the image size, then a second decode
 * runs at a chosen inSampleSize. compressImageIfNeeded chains the pieces. It takes target
 * dimensions from the screen or from AppConfig and calls decodeSampledBitmap, which applies the
 * EXIF angle from getExifRotation. It then passes the bitmap to compressBitmapToFile, which lowers
 * JPEG or WEBP quality until the encoded size fits a kilobyte limit. Several methods recycle the
 * bitmap they are given, so callers must not reuse it after saveJpeg, savePng, saveBitmapFile with
 * recycle set, or a compressBitmapToFile call that wrote a smaller copy.
 */
package com.soldalin.mpa.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.Base64;
import android.widget.ImageView;

import com.soldalin.mpa.app.AppContext;
import com.soldalin.mpa.model.AppConfig;
import com.soldalin.mpa.repository.ConfigRepository;
import com.soldalin.mpa.logging.Logger;
import com.zhy.autolayout.utils.ScreenUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {


    // 使用系统自带的模糊效果
    public static Bitmap blurBitmap(Context context, Bitmap bitmap, float rad) {
        // 初始化Render Script
        RenderScript rs = RenderScript.create(context);
        // 图片分配内存空间
        final Allocation input = Allocation.createFromBitmap(rs, bitmap);
        final Allocation output = Allocation.createTyped(rs, input.getType());

        // 选用合适的模糊处理
        final ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));

        script.setInput(input);
        script.setRadius(rad);
        script.forEach(output);

        // The blurred pixels replace the source bitmap's pixels, and the context is destroyed
        // here, so every call creates and tears down its own RenderScript.
        output.copyTo(bitmap);
        rs.destroy();
        return bitmap;

    }

    /**
     * Divides each source dimension by its target, rounds, and keeps the smaller ratio, so the
     * decoded image stays at least about as large as the target on one axis. Example: 4000x3000
     * against 1080x1920 gives round(3000/1920)=2 and round(4000/1080)=4, so the result is 2. It
     * returns 1 when the image already fits. It can return 0, e.g. 1100x500 against 1080x1920,
     * which BitmapFactory treats like 1.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options,float reqWidth,float reqHeight){
        //拿到图片的宽高
        int width = options.outWidth;
        float height = options.outHeight;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth){
            int widthRadio = Math.round(height / reqHeight);
            int heightRadio = Math.round(width / reqWidth);
            inSampleSize = widthRadio > heightRadio ? heightRadio : widthRadio;
        }
        return inSampleSize;
    }

    /**
     * Uses the same two ratios as calculateInSampleSize but keeps the larger one, so both axes end
     * up at or below roughly the target. Elements 1 and 2 are the original width and height.
     * Example: 4000x3000 against 100x100 gives ratios 30 and 40, so the result is 40.
     */
    private static int[] calculateSampleSizeAndBounds(BitmapFactory.Options options,float reqWidth,float reqHeight){
        int width = options.outWidth;//原图宽度
        int height = options.outHeight;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth){
            int widthRadio = Math.round(height/reqHeight);
            int heightRadio = Math.round(width/reqWidth);
            inSampleSize = widthRadio > heightRadio ? widthRadio : heightRadio;
        }
        return new int[]{inSampleSize,width,height};
    }

    //循环降低质量进行压缩，使图片的大小达到可接受的范围
    public static File compressBitmapToFile(File file, File compressFile, Bitmap bitmap) {
        Bitmap.CompressFormat type;
        // The output format follows the source path: WEBP when ChannelUtils.isWebp accepts it,
        // JPEG otherwise.
        if (ChannelUtils.isWebp(file.getAbsolutePath()))
            type = Bitmap.CompressFormat.WEBP;
        else
            type = Bitmap.CompressFormat.JPEG;
        // Without an AppConfig the size limit is 200 KB and each pass lowers quality by 30; a
        // config replaces both values.
        int maxQuality = 200;
        int reduceStep = 30;
        AppConfig appConfig = ConfigRepository.getInstance().getAppConfig();
        if (appConfig != null){
            maxQuality = appConfig.compressQuality;
            reduceStep = appConfig.compressOptions;
        }
        int quality = 100;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(type, quality, baos);// 质量压缩方法，把压缩后的数据存放到baos中 (100表示不压缩，0表示压缩到最小)
            int len = baos.toByteArray().length / 1024;
            if (len <= maxQuality){
                baos.close();
                return file;
            }
            File tempFile = compressFile;
            FileOutputStream fos = new FileOutputStream(tempFile);

            // The check reads the previous pass's encoding, and the first pass repeats quality
            // 100. With the defaults, passes encode at 100, 70 and 40; quality then reaches 10 and
            // the loop stops, so the written file can still be above the limit.
            while (baos.toByteArray().length / 1024 > maxQuality) { // 循环判断压缩后图片是否大于maxQuality(kb),大于继续压缩
                if (quality <= 10){
                    break;
                }
                // Resetting keeps each pass's byte count limited to that pass's encoding.
                baos.reset();
                bitmap.compress(type, quality, baos);// 这里压缩quality%，把压缩后的数据存放到baos中
                quality -= reduceStep;// 每次减少reduceStep
            }
            fos.write(baos.toByteArray());
            fos.flush();
            fos.close();
            baos.close();
            bitmap.recycle();
            return tempFile;
        }catch (Exception e){
            return file;
        }
    }

    /**
     * 压缩大图片
     * @param imgPath
     */
    public static File compressImageIfNeeded(String imgPath,FileUtils.CacheDir cacheDirectory,boolean isNeedCompress){
        // Returns null for a missing path and the untouched file when compression is off.
        // Otherwise it returns whatever compressBitmapToFile returns. Any failure in sizing,
        // decoding or writing is swallowed and leaves the original file as the result.
        File originFile = new File(imgPath);
        if (!originFile.exists()){
            return null;
        }
        if (!isNeedCompress){
            return originFile;
        }
        try {
            int[] screenSize = ScreenUtils.getScreenSize(AppContext.getInstance().getContext(), false);
            int reqWidth = screenSize[0];
            int reqHeight = screenSize[1];
            // When a config exists, its width and height replace the ScreenUtils.getScreenSize values outright.
            AppConfig appConfig = ConfigRepository.getInstance().getAppConfig();
            if (appConfig != null){
                reqWidth = appConfig.compressWidth;
                reqHeight = appConfig.compressHeight;
            }
            Bitmap bitmap = decodeSampledBitmap(imgPath,reqWidth,reqHeight);
            // The compressed copy goes to a file in cacheDirectory named after the source with a
            // small_ prefix.
            File compressFile = DeviceSettings.getCacheFile(cacheDirectory,"small_" + originFile.getName());
            originFile = compressBitmapToFile(originFile,compressFile,bitmap);
        }catch (Exception e){

        }
        return originFile;
    }


    /**
     * The bounds-only pass allocates no pixels and only fills outWidth and outHeight for
     * calculateInSampleSize. After the full decode, outWidth and outHeight hold the sampled size,
     * which is why they serve as the source rectangle for rotation. When a rotated copy is made,
     * the decoded bitmap is recycled and replaced.
     */
    public static Bitmap decodeSampledBitmap(String imgPath,float reqWidth,float reqHeight){
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgPath, options);//读取图片的长宽
        options.inSampleSize = calculateInSampleSize(options,reqWidth,reqHeight);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(imgPath,options);
        int rotation = getExifRotation(imgPath);
        if (rotation != 0){
            Matrix m = new Matrix();
            m.setRotate(rotation);
            Bitmap tempBitmap = Bitmap.createBitmap(bitmap,0,0,options.outWidth,options.outHeight,m,true);
            if (tempBitmap != null){
                try {
                    bitmap.recycle();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                bitmap = tempBitmap;
            }
        }
        return bitmap;
    }


    /**
     * Same as decodeSampledBitmap except the sample size is capped at 3. For example, 4000x3000
     * against 500x500 gives ratios 8 and 6; the smaller, 6, is lowered to 3.
     */
    public static Bitmap decodeSmallBitmap(String imgPath,float reqWidth,float reqHeight){
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgPath, options);//读取图片的长宽
        int sampleSize = calculateInSampleSize(options,reqWidth,reqHeight);
        options.inSampleSize = sampleSize;
        if (sampleSize > 3){
            options.inSampleSize = 3;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(imgPath,options);
        int rotation = getExifRotation(imgPath);
        if (rotation != 0){
            Matrix m = new Matrix();
            m.setRotate(rotation);
            Bitmap tempBitmap = Bitmap.createBitmap(bitmap,0,0,options.outWidth,options.outHeight,m,true);
            if (tempBitmap != null){
                try {
                    bitmap.recycle();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                bitmap = tempBitmap;
            }
        }
        return bitmap;
    }

    /**
     * 本地制作小尺寸图片，返回Base64的data uri
     * @param imgPath
     * @return
     */
    public static String toBase64DataUri(String imgPath) {
        // Decodes with sampling so both sides land near 100 pixels, using the larger ratio from
        // calculateSampleSizeAndBounds. It then PNG-encodes the bitmap and wraps it as a Base64
        // data URI. RGB_565 uses half the memory per pixel of ARGB_8888 but has no alpha.
        long startTime = System.currentTimeMillis();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        BitmapFactory.decodeFile(imgPath, options);
        int sampleSize = calculateSampleSizeAndBounds(options,100f,100f)[0];
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(imgPath,options);
        String imgType = "image/png";
        Logger.log("cost time(bitmap): " + (System.currentTimeMillis() - startTime));
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG,100,outputStream);
        // Base64.DEFAULT inserts line breaks into the encoded text, so the URI contains newlines.
        byte[] bytes = Base64.encode(outputStream.toByteArray(), Base64.DEFAULT);
        String base64 = new String(bytes);
        base64 = "data:"+imgType+";base64,"+base64;
        Logger.log("cost time:" + (System.currentTimeMillis() - startTime));
        return base64;
    }

    /**
     * Only the header is read; when the file cannot be decoded BitmapFactory leaves both sizes at
     * -1.
     */
    public static int[] getImageSize(String imgPath){
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgPath, options);
        int width = options.outWidth;
        int height = options.outHeight;
        return new int[]{width,height};
    }

    /**
     * 把给定的bitmap重新设置大小
     *
     * @param bitmap
     *            原图
     * @param width
     *            新的宽
     * @param height
     *            新的高
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, float width, float height,
                                      ImageView.ScaleType scaleType) {
        // A zero width or height keeps the source's size on that side. CENTER_CROP scales both
        // axes by one factor, picked so the bitmap covers the target, and does not crop. Example:
        // a 400x200 bitmap into 100x100 has a target ratio of 1 below 2, so scale = 100/200 = 0.5
        // and the result is 200x100. Other scale types stretch each axis on its own.
        Matrix matrix = new Matrix();
        width = width == 0 ? bitmap.getWidth() : width;
        height = height == 0 ? bitmap.getHeight() : height;
        if (scaleType == ImageView.ScaleType.CENTER_CROP) {
            float scale;
            boolean isHeight = width / height < (float) bitmap.getWidth() / bitmap.getHeight();
            if (isHeight) {
                scale = height / bitmap.getHeight();
            } else {
                scale = width / bitmap.getWidth();
            }
            matrix.postScale(scale, scale);
        } else {
            matrix.postScale(width / bitmap.getWidth(), height
                    / bitmap.getHeight());
        }
        Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return scaledBitmap;
    }


    /**
     * 读取图片属性：旋转的角度
     *
     * @param filePath 图片文件路径
     * @return 角度
     */
    public static int getExifRotation(String filePath) {
        // Only the three pure rotation tags map to an angle; mirrored orientations, missing tags
        // and unreadable files all give 0.
        int degree = 0;
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(filePath);
        } catch (IOException e) {
            e.printStackTrace();
            return degree;
        }
        // 读取图片中相机方向信息
        int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL);
        switch (ori) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degree = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degree = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degree = 270;
                break;
            default:
                degree = 0;
                break;
        }
        return degree;
    }




    /**
     * Because of the CENTER_CROP scaling, one side may exceed width or height. The scaled bitmap
     * is written as JPEG at quality 50 and then recycled.
     */
    public static String saveThumbnail(Bitmap thumbnail,File file, int width, int height){
        Bitmap bitmap = scaleBitmap(thumbnail, width, height,
                ImageView.ScaleType.CENTER_CROP);
        return saveBitmapAsJpeg(bitmap,file,50);
    }

    /** Decodes imgPath at the given sample size, turned upright by its EXIF rotation when rotate is set. */
    public static Bitmap decodeBitmap(String imgPath, int inSampleSize, boolean rotate) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = inSampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(imgPath, options);
        // A failed decode skips rotation and returns null.
        int rotation = bitmap != null && rotate ? getExifRotation(imgPath) : 0;
        if (rotation != 0) {
            Matrix m = new Matrix();
            m.setRotate(rotation);
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
            // createBitmap can hand back the source itself, so the old bitmap is recycled only
            // when a new one was made.
            if (rotated != bitmap) {
                bitmap.recycle();
            }
            bitmap = rotated;
        }
        return bitmap;
    }

    /** Writes bitmap to file as a full-quality JPEG, recycling it afterwards when recycle is set. */
    public static String saveBitmapFile(Bitmap bitmap, File file, boolean recycle) {
        // With recycle set, the call goes through saveJpeg, which also writes quality 100 but
        // buffers in memory and recycles. Otherwise the bitmap streams straight to the file and
        // stays usable.
        if (recycle) {
            return saveJpeg(bitmap, file);
        }
        try {
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
        } catch (IOException e) {
            throw new RuntimeException("请确认文件读写权限是否开启");
        }
        return file.getAbsolutePath();
    }

    public static String saveJpeg(Bitmap bitmap,File file){
        return saveBitmapAsJpeg(bitmap,file,100);
    }

    /**
     * Encodes to memory before opening the file and creates missing parent directories. The bitmap
     * is recycled only if not already recycled. Any exception, including one from a null bitmap,
     * becomes a RuntimeException.
     */
    private static String saveBitmapAsJpeg(Bitmap bitmap,File file,int quality){
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            if (!file.getParentFile().exists()){
                file.getParentFile().mkdirs();
            }
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(baos.toByteArray());
            fos.flush();
            fos.close();
            baos.close();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }catch (Exception e){
            throw new RuntimeException("请确认文件读写权限是否开启");
        }
        return file.getAbsolutePath();
    }

    /**
     * Same flow as saveBitmapAsJpeg but lossless: PNG encoding ignores the quality argument. The
     * bitmap is recycled unconditionally.
     */
    public static String savePng(Bitmap bitmap,File file){
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            if (!file.getParentFile().exists()){
                file.getParentFile().mkdirs();
            }
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(baos.toByteArray());
            fos.flush();
            fos.close();
            baos.close();
            bitmap.recycle();
        }catch (Exception e){
            throw new RuntimeException("请确认文件读写权限是否开启");
        }
        return file.getAbsolutePath();
    }

}
