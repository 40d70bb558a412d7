// Stand-in for the app store's billing service client: the outcome of a billing call.
package learn.EnglishDictionaryPlaylist.utils.billing;

public class IabResult {

	private final boolean success;

	public IabResult(boolean success) {
		this.success = success;
	}

	public boolean isSuccess() {
		return success;
	}

	public boolean isFailure() {
		return !success;
	}
}
