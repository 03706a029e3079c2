package net.prirovik.lockscreen;

/**
 * The camera hook that LockScreen.init is handed and keeps.
 */
public interface CameraInterface {
}
