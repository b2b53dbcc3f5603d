/*
 * Stand-in for the shop's PHP backend (http://<loja.url>/Q4Evolution/php/phpPos/...): each endpoint answers from
 * the shop's Firebird database, in the envelope {"error":0,"data":{...}} unless the app reads something else. The
 * endpoints are grouped by the screens that call them in the Loja* classes; this one prints documents.
 */
package servidor;

import static servidor.Servidor.json;
import static servidor.Servidor.rota;

import java.io.ByteArrayOutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.json.JSONObject;

class Loja {

    /** The start of every path of the backend; the app writes it in several cases, which routing ignores. */
    static final String POS = "/q4evolution/php/phpPos/dropbox/";

    static void registar() {
        rota(POS + "phpMesas/BOPrint.php", (corpo, troca) -> imprimir(json(corpo).optJSONObject("rssDocumentos")));
        LojaMesas.registar();
        LojaFaturacao.registar();
        LojaDocumentos.registar();
        LojaCatalogo.registar();
        LojaAntigos.registar();
    }

    /** The document as a PDF (header, lines, total), returned as raw Base64 text. */
    static String imprimir(JSONObject chave) throws Exception {
        List<String> texto = new ArrayList<>();
        if (chave == null) {
            texto.add("Documento inexistente");
        } else {
            try (Connection con = Servidor.loja()) {
                PreparedStatement cab = con.prepareStatement("select C.DATA_DOCUMENTO, T.NOME, T.NUMERO_FISCAL, D.TOT_DOC "
                        + "from DOCUMENTOS_CABECALHOS C left join TERCEIROS T on T.CODIGO_TERCEIRO = C.CODIGO_TERCEIRO "
                        + "left join DOC_CALCULA_TOTAIS(C.ANO_DOCUMENTO, C.CODIGO_DOCUMENTO, C.NUMERO_DOCUMENTO, null, null, null) D on 1 = 1 "
                        + "where C.ANO_DOCUMENTO = ? and C.CODIGO_DOCUMENTO = ? and C.NUMERO_DOCUMENTO = ?");
                chave(cab, chave);
                ResultSet c = cab.executeQuery();
                if (!c.next()) {
                    texto.add("Documento inexistente");
                } else {
                    texto.add(chave.optString("codigo_documento") + " " + chave.optString("ano_documento") + "/" + chave.optString("numero_documento")
                            + "   " + c.getDate(1));
                    texto.add("Cliente: " + c.getString(2) + "   NIF: " + c.getString(3));
                    String total = "Total: " + c.getBigDecimal(4) + " EUR";
                    texto.add("");
                    PreparedStatement lin = con.prepareStatement("select P.DESCRICAO, L.QUANTIDADE, L.VALOR - L.VALOR_DESCONTO + L.VALOR_IVA "
                            + "from DOCUMENTOS_LINHAS L left join PRODUTOS P on P.CODIGO_PRODUTO = L.CODIGO_PRODUTO "
                            + "where L.ANO_DOCUMENTO = ? and L.CODIGO_DOCUMENTO = ? and L.NUMERO_DOCUMENTO = ? order by L.NUMERO_LINHA");
                    chave(lin, chave);
                    ResultSet l = lin.executeQuery();
                    while (l.next()) {
                        texto.add(l.getString(1) + "   " + l.getBigDecimal(2).stripTrailingZeros().toPlainString() + " x   " + l.getBigDecimal(3) + " EUR");
                    }
                    texto.add("");
                    texto.add(total);
                }
            }
        }
        try (PDDocument pdf = new PDDocument(); ByteArrayOutputStream saida = new ByteArrayOutputStream()) {
            PDPage pagina = new PDPage(PDRectangle.A5);
            pdf.addPage(pagina);
            try (PDPageContentStream conteudo = new PDPageContentStream(pdf, pagina)) {
                conteudo.beginText();
                conteudo.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 9);
                conteudo.setLeading(12);
                conteudo.newLineAtOffset(30, pagina.getMediaBox().getHeight() - 40);
                for (String linha : texto) {
                    conteudo.showText(linha);
                    conteudo.newLine();
                }
                conteudo.endText();
            }
            pdf.save(saida);
            return Base64.getEncoder().encodeToString(saida.toByteArray());
        }
    }

    /** Binds a document's key (year, code, number, as the app sends them) to the first three parameters. */
    static void chave(PreparedStatement st, JSONObject chave) throws Exception {
        st.setInt(1, Integer.parseInt(chave.optString("ano_documento").trim()));
        st.setString(2, chave.optString("codigo_documento"));
        st.setInt(3, Integer.parseInt(chave.optString("numero_documento").trim()));
    }
}
