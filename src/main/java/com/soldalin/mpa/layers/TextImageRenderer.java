/*
 * Renders a DragonTextStyle into a PNG in the video cache and returns its path. resolveUrl sizes a
 * bitmap to the style and configures a TextPaint reused across calls, then layoutText wraps the
 * content into lines that drawTextLine draws one at a time. An optional outline pass repeats the
 * layout with a stroke style over the filled text. Paint settings a style leaves unset, such as
 * typeface, color or skew, carry over from the previous call.
 */
package com.soldalin.mpa.layers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;

import com.soldalin.mpa.app.AppContext;
import com.soldalin.mpa.model.DragonTextStyle;
import com.soldalin.mpa.model.ImageDetail;
import com.soldalin.mpa.model.MyColor;
import com.soldalin.mpa.model.MyTextStyle;
import com.soldalin.mpa.model.VideoTheme;
import com.soldalin.mpa.util.BitmapUtils;
import com.soldalin.mpa.util.FileUtils;
import com.soldalin.mpa.logging.Logger;

import java.io.File;

public class TextImageRenderer implements ImageUrlResolver {
    private VideoTheme videoTheme;
    private Canvas canvas;
    private PaintFlagsDrawFilter drawFilter;
    private float textX, textHeight;
    private String text;
    private TextPaint textPaint;
    private float lineSpacing;

    public TextImageRenderer(Context context, VideoTheme videoTheme) {
        this.videoTheme = videoTheme;

        this.canvas = new Canvas();
        canvas.drawColor(context.getResources().getColor(android.R.color.black));
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        // 画笔
        this.textPaint = new TextPaint();

        textPaint.setDither(true);
        textPaint.setFilterBitmap(true);
        textPaint.setAntiAlias(true);

        textPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * breakText counts how many leading characters fit in width w, capped at rawTextCount when
     * that is nonzero, so each line holds at most that many characters.
     */
    private void drawTextLine(DragonTextStyle texts, int w, float y, int line, float[] widths) {
        int rawTextCount = texts.rawTextCount;
        int length;
        if(rawTextCount==0){
            length = textPaint.breakText(text, 0, text.length(), true, w, widths);
        }else{
            length = textPaint.breakText(text, 0, Math.min(rawTextCount, text.length()), true, w, widths);
        }
        if (texts.getTextAlign() == Paint.Align.CENTER) {
            textX = w / 2;
        } else if (texts.getTextAlign() == Paint.Align.RIGHT) {
            textX = w;
        } else {
            textX = 0;
        }
        String substring = text.substring(0, length);
        text = text.substring(length, text.length());
        canvas.drawText(substring, textX, y
                // 行高偏移 + 行距偏移
                + (textHeight * line + lineSpacing * (line - 1))
                , textPaint);
    }

    private float toPx(float size) {
        // COMPLEX_UNIT_PX returns the value unchanged, so style sizes are taken as pixels.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, size,
                AppContext.getInstance().getContext().getResources().getDisplayMetrics());
    }

    /**
     * 在 w x h 区域内排版并绘制文字
     * @param texts
     * @param w
     * @param h
     */
    private void layoutText(DragonTextStyle texts, int w, int h) {
        lineSpacing = texts.androidLineSpace == 0 ? 8 : texts.androidLineSpace;

        textPaint.setTextAlign(texts.getTextAlign());
        // 文字内容

        text = texts.content;
        // 在w宽度下 文字将分为几行
        int line = 1;
        // 测量出字符长宽度
        float[] widths = new float[1];
        // 测量总长度
        float textTotalWidth = 0;
        // 获取文字结构 - helpBounds测量用
        Rect helpBounds = new Rect();
        // Measures with the paint's current typeface and size, so resolveUrl must configure the
        // paint before calling this.
        textPaint.getTextBounds(texts.content, 0, texts.content.length(), helpBounds);
        textTotalWidth = helpBounds.width();
        textHeight = helpBounds.height();
        if (texts.rawTextCount == 0) {
            if (textTotalWidth < w) {
                line = 1;
            } else {
                // Example: bounds width 450 and w 200 give ceil(2.25) = 3 lines.
                line = (int) Math.ceil(textTotalWidth / w * 1.0f);
            }
        } else {
            // With a fixed count per line, 10 characters at 4 per line give 3 lines.
            line = (int) Math.ceil(texts.content.length() / (1.0f * texts.rawTextCount));
        }

        // initY为文字Y坐标一个行下线的位置
        int totalNeed = line;
        // 计算最大容纳行数
        int canNeed = (int) (h / (textHeight + lineSpacing));
        // canNeed is floor(h / (textHeight + lineSpacing)), so h 100, textHeight 20 and spacing 8
        // give 3. It is raised to 1 when one line is taller than h.
        if (canNeed < 1) {
            canNeed = 1;
        }
        // 最终需要的行
        int finalNeedLine = totalNeed > canNeed ? canNeed : totalNeed;
        // 最终文字高度
        float finalTextHeight = finalNeedLine * (textHeight + lineSpacing);
        // Only CENTER alignment centers the block vertically: three 28-pixel lines need 84 of h
        // 100, giving initY 8. Other alignments start at 0.
        float initY = 0;
        if (texts.getTextAlign() == Paint.Align.CENTER) {
            initY = Math.abs(h - finalTextHeight) / 2;
        }

        Logger.log("w: " + w + ", h: " + h + ", totalNeed: " + totalNeed + ", canNeed: " + canNeed + ", finalNeedLine: "
                + finalNeedLine + ", textTotalWidth: " + textTotalWidth + ", textY: "
                + textHeight + ", baseRowSpacing: " + lineSpacing + ", finalTextHeight: " + finalTextHeight
                + ", initY " + initY);

        // 渲染文字
        for (int lineIndex = 1; lineIndex <= finalNeedLine; lineIndex++) {
            // Lines beyond finalNeedLine are never drawn, so text that exceeds the area is cut
            // off.
            drawTextLine(texts, w, initY, lineIndex, widths);
        }
    }

    @Override
    public String resolveUrl(ImageDetail imageDetail) {
        DragonTextStyle dragonStyle = imageDetail.mDragonTextStyle;
        if (dragonStyle == null)
            return null;
        int w = (int) dragonStyle.width;
        int h = (int) dragonStyle.height;
        // Width and height are truncated from the style and must be positive, since createBitmap
        // rejects zero or negative sizes.
        Bitmap createBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

        canvas.setDrawFilter(drawFilter);

        canvas.setBitmap(createBitmap);
        File tf = null;
        try {
            // 设置字体
            String fontPath = dragonStyle.getFontPath();
            if (!TextUtils.isEmpty(fontPath)) {
                // A theme-relative font path takes precedence over an absolute font file path, and
                // a missing file leaves the previous typeface in place.
                String resourcePath = videoTheme.getResourcePath(fontPath);
                File fontFile = new File(resourcePath);
                if(fontFile.exists() && fontFile.isFile()) {
                    textPaint.setTypeface(Typeface.createFromFile(resourcePath));
                }
            } else if (!TextUtils.isEmpty(dragonStyle.getFontFilePath())) {
                tf = new File(dragonStyle.getFontFilePath());
                if (tf.exists() && tf.isFile()) {
                    textPaint.setTypeface(Typeface.createFromFile(dragonStyle.getFontFilePath()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Only the absolute font file can be deleted here, because tf is set only in that
            // branch. The paint then falls back to the default typeface.
            if(tf!=null && tf.exists() && tf.isFile()){
                tf.delete();
            }
            textPaint.setTypeface(Typeface.DEFAULT);
        }

        // 颜色
        MyColor myColor = dragonStyle.color;
        if (myColor != null) {
            // a is scaled by 255, so it is expected in the range 0 to 1. For example, 0.5 becomes
            // 127.
            textPaint.setColor(Color.argb((int) (myColor.a * 0xff), myColor.r, myColor.g, myColor.b));
        }

        textPaint.setTextSize(toPx(dragonStyle.size));
        // 粗体
        textPaint.setFakeBoldText(dragonStyle.isBold);

        // 文字倾斜
        float skewAngle = dragonStyle.skewAngle;
        if (skewAngle != 0) {
            // Negated so that a positive angle leans the text right as in italics. A zero angle
            // leaves any skew from an earlier call.
            textPaint.setTextSkewX(-skewAngle);
        }

        // 阴影
        textPaint.clearShadowLayer();
        // Shadow and mask filter are cleared first because the paint is reused and would otherwise
        // keep the last style's effects.
        textPaint.setMaskFilter(null);
        MyTextStyle shadow = dragonStyle.shadow;
        if (dragonStyle.isShadow && shadow != null) {
            MyColor shadowColor = shadow.color;
            if (shadowColor != null) {

                // aa of -1 means no explicit shadow alpha. Any other value overwrites a. This
                // write goes to the style model itself.
                float originalAlpha = shadowColor.aa;
                if(originalAlpha!=-1){
                    shadowColor.a = originalAlpha;
                }
                // 前景各色值均不为255时，阴影透明度减半
                float shadowAlpha = shadowColor.a;
                // Example: with no explicit aa, a shadow a of 0.8 and a foreground with none of r,
                // g or b equal to 255 gives a shadow alpha of 0.4, which is 102 of 255.
                if(originalAlpha==-1 && myColor != null && myColor.r!=255 && myColor.g!=255 && myColor.b!=255){
                    shadowAlpha = shadowColor.a/2;
                }
                // 设置阴影

                /**
                 * dx – 阴影在 X 轴的偏移量
                 * dy – 阴影在 Y 轴的偏移量、
                 */
                textPaint.setShadowLayer(shadow.blurRadius, shadow.offsetX, shadow.offsetY,
                        Color.argb((int) (shadowAlpha * 0xff), shadowColor.r, shadowColor.g, shadowColor.b));
            }
        }

        // 发光
        MyTextStyle glow = dragonStyle.glow;
        // Glow applies only when shadow is off. A SOLID blur keeps the glyph opaque and adds a
        // blurred halo outside it.
        if (!dragonStyle.isShadow && dragonStyle.isGlow && glow != null) {
            MaskFilter maskFilter = new BlurMaskFilter(glow.blurRadius, BlurMaskFilter.Blur.SOLID);
            textPaint.setMaskFilter(maskFilter);
        }

		// 文字布局
        textPaint.setStyle(Paint.Style.FILL);
        layoutText(dragonStyle, w, h);

		// 空心
		MyTextStyle outLine = dragonStyle.outline;
        if (dragonStyle.isOutLine && outLine != null) {
            MyColor o_color = outLine.color;

            textPaint.setStyle(Paint.Style.STROKE);
            textPaint.setStrokeWidth(outLine.androidLineWidth);
            if (o_color != null) {
                textPaint.setColor(Color.argb((int) (o_color.a * 0xff), o_color.r, o_color.g, o_color.b));
            }
            // The relayout refills text from content and redraws the same lines as strokes on top
            // of the fill, still carrying any shadow or glow set above.
            layoutText(dragonStyle, w, h);
        }

        String path = BitmapUtils.savePng(createBitmap, new File(FileUtils.getVideoCachePath(System.currentTimeMillis() + ".png")));

        if (createBitmap != null && !createBitmap.isRecycled()) {
            createBitmap.recycle();
        }
        return path;
    }
}
