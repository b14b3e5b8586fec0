package mobi.alriro.ffplayerlib.resource;

import mobi.alriro.lib.resource.WBRes;

/**
 * 一种转场效果的资源（名称和图标来自 WBRes）
 */
public class TransRes extends WBRes {
}
