/*
 * Callback interface with two methods, each handed the LikeButton whose state changed.
 */
package com.velnoza.schoolonline.customview.likebutton;

public interface OnLikeListener {
    void liked(LikeButton likeButton);
    void unLiked(LikeButton likeButton);
}
