/*
 * Lets a user create a table record. onCreate starts requestCores, whose response fills the colour
 * spinner through updateCores; an image returned through onActivityResult is kept as Base64 text;
 * the save button checks the description before adicionarMesa posts the form as nested JSON. The
 * spinner callback, the image callback and the save request share state only through the fields
 * codigoCor, convertImage and byteArrayOutputStream. adicionarMesa reads those fields when it
 * sends, so the request carries whatever colour was last selected and whatever image was last
 * picked.
 */
package srw.rest.app.appq4evolution;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.textfield.TextInputLayout;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import srw.rest.app.appq4evolution.Utils.ApiUrls;

public class AdicionarMesasActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    /**
     * Built once when the activity object is constructed, from the domain and port that ApiUrls
     * returns at that moment.
     */
    private final String URL = ApiUrls.getAddMesas(ApiUrls.getDOMINIO(), ApiUrls.getPort());;
    private Spinner spinnerCor;
    private EditText etDescricao;
    private TextInputLayout tilDescricao;
    private RequestQueue requestQueue;
    /**
     * Base64 text of the last picked image, or null until a pick succeeds; a null here leaves the
     * "imagem" key out of the request, because Android's JSONObject.put removes a key whose value
     * is null.
     */
    private String convertImage;
    /**
     * Shared across picks and reset before each encode, so a new image replaces the previous
     * one's bytes.
     */
    private ByteArrayOutputStream byteArrayOutputStream;
    private JSONArray coresArray;
    /**
     * Colour labels shown by the spinner; the adapter is backed by this same list, so a spinner
     * position indexes straight into it.
     */
    private ArrayList<String> cores;
    private ImageView ivUploaded;
    /**
     * Spinner position of the chosen colour as text, e.g. "2" for the third entry; null until the
     * spinner first reports a selection.
     */
    private String codigoCor;
    private Dialog myDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adicionar_mesas);
        myDialog = new Dialog(this);
        byteArrayOutputStream = new ByteArrayOutputStream();
        ImageView buttonGravar = findViewById(R.id.buttonGravar);
        ivUploaded = findViewById(R.id.imageView); // Imageview de upload

        cores = new ArrayList<String>();

        spinnerCor = findViewById(R.id.spinnerCor);
        tilDescricao = findViewById(R.id.textInputDescricao);
        etDescricao = findViewById(R.id.editTextDescricao);

        // requestCores builds its own queue, so it can run before the requestQueue field below is
        // assigned.
        requestCores();

        requestQueue = Volley.newRequestQueue(this);

        buttonGravar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each click registers one more watcher; any of them clears the error shown by a
                // failed check as soon as the text is edited.
                etDescricao.addTextChangedListener(new TextWatcher() {
                    public void afterTextChanged(Editable s) {
                        tilDescricao.setErrorEnabled(false);
                    }

                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }
                });

                // Whitespace-only text counts as empty, so a description of "  " shows the error
                // and nothing is sent.
                if (etDescricao.getText().toString().trim().equalsIgnoreCase("")) {
                    tilDescricao.setError("Campo Obrigatório");
                } else {
                    adicionarMesa();
                }
            }
        });
    }

    /**
     * Posts an empty JSON body to the colours endpoint and passes the whole response object to
     * updateCores when it carries the success marker; failures are only printed, leaving the
     * spinner unbound and codigoCor null.
     */
    private void requestCores(){
        JSONObject jsonObject = new JSONObject();
        String requestUrl = ApiUrls.getUrlCores(ApiUrls.getDOMINIO(), ApiUrls.getPort());

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,requestUrl, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

               try{

                   // Success is judged by a text match on the serialized response rather than by
                   // reading a field, and this endpoint's marker is the key "Erro" with value 0.
                   if(response.toString().contains("\"Erro\":0")){
                       updateCores(response);
                       Log.d("cores", "Size: " + response.length() );
                   }

               }catch (Exception e){
                   System.out.println(e.getMessage());
               }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println(error.getMessage());
            }
        }){
            @Override
            public Map<String,String> getHeaders(){
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                // The session cookie comes from the "user" preferences under "session"; the Cookie
                // header is added only when that value is non-empty.
                SharedPreferences sharedPreferences = AdicionarMesasActivity.this.getSharedPreferences("user", Context.MODE_PRIVATE);
                String sessionID = sharedPreferences.getString("session", "");
                if(!sessionID.equals(""))
                    headers.put("Cookie", sessionID);
                return headers;
            }
        };

        //Creating Volley RequestQueue.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        //Adding JsonObjectRequest to Volley RequestQueue.
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Reads colour labels from keys named by numbers and appends them to cores, then binds the
     * spinner. The loop reads keys "1" up to length()-2. For example, a response with 5 keys
     * yields labels from "1", "2" and "3". A missing key throws, is printed and is skipped, so the
     * list can be shorter.
     */
    public void updateCores(JSONObject jsonObject ){

            for(int i =1; i<jsonObject.length()-1;i++){
                try {
                    cores.add(jsonObject.getString(i+""));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The listener is set before the adapter, so the spinner's automatic selection of
            // position 0 reaches onItemSelected and fills codigoCor even if the user never touches
            // it.
            spinnerCor.setOnItemSelectedListener(this);

            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, cores);
            arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerCor.setAdapter(arrayAdapter);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with a content URI is handled; a cancelled pick leaves the previous
        // preview and convertImage as they were.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null && data.getData() != null) {

            Uri filePath = data.getData();
            try{
                //Getting the Bitmap from Gallery
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), filePath);
                ivUploaded.setImageBitmap(bitmap);
                byteArrayOutputStream.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
                byte[] byteArray = byteArrayOutputStream.toByteArray();
                // Base64.DEFAULT inserts line breaks into the text, and these travel inside the
                // JSON string value.
                convertImage = Base64.encodeToString(byteArray, Base64.DEFAULT);

            }catch (IOException e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Nests the form as {"rssMesas":{"mesasList":{"mesas":{descricao, imagem, cor}}}} and posts it
     * on the requestQueue field, which onCreate must have assigned first. If a put throws, the
     * error is printed and the partly built object is still sent.
     */
    public void adicionarMesa() {
        // The loading dialog cannot be cancelled, so every response path must dismiss it,
        // including the error listener after a network failure.
        myDialog.setContentView(R.layout.loading);
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.setCancelable(false);
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.show();
        JSONObject mesaDetails = new JSONObject();
        // - Form objects(mesaDetails) ------
        try {
            // Mesa
            JSONObject mesa = new JSONObject();
            mesa.put("descricao", etDescricao.getText().toString());
            mesa.put("imagem", convertImage);
            // cor is the spinner index, not the colour label; while codigoCor is null the key is
            // omitted.
            mesa.put("cor", codigoCor);

            //mesasList
            JSONObject mesasList = new JSONObject();
            mesasList.put("mesas", mesa);

            //rssMesas
            JSONObject rssMesas = new JSONObject();
            rssMesas.put("mesasList", mesasList);

            mesaDetails.put("rssMesas", rssMesas);

            Log.d("AddMesa", mesaDetails.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, URL, mesaDetails, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String resposta = response.toString();
                    // A body containing "error":0 counts as success; any other body is shown as
                    // raw text in the toast.
                    if (resposta.contains("\"error\":0")) {

                        myDialog.dismiss();
                        Toast.makeText(AdicionarMesasActivity.this, "Mesa adicionada com sucesso!", Toast.LENGTH_LONG).show();
                        // Menudeteste opens without this screen being finished, so Back returns to
                        // the filled form.
                        startActivity(new Intent(getApplicationContext(), Menudeteste.class));
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    } else {
                        myDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "Erro: " + resposta, Toast.LENGTH_LONG).show();
                    }

                } catch (Exception e) {
                    System.out.println(e.getMessage());
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println(error.getMessage());
                myDialog.dismiss();
                Toast.makeText(getApplicationContext(), "Erro na conexão com o servidor!", Toast.LENGTH_LONG).show();
            }
        }) {

            // Unlike requestCores, this request sends only the Content-Type header and attaches no
            // session cookie.
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
};


        requestQueue.add(jsonObjectRequest);
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {

        Log.d("cores",position + "1");
        // The position is stored rather than the label. For example, choosing the first entry,
        // which came from key "1", stores "0".
        codigoCor = "" + position;
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
