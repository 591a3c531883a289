/*
 * Changes the login password. The user types the old password and the new one twice. The submit
 * button checks that the two new entries match, then hands the stored phone number, the old
 * password, operation code 4 and the new password to PhoneTask. When onCreate finds no network it
 * shows a banner, and btn_network opens the settings through gosetting.
 */
package com.brisario.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brisario.BaseActivity;
import com.brisario.activity.R;
import com.brisario.util.FileUtils;
import com.ta.util.netstate.TANetWorkUtil;
import com.umeng.analytics.MobclickAgent;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * [修改密码]
 */
public class ModifyPasswordActivity extends BaseActivity {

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

    @ViewInject(id=R.id.et_old_psw)
    EditText et_old_psw;

    @ViewInject(id=R.id.et_new_psw)
    EditText et_new_psw;

    @ViewInject(id=R.id.et_confirm_new_psw)
    EditText et_confirm_new_psw;

    @ViewInject(id=R.id.btn_submit)
    Button btn_submit;

    @ViewInject(id=R.id.no_network)
    LinearLayout no_network;
    @ViewInject(id=R.id.btn_network)
    Button btn_network;

    /**
     * Holds the operation code for the next request. It is set just before each PhoneTask call and
     * passed on as a string.
     */
    private int operacode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_modify_password);
        myContext=this;

        // Connectivity is checked only once, here. The banner does not change if the network comes
        // or goes while the screen is open.
        if (TANetWorkUtil.isNetworkAvailable(myContext)) {
            no_network.setVisibility(View.GONE);
        } else {
            no_network.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void initData() {
        tv_left.setText("");
        tv_center.setText("修改密码");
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
                case R.id.btn_submit:
                {
                    // PhoneTask receives five strings in this order: phone, password, operation
                    // code, verification code and a reserve slot. This screen has no verification
                    // code, so verifycode is empty and reserve carries the new password.
                    String phone = FileUtils.readAccessToken(myContext, "phone");
                    String password = et_old_psw.getText().toString();
                    // operation code for changing the password
                    operacode = 4;
                    String verifycode = "";
                    String reserve = et_confirm_new_psw.getText().toString();
                    String newPassword = et_new_psw.getText().toString();
                    // Only equality is checked, so two empty entries, or a new password equal to
                    // the old one, pass. On a mismatch the break leaves the switch without
                    // starting the task.
                    if (!newPassword.equals(reserve)) {
                        Toast.makeText(myContext, "两次输入的新密码不一致", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    new PhoneTask().execute(phone,password,String.valueOf(operacode),verifycode,reserve);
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
        // btn_submit and btn_network share the same handler as the back button.
        btn_left.setOnClickListener(onClick);
        btn_right.setOnClickListener(onClick);
        btn_network.setOnClickListener(onClick);
        btn_submit.setOnClickListener(onClick);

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
