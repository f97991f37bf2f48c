package com.zalmevel.teams.im.ettalk.network.api.result;

/**
 * Reply of teamsLogin. succeed is "true" or "false"; on success it carries the session, the
 * user's ids and the ticket for the IM login.
 */
public class LoginResult {
    public String succeed;
    public String message;
    public String jsessionid;
    public String uid;
    public String cid;
    public String gcid;
    public String tenantkey;
    public String imTicketStr;
    public String imAppKey;
}
