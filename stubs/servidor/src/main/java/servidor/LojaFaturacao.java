/*
 * Stand-in for the shop's PHP backend: the endpoints of the payment screens: signing, customer lookup and invoicing over REST.
 * Signing records the document's hash in DOCUMENTOS_CABECALHOS.HASH; invoices are made by REST_DOC_GERA_FR_DETALHE
 * and orders closed by REST_DOC_CAB_UPDATE, as the app does by SQL.
 */
package servidor;

import static servidor.Servidor.json;
import static servidor.Servidor.rota;
import static servidor.Servidor.sucesso;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

class LojaFaturacao {

    static void registar() {
        rota(Loja.POS + "phpDocumentos/BOAssina.php", (corpo, troca) -> {
            JSONObject chave = json(corpo).getJSONObject("rssDocumentos");
            try (Connection con = Servidor.loja()) {
                String hash = assinar(con, Integer.parseInt(chave.getString("ano_documento").trim()), chave.getString("codigo_documento"),
                        Integer.parseInt(chave.getString("numero_documento").trim()));
                return hash == null ? new JSONObject().put("error", "Documento inexistente") : sucesso(new JSONObject().put("hash", hash));
            }
        });
        rota(Loja.POS + "phpTerceiros/BOTerceirosNFiscal.php", (corpo, troca) -> terceiro(json(corpo).getJSONObject("rssTerceiros").optString("numero_fiscal")));
        rota(Loja.POS + "phpGeraFaturaTotal/BOPosDocumentos.php", (corpo, troca) -> faturarParte(json(corpo).getJSONObject("rssGerarfaturas")));
        rota(Loja.POS + "phpDocumentos/BOUpdateDocumentosCabecalho.php", (corpo, troca) -> fechar(json(corpo).getJSONObject("rssDocumentos")));
        rota(Loja.POS + "phpDocumentos/BOUpdateDocumentosCabecalhoContas.php", (corpo, troca) -> fechar(json(corpo).getJSONObject("rssDocumentos")));
    }

    /**
     * The document's signature: Base64 of the SHA-1 of its date, time, number and total chained with the hash of the
     * previous document of its series, which is signed first when it has none. A signed document keeps its hash, but the
     * last of its series is signed again, as the lines of one payment are added to it one call at a time; null when the
     * document does not exist.
     */
    static synchronized String assinar(Connection con, int ano, String codigo, int numero) throws Exception {
        PreparedStatement st = con.prepareStatement("select C.HASH, C.DATA_DOCUMENTO, C.HORA_CARGA, T.TOT_DOC, (select max(D.NUMERO_DOCUMENTO) "
                + "from DOCUMENTOS_CABECALHOS D where D.ANO_DOCUMENTO = C.ANO_DOCUMENTO and D.CODIGO_DOCUMENTO = C.CODIGO_DOCUMENTO) from DOCUMENTOS_CABECALHOS C "
                + "cross join DOC_CALCULA_TOTAIS(C.ANO_DOCUMENTO, C.CODIGO_DOCUMENTO, C.NUMERO_DOCUMENTO, null, null, null) T "
                + "where C.ANO_DOCUMENTO = ? and C.CODIGO_DOCUMENTO = ? and C.NUMERO_DOCUMENTO = ?");
        st.setInt(1, ano);
        st.setString(2, codigo);
        st.setInt(3, numero);
        ResultSet rs = st.executeQuery();
        if (!rs.next()) {
            return null;
        }
        if (rs.getString(1) != null && rs.getInt(5) != numero) {
            return rs.getString(1);
        }
        String dados = rs.getDate(2) + ";" + rs.getTimestamp(3).toLocalDateTime().withNano(0) + ";" + codigo + " " + ano + "/" + numero
                + ";" + rs.getBigDecimal(4) + ";";
        dados += numero > 1 ? Objects.toString(assinar(con, ano, codigo, numero - 1), "") : "";
        String hash = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(dados.getBytes(StandardCharsets.UTF_8)));
        PreparedStatement grava = con.prepareStatement("update DOCUMENTOS_CABECALHOS set HASH = ? "
                + "where ANO_DOCUMENTO = ? and CODIGO_DOCUMENTO = ? and NUMERO_DOCUMENTO = ?");
        grava.setString(1, hash);
        grava.setInt(2, ano);
        grava.setString(3, codigo);
        grava.setInt(4, numero);
        grava.executeUpdate();
        return hash;
    }

    /** The customers with this NIF (data.rssTerceiros.terceirosList.terceiros); an unknown NIF gives an empty list. */
    static JSONObject terceiro(String nif) throws Exception {
        JSONArray terceiros = new JSONArray();
        try (Connection con = Servidor.loja()) {
            PreparedStatement st = con.prepareStatement("select NOME, MORADA, LOCAL, CODIGO_POSTAL, TELEFONE_FAX, EMAIL from TERCEIROS where NUMERO_FISCAL = ?");
            st.setString(1, nif);
            ResultSet rs = st.executeQuery();
            while (rs.next()) {
                JSONObject terceiro = new JSONObject();
                for (String coluna : new String[] {"nome", "morada", "local", "codigo_postal", "telefone_fax", "email"}) {
                    terceiro.put(coluna, Objects.toString(rs.getString(coluna), ""));
                }
                terceiros.put(terceiro);
            }
        }
        return sucesso(new JSONObject().put("rssTerceiros", new JSONObject().put("terceirosList", new JSONObject().put("terceiros", terceiros))));
    }

    /**
     * The invoice of one of "divide_conta" equal shares of the order: the procedure takes 1/k of what is left of each
     * line, k being the shares not yet invoiced, for the NIF of the payer "contribuinte_<shares invoiced>"; the invoice
     * is signed. Replies with its key, as BOPosDocumentosContas does. Without shares (FaturarActivity) it is the whole
     * of the table's open orders, paid in cash (LojaAntigos).
     */
    static JSONObject faturarParte(JSONObject pedido) throws Exception {
        if (pedido.optString("divide_conta").isBlank()) {
            return LojaAntigos.faturar(pedido, "dinheiro");
        }
        try (Connection con = Servidor.loja()) {
            PreparedStatement feitas = con.prepareStatement("select count(distinct L.ANO_DOCUMENTO || L.CODIGO_DOCUMENTO || L.NUMERO_DOCUMENTO) "
                    + "from DOCUMENTOS_LINHAS L where L.ANO_DOCUMENTO_BASE = ? and L.CODIGO_DOCUMENTO_BASE = ? and L.NUMERO_DOCUMENTO_BASE = ?");
            Loja.chave(feitas, pedido);
            ResultSet rs = feitas.executeQuery();
            rs.next();
            int pagas = rs.getInt(1);
            PreparedStatement st = con.prepareStatement("select ANO_DOCUMENTO, CODIGO_DOCUMENTO, NUMERO_DOCUMENTO from REST_DOC_GERA_FR_DETALHE("
                    + "?, ?, null, null, null, ?, 'dinheiro', null, null, null, null, null, null, null, ?, ?, ?)");
            st.setString(1, pedido.optString("codigo_centro_custo"));
            st.setString(2, String.valueOf(Integer.parseInt(pedido.getString("divide_conta").trim()) - pagas));
            st.setString(3, pedido.optString("contribuinte_" + pagas));
            st.setInt(4, Integer.parseInt(pedido.getString("ano_documento").trim()));
            st.setString(5, pedido.getString("codigo_documento"));
            st.setInt(6, Integer.parseInt(pedido.getString("numero_documento").trim()));
            rs = st.executeQuery();
            rs.next();
            JSONObject fatura = new JSONObject().put("ano_documento", rs.getString(1)).put("codigo_documento", rs.getString(2))
                    .put("numero_documento", rs.getString(3));
            assinar(con, rs.getInt(1), rs.getString(2), rs.getInt(3));
            return sucesso(new JSONObject().put("rssGerarfaturas", new JSONObject().put("gerarfaturasList",
                    new JSONObject().put("gerarfaturas", new JSONArray().put(fatura)))));
        }
    }

    /** Closes the given document or, with only "ccCusto", the open orders of that table; {"error":0}. */
    static JSONObject fechar(JSONObject pedido) throws Exception {
        try (Connection con = Servidor.loja()) {
            List<JSONObject> documentos = new ArrayList<>();
            if (pedido.has("numero_documento")) {
                documentos.add(pedido);
            } else {
                PreparedStatement abertos = con.prepareStatement("select ANO_DOCUMENTO, CODIGO_DOCUMENTO, NUMERO_DOCUMENTO from DOCUMENTOS_CABECALHOS "
                        + "where CODIGO_CENTRO_CUSTO = ? and CODIGO_ESTADO_DOCUMENTO_SAFT = 'N' and CODIGO_DOCUMENTO <> 'CVD'");
                abertos.setString(1, pedido.getString("ccCusto"));
                ResultSet rs = abertos.executeQuery();
                while (rs.next()) {
                    documentos.add(new JSONObject().put("ano_documento", rs.getString(1)).put("codigo_documento", rs.getString(2))
                            .put("numero_documento", rs.getString(3)));
                }
            }
            for (JSONObject documento : documentos) {
                PreparedStatement st = con.prepareStatement("select RESULTADO from REST_DOC_CAB_UPDATE(?, ?, ?)");
                Loja.chave(st, documento);
                st.executeQuery().next();
            }
            return new JSONObject().put("error", 0);
        }
    }
}
