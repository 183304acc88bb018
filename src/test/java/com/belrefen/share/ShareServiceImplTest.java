/*
 * Checks that the share service looked up by its route shares goods as text. The test asks the
 * route navigator for the service and gives it the started screen. It picks the second platform in
 * the picker dialog, then confirms the edit dialog that opens next. The chooser started last must
 * carry the description and the link, joined by one space.
 */
package com.belrefen.share;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import com.belrefen.common.arouter.RouteNavigator;
import com.belrefen.service.share.ShareContent;
import com.belrefen.service.share.ShareIService;
import com.ixberix.tiku.kjzc.host.AppTest;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class ShareServiceImplTest extends AppTest {

    @Test
    public void goodsAreSharedOnThePlatformPicked() throws Exception {
        backend();
        Activity screen = start();
        // As the goods detail does: the service found by its route, given the screen, shares the goods.
        ShareIService share = RouteNavigator.getService(ShareIService.class);
        // The service is given the screen before it shares, so its dialogs can be shown on that
        // screen.
        share.init(screen);
        share.shareHistory(new ShareContent("http://courses.example/pj/goods/1001", "http://images.example/goods/1001v.jpg",
                "初级会计实务精讲", "零基础通关"));
        // Item index 1 is the second entry in the platform picker. Tapping it replaces the picker
        // with the edit dialog that the next line fetches.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("初级会计实务精讲", shadowOf(edit).getTitle().toString());
        click(edit.getButton(DialogInterface.BUTTON_POSITIVE));
        // The activity that was started wraps the real send intent in EXTRA_INTENT, the way a
        // chooser does, so the text is read from that inner intent.
        Intent send = shadowOf(app()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("零基础通关 http://courses.example/pj/goods/1001", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
