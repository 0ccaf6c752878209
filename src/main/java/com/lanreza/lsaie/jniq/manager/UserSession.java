package com.lanreza.lsaie.jniq.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lanreza.lsaie.jniq.App;
import com.lanreza.lsaie.jniq.R;
import com.lanreza.lsaie.jniq.loginAndVip.model.ApiModel;
import com.lanreza.lsaie.jniq.loginAndVip.model.CouponModel;
import com.lanreza.lsaie.jniq.loginAndVip.model.User;
import com.lanreza.lsaie.jniq.loginAndVip.model.UserEvent;
import com.lanreza.lsaie.jniq.loginAndVip.model.UserRefreshEvent;

import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePal;

import rxhttp.wrapper.param.RxHttp;

/**
 * The one user session. The user the app server returned at login is kept in SharedPreferences
 * (as JSON), reloaded from the server by logging in again with the stored account, and every
 * change is posted as a UserEvent. VIP status comes only from the server's user.
 */
public class UserSession {
    private static final String PREFS_NAME = "user_session";
    private static final String KEY_USER = "user";

    private static volatile UserSession instance;

    private final Gson gson = new Gson();
    private User user;

    private UserSession() {
    }

    public static UserSession getInstance() {
        if (instance == null) {
            synchronized (UserSession.class) {
                if (instance == null) {
                    instance = new UserSession();
                }
            }
        }
        return instance;
    }

    private SharedPreferences getPrefs() {
        return App.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The logged-in user, or an empty user (no id, not VIP) when nobody is logged in.
     */
    public User getUser() {
        // Returns a new User on each call when logged out, so changes made to it are not kept.
        return user != null ? user : new User();
    }

    /**
     * Keeps the user (memory and preferences) and tells the screens through a UserEvent.
     */
    public void setUser(User user) {
        // Memory is set first, then preferences (apply writes in the background). A null user
        // removes the stored JSON, which is how logout works.
        this.user = user;
        if (user == null) {
            getPrefs().edit().remove(KEY_USER).apply();
        } else {
            getPrefs().edit().putString(KEY_USER, gson.toJson(user)).apply();
        }
        EventBus.getDefault().post(new UserEvent());
    }

    public boolean isLoggedIn() {
        return user != null && !TextUtils.isEmpty(user.getId());
    }

    public boolean isVipUser() {
        // isLoggedIn runs first, so user is known to be non-null here.
        return isLoggedIn() && user.getIsVip() == 1;
    }

    public String getUserId() {
        return isLoggedIn() ? user.getId() : "";
    }

    public String getVipType() {
        return getUser().getVipType();
    }

    public int getVipTimes() {
        return getUser().getVipTimes();
    }

    public String getOrderNo() {
        return getUser().getOrderNo();
    }

    /**
     * Reloads the user from the app server by logging in again with the stored account and
     * password hash. Success replaces the user (UserEvent); a failure posts a UserRefreshEvent.
     */
    public void loadUser() {
        if (!isLoggedIn()) {
            // Posted even when nobody is logged in, so listeners still get an answer.
            EventBus.getDefault().post(new UserRefreshEvent());
            return;
        }
        // Captured so the reply can be matched to the user who sent the request.
        final User current = user;
        RxHttp.postForm("api/doLoginOnNew")
                .add("appid", "YOUR_APP_ID")
                .add("username", current.getUsername())
                .add("pwd", current.getPassword())
                .add("loginType", current.getLoginType())
                .add("appname", App.getInstance().getString(R.string.app_name))
                .add("packageName", App.getInstance().getPackageName())
                .asClass(ApiModel.class)
                .subscribe(apiModel -> {
                    // The reply is dropped if the user changed while the request ran, e.g. a
                    // logout makes getUserId empty.
                    if (apiModel.getCode() == 200 && apiModel.getObj() != null
                            && TextUtils.equals(current.getId(), getUserId())) {
                        User fresh = apiModel.getObj();
                        // The stored password hash is copied onto the new user so the next reload
                        // and logoutIfNeeded still find it.
                        fresh.setPassword(current.getPassword());
                        setUser(fresh);
                    } else {
                        EventBus.getDefault().post(new UserRefreshEvent());
                    }
                }, throwable -> EventBus.getDefault().post(new UserRefreshEvent()));
    }

    /**
     * Reads the stored user into memory; with notify the screens get a UserEvent.
     */
    public void loadUserFromPrefs(boolean notify) {
        String json = getPrefs().getString(KEY_USER, null);
        // Gson throws on malformed JSON. Without notify, no UserEvent is posted.
        user = TextUtils.isEmpty(json) ? null : gson.fromJson(json, User.class);
        if (notify) {
            EventBus.getDefault().post(new UserEvent());
        }
    }

    /**
     * A stored user that cannot be reloaded from the server (no id, account or password hash) is
     * logged out.
     */
    public void logoutIfNeeded() {
        if (user != null && (TextUtils.isEmpty(user.getId()) || TextUtils.isEmpty(user.getUsername())
                || TextUtils.isEmpty(user.getPassword()))) {
            logout();
        }
    }

    public void logout() {
        setUser(null);
    }

    /**
     * Clears the purchase data kept for this user on the device: the retention coupons and the
     * activity countdown start time.
     */
    public void clearCache() {
        LitePal.deleteAll(CouponModel.class);
        // Clears every key in that preferences file, not only the countdown start time.
        App.getInstance().getSharedPreferences("sp_name_constant", Context.MODE_PRIVATE).edit().clear().apply();
    }
}
