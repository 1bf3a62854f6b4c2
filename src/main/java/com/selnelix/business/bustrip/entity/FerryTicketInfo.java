package com.selnelix.business.bustrip.entity;

/**
 * 摆渡车车票: the line it rides, who holds it, how many rides are left and whether it is checked.
 */
public class FerryTicketInfo extends FerryLineListInfo {

    private static final long serialVersionUID = 1L;

    private String userName;
    private String userMobile;
    private String companyName;
    private String checkCode;
    private int ticketAmount;
    /** 0 = not checked yet */
    private int isChecked;

    public String getUserName() {
        return userName;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getCheckCode() {
        return checkCode;
    }

    public int getTicketAmount() {
        return ticketAmount;
    }

    public int getIsChecked() {
        return isChecked;
    }
}
