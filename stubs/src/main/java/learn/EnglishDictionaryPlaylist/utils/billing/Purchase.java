// Stand-in for the app store's billing service client: one owned item.
package learn.EnglishDictionaryPlaylist.utils.billing;

public class Purchase {

	private final String sku;

	Purchase(String sku) {
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}
}
