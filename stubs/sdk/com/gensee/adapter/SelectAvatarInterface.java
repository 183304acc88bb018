/* Stand-in for the Gensee live SDK (not served by any registry): told which emoji was picked. */
package com.gensee.adapter;

import android.graphics.drawable.Drawable;

public interface SelectAvatarInterface {
    void selectAvatar(String avatarStr, Drawable drawable);
}
