/*
 * Keeps one static, app-wide list of User objects; run returns that same list, not a copy, and the
 * class also extends User.
 */
package tordaro.msunsoft.com.service.model;

import java.util.ArrayList;

public class UserList extends User {
    public static ArrayList<User> userArrayList = new ArrayList<>();

    public static ArrayList<User> run(){
        return userArrayList;
    }
}
