/*
 * Contract for objects that report whether their activity has been destroyed.
 */
package com.calneno.three.activity;

/**
 * 判断activity是否销毁
 */

public interface SimulatedDestroyActivity {

    boolean isDestroyed();
}
