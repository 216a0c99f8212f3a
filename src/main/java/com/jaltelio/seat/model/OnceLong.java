/*
 * Plain holder for one configuration record: identifiers, several integer lengths and counts,
 * clock-time strings and creation metadata. Each field is read and written through a matching
 * getter and setter with no parsing or range checks.
 */
package com.jaltelio.seat.model;

public class OnceLong {
    /**
     * Unset int fields stay 0 and unset strings stay null, since nothing here assigns defaults.
     */
    private int configId;
    private int campusId;
    /**
     * The integer fields carry no unit in this class; they hold whatever numbers the caller
     * supplies.
     */
    private int leaveLength;
    private int leaveTimes;
    private int lunchLength;
    private int dinnerLength;
    private int reservationTime;
    private int reservationLength;
    private int arriveTimeOut;
    private int awayTimeIn;
    /**
     * Times are kept as text exactly as given, so any comparison or arithmetic on them needs
     * parsing by the caller.
     */
    private String lunchStartTime;//午餐开始时间
    private String dinnerStartTime;//晚餐开始时间
    /**
     * Stored as a String, unlike the integer length fields, so callers must convert it before
     * numeric use.
     */
    private String blacklistDuration;     //违规预定限制的具体时间
    /**
     * Also a String rather than an int, so it needs parsing before numeric use.
     */
    private String violationTimes;
    /**
     * createRole and createDate are text kept as given.
     */
    private String createRole;
    private String createDate;

    public int getConfigId() {
        return configId;
    }

    public void setConfigId(int configId) {
        this.configId = configId;
    }

    public int getCampusId() {
        return campusId;
    }

    public void setCampusId(int campusId) {
        this.campusId = campusId;
    }

    public int getLeaveLength() {
        return leaveLength;
    }

    public void setLeaveLength(int leaveLength) {
        this.leaveLength = leaveLength;
    }

    public int getLeaveTimes() {
        return leaveTimes;
    }

    public void setLeaveTimes(int leaveTimes) {
        this.leaveTimes = leaveTimes;
    }

    public int getLunchLength() {
        return lunchLength;
    }

    public void setLunchLength(int lunchLength) {
        this.lunchLength = lunchLength;
    }

    public int getDinnerLength() {
        return dinnerLength;
    }

    public void setDinnerLength(int dinnerLength) {
        this.dinnerLength = dinnerLength;
    }

    public int getReservationTime() {
        return reservationTime;
    }

    public void setReservationTime(int reservationTime) {
        this.reservationTime = reservationTime;
    }

    public int getReservationLength() {
        return reservationLength;
    }

    public void setReservationLength(int reservationLength) {
        this.reservationLength = reservationLength;
    }

    public int getArriveTimeOut() {
        return arriveTimeOut;
    }

    public void setArriveTimeOut(int arriveTimeOut) {
        this.arriveTimeOut = arriveTimeOut;
    }

    public int getAwayTimeIn() {
        return awayTimeIn;
    }

    public void setAwayTimeIn(int awayTimeIn) {
        this.awayTimeIn = awayTimeIn;
    }

    public String getLunchStartTime() {
        return lunchStartTime;
    }

    public void setLunchStartTime(String lunchStartTime) {
        this.lunchStartTime = lunchStartTime;
    }

    public String getDinnerStartTime() {
        return dinnerStartTime;
    }

    public void setDinnerStartTime(String dinnerStartTime) {
        this.dinnerStartTime = dinnerStartTime;
    }

    public String getViolationTimes() {
        return violationTimes;
    }

    public void setViolationTimes(String violationTimes) {
        this.violationTimes = violationTimes;
    }

    public String getBlacklistDuration() {
        return blacklistDuration;
    }

    public void setBlacklistDuration(String blacklistDuration) {
        this.blacklistDuration = blacklistDuration;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getCreateRole() {
        return createRole;
    }

    public void setCreateRole(String createRole) {
        this.createRole = createRole;
    }
}
