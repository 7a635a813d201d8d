/*
 * Two-pane sliding container: child 0 is measured at three quarters of the width, child 1 at full
 * width, and they are laid side by side so that horizontal scroll offset alone picks the visible
 * pane. Scroll offset 0 is screen 0; offset equal to child 0's width is screen 1, the starting
 * screen. Touches reach the GestureDetector through dispatchTouchEvent, onInterceptTouchEvent and
 * onTouchEvent whenever workState is nonzero. Gestures either drag the offset directly or call the
 * snap methods, which animate through the Scroller drawn in computeScroll. Snapping to screen 1
 * calls MainActivity.updateParam, and snapping to screen 0 calls
 * ItemEditeProgram.program.showItem, so setmMainActivity must be called before any snap to screen
 * 1.
 */
package com.example.zh_android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class SlideLayout extends ViewGroup {
	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_SCROLLING = 1;
	/**
	 * computeScroll keeps invalidating while this is TOUCH_STATE_SCROLLING, even when the Scroller
	 * has finished.
	 */
	private int mTouchState = TOUCH_STATE_REST;
	private Scroller mScroller;
	private LayoutOvershootInterpolator mScrollInterpolator;
	private MainActivity mMainActivity;
	private boolean mFirstLayout = true;
	private int 	mCurrentScreen;
    /**
     * 0 hands every touch path to the plain ViewGroup behaviour; any other value routes touches
     * through the gesture detector.
     */
    private int 	workState;
    private GestureDetector  mGDetector = null;
    private int 	screenWidth;
    
	public void setmFirstLayout(boolean mFirstLayout) {
		this.mFirstLayout = mFirstLayout;
	}

	public int getmCurrentScreen() {
		return mCurrentScreen;
	}

	public void setWorkState(int workState) {
		this.workState = workState;
	}

	public void setmMainActivity(MainActivity mMainActivity) {
		this.mMainActivity = mMainActivity;
	}


	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}


	/**
	 * Starts on screen 1 with gestures enabled; the first measure pass scrolls to match.
	 */
	public SlideLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setHapticFeedbackEnabled(false);
		initWorkspace();
		mCurrentScreen = 1;
		workState = 1;
	}

	public SlideLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		initWorkspace();
	}

	private void initWorkspace() {
		Context context = getContext();
		mScrollInterpolator = new LayoutOvershootInterpolator();
		mScroller = new Scroller(context, mScrollInterpolator);
		mGDetector = new GestureDetector(context, new WorkspaceOnGestureListener());
		// With zero tension the Scroller eases out without overshooting.
		mScrollInterpolator.disableSettle();
	}
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		Log.e("onTouchEvent", e.getAction()+"");
		// onTouchEvent returns true even in mode 0, so the rest of each gesture keeps arriving
		// here.
		if(workState==0){
			super.onTouchEvent(e);
		}
		
		mGDetector.onTouchEvent(e);
		return true;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		Log.e("onInterceptTouchEvent", ev.getAction()+"");
		boolean flag=true;
		if(workState==0){
			flag=super.onInterceptTouchEvent(ev);
		}else{
			flag=mGDetector.onTouchEvent(ev);
			// While screen 0 is showing, a press more than 50 px to the right of child 0's edge
			// (on the strip of child 1 still visible) slides to screen 1 and is kept from the
			// children.
			if(mCurrentScreen==0&&ev.getX()>getChildAt(0).getWidth()+50&&ev.getAction()==MotionEvent.ACTION_DOWN){
        		snapToScreen(0,1);
            	flag=true;
        	}else{
        		// a gesture-consumed ACTION_UP stays intercepted
        		if(!flag||ev.getAction()!=MotionEvent.ACTION_UP){
        			flag=super.onInterceptTouchEvent(ev);
        		}
        		
        	}
			
		}
		
		return flag;
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		Log.e("dispatchTouchEvent", ev.getAction()+"");
		boolean flag=true;
		if(workState==0){
			flag=super.dispatchTouchEvent(ev);
		}else{
			boolean handled=mGDetector.onTouchEvent(ev);
			Log.e("mGDetector.onTouchEvent", handled+"");
			if(ev.getAction()==MotionEvent.ACTION_UP){
				Log.e("getScrollX()", getScrollX()+"");
        		// When a finger lifts with the offset between the two rest positions, it snaps to
        		// the nearer one. For example, with child 0 810 px wide and an offset of 500 >
        		// 405, it jumps to screen 1; that ACTION_UP is then not passed to the children.
        		if(getScrollX()!=0&&getScrollX()!=getChildAt(0).getWidth()){
        			if(getScrollX()>getChildAt(0).getWidth()/2){
        				snapToScreen(1);
        			}else{
        				snapToScreen(0);
        			}
        			return flag;
        		}
        	}
        	if(!handled||ev.getAction()!=MotionEvent.ACTION_UP){
        		flag=super.dispatchTouchEvent(ev);
        	}
        	
        	
		}
		
		return flag;
		
		
	}
	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(),0);
            postInvalidate();
        } else if (mTouchState == TOUCH_STATE_SCROLLING) {
            postInvalidate();
        }
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int width = MeasureSpec.getSize(widthMeasureSpec);

        // Enforce Workspace to be used in EXACTLY mode.
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        if (widthMode != MeasureSpec.EXACTLY) {
            throw new IllegalStateException("Workspace can only be used in EXACTLY mode.");
        }
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (heightMode != MeasureSpec.EXACTLY) {
            throw new IllegalStateException("Workspace can only be used in EXACTLY mode.");
        }
        // For example, a width of 1080 gives child 0 810 px, while child 1 takes the full 1080.
        int widthMeasure = width*3/4;
        
        widthMeasure = MeasureSpec.makeMeasureSpec(widthMeasure, MeasureSpec.EXACTLY);
        getChildAt(0).measure(widthMeasure, heightMeasureSpec);
        getChildAt(1).measure(widthMeasureSpec, heightMeasureSpec);
        
        // On the first pass, when the current screen is 1, the view is scrolled so that child 1
        // fills the view.
        if (mFirstLayout) {
            setHorizontalScrollBarEnabled(false);
            if (mCurrentScreen == 1) {
                scrollTo(getChildAt(0).getWidth(), 0);
            }
            setHorizontalScrollBarEnabled(true);
        }
        mFirstLayout = true;
	}
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childLeft = 0;
        final int count = getChildCount();

        // GONE children take no space, so the next visible child starts where the last visible one
        // ended.
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                final int childWidth = child.getMeasuredWidth();
                child.layout(childLeft, 0, childLeft + childWidth, child
                        .getMeasuredHeight());
                childLeft += childWidth;
            }
        }
	}
	
	private class WorkspaceOnGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			boolean flag=true;
			
			return flag;
		}
		
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			Log.e("onSingleTapUp", e.getAction()+"");
			boolean flag=true;
			// On screen 0, a tap on the visible part of child 1 jumps to screen 1 with no
			// animation; returning false otherwise leaves the tap to the children.
			if(mCurrentScreen==0&&e.getX()>getChildAt(0).getWidth()){
        		snapToScreen(1);
        			flag=true;
        		
        	}else{
        		flag=false;
        	}
			return flag;
		}
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			boolean flag=true;
			Log.e("distanceX========",distanceX+"");
			// Drags count only if they start within 150 px of the left edge on screen 1, or within
			// ±100 px of child 0's right edge on screen 0. The offset then follows the finger as
			// child 0's width minus the finger's x. For example, with a width of 810 and the
			// finger at 300, the offset is 510. Tracking stops once the finger passes child 0's
			// right edge.
			if((e1.getX()<150&&mCurrentScreen==1)||(e1.getX()>getChildAt(0).getWidth()-100&&e1.getX()<getChildAt(0).getWidth()+100&&mCurrentScreen==0)){
				if(e1.getX()<150&&mCurrentScreen==1&&e2.getX()<getChildAt(0).getWidth()){
					scrollTo(getChildAt(0).getWidth()-(int)e2.getX(),0);
					return flag;
				}
				if(e1.getX()>getChildAt(0).getWidth()-100&&e1.getX()<getChildAt(0).getWidth()+100&&mCurrentScreen==0&&e2.getX()<getChildAt(0).getWidth()){
					scrollTo(getChildAt(0).getWidth()-(int)e2.getX(),0);
					return flag;
				}
			}
			Log.e("mCurrentScreen", mCurrentScreen+"");
			Log.e("e1x========",e1.getX()+"");
			Log.e("e1y========",e1.getY()+"");
			Log.e("e2x========",e2.getX()+"");
			Log.e("e2y========",e2.getY()+"");
			flag=false;
			return flag;
		}
		
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			final float delty = e1.getY() - e2.getY();
            final float deltx = e1.getX() - e2.getX();
            Log.e("deltx========",deltx+"");
            Log.e("delty========",delty+"");
            Log.e("velocityX========",velocityX+"");
            // deltx is start x minus end x, so a negative value is a rightward swipe. A mostly
            // horizontal swipe of over 100 px opens screen 0 from screen 1, or screen 1 from
            // screen 0.
            if(deltx<-100&&Math.abs(delty)<100&&mCurrentScreen==1){
            	snapXToScreen(getCurrectX(),0);
            }else if(deltx>100&&Math.abs(delty)<100&&mCurrentScreen==0){
            	snapXToScreen(getCurrectX(),1);
            }else if(deltx>-150&&deltx<0&&e1.getX()<100){
            	snapXToScreen(getCurrectX(),0);
            }else if(deltx<150&&deltx>0&&e1.getX()>getChildAt(0).getWidth()-100&&e1.getX()<getChildAt(0).getWidth()+100){
            	snapXToScreen(getCurrectX(),1);
            }else if(getCurrectX()!=0&&getCurrectX()!=getChildAt(0).getWidth()){
            	if(e2.getX()>getChildAt(0).getWidth()/2){
            		snapXToScreen(getCurrectX(),0);
            	}else{
            		snapXToScreen(getCurrectX(),1);
            	}
            }
			
			// Returning false lets dispatchTouchEvent pass the event on to the children.
			return false;
		}
	}
	
	public int getCurrectX(){
		return getScrollX();
	}
	
	public void  snapXToScreen(int start,int whichScreen){
		// If child 1 holds focus, the focus is cleared before sliding away from it.
		final View view=getFocusedChild();
		if(view!=null){
			if(view==getChildAt(1)){
				view.clearFocus();
			}
		}
		int delta;
		int time;
		if(whichScreen==0){ 
			delta=-start;
			// The duration scales with the distance, using integer division. For example, a width
			// of 810 gives 810/300 = 2, so a start of 400 takes 800 ms; widths under 300 give a
			// duration of 0.
			time=(getChildAt(0).getWidth()/300)*start;
			mScroller.startScroll(start, 0, delta, 0, time);
			ItemEditeProgram.program.showItem();
			mCurrentScreen=0;
        }else{
        	delta=getChildAt(0).getWidth()-start;
        	time=(getChildAt(0).getWidth()/300)*delta;
			mScroller.startScroll(start, 0, getChildAt(0).getWidth()-start, 0, time);
			mMainActivity.updateParam();
			mCurrentScreen=1;
        }
		invalidate();
	}
	
	/**
	 * Only start/target pairs 0→1 and 1→0 animate, taking 300 ms; any other pair only invalidates
	 * and leaves mCurrentScreen unchanged.
	 */
	public void  snapToScreen(int start,int whichScreen){
		int duration=300;
		final View view=getFocusedChild();
		if(view!=null){
			if(view==getChildAt(1)){
				view.clearFocus();
			}
		}
		if(start==0&&whichScreen==1){
			mScroller.startScroll(0, 0, getChildAt(0).getWidth(), 0, duration);
			mMainActivity.updateParam();
			mCurrentScreen=1;
        }else if(start==1&&whichScreen==0){
        	mScroller.startScroll(getChildAt(0).getWidth(), 0, -getChildAt(0).getWidth(), 0, duration);
        	ItemEditeProgram.program.showItem();
			mCurrentScreen=0;
        }
		invalidate();
	}
	/**
	 * Jumps without animation. For screen 1, updateParam runs before the scroll; for screen 0,
	 * showItem runs after it.
	 */
	public void  snapToScreen(int whichScreen){
		if(whichScreen==1){
			mMainActivity.updateParam();
			mCurrentScreen=1;
			scrollTo(getChildAt(0).getWidth(), 0);
		}else if(whichScreen==0){
			mCurrentScreen=0;
			scrollTo(0, 0);
			ItemEditeProgram.program.showItem();
		}
		
	}
	/**
	 * Static LayoutOvershootInterpolator class.
	 */
	private static class LayoutOvershootInterpolator implements Interpolator {
		private static final float DEFAULT_TENSION = 1.3f;
		private float mTension = DEFAULT_TENSION;

		public LayoutOvershootInterpolator() {
		}

		/**
		 * LayoutOvershootInterpolator set tension.
		 * 
		 * @param t
		 *            the tension.
		 */
		public void setDistance(int t) {
			// Positive t divides the default tension, for example t = 2 gives 0.65; zero or
			// negative t restores 1.3.
			mTension = t > 0 ? DEFAULT_TENSION / t : DEFAULT_TENSION;
		}

		/**
		 * LayoutOvershootInterpolator disable settle mode.
		 * 
		 */
		public void disableSettle() {
			mTension = 0.f;
		}

		/**
		 * Call the interpolator borrow AnticipateOvershootInterpolator function
		 * to calculate the correct location.
		 * 
		 * @param t
		 *            the original interpolator
		 */
		public float getInterpolation(float t) {
			// _b(t,b,c,d) = c*((t=t/d-1)*t*((s+1)*t + s) + 1) + b
			// b: begging value; c:change in value; d:duration
			t -= 1.0f;
			// With t shifted to t−1, the result is 0 at the start and 1 at the end. At the default
			// tension, the midpoint gives 0.25 × (2.3 × −0.5 + 1.3) + 1 ≈ 1.04, an overshoot. At
			// tension 0 it is the cubic 0.875, with no overshoot.
			return t * t * ((mTension + 1) * t + mTension) + 1.0f;
		}
	}

}
