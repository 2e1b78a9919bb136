/*
 * String keys for tracking events. The first group covers an app launch and each step of a
 * connection: socket start and connect, handshake start and success, login start and success, plus
 * two timing keys. A parallel group repeats the same nine steps with a new_user_ prefix. Each
 * value is the constant's own name in lowercase.
 */
package app.events3;

public class EventNames {
    public static final String USER_LAUNCHER_APP = "user_launcher_app";
    public static final String USER_CONN_SOCKET_START = "user_conn_socket_start";
    public static final String USER_CONN_SOCKET_CONNECTED = "user_conn_socket_connected";
    public static final String USER_CONN_HANDSHAKE_START = "user_conn_handshake_start";
    public static final String USER_CONN_HANDSHAKE_SUCCEED = "user_conn_handshake_succeed";
    public static final String USER_CONN_LOGIN_START = "user_conn_login_start";
    public static final String USER_CONN_LOGIN_SUCCEED = "user_conn_login_succeed";
    public static final String USER_CONN_SOCKET_CONNECTED_TIME = "user_conn_socket_connected_time";
    public static final String USER_CONN_FIRST_LOGIN_SUCCEED_TIME = "user_conn_first_login_succeed_time";
    /**
     * The new_user_ keys mirror the nine above one for one, so a step added to one group needs a
     * twin in the other to keep the two sets paired.
     */
    public static final String NEW_USER_LAUNCHER_APP = "new_user_launcher_app";
    public static final String NEW_USER_CONN_SOCKET_START = "new_user_conn_socket_start";
    public static final String NEW_USER_CONN_SOCKET_CONNECTED = "new_user_conn_socket_connected";
    public static final String NEW_USER_CONN_HANDSHAKE_START = "new_user_conn_handshake_start";
    public static final String NEW_USER_CONN_HANDSHAKE_SUCCEED = "new_user_conn_handshake_succeed";
    public static final String NEW_USER_CONN_LOGIN_START = "new_user_conn_login_start";
    public static final String NEW_USER_CONN_LOGIN_SUCCEED = "new_user_conn_login_succeed";
    public static final String NEW_USER_CONN_SOCKET_CONNECTED_TIME = "new_user_conn_socket_connected_time";
    public static final String NEW_USER_CONN_FIRST_LOGIN_SUCCEED_TIME = "new_user_conn_first_login_succeed_time";
    public static final String EMPTY = "";
}
