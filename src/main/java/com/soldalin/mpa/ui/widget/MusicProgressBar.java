/*
 * Draws an audio range selector: a track, left and right thumbs marking start and end times in
 * milliseconds, and a cursor marking playback. Times convert to pixels by x = t * usableWidth /
 * totalTime plus half a thumb (or half the cursor for the cursor), and back by the inverse.
 * onMeasure fixes the geometry, and setTotalTime, setRange and setProgress feed in the times.
 * onDraw derives thumb positions from times when nothing is dragged, and times from positions
 * while a thumb is dragged, then reports through onProgressUpdated. onTouchEvent picks what was
 * grabbed on down, moves it on move, and on up tells the listener and sets released, which shapes
 * only the next draw.
 */
package com.soldalin.mpa.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.soldalin.mpa.R;

public class MusicProgressBar extends View {
    private int totalWidth;     //总宽
    private int viewHeight;     //视图高
    private int leftPosition;   //左边条位置
    private int rightPosition;  //右边条位置
    private int thumbWidth;     //边条宽
    /**
     * Pixel length that maps to totalTime. Positions run from thumbWidth/2 to thumbWidth/2 +
     * usableWidth, so a 1000 px view with 40 px thumbs gives 960.
     */
    private int usableWidth;    //(总宽-边条宽)
    /**
     * Intrinsic width of the track drawable, used in onDraw as the thickness of the horizontal
     * band.
     */
    private int trackWidth;
    private int cursorWidth;
    /**
     * 0 when nothing was grabbed, otherwise one of dragLeftMode, dragRightMode or dragCursorMode.
     * It keeps its value after release, so the next onDraw knows what was last dragged.
     */
    private int touchMode = 0;
    private int dragLeftMode = 1;
    private int dragRightMode = 2;
    private int dragCursorMode = 3;
    private TimeProgressListener listener;     //进度条监听
    /**
     * Divisor in every time-to-pixel conversion; it starts at 1 until setTotalTime is called.
     */
    private long totalTime = 1L;   //音乐总时长(毫秒)
    private boolean draggingLeft = false;
    private boolean draggingRight = false;
    private boolean draggingCursor = false;
    public int moveCaseNone = 1;
    private int moveCasePlaying = 2;
    private int moveCaseRightDrag = 3;
    private int moveCaseLeftDrag = 4;
    private long startTime;         //当前开始时间
    private long endTime;           //当前结束时间
    private long currentTime = 0L;  // 播放光标的当前时间
    private int lastX;          //上次x
    /**
     * lastX and frozenX hold the cursor's last drawn x. onDraw rewrites them, and setProgress
     * compares against frozenX.
     */
    private int frozenX;        //冻结的x
    private int cursorX = 0;    //当前x
    /**
     * While true, the cursor and the played range are not drawn.
     */
    private boolean isFirst = true;
    /**
     * Set when dragging the right thumb pushes the cursor. On release it makes the listener get
     * onSeekStateChanged(false) instead of onSeekFinished.
     */
    private boolean cursorPushed = false;
    private boolean pressed = false;
    private boolean moved = false;
    /**
     * Set on ACTION_UP and cleared at the end of the next onDraw, so the post-release layout is
     * drawn once.
     */
    private boolean released = false;
    /**
     * Static, so setIsPlaying on one bar changes every bar.
     */
    public static boolean isPlaying = false;
    private Drawable track;
    private Drawable leftThumb,rightThumb,cursor;
    private Drawable selectedRange;
    private Drawable playedRange;

    public MusicProgressBar(Context context) {
        this(context, null);
    }

    public MusicProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MusicProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadDrawables();
    }

    public static String formatTime(long whenMillis) {
        long days, hours, minutes, seconds, millis;
        Integer millisPerSecond = 1000;
        Integer millisPerMinute = 60 * millisPerSecond;
        Integer millisPerHour = 60 * millisPerMinute;
        Integer millisPerDay = 24 * millisPerHour;

        // Splits off whole days, hours and minutes in turn, but prints only minutes and seconds as
        // mm:ss. For example, 75000 gives "01:15" and 3725000 (1 h 2 min 5 s) gives "02:05"; a
        // negative input prints "00:00".
        millis = whenMillis;
        days = whenMillis / millisPerDay;
        millis -= days * millisPerDay;
        hours = millis / millisPerHour;
        millis -= hours * millisPerHour;
        minutes = millis / millisPerMinute;
        millis -= minutes * millisPerMinute;
        seconds = millis / millisPerSecond;

        StringBuffer sb = new StringBuffer();
        if (minutes > 0)
            if (minutes < 10)
                sb.append("0" + minutes + ":");
            else
                sb.append(minutes + ":");
        else
            sb.append("00:");

        if (seconds > 0)
            if (seconds < 10)
                sb.append("0" + seconds);
            else
                sb.append(seconds);
        else
            sb.append("00");

        return sb.toString();
    }

    /**
     * Bytes as megabytes with two decimals and a dot, e.g. 2000000 gives "1.91".
     */
    public static String formatSize(long size) {
        return String.format(java.util.Locale.US, "%.2f", size / 1024.0 / 1024.0);
    }

    /**
     * 约束滑块位置范围
     */
    public void clampPositions() {
        // Keeps the left thumb centre in [thumbWidth/2, totalWidth - thumbWidth] and the right one
        // in [thumbWidth, totalWidth - thumbWidth/2]. With 1000 px and 40 px thumbs that is [20,
        // 960] and [40, 980].
        if (leftPosition - thumbWidth / 2 < 0)
            leftPosition = thumbWidth / 2;
        else if (leftPosition + thumbWidth > totalWidth)
            leftPosition = totalWidth - thumbWidth;
        if (rightPosition - thumbWidth < 0)
            rightPosition = thumbWidth;
        else if (rightPosition + thumbWidth / 2 > totalWidth)
            rightPosition = totalWidth - thumbWidth / 2;
    }

    public void loadDrawables() {
        //加载图片
        leftThumb = getResources().getDrawable(R.drawable.selector_progress_track);
        rightThumb = getResources().getDrawable(R.drawable.selector_progress_track);
        cursor = getResources().getDrawable(R.drawable.image_cursor);
        track = getResources().getDrawable(R.drawable.music_track);
        selectedRange = getResources().getDrawable(R.drawable.music_section_rect);
        playedRange = getResources().getDrawable(R.drawable.music_play_rect);
        // Only intrinsic sizes are used. The left thumb's height becomes the view height, so the
        // view is exactly as tall as a thumb.
        cursorWidth = cursor.getIntrinsicWidth();
        thumbWidth = leftThumb.getIntrinsicWidth();
        viewHeight = leftThumb.getIntrinsicHeight();
        trackWidth = track.getIntrinsicWidth();

        Paint paint = new Paint();
    }

    public int getMoveCase(){
        // Returns moveCaseNone for a thumb drag while paused. It returns 0 when nothing is dragged
        // and nothing plays, and also when both drag flags are set while playing.
        if((draggingLeft || draggingRight) && !isPlaying)
            return moveCaseNone;
        else if(!draggingLeft && !draggingRight && isPlaying)
            return moveCasePlaying;
        else if(!draggingLeft && draggingRight && isPlaying)
            return moveCaseRightDrag;
        else if(draggingLeft && !draggingRight && isPlaying)
            return moveCaseLeftDrag;
        else
            return 0;
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Centres a band trackWidth tall, so viewHeight 60 and trackWidth 10 give rows 25 to 35.
        int trackTop = (viewHeight-trackWidth)/2;
        int trackBottom = (viewHeight-trackWidth)/2+trackWidth;
        track.setBounds(thumbWidth/2,trackTop,usableWidth + thumbWidth/2, trackBottom);
        track.draw(canvas);

        // && binds tighter than ||, so the range is drawn either while playing or when idle and
        // not just released.
        if(!draggingLeft && !draggingRight && !released || isPlaying){
            selectedRange.setBounds(leftPosition,trackTop,rightPosition,trackBottom);
            selectedRange.draw(canvas);
        }
        if(!isFirst){
            // A single division keeps integer precision. For example, currentTime 30000, totalTime
            // 60000, usableWidth 960 and cursorWidth 20 give (28800000 + 600000) / 60000 = 490,
            // which also becomes frozenX and lastX.
            cursorX = frozenX = lastX = (int) ((currentTime * usableWidth + (cursorWidth / 2) * totalTime) / totalTime);
            if(!released || isPlaying) {
                playedRange.setBounds(leftPosition, trackTop, cursorX, trackBottom);
                playedRange.draw(canvas);
                cursor.setBounds(cursorX - cursorWidth / 2, 0, cursorX + cursorWidth / 2, viewHeight);
                cursor.draw(canvas);
            }
        }

        // Nothing is dragged, so the thumbs follow the stored times. startTime 15000 of 60000,
        // with usableWidth 960 and thumbWidth 40, lands at 240 + 20 = 260 before clamping.
        if(!draggingLeft && !draggingRight){
            leftPosition = (int) ((startTime * usableWidth + (thumbWidth / 2) * totalTime) / totalTime);
            rightPosition = (int) ((endTime * usableWidth + (thumbWidth / 2) * totalTime) / totalTime);
            clampPositions();

            // The draw after a release while paused depends on what was dragged. Left snaps the
            // cursor to the left thumb with an empty played range, right keeps the cursor at
            // lastX, and cursor splits the played and selected ranges at lastX.
            if(released && !isPlaying){
                if(touchMode == dragLeftMode){
                    selectedRange.setBounds(leftPosition,trackTop,rightPosition,trackBottom);
                    selectedRange.draw(canvas);
                    cursor.setBounds(leftPosition-cursorWidth/2,0,leftPosition+cursorWidth/2,viewHeight);
                    cursor.draw(canvas);
                    playedRange.setBounds(leftPosition,trackTop,leftPosition,trackBottom);
                    playedRange.draw(canvas);
                    frozenX = lastX = leftPosition;
                }
                else if(touchMode == dragRightMode){
                    selectedRange.setBounds(leftPosition,trackTop,rightPosition,trackBottom);
                    selectedRange.draw(canvas);
                    playedRange.setBounds(leftPosition,trackTop, lastX ,trackBottom);
                    playedRange.draw(canvas);
                    cursor.setBounds(lastX -cursorWidth/2,0,lastX +cursorWidth/2,viewHeight);
                    cursor.draw(canvas);
                }
                else if(touchMode == dragCursorMode){
                    playedRange.setBounds(leftPosition,trackTop, lastX ,trackBottom);
                    playedRange.draw(canvas);
                    selectedRange.setBounds(lastX,trackTop,rightPosition,trackBottom);
                    selectedRange.draw(canvas);
                    cursor.setBounds(lastX-cursorWidth/2,0,lastX+cursorWidth/2,viewHeight);
                    cursor.draw(canvas);
                }
            }
            leftThumb.setBounds(leftPosition - thumbWidth / 2, 0, leftPosition + thumbWidth / 2, viewHeight);
            leftThumb.draw(canvas);
            rightThumb.setBounds(rightPosition - thumbWidth / 2, 0, rightPosition + thumbWidth / 2, viewHeight);
            rightThumb.draw(canvas);
            String startTimeStr = String.valueOf(formatTime(startTime));
            String endTimeStr = String.valueOf(formatTime(endTime));
        }
        else{
            // While dragging, the touched positions are the source, and times are computed back
            // from them.
            clampPositions();
            if(!isPlaying){
                if(draggingRight){
                    // While paused, a right-thumb drag shades the selection from frozenX, the
                    // cursor's last drawn x, rather than from the left thumb.
                    selectedRange.setBounds(frozenX,trackTop,rightPosition,trackBottom);
                    selectedRange.draw(canvas);
                }
                else{
                    selectedRange.setBounds(leftPosition,trackTop,rightPosition,trackBottom);
                    selectedRange.draw(canvas);
                }
            }
            leftThumb.setBounds(leftPosition - thumbWidth / 2, 0, leftPosition + thumbWidth / 2, viewHeight);
            leftThumb.draw(canvas);
            rightThumb.setBounds(rightPosition - thumbWidth / 2, 0, rightPosition + thumbWidth / 2, viewHeight);
            rightThumb.draw(canvas);
            long leftDuration = (totalTime*(leftPosition-thumbWidth/2))/usableWidth;
            long rightDuration = (totalTime*(rightPosition-thumbWidth/2))/usableWidth;
            String beginTimeStr = String.valueOf(formatTime(leftDuration));
            String endTimeStr = String.valueOf(formatTime(rightDuration));
            if(draggingLeft){
                // Inverse of the time-to-pixel formula: x = 260 with thumbWidth 40, usableWidth
                // 960 and totalTime 60000 gives 60000 * 240 / 960 = 15000.
                startTime = (totalTime*(leftPosition-thumbWidth/2))/usableWidth;
            }
            if(draggingRight){
                endTime = (totalTime*(rightPosition-thumbWidth/2))/usableWidth;
            }
        }
        // Called on every draw, so the listener sees each change of start, end and current time.
        if(listener != null)
            listener.onProgressUpdated(startTime, endTime, currentTime);
        released = false;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Width comes from the spec size whatever its mode, and the height is always the thumb
        // height. Each measure puts the thumbs back at the two ends until the next onDraw
        // recomputes them from times.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        leftPosition = thumbWidth / 2;
        frozenX = leftPosition;
        lastX = leftPosition;
        rightPosition = width - thumbWidth / 2;
        usableWidth = width - thumbWidth;
        totalWidth = width;
        setMeasuredDimension(width, viewHeight);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getAction is not masked, so only single-pointer down, move and up events are handled.
        switch(event.getAction()){
            case MotionEvent.ACTION_UP:
                // Drawables are reloaded in their normal look, undoing the highlight set on
                // ACTION_DOWN.
                leftThumb = getResources().getDrawable(R.drawable.selector_progress_track);
                rightThumb = getResources().getDrawable(R.drawable.selector_progress_track);
                cursor = getResources().getDrawable(R.drawable.image_cursor);
                if(touchMode != 0){
                    invalidate();
                }
                if(listener != null){
                    // Only one outcome is reported. A pushed cursor ends the seek; otherwise a
                    // press followed by movement finishes with the current times.
                    if(cursorPushed){
                        cursorPushed = false;
                        listener.onSeekStateChanged(false);
                    }
                    else if(pressed && moved) {
                        listener.onSeekFinished(startTime, endTime, currentTime, isPlaying);
                    }
                }
                if(listener != null){
                    listener.onTouchStateChanged(false);
                }
                released = true;
                pressed = false;
                moved = false;
                draggingLeft = false;
                draggingRight = false;
                draggingCursor = false;
                break;
            case MotionEvent.ACTION_DOWN:
                pressed = true;
                if(listener != null)
                    listener.onTouchStateChanged(true);
                float axisX = event.getX();
                float axisY = event.getY();
                // With both thumbs at the left end, the right thumb is grabbed wherever the touch
                // lands, so a collapsed range can be opened again.
                if(leftPosition == thumbWidth /2 && rightPosition == thumbWidth /2){
                    touchMode = dragRightMode;
                    rightThumb = getResources().getDrawable(R.drawable.selector_progress_track_ivory);
                }
                else if(leftPosition - thumbWidth / 2 <axisX && axisX < leftPosition + thumbWidth / 2 && 0.0f < axisY && axisY < viewHeight) {
                    touchMode = dragLeftMode;
                    if(listener != null && isPlaying){
                        listener.onSeekStateChanged(true);
                    }
                    leftThumb = getResources().getDrawable(R.drawable.selector_progress_track_ivory);
                }  //左滑块
                else if(rightPosition - thumbWidth / 2 <axisX && axisX < rightPosition + thumbWidth / 2 && 0.0f < axisY && axisY < viewHeight) {
                    touchMode = dragRightMode;
                    rightThumb = getResources().getDrawable(R.drawable.selector_progress_track_ivory);
                }  //右滑块
                else if(cursorX -cursorWidth / 2 <axisX && axisX< cursorX +cursorWidth / 2 && 0.0f < axisY && axisY < viewHeight) {
                    touchMode = dragCursorMode;
                    cursor = getResources().getDrawable(R.drawable.image_cursor1);
                }
                else{   //点击空白处，无响应
                    // Returning false on a miss means no further events of this gesture arrive,
                    // and the touch state reported as true just above is withdrawn.
                    touchMode = 0;
                    if(listener != null)
                        listener.onTouchStateChanged(false);
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                moved = true;
                if(touchMode == dragLeftMode){
                    int newX = (int) event.getX();
                    // The left thumb stays between thumbWidth/2 and 5 px past rightPosition -
                    // thumbWidth/2. While playing it cannot pass the cursor; while paused it drags
                    // the cursor along.
                    if (newX - thumbWidth/2 <= 0)
                        leftPosition = thumbWidth/2;
                    else if (newX > rightPosition - thumbWidth/2 + 5)
                        leftPosition = rightPosition - thumbWidth/2 + 5;
                    else {
                        leftPosition = newX;
                        if(leftPosition > cursorX){
                            if(isPlaying)
                                leftPosition = cursorX;
                            else{
                                cursorX = leftPosition;
                                currentTime = (totalTime * (leftPosition - cursorWidth / 2)) / usableWidth;
                            }
                        }
                    }
                    draggingLeft = true;
                    draggingRight = false;
                    draggingCursor = false;
                    // While paused, the cursor and currentTime always follow the left thumb. For
                    // example, x = 260 with cursorWidth 20, usableWidth 960 and totalTime 60000
                    // gives 60000 * 250 / 960 = 15625.
                    if(!isPlaying){
                        cursorX = leftPosition;
                        currentTime = (totalTime * (leftPosition - cursorWidth/2)) / usableWidth;
                    }
                    if(touchMode != 0)
                        invalidate(); //会触发时序: draw --> ... --> onProgressUpdated
                }
                else if(touchMode == dragRightMode){
                    int newX = (int) event.getX();
                    // The right thumb stays at most totalWidth - thumbWidth/2 and at least
                    // leftPosition + thumbWidth/2 - 5. A touch at or left of thumbWidth/2 is sent
                    // to that lower bound.
                    if (newX > totalWidth - thumbWidth / 2)
                        rightPosition = totalWidth - thumbWidth / 2;
                    else if (newX - thumbWidth / 2 <= 0)
                        rightPosition = leftPosition + thumbWidth / 2 - 5;
                    else if (newX < leftPosition + thumbWidth / 2 - 5)
                        rightPosition = leftPosition + thumbWidth / 2 - 5;
                    else
                        rightPosition = newX;
                    draggingLeft = false;
                    draggingRight = true;
                    draggingCursor = false;
                    // Reaching the cursor pushes it along and flags cursorPushed for the release.
                    if(rightPosition <= cursorX){
                        cursorX = rightPosition;
                        currentTime = (totalTime * (rightPosition-cursorWidth / 2)) / usableWidth;
                        cursorPushed = true;
                    }
                    if(touchMode != 0)
                        invalidate();
                }
                else if(touchMode == dragCursorMode){
                    int newX = (int) event.getX();
                    // The cursor is kept between the two thumb centres, and currentTime follows
                    // it.
                    if(newX >  rightPosition){
                        cursorX = rightPosition;
                    }
                    else if(newX < leftPosition){
                        cursorX = leftPosition;
                    }
                    else {
                        cursorX = newX;
                    }
                    currentTime = (totalTime * (cursorX-cursorWidth / 2)) / usableWidth;
                    draggingLeft = false;
                    draggingRight = false;
                    draggingCursor = true;
                    if(touchMode != 0)
                        invalidate();
                }
                else
                    break;
            default:
                break;
        }
        return true;
    }

    /**
     * 设置进度条状态，如果正在播放音乐则true，否则false
     * @param is_playing 是否正在播放音乐
     */
    public void setIsPlaying(boolean is_playing){
        isPlaying = is_playing;
    }

    /**
     * 设置是否为初始状态
     * @param is_first 是否初始状态
     */
    public void setIsFirst(boolean is_first){
        isFirst = is_first;
    }

    /**
     * 设置进度条的播放进度
     * @param progress_time 播放时间
     */
    public void setProgress(long progress_time){
        // Updates are skipped only while playing and the cursor is being dragged, so the finger
        // wins over playback.
        if(!isPlaying || !draggingCursor){
            long oldProgress = frozenX;
            // Times outside [startTime, endTime] are clamped to the nearer end.
            if(progress_time <= startTime)
                //播放时间 cursorX -> left 时(start标点)，快速滑到左滑块右侧
                currentTime = startTime;
            else if(progress_time >= endTime)
                //播放时间 cursorX -> right 时(end标点)，快速滑到右滑块左侧
                currentTime = endTime;
            else
                currentTime = progress_time;
            long newProgress = (int) ((currentTime * usableWidth + (thumbWidth / 2) * totalTime) / totalTime);
            // Redraws only when the new pixel position differs from frozenX, the x stored at the
            // last draw, so progress smaller than a pixel causes no redraw.
            if(newProgress != oldProgress)
                invalidate();
        }
    }

    /**
     * 监听器
     * @param aListener 当前监听器
     */
    public void setTimeProgressListener(TimeProgressListener aListener){
        listener = aListener;
    }

    /**
     * 设置选择范围（毫秒）
     */
    public void setRange(long start_time, long end_time) {
        // Values are stored as given, without clamping. The next onDraw places the thumbs from
        // them.
        startTime = start_time;
        endTime = end_time;
        invalidate();
    }

    /**
     * 设置音乐总时长
     * @param total_time 总时长
     */
    public void setTotalTime(long total_time){
        totalTime = total_time;
        // A new length resets the selection to the whole track.
        endTime = totalTime;
        startTime = 0;
        invalidate();
    }

    /**
     * onTouchStateChanged gets true on each press and false on release or a missed press.
     * onSeekStateChanged gets true when the left thumb is grabbed during playback. onSeekFinished
     * follows a press with movement, and onProgressUpdated comes from every onDraw.
     */
    public interface TimeProgressListener{
        public void onSeekStateChanged(boolean seek_state);
        public void onTouchStateChanged(boolean touch_state);
        public void onSeekFinished(long start_time, long end_time, long playback_time,boolean is_playing);
        public void onProgressUpdated(long start_time, long end_time, long playback_time);
    }
}
