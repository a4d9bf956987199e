/*
 * Plain holder for the update server's host and port and the client version to report.
 * fillHostInfo fills host and port, and the port is stored as text for building the URL.
 */
package com.talletia.ucs.sdk.update.net;

/*
 * 升级用到的各种地址及版本信息
 */
public final class UpdateInfo {

    private String host;

    private String port;

    private String version;

    public final String getHost() {
        return host;
    }

    public final void setHost(final String ip) {
        host = ip;
    }

    public final String getPort() {
        return port;
    }

    public final void setPort(final String number) {
        port = number;
    }

    public final String getVersion() {
        return version;
    }

    public final void setVersion(final String aVersion) {
        version = aVersion;
    }
}
