package biz.renvania.ffplayerlibx.medias.base;

import biz.renvania.ffplayerlibx.player.AudioWriteCallback;

import app.altevo.BitmapDrawer;
import render.RenderTarget;

public abstract class GlMediaSource extends MediaSource {

	/**
	 * 此MediaSource的纹理对象
	 */
	public RenderTarget glTexture;

	/**
	 * 帧缓冲区
	 */
	public BitmapDrawer frameBuffer;


	/**
	 * 外部纹理的宽度
	 */
	public int textureWidth;

	/**
	 * 外部纹理的高度
	 */
	public int textureHeight;

	public int textureDepth;

	public AudioWriteCallback player;

	/**
	 * The texture is released before the base reset. Subclasses that override it call super.
	 */
	@Override
	public synchronized void reset() {
		// 释放纹理
		releaseTexture();
		super.reset();
	}

	@Override
	public final void init(MediaPath mediaPath) {
		// The texture is created even when the base init stopped early because the file is
		// missing.
		super.init(mediaPath);
		glTexture = createTexture();
	}

	abstract public RenderTarget createTexture();

	/**
	 * 源画面的旋转角度，保存在 textureDepth 中
	 */
	public int getRotate() {
		return textureDepth;
	}

	/**
	 * 当前帧所在的纹理
	 */
	public RenderTarget getRenderTarget() {
		return getTexture();
	}

	/**
	 * 通知 MediaSource 将纹理帧更新到指定的时间。
	 *
	 * @param timestamp 时间戳
	 * @param data      帧数据
	 */
	public abstract void updateFrame(long timestamp, byte[][] data);

	/**
	 * 获取此 MediaSource 的纹理对象。
	 */
	public abstract RenderTarget getTexture();

	/**
	 * 返回此 MediaSource 的纹理 ID。
	 */
	public abstract int getTextureId();

	/**
	 * 释放纹理。
	 */
	public void releaseTexture() {
		// Nothing is released if createTexture has not run yet.
		if (glTexture != null) {
			glTexture.release();
		}
	}

	/**
	 * @return BitmapDrawer 帧缓冲区
	 */
	public BitmapDrawer getFrameBuffer() {
		return frameBuffer;
	}

	/**
	 * @return 该素材纹理的高度。
	 */
	public int getTextureHeight() {
		return this.textureHeight;
	}

	/**
	 * 将字段描述为字符串
	 */
	public String toString() {
		return super.toString() + "\nglTexture:" + getTexture();
	}

	/**
	 * @return 该素材纹理的宽度。
	 */
	public int getTextureWidth() {
		return this.textureWidth;
	}

	public int getTextureDepth() {
		return textureDepth;
	}
}
