/*
 * Holds one product listing row as eight strings that are set in the constructor and only read
 * afterwards. Image, VAT, price and the inactive flag are all text here. Callers that need a
 * number, a boolean or image bytes must convert the values themselves.
 */
package srw.rest.app.appq4evolution.models;

public class ListarProdutos {

    private String codigo_produto;
    private String descricao;
    /**
     * The image is a String here, unlike the byte arrays used by the table and category classes.
     */
    private String imagem_pequena;
    private String iva;
    private String unidade_medida;
    private String codigo_barras;
    private String inativo;
    private String preco;

    /**
     * Parameters follow the field order. All eight are Strings, so the compiler cannot catch an
     * argument in the wrong position.
     */
    public ListarProdutos(String codigo_produto, String descricao, String imagem_pequena, String iva,
            String unidade_medida, String codigo_barras, String inativo, String preco) {
        this.codigo_produto = codigo_produto;
        this.descricao = descricao;
        this.imagem_pequena = imagem_pequena;
        this.iva = iva;
        this.unidade_medida = unidade_medida;
        this.codigo_barras = codigo_barras;
        this.inativo = inativo;
        this.preco = preco;
    }

    public String getCodigo_produto() {
        return codigo_produto;
    }

    public String getDescricao() {
        return descricao;
    }

    public String getImagem_pequena() {
        return imagem_pequena;
    }

    public String getIva() {
        return iva;
    }

    public String getUnidade_medida() {
        return unidade_medida;
    }

    public String getCodigo_barras() {
        return codigo_barras;
    }

    public String getInativo() {
        return inativo;
    }

    public String getPreco() {
        return preco;
    }

}
