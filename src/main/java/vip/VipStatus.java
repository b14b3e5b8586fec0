package vip;

/**
 * VIP state as the app last knew it: localStatus is what was stored on the device, remoteStatus what
 * the server last reported. Both stay null until something sets them.
 */
public class VipStatus {

    public static VipStatus instance;

    public Boolean localStatus;
    public Boolean remoteStatus;
}
