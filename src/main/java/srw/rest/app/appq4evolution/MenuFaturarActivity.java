/*
 * Shows three billing choices for an order and forwards the order context it received to the
 * screen each one opens. onCreate copies the launching intent's extras into fields: the total,
 * cost-centre code, document code, year and number, main cost-centre code and title. The click
 * listeners read those fields only when tapped, so every button forwards the same context. Faturar
 * sends everything under the incoming keys to MostrarPedidoAcitivity. Separar omits the total and
 * renames the cost centre to "cod_mesa" for SepararActivity. Dividir sends the total plus
 * "cod_mesa" to DividirActivity.
 */
package srw.rest.app.appq4evolution;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;
import org.json.JSONObject;

import srw.rest.app.appq4evolution.Utils.ApiUrls;

public class MenuFaturarActivity extends AppCompatActivity {

    private String URL = ApiUrls.getUrlTerceirosFiscal(ApiUrls.getDOMINIO(), ApiUrls.getPort());

    private Dialog myDialog, myDialog2;

    private RequestQueue requestQueue;
    private JSONArray clientesArray;
    private JSONObject js = new JSONObject();
    private String nome, telefone, email, morada, codigoPostal, local, localVenda, mCodCC, conCodCentroCusto, anoDoc, codDoc, numDoc, mTitle;
    /**
     * Total of the order, passed on as a double; 0.0 when the screen was opened without extras.
     */
    private double conValorTotal;

    private AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_faturar);

        Button buttonFaturar = findViewById(R.id.buttonFaturar);
        Button buttonSeparar = findViewById(R.id.buttonSeparar);
        Button buttonDividir = findViewById(R.id.buttonDividir);

        // Without extras only the total gets a default; every string field stays null and is
        // forwarded as null by all three buttons.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            conValorTotal = extras.getDouble("valor_total");
            conCodCentroCusto = extras.getString("iCodCC");
            codDoc = extras.getString("iCodDoc");
            anoDoc = extras.getString("iDocAno");
            numDoc = extras.getString("iDocNum");
            mCodCC = extras.getString("iMainCodCC");
            mTitle = extras.getString("iTitle");

        } else {
            conValorTotal = 0.0;
        }

        myDialog = new Dialog(this);

        requestQueue = Volley.newRequestQueue(this);

        buttonFaturar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same keys this screen read in onCreate, so the next screen gets the
                // context unchanged, including "valor_total".
                Intent myIntent = new Intent(getApplicationContext(), MostrarPedidoAcitivity.class);
                Bundle bundle = new Bundle();
                bundle.putDouble("valor_total", conValorTotal);
                bundle.putString("iCodCC", conCodCentroCusto);
                bundle.putString("iCodDoc", codDoc);
                bundle.putString("iDocAno", anoDoc);
                bundle.putString("iDocNum", numDoc);
                bundle.putString("iMainCodCC", mCodCC);
                bundle.putString("iTitle", mTitle);

                myIntent.putExtras(bundle);

                startActivity(myIntent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        buttonSeparar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(getApplicationContext(), SepararActivity.class);
                Bundle bundle = new Bundle();
                // The cost centre is sent under "cod_mesa" rather than "iCodCC", and no total is
                // sent, so this target gets a narrower set of keys than the Faturar one.
                bundle.putString("cod_mesa", conCodCentroCusto);
                bundle.putString("iCodDoc", codDoc);
                bundle.putString("iDocAno", anoDoc);
                bundle.putString("iDocNum", numDoc);
                bundle.putString("iMainCodCC", mCodCC);
                bundle.putString("iTitle", mTitle);

                myIntent.putExtras(bundle);

                startActivity(myIntent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

            }
        });

        buttonDividir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(getApplicationContext(), DividirActivity.class);

                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                Bundle bundle = new Bundle();
                // Dividir is the only target that gets both the total and the cost centre under
                // "cod_mesa".
                bundle.putDouble("valor_total", conValorTotal);
                bundle.putString("cod_mesa", conCodCentroCusto);
                bundle.putString("iCodDoc", codDoc);
                bundle.putString("iDocAno", anoDoc);
                bundle.putString("iDocNum", numDoc);
                bundle.putString("iMainCodCC", mCodCC);
                bundle.putString("iTitle", mTitle);

                myIntent.putExtras(bundle);

                startActivity(myIntent);
            }
        });

    }
}
