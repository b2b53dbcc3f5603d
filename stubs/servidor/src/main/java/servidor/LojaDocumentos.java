/*
 * Stand-in for the shop's PHP backend: the endpoints of the documents screens: a document's lines, void, and the
 * re-invoicing of a voided invoice's order (what is left to invoice; closing it is LojaFaturacao's).
 */
package servidor;

import static servidor.Servidor.json;
import static servidor.Servidor.rota;
import static servidor.Servidor.sucesso;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;

import org.json.JSONArray;
import org.json.JSONObject;

class LojaDocumentos {

    private static final String DOC = Loja.POS + "phpDocumentos/";

    /** Invoices point back to the order lines they take; voiding one gives its orders those lines back. */
    private static final String BASES = "exists (select 1 from DOCUMENTOS_LINHAS L where L.ANO_DOCUMENTO = ? and L.CODIGO_DOCUMENTO = ? "
            + "and L.NUMERO_DOCUMENTO = ? and L.ANO_DOCUMENTO_BASE = C.ANO_DOCUMENTO and L.CODIGO_DOCUMENTO_BASE = C.CODIGO_DOCUMENTO "
            + "and L.NUMERO_DOCUMENTO_BASE = C.NUMERO_DOCUMENTO)";

    static void registar() {
        rota(DOC + "BOProcurarDocumentosLinha.php", (corpo, troca) -> linhas(json(corpo).optJSONObject("rssDocumentos")));
        rota(DOC + "BOUpdateDocumentosEstado.php", (corpo, troca) -> estado(json(corpo).optJSONObject("rssDocumentos")));
        rota(DOC + "BOPosDocumentos2.php", (corpo, troca) -> porFaturar(json(corpo).optJSONObject("rssDocumentos")));
    }

    /** {"error":0,"data":{"rssDocumentos":{"documentosList":{"documentos":[...]}}}} */
    private static JSONObject lista(JSONArray documentos) {
        return sucesso(new JSONObject().put("rssDocumentos", new JSONObject().put("documentosList", new JSONObject().put("documentos", documentos))));
    }

    /** The lines of a document: product, quantity and the line's value with VAT. */
    static JSONObject linhas(JSONObject chave) throws Exception {
        JSONArray linhas = new JSONArray();
        try (Connection con = Servidor.loja()) {
            PreparedStatement st = con.prepareStatement("select L.CODIGO_PRODUTO, P.DESCRICAO, L.QUANTIDADE, L.VALOR - L.VALOR_DESCONTO + L.VALOR_IVA "
                    + "from DOCUMENTOS_LINHAS L left join PRODUTOS P on P.CODIGO_PRODUTO = L.CODIGO_PRODUTO "
                    + "where L.ANO_DOCUMENTO = ? and L.CODIGO_DOCUMENTO = ? and L.NUMERO_DOCUMENTO = ? order by L.NUMERO_LINHA");
            Loja.chave(st, chave);
            ResultSet rs = st.executeQuery();
            while (rs.next()) {
                linhas.put(new JSONObject().put("codigo_produto", rs.getString(1)).put("produto", rs.getString(2))
                        .put("quantidade", rs.getBigDecimal(3)).put("valor", rs.getBigDecimal(4)));
            }
        }
        return lista(linhas);
    }

    /**
     * Voids ("A") or restores ("N") a document. Voiding an invoice reopens the orders it had closed; restoring it
     * closes again, as invoiced, those with nothing left to invoice. The app takes any "0" in the reply as success,
     * so a failure has none.
     */
    static JSONObject estado(JSONObject pedido) throws Exception {
        String estado = pedido.optString("estado_documento_saft");
        try (Connection con = Servidor.loja()) {
            con.setAutoCommit(false);
            PreparedStatement st = con.prepareStatement("update DOCUMENTOS_CABECALHOS set CODIGO_ESTADO_DOCUMENTO_SAFT = ? "
                    + "where ANO_DOCUMENTO = ? and CODIGO_DOCUMENTO = ? and NUMERO_DOCUMENTO = ?");
            st.setString(1, estado);
            st.setInt(2, Integer.parseInt(pedido.optString("ano_documento").trim()));
            st.setString(3, pedido.optString("codigo_documento"));
            st.setInt(4, Integer.parseInt(pedido.optString("numero_documento").trim()));
            if (st.executeUpdate() != 1) {
                return new JSONObject().put("error", "Documento inexistente");
            }
            PreparedStatement bases = con.prepareStatement(estado.equals("A")
                    ? "update DOCUMENTOS_CABECALHOS C set C.CODIGO_ESTADO_DOCUMENTO_SAFT = 'N' where C.CODIGO_ESTADO_DOCUMENTO_SAFT = 'F' and " + BASES
                    : "update DOCUMENTOS_CABECALHOS C set C.CODIGO_ESTADO_DOCUMENTO_SAFT = 'F' where C.CODIGO_ESTADO_DOCUMENTO_SAFT = 'N' and " + BASES
                    + " and not exists (select 1 from DOC_LINHAS_POR_FATURAR(C.ANO_DOCUMENTO, C.CODIGO_DOCUMENTO, C.NUMERO_DOCUMENTO))");
            Loja.chave(bases, pedido);
            bases.executeUpdate();
            con.commit();
        }
        return new JSONObject().put("error", 0);
    }

    /** What is left to invoice of a document, as the app's REST_DOC_GERA_FR_DETALHE lists it (keys in lower case). */
    static JSONObject porFaturar(JSONObject pedido) throws Exception {
        JSONArray linhas = new JSONArray();
        try (Connection con = Servidor.loja()) {
            PreparedStatement st = con.prepareStatement("select * from REST_DOC_GERA_FR_DETALHE(?, null, null, null, 'S', null, null, null, "
                    + "null, null, null, null, null, null, ?, ?, ?)");
            st.setString(1, pedido.optString("ccCusto"));
            st.setInt(2, Integer.parseInt(pedido.optString("ano_documento").trim()));
            st.setString(3, pedido.optString("codigo_documento"));
            st.setInt(4, Integer.parseInt(pedido.optString("numero_documento").trim()));
            ResultSet rs = st.executeQuery();
            ResultSetMetaData md = rs.getMetaData();
            while (rs.next()) {
                JSONObject linha = new JSONObject();
                for (int i = 1; i <= md.getColumnCount(); i++) {
                    Object valor = rs.getObject(i);
                    linha.put(md.getColumnLabel(i).toLowerCase(), valor == null ? "" : valor.toString());
                }
                linhas.put(linha);
            }
        }
        return linhas.isEmpty() ? new JSONObject().put("error", 1).put("message", "Nao existem pedidos por facturar nesta mesa.") : lista(linhas);
    }
}
