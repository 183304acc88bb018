/*
 * Holds one playback request and decides whether it plays directly or through the local proxy.
 * checkHttp marks anything that is not http(s) as proxied. resolve turns that flag, the format and
 * a prepare code into useProxy. resolvePlayUrl then picks either the loopback proxy URL on the
 * stored port or the source URL itself, so resolve must run first. copyFrom hands a proxy the
 * fields it needs.
 */
package com.belrefen.media.adapter;

import com.belrefen.media.proxy.ProxyUtils;

public final class MediaItem {

    public String sourceUrl;
    public byte format;
    public boolean useProxy;
    public boolean proxied;
    public String playUrl;
    public int port;
    public int sourceKind;
    public String key;
    public String iv;
    public int retryCount;

    public final void reset() {
        sourceUrl = null;
        playUrl = null;
        sourceKind = 0;
        retryCount = 0;
    }

    public final void copyFrom(MediaItem source) {
        sourceUrl = source.sourceUrl;
        format = source.format;
        proxied = source.proxied;
        port = source.port;
        key = source.key;
        iv = source.iv;
    }

    public final void setSource(String sourceUrl, byte format) {
        this.sourceUrl = sourceUrl;
        this.format = format;
    }

    /** Sets the source and marks that the player has to be set up anew for it. */
    public final void play(String sourceUrl, byte format) {
        setSource(sourceUrl, format);
        sourceKind = 2;
    }

    public final void setKind(short kind) {
        // Kind 6 maps to 2 and every other value maps to 1, so isKindKnown is true after any call.
        sourceKind = (kind == 6) ? 2 : 1;
    }

    /**
     * With prepareCode 1 a proxied source always uses the proxy; in every other case only format 1
     * does. Example: a local file with format 0 gives true for code 1 and false for code 0.
     */
    public final boolean resolve(int prepareCode) {
        checkHttp();

        if (prepareCode != 1) {
            useProxy = (format == 1);
        } else if (proxied) {
            useProxy = true;
        } else {
            useProxy = (format == 1);
        }

        return useProxy;
    }

    public final boolean isKindKnown() {
        return sourceKind == 1 || sourceKind == 2;
    }

    public final void clearKind() {
        sourceKind = 0;
    }

    // Anything that is not an http(s) URL is treated as a local file.
    public final void checkHttp() {
        proxied = true;
        if (sourceUrl != null && sourceUrl.length() > 8
                && (sourceUrl.startsWith("http://") || sourceUrl.startsWith("https://"))) {
            proxied = false;
        }
    }

    public final void resolvePlayUrl() {
        playUrl = useProxy ? ProxyUtils.buildProxyUrl(port) : sourceUrl;
    }

    public final int getSourceFlag() {
        return proxied ? 2 : 0;
    }

    public final boolean isEncrypted() {
        if (key == null) {
            return false;
        }

        return format == 1;
    }

}
