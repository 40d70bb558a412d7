// Stand-in for the app store's billing service client: the purchases the user owns.
package learn.EnglishDictionaryPlaylist.utils.billing;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class Inventory {

	private final Map<String, Purchase> purchases = new HashMap<String, Purchase>();

	Inventory(Set<String> ownedSkus) {
		for (String sku : ownedSkus) {
			purchases.put(sku, new Purchase(sku));
		}
	}

	public boolean hasPurchase(String sku) {
		return purchases.containsKey(sku);
	}

	public Purchase getPurchase(String sku) {
		return purchases.get(sku);
	}
}
