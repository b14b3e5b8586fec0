package app.resource;

import mobi.alriro.lib.resource.WBImageRes;

/**
 * 资源基类
 */
public abstract class BaseImageRes extends WBImageRes {
}
