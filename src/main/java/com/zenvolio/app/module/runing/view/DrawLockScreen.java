/*
 * Slide-to-unlock view that draws an arrow bitmap followed by a hint text, centred on a white
 * background. A background thread advances the arrow frame every 500 ms while the view is shown.
 * Dragging right moves the arrow and text with the finger and fades them, and a release more than
 * a third of the width across calls the listener's unlockBack. The thread and setVisibility share
 * the lock object: the thread waits on it with a timeout while shown and with no timeout while
 * hidden, and setVisibility or onDestory wakes it. onDestory, which also runs on detach, stops the
 * thread and recycles the bitmaps.
 */
package com.zenvolio.app.module.runing.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zenvolio.app3029.R;

public class DrawLockScreen extends View {
	private Bitmap[] bitmaps = new Bitmap[4];
	private Thread animationThread;
	private int DRAW_TEXT_SIZE = 40;
	private Paint textPaint;//画笔
	private final int LEFT_MARGIN = 10;
	private float TextWidth;//字的长度
	private float TextHeight;//字的高度
	private String content = "向右滑动解锁屏幕";//显示提示信息的文字内容
	/**
	 * -1 marks that no drag is in progress; ACTION_MOVE only tracks the finger while startDownX is
	 * above 0.
	 */
	private float startDownX = -1 , startDownY = -1;
	private float moveX;
	private int baseX, baseY;
	public boolean isStop = false;
	private float bitWidth,bitHight, startDrawY;
	private int showIndex = 0;
	/**
	 * Starts false, so the animation thread blocks in wait() until setVisibility is called with
	 * something other than GONE.
	 */
	public boolean isShow = false;
	private int alpha;

	public interface UnLockListener{
		void unlockBack();
	}
	private UnLockListener listener;
	private Object lock = new Object();
	private long waitTime = 500L;
	
	public void setListener(UnLockListener listener){
		this.listener = listener;
	}

	public DrawLockScreen(Context context) {
		this(context, null);
	}

	public DrawLockScreen(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DrawLockScreen(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		alpha = 255;
		setFocusable(true);
		Bitmap mArrowImage = ((BitmapDrawable) getResources().getDrawable(R.drawable.sport_cycle_img_unlock_4)).getBitmap();
		bitmaps[0] = mArrowImage;
		mArrowImage = ((BitmapDrawable) getResources().getDrawable(R.drawable.sport_cycle_img_unlock_2)).getBitmap();
		bitmaps[1] = mArrowImage;
		mArrowImage = ((BitmapDrawable) getResources().getDrawable(R.drawable.sport_cycle_img_unlock_3)).getBitmap();
		bitmaps[2] = mArrowImage;
		mArrowImage = ((BitmapDrawable) getResources().getDrawable(R.drawable.sport_cycle_img_unlock_1)).getBitmap();
		bitmaps[3] = mArrowImage;

		DRAW_TEXT_SIZE = getResources().getDimensionPixelSize(com.zenvolio.core.R.dimen.text_size_large);
		// The size of the last loaded frame is used to place whichever frame is drawn.
		bitWidth = mArrowImage.getWidth();
		bitHight = mArrowImage.getHeight();

		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(DRAW_TEXT_SIZE);
		textPaint.setColor(getResources().getColor(com.zenvolio.core.R.color.new_guidance));
		TextWidth = getTextWidth();
		TextHeight = getTextHeight();

		animationThread = new Thread(new DrawLockScreen.AnimationRun());
		animationThread.start();
	}

	/**
	 * 获取字的长度
	 */
	private float getTextWidth() {
		return textPaint.measureText(content);
	}

	public void onDestory(){
		// isStop is set before the notify, so the woken thread advances one more frame and then
		// leaves its loop.
		isStop = true;
		synchronized (lock){
			lock.notify();
		}
		// Interrupting a waiting thread throws InterruptedException inside run; the catch prints
		// it, and the loop then ends because isStop is set.
		if(animationThread != null && !animationThread.isInterrupted()){
			animationThread.interrupt();
		}
		if(bitmaps != null){
			for(Bitmap bitmap : bitmaps){
				if(bitmap != null && !bitmap.isRecycled()){
					bitmap.recycle();
				}
			}
		}
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// Only GONE pauses the animation; INVISIBLE counts as shown, and the frames keep
		// advancing.
		if(visibility == View.GONE){
			isShow = false;
		}else{
			isShow = true;
			synchronized (lock){
				// Wakes a thread that is waiting with no timeout, so it moves to timed waits at
				// once.
				lock.notify();
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		onDestory();
	}

	private class AnimationRun implements Runnable {
		@Override
		public void run() {
			while (!isStop) {
				synchronized (lock){
					try {
						if(isShow){
							lock.wait(waitTime);
						}else{
							lock.wait();
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// Any wake-up, whether a timeout or a notify, advances one frame, cycling 0, 1, 2,
				// 3 and back to 0.
				showIndex ++;
				if(showIndex > 3){
					showIndex = 0;
				}
				postInvalidate();
			}
		}
	}
	/**
	 * 获取字的垂直偏移量(descent + ascent)，用于垂直居中
	 */
	private float getTextHeight() {
		// ascent is negative, so the sum is usually negative. Example: ascent -30 and descent 8
		// give -22, and onDraw then puts the baseline at height/2 + 11, which centres the text
		// vertically.
		return (textPaint.descent() + textPaint.ascent());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The arrow and the text are centred together: the left edge sits at half the width, minus
		// half the text width, minus half the bitmap width, plus the drag offset.
		baseX = (int) ((canvas.getWidth() / 2) - (TextWidth / 2) - (bitWidth / 2) + moveX);
		baseY = (int) ((canvas.getHeight() / 2) - (TextHeight / 2) );
		startDrawY = (int) ((canvas.getHeight() / 2) - (bitHight / 2) );
		canvas.drawColor(Color.argb(alpha, 255,255,255));
		textPaint.setAlpha(alpha);
		canvas.drawText(content, baseX + bitWidth + LEFT_MARGIN, baseY, textPaint);
		// Index 3 draws frame 0 again, so the visible sequence is frames 0, 1, 2, 0.
		if(showIndex < 3){
			canvas.drawBitmap(bitmaps[showIndex], baseX, startDrawY, textPaint);
		}else{
			canvas.drawBitmap(bitmaps[0], baseX, startDrawY, textPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:// 按下事件
			startDownX = event.getX();
			break;
		case MotionEvent.ACTION_MOVE:// 滑动事件
			// A move above the view's top ends the drag at once and restores the arrow position
			// and full opacity.
			if (event.getY() < 0) {
				if(startDownX > 0){
					alpha = 255;
					moveX = 0;
					startDownX = -1 ;
					invalidate();
				}
				return false;
			}
			if(startDownX > 0){
				moveX = event.getX() - startDownX;
				if(moveX > 0){
					// The alpha falls linearly with the drag. Example: with a width of 1000, moveX
					// 250 gives 255 * (500 - 250) / 500 = 127. Leftward moves update moveX but do
					// not call invalidate.
					alpha = (int) ((255f) * ((getWidth() / 2 - moveX) / (getWidth() / 2)));
					invalidate();
				}
			}
			break;
		case MotionEvent.ACTION_OUTSIDE:
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:// 抬起事件
			// OUTSIDE and CANCEL also unlock past the threshold. Example: with a width of 900, the
			// drag must exceed 300 px.
			if(moveX > getWidth() / 3){
				if(listener != null){
					listener.unlockBack();
				}
			}
			// Every gesture end snaps the arrow back and restores full opacity, whether or not it
			// unlocked.
			moveX = 0;
			startDownX = -1 ;
			alpha = 255;
			invalidate();
			break;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}
}
