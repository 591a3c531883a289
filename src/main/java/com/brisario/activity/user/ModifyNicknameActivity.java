/*
 * Lets the user edit one stored profile value, picked by the "type" string from the launching
 * intent: the nickname, the name together with a male/female choice, or the email. The current
 * value is read from FileUtils into a single EditText. The save label sends the edited text, the
 * stored uin and the type to SetProfileTask. The task builds a request for that type through
 * Protocol, posts it to set_profile.htm on a background thread and turns the reply into a code
 * with RetEngine. On code 0 the new value is written back through FileUtils and the screen closes.
 * The sex field is shared by the toggle handlers, initData and the background request.
 */
package com.brisario.activity.user;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.brisario.BrisarioApplication;
import com.brisario.BaseActivity;
import com.brisario.activity.R;
import com.brisario.engine.RetEngine;
import com.brisario.model.UserModel;
import com.brisario.protocol.BrisarioNetLib;
import com.brisario.protocol.Protocol;
import com.brisario.util.FileUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * [修改昵称]
 */
public class ModifyNicknameActivity extends BaseActivity {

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

    @ViewInject(id=R.id.et_nickname)
    EditText et_nickname;

    @ViewInject(id=R.id.tv_male)
    TextView tv_male;

    @ViewInject(id=R.id.tv_female)
    TextView tv_female;

    /**
     * Sent only with a "name" update. In name mode initData overwrites it from storage, and the
     * toggles then set "1" for tv_male and "0" for tv_female. In the other modes the default stays
     * but is never sent.
     */
    private String sex = "0";

    /**
     * Must be "nickname", "name" or "email" and must not be null, because initData, the click
     * handler and SetProfileTask all call equals on it. Any other value matches no branch, so no
     * request body is built and the task works on an empty response.
     */
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_modify_nickname);

        myContext=this;
        getBuddle();
    }

    /**
     * Copies the type extra from the launching intent. If the intent has no extras, type keeps
     * whatever value it already had, which is null before the first successful read.
     */
    private void getBuddle() {
        Bundle backBuddle = this.getIntent().getExtras();
        if (backBuddle != null) {
            type = backBuddle.getString("type");
        }
    }

    @Override
    protected void initData() {
        // Reads type itself rather than relying on the call in onCreate. Both calls read the same
        // intent extras, so the value is the same.
        getBuddle();

        tv_left.setText("");

        if(type.equals("nickname"))
        {
            tv_center.setText("修改昵称");
            et_nickname.setText(FileUtils.readAccessToken(myContext, "nick"));
        }
        else if(type.equals("name"))
        {
            tv_center.setText("修改称谓");
            et_nickname.setText(FileUtils.readAccessToken(myContext, "name"));
            // setMaxEms limits the field's width to 10 ems. It does not cap how many characters
            // can be typed.
            et_nickname.setMaxEms(10);
            tv_female.setVisibility(View.VISIBLE);
            tv_male.setVisibility(View.VISIBLE);

            // The stored sex decides which toggle starts highlighted. "0" darkens tv_female and
            // greys tv_male, and any other value does the reverse, matching the values the click
            // handlers assign.
            sex = FileUtils.readAccessToken(myContext, "sex");
            if(sex.equals("0"))
            {
                tv_male.setTextColor(Color.parseColor("#888888"));
                tv_female.setTextColor(Color.parseColor("#121313"));
            }
            else
            {
                tv_male.setTextColor(Color.parseColor("#121313"));
                tv_female.setTextColor(Color.parseColor("#888888"));
            }
        }
        else if(type.equals("email"))
        {
            tv_center.setText("修改邮箱");
            // Switches the keyboard to an email layout. The text is still checked by isEmail
            // before anything is sent.
            et_nickname.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            et_nickname.setText(FileUtils.readAccessToken(myContext, "email"));
        }

        btn_left.setImageResource(R.drawable.return_btn_bg);

        tv_right.setText("保存");

    }

    /**
     * One handler serves every view registered in setListener and dispatches on the view id.
     */
    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.btn_left: {
                    finish();
                }
                break;
                // The male and female toggles only recolour the two labels and set sex. Nothing is
                // sent until the save label is pressed.
                case R.id.tv_male:
                {
                    tv_male.setTextColor(Color.parseColor("#121313"));
                    tv_female.setTextColor(Color.parseColor("#888888"));
                    sex = "1";
                }
                break;
                case R.id.tv_female:
                {
                    tv_male.setTextColor(Color.parseColor("#888888"));
                    tv_female.setTextColor(Color.parseColor("#121313"));
                    sex = "0";
                }
                break;
                case R.id.tv_right: {
                    // The uin read from storage is later parsed as an int in doInBackground.
                    String uin = FileUtils.readAccessToken(myContext, "uin");
                    String nickname = et_nickname.getText().toString();
                    FileUtils.readAccessToken(myContext, "url");
                    // An empty field shows a prompt naming the current type and sends nothing.
                    // Text made only of spaces is not empty to TextUtils.isEmpty, so it goes
                    // through.
                    if (TextUtils.isEmpty(nickname)) {
                        if(type.equals("nickname"))
                        {
                            Toast.makeText(myContext,"请输入昵称",Toast.LENGTH_SHORT).show();
                        }
                        else if(type.equals("name"))
                        {
                            Toast.makeText(myContext,"请输入称谓",Toast.LENGTH_SHORT).show();
                        }
                        else if(type.equals("email"))
                        {
                            Toast.makeText(myContext,"请输入邮箱",Toast.LENGTH_SHORT).show();
                        }

                    }
                    else
                    {
                        // Only email text gets a format check. Nickname and name text are sent as
                        // typed.
                        if(type.equals("email"))
                        {
                            if(isEmail(nickname))
                            {
                                new SetProfileTask().execute(uin, nickname,type);
                            }
                            else
                            {
                                Toast.makeText(myContext,"请输入格式正确的邮箱!",Toast.LENGTH_SHORT).show();
                            }
                        }
                        else
                        {
                            new SetProfileTask().execute(uin, nickname,type);
                        }
                    }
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

    private boolean isEmail(String myemail)
    {
        String str="^[a-z0-9A-Z_+]+([-|\\.][a-z0-9A-Z_+]+)*@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
        Pattern regex =Pattern.compile(str);
        Matcher matcher =regex.matcher(myemail);
        boolean isMatched =matcher.matches();
        return isMatched;
    }

    /**
     * Registers the back button, the save label and the two sex toggles with the shared handler.
     */
    @Override
    protected void setListener() {
        btn_left.setOnClickListener(onClick);
        tv_right.setOnClickListener(onClick);
        tv_female.setOnClickListener(onClick);
        tv_male.setOnClickListener(onClick);

    }

    /**
     * Reports the page start and resume to MobclickAgent, paired with the end and pause calls in
     * onPause.
     */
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

    /**
     * [修改资料]
     */
    public class SetProfileTask extends AsyncTask<String, Void, Integer> {
        /**
         * Shows the loading dialog on the UI thread before the request starts. onPostExecute
         * dismisses pd if it is set.
         */
        @Override
        protected void onPreExecute() {
            showDialog(getString(R.string.loading), myContext);
        }

        /**
         * Expects params in the order uin, text, type. Only the type chooses the Protocol builder,
         * and all three requests post to set_profile.htm. The name request takes sex from the
         * activity field, not from params. Any exception, including a non-numeric uin rejected by
         * Integer.parseInt, is printed and leaves responseBody as the empty string, which is still
         * handed to RetEngine.
         */
        @Override
        protected Integer doInBackground(String... params) {
            String responseBody = "";
            if(params[2].equals("nickname"))
            {
                try {
                    BrisarioNetLib net = BrisarioNetLib.getInstance(myContext);
                    byte[] body = Protocol.getInstance().makeNicknameRequest(
                            Integer.parseInt(params[0]), params[1]);
                    // Parsing with fastjson and calling toString re-serialises the reply. A body
                    // that is not valid JSON throws here and lands in the catch.
                    responseBody = JSONObject.parse(net.post(body, "set_profile.htm")).toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else if(params[2].equals("name"))
            {
                try {
                    BrisarioNetLib net = BrisarioNetLib.getInstance(myContext);
                    byte[] body = Protocol.getInstance().makeNameRequest(
                            Integer.parseInt(params[0]), params[1],sex);
                    responseBody = JSONObject.parse(net.post(body, "set_profile.htm")).toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            else if(params[2].equals("email"))
            {
                try {
                    BrisarioNetLib net = BrisarioNetLib.getInstance(myContext);
                    byte[] body = Protocol.getInstance().makeEmailRequest(
                            Integer.parseInt(params[0]), params[1]);
                    responseBody = JSONObject.parse(net.post(body, "set_profile.htm")).toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return RetEngine.getInstance().parseJSON(responseBody);

        }


        @Override
        protected void onPostExecute(Integer result) {
            if (pd != null)
                pd.dismiss();
            // null result closes the screen; 0 saves locally and closes; any other value keeps the
            // screen open and shows BrisarioApplication.errorMsg.
            if (result == null)
                finish();
            else if (result.intValue() == 0) {
                // The value stored is the field's current text, read again on the UI thread. A
                // nickname also updates UserModel, and a name also stores the chosen sex.
                String nickname = et_nickname.getText().toString();
                if(type.equals("nickname")) {

                    UserModel.getInstance().setNick(nickname);
                    FileUtils.writeAccessToken(myContext,"nick",nickname);
                }
                else if(type.equals("name"))
                {
                    FileUtils.writeAccessToken(myContext,"sex", sex);
                    FileUtils.writeAccessToken(myContext,"name", nickname);
                }
                else if(type.equals("email"))
                {
                    FileUtils.writeAccessToken(myContext,"email", nickname);
                }

                Toast.makeText(myContext, getString(R.string.modify_success), Toast.LENGTH_SHORT).show();
                finish();

            } else {
                Toast.makeText(myContext, BrisarioApplication.errorMsg, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
