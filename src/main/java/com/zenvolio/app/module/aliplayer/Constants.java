/*
 * Holds the screen size in two mutable statics that stay at zero until something assigns them.
 */
package com.zenvolio.app.module.aliplayer;

public class Constants {
    public static int SCREEN_HEIGHT;
    public static int SCREEN_WIDTH;
}
