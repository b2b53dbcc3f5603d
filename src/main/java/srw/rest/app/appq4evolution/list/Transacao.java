/*
 * Holds one transaction: an id, receipt price, inserted amount, date text and status, with plain
 * getters and setters.
 */
package srw.rest.app.appq4evolution.list;

public class Transacao {
    private String idTransacao;
    /**
     * The amounts are boxed Double, so they can be null. TransacaoRvAdapter's string concatenation
     * would then show the text "null".
     */
    private Double precoTalao;
    private Double precoInserido;
    private String data;
    private String estado;

    public Transacao(String idTransacao, Double precoTalao, Double precoInserido, String data, String estado){
        this.idTransacao = idTransacao;
        this.precoTalao = precoTalao;
        this.precoInserido = precoInserido;
        this.data = data;
        this.estado = estado;
    }

    public String getIdTransacao() {
        return idTransacao;
    }

    public void setIdTransacao(String idTransacao) {
        this.idTransacao = idTransacao;
    }

    public Double getPrecoTalao() {
        return precoTalao;
    }

    public void setPrecoTalao(Double precoTalao) {
        this.precoTalao = precoTalao;
    }

    public Double getPrecoInserido() {
        return precoInserido;
    }

    public void setPrecoInserido(Double precoInserido) {
        this.precoInserido = precoInserido;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }
}
