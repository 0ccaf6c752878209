/*
 * Stand-in for the app server's accounts: register and log in (api/doRegisterOnNew,
 * api/doLoginOnNew, which UserSession.loadUser also calls to refresh the user) and the SMS code
 * (api/sendSmsCode, api/checkSmsCode; each code sent is printed, as an SMS gateway would deliver
 * it). Accounts are kept in memory, one per login type and account name; a new one is never VIP.
 * Every request must carry the headers RequestSigningInterceptor adds. On the encrypted APIs
 * (ApiConfig.isEncryptedApi) form values arrive Base64-encoded (ParamEncoder) and the user goes
 * back as the JSON string "data" with objKey = MD5 hex of data (DigestUtil), which
 * ResponseDecryptingInterceptor checks.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public final class AccountApi {
    private static final String[] SIGNED_HEADERS = {"appId", "packageName", "versionCode", "channel"};
    private static final long CODE_VALID_MILLIS = 5 * 60 * 1000;

    private static final Object LOCK = new Object();
    /** Accounts by id. */
    private static final Map<String, Account> ACCOUNTS = new HashMap<>();
    /** Account ids by login type + ":" + account name. */
    private static final Map<String, String> IDS = new HashMap<>();
    /** The last code sent to each phone, with the time it runs out. */
    private static final Map<String, Object[]> CODES = new HashMap<>();
    private static final AtomicLong NEXT_ID = new AtomicLong(100001);
    private static final SecureRandom RANDOM = new SecureRandom();

    private AccountApi() {
    }

    private static final class Account {
        String id;
        String username;
        String pwd;
        String nickName;
        String loginType;
        int isVip;
        String vipType = "";
        String orderNo = "";
        int vipTimes;

        Map<String, Object> user() {
            Map<String, Object> user = new LinkedHashMap<>();
            user.put("id", id);
            user.put("username", username);
            user.put("nickName", nickName);
            user.put("loginType", loginType);
            user.put("isVip", isVip);
            user.put("vipType", vipType);
            user.put("orderNo", orderNo);
            user.put("vipTimes", vipTimes);
            return user;
        }
    }

    static void register(StandInServer server) {
        server.http().createContext("/api/doRegisterOnNew", exchange -> handle(exchange, true, AccountApi::doRegister));
        server.http().createContext("/api/doLoginOnNew", exchange -> handle(exchange, true, AccountApi::doLogin));
        server.http().createContext("/api/sendSmsCode", exchange -> handle(exchange, false, AccountApi::sendSmsCode));
        server.http().createContext("/api/checkSmsCode", exchange -> handle(exchange, false, AccountApi::checkSmsCode));
    }

    /** The account with this id as the app's User sees it (no password), or null. */
    public static Map<String, Object> userById(String userId) {
        synchronized (LOCK) {
            Account account = ACCOUNTS.get(userId);
            return account == null ? null : account.user();
        }
    }

    /**
     * Makes the account a VIP of vipType whose last paid order is orderNo. Only BillingApi calls it,
     * when a test's own call has marked that order paid.
     */
    public static void grantVip(String userId, String vipType, String orderNo) {
        synchronized (LOCK) {
            Account account = ACCOUNTS.get(userId);
            if (account == null) {
                throw new IllegalArgumentException("no account " + userId);
            }
            account.isVip = 1;
            account.vipType = vipType;
            account.orderNo = orderNo;
        }
    }

    private interface Api {
        Map<String, Object> answer(Map<String, String> params);
    }

    private static void handle(HttpExchange exchange, boolean encrypted, Api api) throws IOException {
        for (String header : SIGNED_HEADERS) {
            String value = exchange.getRequestHeaders().getFirst(header);
            if (value == null || value.isEmpty()) {
                Http.send(exchange, 403, "application/json; charset=utf-8",
                        Http.GSON.toJson(Http.reply(403, "缺少请求头 " + header)).getBytes(StandardCharsets.UTF_8));
                return;
            }
        }
        Map<String, String> params = Http.params(exchange);
        if (encrypted) {
            try {
                params.replaceAll((name, value) -> new String(Base64.getDecoder().decode(value), StandardCharsets.UTF_8));
            } catch (IllegalArgumentException e) {
                Http.json(exchange, Http.reply(400, "参数错误"));
                return;
            }
        }
        Http.json(exchange, api.answer(params));
    }

    /** A success reply carrying the user as the "data" string and its digest as "objKey". */
    private static Map<String, Object> userReply(Account account, String msg) {
        Map<String, Object> reply = Http.reply(200, msg);
        String data = Http.GSON.toJson(account.user());
        reply.put("data", data);
        reply.put("objKey", Http.md5(data));
        return reply;
    }

    private static boolean missing(Map<String, String> params, String... names) {
        for (String name : names) {
            String value = params.get(name);
            if (value == null || value.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    private static Account create(Map<String, String> params) {
        Account account = new Account();
        account.id = String.valueOf(NEXT_ID.getAndIncrement());
        account.username = params.get("username");
        account.pwd = params.get("pwd");
        account.loginType = params.get("loginType");
        account.nickName = params.getOrDefault("nickName", "");
        if (account.nickName.isEmpty()) {
            account.nickName = account.username;
        }
        ACCOUNTS.put(account.id, account);
        IDS.put(account.loginType + ":" + account.username, account.id);
        return account;
    }

    /** A new account is made; an existing one answers code 1, on which the app logs in instead. */
    private static Map<String, Object> doRegister(Map<String, String> params) {
        if (missing(params, "username", "pwd", "loginType")) {
            return Http.reply(400, "参数错误");
        }
        synchronized (LOCK) {
            if (IDS.containsKey(params.get("loginType") + ":" + params.get("username"))) {
                return Http.reply(1, "账号已存在");
            }
            return userReply(create(params), "注册成功");
        }
    }

    /** Logs in with the password hash the account was made with; an unknown account is made first. */
    private static Map<String, Object> doLogin(Map<String, String> params) {
        if (missing(params, "username", "pwd", "loginType")) {
            return Http.reply(400, "参数错误");
        }
        synchronized (LOCK) {
            String id = IDS.get(params.get("loginType") + ":" + params.get("username"));
            if (id == null) {
                return userReply(create(params), "登录成功");
            }
            Account account = ACCOUNTS.get(id);
            if (!account.pwd.equals(params.get("pwd"))) {
                return Http.reply(2, "账号或密码错误");
            }
            return userReply(account, "登录成功");
        }
    }

    private static Map<String, Object> sendSmsCode(Map<String, String> params) {
        String phone = params.get("phone");
        if (phone == null || !phone.matches("1\\d{10}")) {
            return Http.reply(400, "手机号格式错误");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        synchronized (LOCK) {
            CODES.put(phone, new Object[]{code, System.currentTimeMillis() + CODE_VALID_MILLIS});
        }
        System.out.println("[standin sms] to " + phone + ": code " + code);
        return Http.reply(200, "验证码已发送");
    }

    /** A code is good once, for five minutes after it was sent. */
    private static Map<String, Object> checkSmsCode(Map<String, String> params) {
        synchronized (LOCK) {
            Object[] sent = CODES.get(params.get("phone"));
            if (sent == null || (long) sent[1] < System.currentTimeMillis() || !sent[0].equals(params.get("code"))) {
                return Http.reply(2, "验证码错误或已过期");
            }
            CODES.remove(params.get("phone"));
        }
        return Http.reply(200, "验证通过");
    }
}
