package mobi.alriro.lib.resource.manager;

import mobi.alriro.lib.resource.WBRes;

/**
 * A list of resource items, read by position or by name.
 */
public interface WBManager {
	int getCount();

	WBRes getRes(int index);

	WBRes getRes(String name);

	boolean isRes(String name);
}
