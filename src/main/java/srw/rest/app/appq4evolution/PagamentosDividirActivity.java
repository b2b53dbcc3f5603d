/*
 * Collects cash for one diner's share of a split bill, then asks the billing server to issue the
 * invoices. onCreate reads from the launching intent the total, the table and document
 * identifiers, and the payer count "quant_dividir". It computes the per-person share once into
 * valor_individual and wires the buttons. Each note or coin button adds its face value to
 * valor_entregue and calls calculosValores, which derives the amount still owed and the change
 * from that running sum. Limpar zeroes the sums. Finalizar calls requestFatura, which posts the
 * split request with one taxpayer number per share and closes the screen with RESULT_OK on
 * success.
 */
package srw.rest.app.appq4evolution;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import srw.rest.app.appq4evolution.Utils.ApiUrls;

/**
 * Cash screen for one share of a bill split between several payers; each share is the total
 * divided by the count passed as "quant_dividir".
 */
public class PagamentosDividirActivity extends AppCompatActivity {

    /**
     * Built once when the activity object is constructed, so it uses whatever domain and port
     * ApiUrls returns at that moment; later changes to those settings are not seen by this screen.
     */
    private final String URL = ApiUrls.getUrlFaturacao(ApiUrls.getDOMINIO(), ApiUrls.getPort());
    private TextView tvValorEntregue, tvValorFalta, tvTroco;
    private String conCodCentroCusto, codDoc, anoDoc, numDoc, divide_conta, contribuinte1,contribuinte2, contribuinte3, contribuinte4, contribuinte5, contribuinte6, contribuinte7, contribuinte8, contribuinte9;
    /**
     * Running cash state: valor_entregue accumulates button taps and valor_individual is fixed in
     * onCreate. valor_falta and troco are recomputed from those two on every tap.
     */
    private double valor_entregue = 0,valor_falta = 0,troco = 0, valor_fatura = 0, valor_individual = 0;
    private RequestQueue requestQueue;
    /**
     * One dialog, reused as the blocking loading overlay in requestFatura.
     */
    private Dialog myDialog;
    private Button btn500Euros, btn200Euros, btn100Euros, btn50Euros, btn20Euros, btn10Euros, btn5Euros, btn2Euros, btn1Euro, btn50Centimos, btn20Centimos, btn10Centimos, btn5Centimos, btn2Centimos, btn1Centimo;
    /**
     * The same "dividir" preferences are read again in requestFatura to fill the taxpayer numbers
     * sent with the invoice request.
     */
    private SharedPreferences sharedPreferencesDividir;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pagamentos_antigo_dividir);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.toolbar_back);
        setSupportActionBar(toolbar);
        // Closing from the toolbar calls finish without setResult, so the caller receives
        // RESULT_CANCELED.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        myDialog = new Dialog(this);

        TextView tvValorTotal = findViewById(R.id.textViewValorTotal);
        TextView tvValorIndividual = findViewById(R.id.textViewValorIndividual);
        tvValorEntregue = findViewById(R.id.textViewValorEntregue);
        tvValorFalta = findViewById(R.id.textViewValorEmFalta);
        tvTroco = findViewById(R.id.textViewTroco);
        Button btnLimpar = findViewById(R.id.buttonLimpar);
        Button btnFinalizar = findViewById(R.id.buttonFinalizar);
        btn500Euros = findViewById(R.id.buttonNota500);
        btn200Euros = findViewById(R.id.buttonNota200);
        btn100Euros = findViewById(R.id.buttonNota100);
        btn50Euros = findViewById(R.id.buttonNota50);
        btn20Euros = findViewById(R.id.buttonNota20);
        btn10Euros = findViewById(R.id.buttonNota10);
        btn5Euros = findViewById(R.id.buttonNota5);
        btn2Euros = findViewById(R.id.buttonMoeda2);
        btn1Euro = findViewById(R.id.buttonMoeda1);
        btn50Centimos = findViewById(R.id.buttonMoeda050);
        btn20Centimos = findViewById(R.id.buttonMoeda020);
        btn10Centimos = findViewById(R.id.buttonMoeda010);
        btn5Centimos = findViewById(R.id.buttonMoeda005);
        btn2Centimos = findViewById(R.id.buttonMoeda002);
        btn1Centimo = findViewById(R.id.buttonMoeda001);

        // Stays 0.0 when the activity is started with no extras at all; getDouble also returns 0.0
        // when only this key is absent.
        double valorTotal = 0.0;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            valorTotal = extras.getDouble("valor_total");
        }

        requestQueue = Volley.newRequestQueue( this);

        conCodCentroCusto = getIntent().getStringExtra("cod_mesa");
        codDoc = getIntent().getStringExtra("iCodDoc");
        anoDoc = getIntent().getStringExtra("iDocAno");
        numDoc = getIntent().getStringExtra("iDocNum");

        sharedPreferencesDividir = getApplicationContext().getSharedPreferences("dividir", Context.MODE_PRIVATE);
        contribuinte1 = sharedPreferencesDividir.getString("contribuinte1", "");
        contribuinte2 = sharedPreferencesDividir.getString("contribuinte2", "");
        contribuinte3 = sharedPreferencesDividir.getString("contribuinte3", "");
        contribuinte4 = sharedPreferencesDividir.getString("contribuinte4", "");
        contribuinte5 = sharedPreferencesDividir.getString("contribuinte5", "");
        contribuinte6 = sharedPreferencesDividir.getString("contribuinte6", "");
        contribuinte7 = sharedPreferencesDividir.getString("contribuinte7", "");
        contribuinte8 = sharedPreferencesDividir.getString("contribuinte8", "");
        contribuinte9 = sharedPreferencesDividir.getString("contribuinte9", "");
        // The int extra is kept as text so it can be sent as-is in the request and parsed back to
        // a count; a missing extra becomes "0".
        divide_conta = String.valueOf(getIntent().getIntExtra("quant_dividir", 0));

        // Stays 0.0 when "quant_dividir" is missing or 0; the division below then gives
        // Infinity, or NaN when the total is also zero, rather than throwing.
        Double quant_dividir = 0.0;

        if (!TextUtils.isEmpty(divide_conta))
        {
            try
            {
                quant_dividir = Double.parseDouble(divide_conta);
            }
            catch (NumberFormatException e)
            {
                e.printStackTrace();
            }
        }

        // Example: a total of 30.0 split 3 ways gives 10.0, the target that calculosValores
        // compares the entered cash against.
        valor_individual = valorTotal/quant_dividir;

        // String.format uses the device's default locale, so the decimal separator may show as a
        // comma.
        tvValorTotal.setText(String.format("Valor Total: %.2f€",valorTotal));
        tvValorIndividual.setText(String.format("Valor Individual: %.2f€",valorTotal/quant_dividir));

        // Resets the entered cash to nothing while keeping valor_individual, so the next tap
        // starts a fresh count against the same share.
        btnLimpar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                valor_entregue = 0;
                valor_falta = 0;
                valor_fatura = 0;
                troco = 0;
                tvValorEntregue.setText(String.format("Valor Entregue: %.2f€",valor_entregue));
                tvValorFalta.setText(String.format("Valor em Falta: %.2f€",valor_fatura));
                tvTroco.setText(String.format("Troco: %.2f€",troco));
            }
        });

        // The entered cash figures are not part of the request; only the document, table, split
        // count and taxpayer numbers are sent.
        btnFinalizar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestFatura();
            }
        });

        callButtons();

    }

    /**
     * Gives each of the fifteen note and coin buttons a listener that adds its face value in euros
     * to valor_entregue and refreshes the display through calculosValores. It must run after
     * onCreate has looked the buttons up, or the setters hit null fields.
     */
    public void callButtons()
    {
        btn500Euros.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                valor_entregue += 500;
                calculosValores();
            }
        });

        btn200Euros.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                valor_entregue += 200;
                calculosValores();
            }
        });
        btn100Euros.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                valor_entregue += 100;
                calculosValores();
            }
        });
        btn50Euros.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                valor_entregue += 50;
                calculosValores();
            }
        });
        btn20Euros.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                valor_entregue += 20;
                calculosValores();
            }
        });
        btn10Euros.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                valor_entregue += 10;
                calculosValores();
            }
        });
        btn5Euros.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                valor_entregue += 5;
                calculosValores();
            }
        });
        btn2Euros.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                valor_entregue += 2;
                calculosValores();
            }
        });
        btn1Euro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                valor_entregue += 1;
                calculosValores();
            }
        });
        btn50Centimos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                valor_entregue += 0.5;
                calculosValores();
            }
        });
        btn20Centimos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                valor_entregue += 0.2;
                calculosValores();
            }
        });
        btn10Centimos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                valor_entregue += 0.1;
                calculosValores();
            }
        });
        btn5Centimos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                valor_entregue += 0.05;
                calculosValores();
            }
        });
        btn2Centimos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                valor_entregue += 0.02;
                calculosValores();
            }
        });
        btn1Centimo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                valor_entregue += 0.01;
                calculosValores();
            }
        });
    }

    /**
     * Shows a loading dialog that cannot be cancelled and builds a body of the form
     * {"rssGerarfaturas": {...}} with the table code, document code, year and number, the split
     * count, and one "contribuinte_N" entry per share. It posts the body with Volley. The dialog
     * stays until a response or error arrives, so the button cannot be pressed again meanwhile.
     */
    public void requestFatura()
    {
        myDialog.setContentView(R.layout.loading);
        Objects.requireNonNull(myDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.setCancelable(false);
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.show();

        JSONObject jsonBody = new JSONObject();
        JSONObject rssGerarfaturas = new JSONObject();
        try
        {
            rssGerarfaturas.put("codigo_centro_custo", conCodCentroCusto);
            rssGerarfaturas.put("numero_linha", "");
            rssGerarfaturas.put("quantidade", "");
            rssGerarfaturas.put("divide_conta", divide_conta);
            rssGerarfaturas.put("separa_conta", "");
            rssGerarfaturas.put("codigo_documento", codDoc);
            rssGerarfaturas.put("ano_documento", anoDoc);
            rssGerarfaturas.put("numero_documento", numDoc);

            // stored taxpayer numbers start at "contribuinte1"
            for (int j = 0; j < Integer.parseInt(divide_conta); j++)
            {
                rssGerarfaturas.put("contribuinte_"+j, sharedPreferencesDividir.getString("contribuinte"+(j + 1), ""));
            }
            jsonBody.put("rssGerarfaturas",rssGerarfaturas);

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, URL, jsonBody, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    String resposta = response.toString();
                    // Success is judged by a substring test on the serialized response, so an
                    // "error" field equal to 0 anywhere in it, nested objects included, counts as
                    // success.
                    if(resposta.contains("\"error\":0")) {
                        myDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "Pagamento realizado com sucesso!", Toast.LENGTH_LONG).show();
                        Intent intent = new Intent();
                        // The caller receives RESULT_OK with the data URI "pago" through its
                        // activity-result callback.
                        intent.setData(Uri.parse("pago"));
                        setResult(RESULT_OK,intent);
                        finish();
                    }
                    else{
                        // On failure the screen stays open with the cash figures intact, so
                        // Finalizar can be pressed again.
                        myDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "Erro: " + resposta, Toast.LENGTH_LONG).show();
                    }

                } catch (Exception exception) {
                    System.out.println(exception.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                // Network or HTTP failures only close the dialog and log the message; the user
                // sees no toast.
                myDialog.dismiss();
                System.out.println(error.getMessage());
            }

        })
        {

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                // The session value saved in the "user" preferences is attached as a cookie only
                // when present; with none stored, the request goes out with just the content type.
                String session = getSharedPreferences("user", Context.MODE_PRIVATE).getString("session", "");
                if (!session.equals("")) headers.put("Cookie", session);
                return headers;
            }
        };
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Recomputes shortfall and change from the fixed share and the running cash. The two are
     * negatives of each other, so at most one is positive and shown as an amount, while the other
     * shows its string resource. Example: a share of 12.50 and taps of 10 and 5 give 15.00
     * entered, a falta of -2.50 (resource text) and a troco of 2.50 ("Troco: 2.50€").
     */
    public void calculosValores()
    {
        valor_falta = valor_individual - valor_entregue;
        troco = valor_entregue - valor_individual;

        tvValorEntregue.setText(String.format("Valor Entregue: %.2f€",valor_entregue));

        if(valor_falta == 0|| valor_falta < 0){
            tvValorFalta.setText(R.string.valor_falta);
        }else{
            tvValorFalta.setText(String.format("Valor em Falta: %.2f€",valor_falta));
        }

        if(troco == 0 || troco < 0){
            tvTroco.setText(R.string.troco);
        }else{
            tvTroco.setText(String.format("Troco: %.2f€",troco));
        }
    }


    /**
     * Closes like the toolbar arrow but plays a left-to-right slide, the reverse of the
     * slide_in_right/slide_out_left pair used when screens are opened in these files.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
