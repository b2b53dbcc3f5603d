/*
 * Holds one account line, with the same five fields as the per-venue line classes plus
 * observations and unit of measure. Quantity and value have setters and can change after creation.
 * The other fields are fixed once constructed, and nothing is validated or derived.
 */
package srw.rest.app.appq4evolution.models;

public class InfoContas {

    private String codigo_produto;
    private String descricao;
    private String numero_linha;
    private double quantidade;
    private double valor;
    /**
     * Observations and unit are the two extras over the five-field line classes. Both are plain
     * text that is stored as given.
     */
    private String observacoes;
    private String unidade;

    /**
     * Cria um objeto para a resposta do mesas
     */
    public InfoContas(String codigo_produto, String descricao, String numero_linha, double quantidade,
            double valor, String observacoes, String unidade) {

        // Values are copied straight into the fields, so a null observation or unit reaches
        // callers as null.
        this.codigo_produto = codigo_produto;
        this.descricao = descricao;
        this.numero_linha = numero_linha;
        this.quantidade = quantidade;
        this.valor = valor;
        this.observacoes = observacoes;
        this.unidade = unidade;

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

    public String getObservacoes() {
        return observacoes;
    }

    public String getUnidade() {
        return unidade;
    }

    /**
     * Only quantity and value can change after construction. Changing one does not update the
     * other, so callers keep them consistent themselves.
     */
    public void setQuantidade(double quantidade) {
        this.quantidade = quantidade;
    }

}
