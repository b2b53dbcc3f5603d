/*
 * Edits an existing product. onCreate fills the form from the "produtos" shared preferences. The
 * image chooser result becomes a Base64 JPEG held in a field. The save button checks the
 * description before editarProduto posts everything as one nested JSON body. The product code read
 * in onCreate has no form field and is sent as the key of the product being changed. A modal
 * loading dialog blocks the screen while the POST runs; a success reply opens the product list,
 * and any other reply only shows a failure toast.
 */
package srw.rest.app.appq4evolution;

import android.app.Dialog;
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.textfield.TextInputLayout;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import srw.rest.app.appq4evolution.Utils.ApiUrls;

public class EditarProdutosActivity extends AppCompatActivity {

    private RequestQueue requestQueue;
    /**
     * Built once when the activity object is constructed, from the configured domain and port;
     * every save posts to this address.
     */
    private final String URL = ApiUrls.getAddProdutos(ApiUrls.getDOMINIO(),ApiUrls.getPort());
    private EditText etDescricao, etIVA, etUnidadeMedida, etCodigoBarras, etInativo, etPreco;
    private TextInputLayout tilDescricao;
    /**
     * Product code read from preferences in onCreate. No field on screen edits it, so the user
     * cannot change which product is saved, and it is "" when the key is missing.
     */
    private String conCodProduto;
    /**
     * One dialog object is reused as the loading overlay for every save.
     */
    private Dialog myDialog;

    private Button btnAjudaInativo;
    private Button btnAjudaUnidade;


    //upload imagem
    private String convertImage;
    private ImageView ivUploaded;
    /**
     * Reused across picks and reset before each compress, so convertImage only ever holds the
     * latest chosen image; convertImage stays null until a pick succeeds.
     */
    private ByteArrayOutputStream byteArrayOutputStream;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editar_produtos);

        btnAjudaInativo = findViewById(R.id.ajudainativo);
        btnAjudaUnidade = findViewById(R.id.ajudaunidade);

        btnAjudaInativo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showToast();
            }
        });

        btnAjudaUnidade.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showToast2();
            }
        });

        myDialog = new Dialog(this);

        byteArrayOutputStream = new ByteArrayOutputStream();
        ImageView buttonUpload = findViewById(R.id.buttonUpload);
        ImageView buttonGravar = findViewById(R.id.buttonGravar);
        ivUploaded = findViewById(R.id.imageView);

        // transição
        buttonUpload.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            // Request code 1 is the value onActivityResult checks to recognise this chooser's
            // result.
            startActivityForResult(Intent.createChooser(intent, "Selecione uma Imagem da Galeria"),1);
            overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
        });

        // Every key falls back to "", so a missing stored product leaves the form blank and
        // conCodProduto empty.
        SharedPreferences preferences = this.getApplicationContext().getSharedPreferences("produtos", MODE_PRIVATE);
        conCodProduto = preferences.getString("cod_produto", "");
        String descricao = preferences.getString("descricao", "");
        String iva = preferences.getString("iva", "");
        String unidade = preferences.getString("unidade_medida", "");
        String codigobarras = preferences.getString("cod_barras", "");
        String inativo = preferences.getString("inactivo", "");
        String preco = preferences.getString("preco", "");

        tilDescricao = findViewById(R.id.textInputDescricao);
        etDescricao = findViewById(R.id.editTextDescricao);
        etIVA = findViewById(R.id.editTextIVA);
        etUnidadeMedida = findViewById(R.id.editTextUnidadeMedida);
        etCodigoBarras = findViewById(R.id.editTextCodigoBarras);
        etInativo = findViewById(R.id.editTextInativo);
        etPreco = findViewById(R.id.editTextPreco);

        etDescricao.setText(descricao);
        etIVA.setText(iva);
        etUnidadeMedida.setText(unidade);
        etCodigoBarras.setText(codigobarras);
        etInativo.setText(inativo);
        etPreco.setText(preco);

        // The queue must exist before any save, because editarProduto adds its request to it; it
        // is created before the save listener can fire.
        requestQueue = Volley.newRequestQueue(EditarProdutosActivity.this);
        // Gravar
        buttonGravar.setOnClickListener(view -> {

            // A watcher is registered on each press of save. Each one clears the description error
            // as soon as the text changes, so the error from a rejected attempt goes away once the
            // user types.
            etDescricao.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    tilDescricao.setErrorEnabled(false);
                }

            });

            // trim() makes whitespace-only input count as empty: "   " shows the required-field
            // error and no request is sent.
            if(etDescricao.getText().toString().trim().equalsIgnoreCase("")) {
                tilDescricao.setError("Campo Obrigatório");
            }else {
                editarProduto();
            }

        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful chooser result that carries a content URI is handled; a cancelled pick
        // leaves the current image and convertImage as they were.
        if (requestCode==1 && resultCode==RESULT_OK && data!=null && data.getData()!=null) {
            Uri filePath = data.getData();
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(),filePath);
                ivUploaded.setImageBitmap(bitmap);

                // Clears the bytes of a previous pick so two images are not joined into one Base64
                // string.
                byteArrayOutputStream.reset();
                // Re-encodes the picked image as JPEG at the maximum quality of 100, whatever its
                // source format was.
                bitmap.compress(Bitmap.CompressFormat.JPEG,100,byteArrayOutputStream);


                // Base64.DEFAULT inserts line breaks into the output, and the text is placed in
                // the JSON body with them.
                convertImage = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);

            } catch (IOException e) {
                // If the image cannot be read, convertImage keeps its previous value, so the
                // earlier pick (or null) is what the next save sends.
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the blocking loading dialog and builds
     * {"rssProdutos":{"produtosList":{"produtos":{...}}}} from the stored code and the current
     * field text. It then queues the POST. IVA, price and the inactive flag are sent as strings
     * exactly as typed.
     */
    public void editarProduto() {

        myDialog.setContentView(R.layout.loading);
        Objects.requireNonNull(myDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.setCancelable(false);
        myDialog.setCanceledOnTouchOutside(false);
        // The dialog is not cancelable, so every reply and a network error dismiss it.
        myDialog.show();

        JSONObject body = new JSONObject();
        try {
            JSONObject rssProdutos = new JSONObject();
            JSONObject produtosList = new JSONObject();
            JSONObject produtos = new JSONObject();
            produtos.put("codigo_produto", conCodProduto);
            produtos.put("descricao", etDescricao.getText().toString());


            // org.json drops a key whose value is null, so when no image was picked the body has
            // no imagem_pequena entry at all.
            produtos.put("imagem_pequena", convertImage);


            produtos.put("iva", etIVA.getText().toString());
            produtos.put("unidade_medida", etUnidadeMedida.getText().toString());
            produtos.put("codigo_barras", etCodigoBarras.getText().toString());
            produtos.put("inactivo", etInativo.getText().toString());
            produtos.put("preco_unitario", etPreco.getText().toString());
            produtosList.put("produtos",produtos);
            rssProdutos.put("produtosList",produtosList);
            body.put("rssProdutos", rssProdutos);

            Log.d("editProd", body.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Volley delivers both callbacks on the main thread, so they can touch the dialog and
        // start activities directly.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,URL,body,response -> {
            try{
                // Success is a substring test on the serialized reply: it needs "error":0 written
                // exactly that way, with no space after the colon.
                if (response.toString().contains("\"error\":0")) {

                    myDialog.dismiss();
                    Toast.makeText(EditarProdutosActivity.this, R.string.edicao_bem_sucedida, Toast.LENGTH_LONG).show();

                    // This activity is not finished here, so it stays below the product list on
                    // the back stack.
                    Intent intent = new Intent(getApplicationContext(),ListarProdutosActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);

                } else {

                    myDialog.dismiss();
                    Toast.makeText(getApplicationContext(), R.string.falha_geral, Toast.LENGTH_LONG).show();
                }
            }catch (Exception e){
                System.out.println(e.getMessage());
            }
        }, error -> {
            System.out.println(error.getMessage());
            myDialog.dismiss();
            Toast.makeText(getApplicationContext(), R.string.falha_geral, Toast.LENGTH_LONG).show();
        })
        {@Override public Map<String, String> getHeaders() {
            Map<String, String>  map = new HashMap<>();
            map.put("Content-Type", "application/json; charset=utf-8");

            SharedPreferences preferences = getSharedPreferences("user", MODE_PRIVATE);
            String cookie = preferences.getString("session", "");

            if (!cookie.equals("")) {
                map.put("Cookie", cookie);
            }

            return map;
        }};
        requestQueue.add(jsonObjectRequest);
    }

    //seta de trás
    @Override
    public void onBackPressed() {
        // finish() comes first, then the reverse slide pair, so leaving mirrors the slide used
        // when screens open.
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Shows the active/inactive help text with the help icon in a custom toast view, centred on
     * screen for the long duration.
     */
    public void showToast(){

        LayoutInflater inflater = getLayoutInflater();
        // The view found by toast_root in this activity's layout is passed as the parent for
        // inflation.
        View layout = inflater.inflate(R.layout.toast_layout,
                findViewById(R.id.toast_root));

        TextView text = layout.findViewById(R.id.toast_text);
        ImageView image = layout.findViewById(R.id.toast_image);
        text.setText(R.string.info_edicao_activo_inactivo);
        image.setImageResource(R.drawable.ajuda);

        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();

    }


    /**
     * Same custom centred toast as showToast, differing only in showing the unit-of-measure help
     * text.
     */
    public void showToast2(){

        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_layout,
                findViewById(R.id.toast_root));

        TextView text = layout.findViewById(R.id.toast_text);
        ImageView image = layout.findViewById(R.id.toast_image);
        text.setText(R.string.info_edicao_medida);
        image.setImageResource(R.drawable.ajuda);

        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();

    }

}
