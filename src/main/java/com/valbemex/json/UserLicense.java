/*
 * Holds a server host name, user name and OAuth value as nullable strings with plain getters and
 * setters, plus string constants that name each field as a key.
 */
package com.valbemex.json;

public class UserLicense {

    /**
     * These key strings match the field names except for case in oAuth; no method in this class
     * reads them.
     */
    public static final String SERVER_HOST_NAME = "serverHostName";
    public static final String USER_NAME = "userName";
    public static final String OAUTH = "oAuth";

    private String serverHostName = null;
    private String userName = null;
    private String oAuth = null;

    public String getServerHostName() {
        return serverHostName;
    }

    public void setServerHostName(String serverHostName) {
        this.serverHostName = serverHostName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getoAuth() {
        return oAuth;
    }

    public void setoAuth(String oAuth) {
        this.oAuth = oAuth;
    }

    @Override
    public String toString() {
        // All three fields are printed, each in single quotes, so a null field appears as null
        // inside the quotes.
        return "UserLicense{" +
                "serverHostName='" + serverHostName + '\'' +
                ", userName='" + userName + '\'' +
                ", oAuth='" + oAuth + '\'' +
                '}';
    }
}
