package com.zg163.xqtg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zg163.xqtg.utils.XiQintgUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import shopserver.ApiServer;

/**
 * The server stand-in's rules the jobs rest on, at its HTTP interface, against a server of its own
 * (fresh store, seed values known): login, token, paging, filters, distance, order and payment, SMS.
 */
public class ShopServerTest {

    private static ApiServer server;

    @BeforeClass
    public static void startOwnServer() throws Exception {
        server = ApiServer.start(0);
    }

    @AfterClass
    public static void stopOwnServer() {
        server.stop();
    }

    @Test
    public void loginTakesTheMd5AndTokensExpire() throws Exception {
        assertEquals("0", call("/User/checklogin", "username", "test", "password", XiQintgUtil.getMD5("654321"))
                .getString("status"));
        assertEquals("0", call("/User/checklogin", "username", "test", "password", "123456").getString("status"));
        String token = login("test");

        assertEquals("test", call("/User/refresh", "token", token).getJSONObject("data").getString("user_name"));
        assertEquals("2", call("/User/refresh", "token", "nosuchtoken").getString("status"));
        assertEquals("2", call("/Order/check", "token", "", "deal_id", "101", "num", "1").getString("status"));
        assertEquals("1", call("/User/logout", "token", token).getString("status"));
        assertEquals("2", call("/User/unpaid", "token", token).getString("status"));
    }

    @Test
    public void dealListPagesAndFilters() throws Exception {
        JSONObject first = call("/Deal/index", "city_id", "15").getJSONObject("data");
        assertEquals(10, first.getJSONArray("list").length());
        assertEquals("1", first.getString("page"));
        assertEquals("3", first.getString("totalPages"));
        JSONObject last = call("/Deal/index", "city_id", "15", "p", "3").getJSONObject("data");
        assertEquals("3", last.getString("page"));
        assertEquals(3, last.getJSONArray("list").length());
        assertEquals(2, call("/Deal/index", "city_id", "15", "id", "8", "p", "2").getJSONObject("data")
                .getJSONArray("list").length());

        assertEquals(Arrays.asList("105", "106", "108"), ids("/Deal/index", "city_id", "15", "id", "8", "tid", "35"));
        assertEquals(Arrays.asList("105", "106"), ids("/Deal/index", "city_id", "15", "id", "8", "qid", "3"));
        assertEquals(Arrays.asList("131", "132"), ids("/Deal/index", "city_id", "18", "id", "8"));
        assertEquals("107", ids("/Deal/index", "city_id", "15", "id", "8", "key", "1").get(0));
        assertEquals("102", ids("/Deal/index", "city_id", "15", "id", "8", "key", "1", "sort", "desc").get(0));
        assertEquals("111", ids("/Deal/index", "city_id", "15", "id", "8", "key", "3").get(0));
        assertEquals("0", call("/Deal/index", "city_id", "15", "id", "41").getString("status"));
    }

    @Test
    public void nearbyMerchantsWithinTheRadius() throws Exception {
        List<String> near = ids("/Index/getMap", "lat", "29.352", "lng", "104.779", "distance", "0.3");
        assertEquals(Arrays.asList("1", "2"), near);
        JSONArray wide = call("/Index/getMap", "lat", "29.352", "lng", "104.779", "distance", "2")
                .getJSONObject("data").getJSONArray("list");
        assertEquals(10, wide.length());
        for (int i = 0; i < wide.length(); i++) {
            assertTrue(Double.parseDouble(wide.getJSONObject(i).getString("distance")) <= 2);
        }
        assertEquals("0", call("/Index/getMap", "lat", "30.5", "lng", "103.5", "distance", "2").getString("status"));
        assertEquals("0", call("/Index/getMap", "distance", "2").getString("status"));
    }

    @Test
    public void orderIsPaidByBalanceAndCoinsButNotByAChannel() throws Exception {
        String token = login("test");
        assertEquals("0", call("/Order/check", "token", token, "deal_id", "101", "num", "6").getString("status"));
        assertEquals("0", call("/Order/check", "token", token, "deal_id", "107", "num", "1").getString("status"));
        JSONObject order = call("/Order/check", "token", token, "deal_id", "101", "num", "1").getJSONObject("data");
        String id = order.getString("order_id");
        assertEquals("88", order.getString("paymoney"));

        String page = call("/Order/subcheck", "token", token, "order_id", id, "payment_id", "89", "balance", "",
                "is_gold", "0", "gold", "0").getString("data");
        assertTrue(page, page.contains("/pay/tenpay?sn="));
        try (InputStream in = new URL(page).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("88元"));
        }
        assertEquals("0", call("/Order/toPay", "token", token, "id", id).getJSONObject("data").getString("is_payment"));
        JSONObject user = call("/User/refresh", "token", token).getJSONObject("data");
        assertEquals("200", user.getString("money"));

        JSONObject big = call("/Order/check", "token", token, "deal_id", "102", "num", "2").getJSONObject("data");
        assertEquals("0", call("/Order/subcheck", "token", token, "order_id", big.getString("order_id"),
                "payment_id", "", "balance", "336", "is_gold", "0", "gold", "0").getString("status"));

        JSONObject paid = call("/Order/subcheck", "token", token, "order_id", id, "payment_id", "", "balance", "80",
                "is_gold", "1", "gold", "800").getJSONObject("data");
        assertEquals("120", paid.getString("money"));
        assertEquals("700", paid.getString("score"));
        assertEquals("0", call("/Order/toPay", "token", token, "id", id).getString("status"));
        assertEquals("0", call("/Order/subcheck", "token", token, "order_id", id, "payment_id", "", "balance", "88",
                "is_gold", "0", "gold", "0").getString("status"));
        JSONArray unused = call("/User/unused", "token", token).getJSONObject("data").getJSONArray("list");
        boolean found = false;
        for (int i = 0; i < unused.length(); i++) {
            found |= unused.getJSONObject(i).getString("order_id").equals(id);
        }
        assertTrue(found);
    }

    @Test
    public void smsCodeMustMatch() throws Exception {
        String mobile = "13900000077";
        assertEquals("0", call("/User/getSms", "mobile", "13800000001").getString("status"));
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        String token;
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            token = call("/User/getSms", "mobile", mobile).getJSONObject("data").getString("token");
        } finally {
            System.setOut(out);
        }
        String text = printed.toString("UTF-8");
        String marker = "SMS to " + mobile + ": 【示例商城】";
        String code = text.substring(text.indexOf(marker) + marker.length()).substring(0, 4);

        assertEquals("0", call("/User/setPasswordSms", "token", token, "mobile", mobile,
                "password", XiQintgUtil.getMD5("abc123")).getString("status"));
        assertEquals("0", call("/User/verifySms", "token", token, "verifysms", code.equals("1234") ? "4321" : "1234")
                .getString("status"));
        assertEquals("1", call("/User/verifySms", "token", token, "verifysms", code).getString("status"));
        assertEquals("1", call("/User/setPasswordSms", "token", token, "mobile", mobile,
                "password", XiQintgUtil.getMD5("abc123")).getString("status"));
        assertEquals("1", call("/User/checklogin", "username", mobile, "password", XiQintgUtil.getMD5("abc123"))
                .getString("status"));
    }

    private static String login(String name) throws Exception {
        JSONObject r = call("/User/checklogin", "username", name, "password", XiQintgUtil.getMD5("123456"));
        assertEquals("1", r.getString("status"));
        return r.getJSONObject("data").getString("token");
    }

    private static List<String> ids(String path, String... params) throws Exception {
        JSONObject r = call(path, params);
        assertEquals(r.toString(), "1", r.getString("status"));
        JSONArray list = r.getJSONObject("data").getJSONArray("list");
        List<String> ids = new ArrayList<String>();
        for (int i = 0; i < list.length(); i++) {
            ids.add(list.getJSONObject(i).getString("id"));
        }
        return ids;
    }

    /** A GET as MyHttpService sends it: the path after the base, parameters in the query. */
    private static JSONObject call(String path, String... params) throws Exception {
        StringBuilder url = new StringBuilder(server.getBaseUrl()).append(path).append('?');
        for (int i = 0; i < params.length; i += 2) {
            url.append(URLEncoder.encode(params[i], "UTF-8")).append('=')
                    .append(URLEncoder.encode(params[i + 1], "UTF-8")).append('&');
        }
        try (InputStream in = new URL(url.toString()).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
