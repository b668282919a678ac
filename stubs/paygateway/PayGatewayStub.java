// Stand-in for the pay gateway, a billing service that is not rebuilt: a small HTTP server on a
// loopback port (JVM only) that speaks the plugin's form-encoded key=value text. It makes an order
// number, a sign and a pay voucher for each order it is sent, and answers every payment status as
// unpaid. Success is an empty responseCode and unpaid an empty transStatus, the values that
// PayQueryService reads as they stand; a status poll's answer carries no responseCode.
// Run: java -cp target/classes paygateway.PayGatewayStub [port]
package paygateway;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Serves a single loopback HTTP context that decodes a form-encoded body into a map, picks a reply
 * by which keys that map holds, and writes the reply back form-encoded with status 200. A body
 * with nowPayOrderNo is a lookup that must match the stored sign. A body with mhtOrderAmt creates
 * an order once all five required fields are non-empty, and the reply leaves out payVoucher. A
 * body with only mhtOrderNo is a status poll, counted in statusPolls. Created orders stay in the
 * shared orders map, keyed by their NP-prefixed number.
 */
public class PayGatewayStub {

    private static final String[] REQUIRED = {"appId", "mhtOrderNo", "mhtOrderName", "mhtOrderAmt", "payChannelType"};

    private final HttpServer server;
    private final AtomicInteger orderCount = new AtomicInteger();
    /** Orders by the order number this gateway made. */
    public final Map<String, Map<String, String>> orders = new ConcurrentHashMap<>();
    /** Status polls answered so far. */
    public final AtomicInteger statusPolls = new AtomicInteger();

    public PayGatewayStub(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> request = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        byte[] answer = encode(answer(request)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain;charset=UTF-8");
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private Map<String, String> answer(Map<String, String> request) {
        Map<String, String> answer = new LinkedHashMap<>();
        if (request.containsKey("nowPayOrderNo")) {
            Map<String, String> order = orders.get(request.get("nowPayOrderNo"));
            if (order == null || !order.get("orderSysReserveSign").equals(request.get("orderSysReserveSign"))) {
                return error("A404", "订单不存在");
            }
            answer.put("responseCode", "");
            answer.putAll(order);
            answer.put("transStatus", "");
        } else if (request.containsKey("mhtOrderAmt")) {
            for (String key : REQUIRED) {
                if (request.get(key) == null || request.get(key).isEmpty()) {
                    return error("A400", "缺少参数 " + key);
                }
            }
            Map<String, String> order = new LinkedHashMap<>();
            order.put("appId", request.get("appId"));
            order.put("mhtOrderNo", request.get("mhtOrderNo"));
            order.put("nowPayOrderNo", String.format("NP%08d", orderCount.incrementAndGet()));
            order.put("orderSysReserveSign", UUID.randomUUID().toString().replace("-", ""));
            order.put("payChannelType", request.get("payChannelType"));
            order.put("payVoucher", "wxpay:" + order.get("nowPayOrderNo") + ":" + request.get("mhtOrderAmt"));
            orders.put(order.get("nowPayOrderNo"), order);
            answer.put("responseCode", "");
            answer.putAll(order);
            answer.remove("payVoucher");
        } else if (request.containsKey("mhtOrderNo")) {
            statusPolls.incrementAndGet();
            answer.put("mhtOrderNo", request.get("mhtOrderNo"));
            answer.put("transStatus", "");
        } else {
            return error("A400", "无法识别的请求");
        }
        return answer;
    }

    private static Map<String, String> error(String code, String message) {
        Map<String, String> answer = new LinkedHashMap<>();
        answer.put("responseCode", code);
        answer.put("responseMsg", message);
        return answer;
    }

    private static Map<String, String> parse(String body) throws UnsupportedEncodingException {
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static String encode(Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            text.append(text.length() > 0 ? "&" : "").append(entry.getKey()).append('=')
                    .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return text.toString();
    }

    public static void main(String[] args) throws IOException {
        PayGatewayStub gateway = new PayGatewayStub(args.length > 0 ? Integer.parseInt(args[0]) : 8721);
        System.out.println("pay gateway stand-in at " + gateway.url());
    }
}
