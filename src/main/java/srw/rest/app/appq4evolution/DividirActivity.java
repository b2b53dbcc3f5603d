package srw.rest.app.appq4evolution;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Splits a bill total evenly among a chosen number of people and passes that split to
 * PagamentosDividirActivity.
 */
public class DividirActivity extends AppCompatActivity {

    private Button adicionarPessoas;
    private EditText numeroPessoas;
    private TextView valorTotal, valorIndividual;

    private double conValorTotal, conValorIndividual;
    private int numPessoas,quantidade,counter;

    private String conCodCentroCusto, mCodCC, mTitle, codDoc,anoDoc, numDoc;

    private List<EditText> editTexts = new ArrayList<>();
    private final int REQUEST_CODE = 1;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dividir);

        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        /*
         * Verifica o nome da mesa, sala do cuidado, e valor total da mesa
         * ou conta.
         */

        //ToolBar
        Toolbar toolbarFacturacao = findViewById(R.id.toolbar);
        toolbarFacturacao.setNavigationIcon(R.drawable.toolbar_back);
        setSupportActionBar(toolbarFacturacao);
        toolbarFacturacao.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        Bundle dados = getIntent().getExtras();
        if(dados != null) {
            conValorTotal = dados.getDouble("valor_total");
            conCodCentroCusto = dados.getString("cod_mesa");
            mCodCC = dados.getString("iMainCodCC");
            mTitle = dados.getString("iTitle");
            codDoc = dados.getString("iCodDoc");
            anoDoc = dados.getString("iDocAno");
            numDoc = dados.getString("iDocNum");
        } else {
            // Without extras the total is zero, so every share shows 0,00 and the document fields
            // stay null.
            conValorTotal = 0;
        }

        counter = 0;



        numeroPessoas = findViewById(R.id.editNumPessoas);
        adicionarPessoas = findViewById(R.id.btnInserirPessoas);
        valorTotal = findViewById(R.id.textViewValorTotal);
        valorIndividual = findViewById(R.id.textViewValorIndividual);

        // Starting at one person means the individual share first equals the total, and
        // setIndividual never divides by zero.
        numPessoas = 1;

        //formatar o valor total e valor individual
        setTotal();
        setIndividual(numPessoas);

        /*
         * adiciona o numero de pessoas e altera o texto do valor individual
         * caso o número de pessoas seja maior que 1, altera o valor individual.
         * caso o número de pessoas seja 1 ou menor, o valor individual vai ser igual ao valor total.
         */
        adicionarPessoas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty input, text that is not an integer of at most nine digits and values of
                // one or less all reset to a single person.
                if(TextUtils.isEmpty(numeroPessoas.getText().toString())||!numeroPessoas.getText().toString().matches("\\d{1,9}")||Integer.parseInt(numeroPessoas.getText().toString())<=1){

                    numPessoas = 1;
                    setIndividual(numPessoas);

                }else{
                    numPessoas = Integer.parseInt(numeroPessoas.getText().toString());
                    setIndividual(numPessoas);

                }
            }
        });


        ImageView buttonSeguinte = findViewById(R.id.buttonSeguinte);
        buttonSeguinte.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentMostrarPagamentos = new Intent(getApplicationContext(), PagamentosDividirActivity.class);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                Bundle extras = new Bundle();
                extras.putDouble("valor_total", conValorTotal); //valor total da mesa / conta
                extras.putString("cod_mesa",conCodCentroCusto); //codigo da mesa / conta
                extras.putString("iCodDoc", codDoc);
                extras.putString("iDocAno", anoDoc);
                extras.putString("iDocNum", numDoc);
                extras.putString("iMainCodCC", mCodCC);
                extras.putString("iTitle", mTitle);
                // The number of people is the value last confirmed with the insert button, not
                // whatever is currently typed in the field.
                extras.putInt("quant_dividir",numPessoas ); //quantidade de pessoas a dividir a conta
                intentMostrarPagamentos.putExtras(extras);
                // REQUEST_CODE is the request code matched in onActivityResult.
                startActivityForResult(intentMostrarPagamentos,REQUEST_CODE);

                SharedPreferences.Editor e = getApplicationContext().getSharedPreferences("dividir", MODE_PRIVATE).edit();

            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == REQUEST_CODE && resultCode == RESULT_OK){

            // The screen closes on the result of the last share (counter counts the earlier ones).
            if(counter == numPessoas - 1){

            finish();

            }else{

                // Reaching this branch needs a result intent carrying a data URI, otherwise
                // getData() returns null and toString() throws.
                String dividir = data.getData().toString();
                counter +=1;
                Log.d("dividir",dividir);
            }
        }
    }

    //Formatar valor total
    public void setTotal(){
        // The Portuguese locale formats the decimal separator as a comma, for example 12.5 is
        // shown as 12,50€.
        Locale portugues = new Locale( "pt","PT" );
        valorTotal.setText(String.format(portugues, "Total a pagar: %.2f€", conValorTotal));
    }

    //Formatar valor de cada parte.
    public void setIndividual(int pessoas){
        Locale portugues = new Locale( "pt","PT" );
        // The share is not rounded before display, so 10.00 split among 3 shows 3,33 each and the
        // parts sum to 9,99.
        conValorIndividual = conValorTotal/pessoas;
        valorIndividual.setText(String.format(portugues, "Total a pagar: %.2f€", conValorIndividual));
    }



    @Override
    public void onBackPressed() {
        finish();

        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
