/*
 * Turns a push JSON string into the matching IPushMessage based on its action_type. Example:
 * {"action_type":"user_park_message","name":"n","message":"m"} gives ParkingMessage("n","m"). An
 * unknown type or text that fails to parse gives null.
 */
package sjz.zhbc.ipark.app.info;

import org.json.JSONObject;

public class PushMessageFactory {

    private static final String ACTIONTYPE = "action_type";
    private static final String NAME = "name";
    private static final String MESSAGE = "message";
    /*消息类型*/
    private static String POINT_MESSAGE = "user_point_message";//积分消息
    private static String PARKING_MESSAGE = "user_park_message";//停车消息
    private static String SYSTEM_MESSAGE = "user_system_message";//系统消息

    public static IPushMessage getPushMessage(String json) {
        String action_type = null;
        String name = null;
        String message = null;
        JSONObject jsonObject = null;
        try{
            jsonObject = new JSONObject(json);
            // Keys are read in this order, and the first missing one throws, leaving it and every
            // later field null. A missing message alone still yields a message with null text; a
            // missing action_type yields null.
            action_type = jsonObject.getString(ACTIONTYPE);
            name = jsonObject.getString(NAME);
            message = jsonObject.getString(MESSAGE);
        }catch(Exception e){
            e.printStackTrace();
        }

        try {
            if (POINT_MESSAGE.equals(action_type)) {
                return new PointMessage(name,message);
            } else if (PARKING_MESSAGE.equals(action_type)) {
                return new ParkingMessage(name,message);
            } else if (SYSTEM_MESSAGE.equals(action_type)) {
                return new SystemMessage(name,message);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }
}
