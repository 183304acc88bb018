/* Stand-in for the Gensee live SDK (not served by any registry): a user of a webcast. */
package com.gensee.entity;

public class UserInfo {
    private String name;
    private long userId;

    public void setName(String name) { this.name = name; }
    public String getName() { return name; }
    public void setUserId(long userId) { this.userId = userId; }
    public long getUserId() { return userId; }
}
