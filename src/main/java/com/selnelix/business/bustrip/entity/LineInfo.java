/*
 * Serializable description of a bus line: IDs and names of its end stations, service times,
 * prices, seat counts, a list of StationInfo stops and a list of per-day LineCalendar entries.
 * Numeric-looking values such as prices, seatNum and lineLength are Strings, so callers parse
 * them. Both lists are stored and returned by reference and never copied. LineCalendar is a
 * non-static inner class, so each entry is bound to an enclosing LineInfo.
 */
package com.selnelix.business.bustrip.entity;

import java.io.Serializable;
import java.util.List;

public class LineInfo implements Serializable {

	/**
	 * Matches the value in the other entity classes. It only has to stay fixed for LineInfo itself
	 * so that earlier serialized forms still load.
	 */
	private static final long serialVersionUID = -1923679483474743415L;

	private String amTime;
	private String busCardPrice;
	private String driverId;
	private String endStationId;
	private String endStationName;
	private String latestStationId;
	private String lineId;
	private String lineLength;
	private String lineName;
	private String nextWorkDay;
	private String onOffWork;
	private String pmTime;
	/**
	 * Independent of seatNum; nothing here derives one from the other or checks that the margin
	 * stays within the seat count.
	 */
	private String seatMargin;
	private String seatNum;
	private String startStationId;
	private String startStationName;
	private String ticketPrice;
	private String timeLength;
	/**
	 * Written through setIsHaveBusCard and read through isHaveBusCard. As a primitive boolean it
	 * reads false when never set.
	 */
	private boolean isHaveBusCard;
	/**
	 * Held by reference, so changing the list returned by getStations changes this object's stops.
	 * If no list was set, the getter returns null.
	 */
	private List<StationInfo> stations;
	private List<LineCalendar> lineCalendars;

	public String getAmTime() {
		return amTime;
	}

	public String getBusCardPrice() {
		return busCardPrice;
	}

	public String getDriverId() {
		return driverId;
	}

	public String getEndStationId() {
		return endStationId;
	}

	public String getEndStationName() {
		return endStationName;
	}

	public String getLatestStationId() {
		return latestStationId;
	}

	public String getLineId() {
		return lineId;
	}

	public String getLineLength() {
		return lineLength;
	}

	public String getLineName() {
		return lineName;
	}

	public List<LineCalendar> getLineCalendars() {
		return lineCalendars;
	}

	public String getNextWorkDay() {
		return nextWorkDay;
	}

	public String getOnOffWork() {
		return onOffWork;
	}

	public String getPmTime() {
		return pmTime;
	}

	public String getSeatMargin() {
		return seatMargin;
	}

	public String getSeatNum() {
		return seatNum;
	}

	public String getStartStationId() {
		return startStationId;
	}

	public String getStartStationName() {
		return startStationName;
	}

	public List<StationInfo> getStations() {
		return stations;
	}

	public String getTicketPrice() {
		return ticketPrice;
	}

	public String getTimeLength() {
		return timeLength;
	}

	public boolean isHaveBusCard() {
		return isHaveBusCard;
	}

	public void setAmTime(String amTime) {
		this.amTime = amTime;
	}

	public void setBusCardPrice(String busCardPrice) {
		this.busCardPrice = busCardPrice;
	}

	public void setDriverId(String driverId) {
		this.driverId = driverId;
	}

	public void setEndStationId(String endStationId) {
		this.endStationId = endStationId;
	}

	public void setEndStationName(String endStationName) {
		this.endStationName = endStationName;
	}

	public void setIsHaveBusCard(boolean isHaveBusCard) {
		this.isHaveBusCard = isHaveBusCard;
	}

	public void setLatestStationId(String latestStationId) {
		this.latestStationId = latestStationId;
	}

	public void setLineId(String lineId) {
		this.lineId = lineId;
	}

	public void setLineLength(String lineLength) {
		this.lineLength = lineLength;
	}

	public void setLineName(String lineName) {
		this.lineName = lineName;
	}

	public void setLineCalendars(List<LineCalendar> lineCalendars) {
		this.lineCalendars = lineCalendars;
	}

	public void setNextWorkDay(String nextWorkDay) {
		this.nextWorkDay = nextWorkDay;
	}

	public void setOnOffWork(String onOffWork) {
		this.onOffWork = onOffWork;
	}

	public void setPmTime(String pmTime) {
		this.pmTime = pmTime;
	}

	public void setSeatMargin(String seatMargin) {
		this.seatMargin = seatMargin;
	}

	public void setSeatNum(String seatNum) {
		this.seatNum = seatNum;
	}

	public void setStartStationId(String startStationId) {
		this.startStationId = startStationId;
	}

	public void setStartStationName(String startStationName) {
		this.startStationName = startStationName;
	}

	public void setStations(List<StationInfo> stations) {
		this.stations = stations;
	}

	public void setTicketPrice(String ticketPrice) {
		this.ticketPrice = ticketPrice;
	}

	public void setTimeLength(String timeLength) {
		this.timeLength = timeLength;
	}

	/**
	 * As a non-static inner class, an entry is created with lineInfo.new LineCalendar() and keeps
	 * a hidden reference to that LineInfo. Java serialization writes that enclosing LineInfo out
	 * together with the entry.
	 */
	public class LineCalendar implements Serializable {

		private String workDay;

		/**
		 * Defaults to false, so an entry whose flag was never set reads as not stopped.
		 */
		private boolean isStop;

		/**
		 * workDay is a plain String, and no date format is checked here.
		 */
		public String getWorkDay() {
			return workDay;
		}

		public boolean isStop() {
			return isStop;
		}

		public void setIsStop(boolean isStop) {
			this.isStop = isStop;
		}

		public void setWorkDay(String workDay) {
			this.workDay = workDay;
		}

	}

}
