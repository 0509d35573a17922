/*
 * Persists a token string and a type string, each under its own key in its own private preferences
 * file. Both getters return an empty string when nothing has been stored.
 */
package tordaro.msunsoft.com.service.Utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {

    public static  void setToken(Context context, String userToken){
        SharedPreferences sharedPreferences = context.getSharedPreferences("msunsoft_token",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("USER_TOKEN",userToken);
        // commit() writes to disk on the calling thread, and its success flag is ignored. Passing
        // a null token removes the key, so getToken then returns the default.
        editor.commit();
    }

    public static String getToken(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences("msunsoft_token",Context.MODE_PRIVATE);
        return sharedPreferences.getString("USER_TOKEN","");
    }

    public static  void setType(Context context, String type){
        SharedPreferences sharedPreferences = context.getSharedPreferences("_token_type",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("TOKEN_TYPE",type);
        editor.commit();
    }

    public static String getType(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences("_token_type",Context.MODE_PRIVATE);
        return sharedPreferences.getString("TOKEN_TYPE","");
    }
}
