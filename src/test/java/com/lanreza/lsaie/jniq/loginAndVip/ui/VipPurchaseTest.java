/*
 * Drives the app's VIP purchase screens under Robolectric against a local HTTP server started once
 * per class, checking that VIP status follows the server's order state rather than the client's
 * pay flow. Each test first sets its own login state, since UserSession is a process-wide
 * singleton shared by all tests. Screens are opened through open() so closeScreens can close them,
 * and dialogs are walked with tap(), shown() and showing(). payOnH5Page is the shared pay path: it
 * takes the H5PayActivity the payer just started, pulls the pay link from the page's HTML, leaves
 * and returns, confirms, and hands the result back to the payer. Server-side order state is read
 * directly with fetch and orderStatus and changed with BillingApi.markPaid.
 */
package com.lanreza.lsaie.jniq.loginAndVip.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanreza.lsaie.jniq.R;
import com.lanreza.lsaie.jniq.activity.ExtractPreviewSaveImageActivity;
import com.lanreza.lsaie.jniq.activity.MainActivity;
import com.lanreza.lsaie.jniq.dialog.CouponDialog;
import com.lanreza.lsaie.jniq.dialog.PaymentDialog;
import com.lanreza.lsaie.jniq.dialog.PurchaseAgreementDialog;
import com.lanreza.lsaie.jniq.dialog.PurchaseDialog;
import com.lanreza.lsaie.jniq.entity.WebAppInterface;
import com.lanreza.lsaie.jniq.loginAndVip.model.User;
import com.lanreza.lsaie.jniq.manager.UserSession;
import com.lanreza.lsaie.jniq.support.Screens;
import com.lanreza.lsaie.jniq.support.TestAccounts;
import com.zendarel.media.picker.MediaPickerActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import standin.BillingApi;
import standin.StandInServer;

/**
 * Buying VIP against the billing stand-in: the VIP center and the pay-to-save panel, the H5 pay
 * page, order polling, coupons, and the gates that send a user to login and then to the VIP center.
 */
@RunWith(RobolectricTestRunner.class)
public class VipPurchaseTest {
    /**
     * Static so every test reuses the one server; its url is the base for every direct request
     * below.
     */
    private static StandInServer server;
    /**
     * Holds every controller built by open() or payOnH5Page, so closeScreens can close them all
     * and destroyFinished can find finished screens.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws IOException {
        server = StandInServer.start();
    }

    @After
    public void closeScreens() {
        // Runs after each test, so screens from one test do not stay alive into the next.
        for (ActivityController<?> controller : controllers) {
            controller.close();
        }
    }

    @Test
    public void unpaidOrderLeavesTheUserFreeAndThePayPanelUp() throws Exception {
        User user = TestAccounts.loginFreshUser();
        Activity page = openSavePage();
        RecyclerView goods = page.findViewById(R.id.rec_vip);
        // The goods load asynchronously, so the test waits for all three items before reading the
        // price.
        Screens.waitFor(() -> goods.getAdapter().getItemCount() == 3, "the goods");
        assertEquals("98", ((TextView) page.findViewById(R.id.textPrice)).getText().toString());

        tap(page.findViewById(R.id.contentBuyNow));
        tap(shown(PurchaseAgreementDialog.class).findViewById(R.id.tvOk));
        // Agreeing opens PaymentDialog, and the tv_pay_wx choice starts the H5 pay page.
        tap(shown(PaymentDialog.class).findViewById(R.id.tv_pay_wx));
        // Nothing marks this order paid, so the server keeps it unpaid.
        String order = payOnH5Page(page);

        Screens.waitFor(() -> showing(page.getString(R.string.text_vip_result_tips)), "the pay result prompt");
        // 1 is the status the server reports here for an order that nobody marked paid.
        assertEquals(1, orderStatus(order, user.getId()));
        assertFalse(UserSession.getInstance().isVipUser());
        assertEquals(View.VISIBLE, page.findViewById(R.id.vip_view).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.pay_view).getVisibility());

        // Back does not close the page while the user is not VIP; it shows PurchaseDialog again.
        page.onBackPressed();
        assertNotNull(shown(PurchaseDialog.class));
        assertFalse(page.isFinishing());
    }

    @Test
    public void paidOrderTurnsTheUserVipAndOnlyItsOwnOrderCountsAsSuccess() throws Exception {
        TestAccounts.loginFreshUser();
        Activity main = open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // The first tool use is free, so even a non-VIP reaches the picker here.
        tap(main.findViewById(R.id.btn_convert));
        assertStarted(MediaPickerActivity.class);

        VipCenterActivity center = openVipCenter(main);
        tap(center.findViewById(R.id.open_vip_button));
        tap(shown(PurchaseAgreementDialog.class).findViewById(R.id.tvOk));
        String order = payOnH5Page(center);
        // An unpaid order after the page's result makes the center show its querying prompt
        // instead of a success.
        Screens.waitFor(() -> showing("正在查询开通结果"), "the order query after an unpaid refresh");
        assertFalse(ShadowToast.showedToast("会员开通成功"));

        BillingApi.markPaid(order);
        // waitFor moves the looper clock forward, so the app's repeated order query runs again and
        // now sees the paid order.
        Screens.waitFor(() -> "会员开通成功".equals(ShadowToast.getTextOfLatestToast()), "the success message");
        assertTrue(center.isFinishing());
        assertTrue(UserSession.getInstance().isVipUser());
        // The second tool use would send a non-VIP to the VIP center, so reaching the picker shows
        // the new VIP status.
        tap(main.findViewById(R.id.btn_convert));
        assertStarted(MediaPickerActivity.class);
        assertEquals(View.GONE, openSavePage().findViewById(R.id.pay_view).getVisibility());

        // A VIP buys once more: the refreshed user names the earlier order, so this one is queried.
        ShadowToast.reset();
        // The reset clears the earlier success toast, so the checks below only see toasts from
        // this purchase.
        VipCenterActivity again = openVipCenter(main);
        tap(again.findViewById(R.id.open_vip_button));
        tap(shown(PurchaseAgreementDialog.class).findViewById(R.id.tvOk));
        payOnH5Page(again);
        Screens.waitFor(() -> showing("正在查询开通结果"), "the order query");
        assertFalse(ShadowToast.showedToast("会员开通成功"));
        // The new order stays unpaid, so the center must not finish.
        assertFalse(again.isFinishing());
    }

    @Test
    public void overlappingReloadsKeepTheNewerPaidUser() throws Exception {
        User user = TestAccounts.loginFreshUser();
        // nanoTime gives an order code no earlier test has used.
        String order = "T" + System.nanoTime();
        // Creates the order straight on the server and binds it to this user, without going
        // through the app.
        fetch(server.url + "/wxPayOnConfig/createOrderOnPackageName?vipPriceId=2&code=" + order + "&userid=" + user.getId());
        // Both reloads start from the same user; the first is answered before the payment, the second after it.
        List<Runnable> requests = new ArrayList<>();
        // The IO scheduler is replaced by one that only queues tasks, so the network work of both
        // loadUser calls waits in requests.
        RxJavaPlugins.setIoSchedulerHandler(io -> Schedulers.from(requests::add));
        try {
            UserSession.getInstance().loadUser();
            UserSession.getInstance().loadUser();
        } finally {
            // Reset in finally, so later code gets the normal IO scheduler even if a loadUser call
            // throws.
            RxJavaPlugins.setIoSchedulerHandler(null);
        }
        // The first reload reads the user before the payment and the second after it; the user
        // from the later answer, which is VIP, must be the one kept.
        requests.get(0).run();
        BillingApi.markPaid(order);
        requests.get(1).run();
        assertTrue(UserSession.getInstance().isVipUser());
    }

    @Test
    public void claimedCouponLowersThePriceAndTheOrder() throws Exception {
        TestAccounts.loginFreshUser();
        VipCenterActivity center = openVipCenter(open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)));
        TextView coupon = center.findViewById(R.id.tvCouponTip);
        TextView price = center.findViewById(R.id.tv_price);
        // The coupon offer loads asynchronously, so its text is awaited before prices are read.
        Screens.waitFor(() -> "点击领取优惠劵，最高享0元购".equals(coupon.getText().toString()), "the coupon offer");
        assertEquals("98", price.getText().toString());
        assertEquals("原价¥198", ((TextView) center.findViewById(R.id.tvOriginPrice)).getText().toString());

        // Claiming applies the default item's coupon: 98 minus 20 gives 78.00, and the
        // original-price line turns into the coupon line.
        tap(center.findViewById(R.id.view_coupon));
        assertEquals("年度会员优惠券立减20", coupon.getText().toString());
        assertEquals("78.00", price.getText().toString());
        assertEquals("优惠券：立减20元", ((TextView) center.findViewById(R.id.tvOriginPrice)).getText().toString());
        RecyclerView goods = center.findViewById(R.id.vip_goods_list);
        // Without a measure and layout the list has no bound rows, and
        // findViewHolderForAdapterPosition would return null.
        layout(goods);
        // The third item has a coupon of 5, so its shown price becomes 25.00.
        tap(goods.findViewHolderForAdapterPosition(2).itemView);
        assertEquals("月度会员优惠券立减5", coupon.getText().toString());
        assertEquals("25.00", price.getText().toString());

        tap(center.findViewById(R.id.open_vip_button));
        tap(shown(PurchaseAgreementDialog.class).findViewById(R.id.tvOk));
        // Here agreeing starts the H5 pay page directly, with no PaymentDialog in between; the
        // page url is in the OrderUrl extra.
        Intent pay = shadowOf(center).getNextStartedActivity();
        String url = pay.getStringExtra("OrderUrl");
        // The order url carries the claimed coupon's id, so the server can lower the order itself.
        assertEquals("12", Uri.parse(url).getQueryParameter("bsVipRetentionId"));
        assertTrue(fetch(url).contains("应付：¥25.00"));

        // Back first offers the CouponDialog, and closing it lets the center finish.
        center.onBackPressed();
        tap(shown(CouponDialog.class).findViewById(R.id.iv_close));
        assertTrue(center.isFinishing());
    }

    @Test
    public void toolsAreFreeOnceThenAskForLoginThenForVip() throws Exception {
        // Logged out, the first use is free and the second asks for login.
        UserSession.getInstance().logout();
        Activity main = open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        tap(main.findViewById(R.id.btn_convert));
        assertStarted(MediaPickerActivity.class);
        tap(main.findViewById(R.id.btn_convert));
        assertStarted(LoginIndexActivity.class);

        // Once logged in but not VIP, the same tap leads to the VIP center.
        TestAccounts.loginFreshUser();
        tap(main.findViewById(R.id.btn_convert));
        assertStarted(VipCenterActivity.class);
    }

    // ------------------------------------------------------------------ helpers

    private <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        // The activity class comes from the intent's component; the cast is unchecked, so a caller
        // expecting another type fails with ClassCastException where it uses the result.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so its views are ready.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    /** The save page of extracted pictures, as link extraction opens it. */
    private Activity openSavePage() throws ClassNotFoundException {
        // One image from the server is passed in the url list extra, as the save page expects a
        // list of picture urls.
        return open(new Intent(RuntimeEnvironment.getApplication(), ExtractPreviewSaveImageActivity.class)
                .putStringArrayListExtra("url", new ArrayList<>(Collections.singletonList(server.url + "/billing/images/a.png"))));
    }

    /** Destroys the screens the app finished, as the platform would. */
    private void destroyFinished() {
        for (ActivityController<?> controller : controllers) {
            // The isDestroyed check keeps a screen from being destroyed a second time on a later
            // call.
            if (controller.get().isFinishing() && !controller.get().isDestroyed()) {
                // Steps run in platform order: pause, then stop, then destroy.
                controller.pause().stop().destroy();
            }
        }
    }

    /** The VIP center as the Mine tab of the main screen opens it, once its goods are there. */
    private VipCenterActivity openVipCenter(Activity main) throws ClassNotFoundException {
        VipCenterActivity.start(main);
        // The start made by VipCenterActivity.start is read back and set up as a real activity.
        VipCenterActivity center = open(assertStarted(VipCenterActivity.class));
        RecyclerView goods = center.findViewById(R.id.vip_goods_list);
        Screens.waitFor(() -> goods.getAdapter().getItemCount() == 3, "the goods");
        return center;
    }

    /**
     * Goes through the H5 pay page the payer opened as a user would: the page loads (and so makes
     * the order), its pay link tells the app and hands over to WeChat, the user comes back and
     * confirms; the page's result goes back to the payer. Returns the order code.
     */
    private String payOnH5Page(Activity payer) throws Exception {
        // Screens finished earlier are destroyed first, as the platform would before the pay page
        // takes over.
        destroyFinished();
        Intent intent = shadowOf(payer).getNextStartedActivity();
        assertEquals(H5PayActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<H5PayActivity> controller = Robolectric.buildActivity(H5PayActivity.class, intent).setup();
        controllers.add(controller);
        H5PayActivity h5 = controller.get();
        WebView web = h5.findViewById(R.id.web_view);
        // Fetching the same url the web view loaded makes the server create the order and return
        // the page HTML.
        String url = shadowOf(web).getLastLoadedUrl();
        Matcher link = Pattern.compile("href=\"(weixin://[^\"]+)\"").matcher(fetch(url));
        assertTrue(link.find());

        ((WebAppInterface) shadowOf(web).getJavascriptInterface("AndroidJs")).showH5Loading();
        // The client's override for the weixin link must start an ACTION_VIEW intent to hand over
        // to WeChat.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, request(link.group(1)));
        assertEquals(Intent.ACTION_VIEW, shadowOf(h5).getNextStartedActivity().getAction());
        // Pause, some real time, then resume stand for leaving for the payment app and coming
        // back; on resume the page shows the dialog with confirm_btn.
        controller.pause();
        Thread.sleep(700);
        controller.resume();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn));
        assertTrue(h5.isFinishing());
        // Robolectric does not deliver results by itself, so the pay page's result code and intent
        // are handed to the payer, keyed by the intent that started it.
        shadowOf(payer).receiveResult(intent, shadowOf(h5).getResultCode(), shadowOf(h5).getResultIntent());
        destroyFinished();
        // The order code is the code parameter of the pay page url.
        return Uri.parse(url).getQueryParameter("code");
    }

    /**
     * Describes a top-level GET made by a user tap and not a redirect, as a tap on the page's link
     * would be.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return true;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }

    private static String fetch(String url) throws IOException {
        // A blocking GET; try-with-resources closes the response after its body is read into a
        // string.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return response.body().string();
        }
    }

    /** The order's status as the app's poll reads it (orderApi/getOrderStatus). */
    private static int orderStatus(String order, String userId) throws IOException {
        Request request = new Request.Builder().url(server.url + "/orderApi/getOrderStatus")
                .post(new FormBody.Builder().add("orderNo", order).add("userId", userId).build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // The integer after "data": is taken straight from the JSON text; the assertion fails
            // when the response has none.
            Matcher data = Pattern.compile("\"data\":(\\d+)").matcher(response.body().string());
            assertTrue(data.find());
            return Integer.parseInt(data.group(1));
        }
    }

    private static Intent assertStarted(Class<?> screen) {
        // Waits on the application's shared queue of started activities; each call takes one
        // intent, so the next start must be this screen or the assertion fails.
        Intent intent = Screens.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(),
                screen.getSimpleName());
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Taps the view after the app's double-tap guards (400 ms) have passed. */
    private static void tap(View view) throws InterruptedException {
        Thread.sleep(450);
        // performClick returns true only when the view has a click listener, so a dead view fails
        // here.
        assertTrue(view.performClick());
        // A condition that is true at once still idles the main looper for 100 ms of its clock, so
        // work posted by the click runs.
        Screens.waitFor(() -> true, "the tap");
    }

    private static <T extends Dialog> T shown(Class<T> type) {
        T found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Keeps the last showing dialog of the type in the shown list, so the latest of
            // several wins.
            if (type.isInstance(dialog) && dialog.isShowing()) {
                found = type.cast(dialog);
            }
        }
        assertNotNull(type.getSimpleName() + " not shown", found);
        return found;
    }

    /** Whether a dialog showing now has a text view with this text. */
    private static boolean showing(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Searches each showing dialog's whole view tree from its decor view.
            if (dialog.isShowing() && hasText(dialog.getWindow().getDecorView(), text)) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasText(View view, String text) {
        // Depth-first search that needs the whole text to match exactly; a partial match does not
        // count.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void layout(RecyclerView list) {
        // Width exactly 1080 and height up to 1920, then laid out at the measured height, so
        // visible rows get view holders.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
    }
}
