// Stand-in for the channel SDK's pay request: keeps each value the app sets, under its field's name.
package com.sum.wsdk.domain;

import java.util.LinkedHashMap;
import java.util.Map;

public class PayInfor {
    public final Map<String, Object> values = new LinkedHashMap<>();

    public void setAmount(double v) { values.put("amount", v); }
    public void setServerId(String v) { values.put("serverId", v); }
    public void setRoleId(String v) { values.put("roleId", v); }
    public void setGoodsID(String v) { values.put("goodsID", v); }
    public void setGoodsName(String v) { values.put("goodsName", v); }
    public void setCpOrderID(String v) { values.put("cpOrderID", v); }
    public void setCount(int v) { values.put("count", v); }
    public void setGoodsdesc(String v) { values.put("goodsdesc", v); }
    public void setExtrasParams(String v) { values.put("extrasParams", v); }
    public void setServerName(String v) { values.put("serverName", v); }
    public void setRoleName(String v) { values.put("roleName", v); }
    public void setUserLevel(String v) { values.put("userLevel", v); }
    public void setVipLevel(String v) { values.put("vipLevel", v); }
    public void setGameRoleBalance(String v) { values.put("gameRoleBalance", v); }
    public void setPartyName(String v) { values.put("partyName", v); }
}
