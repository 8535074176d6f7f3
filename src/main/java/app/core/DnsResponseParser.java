package app.core;

import com.yy.gslbsdk.cache.ServerIpCache;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * HTTPDNS requests and answers. A request asks one of the cached HTTPDNS servers for a name; the
 * answer is {"code":0,"ver":N,"groups":[{"isp":I,"ips":["a.b.c.d",...]},...]}.
 */
public final class DnsResponseParser {
    private DnsResponseParser() {
    }

    /** The URL asking an HTTPDNS server for the domain, or null while no server is known. */
    public static String buildRequest(String domain) {
        String server = ServerIpCache.getInstance().getRandomIp(BasicConfig.getInstance().getAppContext());
        if (server == null) {
            return null;
        }
        try {
            return "http://" + server + "/dns_resolve?host=" + URLEncoder.encode(domain, "UTF-8")
                    + "&key=" + ServerIpCache.clientKey;
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    /** Fills groups (by ISP) from the answer; 0 when it is a good answer, else its code (-1: unreadable). */
    public static int parse(String body, LinkedHashMap<Integer, ServerIpGroup> groups) {
        try {
            JSONObject answer = new JSONObject(body);
            int code = answer.getInt("code");
            if (code != 0) {
                GslbLog.error("httpdns answered code " + code);
                return code;
            }
            int version = answer.getInt("ver");
            JSONArray list = answer.getJSONArray("groups");
            for (int i = 0; i < list.length(); i++) {
                JSONObject group = list.getJSONObject(i);
                JSONArray ips = group.getJSONArray("ips");
                List<String> addresses = new ArrayList<>(ips.length());
                for (int j = 0; j < ips.length(); j++) {
                    addresses.add(ips.getString(j));
                }
                groups.put(group.getInt("isp"), new ServerIpGroup(group.getInt("isp"), version, addresses));
            }
            return 0;
        } catch (JSONException | NullPointerException e) {
            GslbLog.error("httpdns answer unreadable: " + e);
            return -1;
        }
    }
}
