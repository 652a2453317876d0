package quadevik.indigo;

public class UserLoginParamObject {

    String username;
    String password;

    /**
     * Package-private, so only classes in quadevik.indigo can create one.
     */
    UserLoginParamObject(String username, String password) {
        this.username = username;
        this.password = password;
    }
}
