// Stand-in for the channel SDK's role data: keeps each value the app sets, under its field's name.
package com.sum.wsdk.domain;

import java.util.LinkedHashMap;
import java.util.Map;

public class RoleInfo {
    public final Map<String, Object> values = new LinkedHashMap<>();

    public void setServerId(String v) { values.put("serverId", v); }
    public void setServerName(String v) { values.put("serverName", v); }
    public void setRoleName(String v) { values.put("roleName", v); }
    public void setRoleId(String v) { values.put("roleId", v); }
    public void setRoleLevel(String v) { values.put("roleLevel", v); }
    public void setRoleCreateTime(String v) { values.put("roleCreateTime", v); }
    public void setProfession(String v) { values.put("profession", v); }
    public void setProfessionId(String v) { values.put("professionId", v); }
    public void setGameRoleGender(String v) { values.put("gameRoleGender", v); }
    public void setGameRolePower(String v) { values.put("gameRolePower", v); }
    public void setVipLevel(String v) { values.put("vipLevel", v); }
    public void setGameRoleBalance(String v) { values.put("gameRoleBalance", v); }
    public void setPartyName(String v) { values.put("partyName", v); }
    public void setPartyId(String v) { values.put("partyId", v); }
    public void setPartyRoleName(String v) { values.put("partyRoleName", v); }
    public void setPartyRoleId(String v) { values.put("partyRoleId", v); }
    public void setFriendlist(String v) { values.put("friendlist", v); }
}
