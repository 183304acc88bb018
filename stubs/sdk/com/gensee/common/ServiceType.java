/* Stand-in for the Gensee live SDK (not served by any registry): the service type of a webcast. */
package com.gensee.common;

public enum ServiceType {
    ST_CASTLINE
}
