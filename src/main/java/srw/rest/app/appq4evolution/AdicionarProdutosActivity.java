/*
 * Lets a user create a product. onCreate starts two lookups whose responses fill the family and
 * unit spinners, and a picker button returns an image through onActivityResult. The save button
 * checks the description, then adicionarProduto posts the form as nested JSON. Both spinners
 * report to one selection callback, which stores the chosen family code and unit description in
 * fields. The image callback stores Base64 text in convertImage, and adicionarProduto reads all of
 * these fields when it sends. Each request to the server here attaches the session cookie from the
 * "user" preferences when one is stored.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;
import android.widget.ToggleButton;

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

public class AdicionarProdutosActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    /**
     * All three URLs are built once when the activity object is constructed.
     */
    private final String URL = ApiUrls.getAddProdutos(ApiUrls.getDOMINIO(), ApiUrls.getPort());;
    private final String URL_FAMILIA = ApiUrls.getFamilias(ApiUrls.getDOMINIO(), ApiUrls.getPort());
    private final String URL_UNIDADE = ApiUrls.getUnidades(ApiUrls.getDOMINIO(), ApiUrls.getPort());
    private Spinner spinnerCodigoFamilia;
    private Spinner spinnerUnidade;
    private Spinner spinnerinativo;
    /**
     * Family code text taken from the selected spinner entry; null until the family spinner
     * reports a selection.
     */
    private String codigoFamilia;
    /**
     * Unit description text, not an index, taken from the selected unit entry; null until the unit
     * spinner reports a selection.
     */
    private String codigoUnidade;
    private String codigoInativo;
    private int positionf;
    private JSONArray familiaArray;
    /**
     * These fields are sent exactly as typed, so empty boxes go out as empty strings.
     */
    private EditText etDescricao, etIVA, etCodigoBarras, etPreco;
    private TextInputLayout tilDescricao;
    private RequestQueue requestQueue;
    private String convertImage, convertImage1, convertImage2;
    /**
     * Labels in server order. The adapters are backed by these same lists, so a spinner position
     * indexes straight into them.
     */
    private ArrayList<String> familia;
    private ArrayList<String> unidade;
    /**
     * Reused for every pick; it is reset before each encode so bytes from an earlier image don't
     * end up in front of the new one.
     */
    private ByteArrayOutputStream byteArrayOutputStream;
    private JSONArray unidadeArray;
    private ImageView ivUploaded;
    private Dialog myDialog;

    Button submit;
    private ToggleButton inativobutton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adicionar_produtos);
        myDialog = new Dialog(this);
        familia = new ArrayList<String>();
        unidade = new ArrayList<String>();

        inativobutton = findViewById(R.id.inativobutton);
        submit = findViewById(R.id.buttonAdicionar);
        submit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String text = inativobutton.getText() + "";
                Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
            }});

        /* insirir foto */
        byteArrayOutputStream = new ByteArrayOutputStream();
        Button btnSelect = findViewById(R.id.buttonUpload);
        Button btnSubmit = findViewById(R.id.buttonAdicionar);

        ivUploaded = findViewById(R.id.imageView); // Imageview de upload

        btnSelect.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // Request code 1 is the value onActivityResult checks, and the chooser offers any
                // app that can return image content.
                startActivityForResult(Intent.createChooser(intent, "Selecione uma Imagem da Galeria"), 1);
            }
        });

        /* insirir foto fim */

        tilDescricao = findViewById(R.id.textInputDescricao);
        etDescricao = findViewById(R.id.editTextDescricao);
        etIVA = findViewById(R.id.editTextIVA);
        etCodigoBarras = findViewById(R.id.editTextCodigoBarras);
        etPreco = findViewById(R.id.editTextPreco);

        spinnerCodigoFamilia = findViewById(R.id.spinnerCodigoFamilia);
        spinnerUnidade = findViewById(R.id.spinnerUnidade);


        // Both lookups create their own queues, so they run before requestQueue is assigned and
        // may finish in either order. Each one fills only its own spinner.
        requestFamilias();
        requestUnidade();


        requestQueue = Volley.newRequestQueue(this);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Every click adds another watcher; each of them only clears the description error
                // on the next edit.
                etDescricao.addTextChangedListener(new TextWatcher() {
                    public void afterTextChanged(Editable s) {
                        tilDescricao.setErrorEnabled(false);
                    }

                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }
                });

                // Only the description is required, and whitespace-only text counts as empty.
                if (etDescricao.getText().toString().trim().equalsIgnoreCase("")) {
                    tilDescricao.setError("Campo Obrigatório");
                } else {
                    adicionarProduto();
                }
            }
        });
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a missing URI leaves the preview and the encoded image from any
        // earlier pick in place.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null && data.getData() != null) {

            Uri filePath = data.getData();
            try{
                //Getting the Bitmap from Gallery
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), filePath);
                ivUploaded.setImageBitmap(bitmap);
                byteArrayOutputStream.reset();
                // Quality 100 keeps the JPEG as large as it gets, and the Base64 text adds about a
                // third again, all carried in the JSON body.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
                byte[] byteArray = byteArrayOutputStream.toByteArray();
                convertImage = Base64.encodeToString(byteArray, Base64.DEFAULT);
                convertImage1 = Base64.encodeToString(byteArray, Base64.DEFAULT);

            }catch (IOException e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows a non-cancellable loading dialog, nests the fields as
     * {"rssProdutos":{"produtosList":{"produtos":{...}}}} and posts them. codigo_produto goes out
     * as an empty string. inactivo carries the toggle's visible caption rather than a boolean. A
     * null field is left out, because JSONObject.put drops null values. Examples are convertImage
     * before any pick and codigoFamilia before the family list loads.
     */
    public void adicionarProduto() {
        myDialog.setContentView(R.layout.loading);
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.setCancelable(false);
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.show();
        JSONObject produtoDetails = new JSONObject();
        // - Form objects (produtoDetails) ------
        try {
            // Produto
            JSONObject produto = new JSONObject();
            produto.put("codigo_produto", "");
            produto.put("descricao", etDescricao.getText().toString());
            produto.put("imagem_pequena", convertImage);
            produto.put("iva", etIVA.getText().toString());
            produto.put("unidade_medida", codigoUnidade);
            produto.put("codigo_barras", etCodigoBarras.getText().toString());
            produto.put("inactivo", inativobutton.getText().toString());
            produto.put("preco_unitario", etPreco.getText().toString());
            produto.put("codigo_familia", codigoFamilia);

            //produtos
            JSONObject produtosList = new JSONObject();
            produtosList.put("produtos", produto);

            //rssProdutos
            JSONObject rssProdutos = new JSONObject();
            rssProdutos.put("produtosList", produtosList);

            produtoDetails.put("rssProdutos", rssProdutos);

        }catch (JSONException e){
            e.printStackTrace();
        }

        Log.d("Addprod", produtoDetails.toString());

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, URL , produtoDetails, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String resposta = response.toString();
                    // A body containing "error":0 counts as success; any other body is shown as
                    // raw text in the toast.
                    if (resposta.contains("\"error\":0")) {

                        // Every response path dismisses the loading dialog, and so does a network
                        // error; ProdutosActivity opens only once the server has answered.
                        myDialog.dismiss();
                        Toast.makeText(AdicionarProdutosActivity.this, "Produto adicionado com sucesso!", Toast.LENGTH_LONG).show();
                        // ProdutosActivity opens on top of this screen, which stays in the back
                        // stack.
                        startActivity(new Intent(AdicionarProdutosActivity.this, ProdutosActivity.class));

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

            public Map<String,String> getHeaders(){
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                SharedPreferences sharedPreferences = AdicionarProdutosActivity.this.getSharedPreferences("user", Context.MODE_PRIVATE);
                String sessionID = sharedPreferences.getString("session", "");
                if(!sessionID.equals(""))
                    headers.put("Cookie", sessionID);
                return headers;
            }

        };
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Posts an empty body and reads data.rssFamilia.familiaList.familia from the response. A
     * success with an empty array shows a "no data" toast and leaves the spinner unbound, so
     * codigoFamilia stays null. A body without the marker shows a connection-error toast, and a
     * missing nested key throws and is only printed.
     */
    private void requestFamilias(){
        JSONObject jsonObject = new JSONObject();

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,  URL_FAMILIA, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try{
                    String resposta = response.toString();
                    if (resposta.contains("\"error\":0")) {
                        JSONObject familiaList = response.getJSONObject("data").getJSONObject("rssFamilia").getJSONObject("familiaList");
                        familiaArray = familiaList.getJSONArray("familia");
                        // An empty array serializes as "[]", so the text test catches it. A list
                        // such as [{"codigo_produto":"A"}] doesn't match and goes on to fill the
                        // spinner.
                        if(familiaArray.toString().contains("[]")){
                            Toast.makeText(getApplicationContext(), "Não foram encontrados dados!", Toast.LENGTH_LONG).show();
                        }else{
                            updateFamiliasList();
                        }
                    }else{
                        Toast.makeText(getApplicationContext(), "Erro na conexão com o servidor!", Toast.LENGTH_LONG).show();
                }

                }catch (Exception e){
                    System.out.println(e.getMessage());
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure is only printed, so the spinner stays empty with no message to
                // the user.
                System.out.println(error.getMessage());
            }
        }) {
            @Override
            public Map<String,String> getHeaders(){
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                SharedPreferences sharedPreferences = AdicionarProdutosActivity.this.getSharedPreferences("user", Context.MODE_PRIVATE);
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
     * Appends each entry's codigo_produto to familia, so the family spinner both shows and later
     * stores those codes. An entry lacking the key is printed and skipped, which shifts later
     * spinner positions down by one relative to familiaArray.
     */
    public void updateFamiliasList(){

        for (int i = 0; i < familiaArray.length(); i++) {
            try {
                JSONObject familiaDetails = familiaArray.getJSONObject(i);
                familia.add(familiaDetails.getString("codigo_produto"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The listener is set before the adapter, so the automatic selection of position 0 fills
        // codigoFamilia without user input.
        spinnerCodigoFamilia.setOnItemSelectedListener(this);
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, familia);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerCodigoFamilia.setAdapter(arrayAdapter);
    }

    /**
     * Same flow as requestFamilias, but it reads data.rssUnidade.unidadeList.unidade and hands a
     * non-empty array to updateUnidade.
     */
    private void requestUnidade(){
        JSONObject jsonObject = new JSONObject();

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,  URL_UNIDADE, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try{
                    String resposta = response.toString();
                    if (resposta.contains("\"error\":0")) {
                        JSONObject unidadeList = response.getJSONObject("data").getJSONObject("rssUnidade").getJSONObject("unidadeList");
                        unidadeArray = unidadeList.getJSONArray("unidade");
                        if(unidadeArray.toString().contains("[]")){
                            Toast.makeText(getApplicationContext(), "Não foram encontrados dados!", Toast.LENGTH_LONG).show();
                        }else{
                            updateUnidade();
                        }
                    }else{
                        Toast.makeText(getApplicationContext(), "Erro na conexão com o servidor!", Toast.LENGTH_LONG).show();
                    }

                }catch (Exception e){
                    System.out.println(e.getMessage());
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure is only printed, so codigoUnidade stays null and the key is
                // left out of the save request.
                System.out.println(error.getMessage());
            }
        }) {
            @Override
            public Map<String,String> getHeaders(){
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                SharedPreferences sharedPreferences = AdicionarProdutosActivity.this.getSharedPreferences("user", Context.MODE_PRIVATE);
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
     * Appends each entry's descricao, so the unit later sent is that text. For example, selecting
     * an entry {"descricao":"kg"} makes unidade_medida "kg".
     */
    public void updateUnidade(){

        Log.v("Teste Unidade", "Aparece");
        Log.d("Teste Unidade: ", String.valueOf(unidadeArray.length()));

        for (int i = 0; i < unidadeArray.length(); i++) {
            try {
                JSONObject unidadeDetails = unidadeArray.getJSONObject(i);
                unidade.add(unidadeDetails.getString("descricao"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Set before the adapter for the same reason as the family spinner: position 0 is reported
        // at once and fills codigoUnidade.
        spinnerUnidade.setOnItemSelectedListener(this);
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, unidade);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerUnidade.setAdapter(arrayAdapter);

    }

    /**
     * Both spinners report here, and position indexes the list behind the reporting spinner. For
     * example, position 1 in the unit spinner stores unidade.get(1). A view whose text matches
     * neither name changes nothing.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {

        Log.v("Teste", "Aparece");
        Log.d("Teste positionf: ", String.valueOf(adapterView));

         // The spinner is told apart by the id name contained in its toString()
         if(String.valueOf(adapterView).contains("spinnerCodigoFamilia")){
             codigoFamilia = familia.get(position);
         }else if(String.valueOf(adapterView).contains("spinnerUnidade")){
             codigoUnidade = unidade.get(position);
        }

    }

    /**
     * Nothing is cleared here, so the last stored family and unit values stay in place.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
