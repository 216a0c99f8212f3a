/*
 * Lets the signed-in user change their password. onCreateView wires the submit button and sets the
 * title, saving the old title so onDestroyView can restore it. onClick checks the three fields,
 * and _change sends the request with this fragment as the callback. onGetData then shows the
 * server's answer as a toast.
 */
package com.jaltelio.seat.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.jaltelio.seat.R;
import com.jaltelio.seat.intereface.GetData;
import com.jaltelio.seat.utils.MyHttpUtils;
import com.jaltelio.seat.utils.SharedPreferencesUtil;
import com.jaltelio.seat.utils.ToolUtil;

import org.json.JSONException;
import org.json.JSONObject;

import callevik.util.TitleUtil;

public class ChangePasswordFragment extends Fragment implements View.OnClickListener, GetData {
	/**
	 * Holds the title text that s_setTitleText returned when this screen opened, so onDestroyView
	 * can put it back.
	 */
	private String _prev_title;
	private EditText et_old_password, et_password, et_password2;
	private Button bt;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.change_password, null);

		/* 初始化控件 */
		_initView(view);
		// Must come after _initView, which is what assigns bt.
		bt.setOnClickListener(this);

		_prev_title = TitleUtil.s_setTitleText(getActivity(), "修改密码");
		TitleUtil.s_setTitleBackListener(getActivity());
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Puts back the saved title and hides the back control so the screen underneath looks as
		// before.
		TitleUtil.s_setTitleText(getActivity(), _prev_title);

		TitleUtil.s_setTitleBackHidden(getActivity());
	}

	private void _initView(View view) {
		// The ids carry regist names, but they map to the old password, new password and
		// confirmation fields in that order.
		et_old_password = (EditText) view.findViewById(R.id.et_regist_number);
		et_password = (EditText) view.findViewById(R.id.et_regist_password);
		et_password2 = (EditText) view.findViewById(R.id.et_regist_password2);
		bt = (Button) view.findViewById(R.id.bt_regist_regist);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.bt_regist_regist:
			// The checks run in order and stop at the first failure, so each tap shows at most one
			// toast. Only fully empty text is rejected; spaces pass.
			if ("".equals(et_old_password.getText().toString())) {
				Toast.makeText(getActivity(), "原密码不能为空", Toast.LENGTH_SHORT).show();
				return;
			}

			if ("".equals(et_password.getText().toString())) {
				Toast.makeText(getActivity(), "新密码不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			if ("".equals(et_password2.getText().toString())) {
				Toast.makeText(getActivity(), "请输入确认密码", Toast.LENGTH_SHORT).show();
				return;
			}
			// The comparison is exact, so "abc " and "abc" do not match.
			if (!et_password.getText().toString().equals(et_password2.getText().toString())) {
				Toast.makeText(getActivity(), "新密码/确认密码不一致", Toast.LENGTH_SHORT).show();
				return;
			}
			_change();
			break;

		default:
			break;
		}

	}

	@Override
	public void onGetData(String result) {

		// A null reply, or one that comes after this screen was left, is ignored without a message.
		// A reply that lacks "success" or "message" throws JSONException, which is only printed.
		if (result != null && getActivity() != null) {

			JSONObject dataJson;
			try {
				dataJson = new JSONObject(result);

				// Android's JSONObject.getString turns a boolean into text, so both true and
				// "true" count as success.
				if ("true".equals(dataJson.getString("success"))) {
					Toast.makeText(getActivity(), "修改密码成功", Toast.LENGTH_SHORT).show();
				}
				else {
					// On failure, the server's own message is shown.
					ToolUtil.show(getActivity(), dataJson.getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void _change() {

		// Falls back to 0 when no id is saved in the "userInfo" preferences, and the request is
		// still sent with "0".
		int userInfoId = SharedPreferencesUtil.getDataInt(getActivity(), "userInfo", "userInfoId", 0);
		// The key and value arrays pair up by index, so their order must stay aligned.
		String[] key = { "userInfoId", "oldPassword", "newPassword" };
		String[] value = { userInfoId + "", et_old_password.getText().toString(), et_password.getText().toString() };

		MyHttpUtils.getData(getActivity(), key, value, "userInfo/current/password", this);
	}
}
