/* Stand-in for the maker's SDK: the game's side that the SDK calls back on. */
package com.brilano.zensdk;

public interface ZenGameListener {
	void runOnJavaThread(Runnable r);
}
