/*
 * Declares three fixed icon choices, whose ordinals follow declaration order: Heart, Thumb, Star.
 */
package com.velnoza.schoolonline.customview.likebutton;

public enum IconType {
    Heart, Thumb, Star
}
