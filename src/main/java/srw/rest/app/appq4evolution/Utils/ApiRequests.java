/*
 * Holds the Context passed to its constructor, along with a fixed server endpoint string and a
 * Volley request queue field.
 */
package srw.rest.app.appq4evolution.Utils;

import android.content.Context;

import com.android.volley.RequestQueue;

public class ApiRequests {

    private static final String URL = "http://pos-server.example/Q4Evolution/php/phpPos/phpGeraFaturaTotal/BOPosDocumentos.php";

    private Context context;
    private RequestQueue requestQueue;

    public ApiRequests(Context context) {
        this.context = context;
    }

    public static void getProdutos(){
    }


}
