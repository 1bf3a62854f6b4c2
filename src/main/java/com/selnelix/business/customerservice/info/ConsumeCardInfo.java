/*
 * Holds card data as eight fields behind plain getters and setters, with no checks or logic.
 * Unlike the neighbouring info classes it does not implement Serializable, so it cannot go through
 * Java serialization as it stands.
 */
package com.selnelix.business.customerservice.info;

public class ConsumeCardInfo {

    private String c_card_num;
    /**
     * Card type and ifhad are primitive int, so an instance that never had them set reports 0
     * rather than null, unlike the Integer fields of CardManagerInfo.
     */
    private int c_card_type;
    private String c_cardc_no;
    private String c_carded;
    private String c_name;
    private String c_number;
    private int ifhad;
    private double money;
    public String getC_card_num() {
        return c_card_num;
    }
    public void setC_card_num(String c_card_num) {
        this.c_card_num = c_card_num;
    }
    public int getC_card_type() {
        return c_card_type;
    }
    public void setC_card_type(int c_card_type) {
        this.c_card_type = c_card_type;
    }
    public String getC_cardc_no() {
        return c_cardc_no;
    }
    public void setC_cardc_no(String c_cardc_no) {
        this.c_cardc_no = c_cardc_no;
    }
    public String getC_carded() {
        return c_carded;
    }
    public void setC_carded(String c_carded) {
        this.c_carded = c_carded;
    }
    public String getC_name() {
        return c_name;
    }
    public void setC_name(String c_name) {
        this.c_name = c_name;
    }
    public String getC_number() {
        return c_number;
    }
    public void setC_number(String c_number) {
        this.c_number = c_number;
    }
    public int getIfhad() {
        return ifhad;
    }
    public void setIfhad(int ifhad) {
        this.ifhad = ifhad;
    }
    public double getMoney() {
        return money;
    }
    public void setMoney(double money) {
        this.money = money;
    }
}
