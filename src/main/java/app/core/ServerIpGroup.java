package app.core;

import java.util.List;

/**
 * The addresses an HTTPDNS answer gives for one ISP, with the version of the answer.
 */
public class ServerIpGroup {
    private final int isp;
    private final int version;
    private final List<String> ips;

    public ServerIpGroup(int isp, int version, List<String> ips) {
        this.isp = isp;
        this.version = version;
        this.ips = ips;
    }

    public int getIsp() {
        return isp;
    }

    public int getVersion() {
        return version;
    }

    public List<String> getIps() {
        return ips;
    }
}
