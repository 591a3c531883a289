/*
 * Holds an event definition that is parsed from JSON, written back to JSON in two forms, and
 * matched against other definitions. b() writes the full form, with app version, SDK version,
 * optional source and screenshot. d() writes a shorter form and skips null attrs and filter. a(f)
 * needs exact equality, while b(f) lets the other definition's filter use empty or "*" wildcard
 * values.
 */
package com.growingio.android.sdk.b;

import android.text.TextUtils;

import com.growingio.android.sdk.collection.GConfig;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class f {
    String h_2;
    public String b;
    public String c;
    public String d_3;
    public String e;
    public String i;
    public h f;
    public h g;
    d j;
    public boolean a;

    public f() {
    }

    /**
     * getString throws on a missing key, so reading stops at the first one missing. For example,
     * JSON without "platform" keeps id, name and eventType but leaves the later fields null and
     * the archived flag false. optString does not throw on a missing key, and the flag is true
     * only when status equals "archived".
     */
    public f(JSONObject def) {
        try {
            this.b = def.getString("id");
            this.c = def.getString("name");
            this.d_3 = def.getString("eventType");
            this.e = def.getString("platform");
            this.i = def.optString("source");
            this.f = h.a(def.getJSONObject("attrs"));
            this.g = h.a(def.getJSONObject("filter"));
            this.j = d.a(def.getJSONObject("screenshot"));
            this.a = TextUtils.equals(def.optString("status"), "archived");
        } catch (JSONException ignored) {
        }

    }

    public void a(String name) {
        this.c = name;
    }

    /**
     * g must be non-null here; the no-argument constructor leaves it null.
     */
    public void b(String name) {
        this.g.c = name;
    }

    public void c(String platform) {
        this.g.e = platform;
    }

    public void a(d screenshot) {
        this.j = screenshot;
    }

    /**
     * The copy carries id, platform, eventType, name, comment, and attrs and filter passed through
     * their b(); source, screenshot and the archived flag stay at defaults.
     */
    public f a() {
        f newDef = new f();
        newDef.b = this.b;
        newDef.e = this.e;
        newDef.d_3 = this.d_3;
        newDef.c = this.c;
        newDef.h_2 = this.h_2;
        newDef.f = this.f.b();
        newDef.g = this.g.b();
        return newDef;
    }

    @Override
    public String toString() {
        return this.b().toString();
    }

    public JSONObject b() {
        JSONObject json = new JSONObject();

        try {
            json.put("id", this.b);
            json.put("name", this.c);
            json.put("eventType", this.d_3);
            json.put("platform", this.e);
            json.put("attrs", this.f.a());
            json.put("filter", this.g.a());
            json.put("comment", this.h_2);
            // The app version comes from the global config; d() writes neither version field.
            json.put("appVersion", GConfig.sAppVersion);
            json.put("sdkVersion", "0.8.99_d05ef70");
            if(!TextUtils.isEmpty(this.i)) {
                json.put("source", this.i);
            }

            // A null screenshot is written as an empty object rather than left out.
            json.put("screenshot", this.j != null?this.j.a():new JSONObject());
        } catch (JSONException ignored) {
        }

        return json;
    }

    public String c() {
        return this.d().toString();
    }

    public JSONObject d() {
        JSONObject json = new JSONObject();

        try {
            json.put("id", this.b);
            json.put("name", this.c);
            json.put("eventType", this.d_3);
            json.put("platform", this.e);
            if(this.f != null) {
                json.put("attrs", this.f.a());
            }

            if(this.g != null) {
                json.put("filter", this.g.a());
            }

            json.put("comment", this.h_2);
        } catch (JSONException ignored) {
        }

        return json;
    }

    public boolean a(f e) {
        // The other definition's platform must be Android in any case, and its filter fields d, b
        // and f must equal this definition's attrs fields; two nulls count as equal.
        return TextUtils.equals(e.d_3, this.d_3) && "Android".equalsIgnoreCase(e.e) && TextUtils.equals(e.g.d, this.f.d) && TextUtils.equals(e.g.b, this.f.b) && TextUtils.equals(e.g.f, this.f.f);
    }

    public boolean b(f e) {
        // The other definition's filter fields act as patterns for this definition's attrs fields
        // through the wildcard helper below, and this eventType must be non-null.
        return "Android".equalsIgnoreCase(e.e) && this.d_3.equals(e.d_3) && this.a(this.f.d, e.g.d) && this.a(this.f.b, e.g.b) && this.a(this.f.f, e.g.f);
    }

    // An empty target matches anything; "*" in the target acts as a wildcard.
    private boolean a(String actual, String target) {
        // The pattern must match the whole value, and other characters match literally; for
        // example, target "a*c" matches "abbc" but not "abcd".
        return TextUtils.equals(actual, target) || TextUtils.isEmpty(target) || target.contains("*") && actual != null && Pattern.matches(Pattern.quote(target).replace("*", "\\E.*\\Q"), actual);
    }
}
