/*
 * Plain mutable record of one line to pay: description, cost centre code, quantity, price, unit,
 * product code, line number and three document fields, each with a getter and setter.
 * ItemsToPayViewHolder displays the description, quantity and price of each record.
 */
package srw.rest.app.appq4evolution.data.Entity;

public class Item_a_pagar {

    private String descricao;
    private String codCentroCusto;
    /**
     * Quantity and price are boxed Doubles, so they can be null, and the row view formats both as
     * numbers.
     */
    private Double quantidade;
    private Double preco;
    private String unidade;
    private int id;
    private String numero_linha;

    /**
     * The product code and the three document fields are all Strings, so nothing here parses or
     * checks them as numbers.
     */
    private String cod_produto;
    private String ano_doc;
    private String cod_doc;
    private String numero_doc;

    /**
     * The parameters come in a different order from the fields: cost centre, quantity, price,
     * unit, product code, description, id, line number, then the three document fields. Product
     * code and description are both Strings, so swapping them still compiles.
     */
    public Item_a_pagar(String codCentroCusto, Double quantidade, Double preco, String unidade, String cod_produto, String descricao, int id, String numero_linha,
                        String ano_doc, String cod_doc, String numero_doc) {
        this.codCentroCusto = codCentroCusto;
        this.quantidade = quantidade;
        this.preco = preco;
        this.cod_produto = cod_produto;
        this.descricao = descricao;
        this.unidade = unidade;
        this.id = id;
        this.numero_linha = numero_linha;

        this.ano_doc = ano_doc;
        this.cod_doc = cod_doc;
        this.numero_doc = numero_doc;
    }

    public String getNumero_linha() {
        return numero_linha;
    }

    public void setNumero_linha(String numero_linha) {
        this.numero_linha = numero_linha;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getCodCentroCusto() {
        return codCentroCusto;
    }

    public void setCodCentroCusto(String codCentroCusto) {
        this.codCentroCusto = codCentroCusto;
    }

    public Double getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(Double quantidade) {
        this.quantidade = quantidade;
    }

    public Double getPreco() {
        return preco;
    }

    public void setPreco(Double preco) {
        this.preco = preco;
    }

    public String getUnidade() {
        return unidade;
    }

    public void setUnidade(String unidade) {
        this.unidade = unidade;
    }

    public String getCod_produto() {
        return cod_produto;
    }

    public void setCod_produto(String cod_produto) {
        this.cod_produto = cod_produto;
    }

    public String getAno_doc() {
        return ano_doc;
    }

    public void setAno_doc(String ano_doc) {
        this.ano_doc = ano_doc;
    }

    public String getCod_doc() {
        return cod_doc;
    }

    public void setCod_doc(String cod_doc) {
        this.cod_doc = cod_doc;
    }

    public String getNumero_doc() {
        return numero_doc;
    }

    public void setNumero_doc(String numero_doc) {
        this.numero_doc = numero_doc;
    }
}
