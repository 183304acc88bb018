/* Stand-in for the Gensee live SDK (not served by any registry): what a join names (site, webcast number, user). */
package com.gensee.entity;

import com.gensee.common.ServiceType;

public class InitParam {
    private String domain, number, loginAccount, loginPwd, nickName, joinPwd;
    private ServiceType serviceType;
    private long userId;

    public void setDomain(String domain) { this.domain = domain; }
    public void setNumber(String number) { this.number = number; }
    public void setLoginAccount(String loginAccount) { this.loginAccount = loginAccount; }
    public void setLoginPwd(String loginPwd) { this.loginPwd = loginPwd; }
    public void setNickName(String nickName) { this.nickName = nickName; }
    public void setJoinPwd(String joinPwd) { this.joinPwd = joinPwd; }
    public void setServiceType(ServiceType serviceType) { this.serviceType = serviceType; }
    public void setUserId(long userId) { this.userId = userId; }

    public String getNumber() { return number; }
    public String getNickName() { return nickName; }
    public long getUserId() { return userId; }
}
