/*
 * Stand-in for the shop's PHP backend: the endpoints of the catalogue, client and table management screens
 * (phpProduto, phpFamiliaProdutos, phpTerceiros, and phpMesas' colours and new table), from the shop's tables
 * PRODUTOS, PRODUTOS_PRECOS, PRODUTOS_LOCAIS_PRODUCAO, TERCEIROS, CENTROS_CUSTO and CORES. Families are PRODUTOS rows
 * with FAMILIA 'S', their sub-families those whose CODIGO_FAMILIA is theirs, as in the app's own SQL. Prices are
 * sent and taken with VAT (price table 2, full dose), as the lists show them and the product editor sends them back;
 * PRODUTOS_PRECOS keeps them net. Images travel in Base64; a missing one is kept as an empty image, not NULL, which
 * the app's SQL lists cannot read.
 */
package servidor;

import static servidor.Loja.POS;
import static servidor.Servidor.json;
import static servidor.Servidor.rota;
import static servidor.Servidor.sucesso;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Base64;

import org.json.JSONArray;
import org.json.JSONObject;

class LojaCatalogo {

    private static final BigDecimal CEM = BigDecimal.valueOf(100);
    private static final String FAMILIAS = "select CODIGO_PRODUTO, DESCRICAO, IMAGEM_PEQUENA from PRODUTOS where FAMILIA = 'S' and ";
    /** A product of a sales point as the order screens read it: price with and without VAT, rate and unit. */
    private static final String VENDA = "select P.CODIGO_PRODUTO, trim(P.DESCRICAO || iif(PP.ATE_QUANTIDADE < 1 and PP.ATE_QUANTIDADE > 0, ' (1/2) Dose', '')) DESCRICAO, "
            + "P.IMAGEM_PEQUENA, cast(PP.PRECO_UNITARIO * (100 + P.IVA) / 100 as numeric(15,2)) VALOR, PP.PRECO_UNITARIO, P.IVA, PP.UNIDADE_MEDIDA "
            + "from PRODUTOS P join PRODUTOS_PRECOS PP on PP.CODIGO_PRODUTO = P.CODIGO_PRODUTO and PP.CODIGO_TABELA_PRECO = 2 and PP.PRECO_UNITARIO > 0 "
            + "join PRODUTOS_LOCAIS_PRODUCAO PLP on PLP.CODIGO_PRODUTO = P.CODIGO_PRODUTO and PLP.CODIGO_CENTRO_CUSTO = ? and PLP.CODIGO_TIPO_LOCAL = 2 "
            + "where P.CODIGO_TIPO not like '218' and coalesce(P.INACTIVO, 'N') <> 'S' and ";
    private static final String CLIENTE = "CODIGO_TERCEIRO, NOME, MORADA, LOCAL, CODIGO_POSTAL, NUMERO_FISCAL, TELEFONE_FAX, EMAIL";
    /** The PRODUTOS columns a product's save may change, by the key the app sends. */
    private static final String[][] CAMPOS = {{"descricao", "DESCRICAO"}, {"iva", "IVA"}, {"codigo_barras", "CODIGO_BARRAS"},
            {"inactivo", "INACTIVO"}, {"codigo_familia", "CODIGO_FAMILIA"}, {"imagem_pequena", "IMAGEM_PEQUENA"}};

    static void registar() {
        rota(POS + "phpProduto/BOFamiliaProduto.php", (corpo, troca) ->
                produtos(linhas(FAMILIAS + "CODIGO_FAMILIA is not null order by DESCRICAO")));
        rota(POS + "phpProduto/BOSubFamiliaProduto.php", (corpo, troca) ->
                produtos(linhas(FAMILIAS + "CODIGO_FAMILIA = ? order by DESCRICAO", rss(corpo, "rssProdutos").optString("cFamilia"))));
        rota(POS + "phpProduto/BOProduto.php", (corpo, troca) -> produtos(linhas("select P.CODIGO_PRODUTO, P.DESCRICAO, P.IMAGEM_PEQUENA, P.IVA, "
                + "PP.UNIDADE_MEDIDA, P.CODIGO_BARRAS, P.INACTIVO, cast(PP.PRECO_UNITARIO * (100 + P.IVA) / 100 as numeric(15,2)) VALOR from PRODUTOS P "
                + "left join PRODUTOS_PRECOS PP on PP.CODIGO_PRODUTO = P.CODIGO_PRODUTO and PP.CODIGO_TABELA_PRECO = 2 and PP.ATE_QUANTIDADE = 1 "
                + "where P.CODIGO_FAMILIA = ? and P.FAMILIA <> 'S' order by P.DESCRICAO", rss(corpo, "rssProdutos").optString("cFamilia"))));
        rota(POS + "phpProduto/BOProdutoFavoritos.php", (corpo, troca) ->
                produtos(linhas(VENDA + "PLP.FAVORITO = 'S' order by 2", rss(corpo, "rssProdutos").optString("ccCusto"))));
        rota(POS + "phpProduto/BOProdutoByCC.php", (corpo, troca) -> produtos(linhas(VENDA + "P.CODIGO_FAMILIA = ? order by 2",
                rss(corpo, "rssProdutos").optString("ccCusto"), rss(corpo, "rssProdutos").optString("cFamilia"))));
        rota(POS + "phpProduto/BODeleteProduto.php", (corpo, troca) -> apagarProduto(rss(corpo, "rssProdutos").optString("cProduto")));
        rota(POS + "phpProduto/BOInsertProduto.php", (corpo, troca) ->
                gravarProduto(rss(corpo, "rssProdutos").getJSONObject("produtosList").getJSONObject("produtos")));
        rota(POS + "phpFamiliaProdutos/BOPosFamilia.php", (corpo, troca) -> lista("rssFamilia", "familia",
                linhas("select CODIGO_PRODUTO from PRODUTOS where FAMILIA = 'S' order by CODIGO_PRODUTO")));
        // no table of units: those the prices use
        rota(POS + "phpFamiliaProdutos/BOUnidadeMedida.php", (corpo, troca) -> lista("rssUnidade", "unidade",
                linhas("select distinct UNIDADE_MEDIDA DESCRICAO from PRODUTOS_PRECOS order by 1")));
        rota(POS + "phpTerceiros/BOPosTerceiros.php", (corpo, troca) -> {
            String texto = rss(corpo, "rssTerceiros").optString("search").trim();
            return lista("rssTerceiros", "terceiros", linhas("select " + CLIENTE + " from TERCEIROS where CODIGO_TERCEIRO starting '21' "
                    + "and CODIGO_TERCEIRO_TOTALIZADOR is not null and (NOME containing ? or NUMERO_FISCAL containing ? "
                    + "or TELEFONE_FAX containing ? or CODIGO_TERCEIRO containing ?) order by NOME", texto, texto, texto, texto));
        });
        rota(POS + "phpTerceiros/BOInsertTerceiros.php", (corpo, troca) -> gravarCliente(rss(corpo, "rssTerceiros"), null));
        rota(POS + "phpTerceiros/BOUpdateTerceiros.php", (corpo, troca) ->
                gravarCliente(rss(corpo, "rssTerceiros"), rss(corpo, "rssTerceiros").optString("codigo_terceiro")));
        rota(POS + "phpTerceiros/BODeleteTerceiros.php", (corpo, troca) ->
                mudou("delete from TERCEIROS where CODIGO_TERCEIRO = ?", "Cliente inexistente", rss(corpo, "rssTerceiros").optString("cTerceiro")));
        rota(POS + "phpMesas/BOPosCores.php", (corpo, troca) -> cores());
        rota(POS + "phpMesas/BOInsertMesas.php", (corpo, troca) ->
                adicionarMesa(rss(corpo, "rssMesas").getJSONObject("mesasList").getJSONObject("mesas")));
    }

    private static JSONObject rss(String corpo, String chave) {
        JSONObject rss = json(corpo).optJSONObject(chave);
        return rss == null ? new JSONObject() : rss;
    }

    private static JSONObject erro(String mensagem) {
        return new JSONObject().put("error", mensagem);
    }

    /** {"error":0,"data":{"rss<X>":{"<x>List":{"<x>":[...]}}}}, e.g. rssFamilia / familiaList / familia. */
    static JSONObject lista(String rss, String item, JSONArray linhas) {
        return sucesso(new JSONObject().put(rss, new JSONObject().put(item + "List", new JSONObject().put(item, linhas))));
    }

    private static JSONObject produtos(JSONArray linhas) {
        return lista("rssProdutos", "produtos", linhas);
    }

    private static void parametros(PreparedStatement st, Object... valores) throws SQLException {
        for (int i = 0; i < valores.length; i++) {
            st.setObject(i + 1, valores[i]);
        }
    }

    /** The rows as objects keyed by the columns' names in lower case; NULL is "" and a blob is Base64 text. */
    static JSONArray linhas(String sql, Object... valores) throws SQLException {
        JSONArray linhas = new JSONArray();
        try (Connection con = Servidor.loja(); PreparedStatement st = con.prepareStatement(sql)) {
            parametros(st, valores);
            ResultSet rs = st.executeQuery();
            ResultSetMetaData colunas = rs.getMetaData();
            while (rs.next()) {
                JSONObject linha = new JSONObject();
                for (int i = 1; i <= colunas.getColumnCount(); i++) {
                    int tipo = colunas.getColumnType(i);
                    Object valor = tipo == Types.LONGVARBINARY || tipo == Types.BLOB ? rs.getBytes(i) : rs.getString(i);
                    if (valor instanceof byte[]) {
                        valor = Base64.getEncoder().encodeToString((byte[]) valor);
                    }
                    linha.put(colunas.getColumnLabel(i).toLowerCase(), valor == null ? "" : valor);
                }
                linhas.put(linha);
            }
        }
        return linhas;
    }

    /** Runs a change that must touch a row; otherwise the reply is the error given. */
    static JSONObject mudou(String sql, String semLinha, Object... valores) throws SQLException {
        try (Connection con = Servidor.loja(); PreparedStatement st = con.prepareStatement(sql)) {
            parametros(st, valores);
            return st.executeUpdate() > 0 ? new JSONObject().put("error", 0) : erro(semLinha);
        }
    }

    /** A number as the app types it ("" is 0, a decimal comma is allowed). */
    private static BigDecimal numero(String texto) {
        texto = texto.trim().replace(',', '.');
        return texto.isEmpty() ? BigDecimal.ZERO : new BigDecimal(texto);
    }

    /** The product with its prices and sales points; a product on a document cannot go (the foreign key refuses). */
    static JSONObject apagarProduto(String codigo) throws SQLException {
        try (Connection con = Servidor.loja()) {
            con.setAutoCommit(false);
            int apagados = 0;
            for (String tabela : new String[] {"PRODUTOS_LOCAIS_PRODUCAO", "PRODUTOS_PRECOS", "PRODUTOS"}) {
                PreparedStatement st = con.prepareStatement("delete from " + tabela + " where CODIGO_PRODUTO = ?");
                st.setString(1, codigo);
                apagados = st.executeUpdate();
            }
            if (apagados == 0) {
                return erro("Produto inexistente");
            }
            con.commit();
        }
        return new JSONObject().put("error", 0);
    }

    /**
     * An empty codigo_produto is a new product: the next numeric code, sold wherever its family is sold, with an empty
     * image unless one comes; otherwise the product is updated. Either way the fields present are written, the price
     * (with VAT) as the net price of table 2 in the unit given.
     */
    static JSONObject gravarProduto(JSONObject produto) throws SQLException {
        String codigo = produto.optString("codigo_produto");
        try (Connection con = Servidor.loja()) {
            con.setAutoCommit(false);
            if (codigo.isEmpty()) {
                ResultSet proximo = con.createStatement().executeQuery("select coalesce(max(cast(CODIGO_PRODUTO as bigint)), 0) + 1 "
                        + "from PRODUTOS where CODIGO_PRODUTO similar to '[0-9]+'");
                proximo.next();
                codigo = proximo.getString(1);
                PreparedStatement novo = con.prepareStatement("insert into PRODUTOS (CODIGO_PRODUTO, DESCRICAO, IMAGEM_PEQUENA) values (?, ?, ?)");
                parametros(novo, codigo, produto.optString("descricao"), new byte[0]);
                novo.executeUpdate();
                PreparedStatement locais = con.prepareStatement("insert into PRODUTOS_LOCAIS_PRODUCAO (CODIGO_PRODUTO, CODIGO_CENTRO_CUSTO, "
                        + "CODIGO_TIPO_LOCAL, FAVORITO) select cast(? as varchar(20)), CODIGO_CENTRO_CUSTO, 2, 'N' from PRODUTOS_LOCAIS_PRODUCAO where CODIGO_PRODUTO = ? "
                        + "and CODIGO_TIPO_LOCAL = 2");
                parametros(locais, codigo, produto.optString("codigo_familia"));
                locais.executeUpdate();
            }
            for (String[] campo : CAMPOS) {
                if (!produto.has(campo[0])) {
                    continue;
                }
                String texto = produto.getString(campo[0]);
                Object valor = texto.trim().isEmpty() ? null : texto.trim();
                switch (campo[0]) {
                    case "iva": valor = numero(texto); break;
                    case "inactivo": valor = texto.trim().toUpperCase().startsWith("S") ? "S" : "N"; break;
                    case "imagem_pequena": valor = Base64.getMimeDecoder().decode(texto); break;
                    default:
                }
                PreparedStatement altera = con.prepareStatement("update PRODUTOS set " + campo[1] + " = ? where CODIGO_PRODUTO = ?");
                parametros(altera, valor, codigo);
                if (altera.executeUpdate() == 0) {
                    return erro("Produto inexistente");
                }
            }
            if (produto.has("preco_unitario")) {
                PreparedStatement iva = con.prepareStatement("select IVA from PRODUTOS where CODIGO_PRODUTO = ?");
                iva.setString(1, codigo);
                ResultSet taxa = iva.executeQuery();
                taxa.next();
                BigDecimal liquido = numero(produto.getString("preco_unitario")).multiply(CEM).divide(CEM.add(taxa.getBigDecimal(1)), 4, RoundingMode.HALF_UP);
                PreparedStatement preco = con.prepareStatement("update or insert into PRODUTOS_PRECOS (CODIGO_PRODUTO, CODIGO_TABELA_PRECO, "
                        + "ATE_QUANTIDADE, UNIDADE_MEDIDA, PRECO_UNITARIO) values (?, 2, 1, ?, ?) matching (CODIGO_PRODUTO, CODIGO_TABELA_PRECO, ATE_QUANTIDADE)");
                String unidade = produto.optString("unidade_medida").trim().toUpperCase();
                parametros(preco, codigo, unidade.isEmpty() ? "UN" : unidade, liquido);
                preco.executeUpdate();
            }
            con.commit();
        }
        return new JSONObject().put("error", 0);
    }

    /** A new customer (no code: the next '21' code, as the invoicing procedure makes them) or the one with that code. */
    static JSONObject gravarCliente(JSONObject cliente, String codigo) throws SQLException {
        String[] chaves = {"nome", "morada", "local", "codigo_postal", "numero_fiscal", "telefone_fax", "email"};
        Object[] valores = new Object[8];
        for (int i = 0; i < chaves.length; i++) {
            String texto = cliente.optString(chaves[i]).trim();
            valores[i] = texto.isEmpty() && i > 0 ? null : texto;
        }
        if (codigo != null) {
            valores[7] = codigo;
            return mudou("update TERCEIROS set NOME = ?, MORADA = ?, LOCAL = ?, CODIGO_POSTAL = ?, NUMERO_FISCAL = ?, TELEFONE_FAX = ?, "
                    + "EMAIL = ? where CODIGO_TERCEIRO = ?", "Cliente inexistente", valores);
        }
        valores[7] = linhas("select '21' || lpad(coalesce(max(cast(substring(CODIGO_TERCEIRO from 3) as integer)), 0) + 1, 6, '0') CODIGO "
                + "from TERCEIROS where CODIGO_TERCEIRO similar to '21[0-9]{6}'").getJSONObject(0).getString("codigo");
        return mudou("insert into TERCEIROS (NOME, MORADA, LOCAL, CODIGO_POSTAL, NUMERO_FISCAL, TELEFONE_FAX, EMAIL, CODIGO_TERCEIRO, "
                + "CODIGO_TERCEIRO_TOTALIZADOR) values (?, ?, ?, ?, ?, ?, ?, ?, '21')", "Cliente não gravado", valores);
    }

    /**
     * The colours by code under the keys "1", "2", ... after "Erro":0, with their count under "0": the app reads the
     * keys 1 to length - 2 and sends back the position chosen, counted from 0 (see adicionarMesa).
     */
    static JSONObject cores() throws SQLException {
        JSONArray cores = linhas("select DESCRICAO from CORES order by CODIGO_COR");
        JSONObject resposta = new JSONObject().put("Erro", 0).put("0", cores.length());
        for (int i = 0; i < cores.length(); i++) {
            resposta.put(String.valueOf(i + 1), cores.getJSONObject(i).getString("descricao"));
        }
        return resposta;
    }

    /** A new table of the restaurant (REST_CC_FAMILIA_MESAS), numbered after the others, in the colour at that position. */
    static JSONObject adicionarMesa(JSONObject mesa) throws SQLException {
        JSONObject grupo = linhas("select G.VALOR, coalesce(max(cast(substring(C.CODIGO_CENTRO_CUSTO from char_length(G.VALOR) + 2) as integer)), 0) + 1 N "
                + "from CONFIGURACAO G left join CENTROS_CUSTO C on C.CODIGO_CENTRO_CUSTO starting G.VALOR || '.' "
                + "where G.PARAMETRO = 'REST_CC_FAMILIA_MESAS' group by G.VALOR").getJSONObject(0);
        String cor = mesa.has("cor") ? linhas("select CODIGO_COR from CORES order by CODIGO_COR offset ? rows fetch next 1 rows only",
                Integer.valueOf(mesa.getString("cor"))).getJSONObject(0).getString("codigo_cor") : null;
        return mudou("insert into CENTROS_CUSTO (CODIGO_CENTRO_CUSTO, DESCRICAO, CODIGO_GRUPO_CENTRO_CUSTO, CODIGO_COR, IMAGEM) values (?, ?, ?, ?, ?)",
                "Mesa não gravada", grupo.getString("valor") + "." + String.format("%03d", grupo.getInt("n")), mesa.optString("descricao"),
                grupo.getString("valor"), cor, Base64.getMimeDecoder().decode(mesa.optString("imagem")));
    }
}
