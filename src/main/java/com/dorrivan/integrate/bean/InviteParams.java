package com.dorrivan.integrate.bean;

/**
 * What an invite shows: the channel to invite through, a picture and the link.
 */
public class InviteParams {

    /**
     * Stays 0 when never set, and the two URLs stay null.
     */
    private int inviteChannel;
    private String inviteImageUrl;
    private String inviteUrl;

    public void setInviteChannel(int inviteChannel) {
        this.inviteChannel = inviteChannel;
    }

    public void setInviteImageUrl(String inviteImageUrl) {
        this.inviteImageUrl = inviteImageUrl;
    }

    public void setInviteUrl(String inviteUrl) {
        this.inviteUrl = inviteUrl;
    }

    @Override
    public String toString() {
        // Prints one field per line, and an unset URL appears as "null".
        return "inviteChannel=" + inviteChannel + "\ninviteImageUrl=" + inviteImageUrl + "\ninviteUrl=" + inviteUrl;
    }
}
