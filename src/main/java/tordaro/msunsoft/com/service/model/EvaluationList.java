/*
 * Exposes one static, app-wide list of strings. run returns that same list rather than a copy, so
 * changes through it are seen by every caller.
 */
package tordaro.msunsoft.com.service.model;

import java.util.ArrayList;

public class EvaluationList {
    public static ArrayList<String> userArrayList = new ArrayList<>();

    public static ArrayList<String> run(){
        return userArrayList;
    }
}
