/*
 * Drives the app's account flows end to end under Robolectric against the server that AppDriver's
 * server() gives, whose db the tests read to check what the app sent. The flows covered are the
 * splash and server address, the home tabs and double Back, register, login and logout, the 我的
 * tab, profile edits and head picture, password change, shipping addresses and the volley demo
 * screen. Tests start from reset or startApp, act with click, type and tap, follow each started
 * screen with next and leave it with back, and move the scheduler's clock with pass, idle and
 * settle so that delayed work runs. New users come from the register screen under names made by
 * uniqueName, while test and lisi are users the server already knows.
 */
package ynt.proj.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ynt.proj.AppDriver.*;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.security.Permission;
import java.util.Map;

import stubserver.Db;
import ynt.proj.utils.Constants;
import ynt.proj.utils.SharedPreferencesUtils;
import ynt.proj.volley.app.App;
import ynt.proj.yntschproject.CheckIntersAll;
import ynt.proj.yntschproject.LoginActivity;
import ynt.proj.yntschproject.MainActivity;
import ynt.proj.yntschproject.PasswordActivity;
import ynt.proj.yntschproject.Pathportset;
import ynt.proj.yntschproject.R;

/** Issue 7: the start, the server address, the tabs, register, login, the 我的 tab, profile, password, addresses. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountJobsTest {

    /**
     * The password of every user that newUser registers; the password test uses it as the right
     * old password.
     */
    private static final String PW = "pw1234";
    /**
     * An 18-character ID card number that the register checks accept; the step list shows that a
     * 14-character one is refused on format.
     */
    private static final String CARD = "110101199001011234";
    /**
     * Robolectric qualifiers for a 360dp by 2600dp screen. A ListView makes views only for rows
     * that fit, so this height lets the address tests see all their rows.
     */
    private static final String TALL = "w360dp-h2600dp";
    /**
     * Appended to every unique name so that two names made from the same nanoTime value still
     * differ.
     */
    private static int seq;

    // ---- 1. the start ----

    @Test
    public void firstStartSetsServerAddressAndLaterStartGoesHome() {
        reset();
        Activity splash = launch(launcher("WelcomeActivity"));
        assertTrue(texts(splash).contains("欢迎使用"));
        // The splash waits 3000 ms: after 2900 ms no screen has started yet, and after 100 ms more
        // one has.
        pass(2900);
        assertNull(nextIntent());
        pass(100);
        Activity set = next();
        // With no address saved, the splash opens Pathportset and finishes itself.
        assertTrue(set instanceof Pathportset);
        assertTrue(splash.isFinishing());
        type(set, R.id.pathtext, "127.0.0.1");
        // With only the host filled in, submit toasts that both address and port are needed, and
        // the screen stays open.
        click(set, R.id.submitbut);
        assertEquals("请务必输入地址和端口号，否则无法正常使用", toast());
        assertFalse(set.isFinishing());
        type(set, R.id.porttext, String.valueOf(server().port()));
        click(set, R.id.submitbut);
        MainActivity main = next();
        // The path is saved in the form host:port, the same form hostPort gives.
        assertEquals(server().hostPort(), SharedPreferencesUtils.getPath(app()));
        // The home tab shows the name of the goods type whose parentId is 0, which it can only
        // have fetched from the address just saved.
        awaitText(main, Db.text(server().db.find("goodsTypes", "parentId", "0").get("levelName")));
        // #E62142 is the colour of the selected tab label; the tab test expects #82858b for labels
        // that are not selected.
        assertEquals(Color.parseColor("#E62142"), ((TextView) main.findViewById(R.id.one_tab_txt)).getCurrentTextColor());

        reset();
        launch(launcher("WelcomeActivity"));
        pass(3000);
        // The second start, with the address already saved, goes straight to MainActivity after
        // the same delay.
        assertTrue(next() instanceof MainActivity);
    }

    @Test
    public void startWithoutNetworkStaysOnSplash() {
        reset();
        Activity splash = launch(launcher("WelcomeActivity"));
        // Removing the active network makes the splash's connectivity check fail when its delay
        // runs out.
        shadowOf((ConnectivityManager) splash.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        pass(3000);
        // The splash only toasts a network warning, starts nothing and stays open.
        assertEquals("请检查网咯连接", toast());
        assertNull(nextIntent());
        assertFalse(splash.isFinishing());
    }

    // ---- 2. server address ----

    @Test
    public void changeServerAddressFromMineTab() {
        MainActivity main = startApp();
        String port = String.valueOf(server().port());
        click(main, R.id.for_tab);
        click(main, R.id.mine_shop_message);
        Activity set = next();
        // The address screen opens already filled with the saved host and port.
        assertEquals("127.0.0.1", text(set, R.id.pathtext));
        assertEquals(port, text(set, R.id.porttext));
        // An empty host is refused the same way as a missing port.
        type(set, R.id.pathtext, "");
        click(set, R.id.submitbut);
        assertEquals("请务必输入地址和端口号，否则无法正常使用", toast());
        assertFalse(set.isFinishing());
        type(set, R.id.pathtext, "localhost");
        // A valid address makes the screen ask the process to exit; exits catches that request, so
        // the JVM keeps running.
        assertTrue(exits(() -> click(set, R.id.submitbut)));
        assertTrue(set.isFinishing());
        // Both the stored path and App's base path now use the new host with the unchanged port.
        assertEquals("localhost:" + port, SharedPreferencesUtils.getPath(app()));
        assertEquals("localhost:" + port, App.getBasePath());
        back();
        click(main, R.id.mine_shop_message);
        Activity again = next();
        assertEquals("localhost", text(again, R.id.pathtext));
        assertEquals(port, text(again, R.id.porttext));
    }

    // ---- 3. tabs, Back twice ----

    @Test
    public void tabsSwitchFragmentsAndColoursAndBackTwiceLeaves() throws InterruptedException {
        MainActivity main = startApp();
        // Parallel arrays indexed by tab: the tab button, its label, and a view that only that
        // tab's fragment shows.
        int[] tabs = {R.id.one_tab, R.id.two_tab, R.id.the_tab, R.id.for_tab};
        int[] labels = {R.id.one_tab_txt, R.id.two_tab_txt, R.id.the_tab_txt, R.id.for_tab_txt};
        int[] content = {R.id.fist_city, R.id.fist_city2, R.id.the_shop_make, R.id.headiamgeview};
        // Tabs are visited out of order (1, 3, 0, 2), so each switch goes between two different
        // fragments.
        for (int t : new int[] {1, 3, 0, 2}) {
            click(main, tabs[t]);
            for (int i = 0; i < 4; i++) {
                assertEquals(Color.parseColor(i == t ? "#E62142" : "#82858b"),
                        ((TextView) main.findViewById(labels[i])).getCurrentTextColor());
                View v = main.findViewById(content[i]);
                // The view of tab i must be shown exactly when tab t is selected; a view that is
                // not inflated yet counts as not shown.
                assertEquals("tab " + t + " content " + i, i == t, v != null && v.isShown());
            }
        }
        // the cart tab of a logged-out user asks for a login
        assertEquals("请先登录", toast());
        // Tab 2 opened the login screen, which is closed again before Back is tested.
        assertTrue(next() instanceof LoginActivity);
        back();

        // The first Back only toasts that pressing again will exit.
        assertFalse(exits(() -> pressBack(main)));
        assertEquals("再按一次后退键退出程序", toast());
        // After 2.1 s of real time, the earlier press no longer counts, so the next Back is
        // treated as a first press again.
        Thread.sleep(2100);
        // Clears the last toast so the next assertion sees a fresh one.
        ShadowToast.reset();
        assertFalse(exits(() -> pressBack(main)));
        assertEquals("再按一次后退键退出程序", toast());
        // A second press right after the first asks to exit. The activity itself is not finished
        // because the exit is refused.
        assertTrue(exits(() -> pressBack(main)));
        assertFalse(main.isFinishing());
    }

    // ---- 4. register ----

    @Test
    public void registerChecksNameAndAgreementThenOpensLoginWithTheName() {
        MainActivity main = startApp();
        Activity reg = openRegister(main);
        type(reg, R.id.reg_username, "test");
        // Moving focus from the name field to the password field triggers the name check. test is
        // taken, so a dialog says so and focus returns to the name field.
        reg.findViewById(R.id.reg_username).requestFocus();
        reg.findViewById(R.id.reg_password).requestFocus();
        await("name check", () -> dialogText().contains("用户名已存在"));
        assertTrue(reg.findViewById(R.id.reg_username).hasFocus());
        tap(dialog().getWindow().getDecorView(), "确定");

        String name = uniqueName();
        fillRegister(reg, name, CARD);
        click(reg, R.id.register_submit);
        // With the agreement not accepted, submit only toasts the agreement question.
        assertEquals("是否同意用户注册协议", toast());

        // Accepting on the agreement screen and going back counts as agreeing, so the next submit
        // goes through.
        click(reg, R.id.agreen_text);
        Activity agreement = next();
        assertTrue(texts(agreement).contains("校园商城用户注册协议"));
        click(agreement, R.id.agree);
        back();
        click(reg, R.id.register_submit);
        // A successful register finishes the screen, toasts success and opens login with the new
        // name filled in.
        await("registered", reg::isFinishing);
        assertEquals("注册成功", toast());
        Activity login = next();
        assertTrue(login instanceof LoginActivity);
        assertEquals(name, text(login, R.id.login_username));
        // The ID card number reached the server's users row for that name.
        assertEquals(CARD, server().db.find("users", "userName", name).get("idCard"));
        type(login, R.id.login_password, PW);
        clickText(login, "登录");
        await("login", login::isFinishing);
        back();
        // After logging in and returning, the main screen shows the new name.
        awaitText(main, name);
    }

    @Test
    public void registerChecksFieldsInOrderAndShowsServerRefusal() {
        MainActivity main = startApp();
        Activity reg = openRegister(main);
        // Each step submits, then expects the message as the error of the field in the third
        // column, or as a toast when that id is 0. It then types the value into the field in the
        // first column, or types nothing when that id is 0. Each step thus fixes what the previous
        // error was about. For example, step 4 submits while password2 still holds other1, gets
        // the mismatch toast, then types PW so the passwords match.
        Object[][] steps = {
                {R.id.reg_username, uniqueName(), R.id.reg_username, "请输入账号"},
                {R.id.reg_password, PW, R.id.reg_password, "请输入密码"},
                {R.id.reg_password2, "other1", R.id.reg_password2, "请再次输入密码"},
                {R.id.reg_password2, PW, 0, "两次输入的密码不一致"},
                {R.id.true_stuno, "20150077", R.id.true_stuno, "请输入真实的学号"},
                {R.id.stu_idcard, "11010119900101", R.id.stu_idcard, "请输入真实的身份证号码"},
                {R.id.stu_idcard, CARD, R.id.stu_idcard, "请输入正确的身份证号码格式"},
                {0, null, 0, "是否同意用户注册协议"},
        };
        for (Object[] s : steps) {
            click(reg, R.id.register_submit);
            if ((int) s[2] != 0) {
                assertEquals(s[3], String.valueOf(((EditText) reg.findViewById((int) s[2])).getError()));
            } else {
                assertEquals(s[3], toast());
            }
            if ((int) s[0] != 0) {
                type(reg, (int) s[0], (String) s[1]);
            }
        }
        // all checks pass, but the server refuses a taken name
        type(reg, R.id.reg_username, "lisi");
        click(reg, R.id.agreement_image);
        click(reg, R.id.register_submit);
        await("refusal", () -> dialogText().contains("用户名已存在"));
        // After the refusal the register screen stays open.
        assertFalse(reg.isFinishing());
    }

    // ---- 5. login, logout ----

    @Test
    public void loginWithWrongThenRightPasswordAndLogout() {
        MainActivity main = startApp();
        click(main, R.id.for_tab);
        // Logged out, the 我的 tab shows the login prompt and three zero counts.
        assertEquals("点击头像登录 | 0 | 0 | 0", String.join(" | ", text(main, R.id.nickName), text(main, R.id.goodCount),
                text(main, R.id.storeCount), text(main, R.id.browseCount)));
        click(main, R.id.headiamgeview);
        Activity login = next();
        type(login, R.id.login_username, "test");
        type(login, R.id.login_password, "654321");
        clickText(login, "登录");
        // A wrong password brings a refusal dialog and keeps the login screen open.
        await("refusal", () -> dialogText().contains("密码错误"));
        assertFalse(login.isFinishing());
        type(login, R.id.login_password, "123456");
        clickText(login, "登录");
        await("login", login::isFinishing);
        back();
        // Logging in as test stores u1, the server's id for that user.
        assertEquals("u1", SharedPreferencesUtils.getUserId(app()));
        String nick = user("test").get("nickName").toString();
        awaitText(main, nick);

        click(main, R.id.headiamgeview);
        Activity account = next();
        // Logout finishes the account screen, clears the login state and opens the login screen.
        clickText(account, "退出登录");
        assertTrue(account.isFinishing());
        assertFalse(SharedPreferencesUtils.isLogin(app()));
        assertTrue(next() instanceof LoginActivity);
        back();
        // the 我的 tab no longer shows the previous user
        assertEquals("点击头像登录 | 0 | 0 | 0", String.join(" | ", text(main, R.id.nickName), text(main, R.id.goodCount),
                text(main, R.id.storeCount), text(main, R.id.browseCount)));
        // All four order badges are hidden after logout.
        for (int badge : new int[] {R.id.obligationCount, R.id.toSendCount, R.id.forGoodsCount, R.id.toEvaluateCount}) {
            assertEquals(View.GONE, main.findViewById(badge).getVisibility());
        }
        click(main, R.id.headiamgeview);
        assertTrue(next() instanceof LoginActivity);
    }

    // ---- 6. the 我的 tab ----

    @Test
    public void mineTabShowsEachUsersCountsBadgesAndPicture() {
        MainActivity main = startApp();
        click(main, R.id.for_tab);
        // While logged out, the address entry opens login, but the collection entry only toasts
        // and starts nothing.
        click(main, R.id.alter_address);
        assertTrue(next() instanceof LoginActivity);
        back();
        click(main, R.id.mine_collshop);
        assertEquals("请先登录", toast());
        assertNull(nextIntent());

        // Two known users with different data in turn, so counts left over from the first user
        // would show up wrongly under the second.
        for (String[] u : new String[][] {{"test", "123456"}, {"lisi", "654321"}}) {
            login(main, u[0], u[1]);
            Map<String, Object> row = user(u[0]);
            String id = row.get("userId").toString();
            awaitText(main, row.get("nickName").toString());
            // Each count must equal, as text, the number of this user's rows in that table.
            assertEquals(count("collectGoods", id, null), text(main, R.id.goodCount));
            assertEquals(count("collectStores", id, null), text(main, R.id.storeCount));
            assertEquals(count("browseHistory", id, null), text(main, R.id.browseCount));
            int[] badges = {R.id.obligationCount, R.id.toSendCount, R.id.forGoodsCount, R.id.toEvaluateCount};
            // Badge i counts this user's orders with orderState i, for i from 0 to 3. A count of
            // "0" hides the badge; any other count is shown as the badge's text.
            for (int i = 0; i < 4; i++) {
                String n = count("orders", id, String.valueOf(i));
                TextView badge = main.findViewById(badges[i]);
                assertEquals(n.equals("0") ? View.GONE : View.VISIBLE, badge.getVisibility());
                if (!n.equals("0")) {
                    assertEquals(n, badge.getText().toString());
                }
            }
            ImageView head = main.findViewById(R.id.headiamgeview);
            // loaded moves the clock 100 ms before each check, until Picasso has set its drawable.
            await("picture", () -> loaded(head));
            click(main, R.id.for_four_image);
            Intent orders = nextIntent();
            assertEquals(CheckIntersAll.class.getName(), orders.getComponent().getClassName());
            // for_four_image opens CheckIntersAll with the index extra "0".
            assertEquals("0", orders.getStringExtra("index"));
            click(main, R.id.alter_pwd);
            assertTrue(next() instanceof PasswordActivity);
            back();
            click(main, R.id.headiamgeview);
            Activity account = next();
            clickText(account, "退出登录");
            next();
            back();
            // After logout the head picture is cleared, so the next user starts without it.
            assertNull(head.getDrawable());
        }
    }

    // ---- 7. profile ----

    @Test
    public void profileEditsNameNicknameQqSexAndConstellation() {
        MainActivity main = startApp();
        String name = newUser(main);
        Activity acc = openAccount(main, name);
        clickRow(acc, "真实姓名");
        Activity edit = next();
        assertEquals("编辑真实姓名", text(edit, R.id.title));
        assertEquals("请输入有效的姓名", text(edit, R.id.info));
        // Confirming an empty real name toasts that it cannot be empty, and the editor stays open.
        click(edit, R.id.confirm);
        assertEquals("真实姓名不能为空", toast());
        assertFalse(edit.isFinishing());
        back();

        modify(acc, "真实姓名", "王小五");
        modify(acc, "昵称", "小五");
        modify(acc, "QQ", "20202020");
        sheet(acc, "性别", "女");
        sheet(acc, "星座", "天秤座");
        // texts separates the screen's texts with " | ", so "| 女 |" matches only a text that is
        // exactly 女.
        assertTrue(texts(acc).contains("| 女 |"));
        assertTrue(texts(acc).contains("| 天秤座 |"));

        back();
        awaitText(main, "小五");
        // The account screen is reopened and found by the new nickname; it must show every edited
        // value as loaded again.
        String shown = texts(openAccount(main, "小五"));
        for (String s : new String[] {"王小五", "20202020", "| 女 |", "| 天秤座 |"}) {
            assertTrue(s + " in " + shown, shown.contains(s));
        }
    }

    @Test
    public void profileEditsBirthdayHometownAndLocation() {
        MainActivity main = startApp();
        String name = newUser(main);
        Activity acc = openAccount(main, name);
        clickRow(acc, "生日");
        DatePickerDialog date = (DatePickerDialog) dialog();
        // DatePicker months count from zero, so month 4 is May and the field shows 2000-05-20.
        date.updateDate(2000, 4, 20);
        // Clears toasts before confirming, so the await sees this save's toast.
        ShadowToast.reset();
        click(date.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("2000-05-20", text(acc, R.id.born));
        await("saved", () -> "修改成功".equals(toast()));

        clickRow(acc, "家乡");
        Activity picker = next();
        pickArea(picker, "河北省");
        // Picking a province moves the picker to the city level.
        awaitText(picker, "石家庄市");
        assertEquals("选择市", text(picker, R.id.title));
        // The picker's own back item returns from the city level to the province level.
        clickText(picker, "返回");
        assertEquals("选择(省、直辖市)", text(picker, R.id.title));
        pickArea(picker, "河北省", "保定市", "莲池区");
        ShadowToast.reset();
        back();
        // A full pick followed by Back fills the hometown with the three names joined by spaces.
        assertEquals("河北省 保定市 莲池区", text(acc, R.id.home));
        await("saved", () -> "修改成功".equals(toast()));

        clickRow(acc, "所在地");
        pickArea(next(), "北京市", "北京市", "西城区");
        ShadowToast.reset();
        back();
        await("saved", () -> "修改成功".equals(toast()));

        back();
        Activity again = openAccount(main, name);
        // The reopened screen fills its fields after loading, so the birthday is awaited before
        // the other fields are checked.
        await("reload", () -> text(again, R.id.born).equals("2000-05-20"));
        assertEquals("河北省 保定市 莲池区", text(again, R.id.home));
        assertEquals("北京市 北京市 西城区", text(again, R.id.location));
    }

    @Test
    public void profileHeadPictureFromCameraAndAlbumIsUploaded() throws Exception {
        MainActivity main = startApp();
        String name = newUser(main);
        Activity acc = openAccount(main, name);
        clickRow(acc, "头像");
        tap(dialog().getWindow().getDecorView(), "拍照");
        // Without mounted external storage, the 拍照 item only toasts about the SD card. A result
        // delivered anyway toasts that no card was found.
        assertEquals("请确认已经插入SD卡", toast());
        shadowOf(acc).receiveResult(asked(acc), Activity.RESULT_OK, null);
        assertEquals("未找到存储卡，无法加载照片！", toast());

        // Mounting external storage lets the camera path go on to the capture request.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        clickRow(acc, "头像");
        tap(dialog().getWindow().getDecorView(), "拍照");
        Intent capture = asked(acc);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The capture request names an output Uri. Returning RESULT_OK leads to a crop request for
        // that same Uri.
        Uri shot = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        shadowOf(acc).receiveResult(capture, Activity.RESULT_OK, null);
        String first = crop(acc, shot, Color.RED, name, null);

        clickRow(acc, "头像");
        tap(dialog().getWindow().getDecorView(), "相册");
        Intent album = asked(acc);
        // The album path asks for any image with GET_CONTENT; the chosen content Uri goes to the
        // crop step, and the second upload must get a URL different from the first.
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        assertEquals("image/*", album.getType());
        Uri chosen = Uri.parse("content://media/external/images/media/7");
        shadowOf(acc).receiveResult(album, Activity.RESULT_OK, new Intent().setData(chosen));
        crop(acc, chosen, Color.BLUE, name, first);

        back();
        Activity again = openAccount(main, name);
        ImageView head = again.findViewById(R.id.head);
        // The reopened screen must show a loaded picture whose centre pixel at (160,160) has a
        // blue value above 200, that is, the blue second upload.
        await("new picture", () -> loaded(head)
                && Color.blue(((BitmapDrawable) head.getDrawable()).getBitmap().getPixel(160, 160)) > 200);
    }

    // ---- 8. password ----

    @Test
    public void changePasswordChecksFieldsAndTheOldPassword() {
        MainActivity main = startApp();
        String name = newUser(main);
        click(main, R.id.alter_pwd);
        Activity pwd = next();
        // Each step submits, expects that field's error, then fills the field. The last value,
        // newpw2, makes the two new passwords differ.
        Object[][] steps = {{R.id.oldPass, "请输入旧密码", "wrong1"}, {R.id.newPass, "请输入新密码", "newpw1"},
                {R.id.secondPass, "请再次输入新密码", "newpw2"}};
        for (Object[] s : steps) {
            clickText(pwd, "提交");
            assertEquals(s[1], String.valueOf(((EditText) pwd.findViewById((int) s[0])).getError()));
            type(pwd, (int) s[0], (String) s[2]);
        }
        clickText(pwd, "提交");
        // The mismatch shows as a toast, not as a field error.
        assertEquals("两次输入的密码不一致", toast());
        type(pwd, R.id.secondPass, "newpw1");
        clickText(pwd, "提交");
        // The server refuses the wrong old password in a dialog, which is then closed.
        await("refusal", () -> dialogText().contains("原密码错误"));
        tap(dialog().getWindow().getDecorView(), "确定");
        type(pwd, R.id.oldPass, PW);
        clickText(pwd, "提交");
        await("changed", () -> dialogText().contains("恭喜：密码修改成功"));
        assertFalse(pwd.isFinishing());
        // With the right old password the dialog reports success, the screen stays open, and the
        // server row holds the new password.
        assertEquals("newpw1", user(name).get("password"));
    }

    // ---- 9. addresses ----

    @Test
    @Config(qualifiers = TALL)
    public void addAddressesThroughTheCachedAreaPickerAndPageThem() {
        MainActivity main = startApp();
        String name = newUser(main);
        click(main, R.id.alter_address);
        Activity list = next();
        // A new user has no addresses, so the empty view shows.
        await("empty list", () -> list.findViewById(R.id.noAddress).isShown());
        clickText(list, "新增收货地址");
        Activity ed = next();
        // A new address shows no delete button.
        assertEquals(View.GONE, ed.findViewById(R.id.delBtn).getVisibility());
        type(ed, R.id.consignee, "收货人1");
        type(ed, R.id.mobile, "1380000");
        clickText(ed, "保存");
        // A seven-digit mobile number is refused in a ShowMsg dialog.
        assertEquals("请输入正确的手机号码格式", msg());
        tap(dialog().getWindow().getDecorView(), "确定");
        saveAddress(ed, "路1号", "北京市", "北京市", "海淀区");
        await("first row", () -> rows(list) == 1);
        assertTrue(texts(list).contains("北京市 北京市 海淀区路1号"));
        // The first address saved is marked as the default.
        assertTrue(texts(list).contains("| 默认地址 |"));

        // Adds five more addresses, six in all: one more than the five rows the first page is
        // expected to show.
        for (int i = 2; i <= 6; i++) {
            clickText(list, "新增收货地址");
            ed = next();
            type(ed, R.id.consignee, "收货人" + i);
            if (i == 2) {
                // the picker now lists the provinces from its SQLite cache at once; Back returns nothing
                clickRow(ed, "所在区域");
                // The picker shows one entry for each row in the server's provinces table.
                assertEquals(server().db.table("provinces").size(), ((ListView) next().findViewById(R.id.list)).getCount());
                back();
                // Leaving the picker with Back leaves the area field empty.
                assertEquals("", text(ed, R.id.area));
            }
            saveAddress(ed, "路" + i + "号", "河北省", "石家庄市", "长安区");
        }
        // The list opened at the start has reloaded and shows at least the fifth consignee.
        await("page 1", () -> texts(list).contains("收货人5"));
        // opened anew, the list asks for page 1 once: five rows, not ten
        back();
        click(main, R.id.alter_address);
        Activity again = next();
        await("page 1", () -> rows(again) == 5);
        // Running all pending work before counting again would catch a late second page-1 reply
        // that adds rows.
        settle();
        assertEquals(5, rows(again));
        assertFalse(texts(again).contains("收货人6"));
        // 查看更多 loads page 2 with the sixth address, and the list then says everything is loaded.
        clickText(again, "查看更多");
        await("page 2", () -> rows(again) == 6);
        assertTrue(texts(again).contains("收货人6"));
        assertTrue(texts(again).contains("已全部加载"));
        // The server holds six address rows for this user.
        assertEquals(6, server().db.where("addresses", r -> Db.eq(r.get("userId"), user(name).get("userId"))).size());
    }

    @Test
    @Config(qualifiers = TALL)
    public void editSetDefaultAndDeleteAddresses() {
        MainActivity main = startApp();
        String name = newUser(main);
        String id = user(name).get("userId").toString();
        click(main, R.id.alter_address);
        Activity list = next();
        // Two addresses with the same area, so each row is told apart only by its consignee.
        for (String c : new String[] {"甲", "乙"}) {
            clickText(list, "新增收货地址");
            Activity ed = next();
            type(ed, R.id.consignee, c);
            saveAddress(ed, c + "街", "北京市", "北京市", "东城区");
        }
        await("two rows", () -> rows(list) == 2);

        click(row(list, "乙").findViewById(R.id.edit));
        Activity ed = next();
        assertEquals("北京市 北京市 东城区", text(ed, R.id.area));
        assertEquals("乙街", text(ed, R.id.detail));
        // Editing an existing address shows its saved fields and the delete button.
        assertEquals(View.VISIBLE, ed.findViewById(R.id.delBtn).getVisibility());
        type(ed, R.id.detail, "乙新街");
        type(ed, R.id.phoneCode, "010");
        type(ed, R.id.telephone, "12345678");
        clickText(ed, "保存");
        await("saved", ed::isFinishing);
        back();
        await("edited", () -> texts(list).contains("北京市 北京市 东城区乙新街"));
        // The area code and the number are shown as one text joined by a dash.
        assertEquals("010-12345678", text(row(list, "乙"), R.id.telephone));

        click(row(list, "乙").findViewById(R.id.isDafual));
        await("default", () -> "设置默认地址成功".equals(toast()));
        await("reloaded", () -> text(row(list, "乙"), R.id.isDafual).equals("默认地址"));
        assertEquals("设为默认", text(row(list, "甲"), R.id.isDafual));
        // After 乙 is made the default, the server holds exactly one default row for the user.
        assertEquals(1, server().db.where("addresses", r -> Db.eq(r.get("userId"), id) && Db.eq(r.get("isDefault"), "1")).size());

        // Deleting from the list asks for confirmation in a dialog before the row goes.
        click(row(list, "甲").findViewById(R.id.delete));
        assertTrue(dialogText().contains("确定删除么"));
        tap(dialog().getWindow().getDecorView(), "确定");
        await("deleted", () -> "已经成功删除~~".equals(toast()) && rows(list) == 1);

        click(row(list, "乙").findViewById(R.id.edit));
        Activity last = next();
        // Deleting from the edit screen also confirms first, then finishes that screen and toasts.
        clickText(last, "删除地址");
        ShadowToast.reset();
        tap(dialog().getWindow().getDecorView(), "确定");
        await("deleted", last::isFinishing);
        assertEquals("已经成功删除~~", toast());
        back();
        await("none left", () -> list.findViewById(R.id.noAddress).isShown());
        // No address rows remain for the user on the server.
        assertTrue(server().db.where("addresses", r -> Db.eq(r.get("userId"), id)).isEmpty());
    }

    @Test
    public void editConsigneeChecksFieldsInOrder() {
        MainActivity main = startApp();
        newUser(main);
        click(main, R.id.alter_address);
        Activity list = next();
        clickText(list, "新增收货地址");
        Activity ed = next();
        // In each step, when a message is given, save is pressed and that message is expected in
        // the ShowMsg dialog. The value is then typed, or an area is picked when the id is 0;
        // steps with a null message only set a field. For example, area code 10 is typed without
        // saving, and the next save reports a bad area code format before 010 is typed.
        Object[][] steps = {
                {R.id.consignee, "张三", "收货人不为空 ~~!"},
                {R.id.mobile, "1380000", "手机号码或电话号码必填一个"},
                {R.id.mobile, "13800000000", "请输入正确的手机号码格式"},
                {R.id.phoneCode, "10", null},
                {R.id.phoneCode, "010", "请输入正确的区号格式"},
                {R.id.telephone, "123", "请输入电话号码"},
                {R.id.telephone, "12345678", "请输入正确的电话号码格式"},
                {R.id.phoneCode, "", null},
                {R.id.phoneCode, "010", "请输入区号"},
                {R.id.ext, "1234567", null},
                {R.id.ext, "12", "请输入正确的电话分机号格式"},
                {0, null, "所在区域不为空 ~~!"},
                {R.id.detail, "某路1号", "详细地址不为空 ~~!"},
                {R.id.code, "1000", "邮政编码不为空 ~~!"},
                {R.id.code, "100010", "请输入正确的邮政编码格式"},
        };
        for (Object[] s : steps) {
            if (s[2] != null) {
                clickText(ed, "保存");
                assertEquals(s[2], msg());
            }
            if ((int) s[0] != 0) {
                type(ed, (int) s[0], (String) s[1]);
            } else {
                clickRow(ed, "所在区域");
                pickArea(next(), "北京市", "北京市", "东城区");
                back();
            }
        }
        clickText(ed, "保存");
        // Once every field is valid, saving finishes the editor.
        await("saved", ed::isFinishing);
    }

    // ---- 10. volley/MainActivity ----

    @Test
    public void volleyDemoAsksLoginOnTheServerTheUserSet() {
        MainActivity main = startApp();
        // Two rounds with a new user registered between them, so the count in the reply has to
        // follow the users table.
        for (int round = 0; round < 2; round++) {
            ShadowToast.reset();
            launch(new Intent(app(), ynt.proj.volley.MainActivity.class));
            // The expected toast names the missing parameters and the number of users the server
            // has right now.
            String expected = "缺少参数 userName 和 password（已注册用户 " + server().db.table("users").size() + " 个）";
            await("answer", () -> expected.equals(toast()));
            back();
            if (round == 0) {
                newUser(main);
            }
        }
    }

    // ---- helpers ----

    private static String uniqueName() {
        // nanoTime modulo 10^8 written in base 36 is at most six characters, plus the counter. For
        // example, 12345678 becomes 7clzi, which gives acc7clzi1 for the first name.
        return "acc" + Long.toString(System.nanoTime() % 100000000L, 36) + (++seq);
    }

    private static Map<String, Object> user(String name) {
        // The server's users row whose userName matches, read by later checks for ids, nicknames
        // and passwords.
        return server().db.find("users", "userName", name);
    }

    private static String count(String table, String userId, String orderState) {
        // Counts this user's rows in the table, further limited to one orderState when it is not
        // null, and returns the count as text to compare with views.
        return String.valueOf(server().db.where(table, r -> Db.eq(r.get("userId"), userId)
                && (orderState == null || Db.eq(r.get("orderState"), orderState))).size());
    }

    private static Activity openRegister(MainActivity main) {
        // Expects nobody to be logged in: only then does the head picture open login, whose
        // register link opens the register screen.
        click(main, R.id.for_tab);
        click(main, R.id.headiamgeview);
        clickText(next(), "没有账号？立即注册");
        return next();
    }

    private static void fillRegister(Activity reg, String name, String card) {
        type(reg, R.id.reg_username, name);
        type(reg, R.id.reg_password, PW);
        type(reg, R.id.reg_password2, PW);
        type(reg, R.id.true_stuno, "20150077");
        type(reg, R.id.stu_idcard, card);
    }

    /** Registers a new user through the register screen and logs it in; back on the 我的 tab. */
    private static String newUser(MainActivity main) {
        String name = uniqueName();
        Activity reg = openRegister(main);
        fillRegister(reg, name, CARD);
        // agreement_image accepts the agreement without opening the agreement screen.
        click(reg, R.id.agreement_image);
        click(reg, R.id.register_submit);
        await("registered", reg::isFinishing);
        // The login screen opened after registering already has the name filled in, so only the
        // password is typed.
        Activity login = next();
        type(login, R.id.login_password, PW);
        clickText(login, "登录");
        await("login", login::isFinishing);
        back();
        awaitText(main, name);
        return name;
    }

    private static Activity openAccount(MainActivity main, String nick) {
        click(main, R.id.headiamgeview);
        Activity acc = next();
        // Waits until the account screen shows the nickname, so its fields have been loaded.
        await("profile", () -> text(acc, R.id.nick).equals(nick));
        return acc;
    }

    private static void modify(Activity acc, String label, String value) {
        clickRow(acc, label);
        Activity edit = next();
        type(edit, R.id.content, value);
        // Clears toasts before confirming, so the await below sees this save's toast and not an
        // older one.
        ShadowToast.reset();
        click(edit, R.id.confirm);
        back();
        // The new value must show on the account screen as soon as the editor is left.
        assertTrue(texts(acc).contains(value));
        await(label + " saved", () -> "修改成功".equals(toast()));
    }

    private static void sheet(Activity acc, String label, String item) {
        clickRow(acc, label);
        // The row opens a screen with a dialog sheet; tapping the item picks it, and Back returns
        // to the account screen.
        next();
        tap(dialog().getWindow().getDecorView(), item);
        ShadowToast.reset();
        back();
        await(label + " saved", () -> "修改成功".equals(toast()));
    }

    /** The crop step: checks the request, hands back a 320x320 picture, waits for the upload; returns the new URL. */
    private static String crop(Activity acc, Uri from, int colour, String name, String before) throws Exception {
        Intent crop = asked(acc);
        // The crop must be asked for with the source Uri and an outputX of 320.
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(from, crop.getData());
        assertEquals(320, crop.getIntExtra("outputX", 0));
        Bitmap picture = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
        picture.eraseColor(colour);
        ShadowToast.reset();
        // The cropped bitmap is returned in the data extra, as the crop request expects.
        shadowOf(acc).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        await("upload", () -> "修改头像成功".equals(toast()));
        String url = user(name).get("headPic").toString();
        // before is null for the first upload, so this check only matters for the second one.
        assertNotEquals(before, url);
        assertTrue(url, url.startsWith("http://" + server().hostPort() + "/img/"));
        try (InputStream in = new URL(url).openStream()) {
            // The bytes served at headPic must equal the headImage.jpg file in
            // Constants.IMAGEPATH.
            assertArrayEquals(Files.readAllBytes(new File(Constants.IMAGEPATH, "headImage.jpg").toPath()), in.readAllBytes());
        }
        return url;
    }

    /** The intent the screen started for a result last (an implicit one that no screen of the app answers). */
    private static Intent asked(Activity a) {
        nextIntent();
        // getNextStartedActivityForResult removes the oldest for-result start recorded for the
        // activity. receiveResult later finds the request code by this same intent object.
        return shadowOf(a).getNextStartedActivityForResult().intent;
    }

    /** Whether the picture loaded from the server shows (Picasso hands it over after a delay of the clock). */
    private static boolean loaded(ImageView v) {
        // Moves the clock 100 ms before each check. Only Picasso's own drawable class passes, so a
        // placeholder from a resource does not count.
        pass(100);
        Drawable d = v.getDrawable();
        return d instanceof BitmapDrawable && d.getClass().getSimpleName().equals("PicassoDrawable");
    }

    private static void saveAddress(Activity ed, String detail, String... area) {
        // Fills the fields the save needs with valid values, picks the area, checks that the area
        // text joins the names with spaces, saves, and returns to the list.
        type(ed, R.id.mobile, "13900000000");
        type(ed, R.id.detail, detail);
        type(ed, R.id.code, "100010");
        clickRow(ed, "所在区域");
        pickArea(next(), area);
        back();
        assertEquals(String.join(" ", area), text(ed, R.id.area));
        clickText(ed, "保存");
        await("saved", ed::isFinishing);
        back();
    }



    /** The address rows the list shows. */
    private static int rows(Activity list) {
        int n = 0;
        // Every address row has exactly one 编辑 text, so counting those texts counts the rows.
        for (String t : texts(list).split(" \\| ")) {
            n += t.equals("编辑") ? 1 : 0;
        }
        return n;
    }

    /** The shown address row of that consignee. */
    private static View row(Activity list, String consignee) {
        View v = findText(list.getWindow().getDecorView(), consignee);
        // Climbs from the view showing the text up to the ListView's direct child, which is the
        // whole row.
        while (!(v.getParent() instanceof ListView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** The message of the latest ShowMsg dialog. */
    private static String msg() {
        return text(dialog().getWindow().getDecorView(), R.id.show_msg_text);
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps the row or button that shows the text. */
    private static void clickRow(Activity a, String label) {
        tap(a.getWindow().getDecorView(), label);
    }



    private static void pressBack(Activity a) {
        // Sends only the key-down event for Back, then runs the work that is pending.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
    }

    /**
     * Thrown from checkExit to stop System.exit. Its own type keeps it apart from other
     * SecurityExceptions.
     */
    private static final class ExitCalled extends SecurityException {
    }

    /** Runs the step; whether it asked to end the process (which is refused here). */
    private static boolean exits(Runnable step) {
        SecurityManager old = System.getSecurityManager();
        // The replacement manager allows every permission, so only exit is blocked; finally puts
        // the previous manager back even when the step throws.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                throw new ExitCalled();
            }
        });
        try {
            step.run();
            return false;
        } catch (ExitCalled expected) {
            return true;
        } finally {
            System.setSecurityManager(old);
        }
    }

    @Test
    public void splashLeftOrTurnedBeforeItsDelayOpensNothingOfTheOldOne() {
        usePath();
        reset();
        Activity splash = launch(launcher("WelcomeActivity"));
        // The splash is left with Back after 1 s. Once past its 3 s mark no screen starts, so the
        // timer of a finished splash opens nothing.
        pass(1000);
        back();
        assertTrue(splash.isFinishing());
        pass(3000);
        assertNull(nextIntent());

        // turned after 1 s: the new splash waits its own 3 s
        org.robolectric.android.controller.ActivityController<ynt.proj.yntschproject.WelcomeActivity> c =
                org.robolectric.Robolectric.buildActivity(ynt.proj.yntschproject.WelcomeActivity.class,
                        launcher("WelcomeActivity")).setup();
        pass(1000);
        // The recreate happens at 1000 ms, so the old splash's mark passes at 3000 ms within the
        // next 2900 ms and starts nothing. The new splash's own 3 s ends at 4000 ms, after 100 ms
        // more, and opens MainActivity.
        c.recreate();
        pass(2900);
        assertNull(nextIntent());
        pass(100);
        assertEquals(MainActivity.class.getName(), nextIntent().getComponent().getClassName());
    }

    @Test
    public void homeTurnedKeepsOneFragmentOfEachTab() {
        startApp();
        org.robolectric.android.controller.ActivityController<MainActivity> c =
                org.robolectric.Robolectric.buildActivity(MainActivity.class).setup();
        // Tabs two and four are visited, so the first, second and fourth tabs each have a fragment
        // before the recreate.
        click(c.get(), R.id.two_tab);
        click(c.get(), R.id.for_tab);
        settle();
        c.recreate();
        settle();
        android.view.ViewGroup fragments = c.get().findViewById(R.id.main_fragments);
        int shown = 0;
        for (int i = 0; i < fragments.getChildCount(); i++) {
            shown += fragments.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        // After the recreate there must be three fragment views and only one visible, the first
        // tab's.
        assertEquals(3, fragments.getChildCount());
        assertEquals(1, shown);
        assertTrue(c.get().findViewById(R.id.fist_city).isShown());
    }

    @Test
    public void headPictureUploadCutOffSaysItFailed() {
        MainActivity main = startApp();
        String name = newUser(main);
        Activity acc = openAccount(main, name);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        clickRow(acc, "头像");
        tap(dialog().getWindow().getDecorView(), "拍照");
        shadowOf(acc).receiveResult(asked(acc), Activity.RESULT_OK, null);
        Intent crop = asked(acc);
        // the connection drops before any answer
        whileRouted("personal/uploadHead", (req, old) -> {
            throw new AssertionError("connection cut");
        }, () -> {
            shadowOf(acc).receiveResult(crop, Activity.RESULT_OK,
                    new Intent().putExtra("data", Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888)));
            await("failure told", () -> "修改头像失败".equals(toast()));
        });
        idle();
        // After the failure, no fragment tagged Loading is left.
        assertNull(((android.support.v4.app.FragmentActivity) acc).getSupportFragmentManager().findFragmentByTag("Loading"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void mineTabHidesAnEmptyCountsBadgeAndATurnBeforeItsAnswerFailsLeavesTheOldTabQuiet() {
        MainActivity main = startApp();
        // the server gives an empty count: its badge stays hidden
        whileRouted("personal/myInfo", (req, old) -> {
            // Wraps the normal handler and blanks obligationCount in its result.
            Map<String, Object> m = (Map<String, Object>) old.handle(req);
            ((Map<String, Object>) m.get("result")).put("obligationCount", "");
            return m;
        }, () -> {
            login(main, "test", "123456");
            awaitText(main, user("test").get("nickName").toString());
            settle();
        });
        assertEquals(View.GONE, main.findViewById(R.id.obligationCount).getVisibility());
        // the phone turns while the tab's answer is on its way, and it fails: only the new tab tells
        whileHeldThenFailing("personal/myInfo", () -> {
            // Visits the password screen and comes back, then recreates the activity while the
            // myInfo answer is held. Toasts are cleared so that only a toast after this point
            // counts.
            click(main, R.id.alter_pwd);
            next();
            back();
            main.recreate();
            idle();
            ShadowToast.reset();
        }, () -> toast() != null);
        settle();
        // The only toast must be the network error text.
        assertEquals(app().getString(R.string.network_error_tips), toast());
    }
}
