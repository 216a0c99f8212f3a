/*
 * Converts between Java objects and JSON text for the app's models through one Gson instance held
 * in a static field. The serializing methods build a string first, and toJsonObject, toJsonArray
 * and toHashMap parse that string again into Gson trees or a map, so they get the behaviour of
 * whichever toJsonString overload Java picks. The fromJson methods go the other way, turning
 * response text or a JsonObject into a model. Each list method builds a TypeToken so Gson knows
 * the element class of the ArrayList it returns.
 */
package com.jaltelio.seat.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.jaltelio.seat.model.AllOrder;
import com.jaltelio.seat.model.Building;
import com.jaltelio.seat.model.DialogInfoBean;
import com.jaltelio.seat.model.Floor;
import com.jaltelio.seat.model.OnceLong;
import com.jaltelio.seat.model.OrderStatus;
import com.jaltelio.seat.model.RandomSeat;
import com.jaltelio.seat.model.Room;
import com.jaltelio.seat.model.Room2;
import com.jaltelio.seat.model.RoomAndFloor;
import com.jaltelio.seat.model.Seat;
import com.jaltelio.seat.model.YXSRecord;
import com.jaltelio.seat.model.YxsRoom;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class JsonUtil {
    /**
     * Every method uses this instance. It has Gson's default settings, so keys match field names
     * as declared and null fields are left out of the output.
     */
    private static Gson gson = new Gson();

    /**
     * 将list或对象转换成String json
     *
     * @return 返回json字符串
     */
    public static String toJsonString(Object obj) {
        // Gson escapes a backslash inside a string value as two backslash characters, and this
        // replace collapses each such pair back to one. A value holding a\b comes out as a\b
        // instead of a\\b. The List overload below does not do this.
        return gson.toJson(obj).replace("\\\\", "\\");
    }

    /**
     * 将list或对象转换成String json
     *
     * @return 返回json字符串
     */
    public static <T> String toJsonString(List<T> list) {
        // Java picks this overload over the Object one whenever the argument's static type is a
        // List, so lists keep Gson's escaping unchanged.
        return gson.toJson(list);
    }

    /**
     * 将 obj 转换成 JsonObject
     */
    public static JsonObject toJsonObject(Object obj) {
        JsonParser parser = new JsonParser();
        // Parses the text made by toJsonString(Object). getAsJsonObject throws
        // IllegalStateException when obj serializes to anything but a JSON object, such as an
        // array or a plain string.
        JsonObject jo = parser.parse(toJsonString(obj)).getAsJsonObject();
        return jo;
    }

    /**
     * 将 obj 转换成 JsonArray
     */
    public static JsonArray toJsonArray(Object obj) {
        JsonParser parser = new JsonParser();
        // Reached only when the argument's static type is not List. getAsJsonArray throws
        // IllegalStateException unless obj serializes to a JSON array, for example an Object[] or
        // a List held in an Object variable.
        JsonArray ja = parser.parse(toJsonString(obj)).getAsJsonArray();
        return ja;
    }

    /**
     * 将 list 转换成 JsonArray
     */
    public static <T> JsonArray toJsonArray(List<T> list) {
        JsonParser parser = new JsonParser();
        // Uses the List overload of toJsonString, so backslash pairs are not collapsed on this
        // path.
        JsonArray ja = parser.parse(toJsonString(list)).getAsJsonArray();
        return ja;
    }

    /**
     * 将 obj转换成 HashMap<String, Object>
     */
    public static HashMap toHashMap(Object obj) {
        HashMap<String, Object> data = new HashMap<String, Object>();
        // Gson fills an untyped map with its own defaults. JSON numbers become Double, so an int
        // field 3 reads back as 3.0, and nested objects become maps rather than model classes.
        // This result replaces the map created on the line above.
        data = gson.fromJson(toJsonString(obj), new TypeToken<HashMap<String, Object>>() {
        }.getType());
        return data;
    }

    /**
     * 将json字符串转换成bean
     *
     * @param jsonStr 输入json字符串
     * @return 返回POJO
     */
    public static <T> T fromJsonString(String jsonStr, Class<T> classOfT) {
        // Gson returns null when jsonStr is null or empty, and throws JsonSyntaxException on text
        // it cannot parse.
        T bean = gson.fromJson(jsonStr, classOfT);
        return bean;
    }

    /**
     * 将json对象转换成bean
     *
     * @param jsonObj JsonObject
     * @return 返回POJO
     */
    public static <T> T fromJsonObject(JsonObject jsonObj, Class<T> classOfT) {
        T bean = gson.fromJson(jsonObj, classOfT);
        return bean;
    }

    public static <T> OnceLong fromJsonListOnceLong(String jsonList) {
        // Reads a single JSON object into one OnceLong, not a list.
        OnceLong gread = gson.fromJson(jsonList, OnceLong.class);
        return gread;

    }

    public static <T> RandomSeat fromJsonListRandomSeat(String jsonList) {
        RandomSeat gread = gson.fromJson(jsonList, RandomSeat.class);
        return gread;

    }

    public static <T> ArrayList<Building> fromJsonListBuilding(String jsonList) {
        ArrayList<Building> list = new ArrayList<Building>();
        // The anonymous TypeToken subclass keeps ArrayList<Building> at runtime. With
        // ArrayList.class alone Gson would have no element type and would fill the list with maps
        // instead of Building objects. Every list method below repeats this pattern, and each
        // replaces its freshly made list with Gson's result.
        Type type = new TypeToken<ArrayList<Building>>() {
        }.getType();
        list = gson.fromJson(jsonList, type);
        return list;
    }

    public static <T> ArrayList<Floor> fromJsonListFloor(String jsonList) {
        ArrayList<Floor> list = new ArrayList<Floor>();
        Type type = new TypeToken<ArrayList<Floor>>() {
        }.getType();
        list = gson.fromJson(jsonList, type);
        return list;
    }

    public static <T> ArrayList<Room> fromJsonListRoom(String jsonList) {
        ArrayList<Room> list = new ArrayList<Room>();
        Type type = new TypeToken<ArrayList<Room>>() {
        }.getType();
        list = gson.fromJson(jsonList, type);
        return list;
    }

    public static <T> ArrayList<Room2> fromJsonListRoom2(String jsonList) {
        ArrayList<Room2> list = new ArrayList<Room2>();
        Type type = new TypeToken<ArrayList<Room2>>() {
        }.getType();
        list = gson.fromJson(jsonList, type);
        return list;
    }

    public static <T> ArrayList<RoomAndFloor> fromJsonListRoomandFloor(String jsonList) {
        ArrayList<RoomAndFloor> list = new ArrayList<RoomAndFloor>();
        Type type = new TypeToken<ArrayList<RoomAndFloor>>() {
        }.getType();
        list = gson.fromJson(jsonList, type);
        return list;
    }

    public static <T> ArrayList<YxsRoom> fromJsonListRoomYxs(String jsonList) {
        ArrayList<YxsRoom> list = new ArrayList<YxsRoom>();
        Type type = new TypeToken<ArrayList<YxsRoom>>() {
        }.getType();
        list = gson.fromJson(jsonList, type);
        return list;
    }

    public static <T> ArrayList<Seat> fromJsonListSeat(String jsonList) {
        ArrayList<Seat> list = new ArrayList<Seat>();
        Type type = new TypeToken<ArrayList<Seat>>() {
        }.getType();
        list = gson.fromJson(jsonList, type);
        return list;
    }

    public static <T> ArrayList<OrderStatus> fromJsonListOrderStatus(String jsonList) {
        ArrayList<OrderStatus> list = new ArrayList<OrderStatus>();
        Type type = new TypeToken<ArrayList<OrderStatus>>() {
        }.getType();
        list = gson.fromJson(jsonList, type);
        return list;
    }

    public static <T> ArrayList<YXSRecord> fromJsonListYXSRecord(String jsonList) {
        ArrayList<YXSRecord> list = new ArrayList<YXSRecord>();
        Type type = new TypeToken<ArrayList<YXSRecord>>() {
        }.getType();
        list = gson.fromJson(jsonList, type);
        return list;
    }

    public static <T> ArrayList<AllOrder> fromJsonListAllOrder(String jsonList) {
        ArrayList<AllOrder> list = new ArrayList<AllOrder>();
        Type type = new TypeToken<ArrayList<AllOrder>>() {
        }.getType();
        list = gson.fromJson(jsonList, type);
        return list;
    }

    public static <T> ArrayList<DialogInfoBean> fromJsonListDialogInfoBean(String jsonList) {
        ArrayList<DialogInfoBean> list = new ArrayList<DialogInfoBean>();
        Type type = new TypeToken<ArrayList<DialogInfoBean>>() {
        }.getType();
        list = gson.fromJson(jsonList, type);
        return list;
    }


}
