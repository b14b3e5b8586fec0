/*
 * Keeps an ordered list of sticker sprites over a background image and draws them in list order
 * onto a canvas, so later sprites appear on top. A companion panel is drawn above the sprites for
 * the selected one. Touches enter through onTouchEvent: a press first checks the panel's
 * transform, edit and copy buttons, then hit-tests sprites from last to first to choose the
 * current one. Every event that gets past the button checks is also passed to the gesture detector
 * and then to the panel. createFrameBitmap renders the same frame into an offscreen bitmap, and
 * setTransPanel has to run before onTouchEvent because the panel is used there without a null
 * check.
 */
package mobi.alriro.lib.sticker.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import biz.renvania.ffplayerlibx.view.TouchGestureListener;

import java.util.LinkedList;
import java.util.List;

import mobi.alriro.lib.sticker.core.StickerItem;
import mobi.alriro.lib.sticker.core.StickerSprite;
import mobi.alriro.lib.sticker.util.StickerCallback;
import mobi.alriro.lib.sticker.util.StickerImage;

	public class StickerView {

	    /**
	     * 贴图回调
	     * */
	    public StickerCallback mCallback; 
	    
	    /**
	     * 显示控制
	     * */
	    private boolean mVisible;

	    /**
	     * 面板
	     * */
	    private mobi.alriro.lib.sticker.util.StickerView mTransPanel;

	    /**
	     * 贴图列表
	     * */
		private List<StickerSprite> mSprites = new LinkedList<StickerSprite>();
		
		/**
		 * 背景图
		 * */
		private StickerImage mBg;

		/**
		 * Drawn last in drawFrame, over the sprites and the panel, using whatever bounds the
		 * caller gave it.
		 */
		private BitmapDrawable foreGroundDrawable;

		public boolean isUse;
		
		private GestureDetector mGesture;
		/**
		 * The sprite added last or picked by the latest press; it is handed to onCopyClicked and
		 * compared in drawFrame to decide which sprite gets isChanged set.
		 */
		StickerSprite mCurRenderable;
		
		/**
		 * textSticker数量
		 */
		private int textStickerCount = 0;
		
		/**
		 * Cleared on ACTION_UP, and when it was true that lift runs hitTestWithCallback.
		 */
		public boolean isScrolling = false;//是否在scroll
		
		/**
		 * While true, drawFrame leaves every sprite's isChanged flag as it is; the first frame
		 * that draws the list clears it, and setFrist can set it again.
		 */
		private boolean isFrist = true;

		/**
		 * The detector is built only once, from the first panel's context, so a later panel
		 * replaces mTransPanel but keeps that detector.
		 */
		public void setTransPanel(mobi.alriro.lib.sticker.util.StickerView panel) {
			mTransPanel = panel;
			if(mGesture == null) {
				mGesture = new GestureDetector(mTransPanel.getmContext(), new TouchGestureListener(this,3));
			}
			
		}

		public void setBackground(StickerImage bg) {
			mBg = bg;
		}

		public void onResume() {
		}

		public void onPause() {
			
		}

		public void onShow() {
			mVisible = true;
		}

		public void onHide() {
			mVisible = false;
		}

		public void clearStickers() {
			mSprites.clear();
		}
		
		/**
		 * Walks backward so that removing index i does not shift the indices still to be checked.
		 */
		public void clearStickersOnlyFreePuzzle() {
			for (int i = mSprites.size() - 1; i >= 0; i--) {
				if (mSprites.get(i).image.getIsFreePuzzleBitmap()) {
					mSprites.remove(i);
				}
			}
		}

		/**
		 * Appending puts the sprite on top for drawing and first for hit testing, and it becomes
		 * the current sprite.
		 */
		public void addSticker(StickerSprite sprite) {
			mSprites.add(sprite);
			mCurRenderable = sprite;
		}
		
		/**
		 * The index is clamped: a negative item gives 0, and an item at or past the end gives
		 * size-1 (or 0 when empty). For example, with 3 sprites and item 5 the sprite goes in at
		 * index 2, ahead of the former last sprite. The current sprite is left unchanged.
		 */
		public void addSticker( StickerSprite sprite, final int item) {
			int Index = 0;
			if (item < 0) {
				Index = 0;
			} else if( item >= mSprites.size()) {
				Index = Math.max(mSprites.size() -1, 0);
			} else {
				Index = item;
			}
			mSprites.add( Index , sprite);
		}
		
		public boolean onTouchEvent(MotionEvent event) {
			// Button hits are checked before hit testing, so a press on a panel button keeps the
			// current selection, and these early returns skip the gesture detector.
			if (event.getAction() == MotionEvent.ACTION_DOWN){
				if(mTransPanel.isTransformButtonClicked((int)event.getX(),(int)event.getY())){
					return mTransPanel.onTouchEvent(event);
				}else if (mTransPanel.isEditButtonClicked((int)event.getX(),(int)event.getY())){
					if (mCallback!=null){
						mCallback.editButtonClicked();
					}
					return mTransPanel.onTouchEvent(event);
				}else if (mTransPanel.isCopyButtonClicked((int)event.getX(),(int)event.getY())){
					if (mCallback!=null){
						mCallback.onCopyClicked(mCurRenderable);
					}
					return mTransPanel.onTouchEvent(event);
				}
				
				StickerSprite sprite = hitTest(event.getX(), event.getY());
				if (sprite != null) {
					Log.e("Location", "onTouch-----  y=" + sprite.matrices.location.toString());
				}
				// A press on empty space clears the selection in both this view and the panel,
				// then notifies the callback.
				if (sprite == null) {
					mTransPanel.setStickerRenderable(null);
					mCurRenderable = null;
					if (mCallback!=null){
						mCallback.noStickerSelected();
					}
				} else {
					// The panel's picture mode follows the sprite's selected flag.
					if (sprite.selected){
						mTransPanel.setPicture(true);
					}else {
						mTransPanel.setPicture(false);
					}
					mTransPanel.isVisible = true;
					mCurRenderable = sprite;
					mTransPanel.setStickerRenderable(sprite);
				}
				
				
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				// A tap is reported by the gesture listener's onSingleTapUp; only the end of a
				// drag is reported here, so the callback hears of each lift once.
				if (isScrolling) {
					isScrolling = false;
					if(mCallback!=null) {
						hitTestWithCallback(event.getX(), event.getY());
					}
				}
			}
			if(mGesture!=null) {
				mGesture.onTouchEvent(event);
			}
			// The panel's own handling decides the return value for every event that reaches this
			// point.
			return mTransPanel.onTouchEvent(event);
			
		}

		/**
		 * The sprite is taken from the panel rather than mCurRenderable. Its width and height are
		 * reset to the bitmap's size so that hit testing and the transform match the new image.
		 */
		public void replaceCurrentStickerWithImage(Bitmap bitmap) {
			if(bitmap==null || bitmap.isRecycled()) return;
			if (mTransPanel == null)
				return;

			StickerSprite sprite = mTransPanel.getSprite();
			if (sprite == null)
				return;

			StickerItem stickerItem = sprite.image;
			if (stickerItem == null)
				return;

			stickerItem.setBitmap(bitmap);

			sprite.width = bitmap.getWidth();
			sprite.height = bitmap.getHeight();

		}

		public void drawFrame(Canvas canvas)
		{
			if(mVisible == false) {
				return;
			}
			
	        if ( mBg != null ) {
	            // Runs only when both quality and rotation (the width and height set by
	            // sizeChanged) are positive. maxHeight is recomputed to keep their ratio: quality
	            // 400, rotation 300 and maxWidth 1200 give maxHeight 900.
	            if ( mBg.quality > 0 && mBg.rotation > 0 ) {
	                mBg.maxHeight = (int) (mBg.maxWidth * ((float)mBg.rotation / mBg.quality));

	                // With no bitmap, the whole canvas is filled with sampleMode used as a color.
	                if ( mBg.bitmap == null ) {
	                	Rect dst = new Rect(0, 0, mBg.quality, mBg.rotation);
		                canvas.drawColor(mBg.sampleMode);
	                } else if (mBg.dirty) {
                        BitmapDrawable drawable = new BitmapDrawable(mBg.bitmap);
                        drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                        drawable.setDither(true);
                        drawable.setBounds(new Rect(0, 0, mBg.quality, mBg.rotation));
                        drawable.draw(canvas);
                    }else {
	                	// Otherwise the top-left quality by rotation region of the bitmap is drawn
	                	// at 1:1.
	                	Rect src = new Rect(0, 0, mBg.quality, mBg.rotation);
	                    Rect dst = new Rect(0, 0, mBg.quality, mBg.rotation);
	                    canvas.drawBitmap(mBg.bitmap, src, dst, mBg.paint);
	                }
	            }
	        }

	        if ( mSprites != null ) {
	            for ( int i = 0; i < mSprites.size(); ++i) {
					// After the first frame, only the current sprite is marked changed, so a
					// selection change moves the flag on the next draw.
					if( !isFrist){
						if (mSprites.get(i) == mCurRenderable) {
							mSprites.get(i).image.isChanged = true;
						} else {
							mSprites.get(i).image.isChanged = false;
						}
					}

	            	StickerSprite sprite = mSprites.get(i);

	            	if ( sprite.isVisible ) { 
                        // The matrix is rebuilt each frame and given to the item before it draws,
                        // so moves and scales show up at once.
                        Matrix matrix = sprite.getTransformMatrix();
                        sprite.image.transform = matrix;
	                    sprite.image.drawInCanvas(canvas);
	                }
	            }
				isFrist = false;
	        }

	        if (mTransPanel != null) {
	            mTransPanel.draw(canvas);
	        }

			if(foreGroundDrawable!=null) {
				foreGroundDrawable.draw(canvas);
			}
		}

		public void removeSprite(StickerSprite sprite) {
			 mSprites.remove(sprite);
		}

		/**
		 * The panel is hidden first so its handles stay out of the image, and it stays hidden
		 * after return. Allocation falls back on each OutOfMemoryError to 1/2 size, then 1/4 and
		 * 1/8 in ARGB_4444, and returns null if all of them fail.
		 */
		public Bitmap createFrameBitmap() {
			if (mTransPanel!=null&&mTransPanel.isVisible){
				mTransPanel.isVisible = false;
			}
			Bitmap bitmap = null;
			float widhtVal = 0, heightVal = 0;
			
			int bitmapWidth = mBg.maxWidth;
			int bitmapHeight = mBg.maxHeight;
			
			widhtVal = (float)bitmapWidth / mBg.quality;
	        heightVal = (float)bitmapHeight / mBg.rotation;
	        
			try {
				bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
			} catch (OutOfMemoryError outOfMemoryError) {
				outOfMemoryError.printStackTrace();
				try {
					bitmap = Bitmap.createBitmap(bitmapWidth / 2, bitmapHeight / 2, Bitmap.Config.ARGB_8888);
				} catch (OutOfMemoryError outOfMemoryError1) {
					try {
						bitmap = Bitmap.createBitmap(bitmapWidth / 4, bitmapHeight / 4, Bitmap.Config.ARGB_4444);
					} catch (OutOfMemoryError outOfMemoryError2) {
						try {
							bitmap = Bitmap.createBitmap(bitmapWidth / 8, bitmapHeight / 8, Bitmap.Config.ARGB_4444);
						} catch (OutOfMemoryError outOfMemoryError3) {
							bitmap = null;
						}
					}
				}
			}
			
			if (bitmap != null) {
				// The scale comes from the bitmap actually allocated, so the quality by rotation
				// frame fills it at any fallback size. For example, quality 400 with a 1200-wide
				// bitmap scales by 3, or by 1.5 at the halved 600.
				widhtVal = (float)bitmap.getWidth() / mBg.quality;
				heightVal = (float)bitmap.getHeight() / mBg.rotation;
				Canvas canvas = new Canvas(bitmap);
				canvas.scale(widhtVal, heightVal);
				this.drawFrame(canvas);
			}
			
			return bitmap;
		}

		/**
		 * quality and rotation follow the latest size, while maxWidth and maxHeight only ever
		 * grow.
		 */
		public void sizeChanged(int w, int h) {
	        if ( mBg != null ) {
	            mBg.quality = w;
	            if ( w > mBg.maxWidth ) {
	                mBg.maxWidth = w;
	            }
	            mBg.rotation = h;
	            if ( h > mBg.maxHeight ) {
	                mBg.maxHeight = h;
	            }
	        }
	    }

		/**
		 * Returns the live list, so changes made by the caller affect drawing and hit testing.
		 */
		public List<StickerSprite> getStickerRenderables() {
			return mSprites;
		}
		
		public StickerSprite getCurRenderable() {
			return mCurRenderable;
		}

		public int getCurrentSpriteIndexOf(StickerSprite cur){
		    return mSprites.indexOf(cur);
        }
	    
		/**
		 * Removes the panel's sprite, which may differ from mCurRenderable.
		 */
		public void removeCurSelectedSticker() {
			StickerSprite sprite = mTransPanel.getSprite();
			if(sprite != null) {
				mSprites.remove(sprite);
				mTransPanel.setStickerRenderable(null);
			}
		}
		

		/**
		 * The clone is appended on top through addSticker, so it becomes current and the panel
		 * switches to it.
		 */
		public void cloneCurSelectedSticker() {
			StickerSprite sprite = mTransPanel.getSprite();
			if(sprite != null) {
				StickerSprite newSprite = null;
				try {
					newSprite = sprite.clone();
				} catch (CloneNotSupportedException e) {
					e.printStackTrace();
				}
				addSticker(newSprite);
				mTransPanel.setStickerRenderable(newSprite);
			}
		}


		public StickerItem getCurRemoveSticker() {
			StickerSprite sprite = mTransPanel.getSprite();
			if(sprite != null) {
				return sprite.image;
			}
			return null;
		}
	    
		/**
		 * Each call flips the item's border flag rather than setting a fixed value.
		 */
		public void replaceCurrentStickerWithImageNoBorder(Bitmap bitmap) {
			StickerSprite sprite = this.mTransPanel.getSprite();

			StickerItem stickerItem = sprite.image;

			stickerItem.setBitmap(bitmap);
			stickerItem.setIsShowBorder(!stickerItem.getIsShowBorder());

			sprite.width = bitmap.getWidth();
			sprite.height = bitmap.getHeight();
		}
		
		public void replaceCurrentStickerSize(int w,int h) {

			StickerSprite sprite = this.mTransPanel.getSprite();

			if(sprite != null) {
				StickerItem stickerItem = sprite.image;
				// Sprites whose item reports getisNoDrag keep their size.
				if(!stickerItem.getisNoDrag()) {
					sprite.width = w;
                    sprite.height = h;
				}

			}
		}
		
		public void cancelSelected(){
			if (mTransPanel!=null){
				mTransPanel.isVisible = false;
			}
			
		}
		
		public void selected(){
			if (mTransPanel!=null){
				mTransPanel.isVisible = true;
			}
		}
		
		public int getStickersCount() {
			return mSprites.size();
		}
		
		/**
		 * Counts only sprites whose item is not a free-puzzle bitmap.
		 */
		public int getStickersNoFreePuzzleCount() {
			int count = 0;
			if(mSprites!=null&&mSprites.size()>0) {
				for(int i = 0;i < mSprites.size();i++) {
					if(mSprites.get(i).image.getIsFreePuzzleBitmap() == false) {
						count = count + 1;
					}
				}
			}
			return count;
		}
		
		public void setCallback(StickerCallback mCallback) {
	    	this.mCallback = mCallback;
	    }

		public void setForegroundBitmapDrawable(BitmapDrawable drawable){
			this.foreGroundDrawable = drawable;
		}

		public void setUse(boolean isUse){
			this.isUse = isUse;
		}

		public void hideCurSelectedSticker(){
			mTransPanel.getSprite();
		}
		
		/**
		 * Searches from the end of the list, so the topmost visible sprite under the point wins.
		 */
		public StickerSprite hitTest(float x, float y) {
	    	for ( int i = getStickersCount() -1 ; i >= 0; --i ) {
	    		StickerSprite sprite = (StickerSprite) mSprites.get(i);

	    		if ( sprite.isVisible && sprite.containsPoint(x, y) ) {
	    				return sprite;
	    		}
	    	}
	    	return null;
	    }
	    
	    /**
	     * Same search as hitTest, but it also reports the hit item to stickerSelected.
	     */
	    public StickerSprite hitTestWithCallback(float x, float y) {
	    	for ( int i = getStickersCount() -1 ; i >= 0; --i ) {
	    		StickerSprite sprite = mSprites.get(i);
	    		if ( sprite.isVisible && sprite.containsPoint(x, y) ) {
	    				if(mCallback!=null) {
		    				mCallback.stickerSelected(sprite.image);
		    			}
	    				return sprite;
	    		}
	    	}
	    	return null;
	    }

		public void setFrist(boolean frist) {
			isFrist = frist;
		}

		public int getTextStickerCount() {
			return textStickerCount;
		}

		public void setTextStickerCount(int textStickerCount) {
			this.textStickerCount = textStickerCount;
		}
		
}
