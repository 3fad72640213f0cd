// Stand-in for the Facebook SDK's share result type.
package com.facebook.share;

public interface Sharer {
	/**
	 * Carries no post id, unlike the SDK's Sharer.Result.
	 */
	class Result {
	}
}
