/*
 * Holds the panel's login reply as Gson fills it from JSON: the snake_case private fields match
 * the JSON keys, and the getters expose them under camelCase names. Every value is kept as a
 * String, so numbers such as auth arrive as their text, and a key missing from the JSON leaves its
 * field null.
 */
package models;

/**
 * The panel's answer to a login, with the JSON's own field names.
 */
public class LoginResponse {

    /**
     * Gson matches these field names to the JSON keys by reflection, so renaming one leaves it
     * null after parsing.
     */
    private UserInfo user_info;
    private ServerInfo server_info;

    public UserInfo getUserInfo() {
        return user_info;
    }

    public ServerInfo getServerInfo() {
        return server_info;
    }

    public static class UserInfo {
        private String auth;
        private String status;
        private String username;
        private String password;
        private String message;
        private String exp_date;
        private String created_at;
        private String is_trial;

        public String getAuth() {
            return auth;
        }

        public String getStatus() {
            return status;
        }

        public String getUsername() {
            return username;
        }

        public String getPassword() {
            return password;
        }

        public String getMessage() {
            return message;
        }

        public String getExpDate() {
            return exp_date;
        }

        public String getCreatedAt() {
            return created_at;
        }

        public String getIsTrial() {
            return is_trial;
        }
    }

    public static class ServerInfo {
        private String timezone;

        public String getTimezone() {
            return timezone;
        }
    }
}
