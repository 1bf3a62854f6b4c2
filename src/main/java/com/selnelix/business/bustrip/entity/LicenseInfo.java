package com.selnelix.business.bustrip.entity;

import java.io.Serializable;

/**
 * Holds one bus card record. Every field starts as null, false or 0 until its setter runs, so a
 * null string means the value was never set.
 */
public class LicenseInfo implements Serializable{

	/**
	 * Changing this value makes instances serialized with the old value fail to deserialize with
	 * InvalidClassException. Other entity classes here reuse the same number, which is allowed
	 * because Java checks it per class.
	 */
	private static final long serialVersionUID = -1923679483474743415L;
		/**
		 * Kept as a String although the column note says int. Parse it before any arithmetic or
		 * numeric comparison.
		 */
		private String companyId;//	是	int	运营公司ID
		private String userName;//	是	string	用户姓名
		private String userPhoto;//	是	string	图片地址
		/**
		 * checked and toRenew are primitive booleans, so if they are never set they read as false,
		 * not as "unknown".
		 */
		private boolean checked;//	是	boolean	月票是否已读
		private boolean toRenew;//	是	boolean	已过续办时效期是否能点击续办
		private String lineId;//
		private String lineName;// 车票线路号
		private String takeLineName;// 随车线路
		private String takeTime;// 随车时间
		private String takeLineId;// 随车线路
		private String stationId;// 车票起始站台号
		private String stationName;// 车票起始站
		private String upDepartTime;
		private String takeStationName;// 随车标准站台
		/**
		 * These codes are held as strings, so compare with "1" and not 1. The code list noted here
		 * is not the same list as in LicenseListInfo.busCardStatus.
		 */
		private String busCardStatus;// 0：未启用 1：单沟通 2：双沟通 3：已追回 4：已过期 5：已暂停
		private String busCardId;// 随车标准id
		private String effectiveDate;// 有效日期
		private String maturityDate;// 到期日期
		private String paymentMode;// 支付方式：1 在线支付 2 线下支付
		/**
		 * Resolves to the top-level LineInfo entity in this package, not to OrderInfo.LineInfo.
		 */
		private LineInfo lineInfo;
		private String userMobile;
		private String renewStartTime;
		private String renewEndTime;
		private String companyName;
		private String captcher;
		private String bizType;
		private boolean isEffective;
		private String originalBusCardId;
		private boolean checkSuccess;
		/**
		 * An int, so an unset value reads as 0. Nothing in this class tells an unset value apart
		 * from an explicit 0.
		 */
		private int isArrears;
		
		/**
		 * @return the busCardId
		 */
		public String getBusCardId() {
			return busCardId;
		}
		public String getBizType() {
			return bizType;
		}
		public void setBizType(String bizType) {
			this.bizType = bizType;
		}
		/**
		 * @param busCardId the busCardId to set
		 */
		public void setBusCardId(String busCardId) {
			this.busCardId = busCardId;
		}
		public String getTakeTime() {
			return takeTime;
		}
		public void setTakeTime(String takeTime) {
			this.takeTime = takeTime;
		}
		public String getCompanyName() {
			return companyName;
		}
		public void setCompanyName(String companyName) {
			this.companyName = companyName;
		}
		/**
		 * @return the renewStartTime
		 */
		public String getRenewStartTime() {
			return renewStartTime;
		}
		public String getCaptcher() {
			return captcher;
		}
		/**
		 * @param captcher the captcher to set
		 */
		public void setCaptcher(String captcher) {
			this.captcher = captcher;
		}
		/**
		 * @return the renewEndTime
		 */
		public String getRenewEndTime() {
			return renewEndTime;
		}
		/**
		 * @param renewStartTime the renewStartTime to set
		 */
		public void setRenewStartTime(String renewStartTime) {
			this.renewStartTime = renewStartTime;
		}
		
		
		/**
		 * The accessor pair is isEffective() and setIsEffective(). Bean-style introspection reads
		 * the getter as property "effective" and the setter as "isEffective", so the two may not
		 * pair up. Rename both together or neither.
		 */
		public boolean isEffective() {
			return isEffective;
		}
		public void setIsEffective(boolean isEffective) {
			this.isEffective = isEffective;
		}
		/**
		 * @param renewEndTime the renewEndTime to set
		 */
		public void setRenewEndTime(String renewEndTime) {
			this.renewEndTime = renewEndTime;
		}
		/**
		 * @return the stationId
		 */
		public String getStationId() {
			return stationId;
		}
		/**
		 * @param stationId the stationId to set
		 */
		public void setStationId(String stationId) {
			this.stationId = stationId;
		}

		/**
		 * @return the userMobile
		 */
		public String getUserMobile() {
			return userMobile;
		}
		/**
		 * @param userMobile the userMobile to set
		 */
		public void setUserMobile(String userMobile) {
			this.userMobile = userMobile;
		}
		/**
		 * @return the lineInfo
		 */
		public LineInfo getLineInfo() {
			return lineInfo;
		}
		/**
		 * @param lineInfo the lineInfo to set
		 */
		public void setLineInfo(LineInfo lineInfo) {
			this.lineInfo = lineInfo;
		}
		/**
		 * @return the originalBusCardId
		 */
		public String getOriginalBusCardId() {
			return originalBusCardId;
		}
		/**
		 * @param originalBusCardId the originalBusCardId to set
		 */
		public void setOriginalBusCardId(String originalBusCardId) {
			this.originalBusCardId = originalBusCardId;
		}
		/**
		 * @return the busCardStatus
		 */
		public String getBusCardStatus() {
			return busCardStatus;
		}
		/**
		 * @param busCardStatus the busCardStatus to set
		 */
		public void setBusCardStatus(String busCardStatus) {
			this.busCardStatus = busCardStatus;
		}

		/**
		 * @return the takeStationName
		 */
		public String getTakeStationName() {
			return takeStationName;
		}
		/**
		 * @param takeStationName the takeStationName to set
		 */
		public void setTakeStationName(String takeStationName) {
			this.takeStationName = takeStationName;
		}
		/**
		 * @return the paymentMode
		 */
		public String getPaymentMode() {
			return paymentMode;
		}
		/**
		 * @param paymentMode the paymentMode to set
		 */
		public void setPaymentMode(String paymentMode) {
			this.paymentMode = paymentMode;
		}
		/**
		 * @return the companyId
		 */
		public String getCompanyId() {
			return companyId;
		}
		/**
		 * @param companyId the companyId to set
		 */
		public void setCompanyId(String companyId) {
			this.companyId = companyId;
		}
		/**
		 * @return the userName
		 */
		public String getUserName() {
			return userName;
		}
		/**
		 * @param userName the userName to set
		 */
		public void setUserName(String userName) {
			this.userName = userName;
		}
		/**
		 * @return the userPhoto
		 */
		public String getUserPhoto() {
			return userPhoto;
		}
		/**
		 * @param userPhoto the userPhoto to set
		 */
		public void setUserPhoto(String userPhoto) {
			this.userPhoto = userPhoto;
		}
		/**
		 * @return the lineName
		 */
		public String getLineName() {
			return lineName;
		}
		/**
		 * @param lineName the lineName to set
		 */
		public void setLineName(String lineName) {
			this.lineName = lineName;
		}
		/**
		 * @return the stationName
		 */
		public String getStationName() {
			return stationName;
		}
		
		public String getUpDepartTime() {
			return upDepartTime;
		}
		public void setUpDepartTime(String upDepartTime) {
			this.upDepartTime = upDepartTime;
		}
		/**
		 * @param stationName the stationName to set
		 */
		public void setStationName(String stationName) {
			this.stationName = stationName;
		}
		/**
		 * @return the checked
		 */
		public boolean isChecked() {
			return checked;
		}
		/**
		 * @param checked the checked to set
		 */
		public void setChecked(boolean checked) {
			this.checked = checked;
		}
		/**
		 * @return the toRenew
		 */
		public boolean isToRenew() {
			return toRenew;
		}
		/**
		 * @param toRenew the toRenew to set
		 */
		public void setToRenew(boolean toRenew) {
			this.toRenew = toRenew;
		}
		/**
		 * @return the effectiveDate
		 */
		public String getEffectiveDate() {
			return effectiveDate;
		}
		/**
		 * @param effectiveDate the effectiveDate to set
		 */
		public void setEffectiveDate(String effectiveDate) {
			this.effectiveDate = effectiveDate;
		}
		/**
		 * @return the maturityDate
		 */
		public String getMaturityDate() {
			return maturityDate;
		}
		/**
		 * @param maturityDate the maturityDate to set
		 */
		public void setMaturityDate(String maturityDate) {
			this.maturityDate = maturityDate;
		}
		
		public String getLineId() {
			return lineId;
		}
		public void setLineId(String lineId) {
			this.lineId = lineId;
		}
		
		public String getTakeLineId() {
			return takeLineId;
		}
		public void setTakeLineId(String takeLineId) {
			this.takeLineId = takeLineId;
		}
		
		/**
		 * 是否已经校验，权证情况
		 *
		 * @return checkSuccess
		 */
		public boolean getCheckSuccess() {
			// Uses the get prefix on a boolean, which JavaBeans also accepts. The property name
			// stays checkSuccess.
			return checkSuccess;
		}
		public void setCheckSuccess(boolean checkSuccess) {
			this.checkSuccess = checkSuccess;
		}
		public String getTakeLineName() {
			return takeLineName;
		}
		public void setTakeLineName(String takeLineName) {
			this.takeLineName = takeLineName;
		}
		public int getIsArrears() {
			return isArrears;
		}
		public void setIsArrears(int isArrears) {
			this.isArrears = isArrears;
		}
}
