/*
 * Stand-in for the JPush SDK (push service), which no registry serves in the package and form the app uses.
 * Plain stand-in written from the app's calls: the answer to an alias/tags call.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	/** code 0 = the alias and tags are set. */
	void gotResult(int code, String alias, Set<String> tags);
}
