/*
 * Shows a dialog whose title and body come from the intent extras "title" and "message", where
 * "message" is a JSON object and its "flag" picks the heading. Only the "receive" flag fills in
 * the seat-exchange details: the requester's name, time window and seat. It also replaces the
 * single confirm button with an accept and a refuse button. Accept or refuse sends flag 1 or 2
 * with both reservation ids to reservation/agreeExchange and returns to MainActivity once a reply
 * arrives. The plain confirm button returns to MainActivity without sending anything.
 */
package com.jaltelio.seat.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltelio.seat.R;
import com.jaltelio.seat.intereface.GetData;
import com.jaltelio.seat.utils.MyHttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeSeatShowActivity extends Activity implements View.OnClickListener {
    private TextView tv;
    private Button bt_cancel, bt_sure, bt_sure2;
    private String message, title;
    private String id, sendId, receiverId, seatNum, userName, beginTime, endTime;
    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exit_dialog2);
        tv = (TextView) findViewById(R.id.tv_remind2);
        bt_cancel = (Button) findViewById(R.id.bt_cancel_exchange);
        bt_sure = (Button) findViewById(R.id.bt_sure_exchange);
        bt_sure2 = (Button) findViewById(R.id.bt_sure_exchange2);
        tv_title = (TextView) findViewById(R.id.tv_information_title);

        Intent intent = getIntent();
        message = intent.getStringExtra("message");
        title = intent.getStringExtra("title");
        intent.getStringExtra("extras");
        // Sets the title as the default body text; the "receive" branch overwrites it with the
        // exchange details.
        tv.setText(title);
        // If "message" is malformed or a key is missing, parsing stops at that key: fields read
        // before it keep their values and the heading keeps its layout text.
        try {
            JSONObject jb = new JSONObject(message);
            switch (jb.getString("flag")) {
                case "receive":
                    tv_title.setText("更换座位");
                    // In the receive case this device holds the receiving reservation, so id and
                    // receiverId both take receiveReservationId.
                    id = jb.getString("receiveReservationId");
                    sendId = jb.getString("promoterReservationId");
                    receiverId = jb.getString("receiveReservationId");
                    beginTime = jb.getString("reservationBeginTime");
                    endTime = jb.getString("reservationEndTime");
                    seatNum = jb.getString("seatNum");
                    userName = jb.getString("userName");
                    // Shows the accept/refuse pair and hides the plain confirm button, which the
                    // other flags leave as the layout defines it.
                    bt_sure2.setVisibility(View.VISIBLE);
                    bt_cancel.setVisibility(View.VISIBLE);
                    bt_sure.setVisibility(View.GONE);
                    // Expects times of at least 16 characters. For a value shaped yyyy-MM-dd
                    // HH:mm:ss, the begin text keeps yyyy-MM-dd HH:mm and the end text keeps only
                    // HH:mm (characters 11 to 15).
                    String begin = beginTime.substring(0, 16);
                    String end = endTime.substring(11, 16);
                    tv.setText(userName + "请求和您更换座位" + "\n" + "对方的预约时间:" + begin + "-" + end + "\n" + "预约座位:" + seatNum);
                    bt_cancel.setText("拒绝");
                    bt_sure2.setText("同意");
                    break;
                case "promoter":
                    tv_title.setText("更换座位");
                    break;
                case "late":
                    tv_title.setText("迟到");
                    break;
                case "temporaryTimeout":
                    tv_title.setText("临时超时");
                    break;
                case "dinnerTimeout":
                    tv_title.setText("晚饭超时");
                    break;
                case "lunchTimeout":
                    tv_title.setText("午饭超时");
                    break;
                case "authorization":
                    tv_title.setText("提示");
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Listeners are attached after the try block, so the buttons still respond when parsing
        // fails.
        bt_cancel.setOnClickListener(this);
        bt_sure.setOnClickListener(this);
        bt_sure2.setOnClickListener(this);


    }

    //flag==1为同意;flag==2为拒绝
    private void changeSeat(int flag) {
        // Keys and values are parallel arrays matched by index. String.valueOf turns an id that
        // was never set into the text "null".
        String[] key = {"flag", "promoterReservationId", "receiveReservationId"};
        String[] value = {String.valueOf(flag), String.valueOf(sendId), String.valueOf(receiverId)};
        MyHttpUtils.getData(this, key, value, "reservation/agreeExchange", new GetData() {
            @Override
            public void onGetData(String result) {
                // A null result leaves the dialog open with no feedback.
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String success = jsonObject.getString("success");
                        // Shows the server's message whatever "success" says, then replaces this
                        // dialog with MainActivity.
                        Toast.makeText(ChangeSeatShowActivity.this, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(ChangeSeatShowActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Refuse sends 2, accept sends 1, and the plain confirm button only navigates.
        switch (v.getId()) {
            case R.id.bt_cancel_exchange:
                changeSeat(2);
                break;
            case R.id.bt_sure_exchange:
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.bt_sure_exchange2:
                changeSeat(1);
                break;
        }
    }
}
