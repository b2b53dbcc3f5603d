/*
 * Stand-in for the shop's PHP backend: the endpoints of the older table, account and invoice screens and the kitchen notifications.
 * A table's lines are those its open orders still have to invoice (REST_DOC_GERA_FR); an account's line is edited
 * or removed while its document is open; invoices are made by REST_DOC_GERA_FR_DETALHE and signed as LojaFaturacao
 * signs them; a dish is ready when its line's CONFECCIONADO is 'S', since DATA_CONFECCIONADO.
 */
package servidor;

import static servidor.Loja.POS;
import static servidor.Servidor.json;
import static servidor.Servidor.rota;
import static servidor.Servidor.sucesso;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import org.json.JSONArray;
import org.json.JSONObject;

class LojaAntigos {

    private static final String DOC = POS + "phpDocumentos/";
    /** One line of an open document, by its key, number and product. */
    private static final String LINHA = "L.ANO_DOCUMENTO = ? and L.CODIGO_DOCUMENTO = ? and L.NUMERO_DOCUMENTO = ? and L.NUMERO_LINHA = ? "
            + "and L.CODIGO_PRODUTO = ? and exists (select 1 from DOCUMENTOS_CABECALHOS C where C.ANO_DOCUMENTO = L.ANO_DOCUMENTO "
            + "and C.CODIGO_DOCUMENTO = L.CODIGO_DOCUMENTO and C.NUMERO_DOCUMENTO = L.NUMERO_DOCUMENTO and C.CODIGO_ESTADO_DOCUMENTO_SAFT = 'N')";

    static void registar() {
        rota(DOC + "BOPosDocumentos.php", (corpo, troca) -> linhasMesa(rss(corpo, "rssDocumentos").optString("ccCusto")));
        rota(DOC + "BOUpdateDocumentosLinhaContas.php", (corpo, troca) -> {
            JSONObject p = rss(corpo, "rssDocumentos");
            BigDecimal q = new BigDecimal(p.optString("quantidade").trim());
            return LojaCatalogo.mudou("update DOCUMENTOS_LINHAS L set L.VALOR = L.VALOR * ? / L.QUANTIDADE, "
                    + "L.VALOR_DESCONTO = L.VALOR_DESCONTO * ? / L.QUANTIDADE, L.VALOR_IVA = L.VALOR_IVA * ? / L.QUANTIDADE, "
                    + "L.QUANTIDADE = ?, L.OBSERVACOES = ? where " + LINHA, "Linha inexistente ou documento fechado",
                    q, q, q, q, p.optString("observacoes"), ano(p), p.optString("codigo_documento"), numero(p), p.optString("numero_linha"),
                    p.optString("codigo_produto"));
        });
        rota(DOC + "BODeleteDocumentosContas.php", (corpo, troca) -> {
            JSONObject p = rss(corpo, "rssDocumentos");
            return LojaCatalogo.mudou("delete from DOCUMENTOS_LINHAS L where " + LINHA, "Linha inexistente ou documento fechado",
                    ano(p), p.optString("codigo_documento"), numero(p), p.optString("numero_linha"), p.optString("codigo_produto"));
        });
        rota(DOC + "BOGetConfecionado.php", (corpo, troca) -> prontos(rss(corpo, "rssDocumentos").optString("sync_data")));
        // an account's document settled ("liquidada") is invoiced whole
        rota(DOC + "BOUpdateDocumentosCabecalhoWeb.php", (corpo, troca) -> faturar(rss(corpo, "rssDocumentos"), null));
        rota(POS + "phpGeraFaturaTotal/BOPosDocumentosContas.php", (corpo, troca) -> {
            JSONObject p = json(corpo).has("rssGerarfaturas") ? rss(corpo, "rssGerarfaturas") : rss(corpo, "rssDocumentos");
            return faturar(p, p.optString("conribuinte_2"));
        });
    }

    private static JSONObject rss(String corpo, String chave) {
        JSONObject rss = json(corpo).optJSONObject(chave);
        return rss == null ? new JSONObject() : rss;
    }

    private static int ano(JSONObject p) {
        return Integer.parseInt(p.optString("ano_documento").trim());
    }

    private static int numero(JSONObject p) {
        return Integer.parseInt(p.optString("numero_documento").trim());
    }

    /** What the open orders of the table have still to invoice, each line with its order's key. */
    static JSONObject linhasMesa(String mesa) throws Exception {
        JSONArray linhas = LojaCatalogo.linhas("select * from REST_DOC_GERA_FR(?, null, null, 'S', null, null, null, null, null, null, null, "
                + "null, null, null, null, null)", mesa);
        return linhas.isEmpty() ? new JSONObject().put("error", 1).put("message", "Nao existem pedidos por facturar nesta mesa.")
                : LojaCatalogo.lista("rssDocumentos", "documentos", linhas);
    }

    /** The dishes marked ready since "sync_data" (dd.MM.yyyy HH:mm:ss): {"data":[{"PRODUTO","CENTRO_CUSTO"}]}, oldest first. */
    static JSONObject prontos(String desde) throws Exception {
        JSONArray pratos = new JSONArray();
        try (Connection con = Servidor.loja()) {
            PreparedStatement st = con.prepareStatement("select P.DESCRICAO, coalesce(CC.DESCRICAO, C.CODIGO_CENTRO_CUSTO) from DOCUMENTOS_LINHAS L "
                    + "join DOCUMENTOS_CABECALHOS C on C.ANO_DOCUMENTO = L.ANO_DOCUMENTO and C.CODIGO_DOCUMENTO = L.CODIGO_DOCUMENTO "
                    + "and C.NUMERO_DOCUMENTO = L.NUMERO_DOCUMENTO left join PRODUTOS P on P.CODIGO_PRODUTO = L.CODIGO_PRODUTO "
                    + "left join CENTROS_CUSTO CC on CC.CODIGO_CENTRO_CUSTO = C.CODIGO_CENTRO_CUSTO "
                    + "where L.CONFECCIONADO = 'S' and L.DATA_CONFECCIONADO > ? order by L.DATA_CONFECCIONADO");
            st.setTimestamp(1, Timestamp.valueOf(LocalDateTime.parse(desde.trim(), DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm:ss"))));
            ResultSet rs = st.executeQuery();
            while (rs.next()) {
                pratos.put(new JSONObject().put("PRODUTO", rs.getString(1)).put("CENTRO_CUSTO", rs.getString(2)));
            }
        }
        return new JSONObject().put("data", pratos);
    }

    /**
     * Invoices whole the given document or, without a key, each open order of "codigo_centro_custo" with lines left, for
     * the customer of NIF "conribuinte" (name, address... in "conribuinte_3".."_8"), paid by "tipo"; each invoice is
     * signed. Replies with their keys, as BOPosDocumentosContas does.
     */
    static JSONObject faturar(JSONObject pedido, String tipo) throws Exception {
        try (Connection con = Servidor.loja()) {
            JSONArray documentos = pedido.has("numero_documento") ? new JSONArray().put(pedido) : LojaCatalogo.linhas("select ANO_DOCUMENTO, "
                    + "CODIGO_DOCUMENTO, NUMERO_DOCUMENTO from DOCUMENTOS_CABECALHOS C where CODIGO_CENTRO_CUSTO = ? and CODIGO_ESTADO_DOCUMENTO_SAFT = 'N' "
                    + "and CODIGO_DOCUMENTO <> 'CVD' and exists (select 1 from DOC_LINHAS_POR_FATURAR(C.ANO_DOCUMENTO, C.CODIGO_DOCUMENTO, "
                    + "C.NUMERO_DOCUMENTO)) order by 1, 3", pedido.optString("codigo_centro_custo"));
            if (documentos.isEmpty()) {
                return new JSONObject().put("error", "Nada a faturar");
            }
            JSONArray faturas = new JSONArray();
            for (int d = 0; d < documentos.length(); d++) {
                JSONObject documento = documentos.getJSONObject(d);
                PreparedStatement st = con.prepareStatement("select ANO_DOCUMENTO, CODIGO_DOCUMENTO, NUMERO_DOCUMENTO from REST_DOC_GERA_FR_DETALHE("
                        + "?, null, null, null, null, ?, ?, ?, ?, ?, ?, ?, ?, null, ?, ?, ?)");
                st.setString(1, pedido.optString("codigo_centro_custo"));
                st.setString(2, pedido.optString("conribuinte"));
                st.setString(3, tipo);
                for (int i = 3; i <= 8; i++) {
                    st.setString(i + 1, pedido.optString("conribuinte_" + i));
                }
                st.setInt(10, ano(documento));
                st.setString(11, documento.optString("codigo_documento"));
                st.setInt(12, numero(documento));
                ResultSet rs = st.executeQuery();
                rs.next();
                faturas.put(new JSONObject().put("ano_documento", rs.getString(1)).put("codigo_documento", rs.getString(2))
                        .put("numero_documento", rs.getString(3)));
                LojaFaturacao.assinar(con, rs.getInt(1), rs.getString(2), rs.getInt(3));
            }
            return sucesso(new JSONObject().put("rssGerarfaturas", new JSONObject().put("gerarfaturasList",
                    new JSONObject().put("gerarfaturas", faturas))));
        }
    }
}
