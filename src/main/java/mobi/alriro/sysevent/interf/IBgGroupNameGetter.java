package mobi.alriro.sysevent.interf;

import app.material.BgWrapperPart;

/**
 * Gives the group name of a background.
 */
public interface IBgGroupNameGetter {

    public String getBgGroupName(BgWrapperPart bgWrapperPart);

}
