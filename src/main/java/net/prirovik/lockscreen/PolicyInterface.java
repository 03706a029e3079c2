/*
 * Implemented by whoever shows the terms. onPolicy runs on the thread that called getPlacementId,
 * which in LockService is a worker thread.
 */
package net.prirovik.lockscreen;

/**
 * Told when a valid lock-screen config has arrived, so the terms can be offered.
 */
public interface PolicyInterface {
	void onPolicy();
}
