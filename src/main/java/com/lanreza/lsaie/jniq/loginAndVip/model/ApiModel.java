package com.lanreza.lsaie.jniq.loginAndVip.model;

/**
 * Reply of api/doLoginOnNew, api/doRegisterOnNew and api/updateVip; obj is filled by
 * ResponseDecryptingInterceptor from the checked "data" string.
 */
public class ApiModel {
    private int code;
    private String msg = "";
    /**
     * Null unless the reply carried data, so check code before use.
     */
    private User obj;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public User getObj() {
        return obj;
    }
}
