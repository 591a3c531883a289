/*
 * Changes the account's phone number in two steps, both sent through PhoneTask. Pressing
 * btn_operacode sends the newly typed number with operation code 1 and every other field empty.
 * Pressing submit sends the stored current number, the login password, the verification code the
 * user typed, operation code 5, and the new number in the reserve slot. Neither step checks the
 * fields on the device. As on the password screen, a no-network banner is set once in onCreate.
 */
package com.brisario.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisario.BaseActivity;
import com.brisario.activity.R;
import com.brisario.util.FileUtils;
import com.ta.util.netstate.TANetWorkUtil;
import com.umeng.analytics.MobclickAgent;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * [修改手机号]
 */
public class ModifyPhoneActivity extends BaseActivity {

    @ViewInject(id=R.id.btn_left)
    ImageView btn_left;

    @ViewInject(id=R.id.btn_right)
    ImageView btn_right;

    @ViewInject(id=R.id.tv_center)
    TextView tv_center;

    @ViewInject(id=R.id.tv_right)
    TextView tv_right;

    @ViewInject(id=R.id.tv_left)
    TextView tv_left;

    @ViewInject(id=R.id.et_new_tel)
    EditText et_new_tel;

    @ViewInject(id=R.id.btn_operacode)
    Button btn_operacode;

    @ViewInject(id=R.id.et_operacode)
    EditText et_operacode;

    @ViewInject(id=R.id.et_login_psw)
    EditText et_login_psw;

    @ViewInject(id=R.id.btn_submit)
    Button btn_submit;

    @ViewInject(id=R.id.no_network)
    LinearLayout no_network;
    @ViewInject(id=R.id.btn_network)
    Button btn_network;

    /**
     * Set to 1 or 5 just before each PhoneTask launch. Only its string form is passed on.
     */
    private int operacode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_modify_phone);

        myContext=this;

        // The banner reflects connectivity at creation only. btn_network, registered in
        // setListener, opens the settings through gosetting.
        if (TANetWorkUtil.isNetworkAvailable(myContext)) {
            no_network.setVisibility(View.GONE);
        } else {
            no_network.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initData() {
        tv_left.setText("");
        tv_center.setText("修改手机");
        tv_right.setText("");

        btn_left.setImageResource(R.drawable.return_btn_bg);

    }

    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.btn_left: {
                    finish();
                }
                break;
                case R.id.btn_operacode:
                {
                    // In this step the new number goes in the phone slot. In the submit step it
                    // moves to reserve, and the phone slot holds the stored current number.
                    String phone = et_new_tel.getText().toString();
                    // operation code for requesting a verification code
                    operacode = 1;
                    String password = "";
                    String verifycode = "";
                    String reserve = "";
                    new PhoneTask().execute(phone,password,String.valueOf(operacode),verifycode,reserve);
                }
                break;
                case R.id.btn_submit:
                {
                    // The argument order matches the other PhoneTask calls: phone, password,
                    // operation code, verification code, reserve. Empty fields are sent as empty
                    // strings.
                    String sphone = FileUtils.readAccessToken(myContext,"phone");
                    // operation code for changing the phone number
                    operacode = 5;
                    String spassword = et_login_psw.getText().toString();
                    String sverifycode = et_operacode.getText().toString();
                    String sreserve = et_new_tel.getText().toString();
                    new PhoneTask().execute(sphone, spassword, String.valueOf(operacode), sverifycode, sreserve);
                }
                break;
                case R.id.btn_network: {
                    gosetting();
                }
                break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void setListener() {
        // Registers every button with the shared handler, including btn_operacode for the first
        // step.
        btn_left.setOnClickListener(onClick);
        btn_right.setOnClickListener(onClick);
        btn_network.setOnClickListener(onClick);
        btn_submit.setOnClickListener(onClick);
        btn_operacode.setOnClickListener(onClick);

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getName());
        MobclickAgent.onPause(this);
    }

}
