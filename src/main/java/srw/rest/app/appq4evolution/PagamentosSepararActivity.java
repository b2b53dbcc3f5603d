/*
 * Runs the payment screen for one split portion of a table or account. The amount, cost-centre
 * code and source document keys arrive as intent extras, and the items to pay are loaded from a
 * local table or account database. The operator tallies the cash handed over with denomination
 * buttons. Finalising opens a customer form, which can be filled from a direct JDBC search plus an
 * HTTP lookup, and then a payment-type dialog that generates the invoice with one stored-procedure
 * call per item. After the last item, the invoice is signed over HTTP, and a QR value is read from
 * the database, sent to a QR service and written back. The shared flag pagemento (0 before
 * payment, 1 after) combined with parcelasEmFalta decides what back navigation, finalising,
 * printing and closing do.
 */
package srw.rest.app.appq4evolution;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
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

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.FileOutputStream;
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
import java.util.Objects;

import org.apache.commons.math3.util.Precision;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import srw.rest.app.appq4evolution.Utils.ApiUrls;
import srw.rest.app.appq4evolution.Utils.Common;
import srw.rest.app.appq4evolution.Utils.ConecaoFB;
import srw.rest.app.appq4evolution.Utils.CustomStringRequest;
import srw.rest.app.appq4evolution.Utils.Validation;
import srw.rest.app.appq4evolution.adapters.ListarClientesAdapter;
import srw.rest.app.appq4evolution.data.Entity.Item_a_pagar;
import srw.rest.app.appq4evolution.data.database.ContasDatabase;
import srw.rest.app.appq4evolution.data.database.MesasDatabase;
import srw.rest.app.appq4evolution.models.ListaClientes;
import srw.rest.app.appq4evolution.printer.PdfDocumentAdapter;

public class PagamentosSepararActivity extends AppCompatActivity implements ListarClientesAdapter.onClientesListener {


    /**
     * Starts as the third-party fiscal lookup endpoint posted to by onClienteClick. requestFatura
     * reassigns this field, so its value depends on which of the two methods ran last.
     */
    private String URL = ApiUrls.getUrlTerceirosFiscal(ApiUrls.getDOMINIO(), ApiUrls.getPort());
    /**
     * The denomination buttons are wired once in callButtons. btnPesquisar, btnSeguinte and
     * btnCancelar are bound again each time ShowPopup sets the customer form layout.
     */
    private Button btnCancelar, btnPesquisar, btnSeguinte, btnImprimir, btn500Euros, btn200Euros,
            btn100Euros, btn50Euros, btn20Euros, btn10Euros, btn5Euros, btn2Euros, btn1Euro, btn50Centimos,
            btn20Centimos, btn10Centimos, btn5Centimos, btn2Centimos, btn1Centimo;

    /**
     * pagemento is 0 until an invoice call succeeds and 1 afterwards. parcelasEmFalta comes from
     * the "parcelasParaPagamento" extra and stays 0 when it is absent. Back navigation,
     * finalising, printing and closing each branch on the pair of values.
     */
    private int pagemento, parcelasEmFalta;

    /**
     * conNome starts empty so that requestFaturaSQL and requestFatura can detect a blank name and
     * substitute "Cliente Final".
     */
    private String conNome = "";
    /**
     * conContribuinte starts empty so that the invoice methods can detect a blank taxpayer number
     * and substitute their fixed default value.
     */
    private String conContribuinte = "";

    /**
     * The con* fields are copied from the customer form when Seguinte is pressed. The fatura*
     * fields hold the keys of the generated invoice and are read by setAssinatura and
     * getLinkFatura. url is the cash machine address from preferences, and localVendaa decides
     * between the table path and the account path.
     */
    private String conCodCentroCusto, referencia_pedido, url, tipoPagamento, faturaAnoDoc, faturaCodDoc, faturaNumDoc,
            conMorada, conCodPostal, conLocal, conTelefone, conEmail, opName, localVendaa,mCodCC,mTitle;

    /**
     * These EditTexts belong to the myDialog customer form and are bound only in ShowPopup, so
     * they stay null until that form has been shown once. The OK button in onClienteClick writes
     * into them.
     */
    private EditText etNome, etMorada, etLocal, etCodigoPostal, etContribuinte, etTelefone, etEmail;

    /**
     * These labels are updated by calculosValores and reset by the Limpar button.
     */
    private TextView tvValorEntregue, tvValorFalta, tvTroco;

    /**
     * Euro amounts are kept as doubles. valor_falta and troco are recomputed from valor_entregue
     * and conValorTotal on every denomination press.
     */
    private double valor_entregue = 0, valor_falta = 0, troco = 0, valor_fatura = 0, conValorTotal = 0;

    /**
     * myDialog is reused for the customer form and for the loading layout in requestFatura.
     * clienteDialog shows the search results and then the customer confirmation. loadingDialog
     * covers signing and printing. pagamentoDialog holds the payment-type choice.
     */
    private Dialog myDialog, clienteDialog, loadingDialog, pagamentoDialog;
    private ProgressBar progressBar;
    private AlertDialog alertDialog;
    private List<ListaClientes> clientesList;
    /**
     * Request body for the customer lookup. Because it is a field, each click replaces its
     * "rssTerceiros" entry instead of building a new object.
     */
    private JSONObject js = new JSONObject();
    /**
     * The "terceiros" array from the last successful lookup response.
     */
    private JSONArray clientesArray;
    private RecyclerView clientesrv;
    /**
     * Items of this portion, loaded once in onCreate. Each item becomes one invoice-detail call,
     * in list order.
     */
    private List<Item_a_pagar> artigos;
    /**
     * nome through email hold the customer record last parsed in onClienteClick. The OK listener
     * reads them when it is clicked, so it copies whichever array entry was parsed last. codDoc,
     * anoDoc and numDoc are the source document keys from the extras.
     */
    private String codigoPostal, morada, telefone, email, nome, local, codDoc,anoDoc,numDoc,pdf;
    /**
     * One Volley queue is shared by every HTTP call on this screen.
     */
    private RequestQueue requestQueue;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pagamentos_separar);
        clientesList = new ArrayList<>();
        pagemento = 0;
        // Without extras, the total is 0 and the cost-centre code is empty. parcelasEmFalta stays
        // 0, and the document keys, mCodCC and mTitle stay null.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            parcelasEmFalta = extras.getInt("parcelasParaPagamento");
            conCodCentroCusto = extras.getString("cod_mesa");
            conValorTotal = extras.getDouble("valor_total");
            codDoc = extras.getString("iCodDoc");
            anoDoc = extras.getString("iDocAno");
            numDoc = extras.getString("iDocNum");
            mCodCC = extras.getString("iMainCodCC");
            mTitle = extras.getString("iTitle");
        } else {
            conValorTotal = 0;
            conCodCentroCusto = "";
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.toolbar_back);
        setSupportActionBar(toolbar);
        // Mirrors onBackPressed, with one difference: when nothing is paid and no portions remain,
        // this icon still returns to SepararActivity, whereas the hardware back button only shows
        // a toast.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pagemento == 0 && parcelasEmFalta > 0) {
                    Intent mDetailIndent = new Intent(PagamentosSepararActivity.this, SepararActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putDouble("valor_total", conValorTotal);
                    mBundle.putString("cod_mesa", conCodCentroCusto);
                    mBundle.putString("iCodDoc", codDoc);
                    mBundle.putString("iDocAno", anoDoc);
                    mBundle.putString("iDocNum", numDoc);
                    mBundle.putString("iMainCodCC", mCodCC);
                    mBundle.putString("iTitle", mTitle);
                    mDetailIndent.putExtras(mBundle);
                    // The bundle is rebuilt from the values received, so SepararActivity reopens
                    // on the same table or account document. parcelasParaPagamento is not passed
                    // back.
                    finish();
                    startActivity(mDetailIndent);
                } else if (pagemento == 0 && parcelasEmFalta == 0) {
                    Intent mDetailIndent = new Intent(PagamentosSepararActivity.this, SepararActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putDouble("valor_total", conValorTotal);
                    mBundle.putString("cod_mesa", conCodCentroCusto);
                    mBundle.putString("iCodDoc", codDoc);
                    mBundle.putString("iDocAno", anoDoc);
                    mBundle.putString("iDocNum", numDoc);
                    mBundle.putString("iMainCodCC", mCodCC);
                    mBundle.putString("iTitle", mTitle);
                    mDetailIndent.putExtras(mBundle);
                    finish();
                    startActivity(mDetailIndent);
                } else if (pagemento == 1 && parcelasEmFalta == 0) {
                    Toast.makeText(PagamentosSepararActivity.this, "Tem de efectuar o Fecho da Mesa/Conta!", Toast.LENGTH_SHORT).show();
                } else if (pagemento == 1 && parcelasEmFalta > 0) {
                    Toast.makeText(PagamentosSepararActivity.this, "Pressione voltar para continuar!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        myDialog = new Dialog(this);
        clienteDialog = new Dialog(this);
        loadingDialog = new Dialog(this);
        TextView tvValorTotal = findViewById(R.id.textViewValorTotal);
        tvValorEntregue = findViewById(R.id.textViewValorEntregue);
        tvValorFalta = findViewById(R.id.textViewValorEmFalta);
        tvTroco = findViewById(R.id.textViewTroco);
        // An empty url means no cash machine is configured. formasPagar shows the cash button only
        // in that case.
        SharedPreferences maquinaPrefs = getSharedPreferences("maquina", Context.MODE_PRIVATE);
        url = maquinaPrefs.getString("ip_maquina", "");
        SharedPreferences loginPrefs = getSharedPreferences("login", Context.MODE_PRIVATE);
        // Username of the logged-in operator, sent as opName to the cash machine.
        opName = loginPrefs.getString("username", "");
        Button btnLimpar = findViewById(R.id.buttonLimpar);
        Button btnFinalizar = findViewById(R.id.buttonFinalizar);
        btnImprimir = findViewById(R.id.buttonImprimir);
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

        SharedPreferences restaurantePrefs = getApplicationContext().getSharedPreferences("Restaurante", Context.MODE_PRIVATE);
        // The "verificacao" value is matched against the cost-centre code to choose between the
        // table flow and the account flow, both here and in requestFatura and fecharMesa.
        localVendaa = restaurantePrefs.getString("verificacao", "");
        requestQueue = Volley.newRequestQueue(this);

        // Table path only when the code contains a non-empty marker. For example, with marker "M"
        // and code "M12", items come from MesasDatabase by cost centre. Otherwise they come from
        // ContasDatabase, filtered by cost centre and the three document keys. The empty check
        // matters because every string contains "".
        if (conCodCentroCusto.contains(localVendaa) && !localVendaa.equals("")) {
            artigos = MesasDatabase.getInstance(this).mesasDao().getMesasByCC(conCodCentroCusto);
        } else {
            artigos = ContasDatabase.getInstance(this).mesasDao().getContasByCC(conCodCentroCusto, codDoc, anoDoc, numDoc);
        }

        tvValorTotal.setText(String.format("Valor Total: %.2f€", conValorTotal));
        Button btnFechar = findViewById(R.id.btnFechar);

        // pagemento was set to 0 a few lines above, so this condition is false during onCreate and
        // the button keeps the label from its layout.
        if (parcelasEmFalta == 0 && pagemento == 1) {
            btnFechar.setText("Fechar Mesa");
        }

        // currentTimeMillis is cast to int, which keeps only its low 32 bits, and abs makes the
        // value positive. The one exception is Integer.MIN_VALUE, which abs returns unchanged. The
        // same reference goes to every item's invoice call from this screen instance.
        referencia_pedido = String.valueOf(Math.abs((int) System.currentTimeMillis()));

        // Clears the tally. The "em falta" label is printed from valor_fatura, which is 0 at this
        // point, so both amount labels show 0.00.
        btnLimpar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                valor_entregue = 0;
                valor_falta = 0;
                valor_fatura = 0;
                troco = 0;
                tvValorEntregue.setText(String.format("Valor Entregue: %.2f€", valor_entregue));
                tvValorFalta.setText(String.format("Valor em Falta: %.2f€", valor_fatura));
                tvTroco.setText(String.format("Troco: %.2f€", troco));
            }
        });

        // Customer entry and payment can start only once. After any invoice call succeeds,
        // pagemento is 1 and only a toast is shown.
        btnFinalizar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pagemento == 0) {
                    ShowPopup();
                } else if (pagemento == 1) {
                    Toast.makeText(PagamentosSepararActivity.this, "Pagamento ja efectuado!", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Printing needs the fatura* keys, which exist only after payment, so printing is refused
        // while pagemento is 0.
        btnImprimir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pagemento == 1) {
                    getLinkFatura();
                } else if (pagemento == 0) {
                    Toast.makeText(PagamentosSepararActivity.this, "Tem de efectuar o Pagamento!", Toast.LENGTH_LONG).show();
                }

            }
        });


        btnFechar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The table or account may be closed only when it is paid and no portions remain.
                // The confirmation calls fecharMesa.
                if (pagemento == 1 && parcelasEmFalta == 0) {
                    new AlertDialog.Builder(PagamentosSepararActivity.this)
                            .setIcon(R.drawable.aviso)
                            .setTitle("Fechar mesa")
                            .setMessage("Tem a certeza que quer fechar a mesa?")
                            .setPositiveButton(R.string.positive_btn, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    fecharMesa();
                                }
                            }).setNegativeButton(R.string.negative_btn, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The alert dismisses itself on any button press. This additionally
                            // dismisses myDialog, which is already closed after Seguinte.
                            myDialog.dismiss();
                        }
                    }).show();

                } else if (pagemento == 0 && parcelasEmFalta == 0) {
                    Toast.makeText(PagamentosSepararActivity.this, "Tem de efectuar o Pagamento!", Toast.LENGTH_LONG).show();
                } else if (pagemento == 0 && parcelasEmFalta > 0) {
                    Toast.makeText(PagamentosSepararActivity.this, "Tem de efectuar o Pagamento!", Toast.LENGTH_LONG).show();
                } else if (pagemento == 1 && parcelasEmFalta > 0) {
                    // Paid with portions still remaining: after confirmation, clears the
                    // "primeiroPagamento" preference and returns to SepararActivity for the next
                    // portion. The dialog cannot be cancelled, so the operator must pick a button.
                    AlertDialog alertDialog = new AlertDialog.Builder(PagamentosSepararActivity.this)
                            .setPositiveButton(R.string.positive_btn, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    SharedPreferences preferencesCliente = getApplicationContext().getSharedPreferences("VerificaPagamento", Context.MODE_PRIVATE);
                                    preferencesCliente.edit().putBoolean("primeiroPagamento", false).apply();
                                    Intent mDetailIndent = new Intent(PagamentosSepararActivity.this, SepararActivity.class);
                                    Bundle mBundle = new Bundle();
                                    mBundle.putDouble("valor_total", conValorTotal);
                                    mBundle.putString("cod_mesa", conCodCentroCusto);
                                    mBundle.putString("iCodDoc", codDoc);
                                    mBundle.putString("iDocAno", anoDoc);
                                    mBundle.putString("iDocNum", numDoc);
                                    mBundle.putString("iMainCodCC", mCodCC);
                                    mBundle.putString("iTitle", mTitle);
                                    mDetailIndent.putExtras(mBundle);
                                    finish();
                                    startActivity(mDetailIndent);
                                }
                            })
                            .setNegativeButton(R.string.negative_btn, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    myDialog.dismiss();
                                }
                            })
                            .create();
                    alertDialog.setIcon(R.drawable.aviso);
                    alertDialog.setCancelable(false);
                    alertDialog.setCanceledOnTouchOutside(false);
                    alertDialog.setTitle("Voltar aos pedidos");
                    alertDialog.setMessage("Tem a certeza que quer voltar aos pedidos pendentes?");
                    alertDialog.show();
                }
            }
        });

        // Attaches the denomination listeners after all views are bound.
        callButtons();
    }

    /**
     * Each button adds its face value to valor_entregue and recomputes the labels. For example, on
     * a total of 23.40, pressing 20, 5 and 0.50 gives 25.50 handed over and 2.10 change. Cent
     * additions accumulate in a double, so the value can carry tiny binary fractions that the %.2f
     * formatting hides.
     */
    public void callButtons() {
        btn500Euros.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                valor_entregue += 500;
                calculosValores();
            }
        });

        btn200Euros.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                valor_entregue += 200;
                calculosValores();
            }
        });

        btn100Euros.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                valor_entregue += 100;
                calculosValores();
            }
        });

        btn50Euros.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                valor_entregue += 50;
                calculosValores();
            }
        });

        btn20Euros.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                valor_entregue += 20;
                calculosValores();
            }
        });

        btn10Euros.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                valor_entregue += 10;
                calculosValores();
            }
        });

        btn5Euros.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                valor_entregue += 5;
                calculosValores();
            }
        });

        btn2Euros.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                valor_entregue += 2;
                calculosValores();
            }
        });

        btn1Euro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                valor_entregue += 1;
                calculosValores();
            }
        });

        btn50Centimos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                valor_entregue += 0.5;
                calculosValores();
            }
        });

        btn20Centimos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                valor_entregue += 0.2;
                calculosValores();
            }
        });

        btn10Centimos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                valor_entregue += 0.1;
                calculosValores();
            }
        });

        btn5Centimos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                valor_entregue += 0.05;
                calculosValores();
            }
        });

        btn2Centimos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                valor_entregue += 0.02;
                calculosValores();
            }
        });

        btn1Centimo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                valor_entregue += 0.01;
                calculosValores();
            }
        });
    }


    /**
     * Sets the customer form layout on each call and rebinds every field and button. Text typed
     * earlier is therefore not kept between openings.
     */
    public void ShowPopup() {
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

        // Searching reuses clienteDialog for the results list. clientesList is cleared and then
        // filled synchronously by PesquisarSQL before the dialog is shown, so the list already
        // holds the rows when it appears.
        btnPesquisar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clienteDialog.setContentView(R.layout.menu_pesquiar_cliente);
                clienteDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                clientesrv = clienteDialog.findViewById(R.id.rvPesquisarCliente);


                try {
                    clientesList.clear();
                    // Blank search fields are passed as empty strings, and PesquisarSQL turns them
                    // into the text "null" before building its patterns.
                    PesquisarSQL(etNome.getText().toString(), etContribuinte.getText().toString(), etTelefone.getText().toString());
                } catch (Exception e) {
                    Toast.makeText(PagamentosSepararActivity.this, "error: " + e.toString(), Toast.LENGTH_SHORT).show();
                }

                Window window = clienteDialog.getWindow();
                Objects.requireNonNull(window).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                clienteDialog.setCanceledOnTouchOutside(false);

                clienteDialog.show();
            }
        });


        // Copies the form into the con* fields that the invoice calls read, then opens the
        // payment-type dialog. Blank name and taxpayer number are replaced later; the other fields
        // are sent as typed, even when empty.
        btnSeguinte.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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


        Window window = myDialog.getWindow();
        // A transparent window background lets the rounded layout show. Touches outside are
        // ignored so the form cannot be lost by accident.
        Objects.requireNonNull(window).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.show();
    }

    // Doubles single quotes so a value can be placed inside an SQL string literal.
    private static String escapeSql(String value) {
        // Null passes through unchanged. For example, "O'Neil" becomes "O''Neil", which reads back
        // as one quote inside '...'.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Searches customers through a JDBC connection from ConecaoFB.con() on the calling thread and
     * fills clientesList with name and taxpayer number pairs. Setting a blank criterion to "null"
     * keeps its pattern from becoming '%%', which would match every non-null row and, through the
     * ORs, return all customers.
     */
    public void PesquisarSQL(String nome, String contribuinte, String telefone) {
        Connection cONN = null;
        Statement stmt = null;
        String selectSQL = "";

        if (nome.equals("")) {
            nome = "null";
        }

        if (contribuinte.equals("")) {
            contribuinte = "null";
        }

        if (telefone.equals("")) {
            telefone = "null";
        }

        try {
            cONN = ConecaoFB.con();
            // Keeps rows whose code starts with '21' and whose totalizer code is set. Of those, a
            // row matches if any one criterion matches: tax number or phone containing the text
            // case-insensitively, or the upper-cased name with pt_pt collation matching a SIMILAR
            // TO pattern. For example, name "ana" with the other fields blank gives the patterns
            // %null%, %null% and %ana%, all upper-cased.
            selectSQL = "select t.codigo_terceiro, t.nome, t.morada, t.local, " +
                    "t.codigo_postal, t.numero_fiscal, t.telefone_fax, t.email from terceiros t where t.codigo_terceiro starting '21' "
                    + " and t.codigo_terceiro_totalizador is not null" + " and ((UPPER(NUMERO_FISCAL) LIKE UPPER('%'||"
                    + "'" + escapeSql(contribuinte) + "' ||'%')) OR (UPPER(TELEFONE_FAX) LIKE UPPER('%'|| '" + escapeSql(telefone) + "' ||'%')) " +
                    "OR (UPPER(NOME collate pt_pt) similar to UPPER('%'|| '" + escapeSql(nome) + "' ||'%')))";


            stmt = cONN.createStatement();
            ResultSet result = stmt.executeQuery(selectSQL);
            while (result.next()) {
                // Only the taxpayer number and name are kept per row. The address and contact
                // fields are fetched later through the HTTP lookup in onClienteClick.
                ListaClientes clientes = new ListaClientes(result.getString("NUMERO_FISCAL"), result.getString("NOME"));
                clientesList.add(clientes);
            }
            result.close();
            stmt.close();
            // The adapter is attached only after all rows are read.
            setClientesListAdapter(clientesList);

        } catch (SQLException m) {
            Log.d("info", m.toString());
            // On an SQL error, closes the customer form too, so the operator starts again from
            // Finalizar.
            myDialog.dismiss();

            Toast.makeText(this, "Não foram encontrados dados para esta pesquisa", Toast.LENGTH_LONG).show();

        } catch (Exception e) {
            Toast.makeText(this, "error: " + e.toString(), Toast.LENGTH_SHORT).show();
        } finally {
            // Closes the statement and connection on every path. Failures while closing are
            // ignored so they cannot hide the earlier outcome.
            try {
                if (stmt != null)
                    stmt.close();
                if (cONN != null)
                    cONN.close();
            } catch (Exception ignore) {
            }
        }
    }

    public void setClientesListAdapter(List<ListaClientes> clientesList2) {
        // Builds the adapter over the clientesList field, with this activity as the click
        // listener. It relies on clientesrv having been bound by the search button just before.
        ListarClientesAdapter clientesAdapter = new ListarClientesAdapter(this, clientesList, this);
        clientesrv.setLayoutManager(new LinearLayoutManager(this));
        clientesrv.setAdapter(clientesAdapter);
    }


    /**
     * Takes the taxpayer number of the clicked row from clientesList at index position - 1, so
     * position 1 maps to the first entry. It posts that number to the URL field with the session
     * cookie and, on success, shows the full customer record for confirmation. A position of 0
     * would raise IndexOutOfBoundsException, which is not caught here.
     */
    @Override
    public void onClienteClick(int position) {
        try {
            JSONObject rssTerceiros = new JSONObject();
            rssTerceiros.put("rssTerceiros", "");
            rssTerceiros.put("numero_fiscal", clientesList.get(position - 1).getNif());
            js.put("rssTerceiros", rssTerceiros);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, URL, js, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    // Success is detected by looking for the text "error":0 in the serialised
                    // response, not by reading a field. The record is then found at
                    // data.rssTerceiros.terceirosList.terceiros.
                    if (jsonObject.toString().contains("\"error\":0")) {

                        JSONObject terceirosList = jsonObject.getJSONObject("data").getJSONObject("rssTerceiros").getJSONObject("terceirosList");
                        clientesArray = terceirosList.getJSONArray("terceiros");
                        // An empty array serialises as "[]". In that case the operator gets the
                        // taxpayer-not-found warning and the form stays as it is.
                        if (clientesArray.toString().contains("[]")) {

                            alertDialog = new AlertDialog.Builder(PagamentosSepararActivity.this)
                                    .setIcon(R.drawable.aviso)
                                    .setTitle(R.string.contribuinte_title)
                                    .setMessage(R.string.contribuinte_message)
                                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            alertDialog.dismiss();
                                        }
                                    }).show();
                            // Restores touch input to the activity window in case it had been
                            // blocked.
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                        } else {

                            // Each entry overwrites the shared customer fields and rebuilds
                            // clienteDialog with the confirmation layout. With several entries,
                            // the dialog ends up showing, and OK ends up copying, the last entry.
                            for (int i = 0; i < clientesArray.length(); i++) {
                                JSONObject object = null;
                                try {
                                    object = clientesArray.getJSONObject(i);
                                    nome = object.getString("nome");
                                    morada = object.getString("morada");
                                    local = object.getString("local");
                                    codigoPostal = object.getString("codigo_postal");
                                    telefone = object.getString("telefone_fax");
                                    email = object.getString("email");

                                    clienteDialog.setContentView(R.layout.menu_faturar);
                                    TextView cliNome = clienteDialog.findViewById(R.id.textViewNome);
                                    TextView cliMorada = clienteDialog.findViewById(R.id.textViewMorada);
                                    TextView cliLocal = clienteDialog.findViewById(R.id.textViewLocal);
                                    TextView cliCodigoPostal = clienteDialog.findViewById(R.id.textViewCodPostal);
                                    TextView cliNumeroContribuinte = clienteDialog.findViewById(R.id.textViewNumContribuinte);
                                    TextView cliTelefone = clienteDialog.findViewById(R.id.textViewTelefone);
                                    TextView cliEmail = clienteDialog.findViewById(R.id.textViewEmail);

                                    // Each label uses a resource format string with one
                                    // placeholder. The taxpayer number is read again from
                                    // clientesList rather than from the response.
                                    cliNome.setText(String.format(getApplicationContext().getString(R.string.nome), nome));
                                    cliMorada.setText(String.format(getApplicationContext().getString(R.string.morada), morada));
                                    cliLocal.setText(String.format(getApplicationContext().getString(R.string.local), local));
                                    cliCodigoPostal.setText(String.format(getApplicationContext().getString(R.string.cod_postal), codigoPostal));
                                    cliNumeroContribuinte.setText(String.format(getApplicationContext().getString(R.string.num_contribuinte), clientesList.get(position - 1).getNif()));
                                    cliTelefone.setText(String.format(getApplicationContext().getString(R.string.telefone), telefone));
                                    cliEmail.setText(String.format(getApplicationContext().getString(R.string.email), email));


                                    Button cancelarFatura = clienteDialog.findViewById(R.id.buttonCancelar);
                                    Button ok = clienteDialog.findViewById(R.id.buttonOK);
                                    cancelarFatura.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            clienteDialog.dismiss();
                                        }
                                    });
                                    // OK pushes the confirmed record into the customer form's
                                    // EditTexts, so that Seguinte later copies it into the con*
                                    // fields used for invoicing.
                                    ok.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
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

                                    Window window = clienteDialog.getWindow();
                                    Objects.requireNonNull(window).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                                    clienteDialog.show();
                                    // Hides the search progress bar and shows the search button
                                    // again now that the lookup has ended.
                                    progressBar.setVisibility(View.INVISIBLE);
                                    btnPesquisar.setVisibility(View.VISIBLE);

                                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);


                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                    } else {
                        // When the response lacks "error":0, the search controls are restored and
                        // a server-connection error is shown.
                        progressBar.setVisibility(View.INVISIBLE);
                        btnPesquisar.setVisibility(View.VISIBLE);
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        Toast.makeText(getApplicationContext(), "Erro na conexão com o servidor!", Toast.LENGTH_LONG).show();
                    }

                } catch (Exception e) {
                    // Parsing errors, such as a missing "data" path, are only printed, so no
                    // dialog appears.
                    System.out.println(e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {


            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");

                SharedPreferences prefs =
                        getSharedPreferences("user", Context.MODE_PRIVATE);
                String restoredText = prefs.getString("session", "");
                if (!restoredText.equals("")) {
                    headers.put("Cookie", restoredText);
                }
                return headers;
            }
        };

        requestQueue.add(request);

    }

    /**
     * Builds the payment-type dialog. The cash button is hidden when a cash machine address is
     * configured, so with a machine, cash goes through the ecash button and pagamentoECash
     * instead. Both confirmed paths end in one requestFaturaSQL call per item.
     */
    public void formasPagar() {

        Button dinheiro, multibanco, ecash;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View mView = getLayoutInflater().inflate(R.layout.dialog_tipo_pagamento, null);
        dinheiro = mView.findViewById(R.id.btnDinheiro);
        multibanco = mView.findViewById(R.id.btnMultibanco);
        ecash = mView.findViewById(R.id.btnPagarEcash);

        if (!url.equals("")) {
            dinheiro.setVisibility(View.GONE);
        }


        dinheiro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog alertDialog = new AlertDialog.Builder(PagamentosSepararActivity.this)
                        .setIcon(R.drawable.aviso)
                        .setTitle("Confirmação de Pagamento")
                        .setMessage("Já terminou o pagamento?")
                        .setPositiveButton(R.string.positive_btn, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // After the operator confirms, checks connectivity, then generates
                                // invoice details item by item. Passing each index lets
                                // requestFaturaSQL recognise the last item and start signing.
                                if (Validation.hasNetwork(PagamentosSepararActivity.this)) {
                                    tipoPagamento = "dinheiro";

                                    for (int x = 0; x < artigos.size(); x++) {
                                        try {
                                            requestFaturaSQL(artigos.get(x), referencia_pedido, x, tipoPagamento);

                                        } catch (Exception e) {
                                            // Each item is wrapped separately, so an exception on
                                            // one item does not stop the rest.
                                            Toast.makeText(PagamentosSepararActivity.this, "error: " + e.toString(), Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                } else {
                                    Toast.makeText(PagamentosSepararActivity.this, "Ocorreu um erro! Verifique a sua conexão à Internet.", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }).setNegativeButton(R.string.negative_btn, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The alert closes itself. myDialog is the already-dismissed
                                // customer form, so the payment-type dialog stays open for another
                                // choice.
                                myDialog.dismiss();
                            }
                        }).create();
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.show();
            }
        });


        multibanco.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AlertDialog alertDialog = new AlertDialog.Builder(PagamentosSepararActivity.this)
                        .setIcon(R.drawable.aviso)
                        .setTitle("Confirmação de Pagamento")
                        .setMessage("Já terminou o pagamento?")
                        .setPositiveButton(R.string.positive_btn, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if (Validation.hasNetwork(PagamentosSepararActivity.this)) {
                                    // Same as cash, except that the invoice is recorded with
                                    // payment type "multibanco".
                                    tipoPagamento = "multibanco";
                                    for (int x = 0; x < artigos.size(); x++) {
                                        try {

                                            requestFaturaSQL(artigos.get(x), referencia_pedido, x, tipoPagamento);

                                        } catch (Exception e) {
                                            Toast.makeText(PagamentosSepararActivity.this, "error: " + e.toString(), Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                } else {
                                    Toast.makeText(PagamentosSepararActivity.this, "Ocorreu um erro! Verifique a sua conexão à Internet.", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }).setNegativeButton(R.string.negative_btn, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                myDialog.dismiss();
                            }
                        }).create();
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.show();
            }
        });

        ecash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Requires both a network and a reachable cash machine address before any amount
                // is sent to the machine.
                if (Validation.hasNetwork(PagamentosSepararActivity.this)) {
                    if (Validation.isOnline(url)) {
                        pagamentoECash(url);
                    } else {
                        Toast.makeText(PagamentosSepararActivity.this, "Ocorreu um erro! Verifique a sua conexão a sua rede local!.", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(PagamentosSepararActivity.this, "Ocorreu um erro! Verifique a sua conexão à Internet.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        builder.setView(mView);
        pagamentoDialog = builder.create();
        // getWindow is non-null only after create, so the background is set on the built dialog.
        pagamentoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pagamentoDialog.setCanceledOnTouchOutside(false);

        pagamentoDialog.show();
    }

    /**
     * Generates one invoice detail for one item through the REST_DOC_GERA_FR_DETALHE procedure, in
     * its own transaction. The keys of the resulting document go into the fatura* fields. On
     * success the screen is marked paid and the payment flags are written. When pos is the last
     * index, signing starts. On failure a toast appears and earlier items stay committed.
     */
    public void requestFaturaSQL(Item_a_pagar item, String referencia, int pos, String tipo) {
        Connection cONN = null;
        PreparedStatement stmt = null;
        String selectSQL = "";

        // The defaults are written back into the fields, so every later item and requestFatura see
        // the substituted values.
        if (conNome.equals("")) {
            conNome = "Cliente Final";
        }

        if (conContribuinte.equals("")) {
            conContribuinte = "999999990";
        }

        try {
            cONN = ConecaoFB.con();
            // With auto-commit off, the procedure's changes take effect only at the commit below,
            // after its result rows are read.
            cONN.setAutoCommit(false);

            // Seventeen arguments: positions two and five are literal nulls, and the fifteen
            // placeholders fill the rest in the order set below.
            selectSQL = "Select * from REST_DOC_GERA_FR_DETALHE(?, null, ?, ?, null, ?, ?, ?, "
                    + "?, ?, ?, ?, ?, ?, ?, ?, ?)";


            stmt = cONN.prepareStatement(selectSQL);
            stmt.setString(1, conCodCentroCusto);
            // Quantity and line number are sent as text, whatever their types in Item_a_pagar.
            stmt.setString(2, String.valueOf(item.getQuantidade()));
            stmt.setString(3, String.valueOf(item.getNumero_linha()));
            stmt.setString(4, conContribuinte);
            stmt.setString(5, tipo);
            stmt.setString(6, conNome);
            stmt.setString(7, conMorada);
            stmt.setString(8, conCodPostal);
            stmt.setString(9, conLocal);
            stmt.setString(10, conTelefone);
            stmt.setString(11, conEmail);
            stmt.setString(12, referencia);
            stmt.setString(13, anoDoc);
            stmt.setString(14, codDoc);
            stmt.setString(15, numDoc);
            ResultSet result = stmt.executeQuery();
            // If the procedure returns several rows, the last row's keys win. If it returns none,
            // the fatura* fields keep their earlier values, which are null before the first
            // success.
            while (result.next()) {
                faturaAnoDoc = result.getString("ano_documento");
                faturaNumDoc = result.getString("numero_documento");
                faturaCodDoc = result.getString("codigo_documento");
            }
            cONN.commit();
            result.close();
            stmt.close();
            // Set only after the commit succeeds, so a failed first item leaves the screen unpaid.
            pagemento = 1;
            pagamentoDialog.dismiss();
            SharedPreferences preferences = getApplicationContext().getSharedPreferences("VerificaPagamento", Context.MODE_PRIVATE);
            SharedPreferences.Editor editPrefs = preferences.edit();
            editPrefs.putString("verificacaoPagamento", "1");
            editPrefs.putBoolean("primeiroPagamento", false);
            editPrefs.apply();
            // With three items, only pos 2 triggers signing. An item that fails before the last
            // does not stop signing. With no items the loop never runs, so nothing is generated or
            // signed.
            if (pos == artigos.size() - 1) {
                Toast.makeText(getApplicationContext(), "Pagamento realizado com sucesso!", Toast.LENGTH_LONG).show();
                setAssinatura();
            }

        } catch (Exception e) {
            Toast.makeText(this, "error: " + e.toString(), Toast.LENGTH_SHORT).show();
        } finally {
            try {
                if (stmt != null)
                    stmt.close();
                if (cONN != null)
                    cONN.close();
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * HTTP variant of invoice generation for one item. It shows the loading layout in myDialog,
     * applies the same name and taxpayer defaults, and posts the item with customer data. Both
     * branches below set the same endpoint and the same body. The URL field is reassigned here,
     * which also changes what onClienteClick posts to.
     */
    public void requestFatura(Item_a_pagar item, String referencia, int pos, String tipo) {
        myDialog.setContentView(R.layout.loading);
        Window window = myDialog.getWindow();
        Objects.requireNonNull(window).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.setCancelable(false);
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.show();
        if (conNome.equals("")) {
            conNome = "Cliente Final";
        }

        if (conContribuinte.equals("")) {
            conContribuinte = "999999990";
        }

        JSONObject rssDocumentos = new JSONObject();

        if (conCodCentroCusto.contains(localVendaa) && !localVendaa.equals("")) {

            URL = ApiUrls.getUrlSeparaDocContas(ApiUrls.getDOMINIO(), ApiUrls.getPort());

            try {
                JSONObject rssDocumento = new JSONObject();
                Log.d("separar", conCodCentroCusto);
                rssDocumento.put("codigo_centro_custo", conCodCentroCusto);
                rssDocumento.put("quantidade", item.getQuantidade());
                rssDocumento.put("numero_linha", item.getNumero_linha());
                rssDocumento.put("referencia_factura", referencia);
                rssDocumento.put("contribuinte", conContribuinte);
                // The payment type and the customer's name, address, postcode, locality, phone and
                // email travel under the keys conribuinte_2 to conribuinte_8, in that order.
                rssDocumento.put("conribuinte_2", tipo);
                rssDocumento.put("conribuinte_3", conNome);
                rssDocumento.put("conribuinte_4", conMorada);
                rssDocumento.put("conribuinte_5", conCodPostal);
                rssDocumento.put("conribuinte_6", conLocal);
                rssDocumento.put("conribuinte_7", conTelefone);
                rssDocumento.put("conribuinte_8", conEmail);
                rssDocumento.put("codigo_documento", codDoc);
                rssDocumento.put("ano_documento", anoDoc);
                rssDocumento.put("numero_documento", numDoc);
                rssDocumentos.put("rssDocumentos", rssDocumento);
                Log.d("separar", rssDocumentos.toString());

            } catch (JSONException error) {
                error.printStackTrace();
            }

        } else {

            URL = ApiUrls.getUrlSeparaDocContas(ApiUrls.getDOMINIO(), ApiUrls.getPort());

            try {
                JSONObject rssDocumento = new JSONObject();
                Log.d("separar", conCodCentroCusto);
                rssDocumento.put("codigo_centro_custo", conCodCentroCusto);
                rssDocumento.put("quantidade", item.getQuantidade());
                rssDocumento.put("numero_linha", item.getNumero_linha());
                rssDocumento.put("referencia_factura", referencia);
                rssDocumento.put("contribuinte", conContribuinte);
                rssDocumento.put("conribuinte_2", tipo);
                rssDocumento.put("conribuinte_3", conNome);
                rssDocumento.put("conribuinte_4", conMorada);
                rssDocumento.put("conribuinte_5", conCodPostal);
                rssDocumento.put("conribuinte_6", conLocal);
                rssDocumento.put("conribuinte_7", conTelefone);
                rssDocumento.put("conribuinte_8", conEmail);
                rssDocumento.put("codigo_documento", codDoc);
                rssDocumento.put("ano_documento", anoDoc);
                rssDocumento.put("numero_documento", numDoc);
                rssDocumentos.put("rssDocumentos", rssDocumento);
                Log.d("separar", rssDocumentos.toString());

            } catch (JSONException error) {
                error.printStackTrace();
            }

        }


        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, URL, rssDocumentos, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    String resposta = jsonObject.toString();
                    // On success, the keys of the first returned document become the invoice keys,
                    // and both dialogs close.
                    if (resposta.contains("\"error\":0")) {

                        JSONObject parcelasList = jsonObject.getJSONObject("data").getJSONObject("rssDocumentos").getJSONObject("documentosList");
                        JSONArray parcelasArray = parcelasList.getJSONArray("documentos");

                        faturaAnoDoc = parcelasArray.getJSONObject(0).getString("ano_documento");
                        faturaNumDoc = parcelasArray.getJSONObject(0).getString("numero_documento");
                        faturaCodDoc = parcelasArray.getJSONObject(0).getString("codigo_documento");

                        pagemento = 1;
                        pagamentoDialog.dismiss();
                        myDialog.dismiss();

                        SharedPreferences preferences = getApplicationContext().getSharedPreferences("VerificaPagamento", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editPrefs = preferences.edit();
                        // Unlike requestFaturaSQL, only "verificacaoPagamento" is written here;
                        // "primeiroPagamento" is left unchanged.
                        editPrefs.putString("verificacaoPagamento", "1");
                        editPrefs.apply();

                        if (pos == artigos.size() - 1) {
                            Toast.makeText(getApplicationContext(), "Pagamento realizado com sucesso!", Toast.LENGTH_LONG).show();
                            setAssinatura();
                        }

                    } else {
                        // Any other response closes the loading dialog and shows the raw response
                        // text to the operator.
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
            }
        }) {


            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");

                SharedPreferences prefs =
                        getSharedPreferences("user", Context.MODE_PRIVATE);
                String restoredText = prefs.getString("session", "");
                if (!restoredText.equals("")) {
                    headers.put("Cookie", restoredText);
                }
                return headers;
            }
        };

        requestQueue.add(request);
    }


    public void pagamentoECash(String ip) {
        // Converts the total to whole cents. For example, 23.4 rounds to 23.40, formats as "23.40"
        // and becomes "2340" once separators are removed. format uses the default locale, so a
        // comma decimal separator is removed as well.
        String valortotal = String.valueOf(String.format("%.2f", Precision.round(conValorTotal, 2)));
        valortotal = valortotal.replace(",", "");
        valortotal = valortotal.replace(".", "");
        String url = "http://" + ip + "/selfcashapi/";

        JSONObject jsonBodyObj = new JSONObject();
        if (valortotal.length() <= 2) {
            valortotal = valortotal + "0";
        }

        try {
            // The amount goes under "importo" as an integer in cents, together with the operator's
            // username.
            jsonBodyObj.put("tipo", 1);
            jsonBodyObj.put("importo", Integer.parseInt(valortotal));
            jsonBodyObj.put("opName", opName);
            jsonBodyObj.put("refundable", 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Posts directly to the machine on the local network, without the session cookie. Any JSON
        // reply opens a confirmation, and confirming generates invoices recorded as "dinheiro",
        // the same as the cash button.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonBodyObj, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    Log.d("pagamento", jsonObject.toString());
                    AlertDialog alertDialog = new AlertDialog.Builder(PagamentosSepararActivity.this)
                            .setIcon(R.drawable.aviso)
                            .setTitle("Confirmação de Pagamento")
                            .setMessage("Já terminou o pagamento?")
                            .setPositiveButton(R.string.positive_btn, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    if (Validation.hasNetwork(PagamentosSepararActivity.this)) {
                                        tipoPagamento = "dinheiro";
                                        for (int x = 0; x < artigos.size(); x++) {
                                            try {

                                                requestFaturaSQL(artigos.get(x), referencia_pedido, x, tipoPagamento);

                                            } catch (Exception e) {
                                                Toast.makeText(PagamentosSepararActivity.this, "error: " + e.toString(), Toast.LENGTH_SHORT).show();
                                            }
                                        }

                                    } else {
                                        Toast.makeText(PagamentosSepararActivity.this, "Ocorreu um erro! Verifique a sua conexão à Internet.", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }).setNegativeButton(R.string.negative_btn, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    myDialog.dismiss();
                                }
                            }).create();
                    // The dialog cannot be cancelled, so the operator must state whether the
                    // machine payment finished.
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
        }) {


            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");

                return headers;
            }
        };

        requestQueue.add(request);

    }


    /**
     * Both values come from the same two inputs, so exactly one of them is positive unless the
     * amounts are equal. For example, with a total of 23.40 and 20 handed over, 3.40 is missing
     * and change is -3.40. A value of zero or below shows the fixed resource label instead of a
     * formatted amount.
     */
    public void calculosValores() {
        valor_falta = conValorTotal - valor_entregue;
        troco = valor_entregue - conValorTotal;

        tvValorEntregue.setText(String.format("Valor Entregue: %.2f€", valor_entregue));
        if (valor_falta == 0 || valor_falta < 0) {
            tvValorFalta.setText(R.string.valor_falta);
        } else {
            tvValorFalta.setText(String.format("Valor em Falta: %.2f€", valor_falta));
        }

        if (troco == 0 || troco < 0) {
            tvTroco.setText(R.string.troco);
        } else {
            tvTroco.setText(String.format("Troco: %.2f€", troco));
        }
    }


    /**
     * Closes the table or account on the server. The table path sends only the cost centre to the
     * close endpoint. The account path sends the cost centre with the three source document keys
     * to the account-close endpoint. The local URL hides the field of the same name.
     */
    public void fecharMesa() {
        JSONObject rssDocumentos = new JSONObject();
        String URL = "";
        if (conCodCentroCusto.contains(localVendaa) && !localVendaa.equals("")) {
            URL = ApiUrls.getUrlFechar(ApiUrls.getDOMINIO(), ApiUrls.getPort());
            try {
                JSONObject rssDocumento = new JSONObject();
                rssDocumento.put("ccCusto", conCodCentroCusto);
                rssDocumentos.put("rssDocumentos", rssDocumento);

            } catch (JSONException error) {
                error.printStackTrace();
            }

        } else {
            URL = ApiUrls.getUrlFecharConta(ApiUrls.getDOMINIO(), ApiUrls.getPort());
            try {
                JSONObject rssDocumento = new JSONObject();
                rssDocumento.put("ccCusto", conCodCentroCusto);
                rssDocumento.put("ano_documento", anoDoc);
                rssDocumento.put("codigo_documento", codDoc);
                rssDocumento.put("numero_documento", numDoc);
                rssDocumentos.put("rssDocumentos", rssDocumento);

            } catch (JSONException error) {
                error.printStackTrace();
            }

        }
        Log.v("fechar", rssDocumentos + "");

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, URL, rssDocumentos, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // Any successful response, whatever its content, clears the payment marker, closes
                // this screen and opens MenuRestActivity. On a network error the failure is only
                // printed and the screen stays open.
                String resposta = jsonObject.toString();
                SharedPreferences preferencesCliente = getApplicationContext().getSharedPreferences("VerificaPagamento", Context.MODE_PRIVATE);
                SharedPreferences.Editor editPreferences = preferencesCliente.edit();
                editPreferences.putString("verificacaoPagamento", "");
                editPreferences.apply();
                finish();
                Intent intent = new Intent(PagamentosSepararActivity.this, MenuRestActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println(error.getMessage());
            }
        }) {


            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");

                SharedPreferences prefs =
                        getSharedPreferences("user", Context.MODE_PRIVATE);
                String restoredText = prefs.getString("session", "");
                if (!restoredText.equals("")) {
                    headers.put("Cookie", restoredText);
                }
                return headers;
            }
        };

        requestQueue.add(request);
    }

    @Override
    public void onBackPressed() {
        if (pagemento == 0 && parcelasEmFalta > 0) {
            Intent mDetailIndent = new Intent(this, SepararActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putDouble("valor_total", conValorTotal);
            mBundle.putString("cod_mesa", conCodCentroCusto);
            mBundle.putString("iCodDoc", codDoc);
            mBundle.putString("iDocAno", anoDoc);
            mBundle.putString("iDocNum", numDoc);
            mBundle.putString("iMainCodCC", mCodCC);
            mBundle.putString("iTitle", mTitle);
            mDetailIndent.putExtras(mBundle);
            finish();
            startActivity(mDetailIndent);
        } else if (pagemento == 0 && parcelasEmFalta == 0) {
            Toast.makeText(this, "Tem de efectuar o Pagamento!", Toast.LENGTH_SHORT).show();
        } else if (pagemento == 1 && parcelasEmFalta == 0) {
            Toast.makeText(this, "Tem de efectuar o Fecho da Mesa/Conta!", Toast.LENGTH_SHORT).show();
        } else if (pagemento == 1 && parcelasEmFalta > 0) {
            Toast.makeText(this, "Pressione voltar para continuar!", Toast.LENGTH_SHORT).show();
        }
    }



    /**
     * Signs the generated invoice on the server, then starts the QR step. The invoice keys are
     * copied into final locals so the callback uses the same document that was signed. The
     * response body is not inspected; any successful reply goes on to QrCode, and a failure only
     * closes the loading dialog.
     */
    public void setAssinatura() {
        loadingDialog.setContentView(R.layout.loading);
        Window window = loadingDialog.getWindow();
        Objects.requireNonNull(window).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();

        String urlAssina = ApiUrls.assinaDoc(ApiUrls.getDOMINIO(), ApiUrls.getPort());
        final String ano = faturaAnoDoc, cod = faturaCodDoc, num = faturaNumDoc;
        JSONObject js = new JSONObject();
        try {
            JSONObject rssDocumentos = new JSONObject();
            rssDocumentos.put("ano_documento", faturaAnoDoc);
            rssDocumentos.put("codigo_documento", faturaCodDoc);
            rssDocumentos.put("numero_documento", faturaNumDoc);
            js.put("rssDocumentos", rssDocumentos);
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }


        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlAssina, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    String resposta = response.toString();
                    loadingDialog.dismiss();
                    QrCode(ano, cod, num);

                } catch (Exception e) {
                    loadingDialog.dismiss();
                    System.out.println(e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.dismiss();
                System.out.println(error.getMessage());
            }
        }) {

            // The JSON body is supplied by overriding getBody, encoded with the platform default
            // charset.
            @Override
            public byte[] getBody() {
                return js.toString().getBytes();
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");

                SharedPreferences prefs =
                        getSharedPreferences("user", Context.MODE_PRIVATE);
                String restoredText = prefs.getString("session", "");
                if (!restoredText.equals("")) {
                    headers.put("Cookie", restoredText);
                }
                return headers;
            }
        };
        // Allows 5000 ms per attempt, with Volley's default retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Fetches the invoice PDF as Base64 text for the generated document's keys, writes it to the
     * app path and sends it to the print service. The file name is built from the source document
     * keys (anoDoc, codDoc, numDoc), not from the fatura* keys.
     */
    public void getLinkFatura() {
        loadingDialog.setContentView(R.layout.loading);
        Window window = loadingDialog.getWindow();
        Objects.requireNonNull(window).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
        pdf = "";

        String urlPath = ApiUrls.getUrlPath(ApiUrls.getDOMINIO(), ApiUrls.getPort());
        JSONObject js = new JSONObject();
        try {
            JSONObject rssDocumentos = new JSONObject();
            rssDocumentos.put("ano_documento", faturaAnoDoc);
            rssDocumentos.put("codigo_documento", faturaCodDoc);
            rssDocumentos.put("numero_documento", faturaNumDoc);
            js.put("rssDocumentos", rssDocumentos);
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }


        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlPath, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    pdf = response.toString();

                    // java.nio.file.Paths exists only from API 26. Older devices join the path by
                    // plain string concatenation, with no separator added, while the Path branch
                    // inserts one through resolve.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        String destination = Common.getAppPath(PagamentosSepararActivity.this);
                        convertStrToPdfV23(pdf, destination);
                        printPDF(destination + anoDoc + codDoc + numDoc + ".pdf");
                        clienteDialog.dismiss();
                        loadingDialog.dismiss();
                    } else {
                        Path destination = Paths.get(Common.getAppPath(PagamentosSepararActivity.this));
                        convertStrToPdfV26(pdf, destination);
                        printPDF(destination.resolve(anoDoc + codDoc + numDoc + ".pdf").toString());
                        clienteDialog.dismiss();
                        loadingDialog.dismiss();
                    }

                } catch (Exception e) {
                    // An exception while writing or printing still closes the loading dialog, so
                    // the screen does not stay blocked.
                    loadingDialog.dismiss();
                    System.out.println(e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.dismiss();
                System.out.println(error.getMessage());
            }
        }) {

            @Override
            public byte[] getBody() {
                return js.toString().getBytes();
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");

                SharedPreferences prefs =
                        getSharedPreferences("user", Context.MODE_PRIVATE);
                String restoredText = prefs.getString("session", "");
                if (!restoredText.equals("")) {
                    headers.put("Cookie", restoredText);
                }
                return headers;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }


    private void convertStrToPdfV26(String fileAsAString, Path destination) {
        // Decodes the Base64 text and writes the bytes to the file. Any failure is swallowed, and
        // printPDF is still called with the path afterwards.
        if (fileAsAString != null) {
            try {
                FileOutputStream fs = new FileOutputStream(destination.resolve(anoDoc + codDoc + numDoc + ".pdf").toString());
                byte[] pdfBytes = Base64.decode(fileAsAString, Base64.NO_WRAP);
                fs.write(pdfBytes);
                fs.close();

            } catch (Exception e) {

            }
        }
    }

    private void convertStrToPdfV23(String fileAsAString, String destination) {
        // Same as the API 26 variant, but the destination string must already end with a separator
        // for the file to land inside the directory.
        if (fileAsAString != null) {
            try {
                FileOutputStream fs = new FileOutputStream(destination + anoDoc + codDoc + numDoc + ".pdf");
                byte[] pdfBytes = Base64.decode(fileAsAString, Base64.NO_WRAP);
                fs.write(pdfBytes);
                fs.close();


            } catch (Exception e) {

            }
        }
    }

    private void printPDF(String destination) {
        // Prints the file through PdfDocumentAdapter in monochrome, on the PRC_6 media size and
        // with no margins. Errors from the print service are ignored.
        PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);
        try {
            PrintDocumentAdapter printAdapter = new PdfDocumentAdapter(PagamentosSepararActivity.this, destination);
            printManager.print("Document", printAdapter, new PrintAttributes.Builder()
                    .setColorMode(PrintAttributes.COLOR_MODE_MONOCHROME)
                    .setMediaSize(PrintAttributes.MediaSize.PRC_6)
                    .setMinMargins(PrintAttributes.Margins.NO_MARGINS).build());
        } catch (Exception e) {
        }
    }

    private void QrCode(String ano, String cod, String num){
        // Chains the QR steps: read the value from the database, then send it with the upper-cased
        // operator name. A null value, meaning a database error, stops the chain.
        String qrcode = "";
        SharedPreferences preferences = getSharedPreferences("login", Context.MODE_PRIVATE);
        String operador = preferences.getString("username", "").toUpperCase();
        qrcode = setQRCodeSql(ano,cod,num);

        if (qrcode != null) QRCodeGen(qrcode, operador, ano, cod, num);
    }



    /**
     * Calls srw_set_qrcode for one document and returns the first column of the last row read. It
     * returns an empty string when there are no rows and null on any exception. The SQL error path
     * also dismisses myDialog.
     */
    public String setQRCodeSql(String anoDoc, String codDoc, String numDoc) {
        Connection cONN = null;
        PreparedStatement stmt = null;
        String selectSQL = "";
        String resp = "";
        try {
            cONN = ConecaoFB.con();
            selectSQL = "select * from srw_set_qrcode(?, ?, ?)";


            stmt = cONN.prepareStatement(selectSQL);
            stmt.setString(1, anoDoc);
            stmt.setString(2, codDoc);
            stmt.setString(3, numDoc);
            ResultSet result = stmt.executeQuery();
            while (result.next()) {
                resp = result.getString(1);

            }

            result.close();
            stmt.close();

        } catch (SQLException m) {
            Log.d("info", m.toString());
            myDialog.dismiss();

            Toast.makeText(this, "Não foram encontrados dados para esta pesquisa", Toast.LENGTH_LONG).show();
            return null;

        } catch (Exception e) {
            Toast.makeText(this, "error: " + e.toString(), Toast.LENGTH_SHORT).show();
            return null;
        } finally {
            try {
                if (stmt != null)
                    stmt.close();
                if (cONN != null)
                    cONN.close();
            } catch (Exception ignore) {
            }
        }
        return resp;
    }


    public void QRCodeGen(String qrcode, String operador, String ano, String cod, String num){
        // The body is the operator and the value joined by "||". For example, operator "ANA" and
        // value "X" give "ANA||X". It is sent as raw bytes even though the header declares JSON.
        String param = operador + "||" + qrcode;

        String url = ApiUrls.getUrlQRCode();

        CustomStringRequest qrRequest = new CustomStringRequest(Request.Method.POST, url, new Response.Listener<CustomStringRequest.ResponseM>() {
            @Override
            public void onResponse(CustomStringRequest.ResponseM dataresponse) {
                try {
                    String responseString = dataresponse.response;
                    Log.e("responseString",responseString);
                    // The service's response text is written back to the same document through
                    // updateQRCodeSql.
                    updateQRCodeSql(ano, cod, num, responseString);

                } catch (Exception e) {
                    System.out.println(e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            public byte[] getBody() {
                return param.getBytes();
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };
        // Disables Volley's response cache, so each document's request gets its own reply from the
        // service.
        qrRequest.setShouldCache(false);
        requestQueue.add(qrRequest);
    }

    /**
     * Stores the QR response on the document through REST_DOC_QRCODE_UPDATE, in its own
     * transaction. The parameter order is number, code, year, which differs from setQRCodeSql's
     * year, code, number. The first column of the last row is the count read back, and a count of
     * zero or below shows an error toast.
     */
    public void updateQRCodeSql(String anoDoc, String codDoc, String numDoc, String qrCode) {
        Connection cONN = null;
        PreparedStatement stmt = null;
        String selectSQL = "";
        try {
            cONN = ConecaoFB.con();
            cONN.setAutoCommit(false);
            selectSQL = "SELECT * FROM REST_DOC_QRCODE_UPDATE(?, ?, ?, ?)";
            stmt = cONN.prepareStatement(selectSQL);
            stmt.setString(1, numDoc);
            stmt.setString(2, codDoc);
            stmt.setString(3, anoDoc);
            stmt.setString(4, qrCode);
            int count = 0;
            ResultSet result = stmt.executeQuery();
            while (result.next()) {
                count = result.getInt(1);
            }
            // The commit comes after the result is read, so the update takes effect only once the
            // count has been fetched.
            cONN.commit();
            result.close();
            stmt.close();
            if (count <= 0) {
                Toast.makeText(this, "Ocorreu um erro! Verifique a sua conexão à Internet.", Toast.LENGTH_SHORT).show();

            }

        } catch (SQLException m) {
            m.printStackTrace();
            Toast.makeText(this, "error: " + m.toString(), Toast.LENGTH_SHORT).show();

        } catch (Exception e) {
            Toast.makeText(this, "error: " + e.toString(), Toast.LENGTH_SHORT).show();
        } finally {
            try {
                if (stmt != null)
                    stmt.close();
                if (cONN != null)
                    cONN.close();
            } catch (Exception ignore) {
            }

        }
    }

}
