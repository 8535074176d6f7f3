package app.core;

import java.util.Locale;

/**
 * The GSLB SDK's settings: the app's key, the country that picks the carriers' server lists, how
 * many servers to use, and the HTTPDNS name that lists the servers.
 */
public final class GslbConfig {
    /** The setting (MultiProcessPref) naming the HTTPDNS server of a test environment, in place of the built-in ones. */
    public static final String TEST_ENV_IP_KEY = "gslb_test_env_ip";

    public static String clientKeySource = "autotap";
    public static String countryCode = Locale.getDefault().getCountry();
    public static int cnPerIspLimit = 2;
    public static int cnTotalMin = 4;
    public static int overseasPerIspLimit = 3;
    public static int overseasTotalMin = 3;
    public static String serverDomain = "httpdns.gslb.example";
    public static String httpDnsHost = "httpdns.gslb.example";

    private GslbConfig() {
    }

    /** The test environment's HTTPDNS server the setting names, or null. */
    public static String testEnvIp() {
        return MultiProcessPref.Companion.getInstance().getString(TEST_ENV_IP_KEY, null);
    }
}
