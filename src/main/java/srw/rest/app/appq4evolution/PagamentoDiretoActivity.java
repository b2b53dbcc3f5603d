/*
 * Settles the bill of one cost centre: denomination buttons add up the cash handed over and show
 * what is missing and the change, a form collects the customer, the payment buttons create the
 * invoice through a database procedure, and the invoice is then signed, given a stored QR code and
 * can be printed as a PDF. Control runs ShowPopup, its Seguinte button, formasPagar,
 * requestFaturaSQL (at once or after eCashier answers), setAssinatura, QrCode, setQRCodeSql,
 * QRCodeGenV2 and updateQRCodeSql. The pagemento flag, 0 before and 1 after the invoice exists,
 * gates paying, printing, closing and leaving, and the fatura identifiers set with it feed
 * signing, QR and printing.
 */
package srw.rest.app.appq4evolution;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.math3.util.Precision;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import srw.rest.app.appq4evolution.Utils.ApiUrls;
import srw.rest.app.appq4evolution.Utils.Common;
import srw.rest.app.appq4evolution.Utils.ConecaoFB;
import srw.rest.app.appq4evolution.Utils.Validation;
import srw.rest.app.appq4evolution.adapters.ListarClientesAdapter;
import srw.rest.app.appq4evolution.data.Entity.Item_a_pagar;
import srw.rest.app.appq4evolution.data.database.MesasDatabase;
import srw.rest.app.appq4evolution.models.ListaClientes;
import srw.rest.app.appq4evolution.printer.PdfDocumentAdapter;

/**
 * Implements the adapter's click callback, so a tap on a customer search result reaches
 * onClienteClick with the adapter position of that row.
 */
public class PagamentoDiretoActivity extends AppCompatActivity implements ListarClientesAdapter.onClientesListener {

    /**
     * conNome through conEmail are copied from the customer form by its Seguinte button and are
     * what invoice creation sends; url is the payment machine address from the maquina
     * preferences, where an empty value means no machine is configured, and opName is the
     * logged-in username sent to that machine.
     */
    private String mTitle, conCodCentroCusto, mCodCC, conNome, conMorada, conCodPostal, conLocal, conContribuinte, conTelefone, conEmail, url, opName;
    private TextView tvValorEntregue, tvValorFalta, tvTroco;
    /**
     * Running total of cash counted by the denomination buttons; it only grows by positive face
     * values until Limpar sets it back to zero.
     */
    private double valor_entregue = 0.0;
    /**
     * valor_falta and troco are recomputed together by calculosValores from conValorTotal and
     * valor_entregue and can be negative; the labels show them only when they are strictly
     * positive.
     */
    private double valor_falta = 0.0;
    private double troco = 0.0;
    /**
     * Only Limpar writes this, setting it to zero before showing it as the missing amount.
     */
    private double valor_fatura = 0.0;
    /**
     * Bill total from the valor_total extra, or 0 when the activity starts without extras; the
     * missing amount, the change and the amount sent to the payment machine are all derived from
     * it.
     */
    private double conValorTotal = 0;
    /**
     * Rows of this cost centre read from the local database once in onCreate.
     */
    private List<Item_a_pagar> artigos;
    private Button btn500Euros, btn200Euros, btn100Euros, btn50Euros, btn20Euros, btn10Euros, btn5Euros, btn2Euros, btn1Euro;
    private Button btn50Centimos, btn20Centimos, btn10Centimos, btn5Centimos, btn2Centimos, btn1Centimo, btnImprimir;
    /**
     * myDialog holds the customer form and, in requestFatura, a loading view; clienteDialog holds
     * the search results and then the chosen customer's details; loadingDialog covers signing and
     * PDF download; pagamentoDialog is the payment-type chooser built in formasPagar.
     */
    private Dialog myDialog, clienteDialog, loadingDialog, pagamentoDialog;
    private Button btnPesquisar, btnCancelar, btnSeguinte;
    private ProgressBar progressBar;
    private EditText etNome, etMorada, etContribuinte, etCodigoPostal, etLocal, etTelefone, etEmail;
    /**
     * anoDoc, codDoc and numDoc identify the document handed in through the extras and name the
     * printed PDF file and the close-account request; faturaAnoDoc, faturaCodDoc and faturaNumDoc
     * identify the invoice created by payment and are what signing, QR lookup, QR update and the
     * PDF download send.
     */
    private String nome, morada, local, codigoPostal, telefone, email, numDoc, codDoc, anoDoc, localVendaRestaurante, faturaAnoDoc, faturaCodDoc, faturaNumDoc, tipoPagamento;
    private RecyclerView clientesrv;
    private List<ListaClientes> clientesList;
    /**
     * Customer records returned by the last third-party lookup in onClienteClick.
     */
    private JSONArray clientesArray;
    private RequestQueue requestQueue;
    private AlertDialog alertDialog;
    /**
     * Request body reused by every onClienteClick call; each call replaces its rssTerceiros entry,
     * so only the latest tapped tax number is sent.
     */
    private JSONObject js;
    private String URL_PATH;
    private String URL_FATURACAO;
    private String URL_FECHAR;
    /**
     * Body of the QRCodeGen request, set before the request is queued and set back to null by each
     * of its callbacks.
     */
    private String parm;
    private String pdf;
    /**
     * Third-party lookup endpoint, built once when the activity object is constructed, before
     * onCreate runs.
     */
    private final String URL = ApiUrls.getUrlTerceirosFiscal(ApiUrls.getDOMINIO(), ApiUrls.getPort());

    /**
     * 0 until an invoice has been created, then 1; the toolbar arrow, the back key and the pay,
     * print and close buttons all branch on it, and this class never sets it back to 0.
     */
    private int pagemento;

    /**
     * Reads the bill from the intent extras and the machine address and username from preferences,
     * finds the views, wires every button and loads the cost centre's rows; listeners registered
     * here only read the fields, so they depend on the assignments made above them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pagamentos_direto);
        // Created before any listener can run, since PesquisarSQL and onClienteClick write into
        // them.
        clientesList = new ArrayList<>();
        js = new JSONObject();
        pagemento = 0;


        // Without extras only the total is set; the identifiers stay null, and conCodCentroCusto
        // is then passed as null to the local database query further down.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            conCodCentroCusto = extras.getString("cod_mesa");
            conValorTotal = extras.getDouble("valor_total");
            codDoc = extras.getString("iCodDoc");
            anoDoc = extras.getString("iDocAno");
            numDoc = extras.getString("iDocNum");
            mCodCC = extras.getString("iMainCodCC");
            mTitle = extras.getString("iTitle");

        } else {
            conValorTotal = 0;
        }

        //Ir buscar o codigo do local de venda das preferencias!
        SharedPreferences mesasSP = getSharedPreferences("Restaurante", MODE_PRIVATE);
        // An empty localVendaRestaurante makes the contains() checks in requestFatura and fecharMesa take
        // their else branch, because of the explicit equals("") test there.
        localVendaRestaurante = mesasSP.getString("verificacao", "");

        //Setar Toolbar e adicionar botão de voltar
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The back arrow leaves only while unpaid, so once the invoice exists the screen is left
        // through the Fechar button.
        toolbar.setNavigationIcon(R.drawable.toolbar_back);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Se não estiver pago só pode voltar atrás para nova mesa
                if (pagemento == 0) {
                    finish();
                } else {
                    Toast.makeText(PagamentoDiretoActivity.this, "Tem de fechar a mesa/conta para sair!", Toast.LENGTH_LONG).show();
                }
            }
        });


        // These three dialogs are created once and reused; their layout is replaced with
        // setContentView each time they are opened.
        myDialog = new Dialog(this);
        clienteDialog = new Dialog(this);
        loadingDialog = new Dialog(this);
        TextView tvTotal = findViewById(R.id.textViewValorTotal);
        tvValorEntregue = findViewById(R.id.textViewValorEntregue);
        tvValorFalta = findViewById(R.id.textViewValorEmFalta);
        tvTroco = findViewById(R.id.textViewTroco);

        // An empty address hides nothing by itself; formasPagar reads it to decide whether the
        // plain cash button is shown.
        SharedPreferences maquina = getSharedPreferences("maquina", Context.MODE_PRIVATE);
        url = maquina.getString("ip_maquina", "");

        SharedPreferences loginFile = getSharedPreferences("login", Context.MODE_PRIVATE);
        opName = loginFile.getString("username", "");


        Button btnLimpar = findViewById(R.id.buttonLimpar);
        Button btnPagar = findViewById(R.id.buttonFinalizar);
        btnImprimir = findViewById(R.id.buttonImprimir);
        Button btnFechar = findViewById(R.id.btnFechar);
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
        // Shared queue for most requests of this screen; the QR code requests build queues of
        // their own.
        requestQueue = Volley.newRequestQueue(this);

        // Runs synchronously in onCreate, before the screen is first drawn.
        artigos = MesasDatabase.getInstance(this).mesasDao().getMesasByCC(conCodCentroCusto);

        // %.2f follows the device locale, so the decimal separator may be a comma.
        tvTotal.setText(String.format("Valor Total: %.2f€", conValorTotal));

        // The cast keeps only the low 32 bits of the millisecond clock, which may be negative;
        // Math.abs makes the value non-negative for every int except Integer.MIN_VALUE.
        referencia_pedido = "" + Math.abs((int) System.currentTimeMillis()); //Referencia do pedido a partir da hora atual


        //Limpar os valores entregues
        btnLimpar.setOnClickListener(new View.OnClickListener() {
            // Resets counted cash, missing amount and change to zero and writes the three labels
            // directly instead of calling calculosValores, so they read 0.00 rather than the
            // fallback resource texts.
            @Override
            public void onClick(View view) {
                valor_entregue = 0;
                valor_falta = 0;
                valor_fatura = 0;
                troco = 0;
                tvValorEntregue.setText(String.format("Valor Entregue: %.2f€", valor_entregue));
                tvValorFalta.setText(String.format("Valor em Falta: %.2f€", valor_fatura));
                tvTroco.setText(String.format("Troco: %.2f€", troco));
            }
        });

        //Abrir popup menu para facturar
        btnPagar.setOnClickListener(new View.OnClickListener() {
            // Paying is only offered once; after an invoice exists the button only shows a toast.
            @Override
            public void onClick(View view) {
                if (pagemento == 0) {
                    ShowPopup();
                } else if (pagemento == 1) {
                    Toast.makeText(PagamentoDiretoActivity.this, "Pagamento ja efectuado!", Toast.LENGTH_LONG).show();
                }

            }
        });

        btnImprimir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Printing needs the invoice identifiers, so it is only offered after payment and
                // only when Validation.hasNetwork reports a connection.
                if (pagemento == 1) {
                    if (Validation.hasNetwork(PagamentoDiretoActivity.this)) {
                        getLinkFatura();
                    } else {
                        Toast.makeText(PagamentoDiretoActivity.this, "Ocorreu um erro! Verifique a sua conexão à Internet.", Toast.LENGTH_SHORT).show();
                    }
                } else if (pagemento == 0) {
                    Toast.makeText(PagamentoDiretoActivity.this, "Tem de efectuar o Pagamento!", Toast.LENGTH_LONG).show();
                }


            }
        });


        //Fechar a mesa depois do pagamento
        btnFechar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Confirming here finishes the screen and opens MenuRestActivity; fecharMesa is
                // not called from this button.
                if (pagemento == 1) {
                    AlertDialog alertDialog = new AlertDialog.Builder(PagamentoDiretoActivity.this)
                            .setIcon(R.drawable.aviso)
                            .setTitle("Fechar mesa")
                            .setMessage("Tem a certeza que quer fechar a mesa?")
                            .setPositiveButton(R.string.positive_btn, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // finish runs before the menu starts so this screen is not
                                    // kept underneath it; FLAG_ACTIVITY_NEW_TASK is added to the
                                    // intent.
                                    finish();
                                    Intent intent = new Intent(PagamentoDiretoActivity.this, MenuRestActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                            })
                            .setNegativeButton(R.string.negative_btn, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // The No button dismisses myDialog; the confirmation itself
                                    // closes on its own, as AlertDialog buttons do.
                                    myDialog.dismiss();
                                }
                            })
                            .show();
                } else if (pagemento == 0) {
                    Toast.makeText(PagamentoDiretoActivity.this, "Tem de efectuar o Pagamento!", Toast.LENGTH_LONG).show();
                }

            }
        });


        //Adicionar valores monetários com botões
        callButtons();
    }


    /**
     * Each denomination button adds its face value to valor_entregue and then redraws through
     * calculosValores; tapping 20, 2 and 0.50 on a 23.40 total gives 22.50 handed over and 0.90
     * missing.
     */
    public void callButtons() {
        //Adicionar notas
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

        //Adicionar moedas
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

    //Seleccionar o tipo de pagamento
    public void formasPagar() {
        // Opens the payment-type chooser; it is reached only from the customer form's Seguinte
        // button, which has already filled the con fields that invoice creation reads. Dinheiro
        // and Multibanco ask for confirmation and then create the invoice; the e-cash button first
        // sends the amount to the payment machine.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View v = getLayoutInflater().inflate(R.layout.dialog_tipo_pagamento, null);

        Button btnDinheiro = v.findViewById(R.id.btnDinheiro);
        Button btnMultibanco = v.findViewById(R.id.btnMultibanco);
        Button btnCash = v.findViewById(R.id.btnPagarEcash);

        //Com maquina de pagamento configurada o dinheiro passa pela maquina
        if (!url.equals("")) {
            btnDinheiro.setVisibility(View.GONE);
        }

        btnDinheiro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AlertDialog alertDialog = new AlertDialog.Builder(PagamentoDiretoActivity.this)
                        .setIcon(R.drawable.aviso)
                        .setTitle("Confirmação de Pagamento")
                        .setMessage("Já terminou o pagamento?")
                        .setPositiveButton(R.string.positive_btn, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                if (Validation.hasNetwork(PagamentoDiretoActivity.this)) {
                                    // tipoPagamento is passed to requestFaturaSQL as the payment
                                    // type argument of the invoice procedure.
                                    tipoPagamento = "dinheiro";
                                    try {
                                        requestFaturaSQL(tipoPagamento);
                                    } catch (Exception e) {
                                        Toast.makeText(PagamentoDiretoActivity.this, "error: " + e.toString(), Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(PagamentoDiretoActivity.this, "Ocorreu um erro! Verifique a sua conexão à Internet.", Toast.LENGTH_SHORT).show();
                                }
                            }
                        })
                        .setNegativeButton(R.string.negative_btn, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                myDialog.dismiss();
                            }
                        })
                        .show();
            }
        });
        btnMultibanco.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same confirmation and invoice path as Dinheiro, with the type multibanco.
                AlertDialog alertDialog = new AlertDialog.Builder(PagamentoDiretoActivity.this)
                        .setIcon(R.drawable.aviso)
                        .setTitle("Confirmação de Pagamento")
                        .setMessage("Já terminou o pagamento?")
                        .setPositiveButton(R.string.positive_btn, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                if (Validation.hasNetwork(PagamentoDiretoActivity.this)) {
                                    tipoPagamento = "multibanco";
                                    try {
                                        requestFaturaSQL(tipoPagamento);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Toast.makeText(PagamentoDiretoActivity.this, "error: " + e.toString(), Toast.LENGTH_SHORT).show();
                                    }
                                    Toast.makeText(PagamentoDiretoActivity.this, "Pagamento realizado com sucesso!", Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(PagamentoDiretoActivity.this, "Ocorreu um erro! Verifique a sua conexão à Internet.", Toast.LENGTH_SHORT).show();
                                }
                            }
                        })
                        .setNegativeButton(R.string.negative_btn, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                myDialog.dismiss();
                            }
                        })
                        .show();
            }
        });
        btnCash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Needs both a network and a reachable payment machine at url; the invoice is
                // created later, from the confirmation shown when the machine answers.
                if (Validation.hasNetwork(PagamentoDiretoActivity.this)) {
                    tipoPagamento = "dinheiro";
                    if (Validation.isOnline(url)) {
                        eCashier(url);
                    } else {
                        Toast.makeText(PagamentoDiretoActivity.this, "Ocorreu um erro! Verifique a sua conexão a sua rede local!.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(PagamentoDiretoActivity.this, "Ocorreu um erro! Verifique a sua conexão à Internet.", Toast.LENGTH_SHORT).show();
                }
            }
        });


        builder.setView(v);
        pagamentoDialog = builder.create();
        // Outside taps are ignored, so the chooser stays open until requestFaturaSQL dismisses it
        // after the invoice is created.
        pagamentoDialog.setCanceledOnTouchOutside(false);
        pagamentoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        pagamentoDialog.show();


    }

    //Abrir o pop-up do menu
    public void ShowPopup() {
        // Fills myDialog with the customer form and keeps its fields in instance fields, which the
        // detail dialog opened from onClienteClick writes into; the form therefore has to be open
        // before a search result is chosen.
        myDialog.setContentView(R.layout.menu_separar);
        myDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        progressBar = myDialog.findViewById(R.id.progressBarProcurar);
        etNome = myDialog.findViewById(R.id.editTextNome);
        etMorada = myDialog.findViewById(R.id.editTextMorada);
        etLocal = myDialog.findViewById(R.id.editTextLocal);
        etCodigoPostal = myDialog.findViewById(R.id.editTextCodigoPostal);
        etContribuinte = myDialog.findViewById(R.id.editTextContribuinte);
        etTelefone = myDialog.findViewById(R.id.editTextTelefone);
        etEmail = myDialog.findViewById(R.id.editTextEmail);
        btnPesquisar = myDialog.findViewById(R.id.buttonPesquisar);
        btnSeguinte = myDialog.findViewById(R.id.buttonSeguinte);
        btnCancelar = myDialog.findViewById(R.id.buttonCancelar);

        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialog.dismiss();
            }
        });

        btnPesquisar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The search dialog is rebuilt on every search, and the database query runs before
                // the dialog is shown, so the list is already filled when it appears.
                clienteDialog.setContentView(R.layout.menu_pesquiar_cliente);
                clienteDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                clientesrv = clienteDialog.findViewById(R.id.rvPesquisarCliente);

                try {
                    // Cleared first so results of an earlier search do not stay in the list.
                    clientesList.clear();
                    PesquisarSQL(etNome.getText().toString(), etContribuinte.getText().toString(), etTelefone.getText().toString());
                } catch (Exception e) {
                    Toast.makeText(PagamentoDiretoActivity.this, "error: " + e.toString(), Toast.LENGTH_SHORT).show();
                }

                clienteDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                clienteDialog.setCanceledOnTouchOutside(false);
                clienteDialog.show();
            }
        });

        btnSeguinte.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty fields are stored as empty strings here; requestFaturaSQL replaces an
                // empty name and tax number with its defaults.
                myDialog.dismiss();
                conNome = etNome.getText().toString();
                conMorada = etMorada.getText().toString();
                conContribuinte = etContribuinte.getText().toString();
                conCodPostal = etCodigoPostal.getText().toString();
                conLocal = etLocal.getText().toString();
                conTelefone = etTelefone.getText().toString();
                conEmail = etEmail.getText().toString();

                formasPagar();
            }
        });

        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.show();
    }

    //Procurar o cliente na base de dados por nome, contribuinte ou telefone
    public void PesquisarSQL(String nome, String contribuinte, String telefone) {
        // Each empty criterion becomes the text null instead of an empty string; wrapped in '%' an
        // empty string would match every row, whereas null only matches values containing those
        // letters. The three conditions are joined with OR, so one filled field is enough to find
        // a customer.
        if (nome.equals("")) {
            nome = "null";
        }
        if (contribuinte.equals("")) {
            contribuinte = "null";
        }
        if (telefone.equals("")) {
            telefone = "null";
        }

        // Only third parties whose code starts with 21 and whose totalizer code is set are
        // searched; the name is compared with a pt_pt collation and SIMILAR TO, the tax number and
        // phone with LIKE.
        String sql = "select t.codigo_terceiro, t.nome, t.morada, t.local, t.codigo_postal, t.numero_fiscal, t.telefone_fax, t.email " +
                "from terceiros t where t.codigo_terceiro starting '21'  and t.codigo_terceiro_totalizador is not null and (" +
                "(UPPER(NUMERO_FISCAL) LIKE UPPER('%'|| ? ||'%')) OR " +
                "(UPPER(TELEFONE_FAX) LIKE UPPER('%'|| ? ||'%')) OR " +
                "(UPPER(NOME collate pt_pt) similar to UPPER('%'|| ? ||'%')))";

        // try-with-resources closes the result set, statement and connection even when an
        // exception is thrown; the explicit close calls inside only close them earlier.
        try (Connection con = ConecaoFB.con()) {

            try (PreparedStatement stmt = con.prepareStatement(sql)) {
                // Parameters are bound as contribuinte, telefone, nome to match the order of the
                // placeholders in the query.
                stmt.setString(1, contribuinte);
                stmt.setString(2, telefone);
                stmt.setString(3, nome);

                try (ResultSet rSet = stmt.executeQuery()) {
                    while (rSet.next()) {
                        // Only tax number and name are kept per row; the other columns are fetched
                        // again from the server when a result is tapped.
                        ListaClientes lp = new ListaClientes(rSet.getString("NUMERO_FISCAL"), rSet.getString("NOME"));
                        clientesList.add(lp);
                    }

                    rSet.close();
                    stmt.close();

                    setClientesListAdapter(clientesList);
                }
            } catch (SQLException sqlException) {
                Log.d("info", sqlException.toString());
                // A database error closes the customer form itself, not only the result list.
                myDialog.dismiss();
                Toast.makeText(this, "Não foram encontrados dados para esta pesquisa", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Toast.makeText(this, "error: " + e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    //Recycler View para listar os clientes pesquisados
    public void setClientesListAdapter(List<ListaClientes> lp) {
        // Builds a fresh adapter over the field clientesList, the same list PesquisarSQL passes
        // in, and attaches it to the RecyclerView found when the search dialog opened.
        ListarClientesAdapter clientesAdapter = new ListarClientesAdapter(this, clientesList, this);

        RecyclerView.LayoutManager linearLayoutManager = new LinearLayoutManager(this);
        clientesrv.setLayoutManager(linearLayoutManager);

        clientesrv.setAdapter(clientesAdapter); //Se trocarmos a lista provavelmente devemos chamar o notifyDatasetChanged() na Adapter
    }

    //Clicar no cliente para ver os detalhes
    @Override
    public void onClienteClick(int position) {

        // Looks up the full record of the tapped customer by tax number through the third-party
        // endpoint; the adapter position is reduced by one before indexing clientesList, both here
        // and in the dialog built below.
        try {
            JSONObject p = new JSONObject();
            p.put("rssTerceiros", "");
            p.put("numero_fiscal", clientesList.get(position - 1).getNif());
            js.put("rssTerceiros", p);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, URL, js, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Success is detected by searching the serialized response for an
                            // error value of 0 rather than by reading a field; any other response
                            // takes the else branch with a server error toast.
                            if (response.toString().contains("\"error\":0")) {
                                JSONObject jsonObject = response.getJSONObject("data");

                                // The nesting data, rssTerceiros, terceirosList, terceiros has to
                                // match the response; a missing key throws a JSONException that
                                // the outer catch only prints.
                                JSONObject resposta = jsonObject.getJSONObject("rssTerceiros").getJSONObject("terceirosList");
                                clientesArray = resposta.getJSONArray("terceiros");

                                // An empty array serializes as [] and means the server has no
                                // record for that tax number; the dialog is kept in alertDialog so
                                // its OK button can dismiss it.
                                if (clientesArray.toString().contains("[]")) {
                                    alertDialog = new AlertDialog.Builder(PagamentoDiretoActivity.this)
                                            .setIcon(R.drawable.aviso)
                                            .setTitle(R.string.contribuinte_title)
                                            .setMessage(R.string.contribuinte_message)
                                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    alertDialog.dismiss();
                                                }
                                            })
                                            .show();
                                    // Clears the window's not-touchable flag so the screen takes
                                    // touches again; the empty, found and error branches all do
                                    // this, the exception path does not.
                                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                } else {
                                    // Each element replaces clienteDialog's content with the
                                    // detail layout and reattaches its buttons, so with several
                                    // matches the last one stays on screen and nome, morada and
                                    // the other fields hold its values.
                                    for (int i = 0; i < clientesArray.length(); i++) {
                                        try {
                                            JSONObject jo = clientesArray.getJSONObject(i);

                                            nome = jo.getString("nome");
                                            morada = jo.getString("morada");
                                            local = jo.getString("local");
                                            codigoPostal = jo.getString("codigo_postal");
                                            telefone = jo.getString("telefone_fax");
                                            email = jo.getString("email");

                                            clienteDialog.setContentView(R.layout.menu_faturar);

                                            TextView tvNome = clienteDialog.findViewById(R.id.textViewNome);
                                            TextView tvMorada = clienteDialog.findViewById(R.id.textViewMorada);
                                            TextView tvLocal = clienteDialog.findViewById(R.id.textViewLocal);
                                            TextView tvCodigoPostal = clienteDialog.findViewById(R.id.textViewCodPostal);
                                            TextView tvContribuinte = clienteDialog.findViewById(R.id.textViewNumContribuinte);
                                            TextView tvTelefone = clienteDialog.findViewById(R.id.textViewTelefone);
                                            TextView tvEmail = clienteDialog.findViewById(R.id.textViewEmail);

                                            tvNome.setText(String.format(getApplicationContext().getString(R.string.nome), nome));
                                            tvMorada.setText(String.format(getApplicationContext().getString(R.string.morada), morada));
                                            tvLocal.setText(String.format(getApplicationContext().getString(R.string.local), local));
                                            tvCodigoPostal.setText(String.format(getApplicationContext().getString(R.string.cod_postal), codigoPostal));
                                            tvContribuinte.setText(String.format(getApplicationContext().getString(R.string.num_contribuinte), clientesList.get(position - 1).getNif()));
                                            tvTelefone.setText(String.format(getApplicationContext().getString(R.string.telefone), telefone));
                                            tvEmail.setText(String.format(getApplicationContext().getString(R.string.email), email));

                                            Button btnCancelar = clienteDialog.findViewById(R.id.buttonCancelar);
                                            Button btnSeguinte = clienteDialog.findViewById(R.id.buttonOK);

                                            btnCancelar.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    clienteDialog.dismiss();
                                                }
                                            });

                                            btnSeguinte.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    // OK copies the shown record into the customer form
                                                    // opened by ShowPopup, so a later Seguinte sends
                                                    // these values; the tax number comes from the tapped
                                                    // list entry, not from the server record.
                                                    etContribuinte.setText(clientesList.get(position - 1).getNif());
                                                    etNome.setText(nome);
                                                    etMorada.setText(morada);
                                                    etLocal.setText(local);
                                                    etCodigoPostal.setText(codigoPostal);
                                                    etTelefone.setText(telefone);
                                                    etEmail.setText(email);
                                                    clienteDialog.dismiss();
                                                }
                                            });

                                            clienteDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                                            clienteDialog.show();
                                            // Hides the progress bar and shows the search button
                                            // again once the detail dialog is up.
                                            progressBar.setVisibility(View.INVISIBLE);
                                            btnPesquisar.setVisibility(View.VISIBLE);
                                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                            } else {
                                progressBar.setVisibility(View.INVISIBLE);
                                btnPesquisar.setVisibility(View.VISIBLE);
                                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                Toast.makeText(getApplicationContext(), "Erro na conexão com o servidor!", Toast.LENGTH_LONG).show();
                            }

                        } catch (Exception e) {
                            System.out.println(e.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                // Server requests in this class attach the session cookie stored under session in
                // the user preferences, and only when it is non-empty; the payment machine call is
                // the exception.
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                SharedPreferences cookieSet = getSharedPreferences("user", Context.MODE_PRIVATE);
                String cook = cookieSet.getString("session", "");
                if (!cook.equals("")) {
                    headers.put("Cookie", cook);
                }
                return headers;
            }
        };

        requestQueue.add(jsonObjectRequest);
    }

    //Gerar a fatura diretamente na base de dados
    public void requestFaturaSQL(String tipo) {
        String sql = "";

        // Creates the invoice by calling REST_DOC_GERA_FR_DETALHE with the customer data and the
        // identifiers of the document handed in, then records the new invoice's identifiers, marks
        // the bill paid and starts signing. An exception before the commit is shown in a toast and
        // leaves pagemento at 0.
        try (Connection con = ConecaoFB.con()) {

            // An empty name becomes Cliente Final and an empty tax number becomes 999999990, so
            // the procedure receives a value for both; the fields keep these replacements
            // afterwards.
            if (conNome.equals("")) {
                conNome = "Cliente Final";
            }
            if (conContribuinte.equals("")) {
                conContribuinte = "999999990";
            }

            // With auto-commit off, the invoice is only made permanent by the commit below, after
            // its result row has been read.
            con.setAutoCommit(false);

            // Twelve placeholders, bound as cost centre, tax number, payment type, name, address,
            // postal code, locality, phone, email, year, code and number; the literal empty
            // strings fill the procedure's remaining inputs.
            sql = "Select * from REST_DOC_GERA_FR_DETALHE(?, '', '', '', '', ?, ?, " +
                    "?, ?, ?, ?, ?, ?, '', " +
                    "?, ?, ?)";

            try (PreparedStatement stmt = con.prepareStatement(sql)) {
                stmt.setString(1, conCodCentroCusto);
                stmt.setString(2, conContribuinte);
                stmt.setString(3, tipo);
                stmt.setString(4, conNome);
                stmt.setString(5, conMorada);
                stmt.setString(6, conCodPostal);
                stmt.setString(7, conLocal);
                stmt.setString(8, conTelefone);
                stmt.setString(9, conEmail);
                stmt.setString(10, anoDoc);
                stmt.setString(11, codDoc);
                stmt.setString(12, numDoc);

                try (ResultSet rSet = stmt.executeQuery()) {

                    // With several rows the last one wins; with none, the fatura fields keep
                    // whatever they held before, and the commit and pagemento change below still
                    // happen.
                    while (rSet.next()) {
                        faturaAnoDoc = rSet.getString("ano_documento");
                        // The number is read as an int and turned back into text, so it reaches
                        // later requests without leading zeros.
                        faturaNumDoc = Integer.toString(rSet.getInt("numero_documento"));
                        faturaCodDoc = rSet.getString("codigo_documento");
                    }

                    con.commit();

                    rSet.close();
                    stmt.close();

                    // pagemento is set before signing starts, so the screen counts as paid even if
                    // signing or QR storage fails afterwards.
                    pagemento = 1;
                    pagamentoDialog.dismiss();
                    setAssinatura();

                    Toast.makeText(PagamentoDiretoActivity.this, "Pagamento realizado com sucesso!", Toast.LENGTH_LONG).show();
                }

            } catch (SQLException sqlException) {
                Log.d("info", sqlException.toString());
                Toast.makeText(PagamentoDiretoActivity.this, "error: " + sqlException.toString(), Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            Toast.makeText(PagamentoDiretoActivity.this, "error: " + e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    //Enviar o dicionario para fatura
    public void requestFatura(String tipo) {
        // Server-side counterpart of requestFaturaSQL: posts the same customer and document data
        // under rssGerarfaturas and on success sets the same invoice identifiers and state.
        // myDialog shows a loading view that cannot be cancelled until one of the response
        // branches dismisses it.
        myDialog.setContentView(R.layout.loading);
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        myDialog.setCancelable(false);
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.show();

        // Same replacements for an empty name and tax number as in requestFaturaSQL.
        if (conNome.equals("")) {
            conNome = "Cliente Final";
        }
        if (conContribuinte.equals("")) {
            conContribuinte = "999999990";
        }

        // Local object that shadows the js field, so this body never carries the rssTerceiros
        // entry from a customer lookup.
        JSONObject js = new JSONObject();

        // Both branches use the same URL and the same body, so the localVendaRestaurante test has no effect
        // on the request sent.
        if (conCodCentroCusto.contains(localVendaRestaurante) && !localVendaRestaurante.equals("")) {
            URL_FATURACAO = ApiUrls.getUrlFaturacaoContas(ApiUrls.getDOMINIO(), ApiUrls.getPort());
            try {

                JSONObject p = new JSONObject();
                p.put("codigo_centro_custo", conCodCentroCusto);
                p.put("numero_linha", "");
                p.put("quantidade", "");
                p.put("divide_conta", "");
                p.put("lista_mesa", "");
                // The numbered conribuinte keys carry the same values, in the same order, as the
                // procedure arguments in requestFaturaSQL.
                p.put("conribuinte", conContribuinte);
                p.put("conribuinte_2", tipo);
                p.put("conribuinte_3", conNome);
                p.put("conribuinte_4", conMorada);
                p.put("conribuinte_5", conCodPostal);
                p.put("conribuinte_6", conLocal);
                p.put("conribuinte_7", conTelefone);
                p.put("conribuinte_8", conEmail);
                p.put("referencia_factura", "");
                p.put("codigo_documento", codDoc);
                p.put("ano_documento", anoDoc);
                p.put("numero_documento", numDoc);

                js.put("rssGerarfaturas", p);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            URL_FATURACAO = ApiUrls.getUrlFaturacaoContas(ApiUrls.getDOMINIO(), ApiUrls.getPort());
            try {

                JSONObject p = new JSONObject();
                p.put("codigo_centro_custo", conCodCentroCusto);
                p.put("numero_linha", "");
                p.put("quantidade", "");
                p.put("divide_conta", "");
                p.put("lista_mesa", "");
                p.put("conribuinte", conContribuinte);
                p.put("conribuinte_2", tipo);
                p.put("conribuinte_3", conNome);
                p.put("conribuinte_4", conMorada);
                p.put("conribuinte_5", conCodPostal);
                p.put("conribuinte_6", conLocal);
                p.put("conribuinte_7", conTelefone);
                p.put("conribuinte_8", conEmail);
                p.put("referencia_factura", "");
                p.put("codigo_documento", codDoc);
                p.put("ano_documento", anoDoc);
                p.put("numero_documento", numDoc);

                js.put("rssGerarfaturas", p);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, URL_FATURACAO, js, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String fatura = response.toString();
                            // Same success test as the customer lookup; only the first element of
                            // gerarfaturas is read, and an empty array throws into the catch
                            // below.
                            if (fatura.contains("\"error\":0")) {
                                JSONObject jsonObject = response.getJSONObject("data");
                                JSONObject resposta = jsonObject.getJSONObject("rssGerarfaturas").getJSONObject("gerarfaturasList");
                                JSONArray gerarfaturas = resposta.getJSONArray("gerarfaturas");

                                faturaAnoDoc = gerarfaturas.getJSONObject(0).getString("ano_documento");
                                faturaNumDoc = gerarfaturas.getJSONObject(0).getString("numero_documento");
                                faturaCodDoc = gerarfaturas.getJSONObject(0).getString("codigo_documento");
                                pagemento = 1;
                                pagamentoDialog.dismiss();
                                myDialog.dismiss();
                                setAssinatura();
                                Toast.makeText(PagamentoDiretoActivity.this, "Pagamento realizado com sucesso!", Toast.LENGTH_LONG).show();
                            } else {
                                myDialog.dismiss();
                                Toast.makeText(PagamentoDiretoActivity.this, "Erro: " + fatura, Toast.LENGTH_LONG).show();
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
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                SharedPreferences cookieSet = getSharedPreferences("user", Context.MODE_PRIVATE);
                String cook = cookieSet.getString("session", "");
                if (!cook.equals("")) {
                    headers.put("Cookie", cook);
                }
                return headers;
            }
        };

        requestQueue.add(jsonObjectRequest);
    }

    private void eCashier(String ip) {
        String refundable = "1";
        // Rounds the total to cents, prints it with two decimals and strips both possible
        // separators so the machine gets whole cents: 12.5 becomes 12.50 and then 1250, and 0.05
        // becomes 005, which parses as 5.
        String valueToString = String.format("%.2f", Precision.round(conValorTotal, 2)).replace(",", "").replace(".", "");
        String urlfinal = "http://" + ip + "/selfcashapi/";
        JSONObject jsonBody = new JSONObject();

        String importo;
        if (valueToString.length() <= 2) {
            importo = valueToString + "0";
        } else {
            importo = valueToString;
        }

        try {
            // tipo and refundable are sent as the fixed integer 1 and opName names the operator;
            // an exception here is only printed and the request goes out with whatever was already
            // put.
            jsonBody.put("tipo", 1);
            jsonBody.put("importo", Integer.parseInt(importo));
            jsonBody.put("opName", opName);
            jsonBody.put("refundable", Integer.parseInt(refundable));

        } catch (Exception e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, urlfinal, jsonBody, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Log.d("pagamento", response.toString());

                            // Any answer from the machine, whatever its content, leads to this
                            // confirmation; the invoice is only created when the operator
                            // confirms.
                            AlertDialog alertDialog = new AlertDialog.Builder(PagamentoDiretoActivity.this)
                                    .setIcon(R.drawable.aviso)
                                    .setTitle("Confirmação de Pagamento")
                                    .setMessage("Já terminou o pagamento?")
                                    .setPositiveButton(R.string.positive_btn, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            if (Validation.hasNetwork(PagamentoDiretoActivity.this)) {
                                                tipoPagamento = "dinheiro";
                                                try {
                                                    requestFaturaSQL(tipoPagamento);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    Toast.makeText(PagamentoDiretoActivity.this, "error: " + e.toString(), Toast.LENGTH_SHORT).show();
                                                }
                                            } else {
                                                Toast.makeText(PagamentoDiretoActivity.this, "Ocorreu um erro! Verifique a sua conexão à Internet.", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    })
                                    .setNegativeButton(R.string.negative_btn, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            myDialog.dismiss();
                                        }
                                    })
                                    .create();
                            // Back and outside taps cannot dismiss it, so the operator has to
                            // choose Yes or No.
                            alertDialog.setCancelable(false);
                            alertDialog.setCanceledOnTouchOutside(false);
                            alertDialog.show();

                        } catch (Exception e) {
                            System.out.println(e.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        System.out.println(error.getMessage());
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // No session cookie is sent to the payment machine, only the content type.
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };

        requestQueue.add(jsonObjectRequest);


    }

    //Metodo para poder fazer os calculos apos adicionar o valor monetario
    public void calculosValores() {
        // For a 23.40 total and 25.00 handed over, valor_falta is -1.60 and troco is 1.60, so the
        // missing label falls back to its resource text and the change label shows 1.60. The two
        // values are always opposites, so at most one label shows a number.
        valor_falta = conValorTotal - valor_entregue;
        troco = valor_entregue - conValorTotal;
        tvValorEntregue.setText(String.format("Valor Entregue: %.2f€", valor_entregue));
        // True only for a strictly positive amount; zero and negative amounts show the resource
        // string instead.
        if (valor_falta != 0 && !(valor_falta < 0)) {
            tvValorFalta.setText(String.format("Valor em Falta: %.2f€", valor_falta));
        } else {
            tvValorFalta.setText(R.string.valor_falta);
        }
        if (troco != 0 && !(troco < 0)) {
            tvTroco.setText(String.format("Troco: %.2f€", troco));
        } else {
            tvTroco.setText(R.string.troco);
        }
    }

    /**
     * Set once in onCreate from the clock.
     */
    private String referencia_pedido;

    //Para fechar a mesa
    public void fecharMesa() {
        // Asks the server to close the cost centre; when its code contains the non-empty
        // local-sale code from preferences only ccCusto goes to the close endpoint, otherwise the
        // close-account endpoint also gets the identifiers of the document handed in, not of the
        // new invoice.
        JSONObject js = new JSONObject();

        if (conCodCentroCusto.contains(localVendaRestaurante) && !localVendaRestaurante.equals("")) {
            URL_FECHAR = ApiUrls.getUrlFechar(ApiUrls.getDOMINIO(), ApiUrls.getPort());
            try {
                JSONObject p = new JSONObject();
                p.put("ccCusto", conCodCentroCusto);

                js.put("rssDocumentos", p);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            URL_FECHAR = ApiUrls.getUrlFecharConta(ApiUrls.getDOMINIO(), ApiUrls.getPort());
            try {
                JSONObject p = new JSONObject();
                p.put("ccCusto", conCodCentroCusto);
                p.put("ano_documento", anoDoc);
                p.put("codigo_documento", codDoc);
                p.put("numero_documento", numDoc);

                js.put("rssDocumentos", p);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Log.v("fechar", "" + js);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, URL_FECHAR, js, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        String resposta = response.toString();

                        // Any successful response, whatever its content, finishes this screen and
                        // opens MenuRestActivity; a network error is only printed and the screen
                        // stays.
                        finish();
                        Intent intent = new Intent(PagamentoDiretoActivity.this, MenuRestActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        System.out.println(error.getMessage());
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                SharedPreferences cookieSet = getSharedPreferences("user", Context.MODE_PRIVATE);
                String cook = cookieSet.getString("session", "");
                if (!cook.equals("")) {
                    headers.put("Cookie", cook);
                }
                return headers;
            }
        };
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Downloads the invoice PDF as Base64 text, writes it under the app path and sends it to the
     * print service; loadingDialog stays up until the response handler, its exception path or the
     * error listener dismisses it.
     */
    public void getLinkFatura() {
        loadingDialog.setContentView(R.layout.loading);
        // This sets the background of myDialog, while the dialog shown is loadingDialog.
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();

        pdf = "";

        URL_PATH = ApiUrls.getUrlPath(ApiUrls.getDOMINIO(), ApiUrls.getPort());


        //Instance a json object which will contain the data to send to the server
        JSONObject js = new JSONObject();
        try {
            JSONObject a = new JSONObject();
            // The request names the created invoice, while the file written below is named after
            // the document handed in.
            a.put("ano_documento", faturaAnoDoc);
            a.put("codigo_documento", faturaCodDoc);
            a.put("numero_documento", faturaNumDoc);

            js.put("rssDocumentos", a);

        } catch (Exception e) {
            System.out.println(e.getMessage());
        }

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                URL_PATH,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            pdf = response.toString();

                            // java.nio.file.Path and Paths only exist from API 26, so older
                            // devices build the path by string concatenation, which puts the file
                            // inside the directory only when the app path ends with a separator.
                            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {

                                final String pdf_dir = Common.getAppPath(PagamentoDiretoActivity.this);
                                convertStrToPdfV23(pdf, pdf_dir);

                                // The name is anoDoc, codDoc and numDoc joined with no separator
                                // plus .pdf; it must match the name the convert method writes, or
                                // a different file is printed.
                                String caminho = pdf_dir + anoDoc + codDoc + numDoc + ".pdf";
                                printPDF(caminho);

                                loadingDialog.dismiss();
                            } else {
                                Path path = Paths.get(Common.getAppPath(PagamentoDiretoActivity.this));
                                convertStrToPdfV26(pdf, path);

                                String caminho = path.resolve(anoDoc + codDoc + numDoc + ".pdf").toString();
                                printPDF(caminho);

                                loadingDialog.dismiss();
                            }

                        } catch (Exception e) {
                            loadingDialog.dismiss();
                            System.out.println(e.getMessage());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadingDialog.dismiss();
                        System.out.println(error.getMessage());
                    }
                }) {
            // Replaces the form-encoded body StringRequest would build with the JSON object;
            // getBytes without a charset uses the platform default.
            public byte[] getBody() {
                //Return data to be sent to the server
                return js.toString().getBytes();

            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                SharedPreferences cookieSet = getSharedPreferences("user", Context.MODE_PRIVATE);
                String cook = cookieSet.getString("session", "");
                if (!cook.equals("")) {
                    headers.put("Cookie", cook);
                }
                return headers;
            }

        };

        // 5000 ms initial timeout, with Volley's default retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                5000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));


        requestQueue.add(stringRequest);


    }

    /**
     * Decodes the Base64 text into PDF bytes and writes them to the file printPDF opens; a null
     * string writes nothing, and exceptions are caught and dropped here while the caller goes on
     * to printPDF either way.
     */
    private void convertStrToPdfV26(String strPdf, Path path) {
        if ((null != strPdf)) {
            try {
                FileOutputStream fos = new FileOutputStream(path.resolve(anoDoc + codDoc + numDoc + ".pdf").toString());
                byte[] pdfAsBytes = Base64.decode(strPdf, Base64.NO_WRAP);
                fos.write(pdfAsBytes);
                fos.close();

            } catch (Exception e1) {
            }
        }
    }

    /**
     * Same as convertStrToPdfV26, but the directory and file name are joined as plain strings for
     * API levels below 26.
     */
    private void convertStrToPdfV23(String strPdf, String pdf_path) {
        if ((null != strPdf)) {
            try {
                FileOutputStream fos = new FileOutputStream(pdf_path + anoDoc + codDoc + numDoc + ".pdf");
                byte[] pdfAsBytes = Base64.decode(strPdf, Base64.NO_WRAP);
                fos.write(pdfAsBytes);
                fos.close();

            } catch (Exception e1) {
            }
        }
    }

    //Metodo para imprimir a fatura em pdf
    private void printPDF(String caminho) {
        // Hands the file to the system print service through PdfDocumentAdapter as the job
        // Document, in monochrome on PRC 6 media with no margins; an exception from the print call
        // is swallowed.
        PrintManager printManager = (PrintManager) this.getSystemService(Context.PRINT_SERVICE);
        try {
            printManager.print("Document", new PdfDocumentAdapter(this, caminho),
                    new PrintAttributes.Builder().setColorMode(PrintAttributes.COLOR_MODE_MONOCHROME).setMediaSize(PrintAttributes.MediaSize.PRC_6).
                            setMinMargins(PrintAttributes.Margins.NO_MARGINS).build());
        } catch (Exception e) {
        }
    }

    //Evitar de sair carregano no back ou quando pagar
    @Override
    public void onBackPressed() {
        // Back leaves only while pagemento is 0, the same rule as the toolbar arrow.
        if (pagemento == 0) {
            super.onBackPressed();
        } else {
            Toast.makeText(PagamentoDiretoActivity.this, "Tem de fechar a mesa/conta para sair!", Toast.LENGTH_LONG).show();
        }
    }

    //Assinar a fatura e depois gerar o QR Code
    public void setAssinatura() {

        // Posts the new invoice's identifiers to the signing endpoint behind a non-cancelable
        // loading dialog and, on any successful response regardless of body, runs QrCode; a
        // network error only dismisses the dialog and no QR code is produced. Both invoice paths
        // set the fatura fields just before calling this.
        loadingDialog.setContentView(R.layout.loading);
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();

        String URL_BARCODE = ApiUrls.assinaDoc(ApiUrls.getDOMINIO(), ApiUrls.getPort());

        //Instance a json object which will contain the data to send to the server
        JSONObject js = new JSONObject();
        try {
            JSONObject a = new JSONObject();
            a.put("ano_documento", faturaAnoDoc);
            a.put("codigo_documento", faturaCodDoc);
            a.put("numero_documento", faturaNumDoc);

            js.put("rssDocumentos", a);

        } catch (Exception e) {
            System.out.println(e.getMessage());
        }

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                URL_BARCODE,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            String responseString = response.toString();

                            loadingDialog.dismiss();

                            // Runs after the dialog is dismissed, on the thread that delivers
                            // Volley responses, and performs the database lookup there.
                            QrCode(faturaAnoDoc, faturaCodDoc, faturaNumDoc);


                        } catch (Exception e) {
                            loadingDialog.dismiss();
                            System.out.println(e.getMessage());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadingDialog.dismiss();
                        System.out.println(error.getMessage());
                    }
                }) {
            public byte[] getBody() {
                //Return data to be sent to the server
                return js.toString().getBytes();

            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                SharedPreferences cookieSet = getSharedPreferences("user", Context.MODE_PRIVATE);
                String cook = cookieSet.getString("session", "");
                if (!cook.equals("")) {
                    headers.put("Cookie", cook);
                }
                return headers;
            }

        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                5000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));

        requestQueue.add(stringRequest);
    }

    //QRCODE
    private void QrCode(String ano, String codigo, String numero) {
        // Reads the logged-in username in upper case, gets the QR content for the invoice from the
        // database and sends both to the QR service.
        SharedPreferences loginPrefs = getSharedPreferences("login", MODE_PRIVATE);
        String operador = loginPrefs.getString("username", "");
        operador = operador.toUpperCase();

        String response = "";

        // setQRCodeSql returns null on a database error; then nothing is sent nor stored.
        response = setQRCodeSql(ano, codigo, numero);

        if (response != null) QRCodeGenV2(response, operador);
    }

    //QRGetter
    public String setQRCodeSql(String ano, String codigo, String numero) {
        // Calls srw_set_qrcode for the invoice and returns the first column of its last row; with
        // no rows the empty string is returned and still sent on by QrCode, while a database or
        // connection error returns null after a toast.
        String qrCode = "";
        String sql = "select * from srw_set_qrcode(?, ?, ?)";

        try (Connection con = ConecaoFB.con()) {

            try (PreparedStatement stmt = con.prepareStatement(sql)) {
                stmt.setString(1, ano);
                stmt.setString(2, codigo);
                stmt.setString(3, numero);

                try (ResultSet rSet = stmt.executeQuery()) {
                    while (rSet.next()) {
                        qrCode = rSet.getString(1);
                    }
                    rSet.close();
                    stmt.close();
                }

            } catch (SQLException sqlException) {
                Log.d("info", sqlException.toString());
                // A query error also dismisses myDialog, whatever it is showing at that moment.
                myDialog.dismiss();
                Toast.makeText(this, "Não foram encontrados dados para esta pesquisa", Toast.LENGTH_LONG).show();
                return null;
            }
        } catch (Exception e) {
            Toast.makeText(this, "error: " + e.toString(), Toast.LENGTH_SHORT).show();
            return null;
        }

        return qrCode;
    }

    //Gerar o QR Code no servidor e guardar com REST_DOC_QRCODE_UPDATE
    public void QRCodeGen(String value, String user) {
        // Posts user||value to the QR service with an image/jpeg content type through a queue of
        // its own and stores the text response through updateQRCodeSql; parm carries the body
        // through a field and each callback path sets it back to null.
        String urlPost = ApiUrls.getUrlQRCode();
        parm = user + "||" + value;


        StringRequest postRequest = new StringRequest(Request.Method.POST, urlPost,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String responseString) {
                        try {
                            String resposta = Base64.encodeToString(responseString.getBytes(), Base64.DEFAULT);

                            Log.e("responseString", responseString);

                            updateQRCodeSql(faturaAnoDoc, faturaCodDoc, faturaNumDoc, responseString);
                            parm = null; //Release Memory

                        } catch (Exception e) {
                            parm = null;
                            System.out.println(e.getMessage());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        parm = null;
                    }
                }
        ) {

            @Override
            public byte[] getBody() {
                // Sent as bytes in the platform default charset.
                return parm.getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "image/jpeg";
            }


        };
        // A new queue per call, separate from requestQueue.
        RequestQueue queue = Volley.newRequestQueue(PagamentoDiretoActivity.this);
        queue.add(postRequest);

    }

    //Nova versão
    public void QRCodeGenV2(String dados, String usuario) {

        // Posts usuario||dados, for instance OPERADOR||abc, as UTF-8 text to the QR service, with
        // caching off so each call reaches the server, and passes the response text to
        // updateQRCodeSql for the invoice in the fatura fields; errors are only logged.
        try {

            //RequestQueue initialized
            RequestQueue mRequestQueue = Volley.newRequestQueue(this);

            //String URL for a string request
            String url = ApiUrls.getUrlQRCode();

            final String requestBody = usuario + "||" + dados;

            // String Request initialized
            StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.i("VOLLEY", response);

                    try {
                        updateQRCodeSql(faturaAnoDoc, faturaCodDoc, faturaNumDoc, response);
                    } catch (Exception e) {
                        System.out.println(e.getMessage());
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("VOLLEY", error.toString());
                }
            }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        // UTF-8 is supported on every Java platform, so the encoding exception
                        // branch is not expected to run.
                        return requestBody == null ? null : requestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                        return null;
                    }
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };

            // Disable caching so will always get results from server
            request.setShouldCache(false);
            //  Add String request to current RequestQueue
            mRequestQueue.add(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Update QrCode - REST_DOC_QRCODE_UPDATE
    public void updateQRCodeSql(String ano, String codigo, String numero, String valor_qr) {
        // Stores the QR response for the invoice through REST_DOC_QRCODE_UPDATE in its own
        // transaction and treats a first-column result of 0 or less, or no row at all, as failure.
        String updateQrQuery = "SELECT * FROM REST_DOC_QRCODE_UPDATE(?, ?, ?, ?)";

        try (Connection con = ConecaoFB.con()) {

            con.setAutoCommit(false);

            try (PreparedStatement p = con.prepareStatement(updateQrQuery)) {
                // Arguments go as numero, codigo, ano, the reverse of the order srw_set_qrcode
                // takes, followed by the QR value.
                p.setString(1, numero);
                p.setString(2, codigo);
                p.setString(3, ano);
                p.setString(4, valor_qr);

                int i = 0;

                try (ResultSet rSet = p.executeQuery()) {
                    while (rSet.next()) {
                        i = rSet.getInt(1);
                    }

                    // Committed before the result is checked, so a non-positive result is reported
                    // with a toast but not rolled back.
                    con.commit();

                    rSet.close();
                    p.close();

                    if (i <= 0) {
                        Toast.makeText(this, "Ocorreu um erro! Verifique a sua conexão à Internet.", Toast.LENGTH_SHORT).show();
                    }

                }
            } catch (SQLException sqlException) {
                sqlException.printStackTrace();
                Toast.makeText(this, "error: " + sqlException.toString(), Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            Toast.makeText(this, "error: " + e.toString(), Toast.LENGTH_SHORT).show();
        }
    }
}
