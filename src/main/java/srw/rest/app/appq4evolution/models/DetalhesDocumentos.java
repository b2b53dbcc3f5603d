/*
 * Holds one detail line of a document: product code, product name, quantity and value. They are
 * set once in the constructor and only read afterwards. Quantity and value are doubles, unlike the
 * text amounts kept in the document header.
 */
package srw.rest.app.appq4evolution.models;

public class DetalhesDocumentos {

    private String codigo_produto, produto;
    private double quantidade, valor;

    public DetalhesDocumentos(String codigo_produto, String produto, double quantidade, double valor){
        this.codigo_produto = codigo_produto;
        this.produto = produto;
        this.quantidade = quantidade;
        this.valor = valor;
    }

    public String getCodigo_produto() {
        return codigo_produto;
    }

    public String getProduto() {
        return produto;
    }

    public double getQuantidade() {
        return quantidade;
    }

    public double getValor() {
        return valor;
    }
}
