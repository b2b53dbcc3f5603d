/*
 * Holds one payment record in plain mutable fields: date, id and status strings, four double
 * amounts, the operator, and a cancellation value. Getters and setters read and write the fields
 * directly with no validation.
 */
package srw.rest.app.appq4evolution.list;

public class Pagamentos {

    /**
     * The amounts are doubles, so sums of them can carry binary rounding; for example, 0.1 + 0.2
     * gives 0.30000000000000004.
     */
    private double preco;
    private double inserido;
    private double troco;
    private double reembolso;
    private String data;
    private String id;
    private String estado;
    private String operador;
    private String cancelado;

    public Pagamentos(String data, String id, String estado, double preco, double inserido, double troco, double reembolso, String operador, String cancelado){
        this.preco = preco;
        this.inserido = inserido;
        this.troco = troco;
        this.reembolso = reembolso;
        this.data = data;
        this.id = id;
        this.estado = estado;
        this.operador = operador;
        this.cancelado = cancelado;
    }

    /**
     * Sets every field except cancelado, which stays null until setCancelado is called.
     * PagamentosRvAdapter then passes that null to setText.
     */
    public Pagamentos(String data, String id, String estado, double preco, double inserido, double troco, double reembolso, String operador){
        this.preco = preco;
        this.inserido = inserido;
        this.troco = troco;
        this.reembolso = reembolso;
        this.data = data;
        this.id = id;
        this.estado = estado;
        this.operador = operador;
    }

    public double getPreco() {
        return preco;
    }

    public void setPreco(double preco) {
        this.preco = preco;
    }

    public double getInserido() {
        return inserido;
    }

    public void setInserido(double inserido) {
        this.inserido = inserido;
    }

    public double getTroco() {
        return troco;
    }

    public void setTroco(double troco) {
        this.troco = troco;
    }

    public double getReembolso() {
        return reembolso;
    }

    public void setReembolso(double reembolso) {
        this.reembolso = reembolso;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public String getOperador() {
        return operador;
    }

    public void setOperador(String operador) {
        this.operador = operador;
    }

    public String getCancelado() {
        return cancelado;
    }

    public void setCancelado(String cancelado) {
        this.cancelado = cancelado;
    }
}
