/*
 * Holds one account line as a value object. Product code, description and line number are fixed at
 * construction; quantity and value have setters so they can change afterwards. No validation or
 * calculation happens here.
 */
package srw.rest.app.appq4evolution.models;

public class TasquinhaInfoContas {

    private String codigo_produto;
    private String descricao;
    private String numero_linha;
    private double quantidade;
    private double valor;

    /**
     * Arguments are kept exactly as passed, including nulls and negative quantities or values.
     */
    public TasquinhaInfoContas(String codigo_produto, String descricao, String numero_linha, double quantidade,
            double valor) {
        this.codigo_produto = codigo_produto;
        this.descricao = descricao;
        this.numero_linha = numero_linha;
        this.quantidade = quantidade;
        this.valor = valor;
    }

    public double getValor() {
        return valor;
    }

    public void setValor(double valor) {
        this.valor = valor;
    }

    public String getCodigo_produto() {
        return codigo_produto;
    }

    public String getDescricao() {
        return descricao;
    }

    public String getNumero_linha() {
        return numero_linha;
    }

    public double getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(double quantidade) {
        this.quantidade = quantidade;
    }
}
