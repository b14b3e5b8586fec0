/*
 * Draws a selection frame with corner buttons around one StickerSprite and turns touches into
 * changes of that sprite's matrices. If a touch starts on the scale button, the view enters
 * SingleFingleTrans and handleTouchEvent scales and rotates the sprite about its centre by
 * following the finger. Otherwise multi-finger events go to the scale and rotation detectors and
 * every event goes to the move detector; onTouchEvent then rebuilds the current translate, scale
 * and rotate matrices from mFocusX/Y, mScaleFactor and mRotationDegrees. On release the current
 * matrices are folded into their histories and reset. Button hit tests use bounds set by the last
 * draw.
 */
package mobi.alriro.lib.sticker.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import biz.renvania.ffplayerlibx.view.RotationGestureListener;
import biz.renvania.ffplayerlibx.view.ScaleGestureListener;

import mobi.alriro.lib.sticker.R;
import mobi.alriro.lib.sticker.core.StickerSprite;

public class StickerView  extends StickerGestureHelper{
    private Context mContext;
    /**
     * Screen positions of the padded corners as x,y pairs, refreshed on each draw, in the order
     * bottom-right, top-left, bottom-left, top-right of the sprite's own axes.
     */
    protected float[] mConnerPtArray;
    private boolean isPicture=false;
    /**
     * Padding in the sprite's own units, added before the transform, so the gap between image and
     * frame scales with the sprite.
     */
    private float magin=5;
    private int borderColor=Color.rgb(74, 144, 226);
    private boolean mirror=false;
    private boolean isHiddenAll=false;
    private PointF mPtDown = new PointF();
    private PointF mCenter;
    /**
     * Only SingleFingleTrans changes routing; it is set when a press lands on the scale button and
     * reset to Normal on release.
     */
    private TouchState mState=TouchState.Normal;
    private StickerSprite mSprite;
    private Drawable mScaleButton;
    private Drawable mDelButton;
    private Drawable mCopyButton;
    private gesture.MoveGestureDetector mMoveDetector;
    private gesture.RotationGestureDetector mRotateDetector;
    private ScaleGestureDetector mScaleDetector;
    private StickerCallback mCallback;

	/**
	 * Offset of the current move gesture. onTouchEvent turns it into the translate matrix and
	 * zeroes it on release; other code writes it through the setters.
	 */
	public float mFocusX = 0.f;
	public float mFocusY = 0.f;

    public StickerView(Context context) {
        iniTransformPanel(context);
    }

    public void iniTransformPanel(Context context) {
        setmContext(context);
        borderColor=context.getResources().getColor(R.color.border_color);
        mScaleButton = context.getResources().getDrawable(R.drawable.sticker_zoom);
        mDelButton = context.getResources().getDrawable(R.drawable.sticker_del);
        mCopyButton=context.getResources().getDrawable(R.drawable.sticker_copy);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureListener(this));
        mRotateDetector = new gesture.RotationGestureDetector(context, new RotationGestureListener(this));
        mMoveDetector = new gesture.MoveGestureDetector(context, new app.filter2.ValueHolder(this));
    }

    public void draw(Canvas canvas) {
        if (mSprite == null || !isVisible) {
            return;
        }
        // Corners are mapped through the full transform, so the buttons follow the sprite's
        // rotation and scale.
        float[] conners = new float[]{mSprite.width + magin, mSprite.height + magin, 
    			0 - magin, 0 - magin, 
    			0 - magin, mSprite.height + magin, 
    			mSprite.width + magin, 0 - magin};
        Matrix mat = mSprite.getTransformMatrix();
        mat.mapPoints(conners);
        mConnerPtArray = conners;
        
		Paint linePt=new Paint();
		linePt.setStrokeWidth(com.bumptech.glide.DisplayUtil.dip2px(getmContext(), 2));
		linePt.setColor(borderColor);

		// Same padded corners in the order top-left, top-right, bottom-right, bottom-left, so the
		// four lines below join into a closed frame.
		float[] pointWithPadding = new float[]{0 - magin, 0 - magin,
                mSprite.width + magin, 0 - magin,
                mSprite.width + magin, mSprite.height + magin,
                0 - magin, mSprite.height + magin};
        mSprite.getTransformMatrix().mapPoints(pointWithPadding);

		// Free-puzzle images get no frame, but the buttons are still drawn.
		if(!mSprite.image.getIsFreePuzzleBitmap()){
			canvas.drawLine(pointWithPadding[0], pointWithPadding[1],
					pointWithPadding[2], pointWithPadding[3], linePt);

			canvas.drawLine(pointWithPadding[2], pointWithPadding[3],
					pointWithPadding[4], pointWithPadding[5], linePt);

			canvas.drawLine(pointWithPadding[0], pointWithPadding[1],
					pointWithPadding[6], pointWithPadding[7], linePt);

			canvas.drawLine(pointWithPadding[6], pointWithPadding[7],
					pointWithPadding[4], pointWithPadding[5], linePt);
		}

        
        // Half-size of each button: every button is a square 30dp wide, centred on its corner.
        float btW=com.bumptech.glide.DisplayUtil.dip2px(mContext, 15);
        float btH=com.bumptech.glide.DisplayUtil.dip2px(mContext, 15);
        // Scale button on the bottom-right corner, delete on the top-left and copy on the
        // top-right; the bottom-left corner carries none.
        if(!isHiddenAll){
            mScaleButton.setBounds((int) (mConnerPtArray[0] - btW),
            		(int) (mConnerPtArray[1] - btH), 
            		(int) (mConnerPtArray[0] + btW),
            		(int) (mConnerPtArray[1] + btH));
            mScaleButton.draw(canvas);

            mDelButton.setBounds((int) (mConnerPtArray[2] - btW),
            		(int) (mConnerPtArray[3] - btH), 
            		(int) (mConnerPtArray[2] + btW),
            		(int) (mConnerPtArray[3] + btH));
            mDelButton.draw(canvas);
            if(isPicture){
                mCopyButton.setBounds((int) (mConnerPtArray[6] - btW),
                    		(int) (mConnerPtArray[7] - btH), 
                    		(int) (mConnerPtArray[6] + btW),
                    		(int) (mConnerPtArray[7] + btH));
                mCopyButton.draw(canvas);
            }
        }
    }
    
	/**
	 * Compares against the bounds set by the last draw, so a button only becomes hittable after
	 * the view has drawn once.
	 */
	public boolean isTransformButtonClicked(int x, int y)
    {
        return !isHiddenAll && mScaleButton.getBounds().contains(x, y);
    }
    
    public boolean isEditButtonClicked(int x, int y){
    	return !isHiddenAll && mDelButton.getBounds().contains(x, y);
    }
    public boolean isCopyButtonClicked(int x, int y){
        if(isPicture && !isHiddenAll){
            return mCopyButton.getBounds().contains(x, y);
        }else {
            return false;
        }
    }
	
    /**
     * Scale-button drag: scale and rotation are measured against the press point relative to the
     * sprite centre, so each move replaces the current matrices rather than adding to them.
     */
    public void handleTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mPtDown.set(event.getX(), event.getY());
            
            if (mSprite != null) {
                RectF r = new RectF(0, 0, mSprite.width, mSprite.height);
                Matrix mat = mSprite.getTransformMatrix();
                float[] pts = new float[]{r.centerX(), r.centerY()};
                mat.mapPoints(pts);
                mCenter = new PointF(pts[0], pts[1]);
            } else {
                mCenter = null;
			}
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
        	Matrix newMatrix = new Matrix();
            
            double a = (double) (mCenter.x);
            double b = (double) (mCenter.y);
            double c = (double) (mPtDown.x);
            double d = (double) (mPtDown.y);
            
            // Ratio of the finger's distance from the centre to the press's distance. Centre
            // (100,100), press (150,100) and finger (200,100) give 100/50 = 2.
            mScaleFactor = (float) Math.sqrt((double) ((event.getX() - a) * (event.getX() - a) + (event.getY() - b)
                * (event.getY() - b)))
                / (float) Math.sqrt((double) ((c - a) * (c - a) + (d - b) * (d - b)));

            if(mSprite != null){
            	//为了缩放到最小的时候不在继续缩小
            	// 触发缩放的时候距离
            	int sacleMinDis = com.bumptech.glide.DisplayUtil.dip2px(mContext, 60);
                float[] pts = new float[4];
                pts[0] = mSprite.width + magin;
                pts[1] = mSprite.height + magin;
                pts[2] = 0 - magin;
                pts[3] = 0 - magin;
                Matrix mat = mSprite.getTransformMatrix();
                mat.mapPoints(pts);
                float d22 =(pts[2] - pts[0]) * (pts[2] - pts[0])
                        + (pts[3] - pts[1]) * (pts[3] - pts[1]);
            	if((sacleMinDis * sacleMinDis ) > d22 && mScaleFactor <= 1.0f) return;

            }

            newMatrix.setScale(mScaleFactor, mScaleFactor);
            mSprite.matrices.scale = newMatrix;
            
            double dx1 = c - a;
            double dy1 = d - b;
            double dx2 = event.getX() - a;
            double dy2 = event.getY() - b;
		    // Angle swept around the centre. With the press at (150,100) and the finger at
		    // (100,150), atan2 gives 90° − 0° = 90° clockwise on screen.
		    double radius = Math.atan2(dy2, dx2) - Math.atan2(dy1, dx1);
		    float angleD = (float) Math.toDegrees(radius);
		    
            Log.v("Angle", "radius    " + radius);
            Log.v("Angle", "angle    " + angleD);
            
		    Matrix matR = new Matrix();
            matR.setRotate(angleD);
            mSprite.matrices.rotate = matR;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
        	// Moves the finished drag into the histories so the next press starts again from
        	// identity.
        	mSprite.matrices.scaleHistory.postConcat(mSprite.matrices.scale);
            mSprite.matrices.scale = new Matrix();
            mSprite.matrices.rotateHistory.postConcat(mSprite.matrices.rotate);
            mSprite.matrices.rotate = new Matrix();
            mScaleFactor = 1.0f;
            mState=TouchState.Normal;
        }
    }

    /**
     * Returns false without a sprite so the event is not consumed; otherwise every event is
     * consumed.
     */
    public boolean onTouchEvent(MotionEvent event) {
        if(mSprite==null){
            return false;
        }
        TouchState curState=TouchState.SingleFingleTrans;
        // The press is handled here and again just below, both times storing the same press point
        // and centre.
        if (event.getAction() == MotionEvent.ACTION_DOWN
                && isTransformButtonClicked((int) event.getX(), (int) event.getY())) {
            mState=curState;
            handleTouchEvent(event);
        }
        if(mState==curState){
            handleTouchEvent(event);
            return true;
        }
		if(event.getPointerCount() >= 2){
        	// call the scale gesture detector 
        	mScaleDetector.onTouchEvent(event);
        	mRotateDetector.onTouchEvent(event);
        }
        //move detector可以识别单指的
        mMoveDetector.onTouchEvent(event);


        Matrix newMatrix = new Matrix();
        // At the start of a gesture the focus is mapped through the translate that is still in
        // effect, so the offset carries over before translate is replaced by a plain translation.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
        	float[] point = new float[2];
        	point[0] = mFocusX;
        	point[1] = mFocusY;
        	// 经过当前的移动矩阵移动之后 坐标移动到
        	mSprite.matrices.translate.mapPoints(point);
			mFocusX = point[0];
			mFocusY = point[1];
		}

		newMatrix.postTranslate(mFocusX, mFocusY);
		mSprite.matrices.translate = newMatrix;

		newMatrix = new Matrix();
		//计算获取的真实的缩放比例  因为之前如果移动了 位置之后就会做个缩放矩阵处理  要把这个矩阵上的比例算出   然后加到
		// 自定义的缩放比例上
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// For a uniform scale s, mapRadius returns r·s: a current scale of 1.5 and a factor of
			// 1 give 1.5, so the new gesture starts from the current size.
			mScaleFactor = mSprite.matrices.scale.mapRadius(mScaleFactor);
		}
		newMatrix.postScale(mScaleFactor, mScaleFactor);
		mSprite.matrices.scale = newMatrix;

		newMatrix = new Matrix();
		// 拿到当前处理过的旋转矩阵之后进行特殊处理
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// 在获取到的矩阵值中取角度出来
			float[] values = new float[9];
			mSprite.matrices.rotate.getValues(values);
			// A rotation by θ stores −sinθ in MSKEW_X and cosθ in MSCALE_X, so atan2 yields −θ and
			// subtracting it adds θ. For example, 30° already applied with a stored 0 gives 30.
			mRotationDegrees -= (float) (Math.atan2(values[Matrix.MSKEW_X],
					values[Matrix.MSCALE_X]) * (180/Math.PI));

		}
		// 算入新的旋转角度 因为当前的矩阵也是经过处理之后的
		newMatrix.postRotate(mRotationDegrees);
		mSprite.matrices.rotate = newMatrix;


        // for focus history   一次移动缩放旋转操作完毕后  会把当前的矩阵变化   累计加到原有的操作矩阵上
        if (event.getAction() == MotionEvent.ACTION_UP) {
			// 一次翻译的累总
			mSprite.matrices.translateHistory.postConcat(mSprite.matrices.translate);
			mSprite.matrices.translate = new Matrix();
			//一次scale的累总
			mSprite.matrices.scaleHistory.postConcat(mSprite.matrices.scale);
			mSprite.matrices.scale = new Matrix();
			//一次旋转的累总
			mSprite.matrices.rotateHistory.postConcat(mSprite.matrices.rotate);
			mSprite.matrices.rotate = new Matrix();

            // reset some params for the scale matrix
			mScaleFactor = 1.f;

			// reset some param for the rotation matrix
			mRotationDegrees = 0.f;

            // reset some params for the focus matrix
			mFocusX = 0.f;
			mFocusY = 0.f;
		}

		return true;
    }

	public StickerSprite getSprite() {
		return mSprite;
	}

    public Context getmContext() {
		return mContext;
	}

	public void setmContext(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * Switching to another sprite ends any scale-button drag, because SpriteChange does not route
	 * touches to handleTouchEvent.
	 */
	public void setStickerRenderable(StickerSprite mSprite) {
		if(this.mSprite!=mSprite){
			this.mSprite = mSprite;
			mState=TouchState.SpriteChange;
		}
	}

    public void setmCallback(StickerCallback mCallback) {
        this.mCallback = mCallback;
    }

    public void setBorderColor(int color) {
        this.borderColor=color;
    }

    public boolean isMirror(){
        return mirror;
    }

    /**
     * Turning mirror on swaps the copy drawable for the mirror icon and shows it. Turning it off
     * only hides the button and leaves the mirror icon in place.
     */
    public void setMirror(boolean isMirror){
        this.mirror=isMirror;
        if(isMirror){
            isPicture=true;
            mCopyButton=getmContext().getResources().getDrawable(R.drawable.sticker_mirror);
        }else{
            isPicture=false;
        }
    }

    public void setPicture(boolean isPicture){
        this.isPicture=isPicture;
    }

    public boolean isPicture(){
        return this.isPicture;
    }

    public void setHiddenAll(boolean isHiddenAll){
        this.isHiddenAll=isHiddenAll;
    }

    public boolean isHiddenAll(){
        return this.isHiddenAll;
    }

	/**
	 * Rotation, scale and focus setters write the values that onTouchEvent applies to the sprite
	 * on each event.
	 */
	public void setmRotationDegrees(float degrees) {
		mRotationDegrees = degrees;
	}

	public void setmScaleFactor(float scaleFactor) {
		mScaleFactor = scaleFactor;
	}

	public void setmFocusX(float pointX) {
		mFocusX = pointX;
	}

	public void setmFocusY(float pointY) {
		mFocusY = pointY;
	}
}
