/*
 * Picks the bitmap shown as a contact's portrait from a DisplayItem or BaseContact, falling back
 * for some kinds of contact to one shared default bitmap, and turns a bitmap into a small rounded
 * square for headers. The default is decoded once when the class loads, so every getter that falls
 * back hands out the same Bitmap instance.
 */
package com.icbc.im.ui.support;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.icbc.im.application.IMApp;
import com.icbc.im.datastruct.BaseContact;
import com.icbc.im.datastruct.DisplayItem;
import com.icbc.im.utils.MResource;
import com.icbc.im.utils.android.DipPixUtil;
import com.icbc.im.utils.lang.BitmapUtils;

public class ContactPortraitGetter {

    public static final int IM_PORTRAIT = MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable",
            "default_contact_portrait");
    /**
     * Decoded when the class loads, from the id in IM_PORTRAIT, so IMApp.getInstance() must
     * already return the running application the first time this class is touched.
     */
    public static final Bitmap IM = BitmapFactory.decodeResource(IMApp.getInstance().getResources(), IM_PORTRAIT);

    /**
     * 类型为 0 且用户 id 有效时返回默认头像
     */
    public static Bitmap getSessionablePortrait(BaseContact contact) {

        // A contact of type 0 with a positive user id gets the default; type 0 with an id of 0 or
        // below, or any other type, gets null.
        if (contact.getType() == 0 && contact.getUserId() > 0) {
            return IM;
        }

        return null;
    }

    public static Bitmap getContactPortrait(DisplayItem contact) {
        return null;

    }

    public static Bitmap getDisplayItemPortrait(DisplayItem displayItem) {
        return displayItem.getPortrait();
    }

    public static Bitmap getICBCIMBuddyPortrait(DisplayItem contact) {
        Bitmap bm = contact.getPortrait();
        // The item's own portrait wins; the shared default is used only when the item has none.
        if (bm == null) {
            bm = IM;
        }
        return bm;
    }

    public static Bitmap getCMBuddyPortrait(DisplayItem contact) {
        Bitmap bm = contact.getPortrait();

        return bm;
    }

    public static Bitmap getFetionContactPortrait(DisplayItem contact) {
        Bitmap bm = contact.getPortrait();

        return bm;
    }

    public static Bitmap getDisplayRobotBitmap(DisplayItem displayItem) {
        Bitmap bm = displayItem.getPortrait();
        if (bm == null) {
            displayItem.getUserid();
        }
        return bm;
    }

    public static Bitmap getHeaderRightRoundPortrait(Bitmap p_bitmap, Context ctx) {
        if (p_bitmap == null) {
            return null;
        }
        // Scales to a square of DipPixUtil.dip2px(ctx, 40) on each side, then rounds the corners
        // with the radius dip2px gives for 4.
        p_bitmap = Bitmap.createScaledBitmap(p_bitmap, DipPixUtil.dip2px(ctx, 40), DipPixUtil.dip2px(ctx, 40), false);
        return BitmapUtils.getRoundedCornerBitmap(p_bitmap, DipPixUtil.dip2px(ctx, 4));
    }

}
