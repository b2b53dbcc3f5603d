/*
 * Plain record of one transaction: a long id, the talão number, date text and state, all settable.
 * transactionViewHolder displays the id, talão number and date, but not the state.
 */
package srw.rest.app.appq4evolution.data.Entity;

public class TransacaoEcash {

    private String estado;
    private long idTransacao;
    private String numeroTalao;
    private String data;

    /**
     * The arguments come as id, talão, date, state, which differs from the field order; date and
     * state are both Strings, so swapping them still compiles.
     */
    public TransacaoEcash(long idTransacao, String numeroTalao, String data, String estado) {
        this.idTransacao = idTransacao;
        this.numeroTalao = numeroTalao;
        this.data = data;
        this.estado = estado;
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

    public String getData() {
        return data;
    }

    public long getIdTransacao() {
        return idTransacao;
    }

    public void setIdTransacao(long idTransacao) {
        this.idTransacao = idTransacao;
    }

    public String getNumeroTalao() {
        return numeroTalao;
    }

    public void setNumeroTalao(String numeroTalao) {
        this.numeroTalao = numeroTalao;
    }
}
