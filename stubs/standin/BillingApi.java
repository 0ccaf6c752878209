/*
 * Stand-in for the app server's billing: the VIP goods (api/queryVipPriceByKey), the promotion with
 * its coupons (api/vip/queryActivityConfig, banner images under /billing/images/), WeChat app-pay
 * orders (wxPayOnConfig/createOrderOnPackageName), the H5 pay page (wxPayOnConfig/viewNewOnLoading,
 * which creates the order and hands the payment to the WeChat or Alipay app, so it never completes
 * here) and the order status (wxPayOnConfig/queryOrderStatusOnPackageName, orderApi/getOrderStatus).
 * Orders stay unpaid: only a test's own call to markPaid pays one, and then makes its user a VIP
 * through AccountApi.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public final class BillingApi {
    /** The stand-in's WeChat merchant account that signs the app-pay parameters. */
    private static final String WX_APP_ID = "wxstandin0000001";
    private static final String WX_MCH_ID = "1900000001";
    private static final String WX_API_KEY = UUID.randomUUID().toString().replace("-", "");

    /** Goods: id, accName, price, original price, productKey (the vipType it grants), default. */
    private static final Object[][] GOODS = {
            {1L, "永久会员", "198", "398", "0", 0},
            {2L, "年度会员", "98", "198", "1", 1},
            {3L, "月度会员", "30", "60", "2", 0},
    };
    /** Coupons: couponId, vipType, price off, minutes to use it. */
    private static final Object[][] COUPONS = {
            {11L, "1", "20", 30L},
            {12L, "2", "5", 30L},
    };
    /** The promotion's length in minutes. */
    private static final long SALE_MINUTES = 60;

    private static final Map<String, Order> ORDERS = new ConcurrentHashMap<>();
    private static String imagesUrl;

    private BillingApi() {
    }

    private static final class Order {
        String code;
        String userId;
        String type;
        String vipType;
        String name;
        String amount;
        volatile boolean paid;
    }

    static void register(StandInServer server) {
        imagesUrl = server.url + "/billing/images/";
        server.http().createContext("/billing/images/", BillingApi::image);
        server.http().createContext("/api/queryVipPriceByKey", exchange -> Http.json(exchange, goods()));
        server.http().createContext("/api/vip/queryActivityConfig", exchange -> Http.json(exchange, activity()));
        server.http().createContext("/wxPayOnConfig/createOrderOnPackageName", BillingApi::createOrder);
        server.http().createContext("/wxPayOnConfig/viewNewOnLoading", BillingApi::payPage);
        server.http().createContext("/wxPayOnConfig/queryOrderStatusOnPackageName", BillingApi::wechatStatus);
        server.http().createContext("/orderApi/getOrderStatus", BillingApi::orderStatus);
    }

    /**
     * Marks the order paid, as the pay provider's notification would, and makes its user a VIP of
     * the bought kind with this order as the last paid one. For a test's own call only.
     */
    public static void markPaid(String orderNo) {
        Order order = ORDERS.get(orderNo);
        if (order == null) {
            throw new IllegalArgumentException("no order " + orderNo);
        }
        order.paid = true;
        AccountApi.grantVip(order.userId, order.vipType, order.code);
    }

    private static Map<String, Object> goods() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Object[] row : GOODS) {
            Map<String, Object> goods = new LinkedHashMap<>();
            goods.put("id", row[0]);
            goods.put("accName", row[1]);
            goods.put("productName", row[1]);
            goods.put("productPrice", row[2]);
            goods.put("productOriginalPrice", row[3]);
            goods.put("productKey", row[4]);
            goods.put("isSelect", row[5]);
            list.add(goods);
        }
        Map<String, Object> reply = Http.reply(200, "成功");
        reply.put("obj", list);
        reply.put("isWechatAppPay", 1);
        reply.put("isAliAppPay", 0);
        return reply;
    }

    private static Map<String, Object> activity() {
        Map<String, Object> config = new LinkedHashMap<>();
        config.put("activeId", "sale");
        config.put("activeName", "限时特惠");
        config.put("activeType", 2);
        config.put("saleCycle", SALE_MINUTES);
        config.put("saleBanner", imagesUrl + "banner.png");
        config.put("backgroundUrl", imagesUrl + "background.png");
        config.put("imageUrl", imagesUrl + "panel.png");
        List<Map<String, Object>> coupons = new ArrayList<>();
        for (Object[] row : COUPONS) {
            Map<String, Object> coupon = new LinkedHashMap<>();
            coupon.put("couponId", row[0]);
            coupon.put("vipType", row[1]);
            coupon.put("price", row[2]);
            coupon.put("retContent", "立减" + row[2] + "元");
            coupon.put("retUrl", imagesUrl + "coupon.png");
            coupon.put("downTimeMills", (long) row[3] * 60 * 1000);
            coupons.add(coupon);
        }
        Map<String, Object> reply = Http.reply(200, "成功");
        reply.put("obj", config);
        reply.put("couponList", coupons);
        return reply;
    }

    /** A plain coloured picture for each banner name. */
    private static void image(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/billing/images/".length());
        BufferedImage image = new BufferedImage(320, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color(0xF8 << 16 | (name.hashCode() & 0xFFFF)));
        graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
        graphics.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        Http.send(exchange, 200, "image/png", png.toByteArray());
    }

    /**
     * Makes the order of the request's code for the user and the goods (less the coupon when it is
     * one for these goods); an order already made under the code is kept. Null with a reason in
     * error when the request does not name a known user and goods.
     */
    private static Order order(Map<String, String> params, StringBuilder error) {
        String code = params.getOrDefault("code", "");
        Map<String, Object> user = AccountApi.userById(params.getOrDefault("userid", ""));
        Object[] goods = null;
        for (Object[] row : GOODS) {
            if (String.valueOf(row[0]).equals(params.get("vipPriceId"))) {
                goods = row;
            }
        }
        if (code.isEmpty() || user == null || goods == null) {
            error.append(code.isEmpty() ? "订单号为空" : user == null ? "用户不存在" : "商品不存在");
            return null;
        }
        Order existing = ORDERS.get(code);
        if (existing != null) {
            return existing.userId.equals(user.get("id")) ? existing : null;
        }
        BigDecimal amount = new BigDecimal((String) goods[2]);
        for (Object[] coupon : COUPONS) {
            if (String.valueOf(coupon[0]).equals(params.get("bsVipRetentionId")) && coupon[1].equals(goods[4])) {
                amount = amount.subtract(new BigDecimal((String) coupon[2]));
            }
        }
        Order order = new Order();
        order.code = code;
        order.userId = (String) user.get("id");
        order.type = params.getOrDefault("type", "wxpay");
        order.vipType = (String) goods[4];
        order.name = (String) goods[1];
        order.amount = amount.max(BigDecimal.ZERO).setScale(2).toPlainString();
        ORDERS.put(code, order);
        return order;
    }

    /** A WeChat app-pay order: the signed parameters the WeChat app needs to pay it. */
    private static void createOrder(HttpExchange exchange) throws IOException {
        StringBuilder error = new StringBuilder();
        Order order = order(Http.params(exchange), error);
        if (order == null) {
            Http.json(exchange, Http.reply(500, error.length() > 0 ? error.toString() : "订单号已被使用"));
            return;
        }
        Map<String, String> signed = new TreeMap<>();
        signed.put("appid", WX_APP_ID);
        signed.put("partnerid", WX_MCH_ID);
        signed.put("prepayid", "wx" + UUID.nameUUIDFromBytes(order.code.getBytes(StandardCharsets.UTF_8)).toString().replace("-", ""));
        signed.put("package", "Sign=WXPay");
        signed.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
        signed.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder text = new StringBuilder();
        signed.forEach((name, value) -> text.append(name).append('=').append(value).append('&'));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("appId", WX_APP_ID);
        data.put("partnerId", WX_MCH_ID);
        data.put("prepayId", signed.get("prepayid"));
        data.put("packageValue", signed.get("package"));
        data.put("nonceStr", signed.get("noncestr"));
        data.put("timeStamp", signed.get("timestamp"));
        data.put("sign", Http.md5(text + "key=" + WX_API_KEY).toUpperCase());
        Map<String, Object> reply = Http.reply(200, "下单成功");
        reply.put("data", data);
        Http.json(exchange, reply);
    }

    /**
     * The H5 cashier: it makes the order and shows it; paying hands over to the WeChat or Alipay
     * app by its URL scheme (the page first tells the app through AndroidJs.showH5Loading), so the
     * payment is never completed on this machine.
     */
    private static void payPage(HttpExchange exchange) throws IOException {
        StringBuilder error = new StringBuilder();
        Order order = order(Http.params(exchange), error);
        String body;
        if (order == null) {
            body = "<p>" + (error.length() > 0 ? error : "订单号已被使用") + "</p>";
        } else {
            String appLink = "alipay".equals(order.type)
                    ? "alipays://platformapi/startapp?appId=20000067&orderNo=" + order.code
                    : "weixin://wap/pay?orderNo=" + order.code;
            body = "<h3>" + order.name + "</h3><p>订单号：" + order.code + "</p><p>应付：¥" + order.amount + "</p>"
                    + "<a id=\"pay\" href=\"" + appLink + "\" onclick=\"if(window.AndroidJs)AndroidJs.showH5Loading()\">"
                    + ("alipay".equals(order.type) ? "支付宝支付" : "微信支付") + "</a>";
        }
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>确认订单</title></head><body>"
                + body + "</body></html>";
        Http.send(exchange, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    /** WeChat's trade state of the order: SUCCESS once paid, NOTPAY until then. */
    private static void wechatStatus(HttpExchange exchange) throws IOException {
        Order order = ORDERS.get(Http.params(exchange).getOrDefault("orderCode", ""));
        if (order == null) {
            Http.json(exchange, Http.reply(404, "订单不存在"));
            return;
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("trade_state", order.paid ? "SUCCESS" : "NOTPAY");
        Map<String, Object> reply = Http.reply(200, "成功");
        reply.put("data", data);
        Http.json(exchange, reply);
    }

    /** The order's status for its own user: 2 paid, 1 waiting for payment. */
    private static void orderStatus(HttpExchange exchange) throws IOException {
        Map<String, String> params = Http.params(exchange);
        Order order = ORDERS.get(params.getOrDefault("orderNo", ""));
        if (order == null || !order.userId.equals(params.get("userId"))) {
            Http.json(exchange, Http.reply(404, "订单不存在"));
            return;
        }
        Map<String, Object> reply = Http.reply(200, "成功");
        reply.put("data", order.paid ? 2 : 1);
        Http.json(exchange, reply);
    }
}
