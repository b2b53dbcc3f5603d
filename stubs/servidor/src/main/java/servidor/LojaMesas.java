/*
 * Stand-in for the shop's PHP backend: the endpoints of the rooms and tables screens and the order lines of tables and accounts.
 */
package servidor;

import static servidor.Servidor.json;
import static servidor.Servidor.rota;
import static servidor.Servidor.sucesso;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.json.JSONArray;
import org.json.JSONObject;

class LojaMesas {

    static void registar() {
        rota(Loja.POS + "phpMesas/BOPosSalas.php", (corpo, troca) -> salas(json(corpo).optJSONObject("rssSalas")));
    }

    /** The rooms (SALAS) that hold tables of the sales point {"ccCusto"}, as data.rssSalas.salasList.salas[]. */
    static JSONObject salas(JSONObject filtros) throws Exception {
        JSONArray salas = new JSONArray();
        try (Connection con = Servidor.loja()) {
            PreparedStatement st = con.prepareStatement("select S.CODIGO_TIPO_AUXILIAR, S.DESCRICAO, S.ESTADO from SALAS S "
                    + "where exists(select 1 from CENTROS_CUSTO CC where CC.CODIGO_TIPO_AUXILIAR = S.CODIGO_TIPO_AUXILIAR "
                    + "and CC.CODIGO_GRUPO_CENTRO_CUSTO = ?) order by S.CODIGO_TIPO_AUXILIAR");
            st.setString(1, filtros == null ? null : filtros.optString("ccCusto"));
            ResultSet rs = st.executeQuery();
            while (rs.next()) {
                salas.put(new JSONObject().put("codigo_tipo", rs.getString(1)).put("descricao", rs.getString(2)).put("estado", rs.getString(3)));
            }
        }
        return sucesso(new JSONObject().put("rssSalas", new JSONObject().put("salasList", new JSONObject().put("salas", salas))));
    }
}
