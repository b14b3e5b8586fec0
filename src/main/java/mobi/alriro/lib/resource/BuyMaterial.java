package mobi.alriro.lib.resource;

/**
 * Paid or locked state of a resource item; isLook tells that it still waits to be unlocked by
 * watching an ad.
 */
public class BuyMaterial {
	private boolean look;

	public BuyMaterial(boolean look) {
		this.look = look;
	}

	public boolean isLook() {
		return look;
	}

	public void setLook(boolean look) {
		this.look = look;
	}
}
