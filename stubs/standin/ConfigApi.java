/*
 * Stand-in for the app server's configuration API: the ad config (api/queryAdIdByPackage), the
 * privacy policy info (api/getPolicyInfo) and the page it points to (policy/...), the switch config
 * read by FuncSwitchUtils (api/getSwitchSet) and the version check of CheckVersionUtils
 * (api/queryAppVersion). It serves one configuration, which tests may change: ads configured (the
 * ad SDK stand-in fills none), VIP required, and 1.5.5 (the installed version) as the latest
 * release, so no update is offered.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public final class ConfigApi {
    private static final String POLICY_PAGE = "policy/privacy.html";

    private static volatile Map<String, Object> adConfig = defaultAdConfig();
    private static final AtomicInteger adConfigFailures = new AtomicInteger();
    private static final AtomicInteger adConfigRequests = new AtomicInteger();
    private static volatile String latestVersion = "1.5.5";
    private static volatile String renewContent = "";

    private ConfigApi() {
    }

    static void register(StandInServer server) {
        server.http().createContext("/api/queryAdIdByPackage", ConfigApi::adConfig);
        server.http().createContext("/api/getPolicyInfo", ConfigApi::policyInfo);
        server.http().createContext("/" + POLICY_PAGE, ConfigApi::policyPage);
        server.http().createContext("/api/getSwitchSet", ConfigApi::switchSet);
        server.http().createContext("/api/queryAppVersion", exchange -> appVersion(exchange, server));
    }

    /** The ad config answered from now on: the defaults with these fields replaced (null: the defaults). */
    public static void setAdConfig(Map<String, ?> fields) {
        Map<String, Object> config = defaultAdConfig();
        if (fields != null) {
            config.putAll(fields);
        }
        adConfig = config;
    }

    /** The next count ad config requests fail with HTTP 503, as a server that is down. */
    public static void failAdConfig(int count) {
        adConfigFailures.set(count);
    }

    /** The ad config requests received so far, failed ones included. */
    public static int adConfigRequests() {
        return adConfigRequests.get();
    }

    /** The release the version check reports as the latest one. */
    public static void setLatestVersion(String versionName, String content) {
        latestVersion = versionName;
        renewContent = content;
    }

    private static Map<String, Object> defaultAdConfig() {
        Map<String, Object> config = new LinkedHashMap<>();
        config.put("code", 200);
        config.put("msg", "成功");
        config.put("status", 1);
        config.put("adAppId", "standin-app");
        config.put("splashCodeId", "standin-splash");
        config.put("videoCodeId", "standin-video");
        config.put("dialogCodeId", "standin-dialog");
        config.put("bannerCodeId", "standin-banner");
        config.put("closeAd", 0);
        config.put("vacationNormal", 1);
        config.put("adGeneralMode", 1);
        config.put("isShowSplashAd", 0);
        config.put("umengId", "");
        return config;
    }

    private static void adConfig(HttpExchange exchange) throws IOException {
        adConfigRequests.incrementAndGet();
        if (adConfigFailures.getAndUpdate(n -> Math.max(0, n - 1)) > 0) {
            Http.send(exchange, 503, "text/plain; charset=utf-8", "down".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Http.json(exchange, adConfig);
    }

    private static void policyInfo(HttpExchange exchange) throws IOException {
        ok(exchange, "obj", Map.of("id", 1, "pageUrl", POLICY_PAGE));
    }

    private static void policyPage(HttpExchange exchange) throws IOException {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>隐私政策</title></head>"
                + "<body><h2>隐私政策</h2>"
                + "<p>我们仅在提供视频处理、链接提取、登录与会员服务所必需的范围内收集和使用您的信息。</p>"
                + "<p>您处理的视频、音频和图片保存在您的设备上，不会上传，除非您使用语音转文字或文字识别功能。</p>"
                + "<p>未经您的同意，我们不会向第三方共享、转让或公开披露您的个人信息。</p>"
                + "</body></html>";
        Http.send(exchange, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static void switchSet(HttpExchange exchange) throws IOException {
        ok(exchange, "data", Map.of("if_need_vip", true, "payReferer", "", "payMethod", 1, "wxPayMethod", 1));
    }

    private static void appVersion(HttpExchange exchange, StandInServer server) throws IOException {
        String packageName = Http.params(exchange).getOrDefault("packageName", "");
        ok(exchange, "obj", Map.of(
                "appName", packageName,
                "apkUrl", server.url + "/apk/" + packageName + "-" + latestVersion + ".apk",
                "isRenew", 1,
                "versionName", latestVersion,
                "renewContent", renewContent));
    }

    /** The server's success reply: code 200 with the payload under its name. */
    private static void ok(HttpExchange exchange, String name, Object payload) throws IOException {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", 200);
        reply.put("msg", "成功");
        reply.put(name, payload);
        Http.json(exchange, reply);
    }
}
