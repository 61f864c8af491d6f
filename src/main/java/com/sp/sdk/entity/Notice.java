package com.sp.sdk.entity;

/**
 * 公告实体
 * <p>
 * Plain data holder with no validation; every field keeps its Java default (0 or null) until a
 * setter runs, so callers must treat null strings and zero numbers as unset values.
 */
public class Notice
{

    private int game_id;
    private String link;
    private String notice;
    private int  status;
    private int  time;
    private String version;
    
    public int getGame_id()
    {
        return game_id;
    }
    public String getLink()
    {
        return link;
    }
    public String getNotice()
    {
        return notice;
    }
    public int getStatus()
    {
        return status;
    }
    public int getTime()
    {
        return time;
    }
    public String getVersion()
    {
        return version;
    }
    public void setGame_id(int game_id)
    {
        this.game_id = game_id;
    }
    public void setLink(String link)
    {
        this.link = link;
    }
    public void setNotice(String notice)
    {
        this.notice = notice;
    }
    public void setStatus(int status)
    {
        this.status = status;
    }
    public void setTime(int time)
    {
        this.time = time;
    }
    public void setVersion(String version)
    {
        this.version = version;
    }

    
}
