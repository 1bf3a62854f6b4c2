/*
 * Serializable bean for one user record: a row id and a separate userid, creation and update times
 * as text, a phone number, a password string, and ten int flags and codes. Every field is set and
 * read through plain accessors with no validation, so callers must supply and interpret every
 * value.
 */
package com.selnelix.basis.info;

import java.io.Serializable;

public class UserInfo implements Serializable {

    /**
     * id and userid are distinct fields with separate accessors; setting one does not change the
     * other.
     */
    private int id;
    private String createTime;
    private String updateTime;
    private int userid;
    private String phone;
    private String pwd;
    private int superAdmin;
    /**
     * Upper-case field names; the getters and setters reuse that spelling, as in getC_USER_TYPE.
     */
    private int C_USER_TYPE;
    private int C_REGIST_RESOURCE;
    /**
     * The is-prefixed fields are ints, not booleans, so their getters are named getIsX rather than
     * isX, and an unset flag reads 0.
     */
    private int isVisual;
    private int isManager;
    private int isProbation;
    private int isLeave;
    private int isSupplier;
    private int isTeamLeader;
    private int isAssignment;

    public int getC_REGIST_RESOURCE() {
        return C_REGIST_RESOURCE;
    }

    public int getC_USER_TYPE() {
        return C_USER_TYPE;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getId() {
        return id;
    }

    public int getIsAssignment() {
        return isAssignment;
    }

    public int getIsLeave() {
        return isLeave;
    }

    public int getIsManager() {
        return isManager;
    }

    public int getIsProbation() {
        return isProbation;
    }

    public int getIsSupplier() {
        return isSupplier;
    }

    public int getIsTeamLeader() {
        return isTeamLeader;
    }

    public int getIsVisual() {
        return isVisual;
    }

    public String getPhone() {
        return phone;
    }

    public String getPwd() {
        return pwd;
    }

    public int getSuperAdmin() {
        return superAdmin;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public int getUserid() {
        return userid;
    }

    public void setC_REGIST_RESOURCE(int c_REGIST_RESOURCE) {
        // No this prefix is needed, because the parameter c_REGIST_RESOURCE differs in case from
        // the field C_REGIST_RESOURCE; Java names are case-sensitive, so the parameter does not
        // shadow the field.
        C_REGIST_RESOURCE = c_REGIST_RESOURCE;
    }

    public void setC_USER_TYPE(int c_USER_TYPE) {
        // The same case-only difference keeps this parameter from hiding the field.
        C_USER_TYPE = c_USER_TYPE;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsAssignment(int isAssignment) {
        this.isAssignment = isAssignment;
    }

    public void setIsLeave(int isLeave) {
        this.isLeave = isLeave;
    }

    public void setIsManager(int isManager) {
        this.isManager = isManager;
    }

    public void setIsProbation(int isProbation) {
        this.isProbation = isProbation;
    }

    public void setIsSupplier(int isSupplier) {
        this.isSupplier = isSupplier;
    }

    public void setIsTeamLeader(int isTeamLeader) {
        this.isTeamLeader = isTeamLeader;
    }

    public void setIsVisual(int isVisual) {
        this.isVisual = isVisual;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setSuperAdmin(int superAdmin) {
        this.superAdmin = superAdmin;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }
}
