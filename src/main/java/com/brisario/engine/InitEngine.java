/*
 * Reads "passUrl" from the init response and stores it under the same key through
 * FileUtils.writeAccessToken with the given context. It returns -1 when parseRet yields no object,
 * otherwise ret.
 */
package com.brisario.engine;

import android.content.Context;
import android.text.TextUtils;

import com.brisario.util.FileUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class InitEngine extends BaseEngine {

    private static InitEngine instance = null;

    public static synchronized InitEngine getInstance() {
        if (null == instance) {
            instance = new InitEngine();
        }
        return instance;
    }
    public int parseJSON(String strContent, Context contexts) {
        JSONObject jObj = null;
        try {
            jObj = super.parseRet(strContent, getClass().getName());
        }catch (JSONException e) {
            e.printStackTrace();
        }
        if (jObj == null) {
            return -1;
        }
        if (ret == 0) {
            try {
                // getString throws when the key is absent, so nothing is written and any stored
                // passUrl remains. A present value is written as is, and an empty one is written
                // as "".
                String path = jObj.getString("passUrl");
                if(!TextUtils.isEmpty(path)) {
                    //存入url
                    FileUtils.writeAccessToken(contexts, "passUrl", path);
                }else {
                    //存入空值
                    FileUtils.writeAccessToken(contexts, "passUrl", "");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Parses nothing and always returns 0.
     */
    @Override
    public int parseJSON(String json) throws JSONException {
        return 0;
    }
}
