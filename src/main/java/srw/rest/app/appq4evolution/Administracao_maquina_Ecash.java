package srw.rest.app.appq4evolution;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import srw.rest.app.appq4evolution.Utils.ApiUrls;
import srw.rest.app.appq4evolution.Utils.ConecaoFB;
import srw.rest.app.appq4evolution.Utils.Validation;
import srw.rest.app.appq4evolution.list.FechoMaquina;
import srw.rest.app.appq4evolution.list.FechoMaquinaRvAdapter;

public class Administracao_maquina_Ecash extends AppCompatActivity {

    private EditText ip_editext;

    private Spinner spinnerLocais;
    /**
     * Parallel lists: ip.get(n) is the address of locais.get(n) for rows read from the database.
     * The final "Introduzir o IP" entry in locais has no matching ip entry.
     */
    private ArrayList<String> locais = new ArrayList<>();
    private ArrayList<String> ip = new ArrayList<>();

    private TableLayout caixaTable;
    /**
     * Formats millisecond timestamps from the closing response. The response gives seconds, so
     * they are multiplied by 1000 before formatting.
     */
    private DateFormat formatData = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
    private List<FechoMaquina> fechoMaquinas = new ArrayList<>();
    private RequestQueue requestQueue;

    private String opName, IP, ip_maquina_pessoal, URL, endereco;
    private Button COMECAR_REFILL, TERMINAR_REFILL, ESVAZIAR_MOEDAS, ESVAZIAR_NOTAS, VERIFICAR_DINHEIRO, FECHO_CAIXA_VALORES, FECHO_CAIXA, RETIRAR_DINHEIRO, ABRIR_PORTA;
    private Context context;
    /**
     * cargo comes from the "user" preferences, and any value above 1 blocks restricted actions.
     * enderecoId is the current spinner position. maquinaIdGuardada is the saved position, or -1
     * if none was saved.
     */
    private int cargo, enderecoId, maquinaIdGuardada;
    private JSONObject locaisIps;
    private RecyclerView fechorv;
    /**
     * Written by the empty dialog's save button: 0 for the first radio option, 1 for the second.
     * It is then sent as "full".
     */
    private int escolha;

    /**
     * Bottom navigation opens the payments list or the pending list and finishes this screen. It
     * only shows a toast when cargo is above 1.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener navListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            if (cargo > 1)
                Toast.makeText(context, "Não tem permissão para aceder a esta página", Toast.LENGTH_SHORT).show();

            else {
                switch (item.getItemId()) {
                    case R.id.nav_pagamentos:
                        Intent intent = new Intent(Administracao_maquina_Ecash.this, ListarPagamentosActivity.class);
                        startActivity(intent);
                        finish();

                        break;
                    case R.id.nav_pendentes:
                        intent = new Intent(Administracao_maquina_Ecash.this, ListarPedidosPendentesActivity.class);
                        startActivity(intent);
                        finish();
                        break;

                }
            }
            // Returns true for every item, including refused ones and unknown ids.
            return true;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_administracao_maquina__ecash);

        ip_editext = findViewById(R.id.ipECash);
        Button inserir = findViewById(R.id.inserir_ip);
        SharedPreferences preferences = getSharedPreferences("user", MODE_PRIVATE);
        // A missing "cargo" reads as 0, which passes every cargo > 1 check.
        cargo = preferences.getInt("cargo", 0);

        context = this;
        requestQueue = Volley.newRequestQueue(this);

        SharedPreferences settings = getSharedPreferences("login", MODE_PRIVATE);
        opName = settings.getString("username", "");
        SharedPreferences sharedPreferences = context.getSharedPreferences("maquina", MODE_PRIVATE);
        endereco = sharedPreferences.getString("ip_maquina", "");
        // maquinaIdGuardada is the spinner index saved by enderecoEscolha. It is restored after
        // the spinner adapter is built.
        maquinaIdGuardada = sharedPreferences.getInt("maquinaID", -1);

        spinnerLocais = findViewById(R.id.spinnerLocais);

        // Only the manual "Introduzir o IP" entry enables the IP field. Every database row
        // disables it, since its IP comes from the ip list.
        spinnerLocais.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Tracked so enderecoEscolha can save it as "maquinaID" and restore the same
                // position on the next launch.
                enderecoId = spinnerLocais.getSelectedItemPosition();
                if (spinnerLocais.getItemAtPosition(spinnerLocais.getSelectedItemPosition()).equals("Introduzir o IP")) {
                    ip_editext.setEnabled(true);

                } else {
                    ip_editext.setEnabled(false);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        ip_editext.setText(ip_maquina_pessoal);
        try {
            // Fills locais/ip and the spinner adapter. Its failures surface as toasts, both here
            // and inside the method.
            requestLocaisSql();
        } catch (Exception e) {
            Toast.makeText(this, "error: " + e.toString(), Toast.LENGTH_SHORT).show();
        }

        // Shows the stored IP, whether it came from a database row or manual entry, so the
        // operator sees the current target.
        ip_editext.setText(sharedPreferences.getString("ip_maquina", ""));
        inserir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    // Saves the choice, then relaunches this activity with its own intent. The
                    // relaunch makes onCreate read the new IP and rebuild endereco. Without it,
                    // commands would keep going to the old address.
                    enderecoEscolha();
                    finish();
                    startActivity(getIntent());


            }
        });
        endereco = "http://" + endereco + "/selfcashapi/";

        BottomNavigationView bottomNav = findViewById(R.id.bottom_nav);
        bottomNav.setOnNavigationItemSelectedListener(navListener);

        COMECAR_REFILL = findViewById(R.id.comecar_refill);
        TERMINAR_REFILL = findViewById(R.id.terminar_refill);
        ESVAZIAR_MOEDAS = findViewById(R.id.retirar_moedas);
        ESVAZIAR_NOTAS = findViewById(R.id.retirar_notas);
        VERIFICAR_DINHEIRO = findViewById(R.id.verificar_dinheiro);
        FECHO_CAIXA_VALORES = findViewById(R.id.fecho_caixa_valores);
        FECHO_CAIXA = findViewById(R.id.fecho_caixa);
        RETIRAR_DINHEIRO = findViewById(R.id.retirar_dinheiro);
        ABRIR_PORTA = findViewById(R.id.abrir_porta);

        // Wires the restart and shutdown buttons, which sit outside the network check used by the
        // handlers below.
        shutdownRestart();

        ESVAZIAR_MOEDAS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network check runs before the cargo check. Option 1 makes esvaziarConteudo
                // send tipo 50.
                if (Validation.hasNetwork(Administracao_maquina_Ecash.this)) {
                    if (cargo > 1)
                        Toast.makeText(context, "Não tem permissão para aceder a esta página", Toast.LENGTH_SHORT).show();

                    else
                        esvaziarConteudo(1);

                } else
                    Toast.makeText(Administracao_maquina_Ecash.this, "Ocorreu um erro! Verifique a sua conexão à Internet.", Toast.LENGTH_SHORT).show();
            }
        });
        ESVAZIAR_NOTAS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Validation.hasNetwork(Administracao_maquina_Ecash.this)) {
                    // Option 2 makes esvaziarConteudo send tipo 51.
                    if (cargo > 1)
                        Toast.makeText(context, "Não tem permissão para aceder a esta página", Toast.LENGTH_SHORT).show();

                    else
                        esvaziarConteudo(2);

                } else
                    Toast.makeText(Administracao_maquina_Ecash.this, "Ocorreu um erro! Verifique a sua conexão à Internet.", Toast.LENGTH_SHORT).show();
            }
        });

        COMECAR_REFILL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This handler checks only connectivity, not cargo. It sends tipo 30 through
                // enviarComando, which ignores the response for this tipo.
                if (Validation.hasNetwork(Administracao_maquina_Ecash.this)) {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("tipo", 30);
                        json.put("opName", opName);
                        enviarComando(json, 30);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else
                    Toast.makeText(Administracao_maquina_Ecash.this, "Ocorreu um erro! Verifique a sua conexão à Internet.", Toast.LENGTH_SHORT).show();
            }
        });

        TERMINAR_REFILL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same shape as the handler above, but with tipo 31. enviarComando takes no
                // follow-up action for 31.
                if (Validation.hasNetwork(Administracao_maquina_Ecash.this)) {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("tipo", 31);
                        json.put("opName", opName);
                        enviarComando(json, 31);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else
                    Toast.makeText(Administracao_maquina_Ecash.this, "Ocorreu um erro! Verifique a sua conexão à Internet.", Toast.LENGTH_SHORT).show();
            }
        });
        VERIFICAR_DINHEIRO.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Validation.hasNetwork(Administracao_maquina_Ecash.this)) {
                    // Opens a separate activity rather than posting from here.
                    if (cargo > 1)
                        Toast.makeText(context, "Não tem permissão para aceder a esta página", Toast.LENGTH_SHORT).show();

                    else {
                        Intent intent = new Intent(Administracao_maquina_Ecash.this, VerificarDinheiroActivity.class);
                        startActivity(intent);
                    }
                } else
                    Toast.makeText(Administracao_maquina_Ecash.this, "Ocorreu um erro! Verifique a sua conexão à Internet.", Toast.LENGTH_SHORT).show();
            }
        });

        FECHO_CAIXA_VALORES.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Validation.hasNetwork(Administracao_maquina_Ecash.this)) {
                    // Opens a separate activity for closing values. The dialog variant is
                    // FECHO_CAIXA below.
                    if (cargo > 1)
                        Toast.makeText(context, "Não tem permissão para aceder a esta página", Toast.LENGTH_SHORT).show();

                    else {
                        Intent intent = new Intent(Administracao_maquina_Ecash.this, FechoDeMaquinaActivity.class);
                        startActivity(intent);

                    }
                } else
                    Toast.makeText(Administracao_maquina_Ecash.this, "Ocorreu um erro! Verifique a sua conexão à Internet.", Toast.LENGTH_SHORT).show();
            }
        });

        FECHO_CAIXA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Validation.hasNetwork(Administracao_maquina_Ecash.this)) {
                    if (cargo > 1)
                        Toast.makeText(context, "Não tem permissão para aceder a esta página", Toast.LENGTH_SHORT).show();

                    else {
                        // Shows a dialog that fills asynchronously with the tipo 60 response.
                        fecharCaixa();
                    }
                } else
                    Toast.makeText(Administracao_maquina_Ecash.this, "Ocorreu um erro! Verifique a sua conexão à Internet.", Toast.LENGTH_SHORT).show();
            }
        });

        RETIRAR_DINHEIRO.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Validation.hasNetwork(Administracao_maquina_Ecash.this)) {
                    if (cargo > 1)
                        Toast.makeText(context, "Não tem permissão para aceder a esta página", Toast.LENGTH_SHORT).show();

                    else {
                        Intent intent = new Intent(Administracao_maquina_Ecash.this, RetirarDinheiroActivity.class);
                        startActivity(intent);
                    }
                } else
                    Toast.makeText(Administracao_maquina_Ecash.this, "Ocorreu um erro! Verifique a sua conexão à Internet.", Toast.LENGTH_SHORT).show();
            }
        });

        ABRIR_PORTA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Validation.hasNetwork(Administracao_maquina_Ecash.this)) {
                    // Uses sendRequest rather than enviarComando, because only sendRequest reports
                    // the tipo 55 outcome to the user. "wait_timeout" is sent as 0.
                    if (cargo > 1)
                        Toast.makeText(context, "Não tem permissão para aceder a esta página", Toast.LENGTH_SHORT).show();

                    else {
                        JSONObject json = new JSONObject();
                        try {
                            json.put("tipo", 55);
                            json.put("wait_timeout", 0);
                            json.put("opName", opName);
                            sendRequest(json, 55);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else
                    Toast.makeText(Administracao_maquina_Ecash.this, "Ocorreu um erro! Verifique a sua conexão à Internet.", Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reads a saved spinner position from the "FileName" preferences. This runs after
        // onCreate, so when present it replaces the selection applied from maquinaIdGuardada.
        SharedPreferences preferences = getSharedPreferences("FileName", MODE_PRIVATE);
        int position = preferences.getInt("userChoiceSpinner", -1);

        if (position != -1) {
            spinnerLocais.setSelection(position);
        }
    }

    /**
     * POSTs parametros to endereco. The tipo argument picks how the response is handled: 60 fills
     * the closing list, 55 reports the door result, and any other value is ignored. Network
     * failures show as a toast.
     */
    private void sendRequest(final JSONObject parametros, final int tipo) {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, endereco, parametros, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Process the JSON
                    if (tipo == 60) {
                        // The list is cleared first, so each response shows exactly one closing
                        // entry.
                        fechoMaquinas.clear();
                        // Dates arrive as strings of seconds. For example, "1700" becomes 1700000
                        // milliseconds before formatting.
                        long timestampDateF = Long.parseLong(response.getString("date"));
                        timestampDateF *= 1000L;
                        long timestampDateI = Long.parseLong(response.getString("start_date"));
                        timestampDateI *= 1000L;


                        String formatDataF = formatData.format(timestampDateF);
                        String formatDataI = formatData.format(timestampDateI);

                        // Amounts arrive in hundredths. A total_in of 12345 is shown as 123.45.
                        // Dividing a double keeps the fraction.
                        FechoMaquina fechoMaquina = new FechoMaquina(opName, formatDataF, formatDataI,
                                response.getDouble("total_in") / 100, response.getDouble("total_out") / 100,
                                response.getDouble("total_payments") / 100, response.getDouble("total_operator_in") / 100,
                                response.getDouble("total_operator_out") / 100, response.getDouble("total_content") / 100);


                        fechoMaquinas.add(fechoMaquina);
                        // fechorv must already be set by fecharCaixa. A tipo 60 response reached
                        // any other way would hit a null view and be caught below.
                        setFechoMaquinasAdapter(fechoMaquinas);

                    } else if (tipo == 55) {
                        // The check is contains, not equals, so any req_status string that
                        // includes the character "1" counts as success.
                        if (response.getString("req_status").contains("1"))
                            Toast.makeText(context, "Porta aberta com sucesso", Toast.LENGTH_SHORT).show();

                        else
                            Toast.makeText(context, "Erro ao abrir a porta", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    // Parse errors, such as a missing field or a non-numeric date, are only
                    // printed. The user sees no message.
                    System.out.println(e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Administracao_maquina_Ecash.this, error.toString(), Toast.LENGTH_SHORT).show();
                System.out.println(error.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> mapHeader = new HashMap<String, String>();
                // The same JSON content-type header is set on every command request. No session
                // cookie is sent to the machine.
                mapHeader.put("Content-Type", "application/json; charset=utf-8");
                return mapHeader;
            }

        };

        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Rebuilds the adapter and layout manager on each call rather than updating an existing
     * adapter.
     */
    public void setFechoMaquinasAdapter(List<FechoMaquina> fechoMaquinaList) {
        FechoMaquinaRvAdapter adapter = new FechoMaquinaRvAdapter(this, fechoMaquinaList);
        fechorv.setLayoutManager(new LinearLayoutManager(this));
        fechorv.setAdapter(adapter);
    }

    private void fecharCaixa() {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
        final View mView = getLayoutInflater().inflate(R.layout.dialog_fecho_caixa, null);
        // Assigned before the request is queued, because the response callback writes into this
        // view.
        fechorv = mView.findViewById(R.id.fechorv);
        fechorv.setHasFixedSize(true);

        try {
            JSONObject json = new JSONObject();
            json.put("tipo", 60);
            json.put("opName", opName);
            // Asynchronous: the dialog below appears right away, and its list fills when the
            // response arrives. If the request fails, the dialog stays empty and an error toast
            // appears.
            sendRequest(json, 60);
        } catch (Exception e) {
            e.printStackTrace();
        }

        mBuilder.setView(mView);
        final AlertDialog dialog = mBuilder.create();
        // The transparent window background lets the layout's own shape show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

    }

    /**
     * option selects the command: 1 sends tipo 50 and 2 sends tipo 51. Any other value shows the
     * dialog but sends nothing on save.
     */
    private void esvaziarConteudo(final int option) {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
        final View mView = getLayoutInflater().inflate(R.layout.dialog_esvaziar_moedas_notas, null);
        final RadioButton rbTudo = mView.findViewById(R.id.rb_tudo);
        final RadioButton rbNivel = mView.findViewById(R.id.rb_nivel);
        Button saveBtn = mView.findViewById(R.id.btn_Guardar);

        mBuilder.setView(mView);
        final AlertDialog dialog = mBuilder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first checked button wins. With neither checked, a toast appears and the
                // dialog stays open for another try.
                if (rbTudo.isChecked())
                    escolha = 0;

                else if (rbNivel.isChecked())
                    escolha = 1;

                else {
                    Toast.makeText(context, "Por favor escolha uma das opções", Toast.LENGTH_SHORT).show();
                    return;
                }

                try {
                    JSONObject json = new JSONObject();

                    switch (option) {
                        case 1:
                            json.put("tipo", 50);
                            json.put("opName", opName);
                            // For example, the second radio option gives
                            // {"tipo":50,"opName":...,"full":1}.
                            json.put("full", escolha);

                            enviarComando(json, 50);
                            // The dialog closes once the request is queued, without waiting for
                            // the machine's reply.
                            dialog.dismiss();
                            break;

                        case 2:
                            json.put("tipo", 51);
                            json.put("opName", opName);
                            json.put("full", escolha);

                            enviarComando(json, 51);
                            dialog.dismiss();
                            break;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * POSTs to endereco and ignores response content. A successful 50 or 51 triggers a follow-up
     * tipo 53 request. Errors are only printed, so the user gets no feedback for these commands.
     */
    private void enviarComando(JSONObject jsonObject, final int tipo) {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, endereco, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (tipo == 51) {
                        JSONObject json = new JSONObject();
                        json.put("tipo", 53);
                        json.put("opName", opName);
                        // The follow-up passes local tipo 31, which matches neither branch. This
                        // ends the chain after one extra request instead of looping. The JSON
                        // "tipo" field is what the machine sees.
                        enviarComando(json, 31);
                    } else if (tipo == 50) {
                        JSONObject json = new JSONObject();
                        json.put("tipo", 53);
                        // This follow-up body carries only "tipo", with no "opName".
                        enviarComando(json, 31);
                    }

                } catch (Exception e) {
                    System.out.println(e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println(error.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/json; charset=utf-8");
                return params;
            }

        };

        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Restart and shutdown share tipo 81. Only the "restart" flag differs: 1 for restart, 0 for
     * shutdown. Both check cargo, but not connectivity.
     */
    private void shutdownRestart() {
        Button reiniciar = findViewById(R.id.reiniciar);
        Button desligar = findViewById(R.id.desligar);

        reiniciar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cargo > 1) {
                    Toast.makeText(context, "Não tem permissão para aceder a esta página", Toast.LENGTH_SHORT).show();
                    return;
                }

                JSONObject json = new JSONObject();

                try {
                    json.put("tipo", 81);
                    json.put("opName", opName);
                    // Sent through enviarComando, so the reply is not shown to the user.
                    json.put("restart", 1);
                    enviarComando(json, 81);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        desligar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cargo > 1) {
                    Toast.makeText(context, "Não tem permissão para aceder a esta página", Toast.LENGTH_SHORT).show();
                    return;
                }
                JSONObject json = new JSONObject();

                try {
                    json.put("tipo", 81);
                    json.put("opName", opName);
                    json.put("restart", 0);
                    enviarComando(json, 81);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Launches this screen from any context, without extras.
     */
    public static void start(final Context context) {
        Intent intent = new Intent(context, Administracao_maquina_Ecash.class);
        context.startActivity(intent);
    }

    /**
     * Fills the spinner from a JSON response whose location objects sit under the keys "0", "1",
     * and so on. It adds descriptions only, not IPs, so the ip list does not grow here.
     */
    public void updateLocais(JSONObject response) {
        // The bound is length()-1, so one top-level key is never read. With 4 keys, only "0", "1"
        // and "2" are visited. A missing or malformed key throws, is caught, and that entry is
        // skipped.
        for (int x = 0; x < response.length() - 1; x++) {
            String i = "" + x;
            try {
                // Stores the whole response, overwriting it on each pass.
                this.locaisIps = response;
                Log.d("locals", response.getJSONObject(i).getString("DESCRICAO"));
                locais.add(response.getJSONObject(i).getString("DESCRICAO"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The manual entry is always appended last, after any entries already in locais.
        locais.add("Introduzir o IP");

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, locais);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerLocais.setAdapter(adapter);
        // Restores the saved position. The entry at that index depends on the current list
        // contents.
        spinnerLocais.setSelection(maquinaIdGuardada);


    }

    /**
     * Reads DESCRICAO and IP from the ECASH table into locais and ip, in step. It then appends the
     * manual entry and binds the spinner. Query errors still bind the spinner with whatever was
     * collected plus the manual entry. Connection errors only show a toast, leaving the spinner
     * without an adapter.
     */
    private void requestLocaisSql() throws SQLException {
        try (Connection conn = ConecaoFB.con()) {
            try (Statement stmt = conn.createStatement()) {

                // No WHERE or ORDER BY, so spinner order is whatever order the database returns
                // rows in. That order must stay fixed for saved positions to map to the same
                // machine.
                ResultSet resultSet = stmt.executeQuery("select DESCRICAO, IP from ECASH");

                // locais and ip are appended together, so index n in both refers to the same row.
                while (resultSet.next()) {
                    String desc = resultSet.getString("DESCRICAO");
                    String ip_maquina = resultSet.getString("IP");
                    locais.add(desc);
                    ip.add(ip_maquina);
                }

                resultSet.close();
                stmt.close();

                // Adiciona a última posição da spinner
                locais.add("Introduzir o IP");

                // Built after the loop, so the spinner shows every row plus the manual entry at
                // the end.
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, locais);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerLocais.setAdapter(adapter);
                spinnerLocais.setSelection(maquinaIdGuardada);

            } catch (SQLException e) {

                //Adiciona a última posição da spinner
                locais.add("Introduzir o IP");

                // The fallback binds the same way, so the manual IP entry stays available even
                // when the query fails.
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, locais);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerLocais.setAdapter(adapter);
                spinnerLocais.setSelection(maquinaIdGuardada);
                Toast.makeText(this, "error: " + e.toString(), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // Reached when ConecaoFB.con() throws. locais then holds no manual entry and the
            // spinner keeps no adapter.
            Toast.makeText(this, "error: " + e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * POSTs an empty JSON object to the locations URL from ApiUrls and passes the response to
     * updateLocais. Failures are only printed.
     */
    private void requestLocais() {

        JSONObject json = new JSONObject();
        String url = ApiUrls.getUrlGetLocais(ApiUrls.getDOMINIO(), ApiUrls.getPort());

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, json, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Process the JSON
                    Log.d("locals", response.toString());
                    updateLocais(response);

                } catch (Exception e) {
                    System.out.println(e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println(error.getMessage());
            }
        }) {
            // Send headers
            @Override
            public Map<String, String> getHeaders() {

                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/json; charset=utf-8");

                SharedPreferences sharedpreferences = getSharedPreferences("user", Context.MODE_PRIVATE);

                String session = sharedpreferences.getString("session", "");
                // The stored session value is sent as the Cookie header only when it is non-empty.
                if (!session.equals("")) params.put("Cookie", session);

                return params;
            }
        };

        // Send HTTP request
        requestQueue.add(jsonObjectRequest);

    }

    /**
     * Saves whatever is in the IP field under "ip_maquina", including an empty string. It leaves
     * "maquinaID" untouched.
     */
    public void setIp() {
        SharedPreferences preferences = context.getSharedPreferences("maquina", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        // Also kept in ip_maquina_pessoal, but the address in use only changes once the activity
        // reads the preference again.
        ip_maquina_pessoal = ip_editext.getText().toString();
        editor.putString("ip_maquina", ip_maquina_pessoal);
        // apply writes asynchronously. The relaunch after enderecoEscolha reads the new value
        // through the same SharedPreferences instance.
        editor.apply();

        Toast.makeText(context, "IP introduzido com sucesso", Toast.LENGTH_SHORT).show();
    }

    /**
     * Saves the current choice. The manual entry, or no selection, stores the typed IP. A database
     * row stores its IP and spinner position.
     */
    public void enderecoEscolha() {
        SharedPreferences preferences = context.getSharedPreferences("maquina", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        int position = spinnerLocais.getSelectedItemPosition();

        // The null check comes first, so getItemAtPosition is not reached when the spinner has no
        // selection.
        if (spinnerLocais.getSelectedItem() == null || spinnerLocais.getItemAtPosition(spinnerLocais.getSelectedItemPosition()).equals("Introduzir o IP")) {
            setIp();
        } else {
            try {
                // position indexes ip, which holds only database rows. If it is out of range, the
                // exception is caught before apply, so nothing is saved, yet the caller still
                // restarts the activity.
                editor.putString("ip_maquina", ip.get(position));
                // enderecoId is normally equal to position here. Both come from the spinner's
                // current selection.
                editor.putInt("maquinaID", enderecoId);
                editor.apply();

                Toast.makeText(context, "Máquina escolhida com sucesso", Toast.LENGTH_SHORT).show();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
