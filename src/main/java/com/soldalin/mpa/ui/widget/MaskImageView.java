/*
 * Shows a bitmap over a background or plain white, and lets the user move it with one finger and
 * scale and rotate it with two, all by appending to one Matrix. setImageSize must run first: it
 * fixes the view size that onMeasure then reports, places and scales the bitmap, and builds
 * srcPoints and dstPoints. mirror, setRotate, setZoom and the touch handler all use dstPoints as
 * their pivot. onDraw maps the bitmap's centre through the matrix on every frame, so the pivot
 * follows the image as it moves. getDrawingBitmap renders the same scene off screen at the stored
 * view size.
 */
package com.soldalin.mpa.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

public class MaskImageView extends AppCompatImageView
{
    private int        viewWidth;        //视图宽
    private int        viewHeight;       //视图高
    private Paint      paint;          //画笔
    /**
     * Maps bitmap pixels to view pixels. Every gesture and public transform call appends to it
     * with a post call, so the newest change applies last, in view coordinates.
     */
    private Matrix     matrix;         //矩阵坐标
    /**
     * Only ever holds a translation, so the background is centred at its own pixel size and never
     * scaled.
     */
    private Matrix     bgMatrix;         //矩阵坐标
    private float      lastSpan;       //旧距离
    private float      lastAngle;      //旧角度
    private float      lastTouchX;     //旧的触摸点水平坐标
    private float      lastTouchY;     //旧的触摸点垂直坐标
    /**
     * Bitmap centre in bitmap coordinates. dstPoints holds the same point mapped through matrix,
     * refreshed in setupBitmap and in each onDraw, and it is the pivot for scaling, rotating and
     * flipping.
     */
    private float[]    srcPoints;      //旧坐标数据
    private float[]    dstPoints;      //新坐标数据
    private Bitmap     bitmap;         //原图
    private Bitmap     bgBitmap;         //背景
    private int        touchMode;        //触摸模式。0：无触摸，1：移动图片，2：缩放和旋转图片
    private int        tempIndex;
    /**
     * Toggled by mirror. centerImage reads it to apply the flip again, and matrixEquals answers
     * false while it is set.
     */
    private boolean    mirrored;
    private RectF      touchBounds;
    private PaintFlagsDrawFilter drawFilter;
    
    public MaskImageView(Context context) {
        this(context, null);
    }
    
    public MaskImageView(Context context,AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public MaskImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * True only when both arrays have the same length and every element pair compares equal, so a
     * NaN element makes the result false.
     */
    private boolean equalValues(float[] arr1, float[] arr2){
        boolean flag = false;
        if (arr1.length == arr2.length) {
            for (int i = 0; i < arr1.length; i++) {
                if (arr1[i] != arr2[i]) {
                    return flag;
                }
            }
            flag = true;
        }
        return flag;
    }

    /**
     * 获得两个触点之间的角度
     * @param event 当前事件对象
     * @return      两个触点之间的角度，点0做为被减数
     */
    private float angleBetween(MotionEvent event) {
        double deltaX = event.getX(0) - event.getX(1);
        double deltaY = event.getY(0) - event.getY(1);
        // atan2 gives a value in (-180, 180]. When the fingers cross that boundary the difference
        // between two moves jumps by about 360, which leaves the image at the same orientation as
        // the small turn would.
        return (float) Math.toDegrees(Math.atan2(deltaY, deltaX));
    }

    /**
     * 处理Bitmap，设置初始位置和缩放
     * @param tempBitmap 需要处理的Bitmap，可能为null
     * @param scaleType 缩放类型
     */
    private void setupBitmap(Bitmap tempBitmap, ScaleType scaleType) {
        this.bitmap = tempBitmap;
        if (this.bitmap != null) {
            //根据原图和父容器的宽高比决定使用哪种缩放方式
            int width = this.bitmap.getWidth();
            int height = this.bitmap.getHeight();

            float tempScale;
            // The width branch is taken only for CENTER_CROP when the view exceeds the bitmap more
            // horizontally than vertically. For example, a 1000x500 view and a 200x400 bitmap give
            // 800 > 100, so the scale is 1000/200 = 5; every other case scales by height.
            if ((this.viewWidth - width) > (this.viewHeight - height) && scaleType == ScaleType.CENTER_CROP) {   //原图长的一边比ImageView短的一边相对要长，以ImageView的宽为基准缩放
                tempScale = (float) viewWidth / (float) width;
            } else
                tempScale = (float) viewHeight / (float) height;
            srcPoints = new float[]{this.bitmap.getWidth() / 2, this.bitmap.getHeight() / 2};
            dstPoints = new float[2];
            //拟处理矩阵
            this.matrix.reset();
            //1.首先将图片移动到ImageView的正中位置
            float x = this.viewWidth / 2 - this.bitmap.getWidth() / 2;
            // Integer halves: for the example above x = 500 - 100 = 400 and y = 250 - 200 = 50,
            // which puts the bitmap centre on the view centre before scaling.
            float y = this.viewHeight / 2 - this.bitmap.getHeight() / 2;
            if (scaleType != null)
            {
                //如果指定图片的初始位置，在viewHeight的顶部
                if (scaleType == ScaleType.FIT_START) {
                    x = 0;
                    y = 0;
                }
            }
            // Translation comes first, and the centre is mapped afterwards, so the scale pivots on
            // the bitmap's on-screen centre and that point stays fixed.
            this.matrix.postTranslate(x, y);
            //2.更新dstPoints坐标
            this.matrix.mapPoints(dstPoints, srcPoints);
            //3.设置缩放系数, 同时传递进行缩放的参考中心点
            this.matrix.postScale(tempScale, tempScale, this.dstPoints[0], this.dstPoints[1]);
        }
    }

    /*获得两个触点之间的距离
     * @param event 当前事件对象
     * @return      两个触点之间的距离
     */
    private float spanBetween(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /*
     * 1. 生成画笔Paint
     * 2.初始化矩阵
     * 3.初始值touchMode = 0
     */
    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        touchMode = 0;
        matrix = new Matrix();
        // The filter turns on anti-aliasing and bitmap filtering for any canvas it is set on,
        // which smooths edges after rotation and scaling.
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);  //清楚图片毛边
    }

    private void setBgBitmap(Bitmap bitmap){
        bgBitmap = bitmap;
        if(bgBitmap != null){
            bgMatrix = new Matrix();
            // Reads viewWidth and viewHeight, so it must run after they are set; setImageSize does
            // that.
            float x = viewWidth/2 - bgBitmap.getWidth()/2;
            float y = viewHeight/2 - bgBitmap.getHeight()/2;
            bgMatrix.postTranslate(x,y);
        }
    }

    /**
     * Matrix是否与参数相等
     * @param fArr float数组
     * @return Matrix是否与参数相等
     */
    public boolean matrixEquals(float[] fArr){
        float[] fArr2 = new float[9];
        getMyMatrix().getValues(fArr2);
        // A flipped matrix is reported as different, whatever its values.
        if(mirrored)
            return false;
        return equalValues(fArr2, fArr);
    }
    /**
     * 回收内存
     */
    public void recycleBitmaps() {
        // Recycled bitmaps cannot be drawn again. The fields are set to null so that onDraw and
        // getDrawingBitmap take their no-bitmap paths.
        if (bgBitmap != null) {
            bgBitmap.recycle();
            bgBitmap = null;
        }
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    /**
     * 初始化
     * @param width     视图宽
     * @param height    视图高
     * @param image     新的Bitmap
     * @param bgImage   背景Bitmap
     * @param scaleType 缩放类型
     */
    public void setImageSize(float width, float height, Bitmap image, Bitmap bgImage, ScaleType scaleType) {
        // The size is stored even when image is null, but only a non-null image resets the matrix,
        // replaces the background and redraws.
        this.viewWidth = (int)width;
        this.viewHeight = (int)height;
        if (image != null) {
            setupBitmap(image,scaleType);
            setBgBitmap(bgImage);
            this.invalidate();
        }
    }

    /**
     * 水平翻转图片
     */
    public void mirror(){
        mirrored = !mirrored;
        // Flips about the image centre as last mapped in onDraw, so the picture turns over in
        // place. It needs dstPoints from setImageSize.
        this.matrix.postScale(-1, 1, this.dstPoints[0], this.dstPoints[1]);
        this.invalidate();
    }

    public Bitmap getDrawingBitmap(){
        PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        if (viewWidth <= 0 || viewHeight <= 0)
            return null;
        // Allocates a new ARGB_8888 bitmap at the stored view size on each call, and the caller
        // owns it. Returns null when there is no bitmap or the view has not been laid out.
        Bitmap dcBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);   //新建Bitmap
        Canvas canvas = new Canvas(dcBitmap);
        if (bitmap != null && getWidth() > 0 && getHeight() > 0) {
            if(bgBitmap != null){
                canvas.setDrawFilter(drawFilter);
                canvas.drawBitmap(bgBitmap, bgMatrix, paint);
            }
            else
                canvas.drawColor(Color.WHITE);
            canvas.setDrawFilter(drawFilter);
            canvas.drawBitmap(bitmap, matrix, paint);  //按matrix的坐标进行绘制
        }
        else
            return null;
        return dcBitmap;
    }

    public Matrix getMyMatrix(){
        return matrix;
    }

    public int getTempIndex() {
        return tempIndex;
    }

    /**
     * 使得当前的图片居中
     */
    public void centerImage(){
        // Drops scale and rotation and keeps only the centring. The reset also cleared the flip,
        // so the flip is applied again. Requires a bitmap.
        this.matrix.reset();
        matrix.postTranslate(viewWidth/2 - bitmap.getWidth()/2,viewHeight/2 - bitmap.getHeight()/2);
        if(mirrored)    //如果上一图片被水平翻转，新图片也做被同样处理
            this.matrix.postScale(-1, 1, this.dstPoints[0], this.dstPoints[1]);
        this.invalidate();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        if (bitmap != null && getWidth() > 0 && getHeight() > 0) {
            // Refreshes the pivot from the current matrix before drawing, so the next gestures
            // pivot on where the image now is.
            this.matrix.mapPoints(dstPoints,srcPoints);
            canvas.setDrawFilter(drawFilter);
            if(bgBitmap == null)
                canvas.drawColor(Color.WHITE);
            else
                canvas.drawBitmap(bgBitmap, bgMatrix, paint);
            canvas.drawBitmap(bitmap, matrix, paint);
        }
        else
            super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Once setImageSize has given a non-zero size, the view ignores the parent's specs and
        // measures to exactly that size.
        if(viewWidth != 0 && viewHeight != 0)
            setMeasuredDimension(viewWidth, viewHeight); //View大小已经确定
        else
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (touchBounds == null) {
            touchBounds = new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight());
        }
        // Masking with ACTION_MASK strips the pointer index, so second-finger down and up events
        // reach their cases.
        switch(motionEvent.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:   //第一个手指按下
                this.touchMode = 1;
                this.lastTouchX = motionEvent.getX();
                this.lastTouchY = motionEvent.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:    //多个手指中的一个手指松开
           case MotionEvent.ACTION_UP:             //最后一个手指松开
               // Lifting any finger stops the gesture. The remaining finger does not move the
               // image until a fresh ACTION_DOWN.
               this.touchMode = 0;
               break;
           case MotionEvent.ACTION_POINTER_DOWN:   //第二个手指按下
               this.touchMode = 2;
               this.lastSpan = spanBetween(motionEvent);
               this.lastAngle = angleBetween(motionEvent);
               break;
           case MotionEvent.ACTION_MOVE:           //移动
               if (touchMode == 2 && this.dstPoints != null) {               //双手指，缩放和旋转
                   float dAngle = angleBetween(motionEvent) - this.lastAngle;
                   // Scale is the ratio of spans since the last move, so 200 px to 220 px gives
                   // 1.1. Angle and span are then stored, so each move applies only its own
                   // increment.
                   float dScale = spanBetween(motionEvent) / this.lastSpan;
                   //1. 首先使用postScale方法缩放
                   this.matrix.postScale(dScale, dScale, this.dstPoints[0], this.dstPoints[1]);
                   //2. 使用postRotate方法旋转
                   this.matrix.postRotate(dAngle, this.dstPoints[0], this.dstPoints[1]);
                   this.invalidate();
                   this.lastSpan = spanBetween(motionEvent);
                   this.lastAngle = angleBetween(motionEvent);
               } else if (touchMode == 1) {
                   // getX and getY read the first pointer. The last position is updated after each
                   // move so that deltas do not add up twice.
                   float dx = motionEvent.getX() - this.lastTouchX;
                   float dy = motionEvent.getY() - this.lastTouchY;
                   //1. 使用postTranslate方法移动
                   this.matrix.postTranslate(dx, dy);
                   this.lastTouchX = motionEvent.getX();
                   this.lastTouchY = motionEvent.getY();
                   this.invalidate();
               }
               break;
        }
        // Consumes every event, so the view keeps receiving the whole gesture.
        return true;
    }
    
    /**
     * 设置图片操作矩阵
     * @param matrix 矩阵
     */
    public void setMyMatrix(Matrix matrix) {
        // A null matrix is ignored. Otherwise the view keeps its own copy, so later changes to the
        // argument do not affect it, and no redraw is requested.
        if (matrix != null) {
            this.matrix.reset();
            this.matrix = new Matrix(matrix);
        }
    }

    /**
     * 旋转图片固定角度
     * @param angle 角度
     */
    public void setRotate(float angle){
        // Rotates by angle degrees about the image centre as last mapped, on top of the current
        // transform.
        this.matrix.postRotate(angle, this.dstPoints[0], this.dstPoints[1]);
        this.invalidate();
    }

    public void setTempIndex(int tempIndex) {
        this.tempIndex = tempIndex;
    }

    /**
     * 以固定系数缩放图片
     * @param scale 系数
     */
    public void setZoom(float scale){
        // Multiplies the current scale, so 2 followed by 0.5 returns the image to its earlier
        // size.
        this.matrix.postScale(scale, scale, this.dstPoints[0], this.dstPoints[1]);
        this.invalidate();
    }
}
