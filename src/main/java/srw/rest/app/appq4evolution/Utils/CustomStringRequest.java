/*
 * Decodes a Volley network response body into a string and delivers it to the listener together
 * with the response's header map. Volley first calls parseNetworkResponse, which picks the charset
 * from the headers and builds a ResponseM. It then calls deliverResponse with that object, which
 * forwards it to the listener passed to the constructor.
 */
package srw.rest.app.appq4evolution.Utils;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class CustomStringRequest extends Request<CustomStringRequest.ResponseM> {

    private Response.Listener<ResponseM> mListener;

    public CustomStringRequest(int method, String url, Response.Listener<ResponseM> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.mListener = listener;
    }

    @Override
    protected void deliverResponse(ResponseM response) {
        mListener.onResponse(response);
    }

    @Override
    protected com.android.volley.Response<ResponseM> parseNetworkResponse(NetworkResponse response) {

        String responseString;
        try {
            // Uses the charset named in the Content-Type header. If the platform does not support
            // that name, the catch below decodes with the platform default charset instead.
            responseString = new String(response.data, HttpHeaderParser.parseCharset( response.headers));
        } catch (UnsupportedEncodingException e) {
            responseString = new String(response.data);
        }

        ResponseM responseM = new ResponseM();
        try{
            responseM.headers = response.headers;
            responseM.response = responseString;
            // The cache entry for this response is derived from the same response's caching
            // headers.
            return Response.success(responseM, HttpHeaderParser.parseCacheHeaders(response));
        }finally {
            responseM = new ResponseM();
        }

    }

    /**
     * Mutable holder pairing the decoded body text with the raw header map of one response.
     */
    public static class ResponseM{

        public Map<String, String> headers;
        public String response;

    }
}
