/*
 * Volley request that POSTs a new user's registration data as form fields to a fixed endpoint and
 * hands the raw text reply to the caller's listeners.
 */
package com.nordavex.puntualrh;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class RegisterRequest extends StringRequest {
    private static final String REGISTER_REQUEST_URL = "http://www.servidor-rh.example/altausuarioapprh.php";
    private Map<String, String> params;

    /**
     * The six values are stored by key in params; Volley calls getParams when building the request
     * body and form-encodes each pair.
     */
    public RegisterRequest(String curp, String usuario, String pwd, String celusu, String plantel, String token, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.POST, REGISTER_REQUEST_URL, listener, errorListener);
        params = new HashMap<>();
        params.put("curp", curp);
        params.put("usuario", usuario);
        params.put("pwd", pwd);
        params.put("celusu", celusu);
        params.put("plantel", plantel);
        params.put("token", token);
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }

}
