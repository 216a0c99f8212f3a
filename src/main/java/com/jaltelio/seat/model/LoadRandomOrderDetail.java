/*
 * Carries the parameters of a random order request and exposes them as two parallel string arrays.
 * getKey gives the names and getValue the values, matched by index, so index i of one pairs with
 * index i of the other.
 */
package com.jaltelio.seat.model;

public class LoadRandomOrderDetail {
    private int campusId;
    private int buildingId;
    private int floor;
    private int classroomId;
    private String reservationBeginTime;
    private String reservationEndTime;
    private int userInfoId;

    public int getCampusId() {
        return campusId;
    }

    public void setCampusId(int campusId) {
        this.campusId = campusId;
    }

    public int getBuildingId() {
        return buildingId;
    }

    public void setBuildingId(int buildingId) {
        this.buildingId = buildingId;
    }

    public int getFloor() {
        return floor;
    }

    public void setFloor(int floor) {
        this.floor = floor;
    }

    public int getClassroomId() {
        return classroomId;
    }

    public void setClassroomId(int classroomId) {
        this.classroomId = classroomId;
    }

    public String getReservationBeginTime() {
        return reservationBeginTime;
    }

    public void setReservationBeginTime(String reservationBeginTime) {
        this.reservationBeginTime = reservationBeginTime;
    }

    public String getReservationEndTime() {
        return reservationEndTime;
    }

    public void setReservationEndTime(String reservationEndTime) {
        this.reservationEndTime = reservationEndTime;
    }

    public int getUserInfoId() {
        return userInfoId;
    }

    public void setUserInfoId(int userInfoId) {
        this.userInfoId = userInfoId;
    }

    //键
    public String[] getKey() {
        // The order here must match getValue element for element. Reordering one without the other
        // pairs names with the wrong values.
        String[] key = new String[]{"campusId", "buildingId", "floor", "classroomId", "reservationBeginTime","reservationEndTime", "userInfoId"};
        return key;
    }

    //值
    public String[] getValue() {
        // Int fields become decimal text, so floor 3 gives "3" at index 2. The two time strings
        // are passed as stored and are null if never set. Each call builds fresh arrays from the
        // current field values.
        String[] value = new String[]{String.valueOf(campusId), String.valueOf(buildingId), String.valueOf(floor), String.valueOf(classroomId), reservationBeginTime, reservationEndTime, String.valueOf(userInfoId)};
        return value;
    }
}
