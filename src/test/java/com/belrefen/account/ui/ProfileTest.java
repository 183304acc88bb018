/*
 * Tests the profile pages a logged-in user reaches from the Mine tab: nickname, city, mobile
 * number, password and avatar. Each check that a change was stored logs in afresh with loginStored
 * and reads the returned user. openRow opens the profile itself, or one of its rows as a second
 * AccountActivity.
 */
package com.belrefen.account.ui;

import static com.belrefen.account.activity.LoginTest.toasted;
import static com.belrefen.account.activity.LoginTest.type;
import static com.belrefen.account.activity.LoginTest.wrong;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrefen.account.model.User;
import com.ixberix.tiku.kjzc.AccountActivity;
import com.ixberix.tiku.kjzc.MainActivity;
import com.ixberix.tiku.kjzc.R;
import com.ixberix.tiku.kjzc.host.AppTest;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import server.Backend;

/** The profile a logged-in user opens from the Mine tab, and the pages of its rows. */
public class ProfileTest extends AppTest {

    /** Logs in, starts the app and opens 我的 → the user's header → the row with that id. */
    static AccountActivity openRow(String phone, String password, int row) throws Exception {
        // startAs logs in with these credentials and returns the main screen.
        MainActivity main = startAs(phone, password);
        click(main, R.id.rl_op_mine);
        click(main, R.id.ll_mine_user);
        AccountActivity profile = next(AccountActivity.class);
        // The avatar row is handled on the profile page itself, so no second page is opened for
        // it.
        if (row == R.id.ll_head) return profile;
        click(profile, row);
        // Each other row opens a new AccountActivity for editing that field.
        return next(AccountActivity.class);
    }

    @Test
    public void nicknameOfThreeToTwentyCharactersIsSaved() throws Exception {
        AccountActivity page = openRow("13800000005", "profile05", R.id.ll_name);
        assertEquals("孙学员", ((TextView) page.findViewById(R.id.et_name)).getText().toString());
        // A one-character nickname is refused with the username error. The four-character one
        // below is accepted.
        type(page, R.id.et_name, "孙");
        click(page, R.id.save);
        assertTrue(toasted(page.getString(R.string.ac_err_username)));
        type(page, R.id.et_name, "孙会计师");
        click(page, R.id.save);
        // Saving closes the page, which is what the test waits for.
        assertTrue(waitUntil(page::isFinishing));
        assertEquals("孙会计师", User.me().getNickname());
        assertEquals("孙会计师", loginStored("13800000005", "profile05").getNickname());
    }

    @Test
    public void cityIsFoundByItsPinyinInitials() throws Exception {
        AccountActivity page = openRow("13800000005", "profile05", R.id.ll_city);
        AutoCompleteTextView search = page.findViewById(R.id.actv);
        search.setText("zj");
        // The initials "zj" must narrow the suggestions to exactly one city before it is chosen.
        assertTrue(waitUntil(() -> search.getAdapter().getCount() == 1));
        ListView dropDown = new ListView(page);
        // The ListView only carries the adapter for the click listener. Item 0 is then "clicked"
        // without showing a real drop-down.
        dropDown.setAdapter(search.getAdapter());
        search.getOnItemClickListener().onItemClick(dropDown, null, 0, 0);
        assertTrue(toasted("保存成功"));
        assertEquals("浙江", loginStored("13800000005", "profile05").getCity());
    }

    @Test
    public void mobileChangesOnlyWithTheCodeSentToIt() throws Exception {
        Backend backend = backend();
        AccountActivity page = openRow("13800000006", "secret06", R.id.ll_mobile);
        type(page, R.id.phoneEditText, "13900000066");
        click(page, R.id.sendCodeBtn);
        assertTrue(waitUntil(() -> backend.smsCode("13900000066") != null));
        String code = backend.smsCode("13900000066");
        // The wrong code leaves the phone number unchanged.
        type(page, R.id.codeEditText, wrong(code));
        click(page, R.id.confirm_btn);
        assertTrue(toasted("验证码错误或已失效"));
        assertEquals("13800000006", User.me().getPhone());
        type(page, R.id.codeEditText, code);
        click(page, R.id.confirm_btn);
        assertTrue(waitUntil(page::isFinishing));
        assertEquals("13900000066", User.me().getPhone());
        // The account now logs in by the new number with its unchanged password.
        loginStored("13900000066", "secret06");
    }

    @Test
    public void passwordNeedsTheOldOneAndMatchingNewOnes() throws Exception {
        AccountActivity page = openRow("13800000007", "change07", R.id.ll_pass);
        type(page, R.id.et_pass, "change07");
        type(page, R.id.et_newpass, "change70");
        type(page, R.id.et_repass, "change71");
        // The new password "change70" and the confirmation "change71" differ, so this is refused
        // before the old password is checked.
        click(page, R.id.finish);
        assertTrue(toasted(page.getString(R.string.two_pass_differ)));
        type(page, R.id.et_pass, "change00");
        // The new fields now match but the old password is wrong. The new-password field still
        // holds "change70" from above.
        type(page, R.id.et_repass, "change70");
        click(page, R.id.finish);
        assertTrue(toasted("原密码错误"));
        type(page, R.id.et_pass, "change07");
        click(page, R.id.finish);
        assertTrue(waitUntil(page::isFinishing));
        // Only the new password logs in after the change.
        loginStored("13800000007", "change70");
    }

    @Test
    public void avatarPickedFromTheGalleryIsCroppedAndUploaded() throws Exception {
        AccountActivity page = openRow("13800000005", "profile05", R.id.ll_head);
        click(page, R.id.ll_head);
        // Chooses the picture-from-gallery entry of the avatar menu.
        tap(page, page.getString(R.string.ac_select_picture));
        ShadowActivity shadow = shadowOf(page);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picture = new File(page.getCacheDir(), "photo.jpg");
        writeJpeg(picture);
        // Returns a real JPEG file as the gallery result. The app then starts its crop request.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // No crop app runs, so the test writes the cropped image itself, to the output path the
        // app asked for.
        writeJpeg(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent());
        assertTrue(toasted(page.getString(R.string.ac_upload_head_success)));
        // The avatar URL the backend returns carries this user's avatar name. It is checked both
        // in memory and after a fresh login.
        assertTrue(User.me().getAvatar().contains("avatar-30005"));
        assertTrue(loginStored("13800000005", "profile05").getAvatar().contains("avatar-30005"));
    }

    private static void writeJpeg(File file) throws Exception {
        // Creates the parent folder first, since the crop output folder may not exist yet.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank 180×180 bitmap, compressed as JPEG at quality 90, gives a small valid image
            // file.
            Bitmap.createBitmap(180, 180, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }
}
