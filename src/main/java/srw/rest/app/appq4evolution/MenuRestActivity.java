/*
 * Builds the list of restaurant entries shown in a RecyclerView, each a cost centre with its
 * document code and image, and always ends it with a fixed "Ecash" entry. Each onResume resets the
 * "verificacao" value in the "Ecash" preferences to "", then, if there is a network, clears the
 * list and reloads it. Loading goes through getMenuDataSql, which queries the database over a
 * ConecaoFB JDBC connection; getMenuData does the same work through an HTTP POST with Volley. Both
 * loaders fill the shared menulist, hand it to a new MenuRestAdapter and set "verificacao" to "2"
 * on success or "1" when only Ecash is offered. The "cargo" role from the "user" preferences
 * decides whether the administration option opens.
 */
package srw.rest.app.appq4evolution;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.io.ByteArrayOutputStream;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import srw.rest.app.appq4evolution.Utils.ApiUrls;
import srw.rest.app.appq4evolution.Utils.ConecaoFB;
import srw.rest.app.appq4evolution.Utils.Validation;
import srw.rest.app.appq4evolution.adapters.MenuRestAdapter;
import srw.rest.app.appq4evolution.models.Menu;

public class MenuRestActivity extends AppCompatActivity {
    RecyclerView mRecyclerView;
    MenuRestAdapter adapter;

    /**
     * Last "documentos" array received by getMenuData.
     */
    private JSONArray app_data;
    /**
     * Single list shared by both loaders and the adapter; callers clear it before reloading so
     * entries are not duplicated.
     */
    private ArrayList<Menu> menulist = new ArrayList<>();
    private RequestQueue requestQueue;
    private Toolbar toolbar;
    /**
     * User role read at creation; the value 3 blocks the administration screen.
     */
    private int cargo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_rest);


        ApiUrls.getUrlMenu(ApiUrls.getDOMINIO(), ApiUrls.getPort());
        toolbar = findViewById(R.id.toolbarMenu);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("SRW");

        requestQueue = Volley.newRequestQueue(this);

        mRecyclerView = findViewById(R.id.recyclerViewMenu);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Starts each screen instance with an empty load flag, so other code never sees a status
        // from an earlier session.
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("Ecash", Context.MODE_PRIVATE); //0 - for private mode
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("verificacao", "");
        editor.apply();

        // Defaults to 0 when no role is stored, which counts as allowed in onOptionsItemSelected.
        cargo = getSharedPreferences("user", MODE_PRIVATE).getInt("cargo", 0);
    }

    /**
     * Reads entries synchronously on the calling thread, appends one Menu per row and then the
     * Ecash entry, and rebuilds the adapter.
     */
    public void getMenuDataSql() {
        // The bundled Ecash drawable is loaded before querying, so the trailing Ecash entry has an
        // image ready.
        Drawable d = getDrawable(R.drawable.ecash);
        Bitmap img = ((BitmapDrawable) d).getBitmap();

        try (Connection con = ConecaoFB.con()) {
            try {
                Statement st = con.createStatement();
                try {
                    // Takes each configuration row whose PARAMETRO starts with 'REST_CC_FAMILIA_'
                    // and whose VALOR is a cost-centre code, and joins it to the cost centre. It
                    // then joins the 'REST_DOC_' row whose suffix matches the family suffix, with
                    // suffix 'PEDIDO' treated as 'MESAS'. The offsets 9 and 16 are the lengths of
                    // those prefixes. For example, REST_CC_FAMILIA_MESAS pairs with
                    // REST_DOC_PEDIDO, and that row's VALOR becomes Codigo_Documento. The outer
                    // joins keep a family with no document row, giving a null code.
                    ResultSet rs = st.executeQuery("select CC.CODIGO_CENTRO_CUSTO, CC.DESCRICAO, CC.NOME_COMERCIAL, CC.NOTAS, CC.IMAGEM, CO.VALOR Codigo_Documento from CONFIGURACAO C left outer join CENTROS_CUSTO CC on CC.CODIGO_CENTRO_CUSTO = C.VALOR left outer join CONFIGURACAO CO on CO.PARAMETRO like 'REST_DOC_%' and iif(substring(CO.PARAMETRO from position('REST_DOC_', CO.PARAMETRO) + 9 for (STRLEN(CO.PARAMETRO))) = 'PEDIDO', 'MESAS', substring(CO.PARAMETRO from position('REST_DOC_', CO.PARAMETRO) + 9 for (STRLEN(CO.PARAMETRO)))) = substring(C.PARAMETRO from position('REST_CC_FAMILIA_', C.PARAMETRO) + 16 for STRLEN(C.PARAMETRO)) where C.PARAMETRO like 'REST_CC_FAMILIA_%' and c.valor is not null");
                    while (rs.next()) {
                        String codCC = rs.getString("CODIGO_CENTRO_CUSTO");
                        String descricao = rs.getString("DESCRICAO");
                        rs.getString("NOME_COMERCIAL");
                        rs.getString("NOTAS");
                        Blob blob = rs.getBlob("IMAGEM");
                        rs.getString("VALOR");
                        String codigo_documento = rs.getString("Codigo_Documento");

                        // JDBC blob positions start at 1. A missing image becomes an empty array,
                        // and decodeByteArray returns null for it, so the entry has no bitmap.
                        byte[] imagem = blob == null ? new byte[0] : blob.getBytes(1, (int) blob.length());
                        Bitmap bmp = BitmapFactory.decodeByteArray(imagem, 0, imagem.length);

                        Menu menu = new Menu();
                        // Title and description both come from DESCRICAO.
                        menu.setTitle(descricao);
                        menu.setDescription(descricao);
                        menu.setImg2(bmp);
                        menu.setCodCC(codCC);
                        menu.setCodDoc(codigo_documento);
                        menulist.add(menu);
                    }

                    rs.close();
                    st.close();

                    // Ecash is appended after all database rows, with empty codes and the bundled
                    // image.
                    Menu menuEcash = new Menu();
                    menuEcash.setTitle("Ecash");
                    menuEcash.setDescription("Ecash");
                    menuEcash.setImg2(img);
                    menuEcash.setCodCC("");
                    menuEcash.setCodDoc("");
                    menulist.add(menuEcash);

                    setMenuAdapter(menulist);

                    // "2" records that the list was loaded from the data source.
                    SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("Ecash", Context.MODE_PRIVATE); //0 - for private mode
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("verificacao", "2");
                    editor.apply();

                } catch (Throwable t) {
                    if (st != null) {
                        try {
                            st.close();
                        } catch (Throwable t2) {
                            t.addSuppressed(t2);
                        }
                    }
                    throw t;
                }
                if (st != null) {
                    st.close();
                }
            } catch (SQLException e) {
                Log.d("info", e.toString());
                Toast.makeText(MenuRestActivity.this, "error: " + e.toString(), Toast.LENGTH_SHORT).show();

                // With no connection the app is restarted through ConecaoFB.
                if (con == null) {
                    ConecaoFB.restartApplication(MenuRestActivity.this);
                }
            } finally {
                con.close();
            }

        } catch (Exception e) {
            // Any other exception is only reported in a toast.
            Toast.makeText(MenuRestActivity.this, "error: " + e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a fresh adapter over the given list on every load instead of notifying the old one.
     */
    private void setMenuAdapter(ArrayList<Menu> menulist) {
        adapter = new MenuRestAdapter(this, menulist);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_nav, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;

        // Admin and help return true after navigating; logout finishes this screen, opens login
        // and then falls through to the superclass result.
        switch (item.getItemId()) {
            case R.id.nav_admin:
                // Only role 3 is refused; every other value, including the default 0, opens the
                // administration options.
                if (cargo == 3) {
                    Toast.makeText(this, "Não tem permissão para aceder a esta página", Toast.LENGTH_LONG).show();
                } else {
                    intent = new Intent(this, AdministracaoOpcoesActivity.class);
                    startActivity(intent);

                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
                return true;
            case R.id.nav_ajuda:
                intent = new Intent(this, MenudeAjuda.class);
                startActivity(intent);

                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                return true;
            case R.id.nav_logout:
                finish();
                intent = new Intent(this, LoginActivity.class);
                startActivity(intent);

                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Compresses the bitmap into memory with the given format and quality (0–100) and returns it
     * as Base64. DEFAULT mode wraps the text in lines.
     */
    public static String encodeToBase64(Bitmap image, Bitmap.CompressFormat compressFormat, int quality) {
        ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
        image.compress(compressFormat, quality, byteArrayOS);
        return Base64.encodeToString(byteArrayOS.toByteArray(), Base64.DEFAULT);
    }

    @Override
    public void onBackPressed() {
        finish();
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);

        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Cleared before every reload so a "2" from an earlier load does not remain if this one
        // fails.
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("Ecash", Context.MODE_PRIVATE); //0 - for private mode
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("verificacao", "");
        editor.apply();
        if (Validation.hasNetwork(this)) {
            if (ApiUrls.getDOMINIO().equals("servidor.example") && ApiUrls.getDOMINIO().equals("")) {
                menulist.clear();
                Drawable d = getDrawable(R.drawable.ecash);
                Bitmap img = ((BitmapDrawable) d).getBitmap();

                // "1" records that only the Ecash entry is offered.
                SharedPreferences sharedPreferences2 = getApplicationContext().getSharedPreferences("Ecash", Context.MODE_PRIVATE); //0 - for private mode
                SharedPreferences.Editor editor2 = sharedPreferences2.edit();
                editor2.putString("verificacao", "1");
                editor2.apply();

                Menu menuEcash = new Menu();
                menuEcash.setTitle("Ecash");
                menuEcash.setDescription("Ecash");
                menuEcash.setImg2(img);
                menuEcash.setCodCC("");
                menuEcash.setCodDoc("");
                menulist.add(menuEcash);

                setMenuAdapter(menulist);
            } else {
                try {
                    // Cleared first because getMenuDataSql only appends.
                    menulist.clear();
                    getMenuDataSql();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(MenuRestActivity.this, "error: " + e.toString(), Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            // Without a network the list keeps whatever it showed before.
            Toast.makeText(this, "Ocorreu um erro! Verifique a sua conexão à Internet.", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Posts an empty JSON object to the menu URL; the response or error callback fills the list
     * later on the main thread.
     */
    public void getMenuData() {
        Drawable d = getDrawable(R.drawable.ecash);
        Bitmap img = ((BitmapDrawable) d).getBitmap();

        JSONObject jsonObject = new JSONObject();
        String URL = ApiUrls.getUrlMenu(ApiUrls.getDOMINIO(), ApiUrls.getPort());
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, URL, jsonObject,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            final String responses = response.toString();

                            // Success is decided by searching the serialised response for
                            // "error":0, e.g. {"error":0,"data":{...}}; only then is the list
                            // cleared and rebuilt from
                            // data.rssDocumentos.documentosList.documentos.
                            if (responses.contains("\"error\":0")) { //O response devolveu error 0
                                menulist.clear();
                                JSONObject datas = response.getJSONObject("data");
                                JSONObject rssDocumentos = datas.getJSONObject("rssDocumentos");
                                JSONObject documentos_ = rssDocumentos.getJSONObject("documentosList");
                                app_data = documentos_.getJSONArray("documentos");
                                // An empty documentos array serialises as "[]", and in that case
                                // only Ecash is shown.
                                if (app_data.toString().contains("[]")) {
                                    Menu menuEcash = new Menu();
                                    menuEcash.setTitle("Ecash");
                                    menuEcash.setDescription("Ecash");
                                    menuEcash.setImg2(img);
                                    menuEcash.setCodCC("");
                                    menuEcash.setCodDoc("");
                                    menulist.add(menuEcash);

                                    setMenuAdapter(menulist);
                                } else {
                                    for (int i = 0; i < app_data.length(); i++) {
                                        // Each entry is parsed on its own, so one with a missing
                                        // field or undecodable image is skipped and the rest are
                                        // still added.
                                        try {
                                            JSONObject jsonObjectMembers = app_data.getJSONObject(i);

                                            Menu menu = new Menu();
                                            menu.setTitle(jsonObjectMembers.getString("descricao"));
                                            menu.setDescription(jsonObjectMembers.getString("descricao"));
                                            // The image arrives Base64-encoded; bytes that do not
                                            // form a bitmap give a null image.
                                            byte[] decodedString = Base64.decode(jsonObjectMembers.getString("imagem"), Base64.DEFAULT);
                                            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                                            menu.setImg2(decodedByte);
                                            menu.setCodCC(jsonObjectMembers.getString("codigo_centro_custo"));
                                            menu.setCodDoc(jsonObjectMembers.getString("codigo_documento"));
                                            menulist.add(menu);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    Menu menuEcash = new Menu();
                                    menuEcash.setTitle("Ecash");
                                    menuEcash.setDescription("Ecash");
                                    menuEcash.setImg2(img);
                                    menuEcash.setCodCC("");
                                    menuEcash.setCodDoc("");
                                    menulist.add(menuEcash);

                                    setMenuAdapter(menulist);
                                }


                                // Reached after both the empty and filled cases, so "2" means the
                                // server answered with error 0.
                                SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("Ecash", Context.MODE_PRIVATE); //0 - for private mode
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putString("verificacao", "2");
                                editor.apply();
                            } else { //Apresenta o erro do reponse e não faz nada!
                                // Any other reply is shown raw, and the list is left unchanged.
                                Toast.makeText(getApplicationContext(), "Erro: " + responses, Toast.LENGTH_LONG).show();
                            }

                        } catch (Exception e) {
                            System.out.println(e.getMessage());
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP failure the flag becomes "1" and Ecash is appended to the
                // list as it stands, without clearing it first.
                System.out.println(error.getMessage());

                SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("Ecash", Context.MODE_PRIVATE); //0 - for private mode
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("verificacao", "1");
                editor.apply();

                Drawable d = getDrawable(R.drawable.ecash);
                Bitmap img = ((BitmapDrawable) d).getBitmap();

                Menu menuEcash = new Menu();
                menuEcash.setTitle("Ecash");
                menuEcash.setDescription("Ecash");
                menuEcash.setImg2(img);
                menuEcash.setCodCC("");
                menuEcash.setCodDoc("");
                menulist.add(menuEcash);

                setMenuAdapter(menulist);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/json; charset=utf-8");

                SharedPreferences prefs = getSharedPreferences("user", MODE_PRIVATE);
                String cookie;
                cookie = prefs.getString("session", "");
                if (!cookie.equals("")) {
                    params.put("Cookie", cookie);
                }

                return params;
            }

        };

        // The request runs asynchronously, so the method returns before the list changes.
        requestQueue.add(jsonObjectRequest);
    }

}
