/*
 * Holds one account line as a small value object. Product code, description and line number are
 * fixed at construction; quantity and value also have setters, so callers can change them after
 * creation. Nothing is validated or computed, and each getter returns exactly what was last
 * stored.
 */
package srw.rest.app.appq4evolution.models;

public class ChurrasqueiraInfoContas {

    private String codigo_produto;
    private String descricao;
    private String numero_linha;
    private double quantidade;
    private double valor;

    /**
     * Arguments are stored in the order given, with no checks, so null strings or negative amounts
     * are kept as they are.
     */
    public ChurrasqueiraInfoContas(String codigo_produto, String descricao, String numero_linha, double quantidade,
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
