/*
 * A WBRes made Serializable, with a fixed serialVersionUID instead of a computed one.
 */
package mobi.alriro.ffplayerlib.resource;

import java.io.Serializable;

import mobi.alriro.lib.resource.WBRes;

/**
 * 一首背景音乐（名称和图标来自 WBRes），随添加音乐的备忘录保存
 */
public class MusicRes extends WBRes implements Serializable {

    private static final long serialVersionUID = 1L;
}
